/*
 * Serves lexical lookups and resource streams to the tagger's feature generators. The static
 * initializer runs readLists, which turns each classpath resource into a readable file through
 * readStringToFile, reads it line by line and fills static sets and maps. The query methods then
 * look tokens up in those structures. A second group of sets, and the RF lexicon map, is created
 * on its first query and filled by readUntabbedList or a dedicated reader. The stream getters only
 * open new streams and leave closing them to the caller. All state is static and shared by every
 * caller.
 */
package de.daltalia.kallimachos.drocTagger.resources;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Static caches of lexical resources. The name sets and the lookup maps are filled once by
 * readLists, when the class is loaded. The remaining sets load lazily on first query.
 */
public class KallimachosResourceLoader {
	/**
	 * Exact-match sets: entries are trimmed lines, while queries are neither trimmed nor
	 * case-folded, so a token must equal a stored line exactly.
	 */
	private static HashSet<String> maleNames;
	private static HashSet<String> femaleNames;
	private static HashSet<String> titles;
	private static HashSet<String> unknownsSet;
	private static HashSet<String> berufeSet;
	private static HashSet<String> communicationVerbs;
	/**
	 * Lookup maps keyed by the first column of their file; get on an absent token yields null
	 * rather than an empty value.
	 */
	private static HashMap<String, String> w2vClusterIds;
	private static HashMap<String, List<String>> w2vSuffixCluster;
	private static HashMap<String, String> w2vPhraseIds;
	private static HashMap<String, Set<String>> germanetWordSenses;
	private static HashMap<String, Set<String>> dornseiffWordSenses;
	private static HashMap<String, List<String>> smorSplits;
	/**
	 * Stays null until the first getRFLexikonEntry call.
	 */
	private static HashMap<String, List<RFLexiconEntry>> lexikonEntryMap;
	/**
	 * Null means not yet loaded; each lazy query tests this before reading its file.
	 */
	private static Set<String> adelsPraedicats;
	private static Set<String> adelsTitel;
	private static Set<String> transzedenteWesen;
	private static Set<String> appPersonenBezeichner;
	private static Set<String> appGeneralBezeichner;
	private static Set<String> relationIndicator;
	private static Set<String> geistTitel;
	private static Set<String> anreden;
	private static Set<String> personVerbs;
	private static Set<String> personADJ;
	private static Set<String> militTitle;
	private static Set<String> personenGruppe;
	private static Set<String> famRel;

	static {
		// Only IOException is caught and printed, so class loading still succeeds, and the fields
		// not reached stay null. A RuntimeException from readLists, such as one thrown by
		// readStringToFile, escapes the initializer as ExceptionInInitializerError.
		try {
			readLists();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Uses the class's own loader, while readStringToFile uses the thread's context loader. Each
	 * call opens a new stream, or returns null if the resource is absent.
	 */
	public static InputStream getTitlesAsStream()
	{
		return KallimachosResourceLoader.class.getClassLoader().getResourceAsStream("Titles.txt");
	}
	
	public static InputStream getFemaleNamesAsStream()
	{
		return KallimachosResourceLoader.class.getClassLoader().getResourceAsStream("female_names.txt");

	}
	
	public static InputStream getMaleNamesAsStream()
	{
		return KallimachosResourceLoader.class.getClassLoader().getResourceAsStream("male_names.txt");
	}
	
	public static InputStream getNounCategoriesAsStream()
	{
		return KallimachosResourceLoader.class.getClassLoader().getResourceAsStream("nounCategories.txt");
	}
	
	public static InputStream getVerbCategoriesAsStream()
	{
		return KallimachosResourceLoader.class.getClassLoader().getResourceAsStream("VerbCategories.txt");
	}
	
	public static InputStream getADJCategoriesAsStream()
	{
		return KallimachosResourceLoader.class.getClassLoader().getResourceAsStream("ADJCategories.txt");
	}
	
	public static InputStream getSMORAsStream()
	{
		return KallimachosResourceLoader.class.getClassLoader().getResourceAsStream("smorParsed.txt");
	}

	public static InputStream getW2VRomaneAsStream()
	{
		return KallimachosResourceLoader.class.getClassLoader().getResourceAsStream("w2v250Improved.txt");
	
	}
	
	public static InputStream getW2VFAZAsStream()
	{
		return KallimachosResourceLoader.class.getClassLoader().getResourceAsStream("outw2vfazImproved250.txt");
	
	}
	
	public static InputStream getW2VFAZRomaneAsStream()
	{
		return KallimachosResourceLoader.class.getClassLoader().getResourceAsStream("w2vRomaneAndFAZ250.txt");
	
	}

	/**
	 * The six sets are created first and all six list files are read before any set is filled. An
	 * IOException on a later file therefore leaves all six sets existing but empty.
	 */
	private static void readLists() throws IOException {
		femaleNames = new HashSet<>();
		maleNames = new HashSet<>();
		titles = new HashSet<>();
		berufeSet = new HashSet<>();
		communicationVerbs = new HashSet<>();
		unknownsSet = new HashSet<>();
		// Files.readAllLines without a charset decodes UTF-8, and bytes invalid in UTF-8 make it
		// throw an IOException. The communication verb list, the phrase cluster file and the
		// suffix file are read as ISO-8859-1 instead.
		List<String> lines = Files.readAllLines(
				readStringToFile("female_names.txt").toPath());
		List<String> linesUnkn = Files.readAllLines(readStringToFile(
				"nameListUnk8.txt").toPath());
		List<String> linesMale = Files.readAllLines(
				readStringToFile("male_names.txt").toPath());
		List<String> linesTitles = Files.readAllLines(
				readStringToFile("Titles.txt").toPath());
		List<String> linesBerufe = Files.readAllLines(readStringToFile(
								"berufe.txt").toPath());
		List<String> linesCommVerbs = Files.readAllLines(readStringToFile(
				"verbKomm.txt").toPath(), StandardCharsets.ISO_8859_1);

		// Trimming lets lines with surrounding spaces still match; duplicate lines collapse into
		// one set entry.
		for (String line : lines) {
			femaleNames.add(line.trim());
		}
		for (String line : linesMale) {
			maleNames.add(line.trim());
		}

		for (String line : linesTitles) {
			titles.add(line.trim());
		}

		for (String line : linesBerufe) {
			berufeSet.add(line.trim());
		}

		for (String line : linesUnkn) {
			unknownsSet.add(line.trim());
		}

		for (String line : linesCommVerbs) {
			communicationVerbs.add(line.trim());
		}

		// read in the Germanet entries and create a set containing all
		// categories for all word senses belonging to a certain entry
		germanetWordSenses = new HashMap<>();
		// lines is reused for each remaining resource, and each file is read completely before its
		// map is filled.
		lines = Files.readAllLines(readStringToFile(
				"gnCategories.txt")
				.toPath());
		for (String line : lines) {
			// Column 0 is the key and column 1 one category; repeated keys accumulate, so lines
			// a<tab>x and a<tab>y give a → {x, y}. Columns after the second are ignored. A line
			// without a tab makes index 1 throw ArrayIndexOutOfBoundsException, which the static
			// initializer does not catch.
			if (germanetWordSenses.containsKey(line.split("\t")[0])) {
				Set<String> list = germanetWordSenses.get(line
						.split("\t")[0]);
				list.add(line.split("\t")[1]);
			} else {
				Set<String> senses = new HashSet<>();
				senses.add(line.split("\t")[1]);
				germanetWordSenses.put(line.split("\t")[0], senses);
			}
		}

		// read in the dornseiff entries and create a set containing all
		// categories for all word senses belonging to a certain entry
		dornseiffWordSenses = new HashMap<>();
		lines = Files.readAllLines(readStringToFile(
				"dornseiffull.txt").toPath());
		for (String line : lines) {
			if (dornseiffWordSenses.containsKey(line.split("\t")[0])) {
				Set<String> list = dornseiffWordSenses.get(line
						.split("\t")[0]);
				// The second column holds comma-separated categories, with all whitespace removed
				// from each one, so a<tab>b c, d adds bc and d to a's set.
				for (String s : line.split("\t")[1].split(",")) {
					list.add(s.replaceAll("\\s+", ""));
				}
			} else {
				Set<String> senses = new HashSet<>();
				for (String s : line.split("\t")[1].split(",")) {
					senses.add(s.replaceAll("\\s+", ""));
				}
				dornseiffWordSenses.put(line.split("\t")[0], senses);
			}
		}

		// read in the w2v entries and create hashmap containing the id
		// of the cluster of a word
		w2vClusterIds = new HashMap<>();
		lines = Files.readAllLines(readStringToFile("w2v250Improved.txt")
				.toPath());
		// A later line with the same word overwrites the earlier cluster id, so the last
		// occurrence wins.
		for (String line : lines) {
			w2vClusterIds.put(line.split("\t")[0], line.split("\t")[1]);
		}

		w2vPhraseIds = new HashMap<>();
		// Decoded as ISO-8859-1, unlike w2v250Improved.txt above; here too the last line for a key
		// wins.
		lines = Files.readAllLines(readStringToFile("clusterPhraseRom250.txt").toPath(), StandardCharsets.ISO_8859_1);
		for (String line : lines) {
			w2vPhraseIds.put(line.split("\t")[0], line.split("\t")[1]);
		}
		
		w2vSuffixCluster = new HashMap<>();
		lines = Files.readAllLines(readStringToFile("suffixW2v.txt").toPath(), StandardCharsets.ISO_8859_1);
		for (String line : lines) {
			String suffix = line.split("\t")[0];
			// Words are split on a single space, so consecutive spaces inside the column yield
			// empty strings. The list from Arrays.asList is fixed-size, and a repeated suffix
			// replaces the earlier list.
			String[] words = line.split("\t")[1].split(" ");
			w2vSuffixCluster.put(suffix, Arrays.asList(words));
		}

		// read in the Smor entries and map the second column to
		// the remaining columns of the line
		smorSplits = new HashMap<>();
		lines = Files.readAllLines(readStringToFile(
				"smorParsed.txt").toPath());
		for (String line : lines) {
			// Split on single spaces: the first token is dropped, the second becomes the key and
			// the rest the value, so x y a b maps y to [a, b]. A later line with the same key
			// replaces the earlier value.
			String[] split = line.split(" ");
			List<String> splits = new ArrayList<>();
			for (int i = 2; i < split.length; i++)
				splits.add(split[i]);
			smorSplits.put(split[1], splits);
		}
	}

	public static boolean isInMaleNameList(String token) {
		return maleNames.contains(token);
	}

	public static boolean isAdelspraedikat(String token) {
		// The empty set is assigned before reading, so a failed read leaves it empty or partly
		// filled and is never retried. Later calls answer from whatever was read.
		if (adelsPraedicats == null) {
			adelsPraedicats = new HashSet<>();
			try {
				readAdelsPraedicats();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return adelsPraedicats.contains(token);
	}

	private static void readAdelsPraedicats() throws IOException {
		List<String> linesAdelsPraed = Files.readAllLines(
				readStringToFile("adelspraedikat.txt").toPath() );
		for (String line : linesAdelsPraed) {
			adelsPraedicats.add(line.trim());
		}
	}

	/**
	 * Adds the trimmed content of every line of the named resource to the collection
	 * 
	 * @param coll
	 * @param name
	 * @throws IOException
	 */
	private static void readUntabbedList(Collection<String> coll, String name)
			throws IOException {
		// Same file conversion and UTF-8 decoding as readLists. Every line is trimmed and added,
		// so a collection passed several times collects the union of those files.
		List<String> lines = Files.readAllLines(readStringToFile(name).toPath() );

		for (String line : lines) {
			coll.add(line.trim());
		}
	}

	public static boolean isAdelstitel(String token) {
		if (adelsTitel == null) {
			adelsTitel = new HashSet<>();
			try {
				readUntabbedList(adelsTitel, "Adelstitel.txt");
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		return adelsTitel.contains(token);
	}

	public static boolean isTranszedent(String token) {
		if (transzedenteWesen == null) {
			transzedenteWesen = new HashSet<>();
			try {
				readUntabbedList(transzedenteWesen, "transzendenteWesen.txt");
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return transzedenteWesen.contains(token);
	}

	public static boolean isAppellativGenerelPersonTitle(String token) {
		if (appPersonenBezeichner == null) {
			appPersonenBezeichner = new HashSet<>();
			try {
				readUntabbedList(appPersonenBezeichner, "AppellativPersonenBezeichner.txt");
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return appPersonenBezeichner.contains(token);
	}

	public static boolean isAppellativMostGeneral(String token) {
		if (appGeneralBezeichner == null) {
			appGeneralBezeichner = new HashSet<>();
			try {
				readUntabbedList(appGeneralBezeichner, "AppellativGenerelleBezeichner.txt");
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return appGeneralBezeichner.contains(token);
	}
	
	public static boolean isRelationIndicator(String token) {
		if (relationIndicator == null) {
			relationIndicator= new HashSet<>();
			try {
				readUntabbedList(relationIndicator, "relationIndicator.txt");
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return relationIndicator.contains(token);
	}

	public static boolean isSpiritualtitel(String token) {
		if (geistTitel == null) {
			geistTitel = new HashSet<>();
			try {
				readUntabbedList(geistTitel, "geistlicheTitel.txt");
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return geistTitel.contains(token);
	}

	public static boolean isAnrede(String token) {
		if (anreden == null) {
			anreden = new HashSet<>();
			try {
				readUntabbedList(anreden, "anreden.txt");
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return anreden.contains(token);
	}

	public static boolean isPersonVerb(String token) {
		if (personVerbs == null) {
			personVerbs = new HashSet<>();
			try {
				readUntabbedList(personVerbs, "VerbPersonen.txt");
				// Both files go into one set, so a token listed in either counts. If the first
				// read fails, the second file is not read at all.
				readUntabbedList(personVerbs, "verbToSubstantivPerson.txt");
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return personVerbs.contains(token);
	}

	public static boolean isPersonAdjective(String token) {
		if (personADJ == null) {
			personADJ = new HashSet<>();
			try {
				readUntabbedList(personADJ, "ADJPerson.txt");
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return personADJ.contains(token);
	}

	public static boolean isMilitTitle(String token) {
		if (militTitle == null) {
			militTitle = new HashSet<>();
			try {
				readUntabbedList(militTitle, "militarTitel.txt");
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return militTitle.contains(token);
	}

	public static boolean isPersonengruppe(String token) {
		if (personenGruppe == null) {
			personenGruppe = new HashSet<>();
			try {
				readUntabbedList(personenGruppe, "Personengruppenbezeichner.txt");
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return personenGruppe.contains(token);
	}
	
	public static boolean isRelationWord(String token) {
		if (famRel == null) {
			famRel = new HashSet<>();
			try {
				readUntabbedList(famRel, "FamilyRelation.txt");
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return famRel.contains(token);
	}

	public static boolean isInFemaleNameList(String token) {
		return femaleNames.contains(token);
	}

	public static boolean isInTitleList(String token) {
		return titles.contains(token);

	}

	public static boolean isCommunicationVerb(String token) {
		return communicationVerbs.contains(token);

	}

	/**
	 * These getters return the stored set, list or string itself, or null for an unknown token.
	 * Callers need a null check, and changes they make to a returned set or list alter the cached
	 * data.
	 */
	public static Set<String> getGermanetCategories(String token) {
		return germanetWordSenses.get(token);
	}

	public static List<String> getSmorSplits(String token) {
		return smorSplits.get(token);
	}

	public static String getW2VCategories(String token) {
		return w2vClusterIds.get(token);
	}
	
	public static String getW2VPhraseCategory(String token) {
		return w2vPhraseIds.get(token);
	}

	public static Set<String> getDornseiffCategories(String candidate) {
		return dornseiffWordSenses.get(candidate);
	}

	public static boolean isInUnknownList(String candidate) {
		return unknownsSet.contains(candidate);
	}

	public static boolean isInBerufeList(String candidate) {
		return berufeSet.contains(candidate);
	}

	public static List<RFLexiconEntry> getRFLexikonEntry(String word) {

		// readRFLexicon assigns the map before reading, so after a failed read this test no longer
		// triggers and the map keeps whatever was filled. A word absent from the file returns
		// null.
		if (lexikonEntryMap == null) {
			try {
				readRFLexicon();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		return lexikonEntryMap.get(word);
	}

	private static void readRFLexicon() throws IOException {

		lexikonEntryMap = new HashMap<>();

		List<String> linesRfLEx = Files.readAllLines(
				readStringToFile("german-rft-tagger-lemma-lexicon.txt").toPath() );
		for (String line : linesRfLEx) {
			// Column 0 is the word key, and the whole line is handed to RFLexiconEntry. Entries
			// for a repeated word are kept in file order.
			String[] split = line.split("\t");
			if (lexikonEntryMap.containsKey(split[0])) {
				List<RFLexiconEntry> list = lexikonEntryMap.get(split[0]);
				list.add(new RFLexiconEntry(line));
			} else {
				List<RFLexiconEntry> entries = new ArrayList<>();
				entries.add(new RFLexiconEntry(line));
				lexikonEntryMap.put(split[0], entries);
			}
		}

	}
	
	/**
	 * Copies the named classpath resource into a file (a temporary one if it lies inside a jar)
	 * and returns the corresponding file object.
	 * @param tempName
	 * @return
	 */
	private static File readStringToFile(String tempName) {
		// Resolves the resource through the context class loader. A missing resource gives a null
		// URL, so res.toString() throws NullPointerException.
		File file = null;
		URL res = Thread.currentThread().getContextClassLoader().getResource(tempName);
		// A resource inside a jar has no filesystem path, so its bytes are copied into a temp
		// file. A non-jar URL is converted to a File directly.
		if (res.toString().startsWith("jar:"))
		{
			InputStream input = Thread.currentThread().getContextClassLoader()
					.getResourceAsStream(tempName);
			try {
				// The tempfile prefix keeps createTempFile's prefix at least three characters
				// long, even for short names, and each call creates a new file.
				file = File.createTempFile("tempfile" + tempName, ".tmp");
			} catch (IOException e) {
				e.printStackTrace();
			}
			OutputStream out = null;
			
			try {
				out = new FileOutputStream(file);
			} catch (FileNotFoundException e1) {
				e1.printStackTrace();
			}
			// Copies in 1024-byte chunks until read returns -1 at end of stream. An IOException is
			// printed, and the partly written file is still returned.
			byte[] bytes = new byte[1024];
			
			int read;
			try {
				while ((read = input.read(bytes)) != -1) {
					out.write(bytes, 0, read);
				}
				input.close();
				out.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			// The temp copy is removed when the JVM exits normally, so it lasts for the rest of
			// the run.
			file.deleteOnExit();
		}
		else
		{
			file = new File(URI.create(res.toString()));
		}
		// In the jar branch the temp file already exists after createTempFile, so this test
		// matters for the direct-file branch.
		if (file != null && !file.exists()) {
			throw new RuntimeException("Error: File " + file + " not found!");
		}
		
		return file;
	}

	/**
	 * Calls readModelToFile twice, printing the first result and returning the second. For a jar
	 * resource each call makes its own temp copy, so the printed path differs from the returned
	 * one.
	 */
	public static File getFileByName(String name) {
		File file = readModelToFile(name);
		System.out.println(file);
		return readModelToFile(name);
	}
	
	/**
	 * Public counterpart of readStringToFile with the same steps. It looks the name up through the
	 * context class loader and copies a jar resource to a temp file deleted at exit. Otherwise it
	 * builds a File directly, and it throws RuntimeException if that file does not exist.
	 */
	public static File readModelToFile(String tempName) 
	{
		File file = null;
		URL res = Thread.currentThread().getContextClassLoader().getResource(tempName);
		if (res.toString().startsWith("jar:"))
		{
			InputStream input = Thread.currentThread().getContextClassLoader()
					.getResourceAsStream(tempName);
			try {
				file = File.createTempFile("tempfile" + tempName, ".tmp");
			} catch (IOException e) {
				e.printStackTrace();
			}
			OutputStream out = null;
			
			try {
				out = new FileOutputStream(file);
			} catch (FileNotFoundException e1) {
				e1.printStackTrace();
			}
			byte[] bytes = new byte[1024];
			
			int read;
			try {
				while ((read = input.read(bytes)) != -1) {
					out.write(bytes, 0, read);
				}
				input.close();
				out.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			file.deleteOnExit();
		}
		else
		{
			file = new File(URI.create(res.toString()));
		}
		if (file != null && !file.exists()) {
			throw new RuntimeException("Error: File " + file + " not found!");
		}
		
		return file;
	}
}
