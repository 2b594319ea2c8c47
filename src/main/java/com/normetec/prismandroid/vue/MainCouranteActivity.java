package com.normetec.prismandroid.vue;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.normetec.prismandroid.model.echanges.MainCouranteReponse;
import com.normetec.prismandroid.model.echanges.MainCouranteReponse.EntreeDeMainCourante;
import com.normetec.prismandroid.model.echanges.MainCouranteRequete;
import com.normetec.prismandroid.service.HttpCommunication;
import com.normetec.prismandroid.service.identification.IdentificationControleurFactory;
import com.normetec.prismandroid.vue.util.PrismUtils;
import com.neogls.prismandroid.R;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Activité pour afficher la main courante
 * 
 */
public class MainCouranteActivity extends Activity {

	/** La main courante */
	private MainCouranteReponse reponse;

	/** La popup d'attente de la main courante */
	private ProgressDialog chargementDialog;

	/**
	 * Récupération de la main courante en tache de fond
	 */
	private final AsyncTask<Void, Void, MainCouranteReponse> task = new AsyncTask<Void, Void, MainCouranteReponse>() {

		/**
		 * Lance la récupération de la main courante en fond
		 */
		@Override
		protected MainCouranteReponse doInBackground(final Void... parametres) {

			final MainCouranteRequete requete = new MainCouranteRequete();
			requete.setMc(IdentificationControleurFactory.getInstance()
					.getMainCourrante());
			final MainCouranteReponse reponse = new HttpCommunication()
					.chargerMainCourante(requete);
			// When the server gives no answer, a sample response is built but null is still
			// returned, so the user always sees the loading error.
			if (reponse == null) {
				// FIXME Appel implÃ©mentation pour service indisponible
				final MainCouranteReponse reponseFactice = new MainCouranteReponse();
				final List<EntreeDeMainCourante> valeurs = new ArrayList<EntreeDeMainCourante>();
				EntreeDeMainCourante valeur = reponseFactice.new EntreeDeMainCourante();
				valeur.date = System.currentTimeMillis() - (1000 * 60 * 60);
				valeur.valeur = "Lorem ipsum dolor sit amet, consectetur adipiscing elit. Cras nunc ipsum, cursus vitae ornare ut, rhoncus in enim.";
				valeurs.add(valeur);
				valeur = reponseFactice.new EntreeDeMainCourante();
				valeur.date = System.currentTimeMillis();
				valeur.valeur = "Une seconde valeur";
				valeurs.add(valeur);
				reponseFactice.setValeurs(valeurs);
				return null;
			} else {
				return reponse;
			}

		}

		/**
		 * Rafraichir l'interface avec la main courante
		 */
		@Override
		protected void onPostExecute(final MainCouranteReponse reponse) {
			// Stored first so that onSaveInstanceState and the list adapter see the result.
			MainCouranteActivity.this.reponse = reponse;
			// Fermer la popup d'attente
			masquerDialogChargement();
			if (MainCouranteActivity.this.reponse == null) {
				// afficher l'erreur de récupération
				afficherDialogErreurChargement();
			} else {
				mainCouranteChargee();
			}

		}

	};

	/**
	 * Création de l'activité et lancement de l'interrogation du serveur si la
	 * main courante n'a pas encore été reçue
	 */
	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.maincouranteactivity);
		getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		setTitle(R.string.maincourante);

		// A response saved before a recreation is reused, so the server is not asked again.
		if (savedInstanceState != null) {
			this.reponse = (MainCouranteReponse) savedInstanceState
					.getSerializable("reponse");
		}
		if (reponse == null) {
			// AsyncTask runs only once per instance; that holds because the task is a field of a
			// fresh activity each time onCreate runs.
			task.execute();
			afficherDialogChargement();
		} else {
			mainCouranteChargee();
			masquerDialogChargement();
		}

		findViewById(R.id.buttonOkMc).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(final View v) {
						finish();
						System.gc();
					}
				});
	}

	/**
	 * La main courante a été reçue : preparer l'interface
	 */
	private void mainCouranteChargee() {
		((ListView) findViewById(R.id.listViewMainCourante)).setAdapter(new MainCouranteListAdapter());
	}

	/**
	 * Garde la main courante reçue pour une recréation de l'activité
	 */
	@Override
	protected void onSaveInstanceState(final Bundle outState) {
		super.onSaveInstanceState(outState);
		// Enregistrer la main courante
		outState.putSerializable("reponse", this.reponse);
	}

	/**
	 * Abandonne la demande en cours : le résultat d'une demande qui arrive après la destruction
	 * n'est pas affiché, et une activité recréée redemande la main courante au serveur.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		task.cancel(false);
	}

	/**
	 * Cloture la dialog d'attente de chargement
	 */
	@Override
	protected void onStop() {
		super.onStop();
		// Fermer la boite de dialog d'attente
		masquerDialogChargement();
	}

	/**
	 * Boite de dialogue en cas d'erreur de chargement de la main courante. Un
	 * appuie sur un bouton ferme l'activité.
	 */
	private void afficherDialogErreurChargement() {

		final AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(R.string.errorloadingmc);
		builder.setTitle(R.string.erroroccurred);
		builder.setIcon(android.R.drawable.ic_dialog_alert);
		builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(final DialogInterface dialog) {
				finish();
			}
		});
		builder.setNeutralButton(getResources()
				.getString(android.R.string.ok),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(final DialogInterface dialog,
							final int which) {
						dialog.cancel();
					}
				});

		// Any close of the error box, the OK button included through dialog.cancel, ends the
		// activity.
		PrismUtils.afficherDialog(this, builder);

	}

	/**
	 * DialogBox pour attendre la réception de la main courante
	 */
	private void afficherDialogChargement() {
		chargementDialog = new ProgressDialog(this);
		// Cancelling the wait interrupts the request and closes the activity rather than leaving
		// an empty list.
		chargementDialog.setCancelable(true);
		chargementDialog.setIndeterminate(true);
		chargementDialog.setMessage(getResources().getText(R.string.loadingmc));
		chargementDialog.setTitle(R.string.pleasewait);
		chargementDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(final DialogInterface dialog) {
				task.cancel(true);
				finish();
			}
		});
		chargementDialog.show();
	}

	/**
	 * Supprime la dbialog d'attente de chargement
	 */
	private void masquerDialogChargement() {
		// Safe to call repeatedly, from onPostExecute, onStop and onCreate; the field is reset so
		// a later call does nothing.
		if (chargementDialog != null) {
			chargementDialog.dismiss();
		}
		chargementDialog = null;
		System.gc();
	}

	/**
	 * Affichage des éléments de la main courante
	 */
	public class MainCouranteListAdapter extends BaseAdapter {
		// Inflater pour l'affichage des lignes de la main courante
		private final LayoutInflater inflater;

		// Enregistrer les méthodes de formatage la data et l'heure
		private final DateFormat dateFormat = android.text.format.DateFormat
				.getDateFormat(MainCouranteActivity.this);
		private final DateFormat timeFormat = android.text.format.DateFormat
				.getTimeFormat(MainCouranteActivity.this);

		public MainCouranteListAdapter() {
			inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public int getCount() {
			// Before a response arrives the list is empty, not an error.
			if (reponse == null) {
				return 0;
			}
			return reponse.getValeurs().size();
		}

		@Override
		public Object getItem(final int position) {
			if (reponse == null) {
				return null;
			}
			return reponse.getValeurs().get(position);
		}

		@Override
		public long getItemId(final int position) {
			return position;
		}

		class McViewHolder {
			public TextView date;
			public TextView heure;
			public TextView valeur;
		}

		@Override
		public View getView(final int position, View view,
				final ViewGroup parent) {
			// Création de la vue liée à la ligne position
			if (view == null) {
				view = inflater.inflate(R.layout.maincourateitem, null);
				final McViewHolder holder = new McViewHolder();
				holder.date = (TextView) view
						.findViewById(R.id.textViewDateMc);
				holder.heure = (TextView) view
						.findViewById(R.id.textViewHeureMc);
				holder.valeur = (TextView) view
						.findViewById(R.id.textViewValeurMc);
				view.setTag(holder);
			}

			// Remplissage de la vue par les données
			final McViewHolder holder = (McViewHolder) view.getTag();
			// Reads reponse without a null check; this relies on getCount returning 0 while
			// reponse is null.
			final EntreeDeMainCourante entree = reponse.getValeurs()
					.get(position);
			// Date and time use the device's locale and 12/24-hour settings, read when the adapter
			// is created.
			holder.date.setText(dateFormat.format(new Date(entree.date)));
			holder.heure.setText(timeFormat.format(new Date(entree.date)));
			holder.valeur.setText(entree.valeur);

			return view;
		}
	}
}
