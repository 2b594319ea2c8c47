package com.normetec.prismandroid.model.echanges;

public class GetBulletinRequete extends PrismRequete {

	private static final long serialVersionUID = 2611853788454151851L;
}
