/*
 * Lists the retrieval queue's manual downloads inside an alert dialog and keeps each row's
 * progress current. The queue is fetched in onCreate. The list listener is added in onStart and
 * removed in onStop, and onResume and each add or remove callback reload the adapter from the
 * queue. Every row bound in getView registers this dialog as a download progress listener and is
 * recorded in progressViews under its attachment ID. Progress callbacks are throttled and turned
 * into a redraw through run on the UI thread, and progressViews is shared between those callbacks
 * and row binding, so each access to it synchronizes on the map.
 */
package app.attachment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.ContextMenu;
import android.view.ContextMenu.ContextMenuInfo;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView.AdapterContextMenuInfo;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.resources.BaseDialogFragment;

import com.pelrara.android.common.StringRes;
import com.pelrara.sync.client.AttachmentRetrievalQueue;
import com.pelrara.sync.client.AttachmentRetrievalQueue.RetrievalInfo;
import com.pelrara.sync.client.AttachmentRetrievalQueue.RetrievalListListener;
import com.pelrara.sync.client.AttachmentRetrievalQueue.RetrievalProgressSnapshot;
import com.pelrara.sync.client.OutOfLineAttachment;
import com.pelrara.sync.client.OutOfLineAttachment.DownloadProgressListener;
import com.pelrara.sync.notes.common.LoggableApplication;
import com.pelrara.sync.traveler.ResourceIds;
import com.pelrara.sync.traveler.TravelerLayouts;
import com.pelrara.sync.traveler.TravelerResourceIds;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * Dialog implementation that presents the user with a list of attachments that are 
 * undergoing manual download retrieval, with a context menu to cancel or remove each one.
 */
public class AttachmentListDialog extends BaseDialogFragment
implements RetrievalListListener, DownloadProgressListener, OnClickListener, MenuItem.OnMenuItemClickListener,
Runnable {

	/**
	 * Row tag key holding the bound attachment.
	 */
	private static final int ATTACHMENT_KEY = -3;

	/**
	 * Context menu item IDs, assigned in onCreateContextMenu and switched on in
	 * onContextItemSelected.
	 */
	private static final int MENU_REMOVE = 430;
	private static final int MENU_CANCEL = 431;

	/**
	 * The row's child view IDs double as keys into each row's SparseArray holder, so the same
	 * constant finds the view in createRowView and fetches it again in bindRowView.
	 */
	private static final int FILE_NAME_KEY = ResourceIds.retrieval_file_name;
	private static final int PROGRESS_KEY = ResourceIds.retrieval_progress;
	private static final int STATUS_KEY = ResourceIds.retrieval_status;
	private static final int PROGRESS_TEXT_KEY = ResourceIds.retrieval_bytes;

	/**
	 * Adapter containing the retrieval list.
	 */
	protected RetrievalAdapter adapter;

	/**
	 * The last time a progress refresh was scheduled.
	 */
	private long lastProgressUpdate;

	/**
	 * Map of attachment IDs to the respective progress views.
	 */
	protected HashMap progressViews;

	/**
	 * The retrieval queue owning the attachments we're listing in this dialog
	 */
	protected AttachmentRetrievalQueue retrievalQueue;

	/**
	 * Reads the attachment the row is bound to from its SparseArray tag and unregisters this
	 * dialog from that attachment's progress; onStop calls it for every tracked row.
	 */
	private void detachProgressListener(View progress) {
		OutOfLineAttachment attachment = (OutOfLineAttachment) ((SparseArray) progress.getTag()).get(ATTACHMENT_KEY);
		attachment.removeDownloadProgressListener(this);
	}

	/**
	 * Refreshes the list
	 */
	protected void refreshList() {
		// setItems also calls notifyDataSetChanged, so replacing the list redraws the rows.
		adapter.setItems(retrievalQueue.getRetrievalList());
	}

	/* (non-Javadoc)
	 * @see com.pelrara.sync.client.AttachmentRetrievalQueue.RetrievalListListener#onAttachmentAdded(com.pelrara.sync.client.AttachmentRetrievalQueue.RetrievalInfo)
	 */
	@Override
	public void onAttachmentAdded(RetrievalInfo retrieval) {
		refreshList();
	}

	/* (non-Javadoc)
	 * @see com.pelrara.sync.client.AttachmentRetrievalQueue.RetrievalListListener#onAttachmentRemoved(com.pelrara.sync.client.AttachmentRetrievalQueue.RetrievalInfo)
	 */
	@Override
	public void onAttachmentRemoved(RetrievalInfo retrieval) {
		refreshList();
	}

	/* (non-Javadoc)
	 * @see android.content.DialogInterface.OnClickListener#onClick(android.content.DialogInterface, int)
	 */
	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Only the positive Hide all button acts here; the negative Close button is built with no
		// listener.
		if(DialogInterface.BUTTON_POSITIVE != which){
			return;
		}
		AttachmentRetrievalQueue attachmentRetrievalQueue = AttachmentRetrievalQueue.Companion.instance(getActivity());
		attachmentRetrievalQueue.hideAllManualRetrievals();
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		// The position in the menu info picks the adapter row, so the action applies to the
		// retrieval at the long-pressed row.
		AdapterContextMenuInfo info = (AdapterContextMenuInfo) item.getMenuInfo();

		RetrievalInfo boundRetrievalInfo = (RetrievalInfo) adapter.getItem(info.position);
		OutOfLineAttachment attachment = boundRetrievalInfo.getAttachment();

		switch (item.getItemId()) {
			// Offered only while the attachment reports canCancel, as chosen in
			// onCreateContextMenu.
			case MENU_CANCEL:
				AttachmentRetrievalQueue.Companion.instance(getActivity()).cancel(attachment);
				return true;

			case MENU_REMOVE:
				// Unregisters first so this dialog stops receiving progress for an entry that is
				// leaving the list.
				attachment.removeDownloadProgressListener(this);
				// The count is read before the removal: with one row left (count 1) the list would
				// become empty, so the dialog is dismissed instead; with three rows it stays open.
				boolean closeDialog = 1 >= adapter.getCount();
				AttachmentRetrievalQueue.Companion.instance(getActivity()).remove(attachment);
				if (closeDialog) {
					dismiss();
				}
				return true;
		}

		// Items with neither ID fall through to the default handling.
		return super.onContextItemSelected(item);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The queue is fetched once here and reused by refreshList, onStart and onStop.
		retrievalQueue = AttachmentRetrievalQueue.Companion.instance(getActivity());

		// Must exist before any row is bound in getView or any progress callback arrives, since
		// both lock on it.
		progressViews = new HashMap();
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);

		AdapterContextMenuInfo info = (AdapterContextMenuInfo) menuInfo;
		RetrievalInfo boundRetrievalInfo = (RetrievalInfo) adapter.getItem(info.position);

		OutOfLineAttachment attachment = boundRetrievalInfo.getAttachment();
		menu.setHeaderTitle(attachment.getFileName());

		// Each row gets exactly one action: cancel while the download can still be cancelled,
		// otherwise remove.
		if (attachment.canCancel()) {
			menu.add(0, MENU_CANCEL, 0, TravelerResourceIds.cancel_retrieval).
			setOnMenuItemClickListener(this);
		} else {
			menu.add(0, MENU_REMOVE, 0, TravelerResourceIds.remove_retrieval).
			setOnMenuItemClickListener(this);
		}
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Context context = getActivity();

		// Starts empty; the refreshList call in onResume fills it from the queue.
		adapter = new RetrievalAdapter(new ArrayList());

		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		ListView attachmentList = (ListView) inflater.inflate(
				TravelerLayouts.attachment_retrieval_list, null);
		attachmentList.setAdapter(adapter);
		// A tap goes to AttachmentClickHandler, while a long press opens the context menu
		// registered on the next line.
		attachmentList.setOnItemClickListener(new AttachmentClickHandler(getActivity()));
		registerForContextMenu(attachmentList);

		AlertDialog alertDialog = new AlertDialog.Builder(context).
				setTitle(TravelerResourceIds.attachment_retrievals_title).
				setPositiveButton(StringRes.hide_all, this).
				setNegativeButton(TravelerResourceIds.close_retrievals, null).
				create();	
		alertDialog.setCanceledOnTouchOutside(false);

		// The list is set with zero spacing on all four sides.
		alertDialog.setView(attachmentList, 0, 0, 0, 0);

		setCancelable(true);

		return alertDialog;
	}

	/* (non-Javadoc)
	 * @see android.view.MenuItem.OnMenuItemClickListener#onMenuItemClick(android.view.MenuItem)
	 */
	@Override
	public boolean onMenuItemClick(MenuItem item) {
		// Menu item clicks take the same path as context menu selections, so both share the cancel
		// and remove handling.
		return onContextItemSelected(item);
	}

	/* (non-Javadoc)
	 * @see com.pelrara.sync.client.OutOfLineAttachment.DownloadProgressListener#onProgressChange(com.pelrara.sync.client.OutOfLineAttachment, long)
	 */
	@Override
	public boolean onProgressChange(final OutOfLineAttachment attachment, final long bytesRetrieved) {

		// A callback is stale when no row is tracked for this attachment's ID or the tracked row
		// has since been rebound to another attachment; for example, if the row tracked under ID 7
		// now holds attachment 9, the entry for 7 is dropped and this dialog unregisters from
		// attachment 7.
		boolean stale;
		synchronized (progressViews) {
			View progressView = (View) progressViews.get(attachment.getId());
			stale = progressView == null || 
					((OutOfLineAttachment) ((SparseArray) progressView.getTag()).get(ATTACHMENT_KEY)).getId() != attachment.getId();
			if (stale) {
				progressViews.remove(attachment.getId());
			}
		}
		// The listener is removed outside the lock, so the lock is not held while calling into the
		// attachment.
		if (stale) {
			attachment.removeDownloadProgressListener(this);
			return false;
		}

		long now = System.currentTimeMillis();

		// At most one redraw per 200 milliseconds, except when bytesRetrieved has reached the
		// size: a callback 150 ms after the last one at 40 of 100 bytes is skipped, one at 100 of
		// 100 bytes goes through.
		if (now - lastProgressUpdate < 200 && bytesRetrieved < attachment.getSize()) {
			return false;
		}

		// The timestamp is set even when no redraw gets posted below, so the next 200 ms are still
		// throttled.
		lastProgressUpdate = now;

		Activity context = getActivity();
		// Once the fragment is detached, getActivity returns null and nothing is posted.
		if(context != null){
			context.runOnUiThread(this);
		}
		return false;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reloads on every return to the foreground, because the list listener is off between
		// onStop and onStart and changes in that window are not heard.
		refreshList();
	}

	@Override
	public void onStart() {
		super.onStart();
		// Paired with the removal in onStop.
		retrievalQueue.addRetrievalListListener(this);
	}


	@Override
	public void onStop() {
		super.onStop();
		retrievalQueue.removeRetrievalListListener(this);

		List views;
		// The tracked rows are copied and the map cleared under the lock, and the listeners are
		// detached after it is released.
		synchronized (progressViews) {
			views = new ArrayList(progressViews.values());
			progressViews.clear();
		}
		Iterator it = views.iterator();

		while (it.hasNext()) {
			detachProgressListener((View) it.next());
		}
	}

	/* (non-Javadoc)
	 * @see java.lang.Runnable#run()
	 */
	@Override
	public void run() {
		// Copies the field into a local so the null check and the call use the same value; this
		// runs on the UI thread when posted from onProgressChange.
		BaseAdapter adapter = this.adapter;
		if(adapter != null) {
			// Rebinding through getView takes a fresh snapshot for each visible row.
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * Adpater implementation displaying the individual attachment views
	 */
	protected class RetrievalAdapter extends BaseAdapter {

		/**
		 * Holds RetrievalInfo entries; setItems swaps in the list it is given rather than editing
		 * this one.
		 */
		protected List items;

		/**
		 * Constructor
		 * @param items the initial list of items to display
		 */
		public RetrievalAdapter(List items) {
			this.items = items;
		}

		/**
		 * Creates a new list row view
		 * @param parent the parent view group
		 * @return the newly created view tied to the parent
		 */
		protected View createRowView(ViewGroup parent) {
			LayoutInflater inflater = LayoutInflater.from(parent.getContext());

			// Inflating against the parent without attaching gives the row the parent's layout
			// params while leaving attachment to the ListView.
			View row = inflater.inflate(TravelerLayouts.attachment_retrieval_row, parent, false);

			// Maps view IDs to child views so recycled rows skip findViewById; ATTACHMENT_KEY is
			// added later in getView.
			SparseArray viewHolder = new SparseArray();

			TextView fileName = (TextView) row.findViewById(FILE_NAME_KEY);
			viewHolder.put(FILE_NAME_KEY, fileName);

			viewHolder.put(PROGRESS_KEY, row.findViewById(PROGRESS_KEY));

			viewHolder.put(STATUS_KEY, row.findViewById(STATUS_KEY));

			viewHolder.put(PROGRESS_TEXT_KEY, row.findViewById(PROGRESS_TEXT_KEY));

			row.setTag(viewHolder);
			return row;
		}

		/* (non-Javadoc)
		 * @see android.widget.Adapter#getItem(int)
		 */
		@Override
		public RetrievalInfo getItem(int position) {
			return (RetrievalInfo) items.get(position);
		} 

		/**
		 * Sets a new list of items to bind to the adapter.
		 */
		public void setItems(List items) {
			this.items = items;
			notifyDataSetChanged();
		}
		/**
		 * Populates the specified row view's individual elements with the content of the attachment's
		 * current snapshot.
		 * 
		 * @param row the row to bind
		 * @param attachment the attachment to bind to
		 * @param context the application's Context
		 */
		public void bindRowView(SparseArray row, OutOfLineAttachment attachment, Context context) {
			// Status, byte text and percentage all come from this one snapshot, so the row shows
			// one consistent state.
			RetrievalProgressSnapshot snapshot = new RetrievalProgressSnapshot(attachment, context);
			TextView fileName = (TextView) row.get(FILE_NAME_KEY);
			fileName.setText(LoggableApplication.Companion.getTextFormatter().format(attachment.getFileName(), "file"));

			TextView status = (TextView) row.get(STATUS_KEY);
			status.setText(snapshot.getRetrievalStatus());

			TextView progressText = (TextView) row.get(PROGRESS_TEXT_KEY);
			progressText.setText(snapshot.getBytesRetrievedString(context));


			ProgressBar progress = (ProgressBar) row.get(PROGRESS_KEY);
			progress.setProgress(snapshot.getPercentage());
		}

		/* (non-Javadoc)
		 * @see android.widget.Adapter#getCount()
		 */
		@Override
		public int getCount() {
			return items.size();
		}

		/* (non-Javadoc)
		 * @see android.widget.Adapter#getItemId(int)
		 */
		@Override
		public long getItemId(int position) {
			// Item IDs are attachment IDs, which with hasStableIds lets the list keep row identity
			// across setItems reloads.
			return ((RetrievalInfo) items.get(position)).getAttachment().getId();
		}

		/* (non-Javadoc)
		 * @see android.widget.Adapter#getView(int, android.view.View, android.view.ViewGroup)
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Only new rows are inflated; recycled rows keep their holder.
			if (convertView == null) {
				convertView = createRowView(parent);
			}

			Context context = convertView.getContext();

			SparseArray viewHolder = (SparseArray) convertView.getTag();

			RetrievalInfo boundRetrievalInfo = (RetrievalInfo) getItem(position);

			OutOfLineAttachment previous = (OutOfLineAttachment) viewHolder.get(ATTACHMENT_KEY);
			boolean previousStale = false;
			synchronized (progressViews) {
				// If this recycled row showed another attachment and is still its tracked view,
				// that mapping is dropped and that attachment's listener removed; requiring the
				// tracked view to be this row leaves the mapping alone when another row has
				// already taken it over.
				if (previous != null && previous.getId() != boundRetrievalInfo.getAttachment().getId()
						&& progressViews.get(previous.getId()) == convertView) {
					progressViews.remove(previous.getId());
					previousStale = true;
				}
			}
			if (previousStale) {
				previous.removeDownloadProgressListener(AttachmentListDialog.this);
			}

			// onProgressChange and detachProgressListener read this stored attachment back from
			// the holder.
			viewHolder.put(ATTACHMENT_KEY, boundRetrievalInfo.getAttachment());

			bindRowView(viewHolder, boundRetrievalInfo.getAttachment(), context);
			synchronized (progressViews) {
				// The last row bound for an ID replaces any earlier mapping.
				progressViews.put(boundRetrievalInfo.getAttachment().getId(), convertView);
			}
			// Registering on every bind subscribes the dialog again after a stale callback or
			// onStop has removed it.
			boundRetrievalInfo.getAttachment().addDownloadProgressListener(AttachmentListDialog.this);

			return convertView;
		}

		/* (non-Javadoc)
		 * @see android.widget.BaseAdapter#hasStableIds() */
		@Override
		public boolean hasStableIds() {
			return true;
		}

	}
}
