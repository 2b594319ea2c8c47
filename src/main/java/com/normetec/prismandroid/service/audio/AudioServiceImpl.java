/*
 * Plays short alert sounds from raw resources on the music stream, after first setting that
 * stream's volume from the application's alert-volume setting. Each play creates its own
 * MediaPlayer, which is kept in a set until playback completes and is then stopped and released.
 */
package com.normetec.prismandroid.service.audio;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;

import com.normetec.prismandroid.vue.util.PrismUtils;
import com.neogls.prismandroid.R;

import java.util.HashSet;
import java.util.Set;

class AudioServiceImpl implements IAudioService {
	
	private AudioManager audio;
	/**
	 * Holds a reference to each player still playing; the completion listener removes the entry.
	 */
	private Set<MediaPlayer> mpSet = new HashSet<MediaPlayer>();

	
	public AudioServiceImpl(){
	}

    /**
     * @see com.normetec.prismandroid.service.audio.IAudioService#alertEvent()
     */
	@Override
	public void alertEvent() {
		play(R.raw.eventspeek);
	}
	
    /**
     * @see com.normetec.prismandroid.service.audio.IAudioService#alertThermosonde()
     */
	@Override
	public void alertThermosonde() {
		play(R.raw.bip);
	}

    /**
     * @see com.normetec.prismandroid.service.audio.IAudioService#alertFauchage(int)
     */
	@Override
	public void alertFauchage(int categorisat) {
		// Codes 1, 302, 304 and 305 (IActionPermanente.ACTION_ETAT) each have their own sound;
		// any other code plays the startup sound.
		if (categorisat==1) play(R.raw.beep01);
		else if (categorisat==302) play(R.raw.ambroisie_proximite);
		else if (categorisat==305) play(R.raw.obstacles_a_proximite);
		else if (categorisat==304) play(R.raw.plantes_invasives_proximites);
		else play(R.raw.startup);
	}

	private void play(int raw) {
		checkVolume();

		// A new player is created on each call, so alerts that overlap can sound at the same time.
		final MediaPlayer mp=MediaPlayer.create(PrismUtils.getPrismContext(), raw);
		mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener(){
			@Override
			public void onCompletion(MediaPlayer mp_in) {

				mpSet.remove(mp_in);
				mp_in.stop();
				mp_in.release();
			}
		});
		mpSet.add(mp);
		mp.start();

	}

	
	private void checkVolume(){
		// The AudioManager is looked up on the first call and reused after that.
		if (audio==null)
			audio = (AudioManager) PrismUtils.getPrismContext().getSystemService(Context.AUDIO_SERVICE);

		int maxVolume = audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);

		int volumeSonore = PrismUtils.getVolumeSonoreAlerteEvenement(maxVolume);
		// A value of -1 from PrismUtils leaves the current stream volume as it is; any other
		// value, computed against the stream maximum, is applied with no flags.
		if (volumeSonore != -1) {
			audio.setStreamVolume(AudioManager.STREAM_MUSIC, volumeSonore, 0);
		}
	}
	

}
