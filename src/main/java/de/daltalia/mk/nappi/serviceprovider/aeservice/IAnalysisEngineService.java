/*
 * Services supply an engine class, and the default name keeps the last dot-separated part of its
 * canonical name, so a.b.DROCTagger gives DROCTagger.
 */
package de.daltalia.mk.nappi.serviceprovider.aeservice;

public interface IAnalysisEngineService {

	public Class<?> getAnalysisEngine();

	public default String getCanonicalEngineName() {
		Class<?> analysisEngine = getAnalysisEngine();

		String[] split = analysisEngine.getCanonicalName().split("\\.");

		return split[split.length - 1];
	}

}
