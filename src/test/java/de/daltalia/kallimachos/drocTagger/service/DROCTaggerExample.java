/*
 * Command-line entry point that finds the tagger class by its service name through ServiceLoader
 * and builds one engine from the model and classifier type. It reuses a single CAS for all the XMI
 * files, resetting it before each one. For each file it prints the NamedEntity annotations as
 * begin, end, NEType and text, separated by tabs. Too few arguments end with status 2, and any
 * exception ends with status 1 and the innermost cause's message.
 */
package de.daltalia.kallimachos.drocTagger.service;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.PrintStream;
import java.util.ServiceLoader;

import org.apache.uima.analysis_component.AnalysisComponent;
import org.apache.uima.analysis_engine.AnalysisEngine;
import org.apache.uima.cas.CAS;
import org.apache.uima.cas.Type;
import org.apache.uima.cas.impl.XmiCasDeserializer;
import org.apache.uima.cas.text.AnnotationFS;
import org.apache.uima.fit.factory.AnalysisEngineFactory;
import org.apache.uima.fit.factory.JCasFactory;
import org.apache.uima.fit.util.CasUtil;

import de.daltalia.kallimachos.drocTagger.engines.DROCTagger;
import de.daltalia.mk.nappi.serviceprovider.aeservice.IAnalysisEngineService;

/**
 * The start, doing the host's part: finds the engine through its service, creates it with uimaFIT,
 * runs it on XMI documents and prints one line per NamedEntity: begin, end, NEType, covered text.
 * 
 * Usage: DROCTaggerExample MODEL CLASSIFIER_TYPE XMI...
 */
public class DROCTaggerExample {

	public static Class<? extends AnalysisComponent> findEngine(String canonicalName) {
		// The first registered service whose canonical name matches wins. asSubclass throws if
		// that class is not an AnalysisComponent.
		for (IAnalysisEngineService service : ServiceLoader.load(IAnalysisEngineService.class)) {
			if (service.getCanonicalEngineName().equals(canonicalName)) {
				return service.getAnalysisEngine().asSubclass(AnalysisComponent.class);
			}
		}
		throw new IllegalArgumentException("no analysis engine service named " + canonicalName);
	}

	public static void tag(String model, String classifierType, String[] xmiFiles, PrintStream out)
			throws Exception {
		// Checked first, so a missing model is reported before any engine is built.
		if (!new File(model).isFile()) {
			throw new IllegalArgumentException("no model file " + model);
		}
		AnalysisEngine engine = AnalysisEngineFactory.createEngine(findEngine("DROCTagger"),
				DROCTagger.PARAM_MODEL_LOCATION, model, DROCTagger.PARAM_CLASSIFIER_TYPE, classifierType);
		CAS cas = JCasFactory.createJCas().getCas();
		for (String xmiFile : xmiFiles) {
			// Clears the previous document, so entities do not carry over between files.
			cas.reset();
			try (InputStream in = new FileInputStream(xmiFile)) {
				XmiCasDeserializer.deserialize(in, cas);
			}
			engine.process(cas);
			Type neType = CasUtil.getType(cas, "de.daltalia.kalimachos.coref.type.NamedEntity");
			for (AnnotationFS ne : CasUtil.select(cas, neType)) {
				out.println(ne.getBegin() + "\t" + ne.getEnd() + "\t"
						+ ne.getFeatureValueAsString(neType.getFeatureByBaseName("NEType")) + "\t" + ne.getCoveredText());
			}
		}
	}

	public static void main(String[] args) {
		if (args.length < 3) {
			System.err.println("usage: DROCTaggerExample MODEL CLASSIFIER_TYPE XMI...");
			System.exit(2);
		}
		try {
			// Everything after the first two arguments is an input file: "m CRF a.xmi b.xmi" gives
			// {a.xmi, b.xmi}.
			String[] xmiFiles = new String[args.length - 2];
			System.arraycopy(args, 2, xmiFiles, 0, xmiFiles.length);
			tag(args[0], args[1], xmiFiles, System.out);
		} catch (Exception e) {
			Throwable cause = e;
			// Follows getCause() to the end of the chain and reports the deepest message.
			while (cause.getCause() != null) {
				cause = cause.getCause();
			}
			System.err.println("error: " + cause.getMessage());
			System.exit(1);
		}
	}
}
