package com.normetec.prismandroid.model.echanges;

public class InitReponse extends PrismReponse {

	private static final long serialVersionUID = 577109195486988389L;
}
