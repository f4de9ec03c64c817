/*
 * Sends informational messages to the Android log under one fixed tag that the tests filter on.
 */
package com.mirolia.moai;

import android.util.Log;

//----------------------------------------------------------------//
public class MoaiLog {

	public static final String TAG = "MoaiLog";

	//----------------------------------------------------------------//
	public static void i ( String message ) {

		Log.i ( TAG, message );
	}
}
