package com.normetec.prismandroid.model.echanges;

public class AlerteReponse extends PrismReponse {

	private static final long serialVersionUID = 2922094211741526793L;
}
