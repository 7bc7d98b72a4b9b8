package net.selmevel.ppiano.free;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.SoundPool;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.util.ReflectionHelpers;

import processing.core.PVector;
import shadows.ShadowAssetSoundPool;

/** Starts the app from its launcher entry and drives it as a user does: frames, touches, dialogs */
class Sketch {
	final ActivityController<? extends MainActivity> controller;
	final MainActivity app;

	Sketch() throws Exception {
		this(true);
	}

	/** Without settling, the first frame has run and the sounds are loading */
	@SuppressWarnings("unchecked")
	Sketch(boolean settle) throws Exception {
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("net.selmevel.ppiano.free");
		Class<? extends MainActivity> c = (Class<? extends MainActivity>) Class.forName(launch.getComponent().getClassName());
		controller = Robolectric.buildActivity(c, launch).setup();
		app = controller.get();
		if (settle)
			settle();
	}

	void frames(int n) {
		for (int i = 0; i < n; i++)
			ShadowLooper.idleMainLooper(17, TimeUnit.MILLISECONDS);
	}

	/** Runs frames until every piano has its instrument and the load bar is gone */
	void settle() throws InterruptedException {
		long end = System.currentTimeMillis() + 10000;
		do {
			frames(3);
			Thread.sleep(5);
		} while ((app.getLoadScreen().isLoading() || !named()) && System.currentTimeMillis() < end);
		Thread.sleep(50);
		frames(3);
		assertTrue("sounds loaded", !app.getLoadScreen().isLoading() && named());
	}

	private boolean named() {
		for (Piano p : pianos())
			if (p.getSerializable().instrument == null)
				return false;
		return true;
	}

	List<Piano> pianos() {
		return ReflectionHelpers.getField(app.getPianoManager(), "mPianos");
	}

	Piano piano(int i) {
		return pianos().get(i);
	}

	static PVector center(PButton b) {
		return new PVector(b.getPos().x + b.getSize().x / 2, b.getPos().y + b.getSize().y / 2);
	}

	static PButton control(Piano p, String name) {
		return ReflectionHelpers.getField(p, name);
	}

	/** Key n (0 = C ... 11 = B) of octave segment s */
	static PianoKey key(Piano p, int s, int n) {
		List<PianoOctave> segments = ReflectionHelpers.getField(p, "mPianoSegments");
		List<PianoKey> keys = ReflectionHelpers.getField(segments.get(s), "mOrderedKeys");
		return keys.get(n);
	}

	/** Where a finger plays the key: low on a white key, below the black ones */
	static PVector spot(PianoKey k) {
		PVector c = center(k);
		if (k.getKeyType() == 0)
			c.y = k.getPos().y + k.getSize().y * 0.85f;
		return c;
	}

	/** Sends one touch event with these fingers down, then runs a frame */
	void touch(int action, PVector... points) {
		int n = points.length;
		MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[n];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[n];
		for (int i = 0; i < n; i++) {
			props[i] = new MotionEvent.PointerProperties();
			props[i].id = i;
			coords[i] = new MotionEvent.PointerCoords();
			coords[i].x = points[i].x;
			coords[i].y = points[i].y;
		}
		long t = SystemClock.uptimeMillis();
		MotionEvent e = MotionEvent.obtain(t, t, action, n, props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
		app.dispatchTouchEvent(e);
		e.recycle();
		frames(1);
	}

	void press(PVector... points) {
		touch(MotionEvent.ACTION_DOWN, points[0]);
		if (points.length > 1)
			touch(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), points);
	}

	void release(PVector p) {
		touch(MotionEvent.ACTION_UP, p);
	}

	void tap(PButton b) {
		press(center(b));
		release(center(b));
	}

	/** Opens the menu of piano p with its options button and picks an item */
	void menu(Piano p, String item) {
		tap(control(p, "optionsButton"));
		choose(item);
	}

	/** The items of the list dialog on top */
	static List<String> items() {
		List<String> names = new ArrayList<String>();
		for (CharSequence c : shadowOf(dialog()).getItems())
			names.add(c.toString());
		return names;
	}

	/** Picks an item in the list dialog on top */
	void choose(String item) {
		int i = items().indexOf(item);
		assertTrue(item + " not in the list", i >= 0);
		shadowOf(dialog()).clickOnItem(i);
		frames(1);
	}

	/** What the screen shows */
	Bitmap screen() {
		View v = app.getWindow().getDecorView();
		Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
		v.draw(new Canvas(b));
		return b;
	}

	/** Clicks a button of the dialog on top */
	void button(int which) {
		dialog().getButton(which).performClick();
		frames(1);
	}

	static AlertDialog dialog() {
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	static SoundPool pool(Piano p) {
		return ReflectionHelpers.getField(p.getInstrument(), "sp");
	}

	/** What the pool has played, kept by Robolectric */
	static List<ShadowSoundPool.Playback> played(Piano p) {
		return new ArrayList<ShadowSoundPool.Playback>(
				(List<ShadowSoundPool.Playback>) ReflectionHelpers.getField(Shadow.extract(pool(p)), "playedSounds"));
	}

	static List<Integer> stopped(Piano p) {
		return ((ShadowAssetSoundPool) Shadow.extract(pool(p))).getStoppedStreams();
	}
}
