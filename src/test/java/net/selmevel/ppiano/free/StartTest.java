/*
 * Tests what the app shows right after launch. The tests cover the default pianos and how they
 * split the screen, the first drawn frame, a larger layout for big screens, and that touches are
 * ignored while sounds still load. assertPiano compares a piano's instrument, both in its saved
 * form and as loaded, with its rows, octave segments and starting octave.
 */
package net.selmevel.ppiano.free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;

import java.io.FileOutputStream;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import processing.core.PVector;

/** The start. Run alone, it launches the app and writes what it shows to target/start.png */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	static void assertPiano(Piano p, String instrument, int rows, int octaves, int octave) {
		assertEquals(instrument, p.getSerializable().instrument);
		assertEquals(instrument, p.getInstrument().getCurrentInstrument().getName());
		assertEquals(rows, p.getRowCount());
		assertEquals(octaves, p.getSegments());
		assertEquals(octave, p.getOctave());
	}

	@Test
	public void startsWithTheDefaultsAndDraws() throws Exception {
		Sketch s = new Sketch();
		List<Piano> pianos = s.pianos();
		assertEquals(2, pianos.size());
		assertPiano(pianos.get(0), "Piano", 1, 2, 4);
		assertPiano(pianos.get(1), "Percussion #1", 1, 1, 4);
		int h = s.app.height;
		// The two default pianos split the screen height in half, and the second one ends at the
		// bottom edge.
		assertEquals(0, pianos.get(0).getY());
		assertEquals(h / 2, pianos.get(1).getY());
		assertEquals(h, pianos.get(1).getY() + pianos.get(1).getHeight());

		// 40 frames of 17 ms, about 0.7 s of drawing, before the screen is captured.
		s.frames(40);
		Bitmap screen = s.screen();
		screen.compress(Bitmap.CompressFormat.PNG, 100, new FileOutputStream("target/start.png"));
		// the menu bar on top, a white key below it
		assertTrue(Color.red(screen.getPixel(s.app.width / 2, 2)) < 64);
		PianoKey c = Sketch.key(pianos.get(0), 0, 0);
		// Four pixels in from the left edge of key C, at the height where a finger plays it, the
		// pixel is pure white.
		assertEquals(Color.WHITE, screen.getPixel((int) c.getPos().x + 4, (int) Sketch.spot(c).y));
	}

	@Test
	@Config(qualifiers = "w1280dp-h800dp-xlarge-land")
	public void aScreenOverNineInchesGetsThreePianos() throws Exception {
		// The large landscape screen configured above must measure over nine inches for the
		// three-piano layout to apply. The top piano then gets 2 rows and 4 octaves from octave 3.
		assertTrue(LayoutProperties.getScreenInches() > 9f);
		List<Piano> pianos = new Sketch().pianos();
		assertEquals(3, pianos.size());
		assertPiano(pianos.get(0), "Piano", 2, 4, 3);
		assertPiano(pianos.get(1), "Piano", 1, 2, 4);
		assertPiano(pianos.get(2), "Percussion #1", 1, 1, 4);
	}

	@Test
	public void touchesAreDroppedWhileTheLoadBarShows() throws Exception {
		// Not settled: the first frame has run and the sounds are still loading.
		Sketch s = new Sketch(false);
		LoadScreen load = s.app.getLoadScreen();
		long end = System.currentTimeMillis() + 5000;
		// Waits up to five seconds for the load bar to appear.
		while (!load.isLoading() && System.currentTimeMillis() < end)
			Thread.sleep(5);
		// Gives loading time to reach its last sound before the checks; no frames run meanwhile.
		Thread.sleep(300);
		Piano p = s.piano(0);
		PianoKey c = Sketch.key(p, 0, 0);
		PVector spot = Sketch.spot(c);
		s.press(spot);
		// A press while the bar shows plays nothing.
		assertTrue(Sketch.played(p).isEmpty());
		// the track sits just above the middle of the screen; the bar is full as the last sound comes in
		int barY = s.app.displayHeight / 2 - LayoutProperties.BUTTON_HEIGHT / 2;
		assertEquals(Color.rgb(20, 255, 20), s.screen().getPixel(s.app.displayWidth / 2, barY));

		s.settle();
		s.release(spot);
		// After settling, the bar's green is gone from that spot. Lifting the finger held during
		// loading first keeps the next press a fresh one, and that press plays once.
		assertNotEquals(Color.rgb(20, 255, 20), s.screen().getPixel(s.app.displayWidth / 2, barY));
		s.press(spot);
		assertEquals(1, Sketch.played(p).size());
		assertFalse(load.isLoading());
	}
}
