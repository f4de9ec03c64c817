// Stand-in for the game's native engine, which is not rebuilt here: under Robolectric it starts the launcher
// activity, then makes the engine's calls to MOAIFileSystemAndroid by name, as JNI does, from the file -Dcalls=FILE.
// With -Dobb=FILE, FILE is put first where the device keeps the app's main expansion file.
package com.mirolia.moai;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Environment;
import android.os.Looper;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLog.LogItem;

import java.io.File;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.Arrays;
import java.util.List;

//----------------------------------------------------------------//
@RunWith ( RobolectricTestRunner.class )
public class MoaiEngine {

	//----------------------------------------------------------------//
	@Test
	public void run () throws Exception {

		start ( System.getProperty ( "obb" ));
		int logged = 0;
		for ( String line : Files.readAllLines ( Paths.get ( System.getProperty ( "calls" )))) {
			if ( line.trim ().isEmpty ()) continue;
			String[] parts = line.split ( "\t", -1 );
			String[] args = Arrays.copyOfRange ( parts, 1, parts.length );
			Object result = callLine ( parts [ 0 ], args );
			System.out.println ( parts [ 0 ] + "(" + String.join ( ", ", args ) + ") -> " + result );
			List < LogItem > log = ShadowLog.getLogsForTag ( MoaiLog.TAG );
			for ( ; logged < log.size (); logged++ ) {
				System.out.println ( "  log " + log.get ( logged ).msg );
			}
			String dialog = dialog ();
			if ( dialog != null ) {
				System.out.println ( "  dialog " + dialog );
			}
		}
	}

	//----------------------------------------------------------------//
	public static void start ( String obb ) throws Exception {

		if ( obb != null ) {
			String pkg = RuntimeEnvironment.getApplication ().getPackageName ();
			File dest = new File ( Environment.getExternalStorageDirectory (), "Android/obb/" + pkg + "/main.1." + pkg + ".obb" );
			dest.getParentFile ().mkdirs ();
			Files.copy ( Paths.get ( obb ), dest.toPath (), StandardCopyOption.REPLACE_EXISTING );
		}
		Robolectric.buildActivity ( MoaiActivity.class ).setup ();
	}

	//----------------------------------------------------------------//
	// One line of the calls file
	public static Object callLine ( String name, String... args ) throws Exception {

		Object result = call ( name, args );
		// a download under way: the engine polls again each frame
		while ( name.equals ( "getDownloadProgress" ) && ( Integer ) result >= 0 && ( Integer ) result < 100 ) {
			result = call ( name );
		}
		return result;
	}

	//----------------------------------------------------------------//
	// One call of the engine, then a frame
	public static Object call ( String name, String... args ) throws Exception {

		for ( Method method : MOAIFileSystemAndroid.class.getDeclaredMethods ()) {
			if ( method.getName ().equals ( name ) && method.getParameterCount () == args.length ) {
				method.setAccessible ( true );
				Object result = method.invoke ( null, ( Object[]) args );
				frame ();
				return result;
			}
		}
		throw new NoSuchMethodException ( name );
	}

	//----------------------------------------------------------------//
	public static void frame () throws InterruptedException {

		Thread.sleep ( 33 );
		shadowOf ( Looper.getMainLooper ()).idle ();
	}

	//----------------------------------------------------------------//
	// "title: message" of the dialog that is showing, or null
	public static String dialog () {

		Dialog dialog = ShadowDialog.getLatestDialog ();
		if ( dialog == null || !dialog.isShowing ()) {
			return null;
		}
		TextView message = dialog.findViewById ( android.R.id.message );
		CharSequence title = dialog instanceof AlertDialog ? shadowOf (( AlertDialog ) dialog ).getTitle () : "";
		return title + ": " + ( message == null ? "" : message.getText ());
	}
}
