package com.normetec.prismandroid.vue.evenements;

import java.util.List;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

/**
 * Grille des vignettes des photos d'un champ (images en octets).
 */
public class ComposantPhotoAdapter extends BaseAdapter {

	/**
	 * Thumbnail side in raw pixels, passed to the layout params without density scaling.
	 */
	private static final int TAILLE_VIGNETTE = 100;

	private final Context context;
	private final List<byte[]> images;

	/**
	 * @param titre       titre de la grille (non affiché).
	 * @param lectureSeule vrai si les photos ne sont que consultées.
	 */
	public ComposantPhotoAdapter(Context context, String titre, List<byte[]> images, boolean lectureSeule) {
		this.context = context;
		this.images = images;
	}

	@Override
	public int getCount() {
		return images.size();
	}

	@Override
	public Object getItem(int position) {
		return images.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView vignette = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(context);
		vignette.setLayoutParams(new GridView.LayoutParams(TAILLE_VIGNETTE, TAILLE_VIGNETTE));
		vignette.setScaleType(ImageView.ScaleType.CENTER_CROP);
		byte[] image = images.get(position);
		// The full image bytes are decoded on every call. CENTER_CROP fills the square thumbnail.
		vignette.setImageBitmap(BitmapFactory.decodeByteArray(image, 0, image.length));
		return vignette;
	}
}
