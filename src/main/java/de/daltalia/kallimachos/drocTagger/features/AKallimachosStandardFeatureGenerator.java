package de.daltalia.kallimachos.drocTagger.features;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.stream.Collectors;

import org.apache.uima.cas.CAS;
import org.apache.uima.cas.Feature;
import org.apache.uima.cas.Type;
import org.apache.uima.cas.text.AnnotationFS;
import org.apache.uima.fit.util.CasUtil;

/**
 * Base of every feature generator: turns one token (an annotation of the POS type) into its
 * features, and offers the walks to neighbouring tokens and the sentence tests they use.
 */
public abstract class AKallimachosStandardFeatureGenerator {

	/**
	 * Name of the feature of the POS type that holds the sentence covering the token.
	 */
	private static final String COVERING_SENTENCE_FEATURE = "CoveringSentence";

	/**
	 * Returns the token's features as "name=value" strings. An empty array adds no feature for
	 * this token.
	 */
	public abstract String[] generateFeatures(CAS cas, AnnotationFS instance);

	/**
	 * The feature is looked up on the token's own type. The tests set it on every token before any
	 * features are generated.
	 */
	public static Feature getPOSCoveringSentenceFeature(AnnotationFS token) {
		return token.getType().getFeatureByBaseName(COVERING_SENTENCE_FEATURE);
	}

	/**
	 * The next annotation of the same type, null at the end of the document.
	 */
	public static AnnotationFS getNextAnnotation(CAS cas, AnnotationFS anno) {
		// At most one annotation is asked for, so the list is either empty or holds the direct
		// neighbour.
		List<AnnotationFS> next = CasUtil.selectFollowing(cas, anno.getType(), anno, 1);
		return next.isEmpty() ? null : next.get(0);
	}

	/**
	 * The previous annotation of the same type, null at the beginning of the document.
	 */
	public static AnnotationFS getPreviousAnnotation(CAS cas, AnnotationFS anno) {
		List<AnnotationFS> previous = CasUtil.selectPreceding(cas, anno.getType(), anno, 1);
		return previous.isEmpty() ? null : previous.get(0);
	}

	protected static boolean isCoveredBy(AnnotationFS anno, AnnotationFS cover) {
		// Both ends are inclusive, so an annotation with the same offsets as cover counts as
		// covered.
		return cover.getBegin() <= anno.getBegin() && anno.getEnd() <= cover.getEnd();
	}

	/**
	 * The annotations of the given type that lie inside anno.
	 */
	protected static List<AnnotationFS> getCovered(AnnotationFS anno, Type type) {
		return CasUtil.selectCovered(type, anno);
	}

	/**
	 * The lines of a UTF-8 lexical resource; the stream is closed afterwards.
	 */
	protected static List<String> readLines(InputStream is) throws IOException {
		// Closing the reader also closes the stream, even if reading fails. An InputStreamReader
		// built with a Charset replaces malformed bytes instead of throwing.
		try (BufferedReader reader = new BufferedReader(new InputStreamReader(is, StandardCharsets.UTF_8))) {
			return reader.lines().collect(Collectors.toList());
		}
	}
}
