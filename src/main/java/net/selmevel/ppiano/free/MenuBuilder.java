package net.selmevel.ppiano.free;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import java.util.ArrayList;

/**
 * Builder for a simple kind of menu that has several options,
 * each option combining a name and a runnable
 */
public abstract class MenuBuilder extends AlertDialog.Builder implements DialogInterface.OnClickListener 
{
	/**
	 * These two lists are kept parallel: index i in both belongs to the same option, so they are
	 * only ever appended together.
	 */
	private ArrayList<CharSequence> mStrItems = new ArrayList<CharSequence>();
	private ArrayList<Runnable>     mRunnableItems = new ArrayList<Runnable>();
	
	/**
	 * @param context Parent context
	 */
	public MenuBuilder(Context context) 
	{
		super(context);
	}
	
	/**
	 * Add a menu option
	 * @param title  Menu item title
	 * @param r      Method to run on selection
	 */
	public void addMenuItem(CharSequence title, Runnable r)
	{
		mStrItems.add(title);
		mRunnableItems.add(r);
	}
	
	/**
	 * Call last when all menu options have been added
	 */
	public void finalizeItems()
	{
		// This takes a snapshot of the titles, so later additions need another call to appear.
		CharSequence[] cs = mStrItems.toArray(new CharSequence[mStrItems.size()]);
		setItems(cs, this);
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) 
	{
		// which is the position in the array given to setItems, and that is the same index into
		// mRunnableItems.
		mRunnableItems.get(which).run();
	}
}
