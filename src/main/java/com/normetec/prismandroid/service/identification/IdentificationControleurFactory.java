/*
 * Holds the single IdentificationControleur, built when the class loads, so every caller shares
 * one identification state.
 */
package com.normetec.prismandroid.service.identification;

/**
 * Accès à l'identification en cours.
 */
public class IdentificationControleurFactory {

	private static final IdentificationControleur INSTANCE = new IdentificationControleur();

	public static IdentificationControleur getInstance() {
		return INSTANCE;
	}
}
