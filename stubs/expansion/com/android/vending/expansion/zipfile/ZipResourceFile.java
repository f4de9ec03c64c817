// Stand-in for ZipResourceFile of Google's APK-expansion zip library, which no served registry has:
// this project's own code on commons-compress, with only the members that MOAIFileSystemAndroid calls.
package com.android.vending.expansion.zipfile;

import android.content.res.AssetFileDescriptor;
import android.os.ParcelFileDescriptor;

import org.apache.commons.compress.archivers.zip.ZipArchiveEntry;
import org.apache.commons.compress.archivers.zip.ZipFile;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

//----------------------------------------------------------------//
// The entries of one zip file, or of a main file and its patch (a patch's entry wins)
public class ZipResourceFile {

	//----------------------------------------------------------------//
	public static final class ZipEntryRO {

		public final String			mFileName;
		final File					mFile;
		final ZipFile				mZip;
		final ZipArchiveEntry		mEntry;

		ZipEntryRO ( File file, ZipFile zip, ZipArchiveEntry entry ) {
			mFileName	= entry.getName ();
			mFile		= file;
			mZip		= zip;
			mEntry		= entry;
		}
	}

	private final Map < String, ZipEntryRO > mEntries = new LinkedHashMap <> ();

	//----------------------------------------------------------------//
	public ZipResourceFile ( String zipFileName ) throws IOException {
		addPatchFile ( zipFileName );
	}

	//----------------------------------------------------------------//
	void addPatchFile ( String zipFileName ) throws IOException {

		File file = new File ( zipFileName );
		ZipFile zip = new ZipFile ( file );
		for ( ZipArchiveEntry entry : Collections.list ( zip.getEntries ())) {
			mEntries.put ( entry.getName (), new ZipEntryRO ( file, zip, entry ));
		}
	}

	//----------------------------------------------------------------//
	public ZipEntryRO[] getAllEntries () {
		return mEntries.values ().toArray ( new ZipEntryRO [ 0 ]);
	}

	//----------------------------------------------------------------//
	// The entry's bytes as they lie in the zip file: only a stored entry's are its content
	public AssetFileDescriptor getAssetFileDescriptor ( String assetPath ) {

		ZipEntryRO entry = mEntries.get ( assetPath );
		if ( entry == null || entry.mEntry.getMethod () != ZipArchiveEntry.STORED ) {
			return null;
		}
		try {
			ParcelFileDescriptor pfd = ParcelFileDescriptor.open ( entry.mFile, ParcelFileDescriptor.MODE_READ_ONLY );
			return new AssetFileDescriptor ( pfd, entry.mEntry.getDataOffset (), entry.mEntry.getCompressedSize ());
		}
		catch ( IOException e ) {
			return null;
		}
	}

	//----------------------------------------------------------------//
	public InputStream getInputStream ( String assetPath ) throws IOException {

		ZipEntryRO entry = mEntries.get ( assetPath );
		return entry == null ? null : entry.mZip.getInputStream ( entry.mEntry );
	}
}
