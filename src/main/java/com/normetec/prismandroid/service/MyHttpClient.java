package com.normetec.prismandroid.service;

import org.apache.http.impl.client.DefaultHttpClient;

/**
 * Client HTTP de l'application vers le serveur central et le serveur de mises à jour.
 */
public class MyHttpClient extends DefaultHttpClient {
}
