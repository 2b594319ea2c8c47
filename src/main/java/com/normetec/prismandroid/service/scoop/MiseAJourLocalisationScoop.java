package com.normetec.prismandroid.service.scoop;

/**
 * Mise à jour de la localisation affichée par la tablette Scoop ; ScoopService la fait lui-même à
 * chaque position reçue.
 */
class MiseAJourLocalisationScoop {
}
