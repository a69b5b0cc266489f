/*
 * Lets the user pick a file or a folder under external storage from a grid dialog, and hands the
 * choice to a registered listener. onCreate reads the mode from the "fileSelectionMode" argument.
 * onCreateDialog then builds the views and a FileAdapter, whose getCount relists and sorts the
 * current folder into the shared files array; onItemClick, getView and the context menu all index
 * that array by position. Navigation changes currentDir and invalidates the adapter so the grid
 * relists. Each way out (pick, save, close, back at root, cancel) reports through the listener,
 * with null meaning nothing was chosen.
 */
package com.pelrara.sync.traveler;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import app.resources.BaseDialogFragment;

import com.pelrara.android.common.CommonUtil;
import com.pelrara.android.common.logging.AppLogger;
import com.pelrara.sync.client.Content;

import java.io.File;
import java.io.FileFilter;
import java.util.Arrays;
import java.util.Comparator;

public class FileBrowserDialogFragment extends BaseDialogFragment implements DialogInterface.OnKeyListener, View.OnClickListener, AdapterView.OnItemClickListener {
    /**
     * Browsing is bounded by rootDir: the back key climbs to parent folders only until
     * currentDir's absolute path equals this one.
     */
    File rootDir = null;
    File currentDir = null;
    /**
     * Set when a context menu opens and read when one of its items is chosen, so it carries the
     * long-pressed entry between the two callbacks.
     */
    File selectedFile = null;
    /**
     * Filled by FileAdapter.getCount, not here. Grid positions map straight into it, so it must
     * stay the same sorted array the grid last counted.
     */
    File[] files = null;
    FileAdapter adapter = null;
    private TextView pathText = null;
    private ImageButton closeButton = null;
    private Button saveButton = null;
    /**
     * Stays -1 when no argument is given. Then neither mode branch runs: the save button keeps its
     * layout visibility, and getCount leaves files as it was.
     */
    private int selectionMode = -1;

    public static final int FILE_CHOOSE = 0;
    public static final int DIRECTORY_CHOOSE = 1;

    private static final int MENU_ID_ATTACH = 0;
    private static final int MENU_ID_VIEW = 1;
    private static final int MENU_ID_OPEN = 2;
    private static final int MENU_ID_SAVE = 4;

    private OnFileSelectedListener listener;

    public interface OnFileSelectedListener {
        public void onFileSelected(File file);
    }

    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        Bundle bundle = getArguments();
        selectionMode = bundle != null ? bundle.getInt("fileSelectionMode", -1) : -1;

        // Root and starting folder are the same object, so browsing begins at the top of external
        // storage.
        rootDir = Environment.getExternalStorageDirectory();
        currentDir = rootDir;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // The content view is set before the findViewById calls below, which need the inflated
        // layout to find their views.
        dialog.setContentView(R.layout.file_browser);
        dialog.setTitle(selectionMode == DIRECTORY_CHOOSE ? R.string.save_to_folder : R.string.select_file);
        setCancelable(true);
        dialog.setOnKeyListener(this);

        adapter = new FileAdapter(getActivity(), currentDir, selectionMode);

        pathText = (TextView) dialog.findViewById(R.id.pathText);
        pathText.setText(currentDir.getAbsolutePath());

        saveButton = (Button) dialog.findViewById(R.id.saveButton);
        // Only folder mode shows Save, and it selects the folder currently shown rather than a
        // grid entry.
        if (selectionMode == FILE_CHOOSE) {
            saveButton.setVisibility(View.GONE);
        } else if (selectionMode == DIRECTORY_CHOOSE) {
            saveButton.setVisibility(View.VISIBLE);
            saveButton.setOnClickListener(this);
        }

        GridView grid = (GridView) dialog.findViewById(R.id.fileGrid);
        grid.setOnItemClickListener(this);

        closeButton = (ImageButton) dialog.findViewById(R.id.closeButton);
        closeButton.setOnClickListener(this);

        grid.setAdapter(adapter);
        // Long-pressing a grid cell opens the menu built in onCreateContextMenu.
        registerForContextMenu(grid);

        return dialog;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dropping the listener here means no selection callback reaches the caller after the
        // fragment is destroyed.
        listener = null;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        if (listener != null) {
            // A cancel counts as choosing nothing and is reported as null.
            listener.onFileSelected(null);
        }
    }

    public void onClick(View view) {
        if (view == saveButton) {
            finishWithSelection(currentDir);
        } else if (view == closeButton) {
            if (listener != null) {
                listener.onFileSelected(null);
            }
            dismiss();
        }
    }

    /**
     * A tap on a folder descends into it, and a tap on a file ends the dialog with that file. In
     * folder mode the list holds only folders, so taps there always navigate.
     */
    public void onItemClick(AdapterView av, View view, int position, long id) {
        File file = files[position];
        if (file.isDirectory()) {
            navigateTo(file);
        } else {
            finishWithSelection(file);
        }
    }

    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        boolean consumed = false;
        // Only the key release is handled, so one press moves one level, and the press itself
        // returns false. With root R, back from R/a/b goes to R/a, then to R, and then reports
        // null and dismisses.
        if (KeyEvent.KEYCODE_BACK == keyCode && event.getAction() == KeyEvent.ACTION_UP) {
            if (!currentDir.getAbsolutePath().equals(rootDir.getAbsolutePath())) {
                navigateTo(currentDir.getParentFile());
            } else {
                if (listener != null) {
                    listener.onFileSelected(null);
                }
                dismiss();
            }
            consumed = true;
        }
        return consumed;
    }

    public void setOnFileSelectedListener(OnFileSelectedListener listener) {
        this.listener = listener;
    }

    private void navigateTo(File directory) {
        this.currentDir = directory;
        // The adapter must get the new folder before the invalidation below. The grid's requery
        // calls getCount, which relists whatever folder the adapter holds.
        adapter.setCurrentDir(currentDir);
        pathText.setText(currentDir.getAbsolutePath());
        adapter.notifyDataSetInvalidated();
    }

    private void finishWithSelection(File file) {
        if (listener != null) {
            listener.onFileSelected(file);
        }
        dismiss();
    }

    /**
     * Opens the file read-only through ACTION_VIEW, as the app's FileProvider content URI. The
     * MIME type comes from the file name only.
     */
    private void openFile(File file) {
        String filename = file.getName();
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        // The read grant added below lets the receiving app open this content URI.
        Uri uri = CommonUtil.convertFileUriToContentUri(getActivity(), file);
        intent.setDataAndType(uri, Content.mimeTypeFromFileName(filename));
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(getActivity(), R.string.no_viewer_found, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Keeps its own copies of the folder and mode; the outer navigateTo updates the folder through
     * setCurrentDir.
     */
    public class FileAdapter extends BaseAdapter {
        private File currentDir = null;
        private Context context = null;
        private int selectionMode = -1;

        public FileAdapter(Context context, File currentDir, int selectionMode) {
            this.context = context;
            this.currentDir = currentDir;
            this.selectionMode = selectionMode;
        }

        public void setCurrentDir(File currentDir) {
            this.currentDir = currentDir;
        }

        /**
         * Listing happens on every count, so a requery after navigateTo picks up the new folder
         * and any changes on disk. File mode lists every entry and folder mode lists only folders.
         * A null listing (not a folder, or an I/O error) or a SecurityException gives a count of
         * 0.
         */
        public int getCount() {
            int count = 0;
            if (currentDir == null) {
                count = 0;
            } else {
                try {
                    if (selectionMode == FILE_CHOOSE) {
                        files = currentDir.listFiles();
                    } else if (selectionMode == DIRECTORY_CHOOSE) {
                        files = currentDir.listFiles(new FoldersFilter());
                    }

                    if (files == null) {
                        count = 0;
                    } else {
                        // Non-files sort before files, then names compare case-insensitively.
                        // Example: b.txt, Music (a folder), a.txt sorts to Music, a.txt, b.txt.
                        Arrays.sort(files, new Comparator<File>() {
                            public int compare(File file1, File file2) {
                                if (file1.isFile() ^ file2.isFile()) {
                                    return file1.isFile() ? 1 : -1;
                                } else {
                                    return file1.getName().toLowerCase().compareTo(file2.getName().toLowerCase());
                                }
                            }
                        });
                        count = files.length;
                    }
                } catch (SecurityException se) {
                    if (AppLogger.isLoggable(AppLogger.TRACE)) {
                        AppLogger.zIMPLtrace("com.pelrara.sync.traveler", "FileBrowserDialogFragment$FileAdapter", "getCount", 292, "unable to open folder %s", currentDir.getAbsolutePath());
                    }
                }
            }

            return count;
        }

        public Object getItem(int position) {
            // Items are addressed by position into files, so the position itself serves as both
            // item and id.
            return position;
        }

        public long getItemId(int position) {
            return position;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView;
            if (view == null) {
                // Recycled cells are reused as they come, and only new ones are inflated.
                view = LayoutInflater.from(context).inflate(R.layout.file_icon, null);
            }

            TextView text = (TextView) view.findViewById(R.id.fileNameTextView);
            // Relies on files having been filled by a preceding getCount for the same folder.
            text.setText(files[position].getName());

            ImageView img = (ImageView) view.findViewById(R.id.iconImageView);
            if (files[position].isDirectory()) {
                img.setImageResource(R.drawable.explorer_folder);
            } else {
                img.setImageResource(R.drawable.explorer_file);
            }
            return view;
        }
    }

    class FoldersFilter implements FileFilter {
        public FoldersFilter() {
        }

        public boolean accept(File pathname) {
            return pathname.isDirectory();
        }
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        menu.setHeaderTitle(R.string.perform_operation);

        AdapterView.AdapterContextMenuInfo contextMenuInfo = null;
        // Only adapter-backed views supply AdapterContextMenuInfo. Any other menu info leaves the
        // menu with just its header.
        try {
            contextMenuInfo = (AdapterView.AdapterContextMenuInfo) menuInfo;
        } catch (ClassCastException e) {
            return;
        }

        // use the sorted list shown in the grid so the position maps to the pressed item
        selectedFile = files[contextMenuInfo.position];

        // File mode offers Open for folders, and Attach plus Preview for files. Folder mode offers
        // Save for every entry, and every entry there is a folder.
        if (selectionMode == FILE_CHOOSE) {
            if (selectedFile.isDirectory()) {
                menu.add(0, MENU_ID_OPEN, 0, R.string.open);
            } else if (selectedFile.isFile()) {
                menu.add(0, MENU_ID_ATTACH, 0, R.string.attach);
                menu.add(0, MENU_ID_VIEW, 0, R.string.preview);
            }
        } else if (selectionMode == DIRECTORY_CHOOSE) {
            menu.add(0, MENU_ID_SAVE, 0, R.string.save_to_folder);
        }
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // Every item id is reported as handled, including ids this switch does not match.
        super.onContextItemSelected(item);
        switch(item.getItemId()) {
        case MENU_ID_OPEN:
            navigateTo(selectedFile);
            break;
        case MENU_ID_ATTACH:
            // Attach and Save both end the dialog with the long-pressed entry. Save thus picks
            // that subfolder, while the Save button picks the current folder.
            finishWithSelection(selectedFile);
            break;
        case MENU_ID_VIEW:
            openFile(selectedFile);
            break;
        case MENU_ID_SAVE:
            finishWithSelection(selectedFile);
            break;
        }
        return true;
    }
}
