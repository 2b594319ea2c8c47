/*
 * Grid adapter for choosing a nature. When "see more" applies, it shows either the first 8 entries
 * or all of them, followed by a toggle cell. voirTout records which mode is active;
 * masquerAutres() and afficherTout() switch it and refresh the grid. The toggle is the position
 * whose getItem() is null, and getView() draws it as text with no icon.
 */
package com.normetec.prismandroid.vue.evenements;

import java.util.List;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.neogls.prismandroid.R;
import com.normetec.prismandroid.model.evenements.Nature;
import com.normetec.prismandroid.model.evenements.NatureOuRaccourci;
import com.normetec.prismandroid.model.evenements.RaccourciNature;

/**
 * Grille de choix de la nature d'un nouvel évènement : une case par nature ou raccourci, avec son
 * icône et son libellé. Avec "voir plus", seules les premières cases sont montrées, suivies d'une
 * case (élément null) qui montre ou masque les autres.
 */
public class NatureAdapter extends BaseAdapter {

	/** Nombre de cases montrées quand la liste est réduite. */
	private static final int NB_CASES_REDUITES = 8;

	private final Context context;
	private final List<? extends NatureOuRaccourci> natures;
	private final boolean afficheVoirPlus;
	private boolean voirTout;

	public NatureAdapter(Context context, List<? extends NatureOuRaccourci> natures, boolean afficheVoirPlus) {
		this.context = context;
		this.natures = natures;
		// The toggle is only used with more than 8 entries; with 8 or fewer, every entry is shown
		// and no toggle cell exists.
		this.afficheVoirPlus = afficheVoirPlus && natures.size() > NB_CASES_REDUITES;
	}

	public boolean isVoirTout() {
		return voirTout;
	}

	public void masquerAutres() {
		voirTout = false;
		notifyDataSetChanged();
	}

	public void afficherTout() {
		voirTout = true;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		if (!afficheVoirPlus) {
			return natures.size();
		}
		// Example with 12 entries: the reduced view gives 8 + 1 = 9 cells and the full view gives
		// 12 + 1 = 13.
		return (voirTout ? natures.size() : NB_CASES_REDUITES) + 1;
	}

	@Override
	public Object getItem(int position) {
		// Every position before the last cell maps to an entry. When the toggle is on, the last
		// cell gives null, for example position 8 of 9 in the reduced view.
		return position < getCount() - (afficheVoirPlus ? 1 : 0) ? natures.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView caseNature = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
		caseNature.setGravity(Gravity.CENTER);
		caseNature.setPadding(8, 16, 8, 16);
		NatureOuRaccourci element = (NatureOuRaccourci) getItem(position);
		if (element == null) {
			caseNature.setText(voirTout ? "voir moins" : "voir plus");
			// Clears any icon a recycled cell may still carry from a previous entry.
			caseNature.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
			return caseNature;
		}
		caseNature.setText(element.getLabel());
		// A shortcut takes the icon of the nature it points to.
		Nature nature = element instanceof RaccourciNature ? ((RaccourciNature) element).getNature() : (Nature) element;
		if (nature.getImage() != null) {
			caseNature.setCompoundDrawablesWithIntrinsicBounds(null, new android.graphics.drawable.BitmapDrawable(context.getResources(),
					BitmapFactory.decodeByteArray(nature.getImage(), 0, nature.getImage().length)), null, null);
		} else {
			caseNature.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.mm_autres, 0, 0);
		}
		return caseNature;
	}
}
