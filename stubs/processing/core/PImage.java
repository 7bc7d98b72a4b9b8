/*
 * Stand-in for Processing's Android core (processing.core), which no package registry serves in
 * the form this app uses. An image is the Bitmap that PApplet.loadImage decoded.
 */
package processing.core;

import android.graphics.Bitmap;

public class PImage {
	Bitmap mBitmap;

	PImage(Bitmap bitmap) {
		mBitmap = bitmap;
	}
}
