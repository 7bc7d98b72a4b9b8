package net.selmevel.ppiano.free;

import processing.core.PApplet;
import processing.core.PImage;

/**
 * Spinner class for the PPiano instrument select dialog
 */
public class PSpinner extends PButton 
{
	
	private int selectedIndex = 0;
	private InstrumentSelectDialog instrumentDialog;
	/**
	 * The image is static, so it is loaded once and shared by every spinner.
	 */
	private static PImage displayImage = null;
	
	public PSpinner(PApplet applet, int x, int y, int w, int h)
	{
		super(applet, x, y, w, h);
		
		if (displayImage == null)
			displayImage = applet.loadImage("display.png");
		
		setTextColor(mApplet.color(0, 0, 0));
		setImages(displayImage, null);
		setText("Select instrument");
		instrumentDialog = new InstrumentSelectDialog(applet, this);
	}

	
	/**
	 * @return The instrument select dialog of this spinner.
	 */
	public InstrumentSelectDialog getInstrumentDialog()
	{
		return instrumentDialog;
	}
	
	/**
	 * Overridden method that gets called once whenever a new instrument has been selected.
	 * @param ins The {@link InstrumentInfo} instance that is the new selected instrument.
	 */
	public void onInstrumentSelected(InstrumentInfo ins) 
	{
		
	}

	/**
	 * The dialog opens when the finger is released, not when it is pressed.
	 */
	public void onTouchEnd() 
	{
		instrumentDialog.show();
	}
	
	public void draw() 
	{
		super.draw();
	}
	
	
	/**
	 * Select an instrument by its list ID. Also runs the onInstrumentSelected trigger on a new thread.
	 * @param i Instrument ID that refers to the index in the InstrumentInfoList of this instruments dialog.
	 */
	public void setSelection(final int i)
	{
		// onInstrumentSelected runs on its own thread, so it may still be running, or not yet
		// started, after setSelection returns.
		new Thread(new Runnable() {
			@Override
			public void run() {
				onInstrumentSelected(instrumentDialog.getInstrumentList().getItem(i));
			}
		}).start();
		
		// The dialog selection and selectedIndex are updated right away, before the new instrument
		// has loaded.
		instrumentDialog.setSelected(i);
		selectedIndex = i;
	}
	
	public int getSelectedIndex()
	{
		return selectedIndex;
	}
}
