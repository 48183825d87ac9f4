package de.daltalia.kallimachos.drocTagger.learning;

import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.file.Files;

import cc.mallet.classify.MaxEnt;
import cc.mallet.types.Instance;

/**
 * Labels the tokens of a features file (a token a line, its features separated by spaces, in the
 * default charset that DROCTagger writes it in) with a MaxEnt classifier, e.g. one made by
 * Mallet's Csv2Vectors and Vectors2Classify.
 */
public class MaxEntClassifierApplication {

	/**
	 * Returns the best label of each non-blank line, in the order of the lines.
	 */
	public static String[] apply(File features, MaxEnt classifier) throws IOException {
		// Blank lines are skipped, so there is one label per token line. Each line is trimmed and
		// given no target, so every column is read as a feature.
		return Files.readAllLines(features.toPath(), Charset.defaultCharset()).stream().filter(line -> !line.isBlank())
				.map(line -> classifier.getInstancePipe().instanceFrom(new Instance(line.trim(), null, null, null)))
				.map(instance -> classifier.classify(instance).getLabeling().getBestLabel().toString())
				.toArray(String[]::new);
	}
}
