/*
 * Marks whether an instance's covered text appears in a list of names read line by line from a
 * stream, and emits one feature "InList<id>=true" or "InList<id>=false".
 */
package de.daltalia.kallimachos.drocTagger.features;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashSet;
import java.util.Set;

import org.apache.uima.cas.CAS;
import org.apache.uima.cas.text.AnnotationFS;

/**
 * a list of names in a text
 * 
 *
 */
public class InListFeatureGenerator extends AKallimachosStandardFeatureGenerator {
	Set<String> nameSet = new HashSet<>();

	String id;

	/**
	 * Each line is trimmed before it is stored, so a blank line adds the empty string, and
	 * repeated names collapse into one entry of the set.
	 */
	public InListFeatureGenerator(String id, InputStream is) throws IOException {
		this.id = id;
		BufferedReader reader = new BufferedReader(new InputStreamReader(is));
		String line;
		while ((line = reader.readLine()) != null) {
			nameSet.add(line.trim());
		}
	}

	@Override
	public String[] generateFeatures(CAS cas, AnnotationFS instance) {
		String feature = "InList" + this.id + "=";
		// The covered text is matched exactly: it is not trimmed and the match is case-sensitive.
		if (this.nameSet.contains(instance.getCoveredText())) {
			feature += "true";
			return new String[] { feature };
		} else {
			feature += "false";
			return new String[] { feature };
		}
	}
}
