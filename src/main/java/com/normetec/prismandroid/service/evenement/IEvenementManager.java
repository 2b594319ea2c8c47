package com.normetec.prismandroid.service.evenement;

import java.util.List;

import com.normetec.prismandroid.model.Position;
import com.normetec.prismandroid.model.evenements.Evenement;

/**
 * Stockage des évènements sur l'appareil.
 * <p>
 * Filtres des listes : la catégorie choisit les évènements en cours ({@link #EN_COURS}), clos
 * ({@link #TERMINES}) ou tous ({@link #TOUS}) ; un filtre null laisse tout passer. Les autoroutes
 * filtrent l'axe, les départements le département de début, les codes de tronçons le code de
 * l'évènement, les origines son type, les types sa nature, les gravités son urgence, les status son
 * état et les catégories son module métier ; filtreNumero est un module métier (-1 : tous).
 */
public interface IEvenementManager {

	/**
	 * Values of the categorie parameter of listerEvenements.
	 */
	int TOUS = 0;
	int EN_COURS = 1;
	int TERMINES = 2;

	/**
	 * Enregistre l'évènement ; s'il vient de l'appareil (syncWeb faux), il part aussi au serveur.
	 */
	void sauvegarderEvenement(Evenement evt, boolean syncWeb);

	boolean supprimerEvenement(Evenement evt);

	void supprimerEvenementsNonLocalises();

	void supprimerEvenements();

	/**
	 * IdentificationControleur.initialiserEvenement pairs this with setting the last reception
	 * date to -1, so the next download starts over.
	 */
	void resetBD();

	List<EvenementAvecDistance> listerEvenements(Position position, int rayon);

	List<EvenementAvecDistance> listerEvenements(int categorie);

	List<EvenementAvecDistance> listerEvenements(Position position, int rayon, int filtreNumero, String[] filtreAutoroutes,
			String[] filtreDepartements, String[] filtreCodesTroncons, String[] filtreOrigines);

	/**
	 * @return vrai s'il y a, dans le rayon, des évènements en cours pas encore signalés ; ils sont
	 *         alors marqués lus.
	 */
	boolean nouveauEvenementsProches(Position position, int rayon, int filtreNumero, boolean filtreLocalise, boolean filtreTypApp);

	List<EvenementAvecDistance> listerEvenements(int categorie, String[] filtreTypesEvenements, String[] filtreGraviteEvenements,
			String[] filtreOrigines);

	List<EvenementAvecDistance> listerEvenements(int categorie, String[] filtreTypesEvenements, String[] filtreGraviteEvenements,
			String[] filtreOrigines, String[] filtreStatus);

	List<EvenementAvecDistance> listerEvenements(int categorie, Integer[] filtreCategories);

	List<EvenementAvecDistance> listerEvenements(Position position, int rayon, Integer[] filtreCategories);

	List<EvenementAvecDistance> listerEvenements(int categorie, String[] filtreTypesEvenements, String[] filtreGraviteEvenements,
			String[] filtreOrigines, Integer[] filtreCategories);

	List<EvenementAvecDistance> listerEvenements(int categorie, String[] filtreTypesEvenements, String[] filtreGraviteEvenements,
			String[] filtreOrigines, String[] filtreStatus, Integer[] filtreCategories);
}
