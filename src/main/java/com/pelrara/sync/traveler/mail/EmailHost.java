/*
 * Gives access to a displayed email, a way to refresh it, and its activity.
 */
package com.pelrara.sync.traveler.mail;

import android.app.Activity;

import com.pelrara.sync.client.Email;

public interface EmailHost
{
	Email getEmail();
	void refreshEmail();
	Activity getActivity();
}
