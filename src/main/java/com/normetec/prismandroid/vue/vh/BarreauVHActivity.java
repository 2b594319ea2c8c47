/*
 * Reads the last known location, looks up the barreau at that position and shows its label and
 * current code as the title, then lists the CCH codes to pick from. A pick updates that position
 * and closes the screen.
 */
package com.normetec.prismandroid.vue.vh;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.normetec.prismandroid.model.ConstantesPrismCommun;
import com.normetec.prismandroid.model.Position;
import com.normetec.prismandroid.service.PositionFactory;
import com.normetec.prismandroid.service.PrismLocationManager;
import com.normetec.prismcentral.beans.BarreauVH;

/**
 * Saisie de l'état (CCH) du barreau VH sous le véhicule : le choix d'un code l'applique au
 * barreau, qui part au serveur.
 */
public class BarreauVHActivity extends Activity implements ConstantesPrismCommun {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// With no last location, position stays null and no barreau lookup is made.
		final Position position = PrismLocationManager.getInstance().getLastPosition() == null ? null
				: PositionFactory.positionDepuisLocation(PrismLocationManager.getInstance().getLastPosition());
		final BarreauVH barreau = position == null ? null : BarreauManagerFactory.getInstance(this).getBarreauVH(position);
		setTitle(barreau == null ? "Aucun barreau" : barreau.getLibelle() + " : " + barreau.getCch());
		ListView codes = new ListView(this);
		codes.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, EnumVHTypeCCH.VALUES));
		codes.setOnItemClickListener((parent, vue, i, id) -> {
			if (barreau != null) {
				// Row i is EnumVHTypeCCH.VALUES.get(i) because the adapter was built from that
				// same list; without a barreau nothing is updated, but the screen still closes.
				BarreauManagerFactory.getInstance(this).miseAJour(position, EnumVHTypeCCH.VALUES.get(i), true);
			}
			finish();
		});
		setContentView(codes);
	}
}
