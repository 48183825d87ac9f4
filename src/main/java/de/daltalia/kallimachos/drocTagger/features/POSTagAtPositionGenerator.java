/*
 * Emits one feature with the POS tag of the token pos steps from the instance. It emits "null"
 * instead when no token exists there or the token lies outside the instance's covering sentence.
 * The walk and the output follow the word-at-position generator, but read a named feature instead
 * of the covered text.
 */
package de.daltalia.kallimachos.drocTagger.features;

import org.apache.uima.cas.CAS;
import org.apache.uima.cas.Feature;
import org.apache.uima.cas.Type;
import org.apache.uima.cas.text.AnnotationFS;

/**
 * like WordAtPositionFeatureGenerator but with POS tags
 * 
 *
 */
public class POSTagAtPositionGenerator extends AKallimachosStandardFeatureGenerator {

	private int pos;
	private String posTagFeatureS;

	public POSTagAtPositionGenerator(String posTagFeatureS, int pos) {
		this.pos = pos;
		this.posTagFeatureS = posTagFeatureS;
	}

	@Override
	public String[] generateFeatures(CAS cas, AnnotationFS instance) {
		AnnotationFS covSent = (AnnotationFS) instance.getFeatureValue(
				AKallimachosStandardFeatureGenerator.getPOSCoveringSentenceFeature(instance));
		Type posTagType = instance.getType();
		// The tag feature is resolved on the instance's type and then read from the neighbouring
		// annotation.
		Feature posTagFeature = posTagType.getFeatureByBaseName(this.posTagFeatureS);
		int posTemp = this.pos;
		AnnotationFS annoAtPos = instance;
		// A positive pos walks forward through getNextAnnotation, and zero or a negative pos walks
		// backward; a null step ends the walk, so pos 3 at the second-to-last token ends at null.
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
		String feature = "POSAtPosition_" + this.pos + "=";
		if (annoAtPos == null) {
			feature += "null";
			return new String[] { feature };
		} else if (!isCoveredBy(annoAtPos, covSent)) {
			feature += "null";
			return new String[] { feature };
		} else {
			return new String[] { feature + annoAtPos.getFeatureValueAsString(posTagFeature) };
		}
	}
}
