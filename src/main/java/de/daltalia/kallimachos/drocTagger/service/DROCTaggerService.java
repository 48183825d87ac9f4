/*
 * Registers the DROCTagger class as an analysis engine; its short name comes from the interface's
 * default method.
 */
package de.daltalia.kallimachos.drocTagger.service;

import de.daltalia.kallimachos.drocTagger.engines.DROCTagger;
import de.daltalia.mk.nappi.serviceprovider.aeservice.IAnalysisEngineService;

public class DROCTaggerService implements IAnalysisEngineService {

	@Override
	public Class<DROCTagger> getAnalysisEngine() {
		return DROCTagger.class;
	}
}
