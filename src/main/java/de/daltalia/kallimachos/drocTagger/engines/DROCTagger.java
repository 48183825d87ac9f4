package de.daltalia.kallimachos.drocTagger.engines;

import cc.mallet.classify.Classifier;
import cc.mallet.classify.MaxEnt;

import de.daltalia.kallimachos.drocTagger.features.AKallimachosStandardFeatureGenerator;
import de.daltalia.kallimachos.drocTagger.features.collection.NERFeatureCollection;
import de.daltalia.kallimachos.drocTagger.learning.CRFApplication;
import de.daltalia.kallimachos.drocTagger.learning.MalletIO;
import de.daltalia.kallimachos.drocTagger.learning.MaxEntClassifierApplication;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.uima.UimaContext;
import org.apache.uima.analysis_engine.AnalysisEngineProcessException;
import org.apache.uima.cas.CAS;
import org.apache.uima.cas.FSIterator;
import org.apache.uima.cas.Feature;
import org.apache.uima.cas.Type;
import org.apache.uima.cas.text.AnnotationFS;
import org.apache.uima.fit.component.JCasAnnotator_ImplBase;
import org.apache.uima.fit.descriptor.ConfigurationParameter;
import org.apache.uima.fit.descriptor.TypeCapability;
import org.apache.uima.fit.util.CasUtil;
import org.apache.uima.jcas.JCas;
import org.apache.uima.resource.ResourceInitializationException;

/**
 * {@link JCasAnnotator_ImplBase} for detecting entity mentions using a
 * trained model and stating the object entity mentions in the beforehand parsed
 * documents in form of {@link AnnotationFS}.
 */
@TypeCapability(
		inputs = {
				"de.daltalia.kalimachos.coref.type.POS",
				"de.daltalia.kalimachos.coref.type.POS:Lemma",
				"de.daltalia.kalimachos.coref.type.POS:POSTag",
				"de.daltalia.kalimachos.coref.type.Sentence",
				"de.daltalia.kalimachos.coref.type.RFTagType",
				"de.daltalia.kalimachos.coref.type.RFTagType:Tag" },
		outputs = {
				"de.daltalia.kalimachos.coref.type.NamedEntity",
				"de.daltalia.kalimachos.coref.type.NamedEntity" })
public class DROCTagger extends JCasAnnotator_ImplBase {

	/**
	 * Determines if a maximum entropy classifier is used.
	 */
	private static final String MAXIMUM_ENTROPY = "MAXIMUM_ENTROPY";

	/**
	 * Determines if a conditional random field classifier is used.
	 */
	private static final String CONDITIONAL_RANDOM_FIELD = "CONDITIONAL_RANDOM_FIELD";
	
	/**
	 * Parameter for the classifier model file location relative to the working
	 * directory.
	 */
	public static final String PARAM_MODEL_LOCATION = "PARAM_MODEL_LOCATION";
	@ConfigurationParameter(name = PARAM_MODEL_LOCATION, mandatory = true)
	private String modelLocation;

	/**
	 * Parameter for the POS-Tag type that provides the POS-Tags.
	 */
	public static final String PARAM_POS_TYPE = "PARAM_POS_TYPE";
	@ConfigurationParameter(name = PARAM_POS_TYPE, mandatory = false, defaultValue = "de.daltalia.kalimachos.coref.type.POS")
	private String posTypeParam;
	
	/**
	 * Parameter for the feature containing the POS-Tag string information.
	 */
	public static final String PARAM_POS_FEATURE = "PARAM_POS_FEATURE";
	@ConfigurationParameter(name = PARAM_POS_FEATURE, mandatory = false, defaultValue = "POSTag")
	private String posFeatureParam;
	
	/**
	 * Parameter for the feature containing the lemma string information.
	 */
	public static final String PARAM_LEMMA_FEATURE = "PARAM_LEMMA_FEATURE";
	@ConfigurationParameter(name = PARAM_LEMMA_FEATURE, mandatory = false, defaultValue = "Lemma")
	private String lemmaFeatureParam;

	/**
	 * Parameter for the bracket tag type that provides the bracket tags.
	 */
	public static final String PARAM_RF_TYPE = "PARAM_RF_TYPE";
	@ConfigurationParameter(name = PARAM_RF_TYPE, mandatory = false, defaultValue = "de.daltalia.kalimachos.coref.type.RFTagType")
	private String rfTypeParam;
	
	/**
	 * Parameter for the feature containing the bracket tag string information.
	 */
	public static final String PARAM_RF_FEATURE = "PARAM_RF_FEATURE";
	@ConfigurationParameter(name = PARAM_RF_FEATURE, mandatory = false, defaultValue = "Tag")
	private String rfFeatureParam;
	
	/**
	 * Parameter for the sentence type.
	 */
	public static final String PARAM_SENTENCE_TYPE = "PARAM_SENTENCE_TYPE";
	@ConfigurationParameter(name = PARAM_SENTENCE_TYPE, mandatory = false, defaultValue = "de.daltalia.kalimachos.coref.type.Sentence")
	private String sentenceTypeParam;

	/**
	 * Determines the classifier type that is used for classification.
	 * <code>MAXIMUM_ENTROPY</code> or <code>CONDITIONAL_RANDOM_FIELD</code>
	 */
	public static final String PARAM_CLASSIFIER_TYPE = "PARAM_CLASSIFIER_TYPE";
	@ConfigurationParameter(name = PARAM_CLASSIFIER_TYPE, mandatory = false, defaultValue = MAXIMUM_ENTROPY)
	private String classifierTypeParam;

	/**
	 * Determines the entity mention type that is used for saving the
	 * annotations.
	 */
	public static final String PARAM_NE_TYPE = "PARAM_NE_TYPE";
	@ConfigurationParameter(name = PARAM_NE_TYPE, mandatory = false, defaultValue = "de.daltalia.kalimachos.coref.type.NamedEntity")
	private String neTypeParam;

	/**
	 * Determines the entity mention feature that is used for saving the
	 * annotation type string.
	 */
	public static final String PARAM_NE_FEATURE = "PARAM_NE_FEATURE";
	@ConfigurationParameter(name = PARAM_NE_FEATURE, mandatory = false, defaultValue = "NEType")
	private String neFeatureParam;

	/**
	 * POS-Tag {@link Feature} as retrieved by UIMA from the param.
	 */
	private Feature posFeature;
	
	/**
	 * POS-Tag {@link Type} as retrieved by UIMA from the param.
	 */
	private Type posType;
	
	/**
	 * Sentence {@link Type} as retrieved by UIMA from the param.
	 */
	private Type sentenceType;
	
	/**
	 * Classifier instance.
	 */
	private Classifier classifier;
	
	/**
	 * Entity mention {@link Type} as retrieved by UIMA from the param.
	 */
	private Type neType;
	
	/**
	 * Entity mention {@link Feature} as retrieved by UIMA from the param.
	 */
	private Feature neFeature;

	/**
	 * The file instance for pointing to the saved classifier model.
	 */
	private File modelFile;

	/**
	 * The file instance for pointing to the generated temporary file with the
	 * computed features.
	 */
	private File outFeatures;

	/**
	 * Instance of the specific <FeatureGenerator> .
	 */
	private NERFeatureCollection nerColl;

	// Reads every string parameter again from the context after the superclass has filled the
	// fields. An unset optional parameter can therefore come back null here, and its annotation
	// default would no longer apply. The classifier type and model location are not read again.
	@Override
	public void initialize(UimaContext context)
			throws ResourceInitializationException {
		super.initialize(context);

		posTypeParam = (String) context
				.getConfigParameterValue(PARAM_POS_TYPE);
		sentenceTypeParam = (String) context
				.getConfigParameterValue(PARAM_SENTENCE_TYPE);
		posFeatureParam = (String) context
				.getConfigParameterValue(PARAM_POS_FEATURE);
		lemmaFeatureParam = (String) context
				.getConfigParameterValue(PARAM_LEMMA_FEATURE);
		neFeatureParam = (String) context
				.getConfigParameterValue(PARAM_NE_FEATURE);
		neTypeParam = (String) context.getConfigParameterValue(PARAM_NE_TYPE);
		rfFeatureParam = (String) context.getConfigParameterValue(PARAM_RF_FEATURE);
		rfTypeParam = (String) context.getConfigParameterValue(PARAM_RF_TYPE);

		// An IOException while loading the model or creating the temp file fails initialization.
		try {
			initModel(context);
		} catch (IOException e) {
			throw new ResourceInitializationException(e);
		}
	}

	/**
	 * Initializes the classifier model and generates the
	 * {@link NERFeatureCollection}.
	 * 
	 * @param context
	 * @throws IOException
	 */
	private void initModel(UimaContext context) throws IOException {
		MalletIO ioHandler = new MalletIO();

		// load model
		if (classifierTypeParam.equals(MAXIMUM_ENTROPY)) {
			classifier = (Classifier) ioHandler.deserialize(new File(
					(String) context
							.getConfigParameterValue(PARAM_MODEL_LOCATION)));
		} else {
			modelFile = new File(
					(String) context
							.getConfigParameterValue(PARAM_MODEL_LOCATION));
		}

		// One temp file is shared by every sentence and rewritten for each one, so process must
		// not run concurrently on one instance.
		outFeatures = File.createTempFile("tempfeaturesNER", ".tmp");

		outFeatures.deleteOnExit();

		// feature generator
		nerColl = new NERFeatureCollection();

		// The setters must run before initFeatureGenerator so that the generators are built with
		// the configured type and feature names.
		nerColl.setLemmaFeatS(lemmaFeatureParam);
		nerColl.setPosFeatureS(posFeatureParam);
		nerColl.setPosTypeS(posTypeParam);
		nerColl.setRfFeatS(rfFeatureParam);
		nerColl.setRfTypeS(rfTypeParam);

		nerColl.initFeatureGenerator();

	}

	@Override
	public void process(JCas aJCas) throws AnalysisEngineProcessException {
		CAS cas = aJCas.getCas();

		// Types are resolved again for every CAS, because the type system is only available from
		// the CAS. A missing NE or POS type throws a NullPointerException here.
		initTypes(cas);

		// Sentences are copied into a list first, so the index is not iterated while annotations
		// are being added to the CAS.
		List<AnnotationFS> sentences = new ArrayList<AnnotationFS>();
		for (FSIterator<AnnotationFS> iterator = cas
				.getAnnotationIndex(sentenceType).iterator(); iterator
						.hasNext();) {
			sentences.add(iterator.next());
		}

		sentences.stream().forEach(sentence -> detectEntities(sentence, cas));

	}

	private void initTypes(CAS cas) {
		sentenceType = cas.getTypeSystem().getType(sentenceTypeParam);
		posType = cas.getTypeSystem().getType(posTypeParam);
		neType = cas.getTypeSystem().getType(neTypeParam);
		neFeature = neType.getFeatureByBaseName(neFeatureParam);
		posFeature = posType.getFeatureByBaseName(posFeatureParam);
	}

	private void detectEntities(AnnotationFS sentence, CAS cas) {

		// Tokens are the POS annotations covered by the sentence. This order must match the
		// feature lines written and the results returned.
		List<AnnotationFS> tokens = CasUtil.selectCovered(posType, sentence);

		try {
			generateFeaturesInFile(tokens, sentence, cas);
		} catch (IOException e) {
			e.printStackTrace();
		}

		// Classifier results come back null if the classifier failed, which makes annotate throw.
		// If the results are shorter than the token list, annotate throws an
		// ArrayIndexOutOfBoundsException.
		String[] classResults = applyClassifier();

		annotate(classResults, tokens, cas);

	}

	// Turns per-token labels into entity spans. A label containing B-PER starts a span, a label
	// containing O closes one, and any other label extends the open span. A span ends at the end
	// of the last token before the closing token. For example, "B-PER_X" on a token at 10-14
	// followed by O gives a span of 10-14 with category X. A span still open after the last token
	// ends at that token's end.
	private void annotate(String[] classResults, List<AnnotationFS> tokens,
			CAS cas) {

		int index = 0;
		// Placeholder value only. It is overwritten before any annotation is created, because
		// inChunk starts false.
		int begIndex = -1337;
		boolean inChunk = false;
		int endIndex = 0;
		int lastEndIndex = -1;
		String category = "APP";

		for (AnnotationFS token : tokens) {

			String result = classResults[index];

			// Tokens whose POS tag contains "$" are forced to O, so they always close a span.
			if (token.getFeatureValueAsString(posFeature) != null
					&& token.getFeatureValueAsString(posFeature).contains("$")) {
				result = "O";
			}
			// Tokens whose whole text is "O" or the given dash sequence are also forced to O.
			if (token.getCoveredText().matches("O|\u00e2\u20ac\u201c")) {
				result = "O";
			}

			if (result.contains("B-PER")) {
				// A new B-PER ends any open span, with its own category, just before the current
				// token.
				if (inChunk) {
					endIndex = lastEndIndex;
					AnnotationFS fs = cas
							.createAnnotation(neType, begIndex, endIndex);
					fs.setFeatureValueFromString(neFeature, category);

					cas.addFsToIndexes(fs);

				}
				String[] split = result.split("_");
				// The category is the part after a single underscore. Anything else falls back to
				// APP.
				if (split.length == 2) {
					category = split[1];
				} else {
					category = "APP";
				}
				inChunk = true;
				begIndex = token.getBegin();
			} else if (result.contains("O")) {
				if (inChunk) {
					endIndex = lastEndIndex;
					AnnotationFS fs = cas
							.createAnnotation(neType, begIndex, endIndex);
					fs.setFeatureValueFromString(neFeature, category);

					cas.addFsToIndexes(fs);

				}
				inChunk = false;
			}

			lastEndIndex = token.getEnd();
			index++;
		}
		if (inChunk) {
			AnnotationFS fs = cas.createAnnotation(neType, begIndex, lastEndIndex);
			fs.setFeatureValueFromString(neFeature, category);
			cas.addFsToIndexes(fs);
		}
	}

	// Returns null if the chosen classifier throws, because the exception is only printed.
	private String[] applyClassifier() {
		String[] classifierResults = null;

		if (classifierTypeParam.equals(MAXIMUM_ENTROPY)) {
			try {
				classifierResults = MaxEntClassifierApplication
						.apply(outFeatures, (MaxEnt) classifier);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (classifierTypeParam.equals(CONDITIONAL_RANDOM_FIELD)) {
			try {
				classifierResults = CRFApplication.apply(outFeatures, modelFile);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			throw new UnsupportedOperationException(
					"No available classifier model for: " + classifierTypeParam);
		}

		return classifierResults;
	}

	private void generateFeaturesInFile(List<AnnotationFS> tokens,
			AnnotationFS sentence, CAS cas)
					throws IOException {

		// The FileWriter overwrites the previous sentence's features. If feature generation
		// throws, the writer is never closed.
		FileWriter fw = new FileWriter(outFeatures);

		// Feature generator
		generateFeatures(cas, tokens, sentence, fw);

		fw.flush();

		fw.close();

	}

	// Writes one line per token with space-separated features from every generator, followed by a
	// blank line that ends the sentence. Each token's covering-sentence feature is set to this
	// sentence first, because generators may read it.
	private void generateFeatures(CAS cas, List<AnnotationFS> tokens,
			AnnotationFS sentence, FileWriter fw) throws IOException {
		for (AnnotationFS token : tokens) {
			token.setFeatureValue(
					AKallimachosStandardFeatureGenerator
							.getPOSCoveringSentenceFeature(token),
					sentence);
			for (AKallimachosStandardFeatureGenerator generator : nerColl
					.getFeatureGenerator()) {
				for (String fea : generator.generateFeatures(cas, token)) {
					fw.append(fea).append(" ");
				}
			}
			fw.append("\n");
		}
		fw.append("\n");
	}

}
