package de.daltalia.kallimachos.drocTagger.features;

import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.uima.cas.CAS;
import org.apache.uima.cas.text.AnnotationFS;

/**
 * the parts of the word as split by SMOR: one feature per part, none for a word not in the list
 * 
 * Each line is space-separated: column 0 is ignored, column 1 is the word and the rest are its
 * parts, e.g. "x Haustür Haus Tür".
 *
 */
public class SmorFeatureGenerator extends AKallimachosStandardFeatureGenerator {

	private Map<String, List<String>> splits = new HashMap<>();

	public SmorFeatureGenerator(InputStream is) throws IOException {
		for (String line : readLines(is)) {
			// The line is split on single spaces, so two spaces in a row give an empty part.
			String[] split = line.split(" ");
			// A line with fewer than two columns throws here. A later line for the same word
			// replaces the earlier one.
			splits.put(split[1], Arrays.asList(split).subList(2, split.length));
		}
	}

	@Override
	public String[] generateFeatures(CAS cas, AnnotationFS instance) {
		// Lookup uses the exact covered text, case included.
		List<String> parts = this.splits.getOrDefault(instance.getCoveredText(), List.of());
		return parts.stream().map(part -> "Smor=" + part).toArray(String[]::new);
	}
}
