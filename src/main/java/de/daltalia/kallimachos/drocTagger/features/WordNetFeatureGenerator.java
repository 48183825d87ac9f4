/*
 * Maps each token's lemma to categories loaded from tab-separated lines and emits one feature per
 * category, prefixed with the given name. The lemma comes from a string feature of the token's own
 * type, named at construction. The lexicon is filled once in the constructor and only read
 * afterwards.
 */
package de.daltalia.kallimachos.drocTagger.features;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import org.apache.uima.cas.CAS;
import org.apache.uima.cas.Feature;
import org.apache.uima.cas.text.AnnotationFS;

/**
 * the GermaNet categories of the lemma, read from "lemma TAB category" lines: one feature per
 * category, none for a lemma not in the list
 *
 */
public class WordNetFeatureGenerator extends AKallimachosStandardFeatureGenerator {

	/**
	 * Lemma to its categories; the LinkedHashSet keeps first-seen order and collapses a repeated
	 * line into one entry.
	 */
	private Map<String, Set<String>> categories = new HashMap<>();

	private String name;

	private String lemmaFeatS;

	public WordNetFeatureGenerator(InputStream is, String name, String lemmaFeatS) {
		this.name = name;
		this.lemmaFeatS = lemmaFeatS;
		try {
			for (String line : readLines(is)) {
				String[] split = line.split("\t");
				// Column 0 is the lemma and column 1 one category, so the lines "a\tX" and "a\tY"
				// give lemma a the set {X, Y}.
				categories.computeIfAbsent(split[0], lemma -> new LinkedHashSet<>()).add(split[1]);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	@Override
	public String[] generateFeatures(CAS cas, AnnotationFS instance) {
		// The feature is resolved by base name on each call, so tokens of different types are each
		// looked up on their own type.
		Feature lemmaFeat = instance.getType().getFeatureByBaseName(this.lemmaFeatS);
		Set<String> lemmaCategories = this.categories.get(instance.getFeatureValueAsString(lemmaFeat));
		// A lemma missing from the lexicon gives an empty array, not a "null" feature.
		if (lemmaCategories == null) {
			return new String[] {};
		}
		return lemmaCategories.stream().map(category -> "WordNet" + this.name + "=" + category)
				.toArray(String[]::new);
	}
}
