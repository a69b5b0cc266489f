package com.pelrara.sync.traveler.android.common;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import app.resources.BaseDialogFragment;
import com.pelrara.android.common.CommonUtil;
import com.pelrara.android.common.logging.AppLogger;
import com.pelrara.sync.traveler.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Abstract base dialog for creating a navigable container. */
@TargetApi(Build.VERSION_CODES.CUPCAKE)
public abstract class NavigableContainerCreationDialog extends BaseDialogFragment implements
        DialogInterface.OnClickListener, TextWatcher {

    /**
     * Callback interface for clients to listen to when the user creates or cancels the creation of a
     * container.
     */
    public interface OnNavigableContainerCreatedListener {
        /**
         * Clients can respond (usually navigate to it) to the container creation.
         * 
         * @param container the container created
         */
        public void onContainerCreated(Object container);

        /**
         * When the user cancels out of the process.
         * 
         * @param initName the current name, if any, that the user was about to create a container with.
         */
        public void onContainerCreationCancelled(String initName);
    }

    /** The current name. */
    private String containerName;
    /** The edit field. */
    protected EditText inputEdit;
    /** TextView that can show the reason for a name validation error. */
    protected TextView errorText;
    /** The button used to trigger the create. */
    protected Button positiveButton;

    /** The listener. */
    protected OnNavigableContainerCreatedListener listener;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The name is read before the dialog exists. onStart copies it into the edit field, and it
        // is also what a cancel reports if the user never types.
        containerName = readContainerNameArgument(getActivity());
    }

    @Override
    public Dialog onCreateDialog(final Bundle savedInstanceState) {
        Activity activity = getActivity();

        // create content view
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View content = inflater.inflate(R.layout.text_input_dialog, null);

        String initialName = getInitialName(activity);
        TextView dialogText = (TextView) content.findViewById(R.id.dialog_textview);
        // The header text view stays hidden when the subclass gives no initial name, whether null
        // or empty.
        boolean showName = !TextUtils.isEmpty(initialName);
        Utilities.showViews(showName, dialogText);
        if (showName) {
            dialogText.setText(initialName);
        }

        // find the EditText and error container, listen for changes to it
        inputEdit = (EditText) content.findViewById(R.id.input_edit);
        inputEdit.setSingleLine();
        // The dialog is its own watcher. Every edit trims the text into containerName and
        // revalidates the OK button.
        inputEdit.addTextChangedListener(this);

        errorText = (TextView) content.findViewById(R.id.dialog_errortext);

        // Build and return the dialog
        return new AlertDialog.Builder(activity).setTitle(getContainerTitle(activity))
                .setView(content).setPositiveButton(getString(R.string.ok_button), this)
                .setNegativeButton(getString(R.string.cancel_button), this).setOnCancelListener(this).create();
    }

    @Override
    public void onStart() {
        // The positive button exists only once the dialog is shown, so it is fetched here and not
        // in onCreateDialog. It must be fetched before the setText calls below, because setText
        // fires afterTextChanged, which enables or disables that button.
        super.onStart();

        // grab a pointer to the positive button
        positiveButton = ((AlertDialog) getDialog()).getButton(Dialog.BUTTON_POSITIVE);
        // now that we have the edit field and button
        if (TextUtils.isEmpty(containerName)) {
            // Setting empty text still fires afterTextChanged. This way the OK button starts
            // disabled when there is no name.
            inputEdit.setText("");
        } else {
            // containerName is already trimmed, so its length equals the field's text length and
            // the selection lands at the end.
            inputEdit.setText(containerName);
            // Move the cursor to the end of the name.
            Selection.setSelection(inputEdit.getText(), containerName.length());
        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        if (listener != null) {
            // A back press or a touch outside ends here. The listener gets the same last trimmed
            // name as a Cancel button press.
            listener.onContainerCreationCancelled(containerName);
        }
    }

    @Override
    public void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {
        // no-op
    }

    @Override
    public void onTextChanged(final CharSequence s, final int start, final int before, final int count) {
        // no op
    }

    @Override
    public void afterTextChanged(final Editable s) {
        // Trimming makes a whitespace-only entry count as empty, which keeps the button disabled.
        containerName = s.toString().trim();
        updateButtonState();
    }

    @Override
    public void onClick(final DialogInterface dialog, final int which) {
        if (DialogInterface.BUTTON_NEGATIVE == which) {
            if (listener != null) {
                listener.onContainerCreationCancelled(containerName);
            }
        } else {
            // The name is read from the field again and trimmed the same way as containerName.
            String name = inputEdit.getText().toString().trim();
            Object newContainer = createContainer(getActivity(), name);
            // A null container means the create failed. No message is shown, but the listener
            // below is still called and receives null.
            if (newContainer != null) {
                String desc = describeContainer(getActivity(), newContainer);
                if (AppLogger.isLoggable(AppLogger.INFO)) {
                    AppLogger.zIMPLinfo("com.pelrara.sync.traveler.android.common", "NavigableContainerCreationDialog",
                            "onClick", 153, desc);
                }
                CommonUtil.showToast(null, getActivity(), desc, Toast.LENGTH_SHORT);
            }
            if (listener != null) {
                listener.onContainerCreated(newContainer);
            }

        }
    }

    /**
     * Send in the {@link OnNavigableContainerCreatedListener} instance that reacts to the create.
     * 
     * @param sub the listener
     * @return this dialog to allow chaining calls
     */
    public NavigableContainerCreationDialog setListener(final OnNavigableContainerCreatedListener sub) {
        listener = sub;
        return this;
    }

    /**
     * Clients can override this to get something to display at the top of the dialog.
     * 
     * @param context the context
     * @return the text to display, or null if there is none or this method isn't overridden.
     */
    protected String getInitialName(final Context context) {
        return null;
    }

    /**
     * Called from onCreate(Bundle) to read the container name passed in the arguments.
     * 
     * @param context the context.
     * @return the trimmed container name argument, or null if there is none.
     */
    protected String readContainerNameArgument(final Context context) {
        String name = null;
        Bundle arguments = getArguments();
        if (arguments != null) {
            // A missing or empty argument becomes null, so onStart leaves the field empty.
            name = arguments.getString("NCCD.containerName");
            if (!TextUtils.isEmpty(name)) {
                name = name.trim();
            } else {
                name = null;
            }
        }
        return name;
    }

    /**
     * A helper to see if the given name is good for a container. Clients can override this to give an empty
     * error when they want the button simply disabled.
     * 
     * @param context the context
     * @param name the name
     * @return the error message for show, an empty string if you just want the button disabled, or null if
     *         the name is good.
     */
    protected CharSequence validateName(final Context context, final String name) {
        CharSequence error = null;

        // An empty name yields "" rather than null. The button is disabled, but no message is
        // shown.
        if (TextUtils.isEmpty(name)) {
            error = "";
        } else {
            Pattern pattern = getIllegalCharPattern();
            if (null != pattern) {
                Matcher matcher = pattern.matcher(name);
                // Only the first illegal match is reported, and its text goes into the message.
                // With a pattern matching "/" and the name "a/b", the message names "/".
                if (matcher.find()) {
                    error = context.getString(R.string.todoDialog_createList_illegalChars, matcher.group());
                }
            }
        }
        return error;
    }

    /**
     * Clients can return a pattern here and the default validateName(context,name) will use the pattern to
     * look for illegal sequences of characters.
     * 
     * @return the Pattern for matching illegal characters, or null for no pattern checking.
     */
    protected Pattern getIllegalCharPattern() {
        return null;
    }

    /**
     * This method updates the state of the positive button depending on the container name entered. The
     * positive button is disabled if the name is not valid according to {@link #validateName(Context, String)}
     */
    protected void updateButtonState() {
        // This needs positiveButton and errorText, so it works only once onStart has run. From
        // then on, afterTextChanged triggers it on every edit.
        if (positiveButton == null) {
            return;
        }
        CharSequence error = validateName(getActivity(), containerName);

        if (error == null) { // valid
            positiveButton.setEnabled(true);
            errorText.setVisibility(View.GONE);
        } else if (error.length() == 0) { // invalid, but empty
            positiveButton.setEnabled(false);
            errorText.setVisibility(View.GONE);
        } else { // invalid, notify
            positiveButton.setEnabled(false);
            errorText.setText(error);
            errorText.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Creates and returns the newly created container.
     * 
     * @param context the context
     * @param title the desired name for the container
     * @return the new container, or null if the create failed
     */
    protected abstract Object createContainer(final Context context, final String title);

    /**
     * The title to use in this create dialog.
     * 
     * @param context the context
     * @return the title
     */
    protected abstract String getContainerTitle(final Context context);

    /**
     * Utility for returning a message that describes the container created when that container has been
     * created.
     * 
     * @param context the context
     * @param createdContainer the container created.
     * @return the message, which is logged and shown as a toast.
     */
    protected abstract String describeContainer(final Context context, final Object createdContainer);
}
