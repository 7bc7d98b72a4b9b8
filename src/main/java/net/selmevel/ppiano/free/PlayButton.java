/*
 * A button that steps through playback states. The first touch ends any recording, starts playback
 * and shows the active image. A touch during playback turns on looping, and the next touch stops
 * playback and restores the image.
 */
package net.selmevel.ppiano.free;

import processing.core.PApplet;
import processing.core.PImage;

public class PlayButton extends PButton {
	private static PImage img;
	private static PImage imgHover;
	private PianoRecorder mPianoRecorder;
	private Piano mPiano;
	
	PlayButton(PApplet applet, PianoRecorder recorder, Piano p, int x, int y, int w, int h) {
		super(applet, x, y, w, h);
		mPianoRecorder = recorder;
		mPiano = p;
		if (img==null){
			img = applet.loadImage("play_button.png");
			imgHover = applet.loadImage("play_button_active.png");
		}
		setImages(img,null);
	}

	@Override
	public void onTouchBegin() {
		if (!mPianoRecorder.isPlaying()){
			if (mPianoRecorder.isRecording())
				mPianoRecorder.stopRecording();
			mPianoRecorder.play();
			setImages(imgHover,null);
			mPiano.redraw();
		}else{
			if (!mPianoRecorder.isLooping()){
				mPianoRecorder.loop();
			}else{
				mPianoRecorder.stop();
				setImages(img, null);
				mPiano.redraw();
			}
		}
	}
	
	/**
	 * Called by the recorder's playback thread when playback ends.
	 */
	public void resetImage(){
		setImages(img, null);
	}
	
}
