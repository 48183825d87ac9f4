/*
 * Parses one tab-separated lexicon line into a word form, an optional lemma, a part-of-speech tag
 * built from the first two dot-separated tags, and number and gender picked from the remaining
 * tags; any field with no match stays null.
 */
package de.daltalia.kallimachos.drocTagger.resources;

public class RFLexiconEntry {

	private String lemma;
	
	private String posTag;
	
	private String number;
	
	private String gender;
	
	private String morphForm;

	// Expects a tab-separated line: form, dot-separated morphological tags, optional lemma
	public RFLexiconEntry(String line) {
		String[] split = line.split("\t");
		
		if (split.length >= 3) {
			lemma = split[2];
		}
		
		morphForm = split[0];
		
		String[] morphInfo = split[1].split("\\.");
		
		if (morphInfo.length > 1) {
			// For example "N.Reg.Sg.Fem" gives posTag "N.Reg", number "Sg" and gender "Fem".
			posTag = morphInfo[0] + "." + morphInfo[1];
		} else {
			posTag = morphInfo[0];
		}
		
		for (int i = 2; i < morphInfo.length; i++) {
			// The whole tag must be Pl or Sg; a later match overwrites an earlier one.
			if (morphInfo[i].matches("Pl|Sg")) {
				number = morphInfo[i];
			} 
			if (morphInfo[i].matches("Fem|Masc|Neut")) {
				gender = morphInfo[i];
			}
		}
		
	}

	public String getLemma() {
		return lemma;
	}

	public String getPosTag() {
		return posTag;
	}

	public String getNumber() {
		return number;
	}

	public String getGender() {
		return gender;
	}
	
	public String getMorphForm() {
		return morphForm;
	}
	
}
