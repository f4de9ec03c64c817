package com.mirolia.moai;

import android.app.Activity;
import android.os.Bundle;

//----------------------------------------------------------------//
// The launcher activity: hands itself to the file system, which the engine then calls.
public class MoaiActivity extends Activity {

	//----------------------------------------------------------------//
	@Override
	protected void onCreate ( Bundle savedInstanceState ) {

		super.onCreate ( savedInstanceState );
		MOAIFileSystemAndroid.onCreate ( this );
		MOAIFileSystemAndroid.init ();
	}
}
