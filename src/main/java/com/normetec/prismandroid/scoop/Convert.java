package com.normetec.prismandroid.scoop;

import java.util.ArrayList;
import java.util.Map;

import com.neogls.scooptablette.beans.DayBookElement;
import com.neogls.scooptablette.beans.ScoopCircuit;
import com.neogls.scooptablette.beans.ScoopEvent;
import com.neogls.scooptablette.beans.ScoopUser;
import com.neogls.scooptablette.beans.ScoopVehicle;
import com.normetec.prismandroid.model.Circuit;
import com.normetec.prismandroid.model.ConstantesPrismCommun;
import com.normetec.prismandroid.model.ModuleMetier;
import com.normetec.prismandroid.model.Utilisateur;
import com.normetec.prismandroid.model.Vehicule;
import com.normetec.prismandroid.model.echanges.MainCouranteReponse;
import com.normetec.prismandroid.model.evenements.Evenement;
import com.normetec.prismandroid.model.evenements.valeurchamps.ValeurChampLocalisation;
import com.normetec.prismandroid.service.identification.IdentificationControleurFactory;

/**
 * Conversions entre les éléments de la tablette Scoop et ceux de l'application, d'après les
 * correspondances de la configuration. Chaque conversion vers l'application renvoie null sans
 * correspondance.
 */
public class Convert implements ConstantesPrismCommun {

	/**
	 * @return le module métier de l'activité Scoop ("scoop.mm" : activité:code) ; avant
	 *         l'identification, un module qui ne porte que son code.
	 */
	public static ModuleMetier fromScoop(int activiteScoop) {
		// An activity with no mapping gives a null code.
		String code = ScoopUtils.getCorrespondances(PARAMETRE_SCOOP_MODULE_METIER).get(String.valueOf(activiteScoop));
		for (ModuleMetier mm : IdentificationControleurFactory.getInstance().getModulesMetier()) {
			// Compared as strings. Mapping "12" matches a module whose code is 12, but "012"
			// matches nothing.
			if (String.valueOf(mm.getCode()).equals(code)) {
				return mm;
			}
		}
		// Null when unmapped, or when modules are loaded and none matched. An empty list means
		// identification has not happened yet, so a code-only module is built.
		if (code == null || !IdentificationControleurFactory.getInstance().getModulesMetier().isEmpty()) {
			return null;
		}
		ModuleMetier module = new ModuleMetier();
		// A non-numeric mapping value throws NumberFormatException.
		module.setCode(Integer.parseInt(code));
		return module;
	}

	public static Utilisateur fromScoop(ScoopUser utilisateur) {
		return utilisateur == null ? null
				: ScoopUtils.instanceOf().utilisateurDeLogin(ScoopUtils.getCorrespondances(PARAMETRE_SCOOP_UTILISATEUR).get(String.valueOf(utilisateur.getId())));
	}

	public static Vehicule fromScoop(ScoopVehicle vehicule) {
		return vehicule == null ? null
				: ScoopUtils.instanceOf().vehiculeDeCode(ScoopUtils.getCorrespondances(PARAMETRE_SCOOP_VEHICULE).get(String.valueOf(vehicule.getId())));
	}

	/**
	 * @return le circuit du circuit Scoop ("scoop.circuits" : id Scoop:id) ; avant
	 *         l'identification, un circuit qui ne porte que son id.
	 */
	public static Circuit fromScoop(ScoopCircuit circuit) {
		String id = circuit == null ? null : ScoopUtils.getCorrespondances(PARAMETRE_SCOOP_CIRCUIT).get(String.valueOf(circuit.getId()));
		// Once circuits are loaded, the mapped id is looked up. Before that, an empty list means a
		// bare circuit carrying only the id is returned.
		if (id == null || !IdentificationControleurFactory.getInstance().getCircuits().isEmpty()) {
			return id == null ? null : ScoopUtils.instanceOf().circuitDId(id);
		}
		Circuit parId = new Circuit();
		parId.setId(id);
		return parId;
	}

	/**
	 * @return l'évènement pour la tablette : sa référence, son type Scoop ("scoop.events" :
	 *         nature:type), son libellé et son premier point.
	 */
	public static ScoopEvent toScoopMetierEvent(Evenement evenement) {
		Map<String, String> types = ScoopUtils.getCorrespondances(PARAMETRE_SCOOP_EVENT);
		// The event and its nature value must not be null.
		String code = evenement.getValeurNature().getCode();
		ScoopEvent scoop = new ScoopEvent();
		// This reference is the id later passed to removeMetierEvents.
		scoop.setTabletId(evenement.getIdReference());
		// Falls back to the nature code itself. With mapping "ACC:3", nature ACC is sent as type
		// "3"; an unmapped nature X is sent as "X".
		scoop.setEventType(types.containsKey(code) ? types.get(code) : code);
		scoop.setLibelle(code);
		scoop.setTermination(evenement.isTermine());
		ValeurChampLocalisation loc = evenement.getValeurNature().getLocalisation();
		// Only the first point is sent. y must hold at least one entry whenever x does. Without a
		// point, latitude and longitude stay at ScoopEvent's defaults.
		if (loc != null && loc.getX() != null && loc.getX().length > 0) {
			scoop.setLon(loc.getX()[0]);
			scoop.setLat(loc.getY()[0]);
		}
		return scoop;
	}

	/**
	 * @return les lignes de la main courante pour la tablette (aucune sans réponse).
	 */
	public static ArrayList<DayBookElement> convertMainCouranteRepsone(MainCouranteReponse reponse) {
		// Never returns null; a null reply gives an empty list.
		ArrayList<DayBookElement> lignes = new ArrayList<DayBookElement>();
		if (reponse != null) {
			for (MainCouranteReponse.EntreeDeMainCourante entree : reponse.getValeurs()) {
				lignes.add(new DayBookElement(entree.date, entree.valeur));
			}
		}
		return lignes;
	}
}
