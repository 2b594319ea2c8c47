/*
 * Asks where a piece of information came from, using a non-cancelable dialog with a spinner filled
 * from the configured provenance list and a hidden free-text comment. Selecting the entry whose
 * label equals the autreProvenance string reveals the comment field. Validating sends either the
 * spinner label or the typed comment to action. Cancelling sends null, so subclasses must accept a
 * null value.
 */
package com.normetec.prismandroid.vue;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import com.normetec.prismandroid.service.preferences.ConfigurationControleurFactory;
import com.normetec.prismandroid.vue.util.MySpinnerAdapter;
import com.normetec.prismandroid.vue.util.PrismUtils;
import com.neogls.prismandroid.R;

public abstract class ChoixProvenance extends AlertDialog {

	private EditText commentaire;
	private Button bValiderProvenance;
	private Button bAnnulerProvenance;
	private Spinner spinnerProvenanceInformation;

	private String provenance;

	private Activity activity;

	public abstract void action(String valeur);

	protected ChoixProvenance(final Activity activity) {
		super(activity);
		this.activity = activity;
		final View view = android.view.View.inflate(activity,
				R.layout.dialog_provenance_information, null);
		this.setTitle(R.string.libelleDeclenchement);
		this.bValiderProvenance = (Button) view
				.findViewById(R.id.boutonValiderProvenanceInformation);
		this.bAnnulerProvenance = (Button) view
				.findViewById(R.id.boutonAnnulerProvenanceInformation);

		this.spinnerProvenanceInformation = (Spinner) view
				.findViewById(R.id.valeurProvenanceInformation);
		this.commentaire = (EditText) view
				.findViewById(R.id.commentaireIntervention);

		this.spinnerProvenanceInformation
				.setAdapter(new MySpinnerAdapter(
						activity,
						spinnerProvenanceInformation,
						ConfigurationControleurFactory.getInstance()
								.getProvenanceInformation(), 24, 150, 2, true));
		this.spinnerProvenanceInformation
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
					@Override
					public void onItemSelected(AdapterView<?> parent,
							View view, int position, long id) {
						// Any other label hides the comment field again, but text typed earlier
						// stays in the EditText. It is used only if the autreProvenance entry is
						// selected at validation.
						if (position > -1) {
							if (ChoixProvenance.this.spinnerProvenanceInformation
									.getSelectedItem().toString()
									.equals(activity
											.getString(R.string.autreProvenance))) {
								ChoixProvenance.this.commentaire
										.setVisibility(View.VISIBLE);
							} else {
								ChoixProvenance.this.commentaire
										.setVisibility(View.GONE);
							}
						} else {
							ChoixProvenance.this.commentaire
									.setVisibility(View.GONE);
						}

					}

					@Override
					public void onNothingSelected(AdapterView<?> parent) {
					}
				});

		this.bValiderProvenance.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				validerProvenanceInformation();
				ChoixProvenance.this.dismiss();

			}
		});

		this.bAnnulerProvenance.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Null marks cancellation, distinguishing it from a validated empty comment, which
				// arrives as an empty string.
				action(null);
				ChoixProvenance.this.dismiss();

			}
		});

		this.setCancelable(false);
		this.setView(view);
		// The title must be set and the view attached before this display call, which shows the
		// dialog.
		PrismUtils.afficherDialog(activity, this, 400, 25);
	}

	private void validerProvenanceInformation() {
		String provenance = spinnerProvenanceInformation.getSelectedItem()
				.toString();
		// For example, picking the autreProvenance label and typing "Riverain" passes "Riverain"
		// to action instead of the label. Leaving the comment blank passes an empty string.
		if (provenance.equals(activity
				.getString(R.string.autreProvenance))) {
			provenance = commentaire
					.getText().toString();
		}
		this.provenance = provenance;
		action(provenance);
	}
}
