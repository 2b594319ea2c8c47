package com.normetec.prismandroid.model.echanges;

public class ChangeMdpReponse extends PrismReponse {

	private static final long serialVersionUID = 2395174238374452472L;
}
