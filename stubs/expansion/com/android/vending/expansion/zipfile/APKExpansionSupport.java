// Stand-in for APKExpansionSupport of Google's APK-expansion zip library, which no served registry has:
// this project's own code, with only the member that MOAIFileSystemAndroid calls.
package com.android.vending.expansion.zipfile;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.IOException;

//----------------------------------------------------------------//
public class APKExpansionSupport {

	//----------------------------------------------------------------//
	// The app's expansion files lie in the shared obb folder: <external storage>/Android/obb/<package>/
	private static File getExpansionFile ( Context ctx, String kind, int version ) {

		String packageName = ctx.getPackageName ();
		File obbDir = new File ( Environment.getExternalStorageDirectory (), "Android/obb/" + packageName );
		File file = new File ( obbDir, kind + "." + version + "." + packageName + ".obb" );
		return version > 0 && file.isFile () ? file : null;
	}

	//----------------------------------------------------------------//
	// The main file with its patch over it, or null when the app has neither
	public static ZipResourceFile getAPKExpansionZipFile ( Context ctx, int mainVersion, int patchVersion ) throws IOException {

		File main = getExpansionFile ( ctx, "main", mainVersion );
		File patch = getExpansionFile ( ctx, "patch", patchVersion );
		ZipResourceFile zip = null;
		if ( main != null ) {
			zip = new ZipResourceFile ( main.getPath ());
		}
		if ( patch != null ) {
			if ( zip == null ) {
				zip = new ZipResourceFile ( patch.getPath ());
			}
			else {
				zip.addPatchFile ( patch.getPath ());
			}
		}
		return zip;
	}
}
