/*
 * Checks each feature generator's output strings on one small two-sentence document, after every
 * token's covering-sentence feature has been set. Tokens are addressed by index in document order:
 * 0 and 1 form the first sentence, 2 and 3 the second. The cases cover positions past sentence
 * edges, tokens without RF annotations, word-form features, and list and lexicon lookups.
 */
package de.daltalia.kallimachos.drocTagger.features;

import static de.daltalia.kallimachos.drocTagger.TestDocuments.TYPES;
import static org.junit.Assert.assertArrayEquals;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.apache.uima.cas.CAS;
import org.apache.uima.cas.text.AnnotationFS;
import org.apache.uima.fit.util.CasUtil;
import org.junit.Before;
import org.junit.Test;

import de.daltalia.kallimachos.drocTagger.TestDocuments;
import de.daltalia.kallimachos.drocTagger.resources.KallimachosResourceLoader;

public class FeatureGeneratorsTest {

	private CAS cas;

	private List<AnnotationFS> tokens;

	@Before
	public void setUp() throws Exception {
		// Only tokens 0 and 2 carry a fourth part, so only they get RF annotations; tokens 1 and 3
		// have none.
		cas = TestDocuments.document("Effi/NE/Effi/N.Name.Nom.Sg.Fem kam/VVFIN/kommen", "Da/ADV/da/ADV Geert2/NE/Geert")
				.getCas();
		// Copied into a list so that tokens can be picked by index.
		tokens = new ArrayList<>(CasUtil.select(cas, CasUtil.getType(cas, TYPES + "POS")));
		// as DROCTagger does before it generates the features
		for (AnnotationFS sentence : CasUtil.select(cas, CasUtil.getType(cas, TYPES + "Sentence"))) {
			for (AnnotationFS token : CasUtil.selectCovered(CasUtil.getType(cas, TYPES + "POS"), sentence)) {
				// Set before any generator runs, because the position tests expect neighbours
				// outside the token's own sentence to read as null.
				token.setFeatureValue(AKallimachosStandardFeatureGenerator.getPOSCoveringSentenceFeature(token),
						sentence);
			}
		}
	}

	private String[] features(AKallimachosStandardFeatureGenerator generator, int token) {
		return generator.generateFeatures(cas, tokens.get(token));
	}

	@Test
	public void positionsOutsideTheSentenceAreNull() {
		assertArrayEquals(new String[] { "WordAtPosition_1=kam" }, features(new WordAtPositionFeatureGenerator(1), 0));
		// Token 1 ends the first sentence, so position +1 is null even though token 2 follows it
		// in the document.
		assertArrayEquals(new String[] { "WordAtPosition_1=null" }, features(new WordAtPositionFeatureGenerator(1), 1));
		assertArrayEquals(new String[] { "WordAtPosition_-1=null" }, features(new WordAtPositionFeatureGenerator(-1), 0));
		assertArrayEquals(new String[] { "POSAtPosition_-1=null" }, features(new POSTagAtPositionGenerator("POSTag", -1), 2));
		// Each position is written as "Pos_i" followed by its value. In both windows an underscore
		// follows only the null entries.
		assertArrayEquals(new String[] { "WordFromPosition_-1ToPosition_1=Pos_-1EffiPos_0kamPos_1null_" },
				features(new WordWindowGenerator(-1, 1), 1));
		assertArrayEquals(new String[] { "LemmaFromPosition_-2ToPosition_0=Pos_-2null_Pos_-1daPos_0Geert" },
				features(new LemmaWindowGenerator("Lemma", -2, 0), 3));
	}

	@Test
	public void tokensWithoutRFTagGiveNoRFFeature() {
		String rfType = TYPES + "RFTagType";
		assertArrayEquals(new String[] { "RFAtPosition_0=N.Name.Nom.Sg.Fem" },
				features(new RFTagAtPositionGenerator(rfType, "Tag", 0), 0));
		// A token without an RF annotation gives no feature at all, not a null value.
		assertArrayEquals(new String[] {}, features(new RFTagAtPositionGenerator(rfType, "Tag", 0), 1));
		// This window covers token 1, which has no RF annotation, so the result is empty. In the
		// next case the missing value lies outside the sentence and is written as null instead.
		assertArrayEquals(new String[] {}, features(new RFTagWindowGenerator(rfType, "Tag", -1, 0), 1));
		assertArrayEquals(new String[] { "RFFromPosition_-1ToPosition_0=Pos_-1null_Pos_0ADV" },
				features(new RFTagWindowGenerator(rfType, "Tag", -1, 0), 2));
	}

	@Test
	public void wordFormFeatures() {
		// Token 3's six characters map one to one: upper-case to X, lower-case to x, digit to D.
		assertArrayEquals(new String[] { "shape=XxxxxD" }, features(new WordShapeFeatureGenerator(), 3));
		assertArrayEquals(new String[] { "isUpperCase=false" }, features(new IsUpperCaseFeatureGenerator(), 1));
		// The limit is 5, but the token has two characters, so only two suffixes come out,
		// shortest first.
		assertArrayEquals(new String[] { "Suffix_1=a", "Suffix_2=Da" }, features(new SuffixGenerator(5), 2));
	}

	@Test
	public void listAndLexiconFeatures() throws Exception {
		InListFeatureGenerator femaleNames = new InListFeatureGenerator("FemaleNames",
				KallimachosResourceLoader.getFemaleNamesAsStream());
		assertArrayEquals(new String[] { "InListFemaleNames=true" }, features(femaleNames, 0));
		assertArrayEquals(new String[] { "InListFemaleNames=false" }, features(femaleNames, 3));
		assertArrayEquals(new String[] { "W2VRomane=12" },
				features(new W2VFeatureGen(KallimachosResourceLoader.getW2VRomaneAsStream(), "Romane"), 0));
		// Token 2 is absent from this clustering, so the feature carries the literal value null.
		assertArrayEquals(new String[] { "W2VFAZ=null" },
				features(new W2VFeatureGen(KallimachosResourceLoader.getW2VFAZAsStream(), "FAZ"), 2));
		assertArrayEquals(new String[] { "WordNetverbs=Lokation" }, features(new WordNetFeatureGenerator(
				KallimachosResourceLoader.getVerbCategoriesAsStream(), "verbs", "Lemma"), 1));
		// Token 0's lemma has no verb category, so no feature is produced.
		assertArrayEquals(new String[] {}, features(new WordNetFeatureGenerator(
				KallimachosResourceLoader.getVerbCategoriesAsStream(), "verbs", "Lemma"), 0));
		// Column 0 is ignored, column 1 is the word and the remaining columns are its parts, each
		// becoming one feature.
		SmorFeatureGenerator smor = new SmorFeatureGenerator(
				new ByteArrayInputStream("1 Effi Ef fi\n".getBytes(StandardCharsets.UTF_8)));
		assertArrayEquals(new String[] { "Smor=Ef", "Smor=fi" }, features(smor, 0));
		assertArrayEquals(new String[] {}, features(smor, 1));
	}
}
