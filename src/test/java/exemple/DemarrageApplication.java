/*
 * Starts the Android client under Robolectric, identifies, and dumps what its main screen shows.
 * One builder collects the server address, the labels of whichever of five tab tags exist, then
 * the text of every visible non-empty TextView found by walking the view tree. That text is
 * printed and written to a file. The decor view is also drawn into a bitmap saved as PNG, and the
 * launcher is closed at the end.
 */
package exemple;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowTabHost;

import com.normetec.prismandroid.Lancement;

import static org.robolectric.Shadows.shadowOf;

/**
 * Démarre l'application sous Robolectric contre le serveur central de remplacement, s'identifie
 * (jdupont, patrouillage, circuit de Rochefort) et montre l'écran principal : ses textes sont
 * écrits sur la sortie et dans target/ecran-principal.txt, et l'écran est enregistré dans target/ecran-principal.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w480dp-h800dp")
public class DemarrageApplication {

	/**
	 * Static so that both the test and the recursive walk append to the same text.
	 */
	private static final StringBuilder texte = new StringBuilder();

	@Test
	public void demarrer() throws Exception {
		Lancement lancement = new Lancement();
		lancement.ouvrir();
		lancement.identifier("jdupont", "secret", 0, 0);
		View ecran = lancement.ecran.getWindow().getDecorView();
		texte.append("Serveur central : " + lancement.serveur.getUrl()).append('\n');
		ShadowTabHost onglets = shadowOf(lancement.ecran.getTabHost());
		texte.append("Onglets :");
		// A tag missing from the tab host gives null and is skipped, so only present tabs are
		// listed, in this order.
		for (String nom : new String[] { "evts", "map", "astreinte", "visuevts", "vh" }) {
			if (onglets.getSpecByTag(nom) != null) {
				texte.append(" " + shadowOf(onglets.getSpecByTag(nom)).getIndicatorLabel());
			}
		}
		texte.append('\n');
		afficherTextes(ecran);
		// The bitmap takes the decor view's current size, which the screen qualifiers set to 480
		// by 800 dp.
		Bitmap image = Bitmap.createBitmap(ecran.getWidth(), ecran.getHeight(), Bitmap.Config.ARGB_8888);
		ecran.draw(new Canvas(image));
		File png = new File("target/ecran-principal.png");
		try (FileOutputStream out = new FileOutputStream(png)) {
			// PNG is lossless, so the quality value of 100 has no effect for this format.
			image.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		texte.append("Écran enregistré : " + png.getAbsolutePath()).append('\n');
		System.out.print(texte);
		Files.writeString(new File("target/ecran-principal.txt").toPath(), texte);
		lancement.fermer();
	}

	/**
	 * Depth-first: a view that is not visible cuts off its whole subtree, and a view's own text is
	 * written before its children's.
	 */
	private static void afficherTextes(View vue) {
		if (vue.getVisibility() != View.VISIBLE) {
			return;
		}
		if (vue instanceof TextView && ((TextView) vue).getText().length() > 0) {
			texte.append("  " + ((TextView) vue).getText()).append('\n');
		}
		if (vue instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) vue).getChildCount(); i++) {
				afficherTextes(((ViewGroup) vue).getChildAt(i));
			}
		}
	}
}
