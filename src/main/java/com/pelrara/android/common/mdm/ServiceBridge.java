/*
 * Sends one ICSRequest to the Traveler MDM service and blocks until its ICSResponse arrives or a
 * timeout passes. sendCommand binds with a fresh ICSServiceConnection. When the service connects,
 * the callback calls getVersion, sends the request, stores the result in the shared response field
 * and releases the semaphore the caller is waiting on. The caller then returns that response, or
 * null, and unbinds.
 */
package com.pelrara.android.common.mdm;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

public class ServiceBridge  {

	private static final String TAG = "ServiceBridge";
	
	/**
	 * Shared between the thread in sendCommand and the connection callback; sendCommand resets
	 * both before each bind.
	 */
	Semaphore sem;
	ICSResponse response;
	int expectedVersion;
	
	public class ICSServiceConnection implements ServiceConnection {
		
		private ICSRequest mRequest = null;
		private IBinder mBinder = null;
		
		public ICSServiceConnection(ICSRequest request) {
			mRequest = request;
		}

		public boolean isConnected() {
			if (mBinder == null) {
				return false;
			} else if (!mBinder.isBinderAlive()) {
				mBinder = null;
				return false;
			}
			
			return true;
		}
		
		@Override
		public void onServiceConnected(ComponentName className, IBinder service) {
			mBinder = service;
			
			if (mRequest != null) {
				try {
					int version = MDMService.Stub.asInterface(service).getVersion();
					// A version mismatch is only logged; the command is still sent.
					if (version != expectedVersion) {
						Log.w(TAG, "api version " + version + ", but we expected version "+expectedVersion);
					}
					response = MDMService.Stub.asInterface(service).sendCommand(mRequest);
				} catch (RemoteException e) {
					e.printStackTrace();
				} finally {
					// Released in finally so the waiting caller wakes even when a remote call
					// throws, in which case response stays null.
					sem.release();
				}
			}
		}
		
		@Override
		public void onServiceDisconnected(ComponentName className) {
			mBinder = null;
		}
	}
	
	private ServiceConnection mConnection = null;
	private Intent mIntent;
	
	public ServiceBridge() {
		sem = new Semaphore (0);
		expectedVersion = 1;
	}
	
	public ServiceBridge(int expectedVersion) {
		sem = new Semaphore (0);
		this.expectedVersion = expectedVersion;
	}
	
	private Intent getIntent() {
		if (mIntent == null) {
			mIntent = new Intent("com.pelrara.sync.traveler");

			// Target the Traveler MDM service explicitly.
			mIntent.setClassName("com.pelrara.sync.traveler", "com.pelrara.sync.traveler.android.service.MDMService");
		}
		
		return mIntent;
	}
	
	public synchronized  void disconnect(Context context) {
		if (mConnection != null) {
			Log.d(TAG, "Unbinding existing connection [" + mConnection + "]");
			try {
				context.unbindService(mConnection);
				mConnection = null;
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			Log.d(TAG, "No need to unbind existing connection");
		}
	}

	public synchronized com.pelrara.android.common.mdm.ICSResponse sendCommand(Context context, ICSRequest request, long timeout) {
		Log.d(TAG, "Sending command [" + request.toString() + "]");
		disconnect(context);
	
		Log.d(TAG, "Creating a new connection");
		mConnection = new ICSServiceConnection(request);
	    
		Intent i = getIntent();
		Log.d(TAG, "Binding to service using intent [" + i.toString() + "]");
		try {
			// Zero permits and a cleared response mean that a timeout returns null rather than an
			// earlier result.
			sem = new Semaphore(0);
			response = null;
			if (context.bindService(i, mConnection, Context.BIND_AUTO_CREATE) == false) {
				return null;
			} 
			
			// Wait for the response
			sem.tryAcquire(timeout, TimeUnit.MILLISECONDS);
			return response;
		} catch (SecurityException e) { 
			e.printStackTrace();		
		} catch (Throwable e) {
			e.printStackTrace();			
		} finally {
			// Unbinds after each attempt, whether it succeeded or failed.
			disconnect(context);
		}
		
		return null;
	}
}
