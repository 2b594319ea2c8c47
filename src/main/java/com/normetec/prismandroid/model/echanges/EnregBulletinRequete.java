package com.normetec.prismandroid.model.echanges;

public class EnregBulletinRequete extends PrismRequete {

	private static final long serialVersionUID = 534479450720010347L;
}
