/*
 * Exposes IEMService's command handling through an ICSBinder. onBind builds a new binder each
 * time. Its process runs the inherited dispatcher and copies the code, command id and JSON into
 * the binder's own response type.
 */
package com.pelrara.sync.traveler.android.service;

import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;

import com.fenvezo.engine.aidl.AidlResponse;
import com.pelrara.android.common.logging.AppLogger;
import com.pelrara.android.common.mdm.ICSBinder;
import com.pelrara.android.common.mdm.ICSResponse;

public class MDMService extends IEMService {

	public ICSBinder createBinder() {
		return new ICSBinder(this) {

			@Override
			public ICSResponse process(Context ctx, String type, long id, String msg) {
				AidlResponse status = MDMService.this.process(ctx, type, id, msg);
				return new ICSResponse(status.responseCode, status.commandId, status.responseJson);
			}

			@Override
			public int getVersion() throws RemoteException {
				int version = MDMService.this.getVersion();
				// -1 defers to the binder's default version; IEMService returns 1, so 1 is
				// reported.
				return version == -1 ? super.getVersion() : version;
			}
		};

	}

	@Override
	public IBinder onBind(Intent intent) {
		AppLogger.trace("[TemBoundService] Returning binder");
		return createBinder().asBinder();
	}
}
