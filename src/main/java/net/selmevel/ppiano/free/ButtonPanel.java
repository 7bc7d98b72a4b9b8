/*
 * Lays out PButtons in a horizontal strip. addLeft packs buttons rightward from the panel's left
 * edge, and addRight packs them leftward from its right edge, each in a slot one button width plus
 * padding wide. draw renders both groups. setPos moves the strip vertically and keeps each
 * button's x. LayoutProperties.setup must have run first, since slot sizes are read when a button
 * is added.
 */
package net.selmevel.ppiano.free;

import java.util.ArrayList;

import processing.core.PApplet;

public class ButtonPanel {
	private ArrayList<PButton> mLeftButtons, mRightButtons;
	int mX, mY, mW, mH;

	public ButtonPanel(PApplet applet, int x, int y, int w, int h) {
		mLeftButtons = new ArrayList<PButton>();
		mRightButtons = new ArrayList<PButton>();
		mX = x;
		mY = y;
		mW = w;
		mH = h;
	}

	public void draw() {
		for (PButton b : mLeftButtons)
			b.draw();
		for (PButton b : mRightButtons)
			b.draw();
	}

	public void setPos(int y) {
		mY = y;
		for (PButton b : mLeftButtons) {
			b.setPosition((int) b.getPos().x, mY + LayoutProperties.BUTTON_PADDING);
		}
		for (PButton b : mRightButtons) {
			b.setPosition((int) b.getPos().x, mY + LayoutProperties.BUTTON_PADDING);
		}
	}

	public void addLeft(PButton b) {
		b.setPosAndSize(mX + mLeftButtons.size() *
				(LayoutProperties.BUTTON_WIDTH + LayoutProperties.BUTTON_PADDING),
				mY + LayoutProperties.BUTTON_PADDING, LayoutProperties.BUTTON_WIDTH,
				LayoutProperties.BUTTON_HEIGHT);
		mLeftButtons.add(b);
	}

	public void addRight(PButton b) {
		// For example, with mX=0, mW=1000, PADDING_RIGHT_BTN=25, BUTTON_WIDTH=75 and
		// BUTTON_PADDING=12, the first right button lands at x=900 and the second at 813.
		b.setPosAndSize(mX + mW - LayoutProperties.PADDING_RIGHT_BTN
				- LayoutProperties.BUTTON_WIDTH - mRightButtons.size() *
				(LayoutProperties.BUTTON_WIDTH + LayoutProperties.BUTTON_PADDING),
				mY + LayoutProperties.BUTTON_PADDING,
				LayoutProperties.BUTTON_WIDTH, LayoutProperties.BUTTON_HEIGHT);
		mRightButtons.add(b);
	}
}
