/*
 * Shows an authentication error message, passed in the launching intent's extras, in a cancelable
 * alert dialog and closes the activity once the user dismisses it. onCreate reads the message
 * once. Each onStart clears the matching notification and builds and shows a fresh dialog. onStop
 * dismisses that dialog. The dialog field is the state these callbacks share.
 */
package com.pelrara.sync.notes.common;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.pelrara.sync.traveler.R;

public class SmartCloudAuthErrorActivity extends AppCompatActivity
{
	private String errorMessage;
	private AlertDialog dialog;
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// get the message to display from the intent
		Intent i = getIntent();
		Bundle b = i.getExtras();
		if (b != null)
		{
			// The extra key must match the one the sender used; with no extras, errorMessage stays
			// null and the dialog shows no message text.
			errorMessage = b.getString("com.pelrara.android.common.SmartCloudAuthErrorActivity.Message");		
		}
	}

	@Override
	protected void onStop()
	{
		if (dialog != null)
		{
			// Dismissing here keeps the dialog window from outliving the visible activity; the
			// next onStart builds a new one.
			dialog.dismiss();
			dialog = null;
		}
		super.onStop();
	}

	@Override
	protected void onStart()
	{
		super.onStart();
		
		//clear notification
		NotificationManager notificationManager = (NotificationManager)this.getSystemService(Context.NOTIFICATION_SERVICE);
		// The notification is cancelled by the integer id of R.string.auth_error, so it is cleared
		// only if it was posted with that same id.
		notificationManager.cancel(R.string.auth_error);
		
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(this.getString(R.string.CAPTION_LOTUS_TRAVELER_AUTH));
		builder.setMessage(errorMessage);
		builder.setIcon(R.drawable.ic_dialog_alert);
		builder.setCancelable(true);
		// Because the dialog is cancelable, back or an outside tap cancels it; both this path and
		// OK finish the activity, so it is not left on screen without its dialog.
		builder.setOnCancelListener(new DialogInterface.OnCancelListener()
		{
			@Override
			public void onCancel(DialogInterface dialog)
			{
				SmartCloudAuthErrorActivity.this.finish();
			}
		});
		builder.setPositiveButton(getString(R.string.ok_button), new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				SmartCloudAuthErrorActivity.this.finish();				
			}
		});

		// Dismisses any dialog still held before the reference is replaced.
		if (dialog != null)
		{
			dialog.dismiss();
		}
		AlertDialog a = builder.create();
		dialog = a;
		a.show();
		
	}

}
