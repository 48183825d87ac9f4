/*
 * Emits a single feature telling whether the token's covered text starts with an upper-case
 * character, as "isUpperCase=true" or "isUpperCase=false".
 */
package de.daltalia.kallimachos.drocTagger.features;

import org.apache.uima.cas.CAS;
import org.apache.uima.cas.text.AnnotationFS;

/**
 * whether the word begins with an upper-case letter
 *
 */
public class IsUpperCaseFeatureGenerator extends AKallimachosStandardFeatureGenerator {

	@Override
	public String[] generateFeatures(CAS cas, AnnotationFS instance) {
		String text = instance.getCoveredText();
		// An empty covered text yields false instead of failing on charAt(0).
		boolean upper = !text.isEmpty() && Character.isUpperCase(text.charAt(0));
		return new String[] { "isUpperCase=" + upper };
	}
}
