/*
 * Holds a piano's layout, octave, instrument name, sound settings and recorded track as public
 * fields so they can be serialized. makeInstance builds a live Piano from them. Note that the
 * constructor takes segments before octave.
 */
package net.selmevel.ppiano.free;

import java.io.Serializable;

public class SerializablePiano implements Serializable {

	public int y;
	public int h;
	public int rows;
	public int octave;
	public int segments;
	public String instrument;
	public RecordingNode[] recording;
	public float sustain;
	public int vol;
	
	public SerializablePiano(
			int y,
			int h,
			int rows,
			int segments,
			int octave,
			String instrument,
			RecordingNode[] recording,
			float sust,
			int vol) {
		this.y = y;
		this.h = h;
		this.rows = rows;
		this.octave = octave;
		this.segments = segments;
		this.instrument = instrument;
		this.recording = recording;
		this.sustain = sust;
		this.vol = vol;
	}
	
	public Piano makeInstance(MainActivity applet) {
		Piano p = new Piano(applet, y, h, rows, segments, octave, instrument);
		p.setVolume(vol);
		p.setSustain(sustain);
		// A null or empty recording leaves the new piano with no track loaded.
		if (recording != null && recording.length > 0) p.loadTrack(recording); 
		return p;
	}
}
