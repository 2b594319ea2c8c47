package peripheriques;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * Stand-in de la saleuse et de la thermosonde du véhicule (matériel absent ici) : écrit ses
 * mesures sur la liaison série Bluetooth, une ligne "CLE=valeur;CLE=valeur" par mesure (clés
 * SAL_DOSAGE, SAL_SAUMURE, SAL_EMBSAL, SAL_EMBSAU, SAL_LAME, SAL_LARGEUR, TEMP_AIR, TEMP_SOL,
 * HUMIDITE, POINT_ROSE).
 */
public class Saleuse {

	private final OutputStream liaison;

	public Saleuse(OutputStream liaison) {
		this.liaison = liaison;
	}

	/** Envoie une mesure. */
	public void mesurer(Map<String, ? extends Number> valeurs) throws IOException {
		StringBuilder ligne = new StringBuilder();
		for (Map.Entry<String, ? extends Number> v : valeurs.entrySet()) {
			ligne.append(ligne.length() == 0 ? "" : ";").append(v.getKey()).append('=').append(v.getValue());
		}
		liaison.write((ligne + "\n").getBytes(StandardCharsets.UTF_8));
		liaison.flush();
	}
}
