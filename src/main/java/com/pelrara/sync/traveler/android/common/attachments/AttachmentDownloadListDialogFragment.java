/*
 * Shows the attachment retrieval queue as a list with per-file progress and lets the user cancel,
 * remove or clear entries. The fragment registers with the queue in onStart and reloads the
 * adapter's list when an entry is added or removed, and on each resume. Each bound row registers
 * this fragment as its attachment's progress listener, and viewsByAttachment maps attachment id to
 * row so download callbacks can tell whether the row still shows that file. Progress callbacks are
 * throttled and posted to the UI thread as run, which redraws the list; onStop unregisters and
 * detaches every progress listener.
 */
package com.pelrara.sync.traveler.android.common.attachments;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.resources.BaseDialogFragment;
import com.pelrara.android.common.CommonUtil;
import com.pelrara.sync.client.AttachmentRetrievalQueue;
import com.pelrara.sync.client.OutOfLineAttachment;
import com.pelrara.sync.traveler.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class AttachmentDownloadListDialogFragment extends BaseDialogFragment implements
		DialogInterface.OnClickListener, MenuItem.OnMenuItemClickListener,
		AttachmentRetrievalQueue.RetrievalListListener,
		OutOfLineAttachment.DownloadProgressListener, Runnable {
	/**
	 * Time in milliseconds of the last posted redraw; it starts at 0, so the first progress
	 * callback always posts.
	 */
	private long lastProgressUpdate;

	protected class AttachmentDownloadAdapter extends BaseAdapter {
		/**
		 * Raw list of RetrievalInfo, replaced as a whole by setDownloadList.
		 */
		protected List downloadList;

		public AttachmentDownloadAdapter(List downloadList) {
			super();
			this.downloadList = downloadList;
		}

		@Override
		public boolean hasStableIds() {
			return true;
		}

		@Override
		public int getCount() {
			return this.downloadList.size();
		}

		@Override
		public AttachmentRetrievalQueue.RetrievalInfo getItem(int position) {
			return (AttachmentRetrievalQueue.RetrievalInfo) this.downloadList
					.get(position);
		}

		/**
		 * Uses the attachment id, in line with hasStableIds returning true.
		 */
		@Override
		public long getItemId(int position) {
			return ((AttachmentRetrievalQueue.RetrievalInfo) this.downloadList
					.get(position)).attachment.getId();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = convertView;
			if (null == view) {
				view = this.createView(parent);
			}

			Context context = view.getContext();

			// The view's tag holds its widgets keyed by view id and, under key -3, the attachment
			// last bound to it.
			SparseArray viewHolder = (SparseArray) view.getTag();
			AttachmentRetrievalQueue.RetrievalInfo info = this.getItem(position);
			// The attachment a recycled view showed before; null for a newly created view.
			OutOfLineAttachment previous = (OutOfLineAttachment) viewHolder.get(-3);
			viewHolder.put(-3, info.attachment);
			this.updateViews(viewHolder, info.attachment, context);

			// Maps an attachment id to the view last bound to it. A recycled view is dropped from
			// under its older id here.
			synchronized (AttachmentDownloadListDialogFragment.this.viewsByAttachment) {
				// Example: a row that showed id 7 and is reused for id 9, with 7 still mapped to
				// this row, leaves the map as {9: row} and stops progress callbacks for 7. If 7
				// now maps to another row, or the id is unchanged, previous is set to null and 7
				// keeps its listener.
				if (null != previous
						&& previous.getId() != info.attachment.getId()
						&& view == AttachmentDownloadListDialogFragment.this.viewsByAttachment
								.get(Long.valueOf(previous.getId()))) {
					AttachmentDownloadListDialogFragment.this.viewsByAttachment
							.remove(Long.valueOf(previous.getId()));
				} else {
					previous = null;
				}
				AttachmentDownloadListDialogFragment.this.viewsByAttachment.put(
						Long.valueOf(info.attachment.getId()), view);
			}
			if (null != previous) {
				previous.removeDownloadProgressListener(AttachmentDownloadListDialogFragment.this);
			}
			info.attachment
					.addDownloadProgressListener(AttachmentDownloadListDialogFragment.this);

			return view;
		}

		public void setDownloadList(List downloadList) {
			this.downloadList = downloadList;
			this.notifyDataSetChanged();
		}

		/**
		 * Status text, byte count and percentage all come from a single snapshot of the
		 * attachment.
		 */
		public void updateViews(SparseArray viewHolder,
				OutOfLineAttachment attachment, Context context) {
			AttachmentRetrievalQueue.RetrievalProgressSnapshot snapshot = new AttachmentRetrievalQueue.RetrievalProgressSnapshot(
					attachment, context);

			((TextView) viewHolder.get(R.id.attachmentDownload_fileName))
					.setText(attachment.getFileName());
			((TextView) viewHolder.get(R.id.attachmentDownload_percentage))
					.setText(snapshot.retrievalStatus);
			((TextView) viewHolder.get(R.id.attachmentDownload_bytes))
					.setText(snapshot.getBytesRetrievedString(context));
			((ProgressBar) viewHolder.get(R.id.attachmentDownload_progress))
					.setProgress(snapshot.percentage);
		}

		protected View createView(ViewGroup parent) {
			Context context = parent.getContext();
			LayoutInflater inflater = LayoutInflater.from(context);

			View itemView = inflater.inflate(
					R.layout.attachment_download, parent, false);

			// Widgets are looked up once here and kept in the tag, so getView does not search the
			// layout again.
			SparseArray viewHolder = new SparseArray();
			TextView fileName = (TextView) itemView
					.findViewById(R.id.attachmentDownload_fileName);
			// On pre-Honeycomb releases the file name gets the dark-theme primary text colour.
			if (CommonUtil.isPreHoneycomb()) {
				fileName.setTextColor(context.getResources().getColor(
						android.R.color.primary_text_dark));
			}
			viewHolder.put(R.id.attachmentDownload_fileName, fileName);
			viewHolder.put(R.id.attachmentDownload_progress,
					itemView.findViewById(R.id.attachmentDownload_progress));
			viewHolder.put(R.id.attachmentDownload_percentage,
					itemView.findViewById(R.id.attachmentDownload_percentage));
			viewHolder.put(R.id.attachmentDownload_bytes,
					itemView.findViewById(R.id.attachmentDownload_bytes));
			itemView.setTag(viewHolder);

			return itemView;
		}

	}

	protected AttachmentRetrievalQueue retrievalQueue;
	protected AttachmentDownloadAdapter adapter;

	// maps OOL attachment keys to views
	protected HashMap viewsByAttachment;

	@Override
	public void onCreate(Bundle instate) {
		super.onCreate(instate);

		this.retrievalQueue = AttachmentRetrievalQueue.instance(this
				.getActivity());
		// Created here, before onCreateDialog and onStart, because getView, onProgressChange and
		// onStop all lock on it.
		this.viewsByAttachment = new HashMap();
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Context context = this.getActivity();

		this.adapter = new AttachmentDownloadAdapter(new ArrayList());

		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		ListView list = (ListView) inflater.inflate(
				R.layout.attachment_download_list, null);
		list.setAdapter(this.adapter);
		list.setOnItemClickListener(new AttachmentClickListener(this
				.getActivity()));
		// A long press on a row opens the menu built in onCreateContextMenu.
		this.registerForContextMenu(list);

		// The positive button, labelled with the clear string, hides all manual retrievals through
		// onClick; the negative button only closes the dialog.
		AlertDialog dialog = new AlertDialog.Builder(context)
				.setTitle(R.string.attachment_list_title)
				.setPositiveButton(R.string.logViewer_menu_clear, this)
				.setNegativeButton(R.string.attachment_list_button_hide, null)
				.create();

		// A touch outside does not close the dialog, though back does.
		dialog.setCanceledOnTouchOutside(false);
		dialog.setView(list, 0, 0, 0, 0);
		this.setCancelable(true);

		return dialog;
	}

	@Override
	public void onStart() {
		super.onStart();
		this.retrievalQueue.addRetrievalListListener(this);
	}

	@Override
	public void onStop() {
		super.onStop();
		this.retrievalQueue.removeRetrievalListListener(this);
		ArrayList views;
		// The map is copied and cleared under its lock, and each row's attachment is then detached
		// outside the lock.
		synchronized (this.viewsByAttachment) {
			views = new ArrayList(this.viewsByAttachment.values());
			this.viewsByAttachment.clear();
		}
		for (Iterator i = views.iterator(); i
				.hasNext();) {
			this.detachProgressListener((View) i.next());
		}
	}

	@Override
	public void onResume() {
		super.onResume();

		// Reloads on each resume because queue changes are received only between onStart and
		// onStop.
		this.refreshDownloadList();
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);

		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;

		AttachmentRetrievalQueue.RetrievalInfo item = this.adapter.getItem(info.position);
		OutOfLineAttachment attach = item.attachment;

		menu.setHeaderTitle(attach.getFileName());
		// Downloads that can be cancelled offer cancel (item 431); all others offer removal from
		// the list (item 430).
		if (attach.canCancel()) {
			menu.add(ContextMenu.NONE, 431, 0,
					R.string.attachment_list_menu_cancelDownload)
					.setOnMenuItemClickListener(this);
		} else {
			menu.add(ContextMenu.NONE, 430, 0,
					R.string.attachment_list_menu_removeFromList)
					.setOnMenuItemClickListener(this);
		}
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		boolean consumed = true;

		AdapterView.AdapterContextMenuInfo menuinfo = (AdapterView.AdapterContextMenuInfo) item
				.getMenuInfo();
		AttachmentRetrievalQueue.RetrievalInfo list = this.adapter.getItem(menuinfo.position);
		OutOfLineAttachment attach = list.attachment;
		switch (item.getItemId()) {
		case 431:
			AttachmentRetrievalQueue.instance(this.getActivity()).cancel(attach);
			break;
		case 430:
			// Stops this row's progress callbacks, then reads the count before removing the entry;
			// if it was the only entry, the dialog closes.
			attach.removeDownloadProgressListener(this);
			// check if it's the last one in the list
			boolean lastitem = ((1) >= this.adapter.getCount());
			AttachmentRetrievalQueue.instance(this.getActivity()).remove(attach);
			if (lastitem) {
				this.dismiss();
			}
			break;
		default:
			// Other item ids go to the default handling.
			consumed = super.onContextItemSelected(item);
			break;
		}

		return consumed;
	}

	@Override
	public void onAttachmentAdded(AttachmentRetrievalQueue.RetrievalInfo info) {
		this.refreshDownloadList();
	}

	@Override
	public void onAttachmentRemoved(AttachmentRetrievalQueue.RetrievalInfo info) {
		this.refreshDownloadList();
	}

	/**
	 * Called from the download side as bytes arrive. The row counts as shown only if the map still
	 * points to a view whose tag holds this attachment; otherwise the stale mapping is dropped and
	 * this fragment stops listening to the attachment.
	 */
	@Override
	public boolean onProgressChange(OutOfLineAttachment attachment,
			long bytesRetrieved) {
		View view;
		boolean shown;
		synchronized (this.viewsByAttachment) {
			view = (View) this.viewsByAttachment.get(Long.valueOf(attachment
					.getId()));
			shown = null != view
					&& ((OutOfLineAttachment) ((SparseArray) view.getTag())
							.get(-3)).getId() == attachment.getId();
			if (!shown) {
				this.viewsByAttachment.remove(Long.valueOf(attachment.getId()));
			}
		}
		// Example: after a redraw at 1000 ms, callbacks at 1100, 1250 and 1300 post only at 1250;
		// a callback whose byte count reaches the file size always posts, so the final state is
		// drawn.
		if (shown) {
			long now = System.currentTimeMillis();
			if ((now - this.lastProgressUpdate >= 200L)
					|| (bytesRetrieved >= attachment.getSize())) {
				this.lastProgressUpdate = now;

				Activity context = this.getActivity();
				if (null != context) {
					// Adapter changes are posted to the UI thread; nothing is posted once the
					// fragment has no activity.
					context.runOnUiThread(this);
				}
			}
		} else {
			attachment.removeDownloadProgressListener(this);
		}

		return false;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (DialogInterface.BUTTON_POSITIVE == which) {
			AttachmentRetrievalQueue.instance(this.getActivity())
					.hideAllManualRetrievals();
		}
	}

	/**
	 * Context menu items use this fragment as their click listener, so their clicks are routed to
	 * onContextItemSelected.
	 */
	@Override
	public boolean onMenuItemClick(MenuItem item) {
		return this.onContextItemSelected(item);
	}

	/**
	 * Runs on the UI thread from onProgressChange; redrawing rebinds the visible rows from fresh
	 * snapshots.
	 */
	@Override
	public void run() {
		if (null != this.adapter) {
			this.adapter.notifyDataSetChanged();
		}
	}

	/**
	 * Takes whatever list the queue returns and notifies the adapter.
	 */
	protected void refreshDownloadList() {
		this.adapter.setDownloadList(this.retrievalQueue.getRetrievalList());
	}

	/**
	 * Every mapped view has an attachment under key -3, because getView sets it before mapping the
	 * view.
	 */
	private void detachProgressListener(View view) {
		((OutOfLineAttachment) ((SparseArray) view.getTag())
				.get(-3)).removeDownloadProgressListener(this);
	}

}
