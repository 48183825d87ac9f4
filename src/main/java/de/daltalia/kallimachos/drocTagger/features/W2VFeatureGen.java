package de.daltalia.kallimachos.drocTagger.features;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import org.apache.uima.cas.CAS;
import org.apache.uima.cas.text.AnnotationFS;

/**
 * the word2vec cluster of the word, read from "word TAB clusterId" lines; the name keeps the
 * features of different clusterings apart, and a word not in the list gives the cluster null
 *
 */
public class W2VFeatureGen extends AKallimachosStandardFeatureGenerator {

	private Map<String, String> clusterIds = new HashMap<>();

	private String name;

	public W2VFeatureGen(InputStream is, String name) throws IOException {
		this.name = name;
		for (String line : readLines(is)) {
			// A line without a tab throws here. Columns after the second are ignored, and a
			// repeated word keeps its last id.
			String[] split = line.split("\t");
			clusterIds.put(split[0], split[1]);
		}
	}

	@Override
	public String[] generateFeatures(CAS cas, AnnotationFS instance) {
		// An unknown word still yields one feature, with the value null, e.g. "W2VFAZ=null".
		return new String[] { "W2V" + this.name + "=" + this.clusterIds.get(instance.getCoveredText()) };
	}
}
