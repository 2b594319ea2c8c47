package com.normetec.prismandroid.service.thermosonde;

/**
 * Alerte de la thermosonde : son texte et sa date.
 */
public class MessageAlerte {

	private final String texte;
	private final long date;

	/**
	 * date is epoch milliseconds. ThermosondeAlerteFactory compares it with the current time.
	 */
	public MessageAlerte(String texte, long date) {
		this.texte = texte;
		this.date = date;
	}

	public String getTexte() {
		return texte;
	}

	public long getDate() {
		return date;
	}
}
