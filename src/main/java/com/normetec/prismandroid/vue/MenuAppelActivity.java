/*
 * Records a call, SMS or mail made during an on-call intervention as a single line in the main
 * log. The intervention arrives as the "appelAstreinte" extra. The type comes from a configured
 * list, and the line is written when the user saves.
 */
package com.normetec.prismandroid.vue;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.neogls.prismandroid.R;
import com.normetec.prismandroid.model.AstreinteEnCours;
import com.normetec.prismandroid.model.ConstantesPrismCommun;
import com.normetec.prismandroid.service.identification.IdentificationControleurFactory;
import com.normetec.prismandroid.service.preferences.ConfigurationControleurFactory;
import com.normetec.prismandroid.vue.util.PrismUtils;

import gls.outils.GLS;

/**
 * Note un appel, un SMS ou un mail sur une intervention d'astreinte ("appelAstreinte") : le type
 * (configuration "actions.type"), l'heure, l'intervention et le commentaire vont à la main
 * courante.
 */
public class MenuAppelActivity extends Activity implements ConstantesPrismCommun {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.menuappelactivity);
		// The extra must be present, because its field e is read at once for the label.
		final AstreinteEnCours astreinte = (AstreinteEnCours) getIntent().getSerializableExtra("appelAstreinte");
		((TextView) findViewById(R.id.libelleIntervention)).setText(PrismUtils.getLibelleLocalisation(astreinte.e));
		final Spinner types = (Spinner) findViewById(R.id.typeAppel);
		// The spinner items come from the configuration list under CONFIG_ACTIONS_TYPE, with
		// ACTIONS_COMPATIBLES_EVENEMENTS also passed.
		types.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item,
				ConfigurationControleurFactory.getInstance().getListe(CONFIG_ACTIONS_TYPE, ACTIONS_COMPATIBLES_EVENEMENTS)));
		findViewById(R.id.boutonEnregistrer).setOnClickListener(v -> {
			String commentaire = ((EditText) findViewById(R.id.commentaire)).getText().toString();
			// Builds "type - time - intervention : comment". For example "SMS - <now> - <label> :
			// called back" is written, and an empty comment drops the " : " part and leaves "SMS -
			// <now> - <label>".
			IdentificationControleurFactory.getInstance().ajoutCommentaire(types.getSelectedItem() + " - " + PrismUtils.toString(java.util.Calendar.getInstance())
					+ " - " + PrismUtils.getLibelleLocalisation(astreinte.e) + (GLS.estVide(commentaire) ? "" : " : " + commentaire), false);
			// The screen closes right after writing; cancel closes it without writing anything.
			finish();
		});
		findViewById(R.id.boutonAnnuler).setOnClickListener(v -> finish());
	}
}
