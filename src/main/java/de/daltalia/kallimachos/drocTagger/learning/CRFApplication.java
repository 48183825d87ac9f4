package de.daltalia.kallimachos.drocTagger.learning;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import cc.mallet.fst.CRF;
import cc.mallet.pipe.Pipe;
import cc.mallet.pipe.iterator.LineGroupIterator;
import cc.mallet.types.InstanceList;
import cc.mallet.types.Sequence;

/**
 * Labels the tokens of a features file (a token a line, its features separated by spaces, a blank
 * line after each sentence) with a CRF saved by Mallet's SimpleTagger.
 */
public class CRFApplication {

	/**
	 * Returns one label per token line, in the order of the lines.
	 */
	public static String[] apply(File features, File model) throws IOException {
		// The cast fails unless the file holds a serialized CRF.
		CRF crf = (CRF) new MalletIO().deserialize(model);
		Pipe pipe = crf.getInputPipe();
		// The lines carry features only. With target processing on, the pipe would take each
		// line's last column as the label.
		pipe.setTargetProcessing(false);
		InstanceList sentences = new InstanceList(pipe);
		try (FileReader reader = new FileReader(features)) {
			// Blank or whitespace-only lines end a sentence. true keeps these boundary lines out
			// of the groups.
			sentences.addThruPipe(new LineGroupIterator(reader, Pattern.compile("^\\s*$"), true));
		}
		List<String> labels = new ArrayList<>();
		for (int i = 0; i < sentences.size(); i++) {
			// Sentences and tokens keep their input order, so the labels line up with the token
			// lines.
			Sequence<?> output = crf.transduce((Sequence<?>) sentences.get(i).getData());
			for (int j = 0; j < output.size(); j++) {
				labels.add(output.get(j).toString());
			}
		}
		return labels.toArray(new String[0]);
	}
}
