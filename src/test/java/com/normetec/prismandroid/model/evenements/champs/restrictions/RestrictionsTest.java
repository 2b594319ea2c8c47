/*
 * Checks the field restrictions against sample values, each built from string key/value pairs.
 * Across the restriction kinds shown, "valeur" holds a comma-separated list that the value is
 * matched against, and "operateur" set to "different" turns an acceptance into a rejection and the
 * reverse.
 */
package com.normetec.prismandroid.model.evenements.champs.restrictions;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Test;

import com.normetec.prismandroid.model.ConstantesPrismCommun;
import com.normetec.prismandroid.model.evenements.Evenement;
import com.normetec.prismandroid.model.evenements.valeurchamps.ValeurChampCollectionChoixUnique;
import com.normetec.prismandroid.model.evenements.valeurchamps.ValeurChampLocalisation;
import com.normetec.prismandroid.model.evenements.valeurchamps.ValeurChampMultiCheckBox;
import com.normetec.prismandroid.model.evenements.valeurchamps.ValeurChampVehiculeEnCause;
import com.normetec.prismcentral.beans.Profil;

public class RestrictionsTest {

	/**
	 * Arguments alternate key, value, key, value; an odd count makes the last key read past the
	 * array and throw.
	 */
	private static RestrictionDefinition definition(String... clesValeurs) {
		RestrictionDefinition d = new RestrictionDefinition();
		for (int i = 0; i < clesValeurs.length; i += 2) {
			d.put(clesValeurs[i], clesValeurs[i + 1]);
		}
		return d;
	}

	@Test
	public void choixUniqueEgalOuDifferent() {
		ValeurChampCollectionChoixUnique gravite = new ValeurChampCollectionChoixUnique();
		gravite.setValeur("grave");
		assertTrue(new RestrictionChoixUnique(definition("nom", "gravite", "valeur", "leger,grave")).accept(gravite));
		assertFalse(new RestrictionChoixUnique(definition("nom", "gravite", "operateur", "different", "valeur", "leger,grave")).accept(gravite));
		// A single-choice field with no value set is rejected even when no field name is given.
		assertFalse(new RestrictionChoixUnique(definition("valeur", "grave")).accept(new ValeurChampCollectionChoixUnique()));
	}

	@Test
	public void casesACocherAuMoinsUneValeurCochee() {
		ValeurChampMultiCheckBox cochees = new ValeurChampMultiCheckBox();
		cochees.setValeursSelectionnee(Arrays.asList("b", "c"));
		// "b" is in both lists, so one common value is enough to accept; with "different" the same
		// overlap rejects, and a list sharing nothing ("x") accepts.
		assertTrue(new RestrictionMultiCheckBox(definition("valeur", "a,b")).accept(cochees));
		assertFalse(new RestrictionMultiCheckBox(definition("operateur", "different", "valeur", "a,b")).accept(cochees));
		assertTrue(new RestrictionMultiCheckBox(definition("operateur", "different", "valeur", "x")).accept(cochees));
	}

	@Test
	public void localisationParVoieAxeOuComplement() {
		ValeurChampLocalisation loc = new ValeurChampLocalisation();
		loc.setVoie("ROUTE");
		loc.setAxe("D12");
		loc.setComplementLocalisation("");
		// "parametre" chooses which part is compared: "liste-voies" matches the road type ROUTE,
		// and "axe" matches D12, which is absent from D1,D2.
		assertTrue(new RestrictionLocalisation(definition("parametre", "liste-voies", "valeur", "ROUTE,IC")).accept(loc));
		assertFalse(new RestrictionLocalisation(definition("parametre", "axe", "valeur", "D1,D2")).accept(loc));
		assertTrue(new RestrictionLocalisation(definition("parametre", "axe", "operateur", "different", "valeur", "D1")).accept(loc));
	}

	@Test
	public void vehiculesEnCauseComparesAuNombreDonne() {
		ValeurChampVehiculeEnCause vehicules = new ValeurChampVehiculeEnCause();
		vehicules.setPl(2);
		assertTrue(new RestrictionVehiculesEnCause(definition("vehicule", "pl", "valeur", "2")).accept(vehicules));
		// Only the heavy-vehicle count was set, so comparing the light-vehicle count with 1 fails.
		assertFalse(new RestrictionVehiculesEnCause(definition("vehicule", "vl", "valeur", "1")).accept(vehicules));
		assertFalse(new RestrictionVehiculesEnCause(definition("vehicule", "pl", "operateur", "different", "valeur", "2")).accept(vehicules));
	}

	@Test
	public void etatEvenementEtProfil() {
		Evenement evenement = new Evenement();
		RestrictionEtatEvenement creation = new RestrictionEtatEvenement(definition("valeur", "création", "affichage", "true"));
		// A new event counts as being created; once it has version 3 it no longer does, and
		// setting it inactive makes it match "cloture".
		assertTrue(creation.accept(evenement));
		assertTrue(creation.peutAfficherChamp());
		evenement.setNumVersion(3);
		assertFalse(creation.accept(evenement));
		evenement.setEtat(ConstantesPrismCommun.ETAT_INACTIF);
		assertTrue(new RestrictionEtatEvenement(definition("valeur", "cloture")).accept(evenement));

		Profil chef = new Profil();
		chef.setName("chef");
		RestrictionProfil profil = new RestrictionProfil(definition("valeur", "chef,admin"));
		// A profile is matched by its name against the list, and this restriction still allows the
		// field to be shown.
		assertTrue(profil.accept(chef));
		assertTrue(profil.peutAfficherChamp());
		assertFalse(new RestrictionProfil(definition("operateur", "different", "valeur", "chef")).accept(chef));
	}
}
