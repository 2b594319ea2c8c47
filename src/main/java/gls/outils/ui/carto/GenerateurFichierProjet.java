package gls.outils.ui.carto;

import gls.outils.fichier.MonFichier;

import java.io.File;
import java.io.FilenameFilter;
import java.util.GregorianCalendar;

import org.apache.log4j.Logger;

public class GenerateurFichierProjet implements ConstantesCarto
{
	private static final Logger LOG = Logger
			.getLogger(GenerateurFichierProjet.class);
	/** 
	 * Sert à filtrer les fichiers .ctr
	 */
	private final FiltreCarto filtreCartoCTR = new FiltreCarto("", ".ctr");
	private final FiltreCarto filtreCartoDON = new FiltreCarto("", ".don");

	private String cheminParametres;
	private String nomCarto;

	/**
	 * @param cheminParametres
	 * @param nomCarto
	 */
	public GenerateurFichierProjet(String cheminParametres, String nomCarto)
	{

		this.cheminParametres = cheminParametres;
		this.nomCarto = nomCarto;
	}
	
	// Permet ne de pas prendre en compte l'extension
	private String getNomFichierSansExtension(String nomFichier)
	{
		// Removes the last four characters, the length of ".ctr" and ".don". Names shorter than
		// four characters throw.
		return nomFichier.substring(0, (nomFichier.length() - 4));
	}
	
	/**
	 * Returns true when some .don file has the same base name as the .ctr file. The comparison is
	 * case-sensitive, even though the filters ignore case.
	 */
	private boolean aUnFichierDON(File[] listeFichierDON, File fichierCTR)
	{
		boolean resultatOK = false;
		boolean termine = false;
		String nomFchCTR = getNomFichierSansExtension(fichierCTR.getName());
		String nomFchCourantDON = "";
		
		// S'il y a pas de fichiers don, on peut directement passé au suivant.
		if (listeFichierDON.length == 0)
			termine = true;

		int compteur = 0;
		do
		{
			// Si on trouve un fichier don de nom identique à celui du contour
			// alors le processus est terminé
			
			if (!termine)
			{
				nomFchCourantDON = getNomFichierSansExtension(listeFichierDON[compteur].getName());
				System.out.println("+--> Fichier CTR " + nomFchCTR
						+ " -- Fichier DON Courant - " + nomFchCourantDON);

				if (nomFchCTR.equals(nomFchCourantDON))
				{
					resultatOK = true;
					termine = true;
				}
				compteur ++;
				// Pour éviter les Boucles infinies
				if ((!termine) && (compteur == listeFichierDON.length))
					termine = true;
			}

		}
		while (!termine);

		return resultatOK;
	}

	public void genererFichierProjet()
	{
		String dossierCarto = this.cheminParametres.concat(this.nomCarto)
				.concat("/carto/");

		try
		{
			LOG.debug("+ Creation fichier projet " + dossierCarto + " -- "
					+ GregorianCalendar.getInstance().getTime().toString() + "\r");

		} catch (Exception e)
		{
			System.out.println("#--> ERREUR ECRITURE FICHIER");
			return;
		}

		File file;
		try
		{
			file = new File(dossierCarto);
		} catch (Exception e)
		{
			LOG.debug("# ERREUR OUVERTURE DOSSIER CARTO PROJET # " + e.toString() + "\r");
			return;
		}

		MonFichier unFichier = null;

		try
		{

			if (file.isDirectory())
			{
				File[] listFile = file.listFiles(this.filtreCartoCTR);
				int nombreFichierCTR = listFile.length;

				File[] listFileDon = file.listFiles(this.filtreCartoDON);
				int nombreFichierDON = listFileDon.length;

				System.out.println("! Nombre de fichiers carto -- DON = "
						+ nombreFichierDON + " -- CTR = " + nombreFichierCTR);
				LOG.debug("! Nombre de fichiers carto -- DON = "
						+ nombreFichierDON + " -- CTR = " + nombreFichierCTR + "\r");

				// Alors il manque un fichier .don ou ctr : IMPOSSIBLE DE FAIRE LE
				// PROJET !
				if (nombreFichierCTR == nombreFichierDON && nombreFichierDON > 0)
				{
					boolean ok = true;
					// Stops at the first .ctr file with no matching .don, and then no project file
					// is written.
					for (int i = 0; i < nombreFichierCTR && ok; i++)
					{

						ok = aUnFichierDON(listFileDon, listFile[i]);
						if (!ok)
						{
							LOG.debug("# ERREUR LE FICHIER CONTOUR "
									+ listFile[i].getName() + " N'A PAS DE FICHIER DON\r");
							return;
						}

					}

					if (ok)
					{
						LOG.debug("# VERIFICATION DON CTR OK ! " + this.nomCarto);
						
						String nomFichierProjet = this.cheminParametres
								+ this.nomCarto + "/carto/" + this.nomCarto
								+ ".prj";
						
						
						// Quand on est arrivé ici, on considère que tout est OK et
						// qu'on peut écriture le fichier projet.
						System.out.println("+--> ECRITURE DU FICHIER PROJET");

						// On supprime le fichier s'il existe déjà
						try
						{
							if (MonFichier.existe(nomFichierProjet))
							{
								MonFichier.supprimer(nomFichierProjet);
							}
						} catch (Exception e)
						{
							System.out.println("#--> ERREUR SUPPRESSION FICHIER");
							return;
						}

						int compteur = 0;
						unFichier = new MonFichier(nomFichierProjet, 1);
						unFichier.ecrire("atlasprj" + "\r");
						unFichier.ecrire(this.cheminParametres
								+ this.nomCarto + "/carto/" + "\r");
						unFichier.ecrire(this.nomCarto + "\r");

						// Il y a une ligne de vide entre les 2 listes
						unFichier.ecrire("" + "\r");

						// The two lists are both built from the .don names, which is correct
						// because the check above paired every name with a .ctr file.
						String ListeDonCompléméntaire = ""; // Stocke tous les
															// fichiers DON
						String ListeContourCompléméntaire = ""; // Tous les
																// fichiers
																// contours
						String nomFchCourantDON = "";

						// All names except the last are written with a trailing comma, and the
						// last one without, for example "a.don,b.don".
						for (; compteur < (nombreFichierDON - 1); compteur++)
						{
							nomFchCourantDON = getNomFichierSansExtension(listFileDon[compteur].getName());
							ListeDonCompléméntaire = ListeDonCompléméntaire
									+ nomFchCourantDON
									+ ".don,";
							ListeContourCompléméntaire = ListeContourCompléméntaire
									+ nomFchCourantDON + ".ctr,";
						}
						// Pour traiter le dernier cas, ou solution d'éviter le
						// test dans la boucle
						nomFchCourantDON = getNomFichierSansExtension(listFileDon[compteur].getName());
						ListeDonCompléméntaire = ListeDonCompléméntaire
								+ nomFchCourantDON + ".don";
						ListeContourCompléméntaire = ListeContourCompléméntaire
								+ nomFchCourantDON + ".ctr";

						unFichier.ecrire(ListeDonCompléméntaire + "\r");
						unFichier.ecrire("" + "\r");
						unFichier.ecrire(ListeContourCompléméntaire + "\r");
						unFichier.ecrire("" + "\r");

						// Writes one "i,i,0" triple for each theme, numbered from 1 up to the
						// number of .don files. For 3 files this gives "route,1,1,0,2,2,0,3,3,0".
						compteur = 1;
						unFichier.ecrire("route,");
						while (compteur < nombreFichierDON)
						{
							unFichier.ecrire(compteur + "," + compteur + ","
									+ 0 + ",");
							compteur++;
						}
						// Pour traiter le dernier cas, ou solution d'éviter le
						// test dans la boucle
						unFichier.ecrire(compteur + "," + compteur + "," + 0);

					}
				}					
				
				else
				{
					LOG.debug("# LE NOMBRE DE FICHIER DON N'EST PAS LE MEME QUE CELUI DES CTR # "
							+ dossierCarto
							+ " --- CTR "
							+ nombreFichierCTR
							+ " --- DON "
							+ nombreFichierDON + "\r");
					return;

				}

			}

			else
			{
				LOG.debug("# LE CHEMIN SPECIFIE NE DESIGNE PAS UN DOSSIER # "
						+ dossierCarto + "\r");
				return;
			}

		} catch (Exception e)
		{
			LOG.debug("# ERREUR LISTAGE FICHIERS # " + e.toString() + "\r");
			try
			{
				if (unFichier != null)
					unFichier.fermer();
			} catch (Exception f)
			{
				System.out.println("#--> ERREUR FERMETURE FICHIERS");
			}
			return;
		}

		try
		{
			LOG.debug("+ Fin du traitement du fichier projet -- "
					+ GregorianCalendar.getInstance().getTime().toString() + "\r");

		} catch (Exception e)
		{
			System.out.println("#--> ERREUR ECRITURE FICHIER");
		}

		try
		{
			// Only reached after a project file was written; every early return above leaves
			// unFichier null or skips this step.
			unFichier.fermer();
		} catch (Exception e)
		{
			System.out.println("#--> ERREUR FERMETURE FICHIERS");
			return;
		}

	}

	class FiltreCarto implements FilenameFilter
	{

		private String filtreDebutFichier;
		private String filtreExtensionFichier;

		/**
		 * @param filtreDebutFichier
		 * @param filtreExtensionFichier
		 */
		public FiltreCarto(String filtreDebutFichier, String filtreExtensionFichier)
		{
			this.filtreDebutFichier = filtreDebutFichier;
			this.filtreExtensionFichier = filtreExtensionFichier.toLowerCase();
		}

		/** 
		 * {@inheritDoc}
		 */
		@Override
		public boolean accept(File dossier, String nomFichier)
		{
			// The prefix test is case-sensitive, but the extension test ignores case, so ".CTR"
			// matches as well as ".ctr".
			return nomFichier.startsWith(this.filtreDebutFichier)
					&& nomFichier.toLowerCase().endsWith(this.filtreExtensionFichier);
		}

	}
}
