/*
 * Replaces the spinner's own dropdown, when search is on, with a dialog holding a text field above
 * a list of the item labels. Typing narrows the list to the labels that contain the text, ignoring
 * case. Touching a label selects the matching item in the spinner and closes the dialog.
 */
package com.normetec.prismandroid.vue.util;

import java.util.ArrayList;
import java.util.List;

import android.app.AlertDialog;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;

/**
 * Liste déroulante dont le choix peut, quand la recherche est active, se faire dans une liste
 * filtrée par un texte saisi.
 */
public class SearchableSpinner extends Spinner {

	/**
	 * Off by default, so the spinner acts as a plain one until activerRecherche(true) is called.
	 */
	private boolean recherche;

	public SearchableSpinner(Context context) {
		super(context);
	}

	public SearchableSpinner(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void activerRecherche(boolean recherche) {
		this.recherche = recherche;
	}

	/**
	 * @return le nombre d'éléments de la liste.
	 */
	public int getSize() {
		return getAdapter() == null ? 0 : getAdapter().getCount();
	}

	@Override
	public boolean performClick() {
		if (!recherche || getAdapter() == null) {
			return super.performClick();
		}
		final List<String> libelles = new ArrayList<String>();
		for (int i = 0; i < getSize(); i++) {
			libelles.add(String.valueOf(getAdapter().getItem(i)));
		}
		// The filtered adapter gets its own copy of the labels because ArrayAdapter clears and
		// adds on the list it was given; sharing libelles would empty it on the first keystroke.
		final ArrayAdapter<String> filtre = new ArrayAdapter<String>(getContext(), android.R.layout.simple_list_item_1, new ArrayList<String>(libelles));
		EditText saisie = new EditText(getContext());
		ListView liste = new ListView(getContext());
		liste.setAdapter(filtre);
		LinearLayout contenu = new LinearLayout(getContext());
		contenu.setOrientation(LinearLayout.VERTICAL);
		contenu.addView(saisie);
		contenu.addView(liste);
		final AlertDialog dialogue = new AlertDialog.Builder(getContext()).setView(contenu).create();
		saisie.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				filtre.clear();
				for (String libelle : libelles) {
					// An empty text is contained in every label, so clearing the field brings back
					// the full list.
					if (libelle.toLowerCase().contains(s.toString().toLowerCase())) {
						filtre.add(libelle);
					}
				}
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		liste.setOnItemClickListener((parent, view, position, id) -> {
			// Maps the touched filtered row back to its index among all labels; with duplicate
			// labels, the first one is selected.
			setSelection(libelles.indexOf(filtre.getItem(position)));
			dialogue.dismiss();
		});
		dialogue.show();
		// Returns true without calling super, so the default dropdown does not open as well.
		return true;
	}
}
