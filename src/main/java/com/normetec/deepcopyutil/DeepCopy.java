/*
 * Makes a deep copy by serializing the object graph into an in-memory buffer and deserializing it
 * back, so every reachable object is rebuilt.
 */
package com.normetec.deepcopyutil;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * Copie profonde d'un graphe d'objets sérialisables, par sérialisation puis désérialisation.
 */
public class DeepCopy {

	@SuppressWarnings("unchecked")
	public static <T extends Serializable> T copy(T orig) {
		try {
			FastByteArrayOutputStream fbos = new FastByteArrayOutputStream(4096);
			ObjectOutputStream out = new ObjectOutputStream(fbos);
			out.writeObject(orig);
			out.close();
			ObjectInputStream in = new ObjectInputStream(fbos.getInputStream());
			return (T) in.readObject();
		} catch (IOException | ClassNotFoundException e) {
			// Any I/O or class-loading failure, such as a non-serializable object in the graph,
			// becomes an unchecked IllegalStateException.
			throw new IllegalStateException("Copie impossible de " + orig, e);
		}
	}
}
