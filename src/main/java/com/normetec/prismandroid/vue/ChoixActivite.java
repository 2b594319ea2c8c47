/*
 * Abstract modal dialog that displays itself from its constructor and lets the user pick one
 * ActiviteEntretien from a spinner. Subclasses receive the outcome through action: the selected
 * item on validate, null on cancel. The dialog closes after either.
 */
package com.normetec.prismandroid.vue;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.Spinner;

import com.normetec.prismandroid.model.ActiviteEntretien;
import com.normetec.prismandroid.vue.util.MySpinnerAdapter;
import com.neogls.prismandroid.R;

import java.util.List;

public abstract class ChoixActivite extends AlertDialog {
	
	private Spinner spinnerActivite;
	private Button bValider;
	private Button bAnnuler;
	private ActiviteEntretien activite;
	private Context activity;

	/**
	 * show is called before the constructor returns, so creating an instance is enough to display
	 * the dialog.
	 */
	protected ChoixActivite(Context context, List<ActiviteEntretien> activite) {	
		super(context);
		this.activity=context;

		final View vue = View.inflate(context, R.layout.dialog_choix_activite, null);
		
		bValider = (Button) vue.findViewById(R.id.boutonValider);
		bAnnuler = (Button) vue.findViewById(R.id.boutonAnnuler);
		spinnerActivite = (Spinner) vue.findViewById(R.id.liste);

		MySpinnerAdapter adapter = new MySpinnerAdapter(context, spinnerActivite, activite, 24,150, true);
		spinnerActivite.setAdapter(adapter);
		
		spinnerActivite.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
				
			}
		});
		
		bValider.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// valider passes the current spinner selection to action before the dialog is
				// dismissed.
				valider();
				dismiss();
			}
		});
		
		bAnnuler.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Cancel calls action with null, so implementations must treat null as no choice.
				action(null);
				dismiss();
			}
		});
		
		// Back presses cannot close the dialog, so it ends only through one of its two buttons.
		this.setCancelable(false);
		this.setView(vue);
		show();

	}
	
	private void valider() {
		activite=(ActiviteEntretien)spinnerActivite.getSelectedItem();
		action(activite);
	}
	
	public abstract void action(ActiviteEntretien activite);

}
