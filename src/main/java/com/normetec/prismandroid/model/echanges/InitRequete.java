package com.normetec.prismandroid.model.echanges;

public class InitRequete extends PrismRequete {

	private static final long serialVersionUID = 2413878231718528536L;
}
