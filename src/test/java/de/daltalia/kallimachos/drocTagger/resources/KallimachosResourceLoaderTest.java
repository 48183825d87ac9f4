/*
 * Checks the static lookups of KallimachosResourceLoader against its bundled lists. Membership
 * tests must say yes for a listed word and no for another. Category lookups return a set, a string
 * or a list, and null for an unknown word. RF lexicon entries expose their parsed fields. One test
 * loads a model through the thread's context class loader from a directory whose name contains
 * spaces.
 */
package de.daltalia.kallimachos.drocTagger.resources;

import static de.daltalia.kallimachos.drocTagger.resources.KallimachosResourceLoader.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.util.List;
import java.util.Set;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class KallimachosResourceLoaderTest {

	/**
	 * A per-test folder, so each test starts with an empty directory.
	 */
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void listsReadWhenTheClassLoads() {
		// Each assertion pairs a listed word with an unlisted one, so a lookup that always
		// answered the same way would fail.
		assertTrue(isInMaleNameList("Geert") && !isInMaleNameList("Effi"));
		assertTrue(isInFemaleNameList("Effi") && !isInFemaleNameList("Geert"));
		assertTrue(isInTitleList("Baron") && !isInTitleList("Effi"));
		assertTrue(isCommunicationVerb("flüstern") && !isCommunicationVerb("kommen"));
		assertTrue(isInUnknownList("Gieshübler") && !isInUnknownList("Effi"));
		assertTrue(isInBerufeList("Apotheker") && !isInBerufeList("Baron"));
		// Set equality, so the order of categories within an entry does not matter.
		assertEquals(Set.of("Mensch", "Verwandtschaft"), getGermanetCategories("Mutter"));
		assertNull(getGermanetCategories("Tisch"));
		assertEquals(Set.of("Mensch", "EheundFamilie"), getDornseiffCategories("Frau"));
		assertNull(getDornseiffCategories("Tisch"));
		assertEquals("12", getW2VCategories("Effi"));
		assertNull(getW2VCategories("Tisch"));
		// Phrase keys join their words with underscores.
		assertEquals("17", getW2VPhraseCategory("Frau_von_Briest"));
		assertNull(getW2VPhraseCategory("Effi"));
		assertEquals(List.of("Haus", "Tür"), getSmorSplits("Haustür"));
		assertNull(getSmorSplits("Effi"));
	}

	@Test
	public void listsReadOnFirstQuery() {
		assertTrue(isAdelspraedikat("von") && !isAdelspraedikat("mit"));
		assertTrue(isAdelstitel("Freiherr") && !isAdelstitel("Major"));
		assertTrue(isTranszedent("Gott") && !isTranszedent("Mann"));
		assertTrue(isAppellativGenerelPersonTitle("Mädchen") && !isAppellativGenerelPersonTitle("Mensch"));
		assertTrue(isAppellativMostGeneral("Leute") && !isAppellativMostGeneral("Frau"));
		assertTrue(isRelationIndicator("seine") && !isRelationIndicator("die"));
		assertTrue(isSpiritualtitel("Pfarrer") && !isSpiritualtitel("Major"));
		assertTrue(isAnrede("Gnädigste") && !isAnrede("Mann"));
		// The person-verb lookup also answers true for a noun, so its list holds more than verbs.
		assertTrue(isPersonVerb("lachen") && isPersonVerb("Leser") && !isPersonVerb("kommen"));
		assertTrue(isPersonAdjective("klug") && !isPersonAdjective("grün"));
		assertTrue(isMilitTitle("Leutnant") && !isMilitTitle("Pastor"));
		assertTrue(isPersonengruppe("Familie") && !isPersonengruppe("Vater"));
		assertTrue(isRelationWord("Tochter") && !isRelationWord("Familie"));
	}

	@Test
	public void rfLexiconEntries() {
		List<RFLexiconEntry> entries = getRFLexikonEntry("Männer");
		assertEquals(1, entries.size());
		RFLexiconEntry entry = entries.get(0);
		assertEquals("N.Reg", entry.getPosTag());
		assertEquals("Pl", entry.getNumber());
		assertEquals("Masc", entry.getGender());
		assertEquals("Mann", entry.getLemma());
		// One word form may have several entries; an unknown form gives null rather than an empty
		// list.
		assertEquals(2, getRFLexikonEntry("Frau").size());
		assertNull(getRFLexikonEntry("Tisch"));
	}

	@Test
	public void resourceInADirectoryWithASpace() throws Exception {
		File directory = folder.newFolder("Frau von Briest");
		Files.writeString(new File(directory, "crf.model").toPath(), "model");
		// The lists load first, from the test's own class path.
		Class.forName(KallimachosResourceLoader.class.getName());
		Thread thread = Thread.currentThread();
		ClassLoader previous = thread.getContextClassLoader();
		// With a null parent, only the directory is visible, so the model can come from nowhere
		// else.
		try (URLClassLoader loader = new URLClassLoader(new URL[] { directory.toURI().toURL() }, null)) {
			thread.setContextClassLoader(loader);
			// A resource URL escapes the spaces in the path, so the returned File is readable only
			// if that escaping is undone.
			assertEquals("model", Files.readString(readModelToFile("crf.model").toPath()));
		} finally {
			// Restored in finally, so later code on this thread keeps the original loader even
			// after a failure.
			thread.setContextClassLoader(previous);
		}
	}
}
