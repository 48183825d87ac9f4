/*
 * Builds test CASes by appending tokens to one document text and adding POS annotations, optional
 * RF annotations and Sentence annotations at matching offsets. It also trains the two Mallet model
 * kinds on a shared sample file into a folder the caller gives. The CAS comes from JCasFactory's
 * type-system discovery, so the POS, RFTagType, Sentence and NamedEntity types must be found
 * there.
 */
package de.daltalia.kallimachos.drocTagger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.ObjectOutputStream;
import java.io.StringReader;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import org.apache.uima.cas.CAS;
import org.apache.uima.cas.Type;
import org.apache.uima.cas.text.AnnotationFS;
import org.apache.uima.fit.factory.JCasFactory;
import org.apache.uima.fit.util.CasUtil;
import org.apache.uima.jcas.JCas;

import cc.mallet.classify.MaxEntTrainer;
import cc.mallet.fst.SimpleTagger;
import cc.mallet.pipe.CharSequence2TokenSequence;
import cc.mallet.pipe.FeatureSequence2AugmentableFeatureVector;
import cc.mallet.pipe.Pipe;
import cc.mallet.pipe.SerialPipes;
import cc.mallet.pipe.Target2Label;
import cc.mallet.pipe.TokenSequence2FeatureSequence;
import cc.mallet.pipe.iterator.CsvIterator;
import cc.mallet.types.InstanceList;

/**
 * Test documents and models: CASes of the project's type system built from sentences of tokens
 * written as word/POS-tag/lemma/RF-tag (a token without the RF part gets no RF annotation), and
 * Mallet models trained on src/test/resources/sample-train.txt.
 */
public class TestDocuments {

	/**
	 * Prefix of every annotation type name used here; it must match the type system's names
	 * character for character.
	 */
	public static final String TYPES = "de.daltalia.kalimachos.coref.type.";

	public static final String TRAINING_FILE = "src/test/resources/sample-train.txt";

	public static JCas document(String... sentences) throws Exception {
		JCas jcas = JCasFactory.createJCas();
		CAS cas = jcas.getCas();
		Type posType = CasUtil.getType(cas, TYPES + "POS");
		Type rfType = CasUtil.getType(cas, TYPES + "RFTagType");
		StringBuilder text = new StringBuilder();
		for (String sentence : sentences) {
			// The sentence begins where its first token will begin.
			int sentenceBegin = text.length();
			for (String token : sentence.split(" ")) {
				// Each token needs at least word, tag and lemma, because parts[1] and parts[2] are
				// read unconditionally; "kam/VVFIN/kommen" gives word kam, tag VVFIN, lemma kommen
				// and no RF annotation.
				String[] parts = token.split("/");
				int begin = text.length();
				text.append(parts[0]);
				// Offsets come from the builder length before and after appending the word, so the
				// first token "Da" spans 0 to 2.
				AnnotationFS pos = cas.createAnnotation(posType, begin, text.length());
				pos.setStringValue(posType.getFeatureByBaseName("POSTag"), parts[1]);
				pos.setStringValue(posType.getFeatureByBaseName("Lemma"), parts[2]);
				cas.addFsToIndexes(pos);
				if (parts.length > 3) {
					AnnotationFS rf = cas.createAnnotation(rfType, begin, text.length());
					rf.setStringValue(rfType.getFeatureByBaseName("Tag"), parts[3]);
					cas.addFsToIndexes(rf);
				}
				// A single space follows every token, including the last token of a sentence.
				text.append(' ');
			}
			// The end minus one drops that trailing space, so for the text "Da kam " the sentence
			// spans 0 to 6, ending with its last token.
			cas.addFsToIndexes(cas.createAnnotation(CasUtil.getType(cas, TYPES + "Sentence"), sentenceBegin,
					text.length() - 1));
		}
		// The annotation offsets were taken from the builder, so the text is set only after all
		// tokens are appended.
		jcas.setDocumentText(text.toString());
		return jcas;
	}

	/**
	 * The NamedEntity annotations of the CAS, each as "covered text/NEType".
	 */
	public static String entities(JCas jcas) {
		Type neType = CasUtil.getType(jcas.getCas(), TYPES + "NamedEntity");
		return CasUtil.select(jcas.getCas(), neType).stream()
				.map(ne -> ne.getCoveredText() + "/" + ne.getFeatureValueAsString(neType.getFeatureByBaseName("NEType")))
				.collect(Collectors.joining(", "));
	}

	/**
	 * Trains as Mallet's Csv2Vectors (--line-regex '^(.*\S)\s+(\S+)$' --token-regex '\S+'
	 * --preserve-case true) and Vectors2Classify (--trainer MaxEnt) do; those tools read each
	 * other's alphabets only in separate JVMs.
	 */
	public static File trainMaxEnt(File folder) throws Exception {
		// Whitespace-separated tokens become features with counts (binary is false), and the
		// target string becomes a label.
		Pipe pipe = new SerialPipes(new Pipe[] { new CharSequence2TokenSequence(Pattern.compile("\\S+")),
				new TokenSequence2FeatureSequence(), new FeatureSequence2AugmentableFeatureVector(false),
				new Target2Label() });
		InstanceList lines = new InstanceList(pipe);
		// Blank sentence separators are dropped, because each token line is classified on its own.
		String tokenLines = Files.readAllLines(Paths.get(TRAINING_FILE)).stream().filter(line -> !line.isBlank())
				.collect(Collectors.joining("\n"));
		// Group 1 is everything before the last whitespace run and group 2 is the last field, so
		// "a b c L" gives data "a b c" and label "L". Index 0 means no name group.
		lines.addThruPipe(new CsvIterator(new StringReader(tokenLines),
				Pattern.compile("^(.*\\S)\\s+(\\S+)$"), 1, 2, 0));
		// The name is fixed, so a second call in the same folder overwrites the earlier model.
		File model = new File(folder, "maxent.model");
		try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(model))) {
			out.writeObject(new MaxEntTrainer().train(lines));
		}
		return model;
	}

	public static File trainCRF(File folder) throws Exception {
		File model = new File(folder, "crf.model");
		// SimpleTagger reads the file with its blank-line sentence groups and writes the trained
		// CRF to the model path.
		SimpleTagger.main(new String[] { "--train", "true", "--model-file", model.getPath(), TRAINING_FILE });
		return model;
	}
}
