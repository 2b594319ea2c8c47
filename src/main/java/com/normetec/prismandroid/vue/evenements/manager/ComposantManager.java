/*
 * Base for the editor of one event field: it holds the context, the event list adapter, the
 * read-only flag and the root view, and leaves getChamp, estRenseigne and getTitre to subclasses.
 * getErreur and majLibelleTitre are built on those three.
 */
package com.normetec.prismandroid.vue.evenements.manager;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.normetec.prismandroid.model.evenements.champs.Champ;
import com.normetec.prismandroid.vue.evenements.ChampEvenementListAdapter;
import com.neogls.prismandroid.R;

public abstract class ComposantManager {

	protected Context context;

	protected boolean lectureSeule;

	protected boolean estObligatoireEtNonRenseigne() {

		return getChamp().estObligatoire() && !estRenseigne();
	}

	protected String getErreurChampObligatoire() {

		return context.getResources().getString(
				R.string.erreurchampobligatoire, getChamp().getLibelle());
	}

	public String getErreur() {

		Log.d("ComposantManager", "Appel de getErreur");
		// Null means no error; a message comes back only when the field is mandatory and
		// estRenseigne reports it empty.
		return estObligatoireEtNonRenseigne() ? getErreurChampObligatoire()
				: null;
	}

	public abstract Champ getChamp();

    protected ChampEvenementListAdapter adapter;

	protected View view;

	public View getView() {

		return view;
	}


	protected ComposantManager(Context context, ChampEvenementListAdapter adapter, boolean lectureSeule) {
		this.context = context;
		this.adapter = adapter;
		this.lectureSeule = lectureSeule;

	}

	public boolean estLecureSeule() {
		return lectureSeule;
	}

	protected abstract boolean estRenseigne();

    public void dispose() {

    }

    /**
     * Does nothing when no list adapter was given.
     */
    public void refilter() {
		if (null != adapter) {
			adapter.refilter();
		}

	}

	public abstract TextView getTitre();

    /**
     * Must run after the subclass has set its title view, since every branch calls getTitre.
     * Example: label "Photos", mandatory and editable, gives "Photos *"; a null or empty label
     * hides the title and returns "".
     */
    public String majLibelleTitre() {

		StringBuffer ret = new StringBuffer();
		if (this.getChamp().getLibelle() != null
				&& !this.getChamp().getLibelle().isEmpty()) {

			ret.append(this.getChamp().getLibelle());
			if (!estLecureSeule()) {

				if (getChamp().estObligatoire())
					ret.append(" *");

			} else {
				this.getTitre().setEnabled(false);
			}
			this.getTitre().setText(ret.toString());
		} else
			this.getTitre().setVisibility(View.GONE);
		return ret.toString();
	}

}
