package com.normetec.prismandroid.model.echanges;

public class ChangeMdpRequete extends PrismRequete {

	private static final long serialVersionUID = 558539240531099781L;
}
