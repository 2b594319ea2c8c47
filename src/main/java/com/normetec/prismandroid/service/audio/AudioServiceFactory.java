/*
 * Hands out one shared AudioServiceImpl, created at class load, as IAudioService.
 */
package com.normetec.prismandroid.service.audio;

/**
 * Accès aux alertes sonores.
 */
public class AudioServiceFactory {

	private static final IAudioService INSTANCE = new AudioServiceImpl();

	public static IAudioService getInstance() {
		return INSTANCE;
	}
}
