/*
 * Converts physical sizes to pixels for the current display and keeps the shared control sizes in
 * static fields. setup must run first, since every conversion reads display metrics through the
 * stored applet. setScale then enlarges the sizes for bigger screens.
 */
package net.selmevel.ppiano.free;

import android.util.DisplayMetrics;

import processing.core.PApplet;

public class LayoutProperties {
	public static int CONTROL_PANEL_HEIGHT;
	public static int BUTTON_WIDTH;
	public static int BUTTON_HEIGHT;
	public static int BUTTON_PADDING;
	public static int SPINNER_WIDTH;
	public static int PADDING_RIGHT_BTN;
	
	private static PApplet mApplet = null;

	public static void setup(PApplet a) {
		mApplet = a;
		CONTROL_PANEL_HEIGHT = cmToPixels(0.6f);
		BUTTON_WIDTH = cmToPixels(0.6f);
		BUTTON_HEIGHT = cmToPixels(0.4f);
		BUTTON_PADDING = cmToPixels(0.1f);
		SPINNER_WIDTH = cmToPixels(2.5f);
		PADDING_RIGHT_BTN = cmToPixels(0.2f);
	}
	
	/**
	 * Multiplies the current values, so each call compounds on the last; PADDING_RIGHT_BTN is left
	 * unscaled.
	 */
	public static void setScale(float scale) {
		CONTROL_PANEL_HEIGHT = (int)(CONTROL_PANEL_HEIGHT*scale);
		BUTTON_HEIGHT = (int)(BUTTON_HEIGHT*scale);
		BUTTON_PADDING = (int)(BUTTON_PADDING*scale);
		BUTTON_WIDTH = (int)(BUTTON_WIDTH*scale);
		SPINNER_WIDTH = (int)(SPINNER_WIDTH*scale);	
	}
	
	public static int cmToPixels(float cm) {
		DisplayMetrics metrics = new DisplayMetrics();
		mApplet.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		// densityDpi divided by 2.54 gives pixels per centimeter: at 320 dpi, 0.6 cm becomes
		// (int)(125.98 * 0.6) = 75 px.
		float dpc = metrics.densityDpi / 2.54f;
		return (int)(dpc * cm);
	}
	
	public static float pixelsToInches(int pixels) {
		DisplayMetrics metrics = new DisplayMetrics();
		mApplet.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		float dpi = metrics.densityDpi;
		return pixels/dpi;
	}
	
	public static float getScreenInches() {
		// Compute screen size

	    DisplayMetrics dm = new DisplayMetrics();
	    mApplet.getWindowManager().getDefaultDisplay().getMetrics(dm);
	    // The diagonal comes from physical dpi by Pythagoras: 1920x1080 at 400 dpi gives
	    // sqrt(4.8*4.8 + 2.7*2.7), about 5.51 inches.
	    double x = Math.pow(dm.widthPixels/dm.xdpi,2);
	    double y = Math.pow(dm.heightPixels/dm.ydpi,2);
	    float screenInches = (float)Math.sqrt(x+y);	    
	    
	    return screenInches;
	}
}
