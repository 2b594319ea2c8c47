package com.normetec.prismandroid.scoop;

/**
 * Échec d'une correspondance ou d'une action entre Scoop et l'application.
 */
public class ScoopException extends Exception {

	/**
	 * Fixed so that serialized instances stay readable while the fields stay compatible.
	 */
	private static final long serialVersionUID = -2561038974321105837L;

	/**
	 * Nature de l'échec.
	 */
	public enum ScoopError {
		/** Aucune correspondance dans la configuration pour cet élément Scoop. */
		aucuneCorrespondance,
		/** La correspondance désigne un élément que l'application ne connaît pas. */
		elementPrismInconnu,
		/**
		 * No stored event has the requested reference, so its form cannot open.
		 */
		ouvertureFicheEvenementImpossible,
		/**
		 * The Scoop type maps to no nature, or to an unknown nature code.
		 */
		creationEvenementImpossible
	}

	private final ScoopError scoopError;

	public ScoopException(ScoopError scoopError, String message) {
		super(message);
		this.scoopError = scoopError;
	}

	public ScoopError getScoopError() {
		return scoopError;
	}
}
