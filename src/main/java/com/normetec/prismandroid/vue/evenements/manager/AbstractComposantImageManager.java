package com.normetec.prismandroid.vue.evenements.manager;

import java.io.File;

import android.app.Activity;
import android.net.Uri;

import com.normetec.prismandroid.service.ressources.RessourcesControleurFactory;
import com.normetec.prismandroid.vue.evenements.ChampEvenementListAdapter;

/**
 * Composant d'un champ de photos : la fiche lui rend la photo prise par l'appareil photo
 * ({@link #savePhoto()}) ou choisie dans la galerie ({@link #addPhoto(Uri)}).
 */
public abstract class AbstractComposantImageManager extends ComposantManager {

	protected Activity context;

	protected AbstractComposantImageManager(Activity context, ChampEvenementListAdapter adapter, boolean lectureSeule) {
		super(context, adapter, lectureSeule);
		this.context = context;
	}

	/**
	 * @return le chemin d'un nouveau fichier photo dans le répertoire des photos.
	 */
	protected String genereNouvellePhoto() {
		// The directory path is concatenated directly, so it must end with a separator. Two photos
		// in the same millisecond get the same name.
		return RessourcesControleurFactory.getInstance().getCheminRepertoirePhotoEvenements() + "photo" + System.currentTimeMillis() + ".jpg";
	}

	/**
	 * Ajoute au champ la photo prise par l'appareil photo dans {@link #getPhotoEnCours()}.
	 */
	public abstract void savePhoto();

	public abstract String getPhotoEnCours();

	/**
	 * Ajoute au champ la photo choisie dans la galerie.
	 */
	public abstract void addPhoto(Uri image);
}
