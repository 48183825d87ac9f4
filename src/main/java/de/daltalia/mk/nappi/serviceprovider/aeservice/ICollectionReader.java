/*
 * Declares a service that supplies a collection reader class as an untyped Class.
 */
package de.daltalia.mk.nappi.serviceprovider.aeservice;

public interface ICollectionReader {

	public Class<?> getCollectionReader();
}
