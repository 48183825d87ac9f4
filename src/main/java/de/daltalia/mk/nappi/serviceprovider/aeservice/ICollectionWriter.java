/*
 * Declares a service that supplies a collection writer class as an untyped Class.
 */
package de.daltalia.mk.nappi.serviceprovider.aeservice;

public interface ICollectionWriter {
	public Class<?> getCollectionWriter();
}
