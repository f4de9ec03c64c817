/*
 * Checks the zip calls against small zips built during each test. It covers finding and reading an
 * entry, the cases that give false or an empty string, and extracting a whole zip. The zip helper
 * writes name and text pairs either stored or deflated, and text reads a file back as UTF-8;
 * FileSystemJobsTest uses both helpers. The engine starts before each test.
 */
package com.mirolia.moai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

//----------------------------------------------------------------//
// Entries of a zip, and extracting one
@RunWith ( RobolectricTestRunner.class )
public class ZipJobsTest {

	@Rule public TemporaryFolder temp = new TemporaryFolder ();

	//----------------------------------------------------------------//
	// A zip of name, text pairs; stored (uncompressed) or deflated
	static File zip ( File file, boolean stored, String... namesAndTexts ) throws Exception {

		try ( ZipOutputStream out = new ZipOutputStream ( new FileOutputStream ( file ))) {
			// Arguments alternate between name and text, so i steps by two and the count must be
			// even.
			for ( int i = 0; i < namesAndTexts.length; i += 2 ) {
				byte[] bytes = namesAndTexts [ i + 1 ].getBytes ( StandardCharsets.UTF_8 );
				ZipEntry entry = new ZipEntry ( namesAndTexts [ i ]);
				if ( stored ) {
					// ZipOutputStream needs a stored entry's size and CRC before putNextEntry,
					// because it writes them in the entry's header.
					CRC32 crc = new CRC32 ();
					crc.update ( bytes );
					entry.setMethod ( ZipEntry.STORED );
					entry.setSize ( bytes.length );
					entry.setCrc ( crc.getValue ());
				}
				out.putNextEntry ( entry );
				out.write ( bytes );
				out.closeEntry ();
			}
		}
		return file;
	}

	//----------------------------------------------------------------//
	static String text ( File file ) throws Exception {
		return new String ( Files.readAllBytes ( file.toPath ()), StandardCharsets.UTF_8 );
	}

	@Before
	public void start () throws Exception {
		MoaiEngine.start ( null );
	}

	//----------------------------------------------------------------//
	@Test
	public void readsAStoredEntry () throws Exception {

		String zip = zip ( temp.newFile ( "stored.zip" ), true, "first.txt", "one", "data/level.txt", "level two" ).getPath ();

		assertEquals ( true, MoaiEngine.call ( "fileexistsinzip", zip, "data/level.txt" ));
		// The name includes its folder, exactly as it is stored in the zip.
		assertEquals ( "level two", MoaiEngine.call ( "readfilefromzip", zip, "data/level.txt" ));

		// a check closes the descriptor that it opens
		int open = new File ( "/proc/self/fd" ).list ().length;
		for ( int i = 0; i < 30; i++ ) MoaiEngine.call ( "fileexistsinzip", zip, "data/level.txt" );
		// If each check left a descriptor open, 30 checks would add 30. Listing /proc/self/fd
		// needs a Linux host.
		assertTrue ( new File ( "/proc/self/fd" ).list ().length < open + 30 );
	}

	//----------------------------------------------------------------//
	@Test
	public void missingEntriesCompressedEntriesAndMissingZips () throws Exception {

		String stored = zip ( temp.newFile ( "stored.zip" ), true, "a.txt", "a" ).getPath ();
		assertEquals ( false, MoaiEngine.call ( "fileexistsinzip", stored, "none.txt" ));
		assertEquals ( "", MoaiEngine.call ( "readfilefromzip", stored, "none.txt" ));

		String deflated = zip ( temp.newFile ( "deflated.zip" ), false, "b.txt", "bbbbbbbbbbbbbbbbbbbb" ).getPath ();
		// Only stored entries count: the deflated entry is in the zip, yet it is reported as
		// absent.
		assertEquals ( false, MoaiEngine.call ( "fileexistsinzip", deflated, "b.txt" ));

		String missing = new File ( temp.getRoot (), "missing.zip" ).getPath ();
		assertEquals ( false, MoaiEngine.call ( "fileexistsinzip", missing, "a.txt" ));
		assertEquals ( "", MoaiEngine.call ( "readfilefromzip", missing, "a.txt" ));
		// A zip that does not exist makes extractAllFiles return false.
		assertEquals ( false, MoaiEngine.call ( "extractAllFiles", missing, temp.getRoot ().getPath ()));
	}

	//----------------------------------------------------------------//
	@Test
	public void extractsEveryFileInsideTheDestinationOnly () throws Exception {

		// The name ../outside.txt points above the destination, so the test expects it not to be
		// written.
		String zip = zip ( temp.newFile ( "game.zip" ), false, "top.txt", "top", "levels/one/map.txt", "map", "../outside.txt", "no" ).getPath ();
		File dest = new File ( temp.getRoot (), "dest" );

		assertEquals ( true, MoaiEngine.call ( "extractAllFiles", zip, dest.getPath ()));
		assertEquals ( "top", text ( new File ( dest, "top.txt" )));
		assertEquals ( "map", text ( new File ( dest, "levels/one/map.txt" )));
		// outside.txt would land in the temp root, beside dest, if the entry's path were followed.
		assertFalse ( new File ( temp.getRoot (), "outside.txt" ).exists ());
	}
}
