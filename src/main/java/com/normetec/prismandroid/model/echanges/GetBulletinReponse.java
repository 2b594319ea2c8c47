package com.normetec.prismandroid.model.echanges;

public class GetBulletinReponse extends PrismReponse {

	private static final long serialVersionUID = 925349085079092630L;
}
