/*
 * Holds one list of sampled notes, each tagged with its recorded frequency; loadSounds registers
 * each asset with a SoundPool, and findByFreq picks the sample nearest a requested frequency.
 */
package net.selmevel.ppiano.free;

import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.media.SoundPool;
import android.util.Log;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

public class FrequencySoundList {
	public class SoundInfo {
		public SoundInfo(int freq, String sound, String label) {
			this.freq = freq;
			this.sound = sound;
			this.label = label;
		}
		public int freq;
		public int spID;
		public String sound;
		public String label;
		
	}
	private ArrayList<SoundInfo> sounds;
	public FrequencySoundList() {
		sounds = new ArrayList<SoundInfo>();
	}
	public void addSound(int freq, String sound, String label) {
		sounds.add(new SoundInfo(freq, sound, label));
	}
	
	/**
	 * The map is keyed by SoundInfo, which keeps Object identity equality, so later lookups need
	 * the instances from getIterable or findByFreq.
	 */
	public void loadSounds(SoundPool sp, Resources r, HashMap<SoundInfo,Integer> map ) {
		LoadScreen loadScreen = LoadScreen.getInstance();
		loadScreen.setItems(sounds.size());
		for (int i = 0; i < sounds.size(); i ++) {
			SoundInfo s = sounds.get(i);
			try {
				AssetFileDescriptor fd = r.getAssets().openFd(s.sound);
				int spID = sp.load(fd, 1); 
				map.put(s, spID);
				fd.close();
			} catch (IOException e) {
				Log.d("EJTH", "failed to load sound:" + s.sound);
				e.printStackTrace();
				loadScreen.step();
			}
		}
		
	}
	
	/**
	 * Returns null on an empty list. The first sample seeds the best, and a nearer one replaces it
	 * only if it is below twice the query: 440 against samples 100 and 500 gives 500, since 500 <
	 * 880.
	 */
	public SoundInfo findByFreq(int freq) {
		int s = sounds.size();
		SoundInfo best = null;
		
		for (int i = 0; i < s; i ++) {
			SoundInfo current = sounds.get(i);
			if (best != null) { 
				if (Math.abs(freq - current.freq) < Math.abs(freq - best.freq)) {
					//within-an-octave heuristic
					if (current.freq < freq * 2) {
						best = current;
					}
				}
			} else {
				best = current;
			}
		}
		return best;
	}

	public Iterable<SoundInfo> getIterable() {
		return sounds;
	}
}
