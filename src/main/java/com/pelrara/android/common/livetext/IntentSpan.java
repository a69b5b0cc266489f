/*
 * A clickable link span holding a list of intents, each optionally paired with a binder that can
 * veto it at click time. Duplicate intents are rejected, and getURL and getExtras read the first
 * intent. On click, the intents that pass are launched directly if only one remains, or through a
 * chooser if several do.
 */
package com.pelrara.android.common.livetext;

import android.Manifest.permission;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;
import android.text.style.URLSpan;
import android.view.View;

import com.pelrara.android.common.ActivityLookup;
import com.pelrara.android.common.CommonUtil;
import com.pelrara.android.common.DialogHelper;
import com.pelrara.android.common.PermissionPromptHelper;

import app.resources.StringRes;

import java.util.ArrayList;
import java.util.List;

public class IntentSpan extends URLSpan {

	/**
	 * Each element is an Object[2], with the Intent at index 0 and an IBinder or null at index 1.
	 */
	private List entries = new ArrayList(1);
	
	public IntentSpan() {
		// The URL comes from the intent list, since getURL is overridden to read the first entry's
		// data.
		super((String)null);
	}
	
	public IntentSpan(String url) {
		this(Intent.ACTION_VIEW, url);
	}
	
	public IntentSpan(String action, String url) {
		super(url);
		addUrlIntent(action, url);
	}
	
	public IntentSpan(URLSpan span) {
		this(span.getURL());
	}
	
	/**
	 * Reads the layout that writeToParcel writes: a count, then for each entry an Intent and a 0/1
	 * binder flag. When the flag is 1, the binder follows.
	 */
	public IntentSpan(Parcel p) {
		super((String)null);
		int count = p.readInt();
		while (count-- > 0) {
			Object[] entry = new Object[2];
			entry[0] = p.readParcelable(null);
			int hasBinder = p.readInt();
			if (hasBinder == 1) {
				entry[1] = p.readStrongBinder();
			}
			entries.add(entry);
		}
	}

    public boolean addIntent(Intent intent) {
       return addIntentWithBinder(intent, null);
    }
	
    public boolean addIntentWithBinder(Intent intent, IBinder binder) {
		for (Object obj : entries) {
			Object[] entry = (Object[]) obj;
			Intent existing = (Intent) entry[0];
			// filterEquals compares action, data, type, class and categories but ignores extras.
			// An intent that differs only in extras therefore counts as a duplicate.
			if (existing.filterEquals(intent)) {
				return false;
			}
		}
		Object[] entry = new Object[2];
		entry[0] = intent;
        entry[1] = binder;
		entries.add(entry);
		return true;
	}
	
	public boolean addUrlIntent(String action, String url) {
		if (url == null) {
			return false;
		}
		return addIntent(new Intent(action, Uri.parse(url)));
	}

	public Bundle getExtras() {
		if (entries.size() > 0) {
			return ((Intent)((Object[])entries.get(0))[0]).getExtras();
		}
		else {
			return null;
		}
	}

	@Override
	public String getURL() {
		if (entries.size() > 0) {
			return ((Intent)((Object[])entries.get(0))[0]).getDataString();
		}
		else {
			return null;
		}
	}

	@Override
public void onClick(View widget) {
		
		Intent[] intents = new Intent[entries.size()];
		int count = 0;
		for (Object obj : entries) {
			Object[] entry = (Object[]) obj;
			Intent intent = (Intent) entry[0];
			boolean valid = true;
            // Check to see if the binder lets us have it
			if (entry[1] != null) {
				valid = false;
				Parcel data = Parcel.obtain();
				data.writeParcelable(intent, 0);
				try {
					// Code 1 carries the intent to the binder. transact's return value decides
					// whether the intent is offered, and a RemoteException leaves it rejected.
					valid = ((IBinder)entry[1]).transact(1, data, null, 0);
				} catch (RemoteException e) {
					e.printStackTrace();
				}
				finally {
					data.recycle();
				}									
			}
			if (valid) {
				intents[count++] = intent;
			}
		}

		if (count > 0) {
			Intent intent = null;
			if (count == 1) {
				intent = intents[0];
			} else {	
				// The first valid intent becomes the chooser's main intent and the rest become
				// initial intents. For example, three valid intents give one EXTRA_INTENT and an
				// array of two.
				intent = new Intent(Intent.ACTION_CHOOSER);	
				intent.putExtra(Intent.EXTRA_INTENT, intents[0]);
				Parcelable[] initial = new Parcelable[count - 1];
				for (int i = 1; i < count; ++i) {
					initial[i - 1] = intents[i];
				}
				intent.putExtra(Intent.EXTRA_INITIAL_INTENTS, initial);
			}

			try {
				// Only a single direct ACTION_CALL intent reaches this check, because a chooser
				// carries ACTION_CHOOSER. When CALL_PHONE is missing, the permission screen opens
				// instead of the call.
				if (Intent.ACTION_CALL.equals(intent.getAction()) && PermissionPromptHelper.isPermissionMissing(widget.getContext(), permission.CALL_PHONE)) {
					PermissionPromptHelper.startPermissionActivity(widget.getContext(), permission.CALL_PHONE);
				} else {
					CommonUtil.startActivity(widget.getContext(), intent);
				}
			} catch (ActivityNotFoundException e) {
				Context context = widget.getContext();
				Activity act = ActivityLookup.INSTANCE.findActivity(context);
				if (act != null) {
					DialogHelper.showTitledDialog(act,
							context.getString(StringRes.no_activity_title),
							context.getString(StringRes.no_activity_message), null);
				}
			}
		}
	}

	@Override
	public void writeToParcel(Parcel p, int flags) {
		p.writeInt(entries.size());
		for (Object obj : entries) {
			Object[] entry = (Object[])obj;
			p.writeParcelable((Intent)entry[0], flags);
			p.writeInt(entry[1] == null ? 0 : 1);
			if (entry[1] != null) {
				p.writeStrongBinder((IBinder)entry[1]);
			}
		}
	}
}
