package com.normetec.prismandroid.model.echanges;

public class PreInitRequete extends PrismRequete {

	private static final long serialVersionUID = 139369018289758505L;
}
