/*
 * A PButton showing the drag image; when touched it drops its own touch state and asks its piano's
 * manager to enter resize mode for that piano, while dragging and release do nothing.
 */
package net.selmevel.ppiano.free;

import android.util.Log;

import processing.core.PApplet;
import processing.core.PImage;

public class DragButton extends PButton {

	private static PImage dragImage;
	private Piano mPiano;
	
	DragButton(PApplet applet, Piano p, int x, int y, int w, int h) {
		super(applet, x, y, w, h);
		mPiano = p;
		// The image is static, so it is loaded once and shared by every instance.
		if (dragImage == null) {
			dragImage = applet.loadImage("drag.png");
		}
		setImages(dragImage, null);
	}

	public void setPiano(Piano p) {
		mPiano = p;
	}
	
	@Override
	public void onDrag(float x, float y) {}

	@Override
	public void onTouchBegin() {
		unsetTouch();
		mPiano.getPianoManager().setResize(mPiano);
		Log.d("EJTH", "dragging...");
	}

	@Override
	public void onTouchEnd() {}

}
