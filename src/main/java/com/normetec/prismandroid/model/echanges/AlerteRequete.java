package com.normetec.prismandroid.model.echanges;

public class AlerteRequete extends PrismRequete {

	private static final long serialVersionUID = 1152301213787112308L;
}
