package net.selmevel.ppiano.free;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.media.AudioManager;
import android.media.SoundPool;

import java.util.HashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

/**
 * 
 * An instrument that plays a list of sounds
 * through a SoundPool.
 *
 */
public class SoundListInstrument implements PInstrument {
	
	private Context mContext;
	private ScheduledExecutorService sustainThreadPool;
	private SoundPool sp;
	private Piano mPiano;
	InstrumentInfo mCurrentInstrument;
	private final HashMap<FrequencySoundList.SoundInfo, Integer> spIdSoundMap =
		    new HashMap<FrequencySoundList.SoundInfo, Integer>();
	private final HashMap<Integer, SustainController> sustainControlMap =
			new HashMap<Integer, SustainController>();
	
	public SoundListInstrument(Context c, Piano p) {
		mPiano = p;
		mContext = c;
		// Up to 12 simultaneous streams on the music stream.
		sp = new SoundPool(12, AudioManager.STREAM_MUSIC, 0);
		sp.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
			@Override
			public void onLoadComplete(SoundPool soundPool, int sampleId,
					int status) {
				// Each finished sample load advances the load screen by one step.
				LoadScreen.getInstance().step();
			}
		});
		sustainThreadPool = Executors.newScheduledThreadPool(1);
	}
	
	/**
	 * Loads the sounds of an instrument into the SoundPool.
	 * The sounds are read from the resources of the instrument's package.
	 */
	public void loadSounds(InstrumentInfo instrument) {
		// The old instrument's samples are freed before its info is replaced.
		if (mCurrentInstrument != null) unloadSounds();
		mCurrentInstrument = instrument;

		PackageManager pm = mContext.getPackageManager();
		try {
			Resources r = pm.getResourcesForApplication(instrument.getPackageName());
			FrequencySoundList sl = instrument.getAttackList();
			// Fills spIdSoundMap with pool ids. If the package is missing, mCurrentInstrument is
			// still set but nothing is loaded.
			sl.loadSounds(sp, r, spIdSoundMap);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Clears all sounds loaded into memory
	 */
	public void unloadSounds() {
		// Must run before the map is cleared, since the ids come from it.
		for (FrequencySoundList.SoundInfo s : mCurrentInstrument.getAttackList().getIterable()) {
			sp.unload(getSpIdBySoundInfoObj(s));
		}
		spIdSoundMap.clear();
	}
	
	public String getLabelByFreq(int freq) {
		String label = null;
		if (mCurrentInstrument != null) {
			FrequencySoundList.SoundInfo s = mCurrentInstrument.getAttackList().findByFreq(freq);
			label = s.label;
		}
		return label;
	}
	
	public int getSpIdBySoundInfoObj(FrequencySoundList.SoundInfo s) {
		// A sound with no loaded id gives 0, which the pool never hands out: play and unload do nothing.
		Integer spId = spIdSoundMap.get(s);
		return spId != null ? spId : 0;
	}
	
	/**
	 * Request a sound to play!
	 * Returns the unique channel the sound is playing on.
	 * Request the sound to stop playing on this channel to stop the sound.
	 * 
	 * @param int freq - the frequency to play
	 * @return int channel - the reference to the unique channel.
	 */
	@Override
	public int playFreq(int freq) {

		// Stays -1 when no instrument is loaded.
		int channel = -1;
		if (mCurrentInstrument != null) {
			FrequencySoundList.SoundInfo s = mCurrentInstrument.getAttackList().findByFreq(freq);
			// Volume 0–100 maps to 0.0–1.0. Rate is target over sample frequency, e.g. 660 from a
			// 440 sample gives 1.5; SoundPool accepts 0.5 to 2.0. A failed play returns 0, giving
			// channel -1.
			channel = sp.play(
					getSpIdBySoundInfoObj(s),
					mPiano.getVolume()/100f,
					mPiano.getVolume()/100f,
					1, // Priority
					0, // Loops
					(float) freq/s.freq // Pitch
				) - 1; // Offset since the sound pool starts on 1
		}

		return channel;
	}
	
	/**
	 * Stops a channel even while sustain is on.
	 * 
	 * @param channel
	 */
	public void sustainStopChannel(int channel) {
		sp.stop(channel + 1); // Offset since the sound pool starts on 1
	}
	
	@Override
	public void stopChannel(int channel) {
		// With sustain above zero the note rings on; sustainStopChannel is what ends it.
		if (mPiano.getSustain() > 0){
			// Sustained notes keep playing
		} else {
			sp.stop(channel + 1); // Offset since the sound pool starts on 1
		}
	}

	@Override
	public void cacheFreq(int freq) {
		// Do nothing... Everything should be cached!
	}

	@Override
	public void destroy() {
		sp.release();
		// The instrument cannot be used after this.
		sp = null;
	}
	
	public InstrumentInfo getCurrentInstrument() {
		return mCurrentInstrument;
	}

}
