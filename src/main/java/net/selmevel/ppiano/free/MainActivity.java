/*
 * Processing sketch that serves as the app's activity. setup sizes the shared layout values for
 * the screen, then creates the load screen and the piano manager. Each frame runs queued tasks,
 * draws the pianos, and draws the load screen over them. Touches are reduced to the fingers still
 * down and passed to the piano manager, which also receives the lifecycle events.
 */
package net.selmevel.ppiano.free;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ConfigurationInfo;
import android.media.AudioManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;

import java.util.ArrayList;

import processing.core.PApplet;
import processing.core.PVector;

public class MainActivity extends PApplet {
	/**
	 * Set in setup, so getContext returns null before then.
	 */
	private static Context mContext = null;
	
	private LoadScreen mLoadScreen;
	private PianoManager pianoManager;
	SoundListInstrument instruments;
	private ArrayList<Runnable> mAnimThreadStack = new ArrayList<Runnable>();
	
	public static Context getContext() {
		return mContext;
	}

	static public void main(String args[]) {
		PApplet.main(new String[] { "--present", "net.selmevel.psketches.ppiano" });
	}

	public void setup() {
        // Allow the user to set the volume with the hard buttons
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
		mContext = this;
		LayoutProperties.setup(this);
		// Maps a diagonal of 4 to 11 inches onto a scale of 1 to 2, capped at 2 but with no lower
		// bound: 7.5 inches gives 1.5, 13 gives 2, and 3 gives about 0.86.
		LayoutProperties.setScale(Math.min(PApplet.map(LayoutProperties.getScreenInches(),
				4f, 11f, 1f, 2f), 2.f));
        orientation(PApplet.LANDSCAPE);
		
		// surfaceTouchEvent drops touches until this is set.
		mLoadScreen = new LoadScreen(this);
		pianoManager = new PianoManager(this);
		
		background(0);
	}
		
    private boolean detectOpenGLES20() {
	    ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
	    ConfigurationInfo info = am.getDeviceConfigurationInfo();
	    // reqGlEsVersion keeps the major version in its upper 16 bits, so 0x20000 means OpenGL ES
	    // 2.0 or later.
	    return (info.reqGlEsVersion >= 0x20000);
	}
    
    @Override
    public String sketchRenderer() {
      if (detectOpenGLES20())
        return "processing.opengl.PGraphics3D";
      else 
        return "processing.core.PGraphicsAndroid2D";
    }

	public void draw() {
        // Run in-thread actions for animations
        int ts = mAnimThreadStack.size();
        if ( ts > 0) {
        	for (int i = 0; i < ts; i ++) {
        		Runnable r = mAnimThreadStack.get(i);
        		r.run();
        	}
        	mAnimThreadStack.clear();
        }
        
		pianoManager.draw();
		mLoadScreen.draw();
	}
	
	public PianoManager getPianoManager() {
		return pianoManager;
	}
	
	public LoadScreen getLoadScreen() {
		return mLoadScreen;
	}

	@Override
	public boolean surfaceTouchEvent(MotionEvent me) {
		// Touches are ignored while sounds are loading.
		if (mLoadScreen == null || mLoadScreen.isLoading()) {
			return false;
		}
		int pointers = me.getPointerCount();
		ArrayList<PVector> touchPoints = new ArrayList<PVector>();
		
		for (int i = 0; i < pointers; i ++) {
			touchPoints.add(new PVector(me.getX(i), me.getY(i)));
		}
		
		// The list starts with every pointer. When the last finger lifts or the gesture is
		// cancelled, the list is emptied; when a secondary finger lifts, only that finger is
		// dropped.
		switch (me.getActionMasked()) {
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				touchPoints.clear();
				break;
			case MotionEvent.ACTION_POINTER_UP:
				touchPoints.remove(me.getActionIndex());
				break;
		}
		
		if (pianoManager != null) {
			pianoManager.registerTouch(touchPoints);
		}
		
		return super.surfaceTouchEvent(me);
	}
	  
    @Override
	public boolean surfaceKeyDown(int code, KeyEvent event) {
        // Back closes the activity instead of being passed on.
        if(event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
      	  finish();
      	  return false;
        }
		return super.surfaceKeyDown(code, event);
	}
  
	@Override
	protected void onStop()
	{
	    super.onStop();
	    
	}
	

    @Override
    public void onDestroy() {
        super.onDestroy();
    	Log.d("EJTH", "onDestro");
	    if (pianoManager != null)
	    	pianoManager.onDestroy();
	    // Once this is null, onPause and onResume skip the manager, and onResume logs the null.
	    pianoManager = null;
	    System.gc();
    }
    
	protected void onPause() {
		super.onPause();
		Log.d("EJTH", "onPause");
	    if (pianoManager != null)
	    	pianoManager.onPause();
	}

	protected void onResume() {
		super.onResume();
		Log.d("EJTH", "onResume");
	    if (pianoManager != null)
	    	pianoManager.onResume();
	    else {
	    	Log.d("EJTH", "WTFPiano null");
	    }
	}

	// Queues a task to run at the start of the next draw() call
	public void runOnAnimThread(Runnable r) {
		mAnimThreadStack.add(r);
	}
}
