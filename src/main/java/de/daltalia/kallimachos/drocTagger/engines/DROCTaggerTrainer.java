/*
 * A UIMA annotator whose initialization defers entirely to the base class and whose processing
 * step does nothing.
 */
package de.daltalia.kallimachos.drocTagger.engines;

import org.apache.uima.UimaContext;
import org.apache.uima.analysis_engine.AnalysisEngineProcessException;
import org.apache.uima.fit.component.JCasAnnotator_ImplBase;
import org.apache.uima.jcas.JCas;
import org.apache.uima.resource.ResourceInitializationException;

public class DROCTaggerTrainer extends JCasAnnotator_ImplBase {

	@Override
	public void initialize(UimaContext context)
			throws ResourceInitializationException {
		super.initialize(context);
	}

	/**
	 * No annotations are read or written here, so each JCas passes through this engine with its
	 * contents untouched.
	 */
	@Override
	public void process(JCas aJCas) throws AnalysisEngineProcessException {
	}

}
