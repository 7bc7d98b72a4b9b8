/*
 * Draws a full-screen progress bar while sounds load. setItems adds to the expected count and
 * shows the bar, and step advances it. Once progress reaches 1, the next draw hides the bar and
 * zeroes the counters, which makes isLoading false. getInstance returns the most recently
 * constructed instance.
 */
package net.selmevel.ppiano.free;

import android.util.Log;

public class LoadScreen {
	private static LoadScreen mInstance;
	private float mProgress = 0f;
	/**
	 * Volatile so that a change made on another thread is seen by draw.
	 */
	private volatile boolean mVisibility = false;
	private int mNumItemsToLoad = 0, mNumItemsLoaded = 0;
	private MainActivity mApplet;
	public LoadScreen(MainActivity a) {
		mApplet = a;
		mInstance = this;
	}
	
	public void draw() {
		if (mVisibility) {
			mApplet.fill(mApplet.color(0, 0, 0, 50));
			mApplet.rect(0, 0, mApplet.displayWidth, mApplet.displayHeight);
			mApplet.fill(mApplet.color(0, 0, 0));
			mApplet.rect(
					LayoutProperties.BUTTON_WIDTH,
					mApplet.displayHeight/2-LayoutProperties.BUTTON_HEIGHT,
					mApplet.displayWidth - LayoutProperties.BUTTON_WIDTH*2,
					LayoutProperties.BUTTON_HEIGHT);
			mApplet.fill(mApplet.color(20, 255, 20));
			// The fill width is the track width scaled by progress: 12 of 48 items gives 0.25, a
			// quarter of the track.
			mApplet.rect(
					LayoutProperties.BUTTON_WIDTH,
					mApplet.displayHeight/2-LayoutProperties.BUTTON_HEIGHT,
					(mApplet.displayWidth - LayoutProperties.BUTTON_WIDTH*2)*mProgress,
					LayoutProperties.BUTTON_HEIGHT);
			if (mProgress >= 1.f) {
				hide();
			}
			mApplet.getPianoManager().forceRedraw();
		}
	}
	public void setItems(int c) {
		mNumItemsToLoad += c;
		show();
	}
	
	public void step() {
		mNumItemsLoaded++;
		setProgress((float)mNumItemsLoaded/mNumItemsToLoad);
	}
	public void show() {
		mVisibility = true;
		mProgress = 0f;
	}
	
	public void hide() {
		mVisibility = false;
		mNumItemsToLoad = 0;
		mNumItemsLoaded = 0;
	}
	
	public boolean isLoading() {
		return mNumItemsToLoad>0;
	}
	
	public void setProgress(float progress) {
		mProgress = progress;
		Log.d("EJTH", "Progress:" + progress);
	}
	
	public static LoadScreen getInstance() {
		return mInstance;
	}
}
