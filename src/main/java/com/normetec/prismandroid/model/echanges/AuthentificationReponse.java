package com.normetec.prismandroid.model.echanges;

public class AuthentificationReponse extends PrismReponse {

	private static final long serialVersionUID = 1751416536120366563L;
}
