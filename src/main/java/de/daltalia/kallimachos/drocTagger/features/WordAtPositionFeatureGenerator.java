/*
 * Emits one feature with the covered text of the token pos steps from the instance, such as
 * "WordAtPosition_-1=der". It emits "null" when no token exists there or the token falls outside
 * the instance's covering sentence.
 */
package de.daltalia.kallimachos.drocTagger.features;

import org.apache.uima.cas.CAS;
import org.apache.uima.cas.text.AnnotationFS;

/**
 * get words at a defined position with a reference for the current sentence its within
 * 
 * 
 * 
 * use it like this:
 * 
 * for (int i = -1; i <= 1; i++) {
 *     dict.addFeatureGenerator(new WordAtPositionFeatureGenerator(i));
 * }
 *
 */
public class WordAtPositionFeatureGenerator extends AKallimachosStandardFeatureGenerator {

	private int pos;

	public WordAtPositionFeatureGenerator(int pos) {
		this.pos = pos;
	}

	@Override
	public String[] generateFeatures(CAS cas, AnnotationFS instance) {
		// The covering sentence is stored on the instance under a feature supplied by the base
		// class.
		AnnotationFS covSent = (AnnotationFS) instance.getFeatureValue(
				AKallimachosStandardFeatureGenerator.getPOSCoveringSentenceFeature(instance));
		int posTemp = this.pos;
		AnnotationFS annoAtPos = instance;
		// A positive pos steps forward and any other value steps backward; a null step stops the
		// walk, and pos 0 keeps the instance.
		if (this.pos > 0) {
			while (posTemp > 0) {
				if (annoAtPos == null) {
					break;
				} else {
					annoAtPos = AKallimachosStandardFeatureGenerator.getNextAnnotation(cas, annoAtPos);
					posTemp--;
				}
			}
		} else {
			while (posTemp < 0) {
				if (annoAtPos == null) {
					break;
				} else {
					annoAtPos = AKallimachosStandardFeatureGenerator.getPreviousAnnotation(cas, annoAtPos);
					posTemp++;
				}
			}
		}
		String feature = "WordAtPosition_" + this.pos + "=";
		if (annoAtPos == null) {
			feature += "null";
			return new String[] { feature };
		} else if (!isCoveredBy(annoAtPos, covSent)) {
			feature += "null";
			return new String[] { feature };
		} else {
			return new String[] { feature + annoAtPos.getCoveredText() };
		}
	}

}
