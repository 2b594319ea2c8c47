/*
 * Declares a contract for reading configuration values by string key, and collects the key strings
 * that callers pass to it. A caller picks a typed method (int, boolean, double or String) by the
 * type it needs and passes one of the constants below as the key. The interface holds no state.
 * Storage, parsing, and the result for a missing or malformed entry all belong to each
 * implementation. Every field of an interface is implicitly public, static and final, so these
 * constants are shared by all implementers and by any class that names them.
 */
package com.normetec.prismcentralvaadin.config;

/**
 * Each key constant is a compile-time String, so classes that refer to one have its text inlined
 * when they are compiled. Changing a key's text therefore takes effect in a caller only after that
 * caller is recompiled. Implementations receive nothing but the text, so two constants with
 * identical text address a single entry.
 */
public interface IConfiguration {

    /**
     * Int lookup by key alone. The parameter is only a key; its name does not restrict which
     * constant or other string may be passed.
     */
    int getInt(String url);
    /**
     * Int overload that adds an int argument to the key. The interface gives that argument no
     * meaning, so how it affects the result is set entirely by the implementation.
     */
    int getInt(String shortScreenW, int i);
    /**
     * Boolean lookup whose second argument is named defaultValue. How that value is combined with
     * the stored entry, and when it is returned, is left to implementations.
     * TYPE_NATURES_TRAITEES_DEFAUT further down has the matching boolean type.
     */
    boolean getBoolean(String cartoMciExtentLeft, boolean defaultValue);
    /**
     * Double lookup by key alone. Turning the stored entry into a double, and the outcome when
     * that is not possible, are decided by the implementation.
     */
    double getDouble(String path);
    /**
     * Double overload with a defaultValue argument, laid out like the boolean lookup above. The
     * interface does not say whether that value is used on an absent key, an unparsable one, or
     * both.
     */
    double getDouble(String path, double defaultValue);
    /**
     * Returns the entry as text. Whether an absent key yields null, an empty string or an
     * exception is not fixed by this signature, so callers must follow their implementation.
     */
    String get(String url);
    /**
     * String lookup whose second argument is a boolean rather than a String, so it cannot carry
     * fallback text the way the getDouble pair carries a double. Its effect on the result is
     * defined only by implementations.
     */
    String get(String logoClientChemin, boolean defaultValue);

    /**
     * Key constants start here. Each holds the exact text handed to the getters, and the field
     * name is only a Java alias. Renaming a field leaves lookups unchanged, while editing its
     * string changes which entry is read.
     */
    public static final String MAIL_ADMIN = "mail.admin";
    public static final String MAIL_SMTP_SSL_TRUST = "mail.smtp.ssl.trust";
    public static final String MAIL_SMTP_SSL = "mail.smtp.ssl";
    public static final String MAIL_SMTP_PASSWORD = "mail.smtp.password";
    public static final String MAIL_SMTP_FROM = "mail.smtp.from";
    public static final String MAIL_SMTP_PORT = "mail.smtp.port";
    /**
     * The key text ends in starttls.enable, so it carries a segment that the constant name does
     * not. Lookups use the text, not the name.
     */
    public static final String MAIL_SMTP_STARTTLS = "mail.smtp.starttls.enable";
    public static final String MAIL_SMTP_AUTH = "mail.smtp.auth";
    public static final String MAIL_SMTP_USERNAME = "mail.smtp.username";
    public static final String MAIL_SMTP_HOST = "mail.smtp.host";
    /**
     * This key text has no dot, unlike most of its neighbours. The interface imposes no structure
     * on dots; they are simply characters in the key.
     */
    public static final String DATEX2_SERVICE = "datex2service";
    public static final String EQ2R_CARTO_LEGEND = "eq2r.legend";
    public static final String EQ2R_CARTO_CACHE = "eq2r.carto.cache";
    public static final String EQ2R_CARTO_URLBASE = "eq2r.carto.urlbase";
    public static final String CYBERSECURITE_LINK = "cybersecurite.link";

    /**
     * The KEY_ prefix on this and a few later constants exists only in the Java name. The key text
     * here is the camel-case word styleName, with no dotted prefix.
     */
    public static final String KEY_STYLE_NAME = "styleName";
    /**
     * The five ldap keys share one prefix in their text. Any grouping of them is by caller
     * convention; the interface reads each one independently.
     */
    public static final String LDAP_DOMAINNAME = "ldap.domainName";
    public static final String LDAP_PASSWORD = "ldap.password";
    public static final String LDAP_USER = "ldap.user";
    public static final String LDAP_HOST = "ldap.host";
    public static final String LDAP_PORT = "ldap.port";

    /**
     * Key texts here and below mix prefixes such as export, photo, image and notification. The
     * constants are not sorted, so search by text when adding a key to avoid reusing an existing
     * string.
     */
    public static final String EXPORT_PATH = "export.path";
    public static final String PHOTO_IN_DATABASE = "photo.usedatabase";
    public static final String PHOTO_HAUTEUR_MINIATURE = "photo.hauteurminiature";
    public static final String PHOTO_REPERTOIRE = "photo.repertoire";
    public static final String PHOTO_REPERTOIRE_MINIATURE = "photo.repertoireminiature";
    public static final String DELTA_IMAGE_EVT = "image.delta.evt";
    public static final String NOTIFICATION_CIRCUIT = "notification.circuit";
    public static final String NOTIFICATION_MAJ_EVENEMENT = "notification.maj.evenement";
    public static final String TABLEAU_BORD_PC_AFFICHE_AXE = "synthese.tableaubord.pc.affiche.axe";
    public static final String VH_PATROUILLES_NB_JOURS = "vh.patrouilles.nbJours";
    /**
     * This key's text repeats its own constant name in upper case with underscores, unlike the
     * lowercase dotted keys nearby. An entry must be spelled exactly that way wherever keys are
     * matched literally.
     */
    public static final String VH_VALIDATION_AUTOREFRESH_INTERVAL = "VH_VALIDATION_AUTOREFRESH_INTERVAL";
    public static final String VH_ENVOIE_MAIL_URL_INFOROUTE = "vh.envoimail.urlinforoute";
    public static final String VH_ENVOIE_MAIL_CHOIX_DESTINATAIRE = "vh.envoimail.choixdestinataire";
    public static final String VH_BULLETIN_MEDIA_XLSM = "vh.bulletin.media.xlsm";
    public static final String VH_BULLETIN_MEDIA_VBS_PDF = "vh.bulletin.media.vbs.pdf";
    public static final String AP_SITUATION_VBS_PDF = "ap.situation.vbs.pdf";
    public static final String VH_BULLETIN_MEDIA_IN_PDF = "vh.bulletin.media.in.pdf";
    public static final String VH_SUIVI_ESVH_SEUL = "vh.suivi.esvh.seul";
    public static final String VH_PUBLICATION_PAR_COPIE = "vh.publication.par.copie";
    public static final String VH_BULLETIN_MEDIA_DESTINATAIRES = "vh.bulletin.media.destinataires";
    public static final String VH_BULLETIN_MEDIA_CONSTANTES = "vh.bulletin.media.constantes";
    public static final String VH_BULLETIN_MEDIA_CHEMIN = "vh.bulletin.media.chemin";
    public static final String VH_PUBLICATION_ENVOI_SYNTHESE = "vh.publication.envoisynthese";
    public static final String VH_BULLETIN_MEDIA_DESIGN = "vh.bulletin.media.design";
    public static final String VH_BULLETIN_DESTINATAIRES = "vh.bulletin.destinataires";
    public static final String VH_MODELE_SYNTHESE = "vh.modele.synthese";
    public static final String VH_BULLETIN_CHEMIN_GLOBAL = "vh.bulletin.chemin-global";
    public static final String VH_BULLETIN_CHEMIN_CTCG = "vh.bulletin.chemin-ctcg";
    public static final String VH_BULLETIN_CHEMIN = "vh.bulletin.chemin";
    public static final String VH_BULLETIN_DESIGN2 = "vh.bulletin.design2";
    public static final String VH_BULLETIN_DESIGN1 = "vh.bulletin.design1";
    public static final String VH_BARREAUXVH_EXPORTTIPI_FORCE = "vh.barreauxvh.exporttipi.force";
    public static final String VH_BARREAUXVH_EXPORTTIPI_DELEGATION = "vh.barreauxvh.exporttipi.delegation";
    public static final String VH_BARREAUXVH_SANSDELEGATIONCENTRE = "vh.barreauxvh.sansdelegationcentre";
    public static final String VH_BARREAUXVH_DELEGATION = "vh.barreauxvh.delegation";
    /**
     * The constant names say MAPSERVEUR while the key texts say mapserver. Lookups follow the
     * texts.
     */
    public static final String KEY_MCT_HISTORIQUE_VH_MAPSERVEUR = "vh.historique.mapserver";
    public static final String KEY_MCT_SUIVI_VH_MAPSERVEUR = "vh.suivi.mapserver";
    public static final String BIRT_LOGLEVEL = "birt.loglevel";
    public static final String BIRT_LOGDIRECTORY = "birt.logdirectory";

    /**
     * The mct keys below are all lowercase dotted texts. Of them, only MCT_AUTOREFRESH_INTERVAL
     * carries a three-part key.
     */
    public static final String MCT_MAX_EVENT_ON_MAP = "mct.maxeventonmap";
    public static final String MCT_SITUATION_PAR_PAGE = "mct.situationparpage";
    public static final String MCT_AUTOREFRESH_INTERVAL = "mct.autorefresh.interval";
    public static final String MCT_LATERALISATION_DENEIGEMENT_SALAGE = "mct.lateralisation.deneigement_salage";

    /**
     * These two keys are camel-case words without dots, like styleName above. They must appear in
     * configuration with that casing wherever matching is literal.
     */
    public static final String KEY_MCT_LEFT_WIDTH = "mctLeftDefaultWidth";
    public static final String KEY_SUIVIESVH_LEFT_WIDTH = "suiviESVHLeftDefaultWidth";

    /**
     * This text is the bare word prism, with no dot, unlike LOGIN_METHOD_DEFAULT on the next line.
     * Nothing here states whether it is passed as a key or compared against a looked-up value.
     */
    public static final String LOGIN_METHOD_PRISM = "prism";
    public static final String LOGIN_METHOD_DEFAULT = "login.method.default";

    public static final String ZONE_ROUTIERE = "zoneroutiere";
    public static final String ZONE_ROUTIERE_SERPEVH = "zoneroutiere.serpevh";
    public static final String LOGBOOK_TABLE_ALL_LIGNES = "logbook.table.all.lignes";
    /**
     * The three jdbc keys sit together here. Each one is still a separate lookup, since the
     * interface has no method that returns a group of keys at once.
     */
    public static final String JDBC_USERNAME = "jdbc.username";
    public static final String JDBC_PASSWORD = "jdbc.password";
    public static final String JDBC_URL = "jdbc.url";

    public static final String CARTO_FAUCHAGE_URL = "carto.fauchage.url";

    public static final String CARTO_URL = "carto.url";

    public static final String CARTO_MCI_URL = "carto.mci.url";

    /**
     * LOGBOOK_TABLE_NB_LIGNE and LOGBOOK_TABLE_ALL_LIGNES above share the logbook.table prefix,
     * but their endings differ in case: nbLigne against all.lignes.
     */
    public static final String LOGBOOK_TABLE_NB_LIGNE = "logbook.table.nbLigne";

    public static final String IG4_NOMFICHIER_VEHICULE = "ig4.nomfichier.vehicule";
    public static final String IG4_NOMFICHIER_AGENT = "ig4.nomfichier.agent";
    public static final String APPLI_USAGER_NOMFICHIER = "appliusager.nomfichier";
    public static final String LITTERALIS_NOMFICHIER = "litteralis.nomfichier";
    /**
     * The key texts read nblignesentete, while the constant names read NBLIGNEENTETE. The text is
     * what reaches the getters.
     */
    public static final String IG4_NBLIGNEENTETE_VEHICULE = "ig4.nblignesentete.vehicule";
    public static final String IG4_NBLIGNEENTETE_AGENT = "ig4.nblignesentete.agent";
    public static final String APPLI_USAGER_NBLIGNEENTETE = "appliusager.nblignesentete";
    public static final String LITTERALIS_NBLIGNEENTETE = "litteralis.nblignesentete";
    public static final String EXPORT_SYNTHESE_DELTA_HEURE_AVANT = "export.synthese.delta.heure.avant";
    public static final String APPLI_USAGER_TYPE_IMPORT = "appliusager.typeimport";
    public static final String APPLI_USAGER_WEBSERVICE_URL = "appliusager.webservice.url";
    public static final String APPLI_USAGER_DISTANCE_RECHERCHE = "appliusager.distance";

    public static final String DELETE_PHOTOS = "photos.delete";

    public static final String EXPORT_SYNTHESE_CODES_MODULES_METIER = "export.synthese.codes.modules.metier";

    /**
     * TYPE_NATURES_TRAITEES is the key, and the next field is a boolean rather than a key string.
     */
    public static final String TYPE_NATURES_TRAITEES = "natures.toutes";
    /**
     * The only non-String constant near it, typed to match getBoolean's second parameter. For
     * example, getBoolean(TYPE_NATURES_TRAITEES, TYPE_NATURES_TRAITEES_DEFAUT) passes the text
     * natures.toutes together with false.
     */
    public static final boolean TYPE_NATURES_TRAITEES_DEFAUT = false;
    /**
     * The evenement.champ keys come in nom and valeur pairs for programme, cloture and urgence.
     * Each half is read with its own lookup.
     */
    public static final String EVENEMENT_CHAMP_PROGRAMME_NOM = "evenement.champ.programme.nom";
    public static final String EVENEMENT_CHAMP_PROGRAMME_VALEUR = "evenement.champ.programme.valeur";
    public static final String EVENEMENT_CHAMP_CLOTURE_NOM = "evenement.champ.cloture.nom";
    public static final String EVENEMENT_CHAMP_CLOTURE_VALEUR = "evenement.champ.cloture.valeur";
    public static final String EVENEMENT_CHAMP_URGENCE_NOM = "evenement.champ.urgence.nom";
    public static final String EVENEMENT_CHAMP_URGENCE_VALEUR = "evenement.champ.urgence.valeur";
    public static final String FICHE_EVENEMENT_CSV_EXPORTMEMOIRE = "fiche.evenement.csv.export.memoire";
    public static final String FICHE_EVENEMENT_CSV_DATE_HEURE_SEPARE = "fiche.evenement.csv.date.heure.separe";

    /**
     * The format.export.localisation keys nest by text: the base key, then sens.pr.deb.et.fin,
     * sens.pr.deb and sens.axe. The interface treats each as an unrelated string.
     */
    public static final String FORMAT_EXPORT_DATE_HEURE = "format.export.date.heure";
    public static final String FORMAT_EXPORT_LOCALISATION = "format.export.localisation";
    public static final String FORMAT_EXPORT_LOCALISATION_SENS_PR_DEB_ET_FIN = "format.export.localisation.sens.pr.deb.et.fin";
    public static final String FORMAT_EXPORT_LOCALISATION_SENS_PR_DEB = "format.export.localisation.sens.pr.deb";
    public static final String FORMAT_EXPORT_LOCALISATION_SENS_AXE = "format.export.localisation.sens.axe";
    public static final String EXPORT_TYPE_EVENEMENT_MODE_TRAITE = "export.type.evenement.mode.traite";

    public static final String ACTIVE_SURVEILLANCE = "surveillance.active";
    public static final String BUSINESS_SERVICE = "businessservice";
    public static final String BUSINESS_SERVICE_TYPE = "businessservice.type";

    public static final String LOGO = "logo";
    public static final String GOOGLE_KEY = "google.key";
    public static final String PERIODE_HORS_ASTREINTE = "periode.hors.astreinte";
    public static final String FICHE_TRAVAIL_USE_BEAN = "fiche.travail.use.bean";
    public static final String OFFICE_PROFILE = "office.profile";
    public static final String STATS_STATISTIQUES_DESIGN = "stats.statistiques.design";
    public static final String SYNTHESE_STAT_SCHEMA_ROUTIER_DESIGN = "synthese.stat.schema_routier.design";
    public static final String SYNTHESE_ACCIDENTOLOGIE_CHAMP_VEHICULESIMPLIQUES = "synthese.accidentologie.champ.vehiculesimpliques";
    public static final String SYNTHESE_ACCIDENTOLOGIE_CHAMP_NATUREACCIDENT = "synthese.accidentologie.champ.natureaccident";
    public static final String SYNTHESE_ACCIDENTOLOGIE_LIBELLE_BLESSESGRAVES = "synthese.accidentologie.libelle.blessesgraves";
    public static final String SYNTHESE_ACCIDENTOLOGIE_LIBELLE_BLESSESLEGERS = "synthese.accidentologie.libelle.blesseslegers";
    public static final String SYNTHESE_ACCIDENTOLOGIE_LIBELLE_MORTS = "synthese.accidentologie.libelle.morts";
    public static final String SYNTHESE_ACCIDENTOLOGIE_NATUREACCIDENT = "synthese.accidentologie.accident";
    public static final String SYNTHESE_CHAMP_NATUREACCIDENT_CORPOREL = "synthese.accidentologie.champ.natureaccident.corporel";
    public static final String SYNTHESE_CHAMP_NATUREACCIDENT_MORTEL = "synthese.accidentologie.champ.natureaccident.mortel";
    /**
     * The key text is spelled deleaidureeeintervention, which differs from the constant name.
     * Referring to the constant keeps callers on the exact text.
     */
    public static final String SYNTHESE_DELAIDUREEINTERVENTION_DELAIDUREEMAX_HEURE = "synthese.deleaidureeeintervention.delaidureemax.heure";

    public static final String STATS_FICHES_TRAVAIL_CHEMIN = "stats.fiches.travail.chemin";
    public static final String STATS_ACCIDENTOLOGIE_CARTE_INTERACTIVE = "stats.accidentologie.carte.interactive";
    public static final String STATS_FICHES_TRAVAIL_DESIGN = "stats.fiches.travail.design";
    public static final String STATS_FICHES_TRAVAIL_V2_DESIGN = "stats.fiches.travail.v2.design";
    public static final String STATS_FICHES_TRAVAIL_TABLEAU_DESIGN = "stats.fiches.travail.tableau.design";
    public static final String STATS_FICHES_INTERVENTION_DESIGN = "stats.fiches.intervention.design";

    /**
     * The stats.colonnes and stats.niveauExploitation keys mix dotted lowercase with a camel-case
     * segment. Configuration entries must match that casing where lookups are literal.
     */
    public static final String STATS_COLONNES_PERIODE = "stats.colonnes.periode";
    public static final String STATS_COLONNES_TYPE_DATE = "stats.colonnes.type.date";
    public static final String STATS_NIVEAU_EXPLOITATION_COLONNES = "stats.niveauExploitation.colonnes";
    public static final String STATS_NIVEAU_EXPLOITATION_COLONNES_TYPE_DATE = "stats.niveauExploitation.colonnes.type.date";
    public static final String STATS_AFFICHE_LIBELLE = "stats.affiche.libelle";
    public static final String STATS_FILTRE_AUTRE = "stats.filtre.autre";
    public static final String STATS_FILTRE_CG = "stats.filtre.cg";
    public static final String STATS_COLONNES_CG = "stats.colonnes.cg";
    public static final String STATS_COLONNES_NONCG = "stats.colonnes.noncg";
    public static final String SYNTHESE_PATROUILLE_LIB_PATH = "synthese.patrouille.lib.path";
    public static final String SYNTHESE_PATROUILLE_VISEE_DESIGN = "synthese.patrouille.visee.design";
    public static final String SYNTHESE_PATROUILLE_DESIGN = "synthese.patrouille.design";
    public static final String SYNTHESE_PATROUILLE_ADRESSE = "synthese.patrouille.adresse";
    /**
     * This text, design.path, is the same as DESIGN_PATH further down. Both constants therefore
     * read one and the same entry.
     */
    public static final String SYNTHESE_PATROUILLES_DESIGN_DIRECTORY = "design.path";
    /**
     * This text is a file name ending in .rptdesign rather than a dotted key. Passed to a getter,
     * it would look up an entry with exactly that text.
     */
    public static final String SYNTHESE_PATROUILLES_DESIGN_FILE = "fiches_synthese_patrouilles_tableau.rptdesign";
    public static final String SYNTHESE_BILAN_INTERVENTION_DESIGN = "synthese.bilan.intervention.design";
    public static final String SYNTHESE_TABLEAU_BORD_INTERVENTION_DESIGN = "synthese.tableau.bord.intervention.design";
    public static final String SYNTHESE_TABLEAU_BORD_ACCIDENTOLOGIE_DESIGN = "synthese.tableau.bord.accidentologie.design";
    public static final String SYNTHESE_TABLEAU_BORD_DESIGN = "synthese.tableau.bord.design";
    public static final String SYNTHESE_TABLEAU_BORD_FREQUENCE_PATROUILLE_DESIGN = "synthese.tableau.bord.frequence.patrouille.design";
    /**
     * The constant is named SYNTHESE_CHEMIN, but its text sits under synthese.tournee, next to
     * SYNTHESE_TOURNEE_DESIGN below.
     */
    public static final String SYNTHESE_CHEMIN = "synthese.tournee.chemin";

    public static final String FREQUENCE_PATROUILLE_AFFICHE_HORAIRE = "frequence.patrouille.affiche.horaire";
    public static final String FREQUENCE_PATROUILLE_LATERALIZED_VALUE = "frequence.patrouille.lateralized.value";
    public static final String SYNTHESE_TOURNEE_DESIGN = "synthese.tournee.design";
    public static final String STATS_STATISTIQUES_CHEMIN = "stats.statistiques.chemin";
    public static final String SYNTHESE_TABLEAU_BORD_PC_NBMAXAXES = "synthese.tableau.bord.pc.nbmaxaxes";
    public static final String SYNTHESE_TABLEAU_BORD_PC_DESIGN = "synthese.tableau.bord.pc.design";
    public static final String OFFICE_PORT = "office.port";
    public static final String OFFICE_HOME = "office.home";
    public static final String CARTO_LAYERS = "carto.layers";

    /**
     * Fields written without public, here and below, are still public static final because
     * interface fields always are. The omitted modifiers change nothing.
     */
    static final String CARTO_URL_SAISIE_CIRCUITS = "carto.url.saisie.circuits";
    static final String CARTO_SERVLET_ZR = "cartoservice.servlet.zr";
    public static final String CARTO_LAYERS_SUPP = "carto.layers.supp";
    public static final String CARTO_LAYERS_FOND = "carto.layers.fond";
    public static final String CARTO_ACC_LAYERS = "carto.acc.layers";
    /**
     * Map settings from here on share the carto prefix. The getter each caller uses, such as
     * getInt or getDouble for the zoom and extent keys, decides how the text is read.
     */
    public static final String CARTO_MAX_ZOOM = "carto.maxZoomLevel";
    public static final String CARTO_MIN_ZOOM = "carto.minZoomLevel";
    public static final String CARTO_STREET_VIEW = "carto.streetview";
    public static final String CARTO_SATELLITE = "carto.satellite";
    public static final String CARTO_OSM = "carto.osm";
    public static final String CARTO_PROJECTION = "carto.projection";
    public static final String BDD_PROJECTION = "bdd.projection";
    public static final String CARTO_FAUCHAGE_HISTORIQUE_PROJECTION = "carto.fauchage.historique.projection";
    public static final String CARTO_ACC_PROJECTION = "carto.acc.projection";
    public static final String CARTO_FAUCHAGE_HISTORIQUE_LAYERS = "carto.fauchage.historique.layers";
    public static final String CARTO_FAUCHAGE_LAYERS = "carto.fauchage.layers";
    public static final String CARTO_FAUCHAGE_HISTORIQUE_MAPFILE = "carto.fauchage.historique.map";
    public static final String CARTO_ACC_MAPFILE = "carto.acc.map";
    public static final String CARTO_MCI_LAYERS = "carto.mci.layers";
    public static final String CARTO_MCI_EVT_LAYERS = "carto.mci.evt.layers";
    public static final String CARTO_MCI_MAPFILE = "carto.mci.map";
    public static final String CARTO_RESOLUTION = "carto.resolutions";
    public static final String CARTO_FORMAT_IMAGE = "carto.formatImage";
    static final String CARTO_SERVLET_VEHICULE = "cartoservice.servlet.vehicule";
    public static final String CARTO_SCHEMA_ROUTIER_MAP = "carto.schema_routier.map";
    /**
     * The key text reads carto.style.with.coeff. A configuration entry must use that text as
     * written for the constant to find it.
     */
    public static final String CARTO_STYLE_WIDTH_COEFF = "carto.style.with.coeff";
    public static final String CARTO_COULEUR = "carto.couleur";
    public static final String CARTO_STATISTIQUE_CIRCUIT_COEFF_SCALE = "carto.statistique.circuit.coeff.scale";
    public static final String CARTO_STATISTIQUE_CIRCUIT_BUFFER_SIZE = "carto.statistique.circuit.buffer.size";
    public static final String CARTO_SCHEMA_FAUCHAGE_RATIO_PARCOURS = "carto.fauchage.ratio";
    public static final String CARTO_SCHEMA_FAUCHAGE_BUFFER_SIZE = "carto.fauchage.buffer_size";
    public static final String CARTO_SCHEMA_ROUTIER_BUFFER_SIZE = "carto.schema_routier.buffer_size";
    public static final String CARTO_FREQUENCE_PATROUILLE_RATIO_PARCOURS = "carto.frequence.patrouille.ratio.parcours";
    public static final String CARTO_FREQUENCE_PATROUILLE_COEFF_SCALE = "carto.frequence.patrouille.coeff.scale";
    public static final String CARTO_FREQUENCE_PATROUILLE_BUFFER_SIZE = "carto.frequence.patrouille.buffer.size";

    public static final String CARTO_FAUCHAGE_PDF_MAPFILE = "carto.fauchage.pdf.map";
    public static final String CARTO_FAUCHAGE_PDF_LEGENDE = "carto.fauchage.pdf.legende";
    public static final String CARTO_FAUCHAGE_PDF_URL = "carto.fauchage.pdf.url";
    public static final String CARTO_FAUCHAGE_PDF_LAYERS = "carto.fauchage.pdf.layers";
    public static final String CARTO_FAUCHAGE_PDF_FORMAT = "carto.fauchage.pdf.formatImage";

    /**
     * The schema keys here end in .schema.proj and .schema.layers, while other projection keys use
     * .projection. The two forms are distinct strings.
     */
    public static final String CARTO_SCHEMA_ROUTIER_PROJECTION = "carto.schema_routier.schema.proj";
    public static final String CARTO_SCHEMA_FAUCHAGE_PROJECTION = "carto.fauchage.schema.proj";
    public static final String CARTO_SCHEMA_ROUTIER_LAYERS = "carto.schema_routier.schema.layers";
    public static final String CARTO_SCHEMA_FAUCHAGE_LAYERS = "carto.fauchage.schema.layers";
    public static final String CARTO_SCHEMA_FAUCHAGE_MAP = "carto.fauchage.map";
    /**
     * The doubled underscore appears only in the Java name; the key text itself has single dots.
     */
    public static final String CARTO_STATISTIQUE_CIRCUIT__LATERALIZED_VALUE = "carto.statistique.circuit.lateralized.value";
    public static final String CARTO_STATISTIQUE_CIRCUIT_PROJECTION = "carto.statistique.circuit.projection";
    public static final String CARTO_STATISTIQUE_CIRCUIT_LAYERS = "carto.statistique.circuit.layers";
    public static final String CARTO_STATISTIQUE_SCHEMA_ROUTIER_LAYERS_TRONCON = "carto.statistique.schema_routier.layers.troncon";
    /**
     * The key text contains schema_faucahge, spelled differently from the fauchage used in
     * neighbouring keys. Lookups use this exact text.
     */
    public static final String CARTO_STATISTIQUE_SCHEMA_FAUCHAGE_LAYERS_TRONCON = "carto.statistique.schema_faucahge.layers.troncon";
    public static final String CARTO_STATISTIQUE_CIRCUIT_LAYERS_TRONCON = "carto.statistique.circuit.layers.troncon";
    public static final String CARTO_STATISTIQUE_PATROUILLE_PROJECTION = "carto.statistique.patrouille.projection";
    public static final String CARTO_STATISTIQUE_CIRCUIT_LAYERS_NON_PARCOURU_PARTIEL = "carto.statistique.circuit.layers.non_parcouru_partiel";
    public static final String CARTO_PATROUILLES_PROJECTION = "carto.patrouilles.projection";
    public static final String CARTO_PATROUILLES_LAYERS = "carto.patrouilles.layers";
    public static final String CARTO_PATROUILLE_LAYERS = "carto.patrouille.layers";
    public static final String CARTO_PATROUILLAGE_EVENEMENT = "carto.patrouillage.layer.evenement";
    public static final String CARTO_PATROUILLAGE_EVENEMENT_SRS = "carto.patrouillage.layer.evenement.srs";
    public static final String RAPPORT_EVT_CARTO_PROJECTION = "rapport.evt.carto.projection";
    public static final String CARTO_STATISTIQUE_SCHEMA_ROUTIER_DOCUMENT_LAYERS = "carto.stats.schema_routier.document.layers";
    public static final String CARTO_STATISTIQUE_SCHEMA_ROUTIER_LAYERS = "carto.stats.schema_routier.layers";
    static final String CARTO_FREQUENCE_PATROUILLEV2_LAYERS = "carto.frequence.patrouilleV2.layers";
    static final String CARTO_FREQUENCE_PATROUILLEV2_MAP = "carto.frequence.patrouilleV2.map";
    public static final String CARTO_STATISTIQUE_SCHEMA_ROUTIER_PDF_FORMAT = "carto.stats.schema_routier.pdf.formatImage";
    /**
     * Four extent keys for top, right, left and bottom, each stored and read as its own entry.
     */
    public static final String CARTO_EXTENT_TOP = "carto.maxExtent_top";
    public static final String CARTO_EXTENT_RIGHT = "carto.maxExtent_right";
    public static final String CARTO_EXTENT_LEFT = "carto.maxExtent_left";
    public static final String CARTO_EXTENT_BOTTOM = "carto.maxExtent_bottom";
    public static final String CARTO_SERVLET_URL = "cartoservice.servlet.url";
    public static final String CARTO_SERVICE_TYPE = "cartoservice.type";
    public static final String SYMELIN_CHEMIN = "symelin.chemin";
    public static final String SYMELIN_NOM_CARTO = "symelin.nom_carto";
    public static final String PATROUILLE_SEMAINE_DESIGN = "patrouille.semaine.design";
    public static final String ADRESSE_SERVLET_FICHE_EVT = "adresse.servlet.fiche.evt";
    /**
     * The four keys starting here are camel-case words with no dots, following a different scheme
     * from the dotted keys around them.
     */
    public static final String ONEDRIVE_CLIENTID = "OneDriveClientId";
    public static final String ONEDRIVE_CLIENTSECRET = "OneDriveClientSecret";
    public static final String ONEDRIVE_SITEID = "OneDriveSiteId";
    public static final String ONEDRIVE_AUTHORITYID = "OneDriveAuthorityId";
    /**
     * The three texteVisee keys are camel-case words. Their constant names start with EXPORT_VISA,
     * which does not appear in the text.
     */
    public static final String EXPORT_VISA_TEXTE_NON_RENSEIGNE = "texteViseeNonRenseigne";
    public static final String EXPORT_VISA_TEXTE_CENTRE_RENSEIGNE = "texteViseeCentreRenseigne";
    public static final String EXPORT_VISA_TEXTE_DATE_RENSEIGNE = "texteViseeDateRenseignee";
    public static final String REPORT_URGENCE_VALEUR = "report.urgence.valeur";
    public static final String REPORT_URGENCE_CHAMP = "report.urgence.champ";
    public static final String REPORT_ETAT_CHAMP = "report.etat.champ";
    public static final String REPORT_COMPETENCE_CHAMP = "report.competence.champ";
    public static final String REPORT_TABLE_NB_LIGNE = "report.table.nbLigne";
    /**
     * The certificat keys hold a path and a password entry. The interface returns both through the
     * same String getter.
     */
    public static final String CERTIFICAT_PATH = "certificat.path";
    public static final String CERTIFICAT_PASSWORD = "certificat.password";
    /**
     * The four colour keys split by passage count as their texts show: 1, 2, 3, and more than 3.
     * The interface computes nothing from a count; callers pick the key.
     */
    public static final String COULEUR_FAUCHAGE_1PASSAGE = "fauchage.couleur.1Passage";
    public static final String COULEUR_FAUCHAGE_2PASSAGES = "fauchage.couleur.2Passages";
    public static final String COULEUR_FAUCHAGE_3PASSAGES = "fauchage.couleur.3Passages";
    public static final String COULEUR_FAUCHAGE_PLUS3PASSAGES = "fauchage.couleur.plus3Passages";
    /**
     * From here on, the fields omit every modifier. In an interface that still makes them public
     * static final String constants.
     */
    String LOGO_CLIENT_NOM = "logo.client.file";
    String LOGO_CLIENT_CHEMIN = "logo.client.path";
    /**
     * Same text as SYNTHESE_PATROUILLES_DESIGN_DIRECTORY above, so both names read one entry.
     */
    String DESIGN_PATH = "design.path";
    /**
     * DIR_TMP_ANDROIDFILES holds dir.tmp.androidfiles, which starts with the text of DIR_TMP
     * below. The two are still separate keys, since the interface does no prefix matching.
     */
    String DIR_TMP_ANDROIDFILES = "dir.tmp.androidfiles";
    String DIR_ICON_COMBOITEM = "iconcomboitem.dir";
    String DIR_ICON_HD = "iconevt.hd";
    String DIR_ICON_MM = "iconmm.dir";
    String DIR_ICON_SD = "iconevt.sd";
    String DIR_ICON_VEHICULE = "iconvehicule.dir";
    String DIR_TMP = "dir.tmp";
    /**
     * This text is plural, login.methods, while LOGIN_METHOD_DEFAULT uses login.method.default.
     * The two differ by one letter, and each key must be spelled exactly.
     */
    String LOGIN_METHODS = "login.methods";
}
