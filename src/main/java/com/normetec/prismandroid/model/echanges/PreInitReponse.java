package com.normetec.prismandroid.model.echanges;

public class PreInitReponse extends PrismReponse {

	private static final long serialVersionUID = 1937211518563732820L;
}
