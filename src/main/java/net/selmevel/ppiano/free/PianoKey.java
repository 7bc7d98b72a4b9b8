/*
 * A single on-screen piano key: a button sized from its octave and drawn with shared white or
 * black key images. Touching it starts a note on the octave's instrument, and releasing it stops
 * that same channel; the piano's recorder is told about both events. Its pitch comes from a
 * twelve-entry base table that is treated as octave 4 and shifted to the piano's octave plus this
 * octave's number.
 */
package net.selmevel.ppiano.free;

import processing.core.PApplet;
import processing.core.PImage;

public class PianoKey extends PButton{
	private PianoOctave mOctave;
	private int mKeyType;
	private int mKeyNum;
	/**
	 * Static, so the images are loaded on the first key's construction and then shared by every
	 * key.
	 */
	static private PImage blackKeyImage;
	static private PImage blackKeyImageHover;
	static private PImage whiteKeyImage;
	
	
	static private PImage whiteKeyImageHover;
	
	/**
	 * onTouchEnd stops and records whatever channel the last onTouchBegin stored here.
	 */
	private int mChannel=-1; //Channel ID of the note currently playing
	/**
	 * Indexed by mKeyNum, 0 to 11, in the same order as the octave's layout pattern.
	 */
	static private int[] pianoBaseNotes = {262, 277, 294, 311, 330, 349, 370, 392, 415, 440, 466, 494 };
	
	PianoKey(PApplet applet, PianoOctave p, int x, int y, int keyType, int keyNum){
		super(applet, x, y, 0, 0);
		mKeyNum = keyNum;
		
		if (blackKeyImage == null){
			blackKeyImage = mApplet.loadImage("blacktangent.png");
			whiteKeyImage = mApplet.loadImage("whitetangent.png");
			
			blackKeyImageHover = mApplet.loadImage("blacktangent_hover.png");
			whiteKeyImageHover = mApplet.loadImage("whitetangent_hover.png");
		}
		
		mKeyType = keyType;
		
		if (keyType == 0){ //White key
			mWidth = p.getKeyWidth();
			mHeight = p.getKeyHeight();
			setTextColor(mApplet.color(175));
			setImages(whiteKeyImage, whiteKeyImageHover);
		}else{ //Black key
			// A black key is half a white key wide and centred on x, which is the right edge of
			// the white key before it. For example, a key width of 40 gives a width of 20 and mX =
			// x - 10.
			mX = x - (p.getKeyWidth()/2)/2;
			mWidth = p.getKeyWidth()/2;
			setTouchMargin(mWidth/2);
			mHeight = Math.round(p.getKeyHeight()*0.6f);
			setTextColor(mApplet.color(150));
			setImages(blackKeyImage, blackKeyImageHover);
		}
		
		mOctave = p;
	}
	
	public int getKeyType(){
		return mKeyType;
	}
	
	public void setPosition(int x, int y){
		if (mKeyType == 0){
			mX = x;
			mWidth = mOctave.getKeyWidth();
			mHeight = mOctave.getKeyHeight();
		}else{
			mX = x - (mOctave.getKeyWidth()/2)/2; 
			mWidth = mOctave.getKeyWidth()/2;
			mHeight = Math.round(mOctave.getKeyHeight()*0.6f);
		}
		
		mY = y;
	}
	
	/**
	 * Halves or doubles the frequency once per octave step, using integer division. For example,
	 * 440 from 4 to 6 gives 1760, and 277 from 4 to 2 gives 138 and then 69. Equal octaves return
	 * freq unchanged.
	 */
	private int transpose(int fromOct, int toOct, int freq){
		for (int i=Math.min(fromOct, toOct); i<Math.max(toOct,fromOct); i++){
				if (fromOct > toOct){
				freq = freq/2;
			}else{
				freq = freq*2;
			}
		}
		return freq;
	}
	
	@Override
	public void onTouchBegin() {
		
		// The instrument's channel id is kept so the release can stop this sound, and so the
		// recorder can pair the down event with its up event.
		mChannel = mOctave.getInstrument().playFreq(getFreq());
		mOctave.getPiano().getRecorder().recordEventDown(getFreq(), mChannel);
	}

	@Override
	public void onTouchEnd() {
		mOctave.getInstrument().stopChannel(mChannel);
		mOctave.getPiano().getRecorder().recordEventUp(mChannel);
	}
	
	public int getFreq(){
		return transpose(4, mOctave.getPiano().getOctave()+mOctave.getNum(), pianoBaseNotes[mKeyNum]);
	}
}
