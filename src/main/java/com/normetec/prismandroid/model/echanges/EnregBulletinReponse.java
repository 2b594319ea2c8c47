package com.normetec.prismandroid.model.echanges;

public class EnregBulletinReponse extends PrismReponse {

	private static final long serialVersionUID = 2243164337943794902L;
}
