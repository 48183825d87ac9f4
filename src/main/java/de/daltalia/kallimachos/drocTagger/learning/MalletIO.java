package de.daltalia.kallimachos.drocTagger.learning;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.ObjectInputStream;

/**
 * Reads Mallet models (classifiers, CRFs) that were saved with Java serialization.
 */
public class MalletIO {

	public Object deserialize(File file) throws IOException {
		try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
			return in.readObject();
		} catch (ClassNotFoundException e) {
			// Wrapped so that callers treat a model with an unknown class like any other read
			// failure.
			throw new IOException("Unknown class in model " + file, e);
		}
	}
}
