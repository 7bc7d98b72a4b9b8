/*
 * Toggles recording when a touch ends. Starting shows the active image and clears the track unless
 * playback is running. Stopping restores the normal image.
 */
package net.selmevel.ppiano.free;

import processing.core.PApplet;
import processing.core.PImage;

public class RecordButton extends PButton {
	private static PImage img;
	private static PImage imgHover;
	
	private PianoRecorder mPianoRecorder;
	private Piano mPiano;
	
	RecordButton(PApplet applet, PianoRecorder recorder, Piano p, int x, int y, int w, int h) {
		super(applet, x, y, w, h);
		mPianoRecorder = recorder;
		mPiano = p;
		if (img==null){
			img = applet.loadImage("record_btn.png");
			imgHover = applet.loadImage("record_btn_active.png");
		}
		setImages(img,null);
	}

	public void onTouchEnd() {
		if (!mPianoRecorder.isRecording()){
			mPianoRecorder.startRecording();
			setImages(imgHover,null);
			mPiano.redraw();
		}else{
			mPianoRecorder.stopRecording();
			setImages(img,null);
			mPiano.redraw();
		}
	}
	
	/**
	 * Called by the recorder when it stops recording, including when stop ends a recording.
	 */
	public void resetImage(){
		setImages(img, null);
	}
	
}
