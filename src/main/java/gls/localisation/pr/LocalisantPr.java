package gls.localisation.pr;

/**
 * Localisant PR : numéro de PR, distance en mètres depuis ce PR et, facultatif, département. Forme
 * texte "(dd)pr+distance", "pr+distance" ou "pr".
 */
public class LocalisantPr {

	/**
	 * -1 means no department, so aDepartement cannot tell it apart from a real department -1.
	 */
	private int departement = -1;
	private int pr = -1;
	private int distancePr;

	public LocalisantPr(int departement, int pr, int distancePr) {
		this.departement = departement;
		this.pr = pr;
		this.distancePr = distancePr;
	}

	/**
	 * @throws NumberFormatException si le texte n'est pas un localisant PR.
	 */
	public LocalisantPr(String texte) {
		String s = texte.trim();
		if (s.startsWith("(")) {
			// Example: "(13)12+350" gives department 13, PR 12 and distance 350.
			departement = Integer.parseInt(s.substring(1, s.indexOf(')')).trim());
			s = s.substring(s.indexOf(')') + 1).trim();
		}
		int plus = s.indexOf('+');
		pr = Integer.parseInt((plus < 0 ? s : s.substring(0, plus)).trim());
		// Without '+', the distance is 0, so "12" reads as 12+0.
		distancePr = plus < 0 ? 0 : Integer.parseInt(s.substring(plus + 1).trim());
	}

	public boolean aDepartement() {
		return departement != -1;
	}

	public int getDepartement() {
		return departement;
	}

	public int getPr() {
		return pr;
	}

	public int getDistancePr() {
		return distancePr;
	}

	@Override
	public String toString() {
		// The distance is always written, so "12" comes back as "12+0".
		return (aDepartement() ? "(" + departement + ")" : "") + pr + "+" + distancePr;
	}
}
