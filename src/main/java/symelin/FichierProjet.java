/*
 * Loads an atlas project description and keeps its data files, contour files, raster paths and
 * themes in arrays. The description comes from a local file (with the folder either read from the
 * file or supplied by the caller) or from a file resolved against a URL. Each constructor reads
 * the same line layout: a type tag, a folder line, the project name and one skipped line. Four
 * comma lists follow: file-backed data names, in-memory data, file-backed contour names and
 * in-memory contours. Then come an optional raster list (only for the atlasprjv2 tag, in the two
 * local-file constructors) and one line per theme. Theme lines point at contours and data by
 * 1-based position, with file-backed entries before in-memory ones, so those arrays are filled
 * before any theme is built; failures inside the constructors leave as ExceptAtlas, and
 * ajouterTheme later appends one data and contour pair and links it into a theme.
 */
package symelin;

import java.io.BufferedReader;
import java.io.EOFException;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.StringTokenizer;

import org.apache.log4j.Logger;

/**
 * Stocke le projet géré par le logiciel JAtlas
 *
 */
public class FichierProjet {
    /**
     * Shared log4j logger; the constructors use it only for debug traces of the type tag and of
     * each contour or raster entry loaded.
     */
    protected static Logger logger=Logger.getLogger(FichierProjet.class);

    /**
     * Prefix put in front of each file name from the lists: the caller's path verbatim in the
     * two-argument local constructor, the file's second line plus "/" in the one-argument
     * constructor, and the raw second line (inside a classpath resource name) in the URL
     * constructor.
     */
    private String chemin, // Chemin d'accès des fichiers du projet
                   nom;    // Nom du projet
    /**
     * Every constructor sets this to null and nothing in this class assigns it otherwise, so
     * getCommentaire returns null for any project built here.
     */
    private URL   commentaire; // Nom du fichier contenant le commentaire associé au
                     // projet
    private IFichierDon tabdon[]; // Table des fichiers de données
    
    /**
     * Contours in load order: the file-backed names of the first contour line, then the in-memory
     * entries of the second; theme lines address them from 1, and centre references must land on
     * one whose getType is 'p'.
     */
    private IFichierCont tabcont[]; // Table des fichiers de contours
    /**
     * Full raster paths (prefix plus name); stays null unless an atlasprjv2 file supplies a raster
     * line, and getNbRaster maps that null to 0.
     */
    private String tabRaster[]; // Table des fichiers raster

    /**
     * One Theme per theme line; each constructor throws when there are none, so this holds at
     * least one entry, which the last-theme fallback of ajouterTheme depends on.
     */
    private Theme tabthem[];   // Table des thèmes
    /**
     * Reads a local project file but takes the folder from path instead of the file; accepts both
     * the atlasprj and atlasprjv2 tags.
     */
    public FichierProjet(String nomFich, String path) throws ExceptAtlas {
        System.out.println(nomFich);
        File FProjet=new File(nomFich);
        // Theme lines are gathered here before parsing so the Theme array can be sized exactly; a
        // file with more than 5000 theme lines overruns this buffer and the index exception ends
        // in the last catch as "Autre Exception".
        String ligneTheme,
               ProjetLignes[]=new String[5000];
        try {
            // Checking existence first gives the distinct "Recherche fichier" category instead of
            // the IOException FileReader would raise.
            if (FProjet.exists()==false)
                throw new ExceptAtlas("FichierProjet","Recherche fichier",
                                      "Fichier "+nomFich+" inconnu");
            // Création de l'objet flux contenant les données du fichier
            BufferedReader FluxProjet= new BufferedReader(
                                       new FileReader(nomFich),6000);
            // Vérification du type de fichier et affectation des propriétés du fichier
            String typeFichier=FluxProjet.readLine();
            // readLine returns null only at end of stream, so a null first line means the file has
            // no content at all.
            if (typeFichier==null)
                throw new ExceptAtlas("FichierProjet","Format fichier",
                                      "Le fichier est vide");
            // compareTo is zero only for equal strings, so the tag must match one of the two
            // values exactly, case and surrounding spaces included.
            if (typeFichier.compareTo("atlasprj")!=0
            		&& typeFichier.compareTo("atlasprjv2")!=0)
                throw new ExceptAtlas("FichierProjet","Format fichier",
                                      "Le fichier n'est pas de type projet");
            // The folder line is read and discarded because the path argument replaces it below.
            FluxProjet.readLine();

            
            // Used as a plain prefix with no separator added: path "data/" and name "pop.txt" give
            // "data/pop.txt", while "data" would give "datapop.txt".
            this.chemin = path;
            if (chemin==null)
                throw new ExceptAtlas("FichierProjet","Format fichier",
                                      "Chemin du dossier du projet non trouvé");
            // Third line is the project name; a null here means the file ended before it.
            nom = FluxProjet.readLine();
            if (nom==null)
                throw new ExceptAtlas("FichierProjet","Format fichier",
                                      "Nom du projet non trouvé");
            // Fourth line is consumed without being stored; the comment URL is not taken from it.
            FluxProjet.readLine();
            commentaire = null;
            
            // Fifth line lists file-backed data names; an empty line yields zero tokens and is
            // accepted here, leaving that part of the data array empty.
            ligneTheme=FluxProjet.readLine();
            if (ligneTheme==null)
                throw new ExceptAtlas("FichierProjet","Format fichier",
                                      "Liste des fichiers données du projet absente");
            StringTokenizer strtok=new StringTokenizer(ligneTheme,",");
            // The count is taken now because both data lines must be read before the array can be
            // sized.
            int nbdons=strtok.countTokens();
            ligneTheme=FluxProjet.readLine();
            if (ligneTheme==null)
                throw new ExceptAtlas("FichierProjet","Format fichier",
                                      "Liste des fichiers données du projet absente");
            // Sixth line lists in-memory data entries, each token handed as-is to
            // FichierDonMemoire.
            StringTokenizer strtokMem=new StringTokenizer(ligneTheme,",");
            // Sized for both lines together: "a.txt,b.txt" then "m1" give slots 0 and 1 for the
            // files and slot 2 for m1, which theme lines call data 1, 2 and 3.
            tabdon=new IFichierDon[strtokMem.countTokens()+nbdons];
            int ind=0;
            // StringTokenizer skips empty fields, so "a,,b" yields two names, but spaces around a
            // name stay part of it.
            while (strtok.hasMoreTokens()) {
                ligneTheme=strtok.nextToken();
                tabdon[ind++]=new FichierDonFichierString(path+ligneTheme);
            }
            while (strtokMem.hasMoreTokens()) {
                ligneTheme=strtokMem.nextToken();
                tabdon[ind++]=new FichierDonMemoire(ligneTheme);
            }
            // Seventh and eighth lines hold file-backed and in-memory contours, filled in the same
            // order and numbered the same way as the data files.
            ligneTheme=FluxProjet.readLine();
            if (ligneTheme==null)
                throw new ExceptAtlas("FichierProjet","Format fichier",
                                      "Liste des contours du projet absente");
            strtok=new StringTokenizer(ligneTheme,",");
            int nbcont=strtok.countTokens();
            ligneTheme=FluxProjet.readLine();
            if (ligneTheme==null)
                throw new ExceptAtlas("FichierProjet","Format fichier",
                                      "Liste des contours du projet absente");
            strtokMem=new StringTokenizer(ligneTheme,",");
            tabcont=new FichierCont[strtokMem.countTokens()+nbcont];
            ind=0;
            while (strtok.hasMoreTokens()) {
                ligneTheme=strtok.nextToken();
                tabcont[ind++]=new FichierContFichierString(path+ligneTheme);
            }
            while (strtokMem.hasMoreTokens()) {
                ligneTheme=strtokMem.nextToken();
                tabcont[ind++]=new FichierContMemoire(ligneTheme);
            }
            // Logs the tag and its comparison with atlasprjv2, where zero means the raster branch
            // below is taken.
            logger.debug("################# "+typeFichier+" -- "+typeFichier.compareTo("atlasprjv2")+"################");
            // cas de la version 2 du format .atlasprj
            if(typeFichier.compareTo("atlasprjv2")==0){
            	logger.debug("#################atlasprjv2################");
            	ligneTheme=FluxProjet.readLine();
            	logger.debug("s2raster: "+ligneTheme);
            	// A missing raster line leaves tabRaster null; the theme read that follows then
            	// finds end of file as well and throws "aucun thème".
            	if (ligneTheme!=null){
            		strtok=new StringTokenizer(ligneTheme,",");
            		tabRaster=new String[strtok.countTokens()];
            		ind=0;

                    while (strtok.hasMoreTokens()) {
                        ligneTheme=strtok.nextToken();
                        // Stores the prefixed name as a path string; the raster is not opened
                        // here.
                        tabRaster[ind]=new String(path+ligneTheme);
                    	logger.debug("chargement de la couche raster n°"+ind+" - "+path+ligneTheme);
                        ind++;
                    }
            	}
            }
            // Every remaining line counts as a theme line, blank ones included; a blank line
            // yields no tokens and is rejected in the loop below.
            ligneTheme=FluxProjet.readLine();
            ind=0;
            while (ligneTheme!=null) {
            	ProjetLignes[ind++]=ligneTheme;
                ligneTheme=FluxProjet.readLine();
            };
            if (ind==0)
                throw new ExceptAtlas("FichierProjet","Format fichier",
                                      "Le projet ne comporte aucun thème");
            // Sized to the exact number of theme lines read, not to the 5000-slot buffer.
            tabthem=new Theme[ind];
            for (int num=0; num<ind; ++num) {
                // A theme line is its name followed by triples of contour number, data number and
                // centres number, for example "Pop,2,1,0,3,2,1".
                strtok=new StringTokenizer(ProjetLignes[num],",");
                int nblien=strtok.countTokens();
                // Traitement de la ligne du thème
                if (nblien==0||nblien==1)
                    throw new ExceptAtlas("FichierProjet","Format fichier",
                                          "Ligne du theme "+String.valueOf(++num)+" est incorrecte");
                else {
                    // Drops the name from the count so the rest must form whole triples; the
                    // example above has 7 tokens, leaving 6.
                    nblien--;
                    // For whole numbers IEEEremainder is zero only when the count divides by 3: 6
                    // gives 0, 4 gives 1 and 5 gives -1, because the quotient is rounded to the
                    // nearest integer.
                    if (Math.IEEEremainder(nblien,3)!=0.0)
                        throw new ExceptAtlas("FichierProjet","Format fichier",
                                              "Ligne du theme "+String.valueOf(++num)+" est incorrecte");
                    // First token is the theme name, and nblien/3 is its link count, 2 in the
                    // example; setLien then fills link slots 0 up to that count minus one.
                    tabthem[num]=new Theme(strtok.nextToken(),nblien/3);
                    for (int j=0; j<nblien/3; ++j) {
                        // Contour numbers are 1-based: 0 or a value above the contour count is
                        // rejected, and a valid n selects tabcont[n-1].
                        int nbcont1=Integer.parseInt(strtok.nextToken());
                        if (nbcont1==0||nbcont1>tabcont.length)
                            throw new ExceptAtlas("FichierProjet","Format fichier",
                                                  "Ligne du theme "+String.valueOf(++num)+" : numéro de contour incorrect");
                        else {
                            // Reuses the earlier counter to hold the 1-based data number, checked
                            // against the full data array length.
                            nbdons=Integer.parseInt(strtok.nextToken());
                            if (nbdons==0||nbdons>tabdon.length)
                                throw new ExceptAtlas("FichierProjet","Format fichier",
                                                      "Ligne du theme "+String.valueOf(++num)+" : numéro de fichier données incorrect");
                            else {
                                // Centres number 0 means no centre file; any other value is a
                                // 1-based contour number whose contour must report type 'p'. In
                                // the example the second triple 3,2,1 links tabcont[2] and
                                // tabdon[1] with tabcont[0] as centres.
                                int nbcentre=Integer.parseInt(strtok.nextToken());
                                if (nbcentre>tabcont.length)
                                    throw new ExceptAtlas("FichierProjet","Format fichier",
                                                          "Ligne du theme "+String.valueOf(++num)+" : numéro de fichier centres incorrect");
                                else
                                 if (nbcentre!=0&&tabcont[nbcentre-1].getType()!='p')
                                    throw new ExceptAtlas("FichierProjet","Format fichier",
                                                          "Ligne du theme "+String.valueOf(++num)+" : fichier centres doit etre de type point");
                                else
                                 if (nbcentre==0)
                                        tabthem[num].setLien(j,tabdon[nbdons-1],
                                                             tabcont[nbcont1-1],null);
                                 else
                                        tabthem[num].setLien(j,tabdon[nbdons-1],
                                                             tabcont[nbcont1-1],tabcont[nbcentre-1]);
                            } // else if (nbdons==0||nb..)
                        } // else if (nbcont==0||nb...)
                    } // for (int j
                } // else if (nblien==0||nb
            } // for (int num
            // Reached only when every line parsed, so the reader is closed after the last theme is
            // linked.
            FluxProjet.close();
        } // try
        catch (EOFException a) {
            // EOFException must be caught before its parent IOException, or the compiler would
            // reject this clause as unreachable.
            throw new ExceptAtlas("FichierProjet","Format fichier",
                                  "Fichier "+nomFich+" : fin de fichier anormale");
        }
        catch (IOException a) {
            throw new ExceptAtlas("FichierProjet","Erreur Ouverture/Lecture",
                                  "Fichier "+nomFich+" : "+a.toString());
        }
        catch (NumberFormatException a) {
            // Raised by Integer.parseInt when a number field is not a plain integer, for example "
            // 2" with a leading space, which the tokenizer keeps.
            throw new ExceptAtlas("FichierProjet","Format des données",
                                  "Fichier "+nomFich+" : "+a.toString());
        }
        catch (ExceptAtlas a) {
        	// Rethrown as-is so the format errors raised above keep their own category and message
        	// instead of being rewrapped by the catch-all below.
        	throw a;
        }
        catch (Exception a) {
        	// Only this constructor prints the stack trace before wrapping an unexpected
        	// exception.
        	a.printStackTrace();
        	throw new ExceptAtlas("FichierProjet","Autre Exception",
                                  "Fichier "+nomFich+" : "+a.toString());
        }
    }

    /**
     * Reads a local project file whose second line names the folder holding the listed files;
     * accepts both tags like the constructor above.
     */
    public FichierProjet(String nomFich) throws ExceptAtlas {
        File FProjet=new File(nomFich);
        String ligneTheme,
               ProjetLignes[]=new String[5000];
        try {
            if (FProjet.exists()==false)
                throw new ExceptAtlas("FichierProjet","Recherche fichier",
                                      "Fichier "+nomFich+" inconnu");
            // Création de l'objet flux contenant les données du fichier
            BufferedReader FluxProjet= new BufferedReader(
                                       new FileReader(nomFich),6000);
            // Vérification du type de fichier et affectation des propriétés du fichier
            String typeFichier=FluxProjet.readLine();
            if (typeFichier==null)
                throw new ExceptAtlas("FichierProjet","Format fichier",
                                      "Le fichier est vide");
            if (typeFichier.compareTo("atlasprj")!=0 
            		&& typeFichier.compareTo("atlasprjv2")!=0 )
                throw new ExceptAtlas("FichierProjet","Format fichier",
                                      "Le fichier n'est pas de type projet");
            // A "/" is appended to the folder line, so "data" becomes the prefix "data/" and the
            // names below resolve inside that folder.
            chemin=FluxProjet.readLine()+"/";
            if (chemin==null)
                throw new ExceptAtlas("FichierProjet","Format fichier",
                                      "Chemin du dossier du projet non trouvé");
            nom=FluxProjet.readLine();
            if (nom==null)
                throw new ExceptAtlas("FichierProjet","Format fichier",
                                      "Nom du projet non trouvé");
            // Fourth line skipped, as in the constructor above.
            FluxProjet.readLine();
            commentaire=null;
            
            // Fifth to eighth lines are read exactly as in the path constructor, except that
            // chemin is the prefix.
            ligneTheme=FluxProjet.readLine();
            if (ligneTheme==null)
                throw new ExceptAtlas("FichierProjet","Format fichier",
                                      "Liste des fichiers données du projet absente");
            StringTokenizer strtok=new StringTokenizer(ligneTheme,",");
            int nbdons=strtok.countTokens();
            ligneTheme=FluxProjet.readLine();
            if (ligneTheme==null)
                throw new ExceptAtlas("FichierProjet","Format fichier",
                                      "Liste des fichiers données du projet absente");
            StringTokenizer strtokMem=new StringTokenizer(ligneTheme,",");
            // Data array holds the file-backed names first, so theme data numbers count those
            // before the in-memory entries.
            tabdon=new IFichierDon[strtokMem.countTokens()+nbdons];
            int ind=0;
            while (strtok.hasMoreTokens()) {
                ligneTheme=strtok.nextToken();
                tabdon[ind++]=new FichierDonFichierString(chemin+ligneTheme);
            }
            while (strtokMem.hasMoreTokens()) {
                ligneTheme=strtokMem.nextToken();
                tabdon[ind++]=new FichierDonMemoire(ligneTheme);
            }
            ligneTheme=FluxProjet.readLine();
            if (ligneTheme==null)
                throw new ExceptAtlas("FichierProjet","Format fichier",
                                      "Liste des contours du projet absente");
            strtok=new StringTokenizer(ligneTheme,",");
            int nbcont=strtok.countTokens();
            ligneTheme=FluxProjet.readLine();
            if (ligneTheme==null)
                throw new ExceptAtlas("FichierProjet","Format fichier",
                                      "Liste des contours du projet absente");
            strtokMem=new StringTokenizer(ligneTheme,",");
            tabcont=new FichierCont[strtokMem.countTokens()+nbcont];
            ind=0;
            while (strtok.hasMoreTokens()) {
                ligneTheme=strtok.nextToken();
                // Index is written and logged before being advanced so each debug line shows the
                // 0-based slot just filled.
                tabcont[ind]=new FichierContFichierString(chemin+ligneTheme);
            	logger.debug("chargement de la couche n°"+ind);
                ind++;
            }
            while (strtokMem.hasMoreTokens()) {
                ligneTheme=strtokMem.nextToken();
                tabcont[ind++]=new FichierContMemoire(ligneTheme);
            }
            
         // cas de la version 2 du format .atlasprj
            if(typeFichier.compareTo("atlasprjv2")==0){
            	ligneTheme=FluxProjet.readLine();
            	if (ligneTheme!=null){
            		strtok=new StringTokenizer(ligneTheme,",");
            		tabRaster=new String[strtok.countTokens()];
            		ind=0;

                    while (strtok.hasMoreTokens()) {
                        ligneTheme=strtok.nextToken();
                        tabRaster[ind]=new String(chemin+ligneTheme);
                    	logger.debug("chargement de la couche n°"+ind);
                        ind++;
                    }
            	}
            }
            
            
            // Theme lines follow the rules of the path constructor: name then triples of 1-based
            // contour, data and centres numbers.
            ligneTheme=FluxProjet.readLine();
            ind=0;
            while (ligneTheme!=null) {
                ProjetLignes[ind++]=ligneTheme;
                ligneTheme=FluxProjet.readLine();
            };
            if (ind==0)
                throw new ExceptAtlas("FichierProjet","Format fichier",
                                      "Le projet ne comporte aucun thème");
            // One Theme per line read; the count is at least 1 after the check above.
            tabthem=new Theme[ind];
            for (int num=0; num<ind; ++num) {
                strtok=new StringTokenizer(ProjetLignes[num],",");
                int nblien=strtok.countTokens();
                // Traitement de la ligne du thème
                if (nblien==0||nblien==1)
                    throw new ExceptAtlas("FichierProjet","Format fichier",
                                          "Ligne du theme "+String.valueOf(++num)+" est incorrecte");
                else {
                    nblien--;
                    // Rejects lines whose link fields do not form whole triples.
                    if (Math.IEEEremainder(nblien,3)!=0.0)
                        throw new ExceptAtlas("FichierProjet","Format fichier",
                                              "Ligne du theme "+String.valueOf(++num)+" est incorrecte");
                    tabthem[num]=new Theme(strtok.nextToken(),nblien/3);
                    for (int j=0; j<nblien/3; ++j) {
                        int nbcont1=Integer.parseInt(strtok.nextToken());
                        if (nbcont1==0||nbcont1>tabcont.length)
                            throw new ExceptAtlas("FichierProjet","Format fichier",
                                                  "Ligne du theme "+String.valueOf(++num)+" : numéro de contour incorrect");
                        else {
                            nbdons=Integer.parseInt(strtok.nextToken());
                            if (nbdons==0||nbdons>tabdon.length)
                                throw new ExceptAtlas("FichierProjet","Format fichier",
                                                      "Ligne du theme "+String.valueOf(++num)+" : numéro de fichier données incorrect");
                            else {
                                int nbcentre=Integer.parseInt(strtok.nextToken());
                                // Centres number 0 means none; otherwise the chosen contour must
                                // be of type 'p'.
                                if (nbcentre>tabcont.length)
                                    throw new ExceptAtlas("FichierProjet","Format fichier",
                                                          "Ligne du theme "+String.valueOf(++num)+" : numéro de fichier centres incorrect");
                                else
                                    if (nbcentre!=0&&tabcont[nbcentre-1].getType()!='p')
                                        throw new ExceptAtlas("FichierProjet","Format fichier",
                                                              "Ligne du theme "+String.valueOf(++num)+" : fichier centres doit etre de type point");
                                    else
                                        if (nbcentre==0)
                                            tabthem[num].setLien(j,tabdon[nbdons-1],
                                                                 tabcont[nbcont1-1],null);
                                        else
                                            tabthem[num].setLien(j,tabdon[nbdons-1],
                                                                 tabcont[nbcont1-1],tabcont[nbcentre-1]);
                            } // else if (nbdons==0||nb..)
                        } // else if (nbcont==0||nb...)
                    } // for (int j
                } // else if (nblien==0||nb
            } // for (int num
            FluxProjet.close();
        } // try
        catch (EOFException a) {
            throw new ExceptAtlas("FichierProjet","Format fichier",
                                  "Fichier "+nomFich+" : fin de fichier anormale");
        }
        catch (IOException a) {
            throw new ExceptAtlas("FichierProjet","Erreur Ouverture/Lecture",
                                  "Fichier "+nomFich+" : "+a.toString());
        }
        catch (NumberFormatException a) {
            throw new ExceptAtlas("FichierProjet","Format des données",
                                  "Fichier "+nomFich+" : "+a.toString());
        }
        catch (ExceptAtlas a) {
        	throw a;
        }
        catch (Exception a) {
            // Same wrapping as the path constructor, but without printing the stack trace.
            throw new ExceptAtlas("FichierProjet","Autre Exception",
                                  "Fichier "+nomFich+" : "+a.toString());
        }
    }
    /**
     * Reads a project description at nomFich resolved against url, while the files it lists are
     * loaded as classpath resources; only the atlasprj tag is accepted and no raster line is read.
     */
    public FichierProjet(URL url, String nomFich) throws ExceptAtlas {
       String ligneTheme,
               ProjetLignes[]=new String[5000];
        try {
             // The two-argument URL constructor resolves nomFich relative to url, so a bare name
             // lands beside or inside the base location, and an absolute URL in nomFich replaces
             // the base.
             InputStream urlfluxProjet = new URL(url,nomFich).openStream();
            BufferedReader FluxProjet= new BufferedReader(
                                       new InputStreamReader(urlfluxProjet));
            String typeFichier=FluxProjet.readLine();
            if (typeFichier==null)
                throw new ExceptAtlas("FichierProjet","Format fichier",
                                      "Le fichier est vide");
            // Unlike the local constructors, atlasprjv2 is rejected here, so tabRaster always
            // stays null for projects loaded this way.
            if (typeFichier.compareTo("atlasprj")!=0)
                throw new ExceptAtlas("FichierProjet","Format fichier",
                                      "Le fichier n'est pas de type projet");
            // Kept as read with no separator added; it goes into resource names as
            // "/"+chemin+name, so "data/" and "pop.txt" give "/data/pop.txt".
            chemin=FluxProjet.readLine();
            if (chemin==null)
                throw new ExceptAtlas("FichierProjet","Format fichier",
                                      "Chemin du dossier du projet non trouvé");
            nom=FluxProjet.readLine();
            if (nom==null)
                throw new ExceptAtlas("FichierProjet","Format fichier",
                                      "Nom du projet non trouvé");
            // Fourth line skipped, as in the local constructors.
            FluxProjet.readLine();
            commentaire=null;

            ligneTheme=FluxProjet.readLine();
            if (ligneTheme==null)
                throw new ExceptAtlas("FichierProjet","Format fichier",
                                      "Liste des fichiers données du projet absente");
            StringTokenizer strtok=new StringTokenizer(ligneTheme,",");
            int nbdons=strtok.countTokens();
            
            // Here each of the four lists must hold at least one name; an empty line is an error
            // rather than an empty section.
            if (nbdons==0)
                throw new ExceptAtlas("FichierProjet","Format fichier",
                                      "Liste des fichiers données du projet vide");
            ligneTheme=FluxProjet.readLine();
            if (ligneTheme==null)
                throw new ExceptAtlas("FichierProjet","Format fichier",
                                      "Liste des fichiers données du projet absente");
             StringTokenizer strtok2=new StringTokenizer(ligneTheme,",");
            int donmem=strtok2.countTokens();
            if (donmem==0)
                throw new ExceptAtlas("FichierProjet","Format fichier",
                                      "Liste des fichiers données du projet vide");
 		
            
            // File-backed data first, in-memory after, matching the 1-based numbering used by
            // theme lines.
            tabdon=new IFichierDon[donmem+nbdons];
            int ind=0;

            while (strtok.hasMoreTokens()) {
                ligneTheme=strtok.nextToken();
                // The leading "/" makes Class.getResource search from the classpath root rather
                // than from this class's package; it returns null when no such resource exists,
                // and that value is passed on unchanged.
                tabdon[ind++]=new FichierDonFichierUrl(getClass().getResource("/"+chemin+ligneTheme));
            }
           while (strtok2.hasMoreTokens()) {
                ligneTheme=strtok2.nextToken();
                tabdon[ind++]=new FichierDonMemoire(ligneTheme);
            }
            ligneTheme=FluxProjet.readLine();
            if (ligneTheme==null)
                throw new ExceptAtlas("FichierProjet","Format fichier",
                                      "Liste des contours du projet absente");
            strtok=new StringTokenizer(ligneTheme,",");
            int nbcont=strtok.countTokens();
            if (nbcont==0)
                throw new ExceptAtlas("FichierProjet","Format fichier",
                                      "Liste des contours du projet vide");
            ligneTheme=FluxProjet.readLine();
            if (ligneTheme==null)
                throw new ExceptAtlas("FichierProjet","Format fichier",
                                      "Liste des contours du projet absente");
            StringTokenizer strtok1=new StringTokenizer(ligneTheme,",");
            int contmem= strtok1.countTokens();
           
            if (contmem==0)
                throw new ExceptAtlas("FichierProjet","Format fichier",
                                      "Liste des contours du projet vide");

           
              // Same ordering rule for contours: resource-backed entries first, then in-memory
              // ones.
              tabcont=new FichierCont[contmem +nbcont];
            ind=0;

            while (strtok.hasMoreTokens()) {
                ligneTheme=strtok.nextToken();
                // Contour names are resolved as classpath resources in the same way as the data
                // names.
                tabcont[ind++]=new FichierContFichierUrl(getClass().getResource("/"+chemin+ligneTheme));
            }
            while (strtok1.hasMoreTokens()) {
                ligneTheme=strtok1.nextToken();
                tabcont[ind++]=new FichierContMemoire(ligneTheme);
            }
      
          
            
            //Themes 	        
            ligneTheme=FluxProjet.readLine();
            // The theme lines follow the fourth list directly, since this format has no raster
            // line.
            ind=0;
            while (ligneTheme!=null) {
              ProjetLignes[ind++]=ligneTheme;
                ligneTheme=FluxProjet.readLine();
            };
            if (ind==0)
                throw new ExceptAtlas("FichierProjet","Format fichier",
                                      "Le projet ne comporte aucun thème");
            tabthem=new Theme[ind];
            for (int num=0; num<ind; ++num) {
            	strtok=new StringTokenizer(ProjetLignes[num],",");
                int nblien=strtok.countTokens();
                // Traitement de la ligne du thème
           
              if (nblien==0||nblien==1)
                    throw new ExceptAtlas("FichierProjet","Format fichier",
                	
                                          "Ligne du theme "+String.valueOf(num+1)+" est incorrecte");
                else {
              nblien--;
                    if (Math.IEEEremainder(nblien,3)!=0.0)
                        throw new ExceptAtlas("FichierProjet","Format fichier",
                                              "Ligne du theme "+String.valueOf(num+1)+" est incorrecte");
                    // Theme named by the first token, with one link slot per triple.
                    tabthem[num]=new Theme(strtok.nextToken(),nblien/3);
                    for (int j=0; j<nblien/3; ++j) {
                        int nbcont1=Integer.parseInt(strtok.nextToken());
                        if (nbcont1==0||nbcont1>tabcont.length)
                            throw new ExceptAtlas("FichierProjet","Format fichier",
                                                  "Ligne du theme "+String.valueOf(num+1)+" : numéro de contour incorrect");
                        else {
                            nbdons=Integer.parseInt(strtok.nextToken());
                            
                            if (nbdons==0||nbdons>tabdon.length)
                                throw new ExceptAtlas("FichierProjet","Format fichier",
                         "Ligne du theme "+String.valueOf(num+1)+" : numéro de fichier données incorrect");
                            else {
                                int nbcentre=Integer.parseInt(strtok.nextToken());
                                
                                // Same centres rule: 0 means none, otherwise a 1-based contour
                                // number of type 'p'.
                                if (nbcentre>tabcont.length)
                                    throw new ExceptAtlas("FichierProjet","Format fichier",
                             "Ligne du theme "+String.valueOf(num+1)+" : numéro de fichier centres incorrect");
                                else
                                    if (nbcentre!=0&&tabcont[nbcentre-1].getType()!='p')
                                        throw new ExceptAtlas("FichierProjet","Format fichier",
                     "Ligne du theme "+String.valueOf(num+1)+" : fichier centres doit etre de type point");
                                    else
                                        if (nbcentre==0)
                                            tabthem[num].setLien(j,tabdon[nbdons-1],
                                                                 tabcont[nbcont1-1],null);
                                        else
                                            tabthem[num].setLien(j,tabdon[nbdons-1],
                                                                 tabcont[nbcont1-1],tabcont[nbcentre-1]);
                            } // else if (nbdons==0||nb..)
                        } // else if (nbcont==0||nb...)
                    } // for (int j
                } // else if (nblien==0||nb
            } // for (int num
     
            // The reader is closed first, then the stream returned by openStream; both calls
            // happen only after every theme is parsed.
            FluxProjet.close();
            urlfluxProjet.close();
        } // try
        catch (EOFException a) {
            // Messages here name the base url rather than nomFich.
            throw new ExceptAtlas("FichierProjet","Format fichier",
                                  "Fichier "+url.toString()+" : fin de fichier anormale");
        }
        catch (IOException a) {
            throw new ExceptAtlas("FichierProjet","Erreur Ouverture/Lecture",
                                  "Fichier "+url.toString()+" : "+a.toString());
        }
        catch (NumberFormatException a) {
            throw new ExceptAtlas("FichierProjet","Format des données",
                                  "Fichier "+url.toString()+" : "+a.toString());
        }
        catch (ExceptAtlas a) {
        	throw a;
        }
        catch (Exception a) {
            throw new ExceptAtlas("FichierProjet","Autre Exception",
                                  "Fichier "+url.toString()+" : "+a.toString());
        }
    }

    /**
     * Adds a data and contour pair to the theme named nomTheme, or to the last theme when none
     * matches. The match compares a Theme object to a String through equals, which Theme defines
     * as a comparison of its name.
     */
    public void ajouterTheme(String nomTheme, IFichierDon fichDon,
                             IFichierCont fichCont) {
        // When no theme matches, the loop ends with i equal to the theme count, which selects the
        // fallback below.
        int i=0;
        for (;i<tabthem.length;++i)
            if (tabthem[i].equals(nomTheme))
                break;
        // With 3 themes and no match, i is 3 and the pair goes to theme index 2; a match at i=1
        // uses index 1.
        ajouterTheme((i==tabthem.length)?(tabthem.length-1):i,fichDon,
                     fichCont);
    }


    /**
     * Always targets the last theme, the one the constructors built from the last theme line.
     */
    public void ajouterTheme (IFichierDon fichDon, IFichierCont fichCont) {
        ajouterTheme(tabthem.length-1,fichDon,fichCont);
    }

	/**
	 * Appends one contour and one data file to the project arrays and links them, with no centres
	 * file, into the theme at the 0-based indice.
	 */
	public void ajouterTheme (int indice, IFichierDon fichDon,
                              IFichierCont fichCont) {
		// Ajout du fichier de contour au projet
        IFichierCont[] copie=this.copieTableau(tabcont,tabcont.length+1);
        // The copy is one slot longer, so with 3 contours the new one lands in slot 3 and will be
        // contour number 4 for later lookups.
        copie[copie.length-1]=fichCont;
        // Copying again at the same length yields a fresh array holding the same entries,
        // including the new one.
        tabcont=copieTableau(copie,copie.length);
		// Ajout du fichier de données au projet
        IFichierDon[] copieDon=this.copieTableau(tabdon,tabdon.length+1);
        copieDon[copieDon.length-1]=fichDon;
        // Same growth for data files: a project with 5 data files gets the new one in slot 5.
        tabdon=copieTableau(copieDon,copieDon.length);
        // Ajout du lien entre le fichier de données ajouté et le dernier
        // fichier de contours
        tabthem[indice].ajoutLien(tabdon[tabdon.length-1],
                                  tabcont[tabcont.length-1],null);
	}

	/**
	 * Copies references from dons into a new array of length i; i must be at least dons.length,
	 * and any extra slots stay null.
	 */
	private Object[] copieTableau(Object[] dons, int i) {
		Object[] copie=new Object[i];
        for (int j=0;j<dons.length;j++)
            copie[j]=dons[j];
		return copie;
	}

    /**
     * Typed copy chosen by overload resolution for IFichierDon arrays; entries are shared
     * references, not duplicates.
     */
    private IFichierDon[] copieTableau(IFichierDon[] dons, int i) {
        IFichierDon[] copie=new IFichierDon[i];
        for (int j=0;j<dons.length;j++)
            copie[j]=dons[j];
        return copie;
    }

    /**
     * Typed copy for contour arrays, with the same length rule: trailing slots beyond conts.length
     * are left null for the caller to fill.
     */
    private IFichierCont[] copieTableau(IFichierCont[] conts, int i) {
        IFichierCont[] copie=new IFichierCont[i];
        for (int j=0;j<conts.length;j++)
            copie[j]=conts[j];
        return copie;
    }

    /**
     * Retourne le nom du projet.
     */
    final public String getNom() { return nom;}
    /**
     * Retourne le chemin d'accés des fichiers du projet.
     */
    final public String getChemin() { return chemin;}
    /**
     * Retourne le nom du fichier de commentaire associe au fichier projet.
     */
    final public URL getCommentaire() { return commentaire;}
    /**
     * Retourne le nombre de fichiers de contours du projet.
     * @return le nombre de fichiers
     */
    final public int getNbcont() {return tabcont.length;}
    /**
     * Retourne le nombre de fichiers de données du projet.
     * @return le nombre de fichiers
     */
   final public int getNbdon() {return tabdon.length;}
    /**
     * Retourne le nombre de thèmes du projet.
     * @return le nombre de thèmes
     */
    final public int getNbthem() {return tabthem.length;}

    /**
     * Retourne le nombre de fichiers raster du projet.
     * @return le nombre de fichiers raster, 0 s'il n'y en a pas
     */
    final public int getNbRaster()
    {
    	  // tabRaster is null for atlasprj files, for the URL constructor and for atlasprjv2 files
    	  // ending before their raster line, hence the explicit 0.
    	  if (tabRaster!=null)
    	  	return tabRaster.length;
    	  else
    		return 0;  
    	 
    	
    }

    
    /**
     * Retourne le fichier de contours correspondant à l'indice passé en
     * paramètre
     */
    final public IFichierCont getFichierCont(int indice) {return tabcont[indice];}
    /**
     * Retourne le fichier de données correspondant à l'indice passé en
     * paramètre
     */
    final public IFichierDon getFichierDon(int indice) {return tabdon[indice];}
    /**
     * Retourne le thème correspondant à l'indice passé en paramètre
     */
    final public Theme getTheme(int indice) {return tabthem[indice];}
    
    
    /**
     * Retourne le Raster correspondant à l'indice passé en paramètre
     */
    final public String getRaster(int indice) {return tabRaster[indice];}
}
