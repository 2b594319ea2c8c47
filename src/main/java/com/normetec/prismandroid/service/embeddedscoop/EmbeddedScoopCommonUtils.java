package com.normetec.prismandroid.service.embeddedscoop;

import android.view.View;
import android.widget.ImageView;

import com.neogls.prismandroid.R;
import com.normetec.prismandroid.service.preferences.ConfigurationControleurFactory;
import com.normetec.prismandroid.service.scoop.ScoopService;

/**
 * Outils du mode Scoop embarqué (UTIC).
 */
public class EmbeddedScoopCommonUtils {

	/**
	 * Montre l'état de la liaison Scoop embarquée (masqué hors de ce mode). Peut être appelé hors
	 * du fil de l'interface.
	 */
	public static void updateUticStatusImage(final ImageView image) {
		final boolean actif = ConfigurationControleurFactory.getInstance().isEmbeddedScoopActive();
		final boolean connecte = ScoopService.getInstance() != null && ScoopService.getInstance().getScoopConnection() != null;
		// The state is read on the calling thread and applied through post, so the view is touched
		// only on the UI thread. The values shown are those captured at call time.
		image.post(new Runnable() {
			@Override
			public void run() {
				image.setVisibility(actif ? View.VISIBLE : View.GONE);
				image.setImageResource(connecte ? R.drawable.net_ok : R.drawable.net_nok);
			}
		});
	}
}
