/*
 * Tests saving and loading projects as files on external storage, and the snapshot kept across a
 * restart, by driving the app through Sketch's menus, dialogs and touches. Before each test,
 * mount() makes storage available. read() decodes a saved .ppp file, prompt() answers the text
 * prompt, and change() gives a piano distinct sound options and a non-empty recording, so a saved
 * copy can be told from the defaults.
 */
package net.selmevel.ppiano.free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Environment;
import android.widget.EditText;

import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

/** Save as and Load on external storage, and the snapshot saved on destroy and restored at start */
@RunWith(RobolectricTestRunner.class)
public class FilesTest {
	File mStorage;

	@Before
	public void mount() {
		// Without a mounted state the shadow environment reports no external storage; mkdirs
		// creates the root folder if it is absent.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		mStorage = Environment.getExternalStorageDirectory();
		mStorage.mkdirs();
	}

	/**
	 * A project file is a run of SerializablePiano objects written back to back, one per piano, so
	 * this reads until the stream ends. EOFException is the normal way out, and any other error
	 * propagates. An empty file already fails while the stream header is read, inside the
	 * resource, and that is caught too, so it yields an empty list.
	 */
	static List<SerializablePiano> read(File f) throws Exception {
		List<SerializablePiano> pianos = new ArrayList<SerializablePiano>();
		try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(f))) {
			while (true)
				pianos.add((SerializablePiano) in.readObject());
		} catch (EOFException e) {
			return pianos;
		}
	}

	/** Answers the prompt on top with this text, after checking what it offered */
	static void prompt(Sketch s, String offered, String text) {
		// PromptDialog puts its EditText in as the dialog's only view, so the latest dialog's view
		// is the text field.
		AlertDialog d = Sketch.dialog();
		EditText input = (EditText) shadowOf(d).getView();
		assertEquals(offered, input.getText().toString());
		input.setText(text);
		s.button(DialogInterface.BUTTON_POSITIVE);
	}

	/** Sets the sound options and records a key press */
	static void change(Sketch s, Piano p, int volume, float sustain) {
		p.setVolume(volume);
		p.setSustain(sustain);
		// Key 0 of segment 0 is the first C. Toggling record around one press and release leaves
		// at least one recorded entry, which the save test reads as recording[0].
		PianoKey k = Sketch.key(p, 0, 0);
		s.tap(p.getRecordButton());
		s.press(Sketch.spot(k));
		s.release(Sketch.spot(k));
		s.tap(p.getRecordButton());
	}

	static String title() {
		return shadowOf(Sketch.dialog()).getTitle().toString();
	}

	@Test
	public void saveAsMakesFoldersAndWritesOrOverwritesProjects() throws Exception {
		Sketch s = new Sketch();
		Piano p = s.piano(1);
		change(s, p, 30, 0.25f);
		new FileOutputStream(new File(mStorage, "old.ppp")).close();

		s.menu(s.piano(0), "Save as");
		assertEquals(mStorage.getAbsolutePath(), title());
		// In the Save as list, the negative button opens a name prompt that offers "New folder"
		// and creates the folder under the shown path.
		s.button(DialogInterface.BUTTON_NEGATIVE);
		prompt(s, "New folder", "songs");
		assertTrue(new File(mStorage, "songs").isDirectory());

		s.menu(s.piano(0), "Save as");
		s.choose("songs/");
		s.button(DialogInterface.BUTTON_POSITIVE);
		// A new file's name is offered as today's date in dd-MM-yyyy. The answer "tune" is written
		// as songs/tune.ppp, with the extension added.
		prompt(s, new SimpleDateFormat("dd-MM-yyyy").format(new Date()), "tune");
		List<SerializablePiano> saved = read(new File(mStorage, "songs/tune.ppp"));
		assertEquals(2, saved.size());
		// Pianos are written in screen order, so entry 1 is piano(1), the one change() set to
		// volume 30 and sustain 0.25.
		SerializablePiano percussion = saved.get(1);
		assertEquals("Percussion #1", percussion.instrument);
		assertEquals(p.getY(), percussion.y);
		assertEquals(p.getHeight(), percussion.h);
		assertEquals(30, percussion.vol);
		assertEquals(0.25f, percussion.sustain, 0);
		assertEquals(p.getRecorder().getSerializable().length, percussion.recording.length);
		assertEquals(p.getRecorder().getSerializable()[0].frequency, percussion.recording[0].frequency);

		s.menu(s.piano(0), "Save as");
		// Choosing an existing .ppp file writes over it with no prompt: old.ppp was created empty
		// and now holds both pianos.
		s.choose("old.ppp");
		assertEquals(2, read(new File(mStorage, "old.ppp")).size());
	}

	@Test
	public void loadListsFoldersAndProjectsAndReplacesThePianos() throws Exception {
		Sketch s = new Sketch();
		s.menu(s.piano(0), "Add piano");
		s.button(DialogInterface.BUTTON_POSITIVE);
		s.settle();
		Piano p = s.piano(2);
		change(s, p, 70, 0.5f);
		SerializablePiano expected = p.getSerializable();
		File songs = new File(mStorage, "songs");
		songs.mkdir();
		// The project is written straight through the piano manager, so Load is tested apart from
		// the Save as dialog.
		s.app.getPianoManager().save(new FileOutputStream(new File(songs, "three.ppp")));
		// A file without the .ppp extension, which the folder listing below must leave out.
		new FileOutputStream(new File(songs, "notes.txt")).close();

		s.menu(s.piano(0), "New project");
		s.settle();
		// "../" at the root stays there
		s.menu(s.piano(0), "Load");
		// Each "../" climbs one folder, starting from the storage path, until the title reads "/".
		while (!title().equals("/"))
			s.choose("../");
		s.choose("../");
		assertEquals("/", title());

		// a file that holds no piano leaves the pianos as they are
		List<Piano> shown = new ArrayList<Piano>(s.pianos());
		// An empty .ppp file decodes to no pianos, so loading it must leave the shown pianos
		// unchanged.
		new FileOutputStream(new File(mStorage, "bad.ppp")).close();
		s.menu(s.piano(0), "Load");
		s.choose("bad.ppp");
		assertEquals(shown, s.pianos());

		s.menu(s.piano(0), "Load");
		assertEquals(mStorage.getAbsolutePath(), title());
		s.choose("songs/");
		List<String> listed = Sketch.items();
		// Sorted because the listing order isn't part of what is checked.
		Collections.sort(listed);
		assertEquals(Arrays.asList("../", "three.ppp"), listed);
		s.choose("three.ppp");
		s.settle();

		assertEquals(3, s.pianos().size());
		// the replaced pianos are released
		assertNull(Sketch.pool(shown.get(0)));
		SerializablePiano loaded = s.piano(2).getSerializable();
		assertEquals(expected.y, loaded.y);
		assertEquals(expected.h, loaded.h);
		assertEquals(expected.instrument, loaded.instrument);
		assertEquals(expected.vol, loaded.vol);
		assertEquals(expected.sustain, loaded.sustain, 0);
		assertEquals(expected.recording.length, loaded.recording.length);
		assertEquals(expected.recording[0].position, loaded.recording[0].position);
	}

	@Test
	public void theSnapshotSavedOnDestroyIsRestoredAtStart() throws Exception {
		Sketch s = new Sketch();
		s.menu(s.piano(1), "Remove piano");
		s.piano(0).setVolume(55);
		s.menu(s.piano(0), "Exit");
		// The snapshot is taken as the activity is destroyed, so the lifecycle is driven to its
		// end before a second Sketch starts from the launcher.
		s.controller.pause().stop().destroy();

		s = new Sketch();
		assertEquals(1, s.pianos().size());
		assertEquals(s.app.height, s.piano(0).getHeight());
		assertEquals(55, s.piano(0).getVolume());
		// Besides its height and volume, the restored piano keeps the first default piano's
		// instrument, 1 row, 2 octaves and octave 4.
		StartTest.assertPiano(s.piano(0), "Piano", 1, 2, 4);
	}
}
