/*
 * Tests the layout and the options menu. Each test starts a settled Sketch and picks items as a
 * user would. drag() moves a piano's border by its handle. picker() and step() work the number
 * pickers in the Add piano dialog through their increment and decrement buttons. view() switches
 * Robolectric's activity checks on or off, so a menu item that opens a link is seen either to
 * start a VIEW intent or to fall back to a toast.
 */
package net.selmevel.ppiano.free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.Button;
import android.widget.TextView;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import processing.core.PVector;

/** Resizing, and the menu: New project, Add and Remove piano, the store, the licence, Help, Exit and Back */
@RunWith(RobolectricTestRunner.class)
public class MenuTest {

	/** Drags the handle of piano i by dy and returns how far the top of that piano moved */
	static int drag(Sketch s, int i, int dy) {
		Piano p = s.piano(i);
		int y = p.getY();
		// The handle is the piano's private dragBtn, and it is grabbed at its center.
		PVector handle = Sketch.center(Sketch.control(p, "dragBtn"));
		s.press(handle);
		// a finger reports where it rests before it moves
		s.touch(MotionEvent.ACTION_MOVE, handle);
		s.touch(MotionEvent.ACTION_MOVE, new PVector(handle.x, handle.y + dy));
		s.release(new PVector(handle.x, handle.y + dy));
		// The result is measured from the piano and not taken from dy, so a drag the app refuses
		// returns 0.
		return p.getY() - y;
	}

	@Test
	public void dragHandleMovesTheBorderWithThePianoAbove() throws Exception {
		Sketch s = new Sketch();
		Piano top = s.piano(0), bottom = s.piano(1);
		int h = s.app.height;
		// Dragging piano 1's handle up by 30 takes 30 from the piano above and gives it to piano
		// 1. With h = 800, the top piano becomes 370 high and piano 1 starts at 370 with height
		// 430. Its bottom edge stays at 800.
		assertEquals(-30, drag(s, 1, -30));
		assertEquals(h / 2 - 30, top.getHeight());
		assertEquals(h / 2 + 30, bottom.getHeight());
		assertEquals(h, bottom.getY() + bottom.getHeight());

		// The top piano has nothing above it, so its handle moves nothing: it stays at y 0 and the
		// heights are unchanged.
		assertEquals(0, drag(s, 0, 10));
		assertEquals(h / 2 - 30, top.getHeight());
	}

	static NumberPicker picker(AlertDialog d, int id) {
		return (NumberPicker) d.findViewById(id);
	}

	static void step(NumberPicker p, int id, int times) {
		// Each click moves the value by one step; the test below shows that a click past a bound
		// leaves the value at that bound.
		for (int i = 0; i < times; i++)
			((Button) p.findViewById(id)).performClick();
	}

	@Test
	public void addPianoDialogAddsBelowOrCancels() throws Exception {
		Sketch s = new Sketch();
		Piano last = s.piano(1);
		int lastY = last.getY(), lastH = last.getHeight();
		s.menu(s.piano(0), "Add piano");
		AlertDialog d = Sketch.dialog();
		NumberPicker octaves = picker(d, R.id.octavesSlider), rows = picker(d, R.id.rowsSlider),
				transpose = picker(d, R.id.transposeSlider);
		// Defaults: 2 octaves, 1 row and octave 3.
		assertEquals(2, octaves.getValue());
		assertEquals(1, rows.getValue());
		assertEquals(3, transpose.getValue());
		// each stops at its bounds: 1 to 8, 1 to 3, 1 to 7
		step(octaves, R.id.increment, 7);
		step(rows, R.id.increment, 3);
		step(transpose, R.id.increment, 5);
		// 2 + 7 = 9 is held at 8, 1 + 3 = 4 at 3, and 3 + 5 = 8 at 7.
		assertEquals(8, octaves.getValue());
		assertEquals(3, rows.getValue());
		assertEquals(7, transpose.getValue());
		step(rows, R.id.decrement, 3);
		// 3 - 3 = 0 is held at 1.
		assertEquals(1, rows.getValue());
		// The final values are octaves 8 - 5 = 3, rows 1 + 1 = 2 and transpose 7 - 2 = 5, which
		// are what the added piano shows.
		step(octaves, R.id.decrement, 5);
		step(rows, R.id.increment, 1);
		step(transpose, R.id.decrement, 2);
		s.button(DialogInterface.BUTTON_POSITIVE);
		s.settle();

		List<Piano> pianos = s.pianos();
		assertEquals(3, pianos.size());
		Piano added = pianos.get(2);
		assertEquals(3, added.getSegments());
		assertEquals(2, added.getRowCount());
		assertEquals(5, added.getOctave());
		// The new piano takes the lower half of the last one. With the last piano at y 400 and 400
		// high, both end up 200 high, and the new one starts at 600.
		assertEquals(lastH / 2, last.getHeight());
		assertEquals(lastY + lastH / 2, added.getY());
		assertEquals(lastH / 2, added.getHeight());

		s.menu(s.piano(0), "Add piano");
		// Cancel adds nothing.
		s.button(DialogInterface.BUTTON_NEGATIVE);
		assertEquals(3, s.pianos().size());

		// New project gives back the defaults
		s.menu(s.piano(2), "New project");
		s.settle();
		assertEquals(2, s.pianos().size());
		StartTest.assertPiano(s.piano(0), "Piano", 1, 2, 4);
		StartTest.assertPiano(s.piano(1), "Percussion #1", 1, 1, 4);
		// The second default piano again fills the lower half of the screen.
		assertEquals(s.app.height / 2, s.piano(1).getHeight());
	}

	@Test
	public void removePianoGivesItsHeightToItsNeighbourAndKeepsTheLast() throws Exception {
		Sketch s = new Sketch();
		Piano top = s.piano(0);
		// Removing the bottom piano hands its height to the one above, which then fills the
		// screen.
		s.menu(s.piano(1), "Remove piano");
		assertEquals(1, s.pianos().size());
		assertEquals(s.app.height, top.getHeight());
		// The only remaining piano can't be removed.
		s.menu(top, "Remove piano");
		assertEquals(1, s.pianos().size());

		s = new Sketch();
		Piano bottom = s.piano(1);
		// Removing the top piano makes the one below move up to y 0 and take the full height.
		s.menu(s.piano(0), "Remove piano");
		assertEquals(1, s.pianos().size());
		assertEquals(0, bottom.getY());
		assertEquals(s.app.height, bottom.getHeight());
	}

	/** Picks the menu item; returns the VIEW intent started, or null with the toast's text checked */
	static Intent view(Sketch s, String item, boolean appThere, String toast) {
		// When checks are on, Robolectric throws ActivityNotFoundException if nothing resolves a
		// started intent. appThere == false therefore sends the app down its toast path.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(!appThere);
		s.menu(s.piano(0), item);
		Intent i = shadowOf(s.app).getNextStartedActivity();
		if (!appThere)
			assertEquals(toast, ShadowToast.getTextOfLatestToast());
		else
			assertEquals(Intent.ACTION_VIEW, i.getAction());
		return i;
	}

	@Test
	public void storeAndLicenceOpenOrToast() throws Exception {
		Sketch s = new Sketch();
		// The store item opens a market search URI; About instrument opens the licence page of
		// piano 0's instrument.
		assertEquals("market://search?q=pub:ExampleDev",
				view(s, "Get more instruments", true, null).getDataString());
		assertEquals("https://creativecommons.org/publicdomain/zero/1.0/",
				view(s, "About instrument", true, null).getDataString());
		// With no app to open the link, each item shows its own toast text instead.
		view(s, "Get more instruments", false, "You don't have play store installed. :-(");
		view(s, "About instrument", false, "No license information availible");
	}

	@Test
	public void helpShowsItsText() throws Exception {
		Sketch s = new Sketch();
		s.menu(s.piano(0), "Help");
		AlertDialog d = Sketch.dialog();
		assertTrue(d.isShowing());
		// The help dialog's view is a TextView, so only the start of its text is checked.
		assertTrue(((TextView) shadowOf(d).getView()).getText().toString().startsWith("Play the keys"));
	}

	@Test
	public void exitAndBackFinish() throws Exception {
		Sketch s = new Sketch();
		s.menu(s.piano(0), "Exit");
		assertTrue(s.app.isFinishing());

		s = new Sketch();
		assertFalse(s.app.isFinishing());
		// A Back key-down event finishes the activity as Exit does.
		s.app.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(s.app.isFinishing());
	}
}
