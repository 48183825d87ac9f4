/*
 * Runs DROCTagger end to end on documents built with freshly trained MaxEnt and CRF models. Each
 * test compares the resulting NamedEntity string, covering multi-token names, a name that ends a
 * sentence, adjacent names with different categories and an unknown classifier type.
 */
package de.daltalia.kallimachos.drocTagger.engines;

import static de.daltalia.kallimachos.drocTagger.TestDocuments.document;
import static de.daltalia.kallimachos.drocTagger.TestDocuments.entities;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import java.io.File;

import org.apache.uima.analysis_engine.AnalysisEngine;
import org.apache.uima.analysis_engine.AnalysisEngineProcessException;
import org.apache.uima.fit.factory.AnalysisEngineFactory;
import org.apache.uima.jcas.JCas;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import de.daltalia.kallimachos.drocTagger.TestDocuments;

public class DROCTaggerTest {

	/**
	 * A class rule gives one folder for all tests, and each training call replaces the model file
	 * of the same name there.
	 */
	@ClassRule
	public static TemporaryFolder folder = new TemporaryFolder();

	private static final String[] SENTENCES = {
			"Frau/NN/Frau/N.Reg.Nom.Sg.Fem von/APPR/von/APPR.Dat Briest/NE/Briest/N.Name.Dat.Sg.* "
					+ "rief/VVFIN/rufen/VFIN.Full.3.Sg.Past.Ind Effi/NE/Effi/N.Name.Acc.Sg.Fem ./$././SYM.Pun.Sent",
			"Der/ART/der/ART.Def.Nom.Sg.Masc Baron/NN/Baron/N.Reg.Nom.Sg.Masc "
					+ "kam/VVFIN/kommen/VFIN.Full.3.Sg.Past.Ind ./$././SYM.Pun.Sent" };

	/**
	 * Builds the engine with the model path and classifier type as parameters, tags a fresh
	 * document and returns its entities as "text/NEType" joined by ", ".
	 */
	private static String tag(File model, String classifierType, String... sentences) throws Exception {
		AnalysisEngine tagger = AnalysisEngineFactory.createEngine(DROCTagger.class,
				DROCTagger.PARAM_MODEL_LOCATION, model.getPath(), DROCTagger.PARAM_CLASSIFIER_TYPE, classifierType);
		JCas jcas = document(sentences);
		tagger.process(jcas);
		return entities(jcas);
	}

	@Test
	public void maximumEntropyModelTagsPersons() throws Exception {
		// The first three tokens come out as a single entity, so adjacent tokens of one name are
		// merged into one annotation.
		assertEquals("Frau von Briest/Core, Effi/Core, Baron/AppTdfW",
				tag(TestDocuments.trainMaxEnt(folder.getRoot()), "MAXIMUM_ENTROPY", SENTENCES));
	}

	@Test
	public void conditionalRandomFieldModelTagsPersons() throws Exception {
		assertEquals("Frau von Briest/Core, Effi/Core, Baron/AppTdfW",
				tag(TestDocuments.trainCRF(folder.getRoot()), "CONDITIONAL_RANDOM_FIELD", SENTENCES));
	}

	@Test
	public void nameEndingTheSentenceIsTagged() throws Exception {
		assertEquals("Effi/Core", tag(TestDocuments.trainMaxEnt(folder.getRoot()), "MAXIMUM_ENTROPY",
				"Da/ADV/da/ADV kam/VVFIN/kommen/VFIN.Full.3.Sg.Past.Ind Effi/NE/Effi/N.Name.Nom.Sg.Fem"));
	}

	@Test
	public void adjacentNamesKeepTheirOwnCategories() throws Exception {
		// Two neighbouring names must stay separate entities with different NETypes rather than
		// being merged.
		assertEquals("Baron/AppTdfW, Effi/Core", tag(TestDocuments.trainMaxEnt(folder.getRoot()), "MAXIMUM_ENTROPY",
				"Baron/NN/Baron/N.Reg.Nom.Sg.Masc Effi/NE/Effi/N.Name.Nom.Sg.Fem ./$././SYM.Pun.Sent"));
	}

	@Test
	public void unknownClassifierTypeFails() {
		// The training text stands in place of a model here. The assertion holds only if engine
		// creation succeeds and the failure is raised during process.
		assertThrows(AnalysisEngineProcessException.class,
				() -> tag(new File(TestDocuments.TRAINING_FILE), "NAIVE_BAYES", SENTENCES));
	}
}
