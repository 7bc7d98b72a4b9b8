package net.selmevel.ppiano.free;

import android.util.Log;

import java.util.ArrayList;

import processing.core.PImage;
import processing.core.PVector;

/**
 * This is the class that manages the user control panel of the instrument
 * and the {@link PianoOctave} segments that hold its keys.
 */
public class Piano
{
	private MainActivity mApplet;
	private PSpinner instrumentSpinner;
	
	private SoundListInstrument mInstrument;
	private PianoRecorder mRecorder;
	
	private ButtonPanel mPanel;
	private DragButton  dragBtn;
	private PButton     optionsButton;
	private PlayButton  playBtn;
	private RecordButton recordBtn;
	
	private PButton mAudioOptsBtn;
	
	private int mX;
    private int mY;
	private int mH;
	private int mW;
	private int mOctave;
	private int mSegments;
	private int mRows;
	
	private float mLayoutWeight;
	
	private String mCurrentInstrument;
	
	private PImage menuBarImage;
	
	private ArrayList<PianoOctave> mPianoSegments = new ArrayList<PianoOctave>();
    private ArrayList<PButton>     mControls      = new ArrayList<PButton>();
	
	private boolean redraw = true;
	
	private float mSustain = 0f;
	private int   mVolume  = 100;
	
	boolean preventRedraw = false;
	boolean ignoreInput = false;
	/**
	 * This starts at 31, above the threshold of 30, so the first draw always repaints fully.
	 */
	public  int mPeriodicForceRedraw = 30+1;
	
	private PianoManager mPianoManager;

	
	
	/**
	 * Create a new {@link Piano} class to represent an instrument.
	 * @param pApplet Main {@link MainActivity} class used for drawing
	 * @param y Y position of this instrument in the layout
	 * @param h Height of this instrument in the layout
	 * @param rows Row count of octave
	 * @param segments Number of segments
	 * @param octave Starting octave
	 * @param instrumentId String id of the instrument to select
	 */
	public Piano(final MainActivity pApplet, int y, int h, int rows, int segments, int octave, String instrumentId)
	{
		// mInstrument is created before the spinner, because the spinner's selection callback
		// loads sounds into it.
		mInstrument = new SoundListInstrument(pApplet, this);
		mRecorder   = new PianoRecorder(this);
		mApplet = pApplet;
		mW = pApplet.width;
		mH = h;
		mX = 0;
		mY = y;
		mOctave = octave;
		mSegments = segments;
		mRows = rows;
		
		// This runs on the spinner's background thread. It loads sounds, updates the label, keeps
		// the name for saving, and relabels the keys.
		instrumentSpinner = new PSpinner(mApplet, mX+LayoutProperties.BUTTON_PADDING, mY+LayoutProperties.BUTTON_PADDING, LayoutProperties.SPINNER_WIDTH, LayoutProperties.BUTTON_HEIGHT) {
			public void onInstrumentSelected(InstrumentInfo ins)
			{
				Log.d("ExampleDev", "Selected instrument");
				mInstrument.loadSounds(ins);
				Log.d("ExampleDev", "loadSounds end");
				instrumentSpinner.setText(ins.getName());
				// The instrument is saved by this name, which stays null until the first selection
				// has finished.
				mCurrentInstrument = ins.getName();
				setLabels();
			}
		};
		// The order of mControls sets touch priority: a point goes to the first control containing
		// it.
		mControls.add(instrumentSpinner);
		
		mPanel = new ButtonPanel(pApplet, mX + LayoutProperties.BUTTON_PADDING*2 + LayoutProperties.SPINNER_WIDTH, mY, 
				mW - (mX + LayoutProperties.BUTTON_PADDING*2 + LayoutProperties.SPINNER_WIDTH), LayoutProperties.BUTTON_HEIGHT);
		
		dragBtn = new DragButton(pApplet,this,0,0,0,0);
		dragBtn.setPiano(this);
		mPanel.addRight(dragBtn);
		mControls.add(dragBtn);

		// This is a named reference to the piano, because inside the anonymous button below, this
		// refers to the button.
		final Piano piano = this;
		
		// Create menu
		final MainMenu menu = new MainMenu(pApplet, this);
		// The menu is built once here and shown again on each release of the options button.
		optionsButton = new PButton(pApplet, 0, 0, 0, 0) { public void onTouchEnd() 
		{
			menu.show();
		}};
		optionsButton.setImages(mApplet.loadImage("menubtn.png"), null);
		
		mPanel.addRight(optionsButton);
		mControls.add(optionsButton);
		
		
		// Play recording
		playBtn = new PlayButton(pApplet, mRecorder, this, 0, 0, 0, 0);
		mPanel.addLeft(playBtn);
		mControls.add(playBtn);
		
		// Record button
		recordBtn = new RecordButton(pApplet, mRecorder, this, 0, 0, 0, 0);
		mPanel.addLeft(recordBtn);
		mControls.add(recordBtn);
		
		// Sound options
		mAudioOptsBtn = new PButton(pApplet, 0, 0, 0, 0) { public void onTouchEnd()
		{
			SoundOptionsDialog diag = new SoundOptionsDialog(pApplet, piano);
			diag.show();
		}}; 
		mAudioOptsBtn.setImages(mApplet.loadImage("audiooptions.png"), null);
		mPanel.addLeft(mAudioOptsBtn);
		mControls.add(mAudioOptsBtn);
		
		menuBarImage = mApplet.loadImage("menubar.png");

		// Rows share the height left below the control panel, with integer division.
		int rH = (h - LayoutProperties.CONTROL_PANEL_HEIGHT) / rows;
		// Segment width is rounded up to a multiple of 7 so it divides evenly among the white keys
		int o = (int)Math.ceil((float)mSegments / rows);
		// mW / o is already integer division, so floor changes nothing. With width 720 and 3
		// segments per row, 240 rounds up to 245, and the row becomes 735 wide, past mW.
		int oW = (int) Math.floor(mW / o);
		while ((oW % 7) != 0)
			oW++; 
		
		int segY = y + LayoutProperties.CONTROL_PANEL_HEIGHT;
		int n = 0;
		
		for (int r=0; r < rows; r++)
		{
			
			// n counts segments across all rows, so the last row may hold fewer. For example, 5
			// segments over 2 rows gives 3 and then 2.
			for (int i=0; i<o && n < mSegments; i++,n++)
			{
				PianoOctave p = new PianoOctave(pApplet, this, 0+oW*i, segY+rH*r, oW, rH, n, mInstrument);
				mPianoSegments.add(p);
			}
		}
		
		
		// Selection loads sounds on a background thread, so the constructor returns before the
		// instrument is ready.
		instrumentSpinner.setSelection(instrumentSpinner.getInstrumentDialog().getInstrumentList().getIndexByStringId(instrumentId));
	}
	
	/**
	 * Return the piano sustain coefficient
	 * @return A float representing sustain
	 */
	public float getSustain()
	{
		return mSustain;
	}
	
	
	/**
	 * Return the piano sound volume
	 * @return An integer representing volume
	 */
	public int getVolume()
	{
		return mVolume;
	}
	
	
	/**
	 * Set the piano sustain coefficient
	 * @param s A float representing sustain
	 */
	public void setSustain(float s)
	{
		mSustain = s;
	}
	
	
	/**
	 * Set the piano volume
	 * @param v An integer representing volume.
	 */
	public void setVolume(int v)
	{
		mVolume = v;
	}
	

	/**
	 * Set sound labels of the individual keys. This is called when a different instrument is selected.
	 */
	public void setLabels()
	{
		int ps = mPianoSegments.size();
    	for (int i=0; i < ps; i++)
    	{
    		PianoOctave p = mPianoSegments.get(i);
    		p.setKeyLabels();
    	}
    	redraw();
	}
	
	
	/**
	 * @return PianoRecorder instance that belongs to this instrument.
	 */
	public PianoRecorder getRecorder()
	{
		return mRecorder;
	}
	
	
	/**
	 * Assign a {@link PianoManager} to this instrument.
	 * @param m The piano manager that controls this instrument
	 */
	public void setPianoManager(PianoManager m)
	{
		mPianoManager = m;
	}
	
	
	/**
	 * Get the piano manager that controls this instrument.
	 * @return {@link PianoManager} that belongs to this instrument.
	 */
	public PianoManager getPianoManager()
	{
		return mPianoManager;
	}
	
	
	/**
	 * Set Y position and height of this instrument. Used when recalculating the view.
	 * @param y Y position
	 * @param h Height
	 */
	public void setPosAndSize(int y, int h)
	{
		// This sets the pending-redraw flag, not the preventRedraw field, so redraw() calls are
		// not suppressed meanwhile.
		preventRedraw(true);
		mH = h;
		mX = 0;
		mY = y;
		instrumentSpinner.setPosAndSize(mX + LayoutProperties.BUTTON_PADDING, mY+LayoutProperties.BUTTON_PADDING, LayoutProperties.SPINNER_WIDTH, LayoutProperties.BUTTON_HEIGHT);
		mPanel.setPos(y);
		
		
		int rH = (h - LayoutProperties.CONTROL_PANEL_HEIGHT) / mRows;
		// Segment width is rounded up to a multiple of 7 so it divides evenly among the white keys
		int o = (int)Math.ceil((float)mSegments / mRows);
		int oW = (int) Math.floor(mW / o);
		while ((oW % 7) != 0)
			oW++;
		
		int segY = y + LayoutProperties.CONTROL_PANEL_HEIGHT;
		int n = 0;
		
		for (int r=0; r < mRows; r++)
		{
			
			for (int i=0; i<o && n < mSegments; i++,n++)
			{
				// Segments are reused by index, so mRows and mSegments must still match the values
				// used when they were created.
				PianoOctave p = mPianoSegments.get(n);
				p.setPosAndSize(0+oW*i, segY+rH*r, oW, rH);
			}
		}
		
		preventRedraw(false);
		redraw();
	}
	
	
	/**
	 * Set the pending redraw flag directly.
	 * @param b True if a redraw should be pending
	 */
	public void preventRedraw(boolean b)
	{
		redraw = b;
		
	}
	/**
	 * Request a redraw on this context unless redraws are prevented.
	 */
	public void redraw()
	{
		// redraw() does nothing while the preventRedraw field is true.
		if (!preventRedraw)
			redraw = true;
	}
	
	public PSpinner getSpinner()
	{
		return instrumentSpinner;
	}
	
	
	/**
	 * Run on touch cycle begin on all controls and segments
	 */
	public void preTouch() 
	{
       int s = mControls.size();
       for (int i=0; i<s; i++)
       {
    	   PButton b = mControls.get(i);
    	   b.preTouch();
       }
    	
       
       s = mPianoSegments.size();
       for (int i=0; i<s; i++)
       {
    	   PianoOctave p = mPianoSegments.get(i);
    	   p.preTouch();
       }
    }
    
    
    public void postTouch() 
    {
    	int s = mControls.size();
        for (int i=0; i<s; i++)
        {
     	   PButton b = mControls.get(i);
     	   b.postTouch();
        }
     	
        
        s = mPianoSegments.size();
        for (int i=0; i<s; i++)
        {
     	   PianoOctave p = mPianoSegments.get(i);
     	   p.postTouch();
        }
    }
    
    
    /**
     * Register touch points 
     */
    public boolean registerTouch(ArrayList<PVector> points)
    {
    	// Each cycle clears the touch flags, tests every point, and then fires the begin or end
    	// callbacks once per control and segment.
    	preTouch();
    	
    	int ps = points.size();
    	for (int n = 0; n < ps; n++)
    	{
    		int s = mControls.size();
            for (int i=0; i<s; i++)
            {
         	   PButton b = mControls.get(i);
         	   // Each point reaches at most one control, namely the first in list order whose
         	   // bounds contain it.
         	   if (b.checkTouch(points.get(n).x, points.get(n).y))
         		   break;
            }
    	}
             
        
    	int s = mPianoSegments.size();
    	for (int n = 0; n < ps; n++)
    	{
	        
	        for (int i=0; i<s; i++)
	        {
	     	   PianoOctave p = mPianoSegments.get(i);
	     	   // Segments are tested separately from controls, so a point already taken by a
	     	   // control can still reach a segment.
	     	   if (p.registerTouch(points.get(n)))
	     		   break;
	        }
    	}
    	
    	postTouch();
    	// Every touch event forces a full repaint on the next draw.
    	redraw = true;
    	// This always returns false.
    	return false;
    }
	
    
    /**
     * @return Height of the piano element, i.e. the vertical space this element occupies within the window
     */
    public int getHeight()
    {
    	return mH;
    }
    
    /**
     * @return Height inside this piano that does NOT include the menu!
     */
    public int getPianoHeight()
    {
    	return mH - LayoutProperties.CONTROL_PANEL_HEIGHT;
    }
    
    public int getX()
    {
    	return mX;
    }
    
    public int getY()
    {
    	return mY;
    }
    
    /**
     * Call on activity pause
     */
    public void onPause()
    {
    	ignoreInput = true;
    	
    
    }
    
    /**
     * Call on activity resume
     */
    public void onResume()
    {
    	ignoreInput = false;
    	redraw = true;
    }
    
    public void destroy()
    {
    	mInstrument.destroy();
    }
    
    
    /**
     * Draw piano in window frame
     */
    public void draw()
    {
    	// The piano repaints when requested, or otherwise after at most 31 draw calls.
    	if (redraw || mPeriodicForceRedraw > 30)
		{
    		mPeriodicForceRedraw = 0;
			redraw = false;
			mApplet.fill(200, 200, 200);
			mApplet.stroke(0);
			mApplet.rect(mX, mY, mW, mH);
			mApplet.image(menuBarImage, mX, mY, mW, LayoutProperties.CONTROL_PANEL_HEIGHT);
			
			int cs = mControls.size();
	        for (int i=0; i<cs; i++)
	        {
	     	   PButton b = mControls.get(i);
	     	   b.draw();
	        }
			
			int ps = mPianoSegments.size();
			
	    	for (int i=0; i < ps; i++)
	    	{
	    		PianoOctave p = mPianoSegments.get(i);
	    		p.draw();
	    	}
	    	
	    	// The spinner is also in mControls. Drawing it again last keeps it on top of the
	    	// segments.
	    	instrumentSpinner.draw();
		}
    	mPeriodicForceRedraw++;
    }

	public SoundListInstrument getInstrument() 
	{
		return mInstrument;
	}
	
	
	/**
	 * @return Layout weight of this instrument
	 */
	public float getLayoutWeight() 
	{
		return mLayoutWeight;
	}
	
	/**
	 * @return Currently selected instrument index
	 */
	public int getInstrumentId()
	{
		return instrumentSpinner.getSelectedIndex();
	}
	
	public int getRowCount()
	{
		return mRows;
	}
	
	public int getOctave()
	{
		return mOctave;
	}
	
	public int getSegments()
	{
		return mSegments;
	}

	public PlayButton getPlayBtn() 
	{
		return playBtn;
	}

	public RecordButton getRecordButton() 
	{
		return recordBtn;
	}
	
	// Serializing
	public SerializablePiano getSerializable()
	{
		// The instrument is saved by name, and mCurrentInstrument is null if no selection has
		// completed yet.
		return new SerializablePiano(mY, mH, mRows, mSegments, mOctave, // Layout params
				mCurrentInstrument, // Instrument 
				mRecorder.getSerializable(), // Track
				mSustain, mVolume); // Sound options
	}
	
	public void loadTrack(RecordingNode[] recording)
	{
		mRecorder.loadTrack(recording);
	}

	public boolean[] getSoundOptions() 
	{
		
		return null;
	}

	public void recalculate(int o, int t, int r) 
	{
		
	}


	public void setOctave(int o) 
	{
		mOctave = o;
		setLabels();
	}
}
