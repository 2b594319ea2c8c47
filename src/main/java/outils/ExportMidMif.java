package outils;

import symelin.Enregistrement;
import symelin.EntGeo;
import symelin.ExceptAtlas;
import symelin.FichierContFichierString;
import symelin.FichierDonFichierString;
import symelin.IFichierCont;
import symelin.IFichierDon;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.Vector;

/**
 * Exporte des donnees carlab vers le format  midmif
 */
public class ExportMidMif {

	IFichierCont fichierCont; // fichier contour
	IFichierDon fichierDon; // fichier don
	/** Le jeu de caractères que l'entête du .mif déclare ("WindowsLatin1"), pour les deux fichiers. */
	private static final Charset WINDOWS_LATIN1 = Charset.forName("windows-1252");
	FileWriter fichierMid; // fichier de sortie .mid
	FileWriter fichierMif; // fichier de sortie .mif



	private void ecrireEnteteMid() {
	}

	
	private void fermertureFichier() throws IOException {
		fichierMif.close();
		fichierMid.close();
	}


	/**
	 * ecrire les donnees dans les fichiers .mid et .mif
	 *
	 */
	private void ecrire() throws IOException {
		Enregistrement enverg[] = fichierDon.getAllEnreg();
		EntGeo eg[];
		String am[];
		StringBuffer idEnreg;
		System.out.println(enverg.length);
		System.out.println(fichierCont.getNbent());
		for (int i = 0; i < enverg.length; i++) {
			am = enverg[i].getValeurs();
			// Each record becomes one MID line: every value wrapped in double quotes and separated
			// by commas, which matches the "Delimiter" declared in the MIF header. A record with
			// values a, b, c gives "a","b","c". It assumes at least one value, since am[0] is read.
			idEnreg = new StringBuffer("\"" + am[0]);
			for (int j = 1; j < am.length; j++) {
				idEnreg.append("\",\"");
				idEnreg.append(am[j]);
			}
			idEnreg.append("\"\n");
			fichierMid.write(idEnreg.toString());
			
			// recuperer les entites geographiques du i eme enregistrement
			eg = fichierCont.getEntitesNumeros(i);
			// For point files the geometry is taken from getEnt(i), not from the eg array fetched
			// just above. It is wrapped in a one-element array so it can be passed to ecrirePoint.
			if (fichierCont.getType()=='p'){
				EntGeo[] pt=new EntGeo[1];
				pt[0]=fichierCont.getEnt(i);
				this.ecrirePoint(pt);
			}
			else if(fichierCont.getType()=='l'){
				this.ecrireLigne(eg);
			}
			else if(fichierCont.getType()=='s'){
				this.ecrireSurface(eg);
			}
			else {
				System.out.println("Errrrrreeeeuuuuurrrr !!!!!    "+fichierCont.getType());
			}
		}
	}

	/**
	 * ecriture de la surface dans MIF
	 * 
	 */
	private void ecrireSurface(EntGeo[] eg) throws IOException {
		float x[], y[];
		String chaine;
		// A single entity is written as a one-polygon Region. Several entities are written as one
		// Region with that many polygons, each polygon preceded by its own vertex count.
		if (eg.length == 1) {
			x = eg[0].getX();
			y = eg[0].getY();
			chaine = "Region 1\n  " + x.length + "\n";
			fichierMif.write(chaine);
			for (int i = 0; i < x.length; i++) {
				chaine = x[i] + " " + y[i]+"\n";
				fichierMif.write(chaine);
			}
			fichierMif.write("Pen (1,2,12632256)\n");
			fichierMif.write("Brush (2,16774352,16777215)\n");
			fichierMif.write("Center 3.14171 46.367425"+"\n\n");
		}
		else {
			chaine = "Region " + eg.length + "\n";
			fichierMif.write(chaine);
			for (int i = 0; i < eg.length; i++) {
				x = eg[i].getX();
				y = eg[i].getY();
				chaine = "  " + x.length + "\n";
				fichierMif.write(chaine);
				for (int j = 0; j < x.length; j++) {
					chaine = x[j] + " " + y[j]+"\n";
					fichierMif.write(chaine);
				}
			}
			fichierMif.write("Pen (1,2,12632256)\n");
			fichierMif.write("Brush (2,16774352,16777215)\n");
			fichierMif.write("Center 3.14171 46.367425"+"\n\n");

		}

	}

	/**
	 * ecriture de la ligne dans MIF
	 * 
	 */
	private void ecrireLigne(EntGeo[] eg) throws IOException{
		String chaine;
		float x[], y[];
		// A single part is a Pline, several parts a Pline Multiple with each part's vertex count.
		// A record without a part writes nothing to the MIF file.
		if(eg.length==1){
			x=eg[0].getX();
			y=eg[0].getY();
			chaine="Pline "+x.length+"\n";
			fichierMif.write(chaine);
			for(int i=0; i< x.length; i++){
				chaine=x[i]+" "+y[i]+"\n";
				fichierMif.write(chaine);
			}
			fichierMif.write("	Pen (7,2,27552)"+"\n\n");
		}else if(eg.length>1){
			fichierMif.write("Pline Multiple "+eg.length+"\n");
			for(int i=0; i< eg.length; i++){
				x=eg[i].getX();
				y=eg[i].getY();
				fichierMif.write("  "+x.length+"\n");
				for(int j=0; j< x.length; j++){
					fichierMif.write(x[j]+" "+y[j]+"\n");
				}
			}
			fichierMif.write("	Pen (7,2,27552)"+"\n\n");
		}else{
			System.out.println("Erreur !!!!!!: "+eg.length);
		}
		
	}
	
	/**
	 * ecriture du point dans MIF
	 * 
	 */
	private void ecrirePoint(EntGeo[] eg) throws IOException {
		String chaine;
		if(eg.length==0){
			System.out.println("Errreeeeuuurrrrr! !!!!!");
		}else if(eg.length==1){
			// Only the first vertex of each entity is used as the point's position.
			chaine="Point "+eg[0].getX()[0]+" "+eg[0].getY()[0]+"\n";
			fichierMif.write(chaine);
			fichierMif.write("	Symbol (35,0,12)"+"\n\n");
		}else {
			for(int i=0; i<eg.length;i++){
				chaine="Point "+eg[i].getX()[0]+" "+eg[i].getY()[0]+"\n";
				fichierMif.write(chaine);
				fichierMif.write("	Symbol (35,0,12)"+"\n\n");
			}
		}
		
	}

	/**
	 * creer le fichier de sortie .mif
	 * 
	 * @param repertoireDeSortie
	 *            nom de la base du fichier de sortie .mif
	 */
	private void creerFichierMif(String repertoireDeSortie) throws IOException {
		// The argument is a path without its extension, so the .mif and .mid files share the same
		// base name.
		fichierMif = new FileWriter(repertoireDeSortie + ".mif", WINDOWS_LATIN1);

	}

	/**
	 * creer le fichier de sortie .mid
	 * 
	 * @param repertoireDeSortie
	 *            nom de la base du fichier de sortie .mid
	 */
	private void creerFichierMid(String repertoireDeSortie) throws IOException {
		fichierMid = new FileWriter(repertoireDeSortie + ".mid", WINDOWS_LATIN1);
	}

	/**
	 * ecrire l'entete du fichier .mif
	 * 
	 * 	partie chargee d'ecrire l'entete du fichier mif 
	 * @param fichier
	 *            description des variable du fichier don d'entree
	 */
	private void ecrireEnteteMif(IFichierDon fichier) throws IOException {
		fichierMif.write("Version 300"+"\n");
		fichierMif.write("Charset \"WindowsLatin1\""+"\n");
		fichierMif.write("Delimiter \",\""+"\n");
		fichierMif.write("CoordSys Earth Projection 8, 104, \"m\", -3, 0, 0.9996, 500000, 0 Bounds (-7745844.29597, -9997964.94324) (8745844.29597, 9997964.94324)"+"\n");
		int nb=fichier.getNbvar();
		// The column count comes from the data file's variables and has to equal the number of
		// values per record written in ecrire.
		fichierMif.write("Columns "+nb+"\n");
		for(int i=0; i< nb; i++){
			StringBuffer mif=new StringBuffer("	");
			// Spaces in the variable comment become underscores so the column name stays a single
			// token in the Columns section.
			mif.append(fichier.getVar(i).getComm().replace(' ', '_'));
			mif.append(" ");
			// Type 'C' variables get a Char(length) type, numeric ones a Float.
			if(fichier.getVar(i).getType()=='C'){
				mif.append("Char(");
				mif.append(fichier.getVar(i).getLongeur());
				mif.append(")");
			} else {
				mif.append("Float");
			}
			fichierMif.write(mif.toString()+"\n");
		
		}
		// Everything after "Data" is one geometry object per record, in the same order as the MID
		// lines.
		fichierMif.write("Data"+"\n\n");
	}

	/**
	 * ouvrir le fichier don
	 * 
	 * @param nombase
	 *            nom de la base du fichier don a ouvrir
	 * @throws ExceptAtlas
	 */
	private void ouvertureFichierDon(String nombase) throws ExceptAtlas {
		fichierDon = new FichierDonFichierString(nombase + ".don");
	}

	/**
	 * ouverture fichier contour
	 * 
	 * @param nombase
	 *            nom de la base du fichier contour a ouvrir
	 * @throws ExceptAtlas
	 */
	private void ouvertureFichierCont(String nombase) throws ExceptAtlas {
		fichierCont = new FichierContFichierString(nombase + ".ctr");
	}

	/**
	 * conversion d'un repertoire
	 * 
	 * @param rep1
	 *            repertoire d'entree
	 * @param rep2
	 *            repertoire de sortie
	 */
	public void verfierRepertoire(String rep1, String rep2) {
		File file = new File(rep1); // repertoire d'entree
		File file1 = new File(rep2); // repertoire sortie
		MonFiltre mf; // filtre a utiliser
		if (!file1.exists())
			file1.mkdirs();
		if (!file.isDirectory()) { // si rep1 n'est pas un repertoire
			System.out.println("Ce n'est pas répertoire " + file.getName());
			System.exit(1);
		}
		Vector vectorExtensions = new Vector();
		vectorExtensions.add(".don");
		
		mf = new MonFiltre(vectorExtensions);
		System.out.println("Conversion");
		this.convertion(file, file1, mf);
	}

 
	private void convertion(File file, File file1, MonFiltre mf) {
		// The filter lets through .don files and, since the loop recurses on them, directories.
		// The output tree mirrors the input tree.
		File[] files = file.listFiles(mf);
		String nomrepsortie;
		File f2;
		for (int i = 0; i < files.length; i++) {
			if (files[i].isDirectory()) { // si c'est un repertoire
				System.out.println(files[i].getPath());
				String[] nomrep = files[i].getPath().replace('\\', '/')
						.split("/");
				f2 = new File(file1.getPath() + "/"
						+ nomrep[nomrep.length - 1]);
				if (!f2.exists()) {
					f2.mkdirs();
				}
				this.convertion(files[i], f2, mf);
			} else {
				System.out.println("Conversion en cours....");
				// This drops the four-character ".don" suffix. The same base name then locates the
				// matching .ctr file and names the outputs.
				nomrepsortie = files[i].getName().substring(0,
						files[i].getName().length() - 4);
				String nombase = files[i].getPath().substring(0,
						files[i].getPath().length() - 4);
				try {
					this.conversion(nombase, file1.getPath() + "/"
							+ nomrepsortie);

				} catch (ExceptAtlas e) {
					// An error on one file is printed and the loop moves on to the next file.
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

		}
	}

	/**
	 * Convertir un fichier don et un fichier contour
	 * 
	 * @param nombase
	 *            nom de la base du fichier don a ouvrir
	 * @param repertoireDeSortie
	 *            nom de la base des fichiers de sortie
	 * @throws ExceptAtlas
	 */
	public void conversion(String nombase, String repertoireDeSortie)
			throws ExceptAtlas, IOException {
		
		// The data and contour files are opened before any output is created, so a missing input
		// raises ExceptAtlas before any .mif or .mid file is created.
		this.ouvertureFichierDon(nombase);
		this.ouvertureFichierCont(nombase);
		
		this.creerFichierMif(repertoireDeSortie);
		this.creerFichierMid(repertoireDeSortie);
		
		this.ecrireEnteteMid();
		this.ecrireEnteteMif(fichierDon);

		this.ecrire();
		
		// This is reached only when every write succeeded. An exception thrown earlier leaves both
		// writers open.
		this.fermertureFichier(); 
	}

	public static void main(String[] num) {
		ExportMidMif expmm = new ExportMidMif();
		// This expects two arguments: the input directory and the output directory, which is
		// created if it is missing.
		expmm.verfierRepertoire(num[0], num[1]);
	}

}
