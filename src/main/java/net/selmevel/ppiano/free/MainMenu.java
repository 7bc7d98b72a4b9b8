/*
 * Builds the piano's context menu as a list of titled actions, each one running against the given
 * Piano, mostly through its PianoManager. MenuBuilder keeps titles and runnables in two parallel
 * lists and runs the runnable at the clicked index. The order of the addMenuItem calls is
 * therefore both the display order and the click mapping. finalizeItems must come after the last
 * addMenuItem.
 */
package net.selmevel.ppiano.free;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;

/**
 * Main context menu on PPiano
 */
public class MainMenu extends MenuBuilder 
{
	/**
	 * Contruct menu
	 * @param context  Parent context
	 * @param piano    The piano this menu acts on
	 */
	public MainMenu(final Context context, final Piano piano)
	{
		super(context);
		
		addMenuItem("New project", new Runnable() { public void run()
		{
			piano.getPianoManager().resetToDefaults();
		}});
		
		addMenuItem("Save as", new Runnable() { public void run()
		{
			piano.getPianoManager().saveAs();
		}});
		
		addMenuItem("Load", new Runnable() { public void run()
		{
			// The pattern lists only files whose names end in ".ppp".
			new LoadDialog(context, ".*\\.ppp$", null) {
				@Override public void onOpenFile(File f) {
					try {
						// If the chosen file cannot be opened, the stack trace is printed and
						// nothing is loaded.
						piano.getPianoManager().load(new FileInputStream(f));
					} catch (FileNotFoundException e) {
						e.printStackTrace();
					}
				}
			}.show();
		}});
		
		addMenuItem("Add piano", new Runnable() { public void run()
		{
			new PianoDialog(context, piano.getPianoManager()).show();
		}});
		
		addMenuItem("Remove piano", new Runnable() { public void run()
		{
			piano.getPianoManager().removePiano(piano);
		}});
		
		addMenuItem("Get more instruments", new Runnable() { public void run()
		{
			try {
				// The market URI opens a store search; when no installed activity can handle it, a
				// toast is shown instead.
				context.startActivity(new Intent(Intent.ACTION_VIEW,
						Uri.parse("market://search?q=pub:ExampleDev")));
			}
			catch (ActivityNotFoundException e)
			{
				Toast.makeText(context, "You don't have play store installed. :-(", Toast.LENGTH_LONG).show();
			}
			
		}});
		
		addMenuItem("About instrument", new Runnable() { public void run()
		{
			try {
				// The current instrument's license URL is opened in whatever app views it, with a
				// toast if none can.
				context.startActivity(new Intent(Intent.ACTION_VIEW, 
						Uri.parse(piano.getInstrument().getCurrentInstrument().getLicenseUrl())));
			}
			catch (ActivityNotFoundException e)
			{
				Toast.makeText(context, "No license information availible", Toast.LENGTH_LONG).show();
			}
		}});
		
		addMenuItem("Help", new Runnable() { public void run()
		{
			new HelpDialog(context).show();
		}});
		
		addMenuItem("Exit", new Runnable() { public void run()
		{
			piano.getPianoManager().getApplet().finish();
		}});
		
		// Copies the titles into the dialog's item array; items added after this call would not
		// appear in the list.
		finalizeItems();
	}
}
