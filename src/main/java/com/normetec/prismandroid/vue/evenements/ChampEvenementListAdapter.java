/*
 * Builds one row per form field up front: the description drop list, the localisation component,
 * then each nature field. The rows are kept in three parallel lists indexed together. The rows
 * actually shown are a filtered copy rebuilt by refilter(), which every drop-list selection
 * triggers. It checks each field's restrictions against the event, the user profile and the
 * current values of other fields. getErreurs() reads only the components of shown rows, and
 * dispose() releases all components when the form ends.
 */
package com.normetec.prismandroid.vue.evenements;

import java.util.ArrayList;
import java.util.List;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.normetec.prismandroid.model.Position;
import com.normetec.prismandroid.model.evenements.Evenement;
import com.normetec.prismandroid.model.evenements.Nature;
import com.normetec.prismandroid.model.evenements.champs.Champ;
import com.normetec.prismandroid.model.evenements.champs.ChampDropListe;
import com.normetec.prismandroid.model.evenements.champs.ChampImages;
import com.normetec.prismandroid.model.evenements.champs.ChampMultiCheckBox;
import com.normetec.prismandroid.model.evenements.champs.restrictions.Restriction;
import com.normetec.prismandroid.model.evenements.champs.restrictions.RestrictionEtatEvenement;
import com.normetec.prismandroid.model.evenements.champs.restrictions.RestrictionProfil;
import com.normetec.prismandroid.model.evenements.valeurchamps.ValeurChamp;
import com.normetec.prismandroid.service.identification.IdentificationControleurFactory;
import com.normetec.prismandroid.vue.evenements.manager.ComposantImagesManager;
import com.normetec.prismandroid.vue.evenements.manager.ComposantLocalisationManager;
import com.normetec.prismandroid.vue.evenements.manager.ComposantManager;
import com.normetec.prismandroid.vue.evenements.manager.ComposantMultiCheckBoxManager;
import com.normetec.prismandroid.vue.util.MySpinnerAdapter;

/**
 * Lignes de la fiche d'un évènement : la description, la localisation, puis un composant par
 * champ de la nature. Un champ n'est montré que si ses restrictions l'acceptent ; refilter() les
 * réévalue après chaque saisie.
 */
public class ChampEvenementListAdapter extends BaseAdapter {

	private final Nature nature;
	private final Evenement evenement;
	/**
	 * champs, vues and composants are filled together by ajouter(), so index i refers to the same
	 * field in all three; composants holds null for drop-list rows.
	 */
	private final List<Champ> champs = new ArrayList<Champ>();
	private final List<View> vues = new ArrayList<View>();
	private final List<ComposantManager> composants = new ArrayList<ComposantManager>();
	/**
	 * Subset of vues in their original order; the ListView only ever sees this list.
	 */
	private final List<View> vuesVisibles = new ArrayList<View>();

	/**
	 * @param evenement l'évènement modifié, ou null pour une création.
	 */
	public ChampEvenementListAdapter(Activity activity, Nature nature, Evenement evenement, boolean lectureSeule, Position captureGps,
			int indexDescription) {
		this.nature = nature;
		this.evenement = evenement;
		// A description with no values gets no row at all.
		if (nature.getDescription() != null && !nature.getDescription().getValeurs().isEmpty()) {
			// An out-of-range index, such as the default -1, keeps the stored value; liste() then
			// selects it or falls back to the first value.
			if (indexDescription >= 0 && indexDescription < nature.getDescription().getValeurs().size()) {
				nature.getDescription().getValeurChamp().setValeur(nature.getDescription().getValeurs().get(indexDescription));
			}
			// No component is passed, so drop-list rows never report errors.
			ajouter(nature.getDescription(), liste(activity, nature.getDescription(), lectureSeule), null);
		}
		if (nature.getLocalisation() != null) {
			ComposantLocalisationManager localisation = new ComposantLocalisationManager(nature.getLocalisation(), activity, lectureSeule, this,
					captureGps != null, captureGps);
			ajouter(nature.getLocalisation(), localisation.getView(), localisation);
		}
		for (Champ champ : nature.getChamps()) {
			ComposantManager composant = null;
			if (champ instanceof ChampImages) {
				composant = new ComposantImagesManager((ChampImages) champ, activity, lectureSeule, this);
			} else if (champ instanceof ChampMultiCheckBox) {
				composant = new ComposantMultiCheckBoxManager((ChampMultiCheckBox) champ, activity, lectureSeule, this);
			}
			// Any field that is neither images nor multi-checkbox must be a ChampDropListe, or the
			// cast throws ClassCastException.
			ajouter(champ, composant != null ? composant.getView() : liste(activity, (ChampDropListe) champ, lectureSeule), composant);
		}
		// Fills vuesVisibles for the first time; until then getCount() is 0.
		refilter();
	}

	/**
	 * All rows are added here in display order, which keeps the indexes of the three lists
	 * aligned.
	 */
	private void ajouter(Champ champ, View vue, ComposantManager composant) {
		champs.add(champ);
		vues.add(vue);
		composants.add(composant);
	}

	/**
	 * @return la ligne d'un champ à choix unique : son libellé et sa liste.
	 */
	private View liste(Activity activity, final ChampDropListe champ, boolean lectureSeule) {
		LinearLayout ligne = new LinearLayout(activity);
		ligne.setOrientation(LinearLayout.VERTICAL);
		TextView titre = new TextView(activity);
		titre.setText(champ.getLibelle() != null ? champ.getLibelle() : champ.getNom());
		Spinner valeurs = new Spinner(activity);
		valeurs.setAdapter(new MySpinnerAdapter(activity, valeurs, champ.getValeurs()));
		// indexOf gives -1 when the stored value is not in the list. Math.max turns that into 0,
		// so the first value is both selected and written back; for example, a stored value
		// missing from [A, B] gives A. The list must not be empty, or get(0) throws.
		int choix = champ.getValeurs().indexOf(champ.getValeurChamp().getValeur());
		valeurs.setSelection(Math.max(choix, 0));
		champ.getValeurChamp().setValeur(champ.getValeurs().get(Math.max(choix, 0)));
		valeurs.setEnabled(!lectureSeule);
		valeurs.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// Storing the choice before refilter() lets value restrictions on other fields see
				// it, so picking a value can show or hide rows.
				champ.getValeurChamp().setValeur(champ.getValeurs().get(position));
				refilter();
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		ligne.addView(titre);
		ligne.addView(valeurs);
		return ligne;
	}

	/**
	 * @return la valeur du champ de la nature qui porte ce nom, ou null.
	 */
	private ValeurChamp valeur(String nomChamp) {
		// Searches every row, including description and localisation, and returns the first one
		// with that name; returns null if none matches.
		for (Champ champ : champs) {
			if (champ.getNom() != null && champ.getNom().equals(nomChamp)) {
				return champ.getValeurChamp();
			}
		}
		return null;
	}

	/**
	 * @return vrai si les restrictions du champ l'acceptent : une restriction d'état ou de profil
	 *         montre le champ quand elle accepte si son paramètre "affichage" est vrai, et quand
	 *         elle refuse sinon ; une restriction de valeur exige que la valeur du champ qu'elle
	 *         désigne soit acceptée.
	 */
	boolean estVisible(Champ champ) {
		// Restrictions combine with AND: the first one that fails hides the field, and a field
		// without restrictions is shown.
		for (Restriction restriction : champ.getRestrictions()) {
			boolean visible;
			if (restriction instanceof RestrictionEtatEvenement) {
				RestrictionEtatEvenement etat = (RestrictionEtatEvenement) restriction;
				// Example: a state restriction whose peutAfficherChamp() is false and which
				// accepts the event gives true == false, so the field is hidden.
				visible = etat.accept(evenement) == etat.peutAfficherChamp();
			} else if (restriction instanceof RestrictionProfil) {
				RestrictionProfil profil = (RestrictionProfil) restriction;
				// When getProfil() returns null, the field is hidden whatever the restriction
				// says.
				visible = IdentificationControleurFactory.getInstance().getProfil() != null
						&& profil.accept(IdentificationControleurFactory.getInstance().getProfil()) == profil.peutAfficherChamp();
			} else {
				// A value restriction that names a field absent from this form hides the field.
				ValeurChamp valeur = valeur(restriction.getNomChamp());
				visible = valeur != null && restriction.accept(valeur);
			}
			if (!visible) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Réévalue les champs montrés.
	 */
	public void refilter() {
		// Rebuilt from scratch in row order, so rows that reappear keep their original relative
		// position.
		vuesVisibles.clear();
		for (int i = 0; i < champs.size(); i++) {
			if (estVisible(champs.get(i))) {
				vuesVisibles.add(vues.get(i));
			}
		}
		// Makes the ListView re-read getCount() and getView().
		notifyDataSetChanged();
	}

	/**
	 * @return les erreurs des champs montrés (champ obligatoire vide, localisation incomplète).
	 */
	public List<String> getErreurs() {
		List<String> erreurs = new ArrayList<String>();
		for (int i = 0; i < champs.size(); i++) {
			ComposantManager composant = composants.get(i);
			// Hidden rows are skipped, so a required field hidden by its restrictions cannot block
			// saving.
			if (composant != null && vuesVisibles.contains(vues.get(i)) && composant.getErreur() != null) {
				erreurs.add(composant.getErreur());
			}
		}
		return erreurs;
	}

	/**
	 * Libère les composants (écoute du GPS).
	 */
	public void dispose() {
		// Releases every component, shown or hidden; CreerEvenementActivity calls this from
		// onDestroy().
		for (ComposantManager composant : composants) {
			if (composant != null) {
				composant.dispose();
			}
		}
	}

	public Nature getNature() {
		return nature;
	}

	@Override
	public int getCount() {
		return vuesVisibles.size();
	}

	@Override
	public Object getItem(int position) {
		return vuesVisibles.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// convertView is ignored because each row is a fixed view owned by its field. Reusing it
		// for another position would show another field's widgets and state.
		return vuesVisibles.get(position);
	}
}
