/*
 * Builds one feature listing, for each position from offset from to offset to around the instance,
 * the given feature of the first annotation of a named type covered by the token there. A position
 * with no token, or with a token outside the instance's covering sentence, reads "Pos_<i>null_".
 */
package de.daltalia.kallimachos.drocTagger.features;

import java.util.List;

import org.apache.uima.cas.CAS;
import org.apache.uima.cas.Feature;
import org.apache.uima.cas.Type;
import org.apache.uima.cas.text.AnnotationFS;
import org.apache.uima.fit.util.CasUtil;

/**
 * get a window around the instance and write out the tags of words inside the window
 * 
 *
 */
public class RFTagWindowGenerator extends AKallimachosStandardFeatureGenerator {

	private int from;
	private int to;
	private String rfTypeS;
	private String rfFeatS;

	public RFTagWindowGenerator(String rfTypeS, String rfFeatS, int from, int to) {
		this.from = from;
		this.to = to;
		this.rfTypeS = rfTypeS;
		this.rfFeatS = rfFeatS;
	}

	@Override
	public String[] generateFeatures(CAS cas, AnnotationFS instance) {
		AnnotationFS covSent = (AnnotationFS) instance.getFeatureValue(
				AKallimachosStandardFeatureGenerator.getPOSCoveringSentenceFeature(instance));
		// The type is resolved by its full name on each call, and the feature by its base name on
		// that type.
		Type rfType = cas.getTypeSystem().getType(this.rfTypeS);
		Feature rfFeature = rfType.getFeatureByBaseName(this.rfFeatS);
		String feature = "RFFromPosition_" + this.from + "ToPosition_" + this.to + "=";
		// The range is inclusive: with from=0, to=1 and tags A and B, the result is
		// "RFFromPosition_0ToPosition_1=Pos_0APos_1B".
		for (int i = this.from; i <= this.to; i++) {
			AnnotationFS annoAtPos = getAnnoAtPosition(instance, i, cas);
			if (annoAtPos == null) {
				feature += "Pos_" + i + "null" + "_";
			} else if (!isCoveredBy(annoAtPos, covSent)) {
				feature += "Pos_" + i + "null" + "_";
			} else {
				// Only the first of the RF annotations lying within the token's span is used.
				List<AnnotationFS> covered = CasUtil.selectCovered(rfType, annoAtPos);
				// a token without any tag of the RF type yields no feature at all
				if (covered.size() == 0) {
					// The string already built for earlier positions is dropped as well.
					return new String[] {};
				}
				String rfFeat = covered.get(0).getFeatureValueAsString(rfFeature);
				feature += "Pos_" + i + rfFeat;
			}
		}
		return new String[] { feature };
	}

	/**
	 * Walks |pos| steps from the instance through next or previous lookups and returns null as
	 * soon as one runs out; pos 0 gives the instance.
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
