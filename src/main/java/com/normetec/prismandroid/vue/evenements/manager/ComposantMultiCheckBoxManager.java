/*
 * Edits a multiple-choice field as a flow of checkboxes, one per value from PrismUtils.getValeurs,
 * plus an optional NC box and an optional "other" box with free text. The selection lives in the
 * field's own list: cbListener adds or removes each box's tag and then calls refilter. Checking NC
 * unchecks and disables every value box and replaces the list with the NC value alone; unchecking
 * it re-enables them and empties the list. The "other" text is written to the field on each
 * keystroke and set to null when its box is unchecked.
 */
package com.normetec.prismandroid.vue.evenements.manager;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.TextView;

import com.normetec.prismandroid.model.evenements.champs.Champ;
import com.normetec.prismandroid.model.evenements.champs.ChampMultiCheckBox;
import com.normetec.prismandroid.scoop.ScoopUtils;
import com.normetec.prismandroid.service.preferences.ConfigurationUI;
import com.normetec.prismandroid.service.scoop.ScoopService;
import com.normetec.prismandroid.vue.evenements.ChampEvenementListAdapter;
import com.normetec.prismandroid.vue.util.FlowLayout;
import com.normetec.prismandroid.vue.util.PrismUtils;
import com.neogls.prismandroid.R;

import gls.outils.GLS;

import java.util.ArrayList;
import java.util.List;

public class ComposantMultiCheckBoxManager extends ComposantManager {

    private TextView titre;

    protected FlowLayout valeur;
    protected ChampMultiCheckBox champ;
    private List<CheckBox> checkboxes;
    private EditText editTextAutre;
    private CheckBox autreCheckbox;

    private CheckBox ncCheckbox;

    /**
     * Tags hold the value strings set in getCheckBox, so the object removed matches the one added;
     * each change calls refilter so the event list adapter can react.
     */
    private OnCheckedChangeListener cbListener = new OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean b) {
            if (b) {
                champ.getValeursSelectionnee().add(buttonView.getTag().toString());
            } else {
                champ.getValeursSelectionnee().remove(buttonView.getTag());
            }
            refilter();
        }
    };

    public ComposantMultiCheckBoxManager(ChampMultiCheckBox champ, Context context, boolean lectureSeule, ChampEvenementListAdapter adapter) {
        super(context, adapter, lectureSeule);
        this.champ=champ;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        view = inflater.inflate(R.layout.composantmulticheckbox, null);

        // Label du champ
        titre = (TextView) view.findViewById(R.id.titre);

        // Valeur du champ
        valeur = (FlowLayout) view.findViewById(R.id.valeurMultiCheckBox);
        view.setTag(this);

        // The alternate background and text colours apply only while ScoopService has an instance
        // with a non-null connection.
        if (ScoopService.getInstance() != null && ScoopService.getInstance().getScoopConnection() != null) {
            view.setBackgroundResource(R.drawable.bordurechampscoop);
        }

        majLibelleTitre();

        List<String> valeurs = PrismUtils.getValeurs(champ);
        checkboxes = new ArrayList<>(valeurs.size());

        // A null selection list is replaced by an empty one, so the loop and the listeners can
        // call contains, add and clear on it.
        if (this.champ.getValeursSelectionnee() == null) {

            this.champ.setValeursSelectionnee(new ArrayList<String>());
        }

        // All checkbox
        for(String nomValeur : valeurs) {

            CheckBox cb = getCheckBox(nomValeur);

            // Scoop sombre
            if (ScoopService.getInstance() != null && ScoopService.getInstance().getScoopConnection() != null) {
                cb.setTextColor(ScoopUtils.getColorText());
            }

            // The initial state is set before the listener is attached, so restoring a saved
            // selection neither changes the list nor triggers refilter.
            cb.setChecked(this.champ.getValeursSelectionnee().contains(nomValeur));
            checkboxes.add(cb);
            // In read-only mode only checked values are shown, though every box is still kept in
            // checkboxes.
            if (!lectureSeule || (lectureSeule && cb.isChecked())) {

                valeur.addView(getView(cb));
            }
            cb.setEnabled(!lectureSeule);
            cb.setOnCheckedChangeListener(cbListener);
        }

        if (this.champ.getNcValeur() != null) {

            ncCheckbox = new CheckBox(context);
            ncCheckbox.setText(this.champ.getNcValeur());
            ncCheckbox.setTextSize(ConfigurationUI.instanceOf().getTailleFont());
            // Restored before its listener exists, so this does not fire it.
            ncCheckbox.setChecked(this.champ.isNcSelectionne());
            ncCheckbox.setOnCheckedChangeListener(new OnCheckedChangeListener() {
                @Override
        public void onCheckedChanged(CompoundButton checkBoxNaturePresent,
                boolean isCheckednaturePresent) {

            if (isCheckednaturePresent) {

                // toutDesactiver unchecks the boxes and clears the list; only after that is the
                // list replaced by one holding the NC value.
                toutDesactiver();

                List<String> valeursSelectionnee = new ArrayList<>();
                valeursSelectionnee.add(champ.getNcValeur());
                champ.setValeursSelectionnee(valeursSelectionnee);
            } else {

                toutReactiver();
                // Removes the NC value left in the list; the value boxes are enabled again but
                // stay unchecked.
                champ.getValeursSelectionnee().clear();
            }

            champ.setNcSelectionne(isCheckednaturePresent);
            refilter();
        }
            });
            valeur.addView(ncCheckbox);

            if(ScoopService.getInstance() != null && ScoopService.getInstance().getScoopConnection() != null){
                ncCheckbox.setTextColor(ScoopUtils.getColorText());
            }
        }

        // EditText for Others
        if (this.champ.getAutreLabel() != null) {

            editTextAutre = (EditText) view.findViewById(R.id.autreValeur);
            editTextAutre.setTextSize(ConfigurationUI.instanceOf().getTailleFont());
            editTextAutre.setSingleLine();
            editTextAutre.setImeOptions(EditorInfo.IME_ACTION_DONE);
            editTextAutre.setGravity(Gravity.FILL_HORIZONTAL);

            editTextAutre.addTextChangedListener(new TextWatcher() {
                @Override
                public void afterTextChanged(Editable arg0) {

                }

                @Override
                public void beforeTextChanged(CharSequence s, int start,
                                              int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before,
                                          int count) {
                    // Each keystroke overwrites autreValeur; setText further down also passes
                    // through here with the same text.
                    champ.setAutreValeur(s.toString());

                }

            });

            // Checkbox for Others
            autreCheckbox = new CheckBox(context);
            autreCheckbox.setText(this.champ.getAutreLabel());
            autreCheckbox.setTextSize(ConfigurationUI.instanceOf().getTailleFont());
            // Any non-null autreValeur, even an empty one, marks "other" as chosen.
            autreCheckbox.setChecked(this.champ.getAutreValeur() != null);
            autreCheckbox.setOnCheckedChangeListener(new OnCheckedChangeListener() {
                @Override
        public void onCheckedChanged(CompoundButton checkBoxOthers,
                boolean isCheckedOthers) {

            if (isCheckedOthers) {
                editTextAutre.setVisibility(View.VISIBLE);
                // Checking copies the current text at once, so an empty edit text stores "" rather
                // than null.
                champ.setAutreValeur(editTextAutre.getText().toString());
            } else {
                editTextAutre.setVisibility(View.GONE);
                champ.setAutreValeur(null);
            }
        }
            });

            // Pour afficher en gris dans le scoop
            if(ScoopService.getInstance() != null && ScoopService.getInstance().getScoopConnection() != null){
                autreCheckbox.setTextColor(ScoopUtils.getColorText());
            }

            valeur.addView(autreCheckbox);
            if (this.champ.getAutreValeur() != null) {
                editTextAutre.setText(this.champ.getAutreValeur());
                editTextAutre.setVisibility(View.VISIBLE);
            } else {
                editTextAutre.setVisibility(View.GONE);
            }
        } else {
            // Without an "other" label neither control is set up, so the read-only block checks
            // autreCheckbox before touching editTextAutre.
            editTextAutre = null;
        }


        // Si le champ ncvaleur est coché on les désactive tous
        if (champ.isNcSelectionne()) {

            // During construction this also calls refilter, and the list is then reset to the NC
            // value alone.
            toutDesactiver();

            List<String> valeursSelectionnee = new ArrayList<>();
            valeursSelectionnee.add(champ.getNcValeur());
            champ.setValeursSelectionnee(valeursSelectionnee);
        }
        // Disables the value boxes again and also the NC and "other" controls, which are left
        // enabled when created.
        if (lectureSeule) {

            for(CheckBox cb : checkboxes) {

                cb.setEnabled(false);
            }

            if (null != ncCheckbox) {

                ncCheckbox.setEnabled(false);
            }

            if (null != autreCheckbox) {

                autreCheckbox.setEnabled(false);
                editTextAutre.setEnabled(false);
            }
        }
    }

    /**
     * Builds an unchecked box whose label and tag are the value, wrapping to at most three lines;
     * it stays clickable but not focusable, so a touch toggles it without it taking focus.
     */
    protected CheckBox getCheckBox(Object nomValeur) {

        CheckBox cb = new CheckBox(context);
        cb.setText(nomValeur.toString());
        cb.setTag(nomValeur);
        cb.setTextSize(ConfigurationUI.instanceOf().getTailleFont());
        cb.setSingleLine(false);
        cb.setMaxLines(3);
        cb.setClickable(true);
        cb.setFocusable(false);
        cb.setFocusableInTouchMode(false);

        return cb;
    }

    /**
     * setChecked(false) notifies cbListener only for boxes that were checked, so each of them
     * removes its value and runs refilter; the list is then cleared of any value without a box and
     * refilter runs once more.
     */
    private void toutDesactiver() {

        for (CheckBox cb : checkboxes) {

            cb.setChecked(false);
            cb.setEnabled(false);
        }
        champ.getValeursSelectionnee().clear();
        refilter();
    }

    /**
     * Only enables the boxes; no check marks are restored.
     */
    private void toutReactiver() {

        for (CheckBox cb : checkboxes) {

            cb.setEnabled(true);
        }
    }

    @Override
    public Champ getChamp() {
        return champ;
    }

    @Override
    protected boolean estRenseigne() {
        // Filled when the selection list is not empty per GLS.estVide, which includes a lone NC
        // value, or when an "other" label exists and its text is not empty per the same test.
        return !GLS.estVide(champ.getValeursSelectionnee()) || (!GLS.estVide(champ.getAutreLabel()) && !GLS.estVide(champ.getAutreValeur()));
    }

    @Override
    public TextView getTitre() {

        return titre;
    }

    /**
     * Subclasses can override this to wrap each value box before it joins the flow; this default
     * adds the box itself.
     */
    protected View getView(CheckBox cb) {

        return cb;
    }
}
