package de.daltalia.kallimachos.drocTagger.features;

import org.apache.uima.cas.CAS;
import org.apache.uima.cas.text.AnnotationFS;

/**
 * the suffixes of the word, of length 1 up to the given length (or the word's length if shorter)
 *
 */
public class SuffixGenerator extends AKallimachosStandardFeatureGenerator {

	private int length;

	public SuffixGenerator(int length) {
		this.length = length;
	}

	@Override
	public String[] generateFeatures(CAS cas, AnnotationFS instance) {
		String text = instance.getCoveredText();
		// The cap keeps substring in range: "Da" with length 5 gives only Suffix_1=a and
		// Suffix_2=Da. A negative length throws when the array is created.
		int max = Math.min(this.length, text.length());
		String[] features = new String[max];
		for (int i = 1; i <= max; i++) {
			features[i - 1] = "Suffix_" + i + "=" + text.substring(text.length() - i);
		}
		return features;
	}
}
