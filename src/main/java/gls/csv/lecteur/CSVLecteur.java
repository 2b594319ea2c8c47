package gls.csv.lecteur;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Lecteur de fichier CSV
 *
 *
 */
public class CSVLecteur {
	/** Symbole séparateur */
	public static final String SEPARATEUR = ";"; 
	private static final String VIDE = "";
	private Pattern pattern;
	private String nomFichier = null;
	private BufferedReader fichierCVS = null;
	private Vector<String> entete = null;
	private int nombreLignes = -1;
	private String enteteLu=null;
	private String separateur= SEPARATEUR;
	private String ligneEnCours="";

	/**
	 * Constructeur du lecteur CSV
	 * 
	 * @param nomFichier le chemin du fichier CSV
	 * @throws Exception si erreur
	 */
	public CSVLecteur(String nomFichier) throws Exception {
		pattern = Pattern.compile(setRegex());
		initialisationFichier(nomFichier);
	}
	
	/**
	 * Constructeur du lecteur CSV
	 * 
	 * @param nomFichier le chemin du fichier CSV
	 * @param separateur le séparateur
	 * @throws Exception si erreur
	 */
	public CSVLecteur(String nomFichier,char separateur) throws Exception {
		this.separateur="" + separateur;
		pattern = Pattern.compile(setRegex());
		initialisationFichier(nomFichier);
	}

	/**
	* Parcourt les lignes du buffer et analyse chacune d'elles
	* @param readLine le buffered contenant les String à traiter
	* @throws IOException tout erreur d'entrée sortie
	*/

	public void process(BufferedReader readLine) throws IOException{
		String ligne;
		while( (ligne=readLine.readLine()) != null)
			parse(ligne);
	}

	/**
	* Découpe une ligne selon le séparateur courant
	* @param line la chaine à traitée
	* @return elements les éléments de la ligne (null pour un élément vide)
	*/

	public Vector<String> parse(String line){
		Vector<String> elements= new Vector<String>();
		// A trailing separator is doubled so the last empty field is still matched. For "a;b;"
		// this gives "a", "b", null.
		if(line.endsWith(separateur))
			line=line.concat(separateur);
		Matcher m = pattern.matcher(line);

		String token;
		while (m.find()){
			token=m.group();
			if (token == null)
				break;
			if (token.endsWith(separateur)) {
				token=token.substring(0, token.length() - 1);
			}
			if (token.startsWith("\"")) {
				// Only the first and last characters are removed. Doubled quotes inside the field
				// are left as they are.
				token=token.substring(1, token.length() - 1);
			}

			// Empty fields come back as null, not "".
			if ( token.length() == 0 ){
				token=null;
			}

			elements.add(token);
		}
		return elements;
	}
	
	/**
	 * Renvoi l'entête en cours.
	 * Vector<String>
	 */
	public Vector<String> getEntete() throws IOException {
	
		if(entete==null)
		{
		 if (enteteLu==null)
		 {
			 while ((enteteLu=this.fichierCVS.readLine())!=null && enteteLu.equals(""));
		 }

		 // un fichier vide ou sans ligne remplie n'a pas d'entête
		 entete=enteteLu==null ? new Vector<String>() : this.parse(enteteLu);
		}
		return entete;
	}

	/**
	 * Nombre de lignes du fichier une fois l'entête déduit
	 * @return le nombre de lignes du fichier hors entête
	 * @throws Exception
	 */
	public int compterNombreLignes() throws Exception {
		
		if(nombreLignes==-1){
			int n=0;
			while (fichierCVS.readLine()!=null) 
				n++;
			// Takes one off for the header line, so an empty file gives -1, the same value as "not
			// counted yet". In that case a later call will count again.
			n--; 
			nombreLignes=n;
		}

		return nombreLignes;
	 
	}

	/**
	 * Initialisation du fichier à lire
	 * @param chemin Chemin du fichier à lire 
	 * @throws exception si problème
	 */
	private void initialisationFichier(String chemin) throws Exception {
	   if (fichierCVS!=null)fichierCVS.close();
	   nomFichier = chemin;
	   fichierCVS = new BufferedReader(new FileReader(chemin));

	   // The line count uses up the reader, so the file is reopened before the header is read.
	   // After this, lireLigne starts on the first line after the header.
	   compterNombreLignes();

	   fichierCVS.close();
	   fichierCVS = new BufferedReader(new FileReader(chemin));
	   getEntete();
	}

	/**
	 * Lecture d'une ligne du fichier à lire
	 * @return la ligne lue dans un vecteur
	 * @throws exception si problème
	 */
	public Vector<String> lireLigne() throws Exception{
		String ligne = fichierCVS.readLine();
		if(ligne!=null){
			ligneEnCours=ligne;
			return parse(ligne);
		}
		return null;
	}
	
	public String getNomFichier() {
		return nomFichier;
	}
	
	
	public static void main(String[] arg) throws Exception {
		CSVLecteur csv= new CSVLecteur("D:/Donnees/donnees/TEST/LienSupCom/lien_virgule.csv");
		csv.setSeparateur(",");
	}
	
	public void reinitialisation() throws Exception{
		// l'entête est relue, pour que la lecture reprenne à la première ligne de données
		entete = null;
		enteteLu = null;
		initialisationFichier(nomFichier);
	}

	public String getSeparateur() {
		return separateur;
	}

	public void setSeparateur(String separateur) {
		// Clearing the header makes the next getEntete parse the header text already read with the
		// new separator. The file is not read again.
		this.entete=null;
		
		this.separateur = separateur;
		pattern = Pattern.compile(setRegex());
	}

	private String setRegex() {
		String split=separateur;
		// Three alternatives: a quoted field, an unquoted field (each may end with the separator),
		// or a lone separator for an empty field. The separator is placed in a character class
		// unescaped, so separators that are special in a regex or a class need care.
		return "\"([^\"]+?)\"" + split + "?|"  + "([^" + split + "]+)" + split + "?|" + split;
	}

	public String getLigneEnCours() {
		return ligneEnCours;
	}

	public String getEnteteLu() {
		return enteteLu;
	}

}
