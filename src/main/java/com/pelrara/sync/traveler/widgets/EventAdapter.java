/*
 * Abstract list adapter that adds nothing to Android's BaseAdapter; subclasses supply the item and
 * view methods.
 */
package com.pelrara.sync.traveler.widgets;

import android.widget.BaseAdapter;

public abstract class EventAdapter extends BaseAdapter {
}
