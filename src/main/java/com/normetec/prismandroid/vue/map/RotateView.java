package com.normetec.prismandroid.vue.map;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * Conteneur qui tourne le dessin de la carte qu'il contient pour garder le cap du véhicule vers
 * le haut.
 */
public class RotateView extends ViewGroup {

	private float heading;

	public RotateView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** @param heading le cap en degrés depuis le nord ; la carte tourne de son opposé. */
	public void setHeading(float heading) {
		// No invalidate here: the new heading appears at the next redraw.
		this.heading = heading;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int largeur = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
		int hauteur = getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);
		for (int i = 0; i < getChildCount(); i++) {
			// Each child is forced to the container's exact size.
			getChildAt(i).measure(MeasureSpec.makeMeasureSpec(largeur, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(hauteur, MeasureSpec.EXACTLY));
		}
		setMeasuredDimension(largeur, hauteur);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		for (int i = 0; i < getChildCount(); i++) {
			View enfant = getChildAt(i);
			enfant.layout(0, 0, r - l, b - t);
		}
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		canvas.save();
		// Rotation about the centre. Heading 90 turns the drawing 90 degrees counter-clockwise, so
		// east points up.
		canvas.rotate(-heading, getWidth() / 2f, getHeight() / 2f);
		super.dispatchDraw(canvas);
		// Restoring keeps the rotation from leaking into later drawing on this canvas.
		canvas.restore();
	}
}
