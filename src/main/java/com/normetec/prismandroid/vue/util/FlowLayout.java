/*
 * Places child views left to right in rows and starts a new row when the next child would go past
 * the available width. onMeasure and onLayout apply the same wrapping rule to measured widths, so
 * for the same width the children are placed inside the size that was reported. GONE children take
 * no space. Padding and margins are not read.
 */
package com.normetec.prismandroid.vue.util;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * Disposition qui range ses vues de gauche à droite et passe à la ligne quand la largeur manque.
 */
public class FlowLayout extends ViewGroup {

	public FlowLayout(Context context) {
		super(context);
	}

	public FlowLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int largeurMax = MeasureSpec.getSize(widthMeasureSpec);
		// With an unspecified width nothing wraps, so all children sit on one row.
		if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED) {
			largeurMax = Integer.MAX_VALUE;
		}
		int x = 0, y = 0, hauteurLigne = 0, largeur = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View enfant = getChildAt(i);
			if (enfant.getVisibility() == GONE) {
				continue;
			}
			// Each child may be as wide as the whole row; its height is left free.
			enfant.measure(MeasureSpec.makeMeasureSpec(largeurMax, MeasureSpec.AT_MOST), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
			// Testing x > 0 keeps a child wider than the row on a row of its own, with no empty
			// row before it. With a width of 300 and children of 200 and 150: 200+150 = 350 > 300,
			// so the second child starts a new row.
			if (x > 0 && x + enfant.getMeasuredWidth() > largeurMax) {
				x = 0;
				y += hauteurLigne;
				hauteurLigne = 0;
			}
			x += enfant.getMeasuredWidth();
			largeur = Math.max(largeur, x);
			hauteurLigne = Math.max(hauteurLigne, enfant.getMeasuredHeight());
		}
		// The height is the top of the last row plus that row's height, then fitted to the
		// parent's spec.
		setMeasuredDimension(resolveSize(largeur, widthMeasureSpec), resolveSize(y + hauteurLigne, heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// The width comes from the bounds actually given, and child coordinates are relative to
		// this view.
		int largeurMax = r - l;
		int x = 0, y = 0, hauteurLigne = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View enfant = getChildAt(i);
			if (enfant.getVisibility() == GONE) {
				continue;
			}
			if (x > 0 && x + enfant.getMeasuredWidth() > largeurMax) {
				x = 0;
				y += hauteurLigne;
				hauteurLigne = 0;
			}
			enfant.layout(x, y, x + enfant.getMeasuredWidth(), y + enfant.getMeasuredHeight());
			x += enfant.getMeasuredWidth();
			hauteurLigne = Math.max(hauteurLigne, enfant.getMeasuredHeight());
		}
	}
}
