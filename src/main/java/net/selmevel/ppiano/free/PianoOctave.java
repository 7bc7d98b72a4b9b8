/*
 * One octave of twelve keys laid out from a white/black pattern: the width is split into seven
 * white keys, and each black key sits on a boundary between white keys. mOrderedKeys keeps pitch
 * order for layout. mKeys holds the white keys first, in reverse, with the black keys appended
 * after them. Drawing runs through mKeys forwards, so black keys paint over white ones. Touch
 * checks run backwards, so black keys are tested first.
 */
package net.selmevel.ppiano.free;

import java.util.ArrayList;

import processing.core.PApplet;
import processing.core.PVector;

public class PianoOctave {
	private PApplet mApplet;
	private int mX;
	private int mY;
	private int keyW;
	private int keyH;
	private int mW;
	private int mH;
	private ArrayList<PianoKey> mKeys;
	private ArrayList<PianoKey> mOrderedKeys;
	private SoundListInstrument mInstrument;
	private Piano mPiano;
	private int mNum;

	/**
	 * 0 is a white key and 1 a black key, in pitch order; the index becomes the key's base-note
	 * index.
	 */
	private int[] pianoLayout = {0, 1, 0, 1, 0, 0, 1, 0, 1, 0, 1, 0}; 
	PianoOctave(PApplet applet, Piano p, int x, int y, int width, int height, int num, SoundListInstrument instrument){
		mInstrument = instrument;
		mPiano = p;
		mNum = num;
		// Rounded up so seven keys cover the width. For example, 300/7 = 42.86 becomes 43, seven
		// keys then span 301.
		keyW = (int) Math.ceil(width/7f);
		keyH = height;
		mApplet = applet;
		mKeys = new ArrayList<PianoKey>();
		mOrderedKeys = new ArrayList<PianoKey>();
		mX = x;
		mY = y;
		
		for (int i=0; i<pianoLayout.length; i++){
			PianoKey nKey;
			if (pianoLayout[i] == 0){
				nKey = new PianoKey(applet, this, x, y, 0, i);
				// White keys are inserted at the front and x advances; black keys are appended at
				// the current x, which is the right edge of the white key before them.
				mKeys.add(0,nKey);
				x += keyW;
			}else{
				nKey = new PianoKey(applet, this, x, y, 1,i);
				mKeys.add(nKey);
			}
			mOrderedKeys.add(nKey);
		}
		mW = width;
		mH = height;
	}
	
	public PInstrument getInstrument(){
		return mInstrument;
	}
	
	public int getKeyHeight(){
		return keyH;
	}
	
	public int getKeyWidth(){
		return keyW;
	}
	
	public void setKeyLabels(){
		for(int ks=mKeys.size(), i=0; i<ks; i++){
			PianoKey k = mKeys.get(i);
			String s = mInstrument.getLabelByFreq(k.getFreq());
			k.setTextVertical(true);
			k.setText(s);
		}
	}
	
	public void draw(){
		mApplet.strokeWeight(1);
		mApplet.stroke(0,0,0);
		for (int ks=mKeys.size(), i=0; i<ks; i++){
			mKeys.get(i).draw();
		}
	}
	
	public void preTouch(){
		for (int ks=mKeys.size(), i=ks-1; i>=0; i--)
			mKeys.get(i).preTouch();
	}
	
	public void postTouch(){
		for (int ks=mKeys.size(), i=ks-1; i>=0; i--)
			mKeys.get(i).postTouch();
	}

	/**
	 * Only the stored sizes change; the keys pick them up at their next setPosition.
	 */
	public void setKeySize(int w, int h){
		keyW = w;
		keyH = h;
	}
	
	public void setPosAndSize(int x, int y, int width, int height){
		keyW = (int) Math.ceil(width/7f);
		keyH = height;
		mX = x;
		mY = y;
		// Walks pitch order so x advances only after white keys, just as in the constructor.
		for (int l=pianoLayout.length, i=0; i<l; i++){
			mOrderedKeys.get(i).setPosition(x, y);
			if (pianoLayout[i] == 0){
				x += getKeyWidth();
			}
		}
		mW = width;
		mH = height;
	}
	
	
	/**
	 * Returns true for any point inside the octave, even if no key claims it, and stops at the
	 * first key whose checkTouch succeeds. x bounds are inclusive, y bounds exclusive.
	 */
	public boolean registerTouch(PVector p){
		if (p.x >= mX && p.x <= mX+mW && p.y > mY && p.y < mY+mH){
			for (int ks=mKeys.size(), i=ks-1; i>=0; i--)
				if (mKeys.get(i).checkTouch(p.x,p.y))
					break;
			return true;
		}
		return false;
	}
	
	public Piano getPiano(){
		return mPiano;
	}
	
	public int getNum(){
		return mNum;
	}
}
