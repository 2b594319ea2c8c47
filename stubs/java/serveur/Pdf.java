package serveur;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in du serveur central : un document PDF d'une page, un titre et des lignes de texte.
 */
final class Pdf {

	private Pdf() {
	}

	static byte[] liste(String titre, List<String> lignes) {
		StringBuilder texte = new StringBuilder("BT /F1 16 Tf 50 790 Td (" + echapper(titre) + ") Tj /F1 11 Tf");
		for (String ligne : lignes) {
			texte.append(" 0 -18 Td (").append(echapper(ligne)).append(") Tj");
		}
		texte.append(" ET");
		String[] objets = { "<< /Type /Catalog /Pages 2 0 R >>", "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
				"<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Resources << /Font << /F1 4 0 R >> >> /Contents 5 0 R >>",
				"<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica /Encoding /WinAnsiEncoding >>",
				"<< /Length " + texte.length() + " >>\nstream\n" + texte + "\nendstream" };
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		List<Integer> positions = new ArrayList<Integer>();
		ecrire(out, "%PDF-1.4\n");
		for (int i = 0; i < objets.length; i++) {
			positions.add(out.size());
			ecrire(out, (i + 1) + " 0 obj\n" + objets[i] + "\nendobj\n");
		}
		int xref = out.size();
		ecrire(out, "xref\n0 " + (objets.length + 1) + "\n0000000000 65535 f \n");
		for (int p : positions) {
			ecrire(out, String.format("%010d 00000 n \n", p));
		}
		ecrire(out, "trailer\n<< /Size " + (objets.length + 1) + " /Root 1 0 R >>\nstartxref\n" + xref + "\n%%EOF\n");
		return out.toByteArray();
	}

	private static String echapper(String s) {
		return s.replace("\\", "\\\\").replace("(", "\\(").replace(")", "\\)");
	}

	private static void ecrire(ByteArrayOutputStream out, String s) {
		byte[] octets = s.getBytes(StandardCharsets.ISO_8859_1);
		out.write(octets, 0, octets.length);
	}
}
