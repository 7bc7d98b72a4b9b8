/*
 * Keeps a vertical stack of pianos that share the screen height, each placed with setPosAndSize(y,
 * height). Adding a piano splits the last one's height, removing one hands its height to a
 * neighbour, and dragging moves the boundary above the selected piano, pushing further boundaries
 * when a piano would shrink below zero. Touches either drive that resize or go to every piano, and
 * draw applies any pending resize before painting. The set is stored with Java serialization of
 * each piano's serializable form: it is saved to the private file SNAPSHOT on destroy and loaded
 * at construction, with defaults used when no snapshot loads.
 */
package net.selmevel.ppiano.free;

import android.content.Context;
import android.util.Log;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.StreamCorruptedException;
import java.util.ArrayList;

import processing.core.PApplet;
import processing.core.PVector;

public class PianoManager {
	private ArrayList<Piano> mPianos = new ArrayList<Piano>();
	private MainActivity mApplet;
	/**
	 * Index of the piano whose top edge is being dragged. Values of 0 or below mean no resize,
	 * because the first piano has no boundary above it and indexOf gives -1 for an unknown piano.
	 */
	private int mCurrentResizingIndex;
	private int notifyResizeY;
	/**
	 * -1 means there is no earlier drag point, so the next resizePiano call only records y.
	 */
	private int lastResizeY=-1;
	private boolean notifyResize=true;
	public PianoManager(MainActivity applet){
		mApplet = applet;
		if (!loadSnapshot())
			resetToDefaults();
		else
			Log.d("EJTH","Snapshot loaded!");
	}
	
	public PApplet getApplet()
	{
		return mApplet;
	}
	
	public void resetToDefaults()
	{
		destroy();
		Log.d("EJTH","Detected screen size:"+LayoutProperties.getScreenInches());
		if (LayoutProperties.getScreenInches()>9.0f)
		{
			addPiano(new Piano(mApplet, 0, 0, 2, 4, 3, "Piano"), true);
			// A null piano makes addPiano build a default one that fills the split space.
			addPiano(null, true);
			addPiano(new Piano(mApplet, 0, 0, 1, 1, 4, "Percussion #1"), true);
		}else
		{
			addPiano(new Piano(mApplet, 0, 0, 1, 2, 4, "Piano"), true);
			addPiano(new Piano(mApplet, 0, 0, 1, 1, 4, "Percussion #1"), true);
		}
	}
	/**
	 * With resize set, the new piano takes the bottom half of the last one. For example, a last
	 * piano at y 300 with height 400 keeps height 200, and the new one goes to y 500 with height
	 * 200. The first piano fills the whole applet height from y 0. A null p is replaced only in
	 * this branch.
	 */
	public void addPiano(Piano p, boolean resize){
		if (resize)
		{
			int newHeight = mApplet.height;
			int newY = 0;
			if (mPianos.size()>0)
			{
				Piano lastPiano = mPianos.get(mPianos.size()-1);
				// A last piano starting within two control-panel heights of the bottom is first
				// moved up one control-panel height, so the halves are not too small.
				if (lastPiano.getY()>mApplet.height-LayoutProperties.CONTROL_PANEL_HEIGHT*2)
				{
					movePiano(mPianos.size()-1, LayoutProperties.CONTROL_PANEL_HEIGHT*-1);
				}
				newHeight = lastPiano.getHeight()/2;
				lastPiano.setPosAndSize(lastPiano.getY(), newHeight);
				newY = lastPiano.getY()+newHeight;
			}
			if (p==null)
			{
				p = new Piano(mApplet, newY, newHeight, 1, 2, 4, "Piano");
			}
			else
			{
				p.setPosAndSize(newY, newHeight);
			}
		}
		p.setPianoManager(this);
		mPianos.add(p);
	}
	public void removePiano(Piano p)
	{
		// The only remaining piano is never removed.
		if (mPianos.size()==1)
			return;
		int index = mPianos.indexOf(p);
		// The piano above absorbs the removed height. When the top piano is removed, the one below
		// grows and moves to y 0.
		if (index>0)
		{
			Piano otherPiano = mPianos.get(index-1);
			otherPiano.setPosAndSize(otherPiano.getY(), otherPiano.getHeight()+p.getHeight());
		}else
		{
			Piano otherPiano = mPianos.get(index+1);
			otherPiano.setPosAndSize(0, otherPiano.getHeight()+p.getHeight());
	
		}
		p.destroy();
		mPianos.remove(p);
	}
	
	public void setResize(Piano p)
	{
		mCurrentResizingIndex = mPianos.indexOf(p);
	}
	
	public void unsetResize()
	{
		mCurrentResizingIndex = 0;
		lastResizeY=-1;
		Log.d("EJTH","dragstop");
	}
	
	/**
	 * Moves the boundary by the difference between successive drag positions. For example, going
	 * from 300 to 320 moves it down 20.
	 */
	public void resizePiano(int y)
	{
		if (mCurrentResizingIndex>0 && lastResizeY>0)
		{
			int movement = y-lastResizeY;
			movePiano(mCurrentResizingIndex, movement);
		}
		lastResizeY = y;
	}
	
	public void notifyResize(int y)
	{
		notifyResizeY = y;
		notifyResize=true;
	}
	
	/**
	 * Moves the top edge of piano pianoId by add, growing the piano above and shrinking this one.
	 * If the piano above would go below zero height, the boundary above is pushed first. If this
	 * piano would, the boundary below is pushed first, unless this is the last piano. The method
	 * returns false for index 0, for a move that puts the control panel past the bottom, or for a
	 * piano above y 0.
	 */
	public boolean movePiano(int pianoId, int add)
	{
		boolean moved = false;
		if (pianoId==0)
			return false;
		Piano abovePiano = mPianos.get(pianoId-1);
		Piano p = mPianos.get(pianoId);
		if ( p.getY() + LayoutProperties.CONTROL_PANEL_HEIGHT + add <= mApplet.height){
			if ( abovePiano.getPianoHeight() + add >= 0 || 
					movePiano(pianoId-1, abovePiano.getPianoHeight()+add) )
			{
				if ( p.getPianoHeight() - add >= 0 || 
						pianoId >= mPianos.size()-1 || 
						(movePiano(pianoId+1, add)))
				{
					if (p.getY() >= 0)
					{
						abovePiano.setPosAndSize(abovePiano.getY(), abovePiano.getHeight()+add);
						p.setPosAndSize(p.getY()+add, p.getHeight()-add);
						moved = true;
					}
				
				}
			}
		}
		return moved;
	}
	
	public void draw()
	{
		if (notifyResize)
		{
			resizePiano(notifyResizeY);
			notifyResize = false;
		}
		try
		{
			// The size is read once, so a piano removed during the loop makes get throw. That
			// exception just ends this frame's drawing.
			for (int s=mPianos.size(), i=0; i<s; i++){
				mPianos.get(i).draw();
			}
		}catch (IndexOutOfBoundsException e)
		{
			
		}
	}
	
	public void forceRedraw()
	{
		for (int s=mPianos.size(), i=0; i<s; i++){
			mPianos.get(i).redraw();
		}
	}
	
	public void registerTouch(ArrayList<PVector> p)
	{
		// While a resize is active, the first touch point's y drives it and the pianos get no
		// touches. An empty touch list ends the resize and is then passed on.
		if (mCurrentResizingIndex > 0)
		{
			if (p.size()==0)
			{
				unsetResize();
			}else
			{
				resizePiano((int)p.get(0).y);
				return;
			}
		}
		
		for (int s=mPianos.size(), i=0; i<s; i++){
			mPianos.get(i).registerTouch(p);
		}
	}
	
	public void onPause(){
		for (int s=mPianos.size(), i=0; i<s; i++){
			mPianos.get(i).onPause();
		}
	}
	
	public void onResume(){
		for (int s=mPianos.size(), i=0; i<s; i++){
			mPianos.get(i).onResume();
		}
	}
	
	public void onDestroy(){
		// Saved before destroy, because save reads the pianos that destroy clears.
		saveSnapshot();
		destroy();
	}
	
	public void destroy(){
		for (int s=mPianos.size(), i=0; i<s; i++){
			mPianos.get(i).destroy();
		}
		mPianos.clear();
	}
	
	public boolean load(FileInputStream in){
		boolean result = false;
		// The pianos shown stay if the file gives none, and are released if it does
		ArrayList<Piano> shown = new ArrayList<Piano>(mPianos);
		mPianos.clear();
		int count=0;
		try {
			
			ObjectInputStream objIn = new ObjectInputStream(in);
			// The loop ends only by an exception, normally at the end of the stream. An empty or
			// unreadable header fails in the constructor above, with count still 0.
			while(true){
				SerializablePiano piano = (SerializablePiano)objIn.readObject();
				addPiano(piano.makeInstance(mApplet), false);
				Log.d("EJTH","Loaded piano instance...");
				count++;
			}
		} catch (StreamCorruptedException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
			return result;
		} finally {
			try {
				in.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			if (count>0)
				for (Piano p : shown) p.destroy();
			else
				mPianos.addAll(shown);
		}
		if (count>0)
			result = true;
		return result;
	}
	
	/**
	 * Writes one object per piano, in stack order. Closing the ObjectOutputStream also closes the
	 * given file stream.
	 */
	public void save(FileOutputStream out){
		try {
			ObjectOutputStream objOut = new ObjectOutputStream(out);
			for(int ps = mPianos.size(), i=0; i<ps; i++){
				objOut.writeObject(mPianos.get(i).getSerializable());
			}
			objOut.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	public boolean loadSnapshot(){
		// Cleared first, so a failed load keeps nothing. A missing file returns false, and the
		// constructor then builds the defaults.
		mPianos.clear();
		
		try {
			FileInputStream in = mApplet.openFileInput("SNAPSHOT");
			return load(in);
			
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		return false;
	}
	
	public void saveAs(){
		SaveDialog sd = new SaveDialog(mApplet, "ppp",".*\\.ppp", null){

			@Override
			public boolean onSaveFileCreated(FileOutputStream fs) {
				Log.d("EJTH","saving file..");

				PianoManager.this.save(fs);
				return false;
			}
			
		};
		sd.show();
	}
	
	public void saveSnapshot(){
		Log.d("EJTH","Saving snapshot");
		try {
			FileOutputStream out = mApplet.openFileOutput("SNAPSHOT", Context.MODE_PRIVATE);
			save(out);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		Log.d("EJTH","Done saving...");
	}
	
	public void addPianoWithOptions(int octaves, int rows, int transpose)
	{
		// Piano's constructor receives rows before octaves, the opposite of this method's
		// parameter order.
		addPiano(new Piano(mApplet, 0, 0, rows, octaves, transpose, "Piano"), true);
	}
}
