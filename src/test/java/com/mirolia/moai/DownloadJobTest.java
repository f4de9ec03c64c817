/*
 * Checks a file download against a local HTTP server that starts before each test. The server
 * answers any path ending in /assets.bin with a 300000-byte random body and answers every other
 * path with 404. Under /chunked/ that body is sent with no length. Each test starts a download
 * through the engine and polls its progress until it reaches 100 or -1. It then checks the written
 * file, the error text and the progress dialog.
 */
package com.mirolia.moai;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Random;

//----------------------------------------------------------------//
// A download from a server on this machine, polled by the engine
@RunWith ( RobolectricTestRunner.class )
public class DownloadJobTest {

	@Rule public TemporaryFolder temp = new TemporaryFolder ();

	// Filled from a Random seeded with 7, so each run gets the same bytes, which are compared byte
	// for byte with the downloaded file.
	private final byte[] asset = new byte [ 300000 ];
	private HttpServer server;
	private String url;

	//----------------------------------------------------------------//
	@Before
	public void serve () throws Exception {

		new Random ( 7 ).nextBytes ( asset );
		// Port 0 lets the system pick a free port, and url is built from the port it chose.
		server = HttpServer.create ( new InetSocketAddress ( "127.0.0.1", 0 ), 0 );
		server.createContext ( "/", exchange -> {
			String path = exchange.getRequestURI ().getPath ();
			// Only the end of the path matters, so both /assets.bin and /chunked/assets.bin
			// succeed.
			boolean found = path.endsWith ( "/assets.bin" );
			// a length of 0 sends the body chunked, with no Content-Length
			exchange.sendResponseHeaders ( found ? 200 : 404, path.startsWith ( "/chunked/" ) ? 0 : found ? asset.length : -1 );
			try ( OutputStream out = exchange.getResponseBody ()) {
				if ( found ) out.write ( asset );
			}
		});
		server.start ();
		url = "http://127.0.0.1:" + server.getAddress ().getPort () + "/";
		// The launcher activity must be running before any engine call reaches the file system.
		MoaiEngine.start ( null );
	}

	@After
	public void stop () {
		server.stop ( 0 );
	}

	//----------------------------------------------------------------//
	@Test
	public void downloadsTheFile () throws Exception {

		File dest = new File ( temp.getRoot (), "dl/assets.bin" );
		assertEquals ( true, MoaiEngine.call ( "downloadFile", url + "assets.bin", dest.getPath ()));
		// callLine polls again while progress is between 0 and 99, so this returns only once the
		// download has ended.
		assertEquals ( 100, MoaiEngine.callLine ( "getDownloadProgress" ));

		assertArrayEquals ( asset, Files.readAllBytes ( dest.toPath ()));
		assertEquals ( "", MoaiEngine.call ( "getDownloadError" ));
		// The download shows a progress dialog, which must close once the task ends.
		Dialog dialog = ShadowDialog.getLatestDialog ();
		assertTrue ( dialog instanceof ProgressDialog );
		// the task's end reaches the main thread a few frames later at most
		for ( int i = 0; i < 30 && dialog.isShowing (); i++ ) MoaiEngine.frame ();
		assertFalse ( dialog.isShowing ());

		// a server that sends no length
		File chunked = new File ( temp.getRoot (), "dl/chunked.bin" );
		MoaiEngine.call ( "downloadFile", url + "chunked/assets.bin", chunked.getPath ());
		assertEquals ( 100, MoaiEngine.callLine ( "getDownloadProgress" ));
		assertArrayEquals ( asset, Files.readAllBytes ( chunked.toPath ()));
	}

	//----------------------------------------------------------------//
	@Test
	public void aFailedDownloadEndsAtMinusOneWithItsError () throws Exception {

		File dest = new File ( temp.getRoot (), "dl/none.bin" );
		MoaiEngine.call ( "downloadFile", url + "none.bin", dest.getPath ());
		// The server's 404 ends the download at -1 instead of 100.
		assertEquals ( -1, MoaiEngine.callLine ( "getDownloadProgress" ));
		// the poll that saw -1 may have shown the last retry's text: the next frame's poll shows the end
		assertEquals ( -1, MoaiEngine.call ( "getDownloadProgress" ));

		String error = ( String ) MoaiEngine.call ( "getDownloadError" );
		assertFalse ( error.isEmpty ());
		TextView message = ShadowDialog.getLatestDialog ().findViewById ( android.R.id.message );
		// The dialog's message shows the same text that getDownloadError returns.
		assertEquals ( error, message.getText ().toString ());
	}
}
