/*
 * Shows menu entries in a list view, one row per entry, each row a single TextView with the
 * entry's label and its icon on the left. The entry's action code is also the row id. Entries are
 * added through the protected list. A MenuItemString carries fixed text, which getLibelle prefers
 * to the string resource.
 */
package com.normetec.prismandroid.vue.menu;

import java.util.ArrayList;
import java.util.List;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

/**
 * Menu en liste : une ligne par entrée, avec son icône et son libellé.
 */
public class MenuListAdapter extends BaseAdapter {

	/**
	 * Entrée de menu : son libellé, son icône et l'identifiant de son action.
	 */
	public static class MenuItem {

		/**
		 * When set, this text is shown instead of the resource label; here only MenuItemString
		 * sets it.
		 */
		protected String libelle;
		private final int libelleId;
		private final int icone;
		public final int action;

		public MenuItem(int libelleId, int icone, int action) {
			this.libelleId = libelleId;
			this.icone = icone;
			this.action = action;
		}

		String getLibelle(Activity activity) {
			// The resource is looked up each time a row is drawn, through the activity passed in.
			return libelle != null ? libelle : activity.getString(libelleId);
		}
	}

	/**
	 * Entrée de menu dont le libellé est un texte calculé.
	 */
	public static class MenuItemString extends MenuItem {

		public MenuItemString(String libelle, int icone, int action) {
			super(0, icone, action);
			this.libelle = libelle;
		}
	}

	private final Activity activity;
	protected List<MenuItem> items = new ArrayList<MenuItem>();

	public MenuListAdapter(Activity activity) {
		this.activity = activity;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The action code is the row id, so a click listener gets the action directly as its id
		// argument.
		return items.get(position).action;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row keeps the previous entry's settings, so every property is set again
		// below.
		TextView ligne = convertView instanceof TextView ? (TextView) convertView : new TextView(activity);
		MenuItem item = items.get(position);
		ligne.setText(item.getLibelle(activity));
		ligne.setTextSize(20);
		ligne.setGravity(Gravity.CENTER_VERTICAL);
		ligne.setPadding(20, 20, 20, 20);
		ligne.setCompoundDrawablePadding(20);
		// The icon takes the left slot as a drawable resource; a 0 leaves the other three slots
		// empty.
		ligne.setCompoundDrawablesWithIntrinsicBounds(item.icone, 0, 0, 0);
		return ligne;
	}
}
