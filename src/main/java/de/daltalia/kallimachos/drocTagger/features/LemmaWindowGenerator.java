/*
 * Builds one feature listing the lemmas of the tokens from offset from to offset to around the
 * instance, reading each lemma from a feature whose name is given at construction. An offset
 * beyond the text, or a token outside the instance's covering sentence, is written as null
 * instead.
 */
package de.daltalia.kallimachos.drocTagger.features;

import org.apache.uima.cas.CAS;
import org.apache.uima.cas.Feature;
import org.apache.uima.cas.Type;
import org.apache.uima.cas.text.AnnotationFS;

/**
 * get a window around the instance and write out lemmas of words inside the window
 * 
 *
 */
public class LemmaWindowGenerator extends AKallimachosStandardFeatureGenerator {

	private int from;
	private int to;
	private String lemmaFeatS;

	public LemmaWindowGenerator(String lemmaFeatS, int from, int to) {
		this.lemmaFeatS = lemmaFeatS;
		this.from = from;
		this.to = to;
	}

	@Override
	public String[] generateFeatures(CAS cas, AnnotationFS instance) {
		AnnotationFS covSent = (AnnotationFS) instance.getFeatureValue(
				AKallimachosStandardFeatureGenerator.getPOSCoveringSentenceFeature(instance));
		Type posType = instance.getType();
		// The lemma feature is looked up on the instance's type, so neighbouring annotations are
		// read through that same feature.
		Feature lemmaFeat = posType.getFeatureByBaseName(this.lemmaFeatS);
		String feature = "LemmaFromPosition_" + this.from + "ToPosition_" + this.to + "=";
		// Both bounds are inclusive: from=-1, to=1 over the lemmas der and Haus gives
		// "LemmaFromPosition_-1ToPosition_1=Pos_-1null_Pos_0derPos_1Haus" when the instance starts
		// its sentence.
		for (int i = this.from; i <= this.to; i++) {
			AnnotationFS annoAtPos = getAnnoAtPosition(instance, i, cas);
			if (annoAtPos == null) {
				feature += "Pos_" + i + "null" + "_";
			} else if (!isCoveredBy(annoAtPos, covSent)) {
				feature += "Pos_" + i + "null" + "_";
			} else {
				String lemma = annoAtPos.getFeatureValueAsString(lemmaFeat);
				feature += "Pos_" + i + lemma;
			}
		}
		return new String[] { feature };
	}

	/**
	 * Steps |pos| annotations forward or backward from the instance and stops early once a step
	 * yields null; pos 0 returns the instance itself.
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
