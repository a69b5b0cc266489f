/*
 * Reports RoverLink failures that arrive as Message objects, on the looper of the thread that
 * created this handler. The what code picks the branch, and obj carries the Throwable for codes 2
 * and 1. Each branch logs under the service tag and shows a long toast through the static
 * RoverServiceImpl.mApplication context. Out-of-memory errors get their own toast text, while code
 * 0 and any unrecognised code fall back to the generic unknown-error toast.
 */
package com.zalrenex.maas360.android.rover.services.impl;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.zalrenex.maas360.util.Logger;
import com.zalrenex.roverservice.R;

class RoverServiceImpl$2 extends Handler
{
    RoverServiceImpl$2(RoverServiceImpl service)
    {
        outer=service;
    }
	// Message codes: 0 = unknown, 2 = error, 1 = runtime exception
	@Override
	public void handleMessage(Message message) {
		if(message.what == 0) {
    		Logger.warn("RoverServiceImpl", "Unknown RoverLink message " + message.toString());
    		Toast.makeText(RoverServiceImpl.mApplication, R.string.rover_unknown_error, Toast.LENGTH_LONG).show();
    	} else if (message.what == 2) {
    		// For code 2, obj must hold an Error, and for code 1 a RuntimeException; any other
    		// object fails the cast with a ClassCastException.
    		final Error error = (Error) message.obj;
    		if (error instanceof OutOfMemoryError) {
    			Logger.error("RoverServiceImpl", "DETECTED OUT OF MEMORY ERROR: " + message.toString(), error);
    			Toast.makeText(RoverServiceImpl.mApplication, R.string.out_of_memory, Toast.LENGTH_LONG).show();
    		} else {
    			Logger.error("RoverServiceImpl", "RoverLink error " + message.toString(), error);
    			Toast.makeText(RoverServiceImpl.mApplication, R.string.link_error, Toast.LENGTH_LONG).show();
    		}
    	} else if (message.what == 1) {
    		final RuntimeException e = (RuntimeException) message.obj;
    		Logger.error("RoverServiceImpl", "RoverLink exception " + message.toString(), e);
    		Toast.makeText(RoverServiceImpl.mApplication, R.string.rover_unknown_error, Toast.LENGTH_LONG).show();
    	} else {
    		Logger.warn("RoverServiceImpl", "Unrecognized RoverLink message " + message.toString());
    		Toast.makeText(RoverServiceImpl.mApplication, R.string.rover_unknown_error, Toast.LENGTH_LONG).show();
    	}
	}

    final RoverServiceImpl outer;
}
