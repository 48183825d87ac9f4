/*
 * Finds the token pos steps from the instance and emits the given feature of the first annotation
 * of a named type that lies inside that token. A missing token, or one outside the instance's
 * covering sentence, yields "RFAtPosition_<pos>=null". A token carrying no such annotation yields
 * no feature at all.
 */
package de.daltalia.kallimachos.drocTagger.features;

import org.apache.uima.cas.CAS;
import org.apache.uima.cas.Feature;
import org.apache.uima.cas.Type;
import org.apache.uima.cas.text.AnnotationFS;

/**
 *  analogous to WordAtPositionFeatureGenerator: get the tag of the given RF type at the position relative to the instance
 *
 */
public class RFTagAtPositionGenerator extends AKallimachosStandardFeatureGenerator {

	private int pos;
	private String rfTypeS;
	private String rfFeatS;

	public RFTagAtPositionGenerator(String rfTypeS, String rfFeatS, int pos) {
		this.pos = pos;
		this.rfTypeS = rfTypeS;
		this.rfFeatS = rfFeatS;
	}

	@Override
	public String[] generateFeatures(CAS cas, AnnotationFS instance) {
		// The type is looked up by its full name in the CAS type system on every call, and the
		// feature by its base name on that type.
		Type rfType = cas.getTypeSystem().getType(this.rfTypeS);
		Feature rfFeature = rfType.getFeatureByBaseName(this.rfFeatS);
		AnnotationFS covSent = (AnnotationFS) instance.getFeatureValue(
				AKallimachosStandardFeatureGenerator.getPOSCoveringSentenceFeature(instance));
		int posTemp = this.pos;
		AnnotationFS annoAtPos = instance;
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
		String feature = "RFAtPosition_" + this.pos + "=";
		if (annoAtPos == null) {
			feature += "null";
			return new String[] { feature };
		} else if (!isCoveredBy(annoAtPos, covSent)) {
			feature += "null";
			return new String[] { feature };
		} else {
			// The empty array gives the caller nothing for this position, which differs from the
			// explicit null value above.
			if (getCovered(annoAtPos, rfType).size() == 0) {
				return new String[] {};
			}
			// Only the first covered annotation counts when several lie within the token.
			return new String[] { feature + getCovered(annoAtPos, rfType).get(0).getFeatureValueAsString(rfFeature) };
		}
	}

}
