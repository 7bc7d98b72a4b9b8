/*
 * Compound widget that inflates the numberpicker layout and steps an integer up or down by one
 * with two buttons, keeping it inside the inclusive range [mMin, mMax]. Each button press calls
 * setValue, then the optional change listener. mVal starts at 0, below the default minimum of 1,
 * so callers normally set a value first.
 */
package net.selmevel.ppiano.free;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Widget for selecting a number with decrement and increment buttons
 */
public class NumberPicker extends LinearLayout
{
	private View.OnClickListener mClickListener;
	private int  mVal = 0;
	private int  mMin = 1,
	             mMax = 10;
	
	private TextView mValLbl;
	private Button   mDecBtn;
	private Button   mAddBtn;
	
	public NumberPicker(Context context, AttributeSet atts)
	{
		super(context, atts);
		
		setOrientation(LinearLayout.VERTICAL);
		
		View layout = LayoutInflater.from(context).inflate(R.layout.numberpicker, null);
		addView(layout);
		
		mValLbl = (TextView)findViewById(R.id.valLabel);
		mDecBtn = (Button)findViewById(R.id.decrement);
		mDecBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) 
			{
				// The listener fires even when the new value was rejected; at 1 with minimum 1,
				// decrement leaves 1 but still notifies.
				setValue(mVal - 1);
				if (mClickListener != null)
					mClickListener.onClick(v);
			}
		});
		
		mAddBtn = (Button)findViewById(R.id.increment);
		mAddBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v)
			{
				setValue(mVal + 1);
				if (mClickListener != null)
					mClickListener.onClick(v);
			}
		});
	}

	public void setChangedListener(View.OnClickListener l)
	{
		mClickListener = l;
	}

	public int getValue() 
	{
		return mVal;
	}

	public void setValue(int v) 
	{
		// Out-of-range values are dropped silently, leaving both mVal and the label unchanged;
		// with max 10, setValue(11) does nothing.
		if (v < mMin || v > mMax)
			return;
		mVal = v;
		mValLbl.setText(Integer.toString(v));
	}

	public void setMin(int m) 
	{
		// Neither setter clamps the current value, so mVal can sit outside a narrowed range until
		// the next setValue.
		mMin = m;
	}

	public void setMax(int m) 
	{
		mMax = m;
	}
}
