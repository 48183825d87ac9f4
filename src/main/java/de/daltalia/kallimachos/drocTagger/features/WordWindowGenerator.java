/*
 * Builds one feature listing the covered text of each token from offset from to offset to around
 * the instance, both inclusive. A missing token, or one outside the instance's covering sentence,
 * appears as "Pos_<i>null_".
 */
package de.daltalia.kallimachos.drocTagger.features;

import org.apache.uima.cas.CAS;
import org.apache.uima.cas.text.AnnotationFS;

/**
 * get a window around the instance and write out words inside the window
 * 
 *
 */
public class WordWindowGenerator extends AKallimachosStandardFeatureGenerator {

	private int from;
	private int to;

	public WordWindowGenerator(int from, int to) {
		this.from = from;
		this.to = to;
	}

	@Override
	public String[] generateFeatures(CAS cas, AnnotationFS instance) {
		AnnotationFS covSent = (AnnotationFS) instance.getFeatureValue(
				AKallimachosStandardFeatureGenerator.getPOSCoveringSentenceFeature(instance));
		String feature = "WordFromPosition_" + this.from + "ToPosition_" + this.to + "=";
		// For from=-1, to=1 around "Haus" in "das Haus steht", the result is
		// "WordFromPosition_-1ToPosition_1=Pos_-1dasPos_0HausPos_1steht".
		for (int i = this.from; i <= this.to; i++) {
			// Each position walks again from the instance rather than going on from the previous
			// position.
			AnnotationFS annoAtPos = getAnnoAtPosition(instance, i, cas);
			if (annoAtPos == null) {
				feature += "Pos_" + i + "null" + "_";
			} else if (!isCoveredBy(annoAtPos, covSent)) {
				feature += "Pos_" + i + "null" + "_";
			} else {
				String word = annoAtPos.getCoveredText();
				feature += "Pos_" + i + word;
			}
		}
		return new String[] { feature };
	}

	/**
	 * Steps |pos| times with next or previous lookups and returns null once a lookup runs out; pos
	 * 0 returns the instance.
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
