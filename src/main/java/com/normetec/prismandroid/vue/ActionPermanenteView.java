/*
 * Configures one button as the permanent action for the current mode and picks the first mode that
 * applies: GPS capture, then the Fauchage module action, then the "etatvh" action in VH mode,
 * otherwise none. Each init method asks PrismAndroidActivity to show or hide the action area, then
 * sets the button's text, description, colours, icon and tag. The tag records the chosen action,
 * and the value "aucune" marks that none is active, which aActionPermanente checks.
 */
package com.normetec.prismandroid.vue;

import android.graphics.drawable.Drawable;
import android.text.Html;
import android.widget.Button;

import com.normetec.prismandroid.model.evenements.NatureOuRaccourci;
import com.normetec.prismandroid.vue.util.PrismUtils;
import com.neogls.prismandroid.R;

import gls.outils.GLS;

public class ActionPermanenteView {

    private Button actionPermanente;

    public ActionPermanenteView(Button vueAPermanente) {
        actionPermanente = vueAPermanente;
    }

    /**
     * True only for a non-null button whose tag differs from "aucune".
     */
    public static boolean aActionPermanente(Button actionPermanente) {
        return actionPermanente != null && !GLS.egal(actionPermanente.getTag(), "aucune");
    }

    public void initialisation() {

        // The order sets priority: GPS capture wins over Fauchage, which wins over the VH survey;
        // each pair needs both its capability and its active flag.
        if(
                PrismUtils.peutCapturerSaisieGPS() && PrismUtils.estMMCaptureGPS()
        )
            initVueCaptureGps();
        else
        if(
                PrismUtils.estModuleMetierFauchage() && PrismUtils.estActionMMFauchageActive()
        )
            initVueFauchage();
        else
        if(PrismUtils.estEnVH())
        {
            // In VH mode the button appears only when the "etatvh" action exists.
            if(PrismUtils.aActionVH("etatvh"))
                initVueVhReleveChaussee();
            else
                initAucuneActionPermanente();
        }
        else
        {
            initAucuneActionPermanente();
        }

    }

    public void notifyAction(int nbComment) {
    }

    public void initAucuneActionPermanente() {
        // This tag is the marker aActionPermanente tests to report no action.
        actionPermanente.setTag("aucune");
        PrismAndroidActivity.getInstance().afficheActionPermanente(false);
    }

    public void initVueFauchage() {
        PrismAndroidActivity.getInstance().afficheActionPermanente(true);
        actionPermanente.setContentDescription(actionPermanente.getContext().getString(R.string.fauchageEnCours));
        actionPermanente.setBackgroundColor(actionPermanente.getContext().getColor(R.color.C1));
        Drawable captureFau = actionPermanente.getContext().getDrawable(R.drawable.fauchage_on);
        captureFau.setBounds(0, 0, 50, 50);
        // Here the tag is the same localised text as the label, not a fixed key as in the other
        // modes.
        actionPermanente.setTag(actionPermanente.getContext().getString(R.string.fauchageEnCours));
        actionPermanente.setText(actionPermanente.getContext().getString(R.string.fauchageEnCours));
    }

    public void initVueCaptureGps() {
        actionPermanente.setContentDescription(actionPermanente.getContext().getString(R.string.captureGPS));
        PrismAndroidActivity.getInstance().afficheActionPermanente(true);
        actionPermanente.setBackgroundColor(actionPermanente.getContext().getColor(R.color.red));
        actionPermanente.setBackground(actionPermanente.getContext().getDrawable(R.drawable.redshape));
        Drawable icone = actionPermanente.getContext().getDrawable(R.drawable.capturegps);
        // The icon is drawn left of the text at its intrinsic size.
        actionPermanente.setCompoundDrawablesWithIntrinsicBounds(icone, null, null, null);
        actionPermanente.setTag("captureGps");
        actionPermanente.setText(actionPermanente.getContext().getString(R.string.captureGPS));
    }

    public void initVueVhReleveChaussee() {
        PrismAndroidActivity.getInstance().afficheActionPermanente(true);
        // The label comes from the "etatvh" nature. When that nature is missing, the area is still
        // shown but the button keeps its previous text, look and tag.
        NatureOuRaccourci numRap = PrismUtils.getNature("etatvh");
        if (numRap != null) {
            actionPermanente.setContentDescription(numRap.getLabel());
            actionPermanente.setBackgroundColor(actionPermanente.getContext().getColor(R.color.vertleger));
            actionPermanente.setBackground(actionPermanente.getContext().getDrawable(R.drawable.blueshape));
            Drawable t = actionPermanente.getContext().getDrawable(R.drawable.evt_releve_chaussee2);
            t.setBounds(200, 0, 0, 0);
            actionPermanente.setCompoundDrawablesWithIntrinsicBounds(t, null, null, null);
            actionPermanente.setTag("releveTemperature");
            actionPermanente.setText(numRap.getLabel());
        }
    }

    /**
     * intitule is rendered as HTML, and wrapping with no ellipsis lets a long multi-line label
     * show in full.
     */
    public void initVuePointParticulier(final String intitule) {
        PrismAndroidActivity.getInstance().afficheActionPermanente(true);
        actionPermanente.setTag("pointPassage");
        actionPermanente.setEllipsize(null);
        actionPermanente.setSingleLine(false);
        actionPermanente.setBackgroundColor(actionPermanente.getContext().getColor(R.color.C1));
        actionPermanente.setBackground(actionPermanente.getContext().getDrawable(R.drawable.greenshape));
        actionPermanente.setText(Html.fromHtml(intitule));
        actionPermanente.setIncludeFontPadding(false);
    }

    public Button getButtonView() {
        return actionPermanente;
    }


}
