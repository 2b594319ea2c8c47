/*
 * Parses a dotted version string into an array of integers and orders two versions number by
 * number. A missing trailing number counts as zero, so "2.14" equals "2.14.0". toString rebuilds
 * the dotted form from the parsed numbers only, so "2.14.3-beta" prints as "2.14.3".
 */
package com.normetec.prismandroid.model;

import java.io.Serializable;

/**
 * Numéro de version de l'application ("2.14.3"), comparable numéro par numéro.
 */
public class Version implements Comparable<Version>, Serializable {

	private static final long serialVersionUID = 2749406893716357011L;

	private final int[] numeros;

	public Version(String version) {
		String[] parties = version.trim().split("\\.");
		numeros = new int[parties.length];
		for (int i = 0; i < parties.length; i++) {
			// Keeps only the leading digits of each part, so "3b" gives "3" and "rc1" gives "",
			// which the next line turns into 0. A digit run too large for an int makes parseInt
			// throw NumberFormatException.
			String chiffres = parties[i].replaceAll("[^0-9].*", "");
			numeros[i] = chiffres.isEmpty() ? 0 : Integer.parseInt(chiffres);
		}
	}

	@Override
	public int compareTo(Version autre) {
		// Walks up to the length of the longer array and returns at the first difference. For
		// example, 2.14.3 against 2.9 stops at index 1, where 14 > 9, and returns 1.
		for (int i = 0; i < Math.max(numeros.length, autre.numeros.length); i++) {
			int a = i < numeros.length ? numeros[i] : 0;
			int b = i < autre.numeros.length ? autre.numeros[i] : 0;
			if (a != b) {
				return a < b ? -1 : 1;
			}
		}
		return 0;
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		for (int numero : numeros) {
			sb.append(sb.length() > 0 ? "." : "").append(numero);
		}
		return sb.toString();
	}
}
