/*
 * Maps each digit to D, each lowercase letter to x and each uppercase letter to X, drops all other
 * characters, and emits "shape=" plus the result.
 */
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
		for (char c : text.toCharArray()) {
			// Digits are tested first, so "Ab-3" becomes "XxD", and an empty text gives "shape=".
			if (Character.isDigit(c)) {
				shape += "D";
			} else {
				if (Character.isLowerCase(c)) {
					shape += "x";
				} else if (Character.isUpperCase(c)) {
					shape += "X";
				}
			}
		}
		return new String[] { "shape=" + shape };
	}
}
