package com.normetec.prismandroid.model;

/**
 * Activité d'une mission IG4 sur une période.
 */
public class ActivitePeriode {
}
