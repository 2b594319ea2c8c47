package com.normetec.deepcopyutil;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Flux de sortie en mémoire, non synchronisé, dont on relit le contenu sans le recopier.
 */
public class FastByteArrayOutputStream extends OutputStream {

	private byte[] buf;
	private int size = 0;

	public FastByteArrayOutputStream(int initialSize) {
		// At least one byte, so a zero or negative size never reaches the array constructor.
		buf = new byte[Math.max(initialSize, 1)];
	}

	private void verifierCapacite(int taille) {
		if (taille > buf.length) {
			// The size doubles, or grows to the requested size if that is larger. With 4096 bytes
			// held and a 10000-byte write, the new size is max(8192, 14096) = 14096.
			byte[] nouveau = new byte[Math.max(buf.length << 1, taille)];
			System.arraycopy(buf, 0, nouveau, 0, size);
			buf = nouveau;
		}
	}

	@Override
	public void write(byte[] b, int off, int len) {
		verifierCapacite(size + len);
		System.arraycopy(b, off, buf, size, len);
		size += len;
	}

	@Override
	public void write(int b) {
		verifierCapacite(size + 1);
		buf[size++] = (byte) b;
	}

	/**
	 * @return un flux qui lit les octets écrits jusqu'ici, sans les copier.
	 */
	public InputStream getInputStream() {
		// The stream reads straight from buf up to the current size. Later writes go after that
		// point, so this stream never sees them.
		return new ByteArrayInputStream(buf, 0, size);
	}
}
