/*
 * Adapts a list of objects to a Spinner: each row is a black-on-white TextView showing toString()
 * of the element. Font size, minimum height, maximum line count and alignment are fixed at
 * construction. The public constructors fill in the defaults and pass everything to the private
 * one. BaseAdapter draws the drop-down rows through getView, so the closed spinner and its
 * drop-down rows look the same.
 */
package com.normetec.prismandroid.vue.util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Spinner;
import android.widget.TextView;

/**
 * Liste d'une liste déroulante : chaque élément est affiché par son texte (toString), avec une
 * taille de police, une hauteur de ligne, un nombre de lignes et un alignement donnés.
 * getItem renvoie l'élément lui-même.
 */
public class MySpinnerAdapter extends BaseAdapter {

	/** Couleur de fond d'une ligne non sélectionnée. */
	public static final int COULEUR_LIGNE_BASE = Color.WHITE;

	private final Context context;
	private final List<?> elements;
	private final float taillePolice;
	private final int hauteur;
	private final int nbLignes;
	private final boolean centre;
	private final int gravite;

	public MySpinnerAdapter(Context context, Spinner spinner, Object[] elements) {
		// Arrays.asList wraps the array without copying, so later writes to array slots show in
		// the spinner.
		this(context, spinner, Arrays.asList(elements));
	}

	public MySpinnerAdapter(Context context, Spinner spinner, List<?> elements) {
		// The defaults are an 18 sp font, a 60 px minimum height, one line, no centring and
		// vertical centring.
		this(context, spinner, elements, 18, 60, 1, false, Gravity.CENTER_VERTICAL);
	}

	public MySpinnerAdapter(Context context, Spinner spinner, List<?> elements, int taillePolice, int hauteur, boolean centre) {
		this(context, spinner, elements, taillePolice, hauteur, 1, centre, Gravity.CENTER_VERTICAL);
	}

	public MySpinnerAdapter(Context context, Spinner spinner, List<?> elements, int taillePolice, int hauteur, int nbLignes, boolean centre) {
		this(context, spinner, elements, taillePolice, hauteur, nbLignes, centre, Gravity.CENTER_VERTICAL);
	}

	public MySpinnerAdapter(Context context, Spinner spinner, List<?> elements, float taillePolice, int hauteur, boolean centre, int gravite) {
		this(context, spinner, elements, taillePolice, hauteur, 1, centre, gravite);
	}

	private MySpinnerAdapter(Context context, Spinner spinner, List<?> elements, float taillePolice, int hauteur, int nbLignes, boolean centre,
			int gravite) {
		this.context = context;
		// A null list becomes an empty one, so getCount is 0 rather than throwing.
		this.elements = elements == null ? new ArrayList<Object>() : elements;
		this.taillePolice = taillePolice;
		this.hauteur = hauteur;
		this.nbLignes = nbLignes;
		this.centre = centre;
		this.gravite = gravite;
	}

	@Override
	public int getCount() {
		return elements.size();
	}

	@Override
	public Object getItem(int position) {
		return elements.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so it does not follow an element that moves in the list.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row is reused and every property is reset below, so no style is left over
		// from another row.
		TextView texte = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
		Object element = elements.get(position);
		// A null element shows as empty text.
		texte.setText(element == null ? "" : element.toString());
		// The single-argument setTextSize reads the value in sp.
		texte.setTextSize(taillePolice);
		texte.setTextColor(Color.BLACK);
		// The minimum height is in pixels; text longer than nbLignes lines is cut at that count.
		texte.setMinHeight(hauteur);
		texte.setMaxLines(nbLignes);
		// centre takes precedence over gravite, giving both horizontal and vertical centring.
		texte.setGravity(centre ? Gravity.CENTER : gravite);
		texte.setBackgroundColor(COULEUR_LIGNE_BASE);
		return texte;
	}
}
