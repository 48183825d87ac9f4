package de.daltalia.kallimachos.drocTagger.features;

import org.apache.uima.cas.CAS;
import org.apache.uima.cas.text.AnnotationFS;

/**
 * returns word shape:
 * AAAA -> XXXX
 * 1bees3 -> DxxxxD
 * 
 *
 */
public class WordShapeFeatureGenerator extends AKallimachosStandardFeatureGenerator {

	@Override
	public String[] generateFeatures(CAS cas, AnnotationFS instance) {
		String text = instance.getCoveredText();
		String shape = "";
		char[] cs = text.toCharArray();
		// Characters that are neither digits nor letters with case, such as punctuation, are
		// dropped, so a-b gives xx; empty text gives shape= alone.
		for (char c : cs) {
			Character c1 = Character.valueOf(c);
			if (Character.isDigit(c1)) {
				shape += "D";
			} else {
				if (Character.isLowerCase(c1)) {
					shape += "x";
				} else if (Character.isUpperCase(c1)) {
					shape += "X";
				}
			}
		}
		return new String[] { "shape=" + shape };
	}
}
