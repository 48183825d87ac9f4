/*
 * Checks that the service lookup yields the DROCTagger class. It then tags the sample XMI with a
 * freshly trained CRF and compares the printed output against four expected tab-separated entity
 * lines.
 */
package de.daltalia.kallimachos.drocTagger.service;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import de.daltalia.kallimachos.drocTagger.TestDocuments;
import de.daltalia.kallimachos.drocTagger.engines.DROCTagger;

public class DROCTaggerServiceTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void serviceGivesTheEngineThatTagsTheSample() throws Exception {
		assertEquals(DROCTagger.class, DROCTaggerExample.findEngine("DROCTagger"));
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		DROCTaggerExample.tag(TestDocuments.trainCRF(folder.getRoot()).getPath(), "CONDITIONAL_RANDOM_FIELD",
				new String[] { "src/test/resources/sample.xmi" }, new PrintStream(out, true, "UTF-8"));
		// Offsets are character positions in the sample's text; the same word appears twice with
		// different offsets, and each line ends with "\n" from println.
		assertEquals("0\t15\tCore\tFrau von Briest\n21\t25\tCore\tEffi\n32\t37\tAppTdfW\tBaron\n51\t55\tCore\tEffi\n",
				out.toString("UTF-8"));
	}
}
