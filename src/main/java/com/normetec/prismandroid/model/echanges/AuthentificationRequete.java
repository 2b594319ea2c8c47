package com.normetec.prismandroid.model.echanges;

public class AuthentificationRequete extends PrismRequete {

	private static final long serialVersionUID = 3571356385920708446L;
}
