/*
 * Makes each file system call the way the engine makes it, after the launcher activity has
 * started. Each test then checks the call's result, the files written, the dialog or the log. Zips
 * are built with ZipJobsTest.zip and read back with ZipJobsTest.text. Log lines come from
 * Robolectric's captured log under MoaiLog's tag. One test puts a zip where the device keeps the
 * main expansion file, then starts again to check that start opens it.
 */
package com.mirolia.moai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Process;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLog.LogItem;
import org.robolectric.shadows.ShadowProcess;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

//----------------------------------------------------------------//
// Paths, files, assets, the expansion file, the error dialog and the folder log, each reached as the engine reaches it, after the start
@RunWith ( RobolectricTestRunner.class )
public class FileSystemJobsTest {

	@Rule public TemporaryFolder temp = new TemporaryFolder ();

	//----------------------------------------------------------------//
	private static List < String > log () {

		// Collects the message of every captured item under MoaiLog's tag, in order, so a test can
		// look for one line.
		List < String > lines = new ArrayList <> ();
		for ( LogItem item : ShadowLog.getLogsForTag ( MoaiLog.TAG )) {
			lines.add ( item.msg );
		}
		return lines;
	}

	//----------------------------------------------------------------//
	@Test
	public void startOpensTheMainExpansionFile () throws Exception {

		MoaiEngine.start ( null );
		// With no expansion file in place, an empty zip path reads as an empty string.
		assertEquals ( "", MoaiEngine.call ( "readfilefromzip", "", "intro.txt" ));
		assertTrue ( log ().contains ( "MoaiFileSystemAndroid static init: Initializing FileSystem" ));

		// a zip opened by name before the activity starts again
		File other = ZipJobsTest.zip ( temp.newFile ( "other.zip" ), true, "intro.txt", "Other" );
		assertEquals ( "Other", MoaiEngine.call ( "readfilefromzip", other.getPath (), "intro.txt" ));

		File obb = ZipJobsTest.zip ( temp.newFile ( "main.zip" ), true, "intro.txt", "Welcome" );
		// start copies main.zip to the expansion file's place before the activity starts, and the
		// empty zip path then reads from it.
		MoaiEngine.start ( obb.getPath ());
		assertEquals ( "Welcome", MoaiEngine.call ( "readfilefromzip", "", "intro.txt" ));
	}

	//----------------------------------------------------------------//
	@Test
	public void paths () throws Exception {

		MoaiEngine.start ( null );
		assertTrue ((( String ) MoaiEngine.call ( "getStorageDirectory" )).endsWith ( "/" ));
		assertTrue ((( String ) MoaiEngine.call ( "getExternalStorageDirectory" )).endsWith ( "/" ));
		// The expansion path names the main file, version 1, after the app's package.
		assertTrue ((( String ) MoaiEngine.call ( "getExpansionAssetFilePath" )).endsWith ( "/main.1.com.cyvilio.solforge.obb" ));
	}

	//----------------------------------------------------------------//
	@Test
	public void filesAndCopies () throws Exception {

		MoaiEngine.start ( null );
		File source = temp.newFile ( "save.txt" );
		// Non-ASCII text checks that reading and copying keep UTF-8 intact.
		Files.write ( source.toPath (), "héllo".getBytes ( StandardCharsets.UTF_8 ));
		File missing = new File ( temp.getRoot (), "missing.txt" );
		// Neither folder exists yet, so copyFile must create them.
		File dest = new File ( temp.getRoot (), "new/folders/save.txt" );

		assertEquals ( true, MoaiEngine.call ( "fileexists", source.getPath ()));
		assertEquals ( false, MoaiEngine.call ( "fileexists", missing.getPath ()));
		assertEquals ( "héllo", MoaiEngine.call ( "readfile", source.getPath ()));
		// A missing file reads as empty, not as an error.
		assertEquals ( "", MoaiEngine.call ( "readfile", missing.getPath ()));

		assertEquals ( true, MoaiEngine.call ( "copyFile", source.getPath (), dest.getPath ()));
		assertEquals ( "héllo", ZipJobsTest.text ( dest ));
		// A missing source gives false.
		assertEquals ( false, MoaiEngine.call ( "copyFile", missing.getPath (), dest.getPath () + ".2" ));
	}

	//----------------------------------------------------------------//
	@Test
	public void copiesAnAsset () throws Exception {

		MoaiEngine.start ( null );
		File dest = new File ( temp.getRoot (), "assets/hello.txt" );

		// hello.txt is an asset packaged with the app under test.
		assertEquals ( true, MoaiEngine.call ( "copyAssetFile", "hello.txt", dest.getPath ()));
		assertEquals ( "Hello from the app's assets.\n", ZipJobsTest.text ( dest ));
		assertEquals ( false, MoaiEngine.call ( "copyAssetFile", "none.txt", dest.getPath ()));
	}

	//----------------------------------------------------------------//
	@Test
	public void showErrorExitsFromItsButton () throws Exception {

		MoaiEngine.start ( null );
		MoaiEngine.call ( "showError", "Disk full" );
		// dialog() returns "title: message", so the alert's title is Error.
		assertEquals ( "Error: Disk full", MoaiEngine.dialog ());

		AlertDialog dialog = ( AlertDialog ) ShadowDialog.getLatestDialog ();
		// The button's handler runs on the main looper, so the process is only killed after the
		// next frame.
		dialog.getButton ( DialogInterface.BUTTON_POSITIVE ).performClick ();
		MoaiEngine.frame ();
		assertTrue ( ShadowProcess.wasKilled ( Process.myPid ()));
	}

	//----------------------------------------------------------------//
	@Test
	public void walkLogsFilesAndFolders () throws Exception {

		MoaiEngine.start ( null );
		File dir = temp.newFolder ( "saves", "slot1" );
		File file = new File ( dir, "game.sav" );
		Files.write ( file.toPath (), new byte [ 1 ]);

		// walk logs every file with "File:" and every folder with "Dir:", each at its absolute
		// path, below the given root.
		MoaiEngine.call ( "walk", temp.getRoot ().getPath ());
		assertTrue ( log ().contains ( "File:" + file.getAbsolutePath ()));
		assertTrue ( log ().contains ( "Dir:" + dir.getAbsolutePath ()));
	}
}
