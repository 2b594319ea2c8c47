package gls.outils.ui.carto;

import gls.geometry.GeoPoint;
import gls.localisation.Localisation;
import gls.localisation.LocalisationInfo;
import gls.localisation.alertc.LocalisantAlertc;
import gls.localisation.pr.LocalisantPr;
import gls.outils.GLS;
import gls.outils.OutilsCartoJ;
import gls.outils.fichier.FichierCONFIG;

import java.awt.event.MouseEvent;
import java.util.Vector;

import org.apache.log4j.Logger;

/**
 * Classe complétant la classe carto avec les méthodes propres à la localisation
 */
public abstract class CartoLocalisation extends Carto implements
		ConstantesCartoLocalisation {
	/**
	 * Shared by every instance; errors from the "tmp" layer and from clicks are logged here rather
	 * than thrown.
	 */
	private static final Logger LOG = Logger.getLogger(CartoLocalisation.class);

	/**
	 * Null until a localisation is created, clicked or set; getLocalisationCourante() without
	 * arguments throws while it is null.
	 */
	protected Localisation localisationCourante;

	/**
	 * Constructeur
	 * 
	 * @param cheminParametres
	 *            le chemin du dossier parametres
	 * @param nomCarto
	 *            le nom de la carto
	 * @throws Exception
	 */
	public CartoLocalisation(String cheminParametres, String nomCarto)
			throws Exception {
		super(cheminParametres, nomCarto);
	}

	@Override
	protected void initialisation() throws Exception {
		// The base initialisation runs first, so getConfig(), carte and the carto paths are ready
		// before the localisation data is loaded from them.
		super.initialisation();
		initialisationLocalisationInfo();
	}

	public Localisation getLocalisationCourante() throws Exception
	{
		return getLocalisationCourante(false);
	}
	/**
	 * Renvoie la localisation courante
	 * 
	 * @return la localisation courante
	 */
	public Localisation getLocalisationCourante(boolean creer)throws Exception {
		if (localisationCourante != null) {
			return localisationCourante;
		} else {
			if (!creer)
				throw new Exception("ERREUR LA LOCATION EST NULLE");

			localisationCourante = null;
			localisationCourante = getNouvelleLocalisation();
			return localisationCourante;
		}
	}

	/**
	 * Active le sens a double sens si la localisation courante n'est pas nulle
	 * 
	 * @param doubleSens
	 *            vrai si le sens est à double sens faux autrement
	 * @throws Exception
	 *             si la localisation courante est nulle
	 */
	public void activerDoubleSens(boolean doubleSens) throws Exception {
		// Throws if there is no current localisation. Changing the direction alone does not move
		// it, so it is relocalised and then reported through localisationAt.
		getLocalisationCourante().getSens().setDoubleSens(doubleSens);
		getLocalisationCourante().relocaliser();
		localisationAt(localisationCourante);
	}

	/**
	 * Toggles the event direction: a direction of 1 becomes 2, and any other value becomes 1.
	 * Assumes a current localisation exists.
	 */
	public void changerSens() throws Exception {
		if (localisationCourante.getSens().getSensEvenement() == 1)
			localisationCourante.getSens().verifier(2);
		else
			localisationCourante.getSens().verifier(1);

		localisationCourante.relocaliser();
		localisationAt(localisationCourante);
		dessinerLocalisation(localisationCourante);
	}

	public void localisationPR(String prDebut, String prFin, String axe)
			throws Exception {
		localisationPR(new LocalisantPr(prDebut), new LocalisantPr(prFin), axe);
	}

	/**
	 * Réalise une localisation pr à partir d'un debut et d'une fin
	 * 
	 * @param prDebut
	 *            le debut
	 * @param prFin
	 *            la fin
	 * @param axe
	 *            l'axe
	 * @throws Exception
	 *             si une erreur survient
	 */
	public void localisationPR(LocalisantPr prDebut, LocalisantPr prFin,
			String axe) throws Exception {
		// Creates the current localisation on first use, so a PR search works even before any
		// click on the map.
		getLocalisationCourante(true).relocaliser(prDebut, prFin, axe, true);
		localisationAt(localisationCourante);
		dessinerLocalisation(localisationCourante);
	}

	public void localisationAlertc(String nomRoute1, String numero1,
			String nomRoute2, String numero2, String axe) throws Exception {
		localisationAlertc(new LocalisantAlertc(nomRoute1, numero1),
				new LocalisantAlertc(nomRoute2, numero2), axe);
	}

	/**
	 * Réalise une localisation par un numéro ou un nom de route
	 * 
	 * @param debut
	 *            le debut
	 * @param fin
	 *            la fin
	 * @param axe
	 *            l'axe
	 * @throws Exception
	 *             soulève une exception si une erreur survient
	 */
	public void localisationAlertc(LocalisantAlertc debut, LocalisantAlertc fin,
			String axe) throws Exception {
		// Passes -1.0 as the third argument of relocaliser; every Alert-C search goes through with
		// that fixed value.
		getLocalisationCourante(true).relocaliser(debut, fin, -1.0, axe);
		localisationAt(localisationCourante);
		dessinerLocalisation(localisationCourante);
	}

	protected void chargerThemeTmp() {
		try {
			OutilsCartoJ.ajoutTheme(fichierProjet, "tmp");
			// Assumes ajoutTheme appends the layer as the last theme, so its index is the theme
			// count minus one.
			couchesPonctuelles.put(fichierProjet.getNbdon() - 1, "tmp");
		} catch (Exception e) {
			LOG.error(e.getMessage(), e);
		}
	}

	@Override
	protected void chargerCouches() {
		// The "tmp" theme is added before the base layers are loaded.
		chargerThemeTmp();
		super.chargerCouches();
	}

	protected void initialisationLocalisationInfo() {
		LocalisationInfo.initialiser(getConfig(), this.carte);
		// The Alert-C file is looked up as the carto config path followed by nomCarto and
		// ".alertc", with no separator added.
		LocalisationInfo.initialiserAlertc(this.cheminConfigCarto.concat(
				this.nomCarto).concat(".alertc"));
	}

	/**
	 * Réalise une localisation à partir d'un point sur la carte
	 * 
	 * @param localisationPoint
	 *            le point
	 */
	protected void clicLocalisation(GeoPoint localisationPoint) {
		try {

			// On failure the current localisation is cleared rather than kept stale, and the
			// subclass is told through erreurLocalisation.
			localisationCourante = getLocalisationAtPoint(localisationPoint);
			localisationAt(localisationCourante);
			dessinerLocalisation(localisationCourante);
		} catch (Exception e) {

			LOG.error("ERREUR CARTO_LOCALISATION #", e);
			localisationCourante = null;
			erreurLocalisation(e);
		}
	}

	/**
	 * Affiche une localisation sur la carte
	 * 
	 * @param localisation
	 *            la localisation
	 */
	public void dessinerLocalisation(Localisation localisation) {
		try {
			// The "tmp" layer only ever holds the last drawn localisation: it is emptied before
			// the new points are added.
			OutilsCartoJ.supprimerEntitesCouche(carte, "tmp");
			OutilsCartoJ.ajoutObjetCouche(carte.getCouche("tmp"),
					new String[] { "null" }, localisation.getPoints());
			carte.dessineCarte();
		} catch (Exception e) {
			LOG.error("", e);
		}
	}

	public void activerOutilLocalisation(boolean activation) throws Exception {
		activerOutil("localiser", activation);
	}

	@Override
	protected void clic(MouseEvent e) {
		GeoPoint point = getPoint(e);
		// With the "localiser" tool a left click sets a new localisation and a right click
		// measures a distance from the current one. Other tools go to the base handlers.
		if (outilCourant.equals("localiser")) {
			clicLocalisation(point);
		} else {
			clic(point, outilCourant);
		}
	}

	@Override
	protected void clicDroit(MouseEvent e) {
		GeoPoint point = getPoint(e);
		if (outilCourant.equals("localiser")) {
			clicDistance(point);
		} else {
			clicDroit(point, outilCourant);
		}
	}

	/**
	 * Réalise la localisation d'un point à partir de la localisation courante
	 * et d'un point
	 * 
	 * @param localisationPoint
	 *            le geopoint
	 */
	public void clicDistance(GeoPoint localisationPoint) {
		// Does nothing until a positioned localisation exists. It only relocalises and redraws
		// when distanceAtPoint returns true.
		if (localisationCourante != null && localisationCourante.estPositionnee()) {
			try {
				if (localisationCourante.distanceAtPoint(localisationPoint)) {
					localisationCourante.relocaliser();
					localisationAt(localisationCourante);
					dessinerLocalisation(localisationCourante);
				}
			} catch (Exception e) {
				LOG.error(e.getMessage(), e);
			}
		}
	}

	protected void clicDroit(GeoPoint localisationPoint) {

	}

	@Override
	protected String[] genererMesOutils() {
		return GLS.concat(OUTILS_DEFAUT, OUTILS_LOCALISATION);
	}

	protected abstract FichierCONFIG getConfig();

	public abstract void localisationAt(Localisation localisation);

	public abstract void erreurLocalisation(Exception e);

	/**
	 * Subclasses can override this to choose the flags used for every new localisation, whether
	 * from a click or a search.
	 */
	protected Localisation getNouvelleLocalisation() {
		return new Localisation(true, true, true, false);
	}

	/**
	 * Récurpère une localisation en un point
	 * 
	 * @param localisationPoint
	 *            le point
	 * @return la localisation au point
	 * @throws Exception
	 */
	public Localisation getLocalisationAtPoint(GeoPoint localisationPoint)
			throws Exception {
		Localisation loc = getNouvelleLocalisation();
		loc.initialiser(localisationPoint);
		loc.relocaliser();
		// A localisation that could not be positioned is rejected here, so callers never get one
		// that is not positioned.
		if (!loc.estPositionnee()) {
			throw new Exception("LA LOCALISATION NE S'EST PAS PASSEE CORRECTEMENT");
		}
		return loc;
	}

	public String[] getListeCommune() {
		String[] liste = LocalisationInfo.getListeNomsCommunes();
		for (int i = 0; i < liste.length; i++) {
			// A commune name with a department is shown as its name followed by its first two
			// characters in brackets, for example "75PARIS" becomes "PARIS (75)". The array from
			// LocalisationInfo is changed in place.
			if (LocalisationInfo.estCommuneAvecDepartement(liste[i]))
				liste[i] = liste[i].substring(2) + " (" + liste[i].substring(0, 2)
						+ ")";
		}
		return liste;
	}

	public Vector getListeAxe() {
		Vector<String> l = LocalisationInfo.getListeRoutes();
		return LocalisationInfo.sortRD(l);
	}

	public Double[] getCommuneBounds(String commune) {
		return LocalisationInfo.getCommuneBounds(commune);
	}

	public Vector getListePR(String axe) {
		return LocalisationInfo.getListePr(axe);
	}

	public Double[] getAdresseBounds(String commune, String adresse) {
		return LocalisationInfo.getAdresseBounds(commune, adresse);
	}

	/**
	 * Renvoie les extremes du point courant à partir d'un nom de commune, d'un
	 * nom d'adresse et d'un numero
	 * 
	 * @param commune
	 *            le nom de la commune
	 * @param adresse
	 *            le nom d'adresse
	 * @param numero
	 *            le numero
	 * @return les extremes
	 */
	public Double[] getBoundsNumero(String commune, String adresse,
			String numero) {
		return LocalisationInfo.getNumeroBounds(commune, adresse, numero);
	}

	/**
	 * Renvoie la liste des numeros pour un nom de commune et une adresse
	 * 
	 * @param commune
	 *            le nom de la commune
	 * @param adresse
	 *            le nom d'adresse
	 * @return la liste des numeros
	 */
	public Vector<String> getListeNumero(String commune, String adresse) {
		return LocalisationInfo.getListeNumero(commune, adresse);
	}

	/**
	 * Renvoie la liste des adresses pour un nom de commune
	 * 
	 * @param commune
	 *            le nom de la commune
	 * @return la liste des adresses
	 */
	public Vector<String> getListeAdresse(String commune) {
		return LocalisationInfo.getListeAdresse(commune);
	}

	/**
	 * Renvoie les extremes du point courant à partir d'un nom d'axe et d'un
	 * point de repere
	 * 
	 * @param axe
	 *            le nom de l'axe
	 * @param pr
	 *            le nom du point de repere
	 * @return les extremes
	 */
	public Double[] getPrBounds(String axe, String pr) {
		return LocalisationInfo.getPrBounds(axe, pr);
	}

	public void setLocalisationCourante(Localisation localisationCourante) {
		this.localisationCourante = localisationCourante;
	}
}
