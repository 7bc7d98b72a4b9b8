/*
 * Dialog for adding a piano. show() resets the three pickers on each opening. Add then reads their
 * values and passes them to the PianoManager. Cancel closes without changes.
 */
package net.selmevel.ppiano.free;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;

public class PianoDialog extends AlertDialog.Builder implements DialogInterface.OnCancelListener
{
	protected PianoManager mPianoManager;
	protected Context   mContext;
	protected View      mView;
	
	public PianoDialog(Context c, PianoManager p) 
	{
		super(c);
		mPianoManager = p;
		mContext = c;
		LayoutInflater inflater = LayoutInflater.from(c);
		
		setInverseBackgroundForced(true);
		mView = inflater.inflate(R.layout.pianodialog, null);
		
		setView(mView);
        
        setNegativeButton("Cancel", null);

        setPositiveButton("Add", new DialogInterface.OnClickListener() { public void onClick(DialogInterface dialog, int which) 
        {
        	// Values are read from the inflated view at click time, so they reflect whatever the
        	// pickers show then.
        	NumberPicker octavesBar    = (NumberPicker)mView.findViewById(R.id.octavesSlider);
			NumberPicker rowsBar       = (NumberPicker)mView.findViewById(R.id.rowsSlider);
			NumberPicker transposeBar  = (NumberPicker)mView.findViewById(R.id.transposeSlider);
			
			// Argument order is octaves, rows, transpose.
			mPianoManager.addPianoWithOptions(octavesBar.getValue(), rowsBar.getValue(), transposeBar.getValue());
        }});
        
        setCancelable(true);
        setOnCancelListener(this);
	}
	
	public AlertDialog show()
	{
		NumberPicker octavesBar    = (NumberPicker)mView.findViewById(R.id.octavesSlider);
		// The maximum is set before the value because setValue rejects anything above the current
		// maximum. With the minimum left at 1, the ranges become 1–8, 1–3 and 1–7.
		octavesBar.setMax(8);
		octavesBar.setValue(2);
		
		NumberPicker rowsBar       = (NumberPicker)mView.findViewById(R.id.rowsSlider);
		rowsBar.setMax(3);
		rowsBar.setValue(1);
		
		NumberPicker transposeBar  = (NumberPicker)mView.findViewById(R.id.transposeSlider);
		transposeBar.setMax(7);
		transposeBar.setValue(3);
		
		return super.show();
	}

	/**
	 * Canceling only closes the dialog; the manager is not touched.
	 */
	@Override
	public void onCancel(DialogInterface dialog) {
		
	}
}
