package com.normetec.prismandroid;

/**
 * Paramètres d'une mission IG4.
 */
public class MapDescription {
}
