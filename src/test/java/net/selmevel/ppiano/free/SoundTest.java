/*
 * Tests key presses, instruments, recording and the sound options. Each sound is checked through
 * the records Robolectric's SoundPool shadow keeps of played sounds, and through the stopped
 * streams that ShadowAssetSoundPool collects. assertPlays works out which sample, rate and volume
 * a key press must give. waitUntil polls for playback that runs on its own time, and it fails the
 * test if the condition doesn't arrive.
 */
package net.selmevel.ppiano.free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.widget.Button;
import android.widget.SeekBar;

import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSoundPool.Playback;
import org.robolectric.util.ReflectionHelpers;

/** Keys, instruments, recording and sound options, heard through the host's SoundPool */
@RunWith(RobolectricTestRunner.class)
public class SoundTest {

	/** The playback is the key's nearest sample at rate key freq / sample freq */
	static void assertPlays(Piano p, PianoKey k, Playback b, float volume) {
		// The expected sample is the attack sample that the instrument's frequency list picks for
		// the key's frequency. Its pool sound id comes from the instrument's own lookup.
		FrequencySoundList.SoundInfo s = p.getInstrument().getCurrentInstrument().getAttackList().findByFreq(k.getFreq());
		assertEquals(p.getInstrument().getSpIdBySoundInfoObj(s), b.soundId);
		// The pitch shift is the ratio of frequencies: a key at 524 Hz played from a 523 Hz sample
		// gives a rate of about 1.0019.
		assertEquals((float) k.getFreq() / s.freq, b.rate, 1e-6);
		// Left and right both get the piano volume as a fraction: setVolume(80) gives 0.8.
		assertEquals(volume, b.leftVolume, 1e-6);
		assertEquals(volume, b.rightVolume, 1e-6);
	}

	static String label(PButton b) {
		// Key and spinner labels are kept in the private mText field of PButton.
		return ReflectionHelpers.getField(b, "mText");
	}

	@Test
	public void keysPlayTheirSamplesAndStopUnlessSustained() throws Exception {
		Sketch s = new Sketch();
		Piano p = s.piano(0);
		p.setVolume(80);
		// Segment 1 is the octave above the default octave 4, and keys 2 and 3 of it are D and D
		// sharp.
		PianoKey d5 = Sketch.key(p, 1, 2), dSharp5 = Sketch.key(p, 1, 3);
		assertEquals(588, d5.getFreq());
		assertEquals(622, dSharp5.getFreq());
		// the black key's middle lies over the white keys too: it alone plays there
		s.press(Sketch.spot(d5), Sketch.center(dSharp5));
		List<Playback> played = Sketch.played(p);
		// Two fingers give two playbacks, in the order they went down.
		assertEquals(2, played.size());
		assertPlays(p, d5, played.get(0), 0.8f);
		assertPlays(p, dSharp5, played.get(1), 0.8f);
		// ACTION_UP ends the whole gesture, so both held keys stop and two streams are stopped.
		s.release(Sketch.spot(d5));
		assertEquals(2, Sketch.stopped(p).size());

		// With sustain above zero, a released key keeps sounding: the press adds a playback but no
		// stop.
		p.setSustain(0.5f);
		s.press(Sketch.spot(d5));
		s.release(Sketch.spot(d5));
		assertEquals(3, Sketch.played(p).size());
		assertEquals(2, Sketch.stopped(p).size());
	}

	@Test
	public void theNearestSampleBelowTwiceTheFrequencyWins() {
		FrequencySoundList l = new FrequencySoundList();
		// An empty list finds nothing.
		assertNull(l.findByFreq(440));
		l.addSound(1000, "a", "A");
		l.addSound(880, "c", "C");
		// 880 is nearer to 440 than 1000 is, but not under twice 440
		assertEquals("A", l.findByFreq(440).label);
		l.addSound(870, "b", "B");
		l.addSound(10, "d", "D");
		// 870 and 10 are as near to 440: the first wins
		assertEquals("B", l.findByFreq(440).label);
	}

	@Test
	public void theSpinnerLoadsTheChosenInstrumentAndRelabelsTheKeys() throws Exception {
		Sketch s = new Sketch();
		Piano p = s.piano(0);
		PianoKey c4 = Sketch.key(p, 0, 0);
		assertEquals("C4", label(c4));
		// Tapping the spinner opens the instrument list as a list dialog.
		s.tap(p.getSpinner());
		s.choose("Percussion #1");
		s.settle();
		assertEquals("Percussion #1", p.getInstrument().getCurrentInstrument().getName());
		// The spinner's label joins the words of the name with a non-breaking space.
		assertEquals("Percussion\u00A0#1", label(p.getSpinner()));
		// The percussion instrument labels its keys by sound: key 0 (C) is Kick and key 4 (E) is
		// Snare.
		assertEquals("Kick", label(c4));
		assertEquals("Snare", label(Sketch.key(p, 0, 4)));
		s.press(Sketch.spot(c4));
		// No setVolume here, so the default volume of 100 plays at full volume, 1.0.
		assertPlays(p, c4, Sketch.played(p).get(0), 1f);
	}

	@Test
	public void anInstrumentWhosePackageIsMissingIsSilentAndCanBeLeft() throws Exception {
		Sketch s = new Sketch();
		Piano p = s.piano(0);
		// An instrument whose package isn't installed, loaded directly instead of through the
		// spinner.
		InstrumentInfo gone = new InstrumentInfo("net.selmevel.missing", "Gone");
		gone.getAttackList().addSound(523, "piano/c5.wav", "C5");
		p.getInstrument().loadSounds(gone);
		PianoKey c4 = Sketch.key(p, 0, 0);
		s.press(Sketch.spot(c4));
		s.release(Sketch.spot(c4));
		// sample id 0 names no sample: a device plays nothing
		assertEquals(0, Sketch.played(p).get(0).soundId);
		// The spinner still switches such a piano to an installed instrument.
		s.tap(p.getSpinner());
		s.choose("Percussion #1");
		s.settle();
		assertEquals("Percussion #1", p.getInstrument().getCurrentInstrument().getName());
	}

	@Test
	public void recordingIsPlayedBackLoopedAndStopped() throws Exception {
		Sketch s = new Sketch();
		Piano p = s.piano(0);
		PianoRecorder r = p.getRecorder();
		s.tap(p.getRecordButton());
		assertTrue(r.isRecording());
		s.tap(p.getRecordButton());
		assertFalse(r.isRecording());
		// Record is toggled on and off once, then turned on again for the take.
		s.tap(p.getRecordButton());
		for (PianoKey k : new PianoKey[] { Sketch.key(p, 0, 0), Sketch.key(p, 0, 4) }) {
			s.press(Sketch.spot(k));
			// The pause puts a gap of time between the two recorded notes.
			Thread.sleep(100);
			s.release(Sketch.spot(k));
		}
		List<Playback> live = Sketch.played(p);
		assertEquals(2, live.size());

		// playing stops recording
		s.tap(p.getPlayBtn());
		assertFalse(r.isRecording());
		assertTrue(r.isPlaying());
		// Playback runs on its own time, so the test polls until it has finished.
		waitUntil(() -> !r.isPlaying());
		List<Playback> played = Sketch.played(p);
		// Playing back adds one playback per recorded note, each equal to the live one.
		assertEquals(4, played.size());
		assertEquals(live.get(0), played.get(2));
		assertEquals(live.get(1), played.get(3));

		s.tap(p.getPlayBtn());
		// Two more taps on play turn on looping.
		s.tap(p.getPlayBtn());
		assertTrue(r.isLooping());
		// Eight playbacks are the 4 so far plus two passes of the two-note loop. Entry 6 opens the
		// second pass, so it matches the first live note.
		waitUntil(() -> Sketch.played(p).size() >= 8);
		assertEquals(live.get(0), Sketch.played(p).get(6));
		s.tap(p.getPlayBtn());
		assertFalse(r.isPlaying());
	}

	static void waitUntil(BooleanSupplier done) throws InterruptedException {
		// Up to 500 polls of 10 ms, about five seconds. The final assert makes a timeout fail the
		// test.
		for (int i = 0; i < 500 && !done.getAsBoolean(); i++)
			Thread.sleep(10);
		assertTrue(done.getAsBoolean());
	}

	@Test
	public void soundOptionsApplyOnCancelAndTranspositionAtOnce() throws Exception {
		Sketch s = new Sketch();
		Piano p = s.piano(0);
		PianoKey c4 = Sketch.key(p, 0, 0);
		// The sound options dialog opens from the private mAudioOptsBtn.
		s.tap(Sketch.control(p, "mAudioOptsBtn"));
		AlertDialog d = Sketch.dialog();
		assertTrue(d.isShowing());
		((SeekBar) d.findViewById(R.id.volumeSlider)).setProgress(40);
		((SeekBar) d.findViewById(R.id.sustainSlider)).setProgress(35);
		// Moving the sliders doesn't change the piano yet.
		assertEquals(100, p.getVolume());

		NumberPicker transpose = (NumberPicker) d.findViewById(R.id.transposeSlider);
		// The transpose picker starts at the piano's octave, 4. One click applies at once: octave
		// 5, and key C4 becomes 524 Hz with the label C5.
		assertEquals(4, transpose.getValue());
		((Button) transpose.findViewById(R.id.increment)).performClick();
		assertEquals(5, p.getOctave());
		assertEquals(524, c4.getFreq());
		assertEquals("C5", label(c4));

		// Cancelling applies the sliders: volume 40 and sustain 35 / 100 = 0.35, so the next press
		// plays at 0.4.
		d.cancel();
		s.frames(1);
		assertEquals(40, p.getVolume());
		assertEquals(0.35f, p.getSustain(), 1e-6);
		s.press(Sketch.spot(c4));
		assertPlays(p, c4, Sketch.played(p).get(0), 0.4f);

		// one builder shows its dialog again
		SoundOptionsDialog options = new SoundOptionsDialog(s.app, p);
		options.show().cancel();
		assertTrue(options.show().isShowing());
	}
}
