package com.normetec.prismandroid.vue.util;

import android.app.Activity;

/**
 * Écran de l'application.
 */
public abstract class PrismActivity extends Activity {
}
