/*
 * Builds one feature string joining the POS tags of every token from offset from to offset to
 * around the instance, both inclusive. A position with no token, or with a token outside the
 * instance's covering sentence, contributes "Pos_<i>null_" instead of a tag.
 */
package de.daltalia.kallimachos.drocTagger.features;

import org.apache.uima.cas.CAS;
import org.apache.uima.cas.Feature;
import org.apache.uima.cas.Type;
import org.apache.uima.cas.text.AnnotationFS;

/**
 * get a window around the instance and write out the POS tags of words inside the window
 * 
 *
 */
public class POSTagWindowGenerator extends AKallimachosStandardFeatureGenerator {

	private int from;
	private int to;
	private String posTagFeatureS;

	public POSTagWindowGenerator(String posTagFeatureS, int from, int to) {
		this.from = from;
		this.to = to;
		this.posTagFeatureS = posTagFeatureS;
	}

	@Override
	public String[] generateFeatures(CAS cas, AnnotationFS instance) {
		AnnotationFS covSent = (AnnotationFS) instance.getFeatureValue(
				AKallimachosStandardFeatureGenerator.getPOSCoveringSentenceFeature(instance));
		Type posType = instance.getType();
		// The feature is resolved on the instance's type, so every neighbour is read through the
		// same feature.
		Feature posTagFeature = posType.getFeatureByBaseName(this.posTagFeatureS);
		String feature = "POSTagFromPosition_" + this.from + "ToPosition_" + this.to + "=";
		// For from=-2, to=0 three positions are visited, each walking again from the instance; the
		// result looks like "POSTagFromPosition_-2ToPosition_0=Pos_-2ARTPos_-1ADJAPos_0NN".
		for (int i = this.from; i <= this.to; i++) {
			AnnotationFS annoAtPos = getAnnoAtPosition(instance, i, cas);
			if (annoAtPos == null) {
				feature += "Pos_" + i + "null" + "_";
			} else if (!isCoveredBy(annoAtPos, covSent)) {
				feature += "Pos_" + i + "null" + "_";
			} else {
				String posTag = annoAtPos.getFeatureValueAsString(posTagFeature);
				feature += "Pos_" + i + posTag;
			}
		}
		return new String[] { feature };
	}

	/**
	 * Returns the annotation pos steps away by repeated next or previous lookups, or null once a
	 * lookup runs out; pos 0 yields the instance.
	 */
	private AnnotationFS getAnnoAtPosition(AnnotationFS instance, int pos, CAS cas) {
		int posTemp = pos;
		AnnotationFS annoAtPos = instance;
		if (pos > 0) {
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
		return annoAtPos;
	}

}
