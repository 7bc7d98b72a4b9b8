/*
 * Stand-in for Processing's Android core (processing.core), which no package registry serves in
 * the form this app uses. It is a plain Activity with only the members the app calls: a View that
 * shows the sketch and routes touches and keys to it, a frame loop on the main looper that runs
 * setup() once and then draw() every frame, and the 2D drawing calls, drawn with
 * android.graphics.Canvas onto a Bitmap that the View shows.
 */
package processing.core;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import java.io.IOException;
import java.io.InputStream;

public class PApplet extends Activity {
	public static final int LANDSCAPE = 2;

	/** Size of the sketch, which fills the display */
	public int width, height;
	public int displayWidth, displayHeight;

	private static final int FRAME_MILLIS = 1000 / 60;

	private Bitmap mBitmap;
	private Canvas mCanvas;
	private View mSurface;
	private final Paint mFill = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mStroke = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF mImageRect = new RectF();
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private boolean mSetupDone = false;
	private boolean mLooping = false;

	private final Runnable mFrame = new Runnable() {
		public void run() {
			if (!mSetupDone) {
				mSetupDone = true;
				setup();
			}
			draw();
			mSurface.invalidate();
			if (mLooping)
				mHandler.postDelayed(this, FRAME_MILLIS);
		}
	};

	public static void main(String[] args) {
		// Processing's desktop launcher: Android starts a sketch as an Activity instead.
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		displayWidth = dm.widthPixels;
		displayHeight = dm.heightPixels;
		width = displayWidth;
		height = displayHeight;

		// Both renderers draw through the same Canvas here.
		Log.d("PApplet", "Renderer: " + sketchRenderer());
		mBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		mCanvas = new Canvas(mBitmap);
		mFill.setStyle(Paint.Style.FILL);
		mFill.setColor(Color.WHITE);
		mStroke.setStyle(Paint.Style.STROKE);
		mStroke.setColor(Color.BLACK);

		mSurface = new SketchSurface(this);
		setContentView(mSurface);
		mSurface.requestFocus();
	}

	@Override
	protected void onResume() {
		super.onResume();
		mLooping = true;
		mHandler.removeCallbacks(mFrame);
		mHandler.post(mFrame);
	}

	@Override
	protected void onPause() {
		super.onPause();
		mLooping = false;
		mHandler.removeCallbacks(mFrame);
	}

	public void setup() {
	}

	public void draw() {
	}

	public String sketchRenderer() {
		return "processing.core.PGraphicsAndroid2D";
	}

	public boolean surfaceTouchEvent(MotionEvent event) {
		return true;
	}

	public boolean surfaceKeyDown(int code, KeyEvent event) {
		return false;
	}

	public void orientation(int which) {
		setRequestedOrientation(which == LANDSCAPE ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
				: ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	}

	/** Returns null when the asset can't be read, as Processing does. */
	public PImage loadImage(String filename) {
		try {
			InputStream in = getAssets().open(filename);
			Bitmap b = BitmapFactory.decodeStream(in);
			in.close();
			return b == null ? null : new PImage(b);
		} catch (IOException e) {
			Log.d("PApplet", "Could not load " + filename);
			return null;
		}
	}

	public static float map(float value, float start1, float stop1, float start2, float stop2) {
		return start2 + (stop2 - start2) * ((value - start1) / (stop1 - start1));
	}

	public static float radians(float degrees) {
		return degrees * (float) Math.PI / 180f;
	}

	public final int color(int gray) {
		return color(gray, gray, gray);
	}

	public final int color(int r, int g, int b) {
		return color(r, g, b, 255);
	}

	public final int color(int r, int g, int b, int a) {
		return Color.argb(a, r, g, b);
	}

	/** An int up to 255 without alpha is a grey level, anything else an ARGB color. */
	private int argb(int c) {
		return ((c & 0xff000000) == 0 && c <= 255) ? color(c) : c;
	}

	public void background(int c) {
		mCanvas.drawColor(argb(c));
	}

	public void fill(int c) {
		mFill.setColor(argb(c));
	}

	public void fill(int r, int g, int b) {
		mFill.setColor(color(r, g, b));
	}

	public void stroke(int c) {
		mStroke.setColor(argb(c));
	}

	public void stroke(int r, int g, int b) {
		mStroke.setColor(color(r, g, b));
	}

	public void strokeWeight(float w) {
		mStroke.setStrokeWidth(w);
	}

	public void rect(float x, float y, float w, float h) {
		mCanvas.drawRect(x, y, x + w, y + h, mFill);
		mCanvas.drawRect(x, y, x + w, y + h, mStroke);
	}

	public void image(PImage img, float x, float y, float w, float h) {
		mImageRect.set(x, y, x + w, y + h);
		mCanvas.drawBitmap(img.mBitmap, null, mImageRect, null);
	}

	public void textSize(float size) {
		mFill.setTextSize(size);
	}

	/** Text in the box x, y, w, h: one line from its top left corner, clipped to the box. */
	public void text(String str, float x, float y, float w, float h) {
		mCanvas.save();
		mCanvas.clipRect(x, y, x + w, y + h);
		mCanvas.drawText(str, x, y - mFill.ascent(), mFill);
		mCanvas.restore();
	}

	public void pushMatrix() {
		mCanvas.save();
	}

	public void popMatrix() {
		mCanvas.restore();
	}

	public void translate(float x, float y) {
		mCanvas.translate(x, y);
	}

	public void rotate(float angle) {
		mCanvas.rotate((float) Math.toDegrees(angle));
	}

	/** Shows the sketch's frames and hands touches and keys to the sketch. */
	private class SketchSurface extends View {
		SketchSurface(Context context) {
			super(context);
			setFocusable(true);
			setFocusableInTouchMode(true);
		}

		@Override
		protected void onDraw(Canvas canvas) {
			canvas.drawBitmap(mBitmap, 0, 0, null);
		}

		@Override
		public boolean onTouchEvent(MotionEvent event) {
			return surfaceTouchEvent(event);
		}

		@Override
		public boolean onKeyDown(int code, KeyEvent event) {
			return surfaceKeyDown(code, event) || super.onKeyDown(code, event);
		}
	}
}
