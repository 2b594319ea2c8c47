/*
 * Returns a visit report as raw PDF bytes. The array is stored and returned by reference, without
 * copying, and is null until set.
 */
package com.normetec.prismandroid.model.echanges;

/**
 * Rapport de visite au format PDF.
 */
public class RapportVisiteReponse extends PrismReponse {

	private static final long serialVersionUID = 697787192660234837L;

	private byte[] pdf;

	public byte[] getPdf() {
		return pdf;
	}

	public void setPdf(byte[] pdf) {
		this.pdf = pdf;
	}
}
