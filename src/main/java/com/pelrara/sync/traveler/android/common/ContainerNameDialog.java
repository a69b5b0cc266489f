package com.pelrara.sync.traveler.android.common;

import i18n.LocaleUtil;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import app.resources.BaseDialogFragment;

import com.pelrara.android.common.CommonStrings;
import com.pelrara.android.common.CommonUtil;
import com.pelrara.android.common.logging.AppLogger;
import com.pelrara.sync.notes.common.LoggableApplication;
import com.pelrara.sync.traveler.LayoutIds;
import com.pelrara.sync.traveler.ResourceIds;
import com.pelrara.sync.traveler.StyleIds;
import com.pelrara.sync.traveler.TravelerResourceIds;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Base class for dialogs that let the user enter a name for a new container.
 */
public abstract class ContainerNameDialog<ContainerType> extends BaseDialogFragment implements TextWatcher, DialogInterface.OnClickListener {
    //
    //UI Components
    //
    protected EditText nameField;
    protected TextView validationMessage;
    protected Button okButton;
    //
    // Listener for dialog result
    //
    protected ResultListener resultListener;
    /**
     * Trimmed name, seeded from the arguments in onCreate() and refreshed on every text change.
     */
    private String containerName; // the name of the container being edited
    /**
     * Interface for listener of dialog result
     */
    public interface ResultListener {
        /**
         * Called when the user has created a new container in this dialog.
         *
         * @param  data  the container that was created
         */
        void onResult(Object data);
        /**
         * Called when the user has cancelled this dialog.
         *
         * @param  data  a string containing the name the user was thinking of naming the new container when they cancelled.
         */
        void onCancelled(String data);
    }
    /**
     * Get the initial name of the container.
     *
     * @param  context  android context
     * @return  the initial name of the container
     */
    protected String getInitialContainerName(Context context) {
        Bundle args = getArguments();
        if (args == null) {
            return null;
        }
        // The emptiness check runs before trim, so an all-blank argument comes back as "" rather
        // than null.
        String name = args.getString("NCCD.containerName");
        if (TextUtils.isEmpty(name)) {
            return null;
        }
        return name.trim();
    }
    /**
     * Get the title for the dialog.
     *
     * @param  ctx  android context
     * @return  the title for the dialog
     */
    protected abstract String getTitle(Context ctx);
    /**
     * Get the message for the dialog.  If null is returned the UI element showing the message is not displayed.
     *
     * @param  ctx  android context.
     * @return  the message to display.
     */
    protected String getMessage(Context ctx) {
        return null;
    }
    /**
     * Get a regular expression pattern that is to be used for validating the container name.  If any part of the
     * character sequence is matched, the dialog will not allow the container to be created.  If this method
     * returns null no validation occurs.
     *
     * @return  the pattern to validate the container name against.
     */
    protected Pattern getNamePattern() {
        return null;
    }
    /**
     * Create a container when the user has clicked on the ok button.
     *
     * @param  ctx   android context
     * @param  data  the string that was entered into the name field
     * @return  the container that was created
     */
    protected abstract ContainerType createContainer(Context ctx, String data);
    /**
     * Create the log message that indicates what action we are taking.  This will be placed into the log file and
     * displayed in a toast message.
     *
     * @param  ctx           android context
     * @param  newContainer  the container that creation was performed for
     * @return  the message to be placed into the log file/toast
     */
    protected abstract String getSuccessMessage(Context ctx, ContainerType newContainer);
    /**
     * Create the log message that indicates what action we are about to take.
     *
     * @param  ctx  android context
     * @return  the message to be placed into the log file
     */
    protected abstract String getStartMessage(Context ctx);
    /**
     * Specify the ResultListener to be used when the user has selected a value.
     *
     * @param  listener  the listener to receive the result information
     * @return  a reference to this same object
     */
    public ContainerNameDialog setResultListener(ResultListener listener) {
        resultListener = listener;

        return this;
    }
    /**
     * Check the current validation state of the input string.  If the string is acceptable the OK button is enabled,
     * otherwise it is disabled.  The user is advised of the nature of the error via the validation message, or if
     * the name is empty no error indication is displayed.
     */
    protected void updateValidationState() {
        // Three outcomes: null enables OK, "" disables it silently, and any other text disables it
        // and shows that text.
        CharSequence error = getValidationError(getActivity(), this.containerName);

        if (error == null) {          // no error
            okButton.setEnabled(true);
            validationMessage.setVisibility(View.GONE);
        } else if (error.length() == 0) {
            okButton.setEnabled(false);
            validationMessage.setVisibility(View.GONE);
        } else {
            okButton.setEnabled(false);
            validationMessage.setText(error);
            validationMessage.setVisibility(View.VISIBLE);
        }
    }
    /**
     * Check the validation of the container name.  If the container name is valid, null is returned, otherwise
     * the reason the container name is invalid is returned.
     *
     * @param  ctx   android context
     * @param  name  the container name to be checked
     * @return null if the name is valid, otherwise the reason why this name is invalid
     */
    protected CharSequence getValidationError(Context ctx, String name) {
        // An empty name is not an error worth showing. The "" result only disables OK.
        if (TextUtils.isEmpty(name)) {
            return "";
        }

        Pattern pattern = getNamePattern();

        if (pattern == null) {
            return null;
        }

        Matcher matcher = pattern.matcher(name);

        // find() rejects a name if any part matches, and the matched text goes into the message.
        // For example, the pattern [/\\] and the name "a/b" report "/".
        if (!matcher.find()) {  // if AnyOf pattern not found in the name, name is considered valid
            return null;
        }

        return ctx.getString(TravelerResourceIds.invalidNameCharacters, matcher.group());
    }
    /**
     * {@inheritDoc}
     */
    @Override
    public void afterTextChanged(Editable s) {
        // okButton is only set in onStart(), so validation waits until the dialog is showing.
        this.containerName = s.toString().trim();
        Dialog dlg = getDialog();

        // update the validation status if the dialog is showing
        if (dlg != null && dlg.isShowing()) {
            updateValidationState();
        }
    }
    /**
     * {@inheritDoc}
     */
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }
    /**
     * {@inheritDoc}
     */
    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);

        if (resultListener != null) {
            // A cancel still reports whatever name was typed so far.
            resultListener.onCancelled(this.containerName);
        }
    }
    /**
     * {@inheritDoc}
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (DialogInterface.BUTTON_NEGATIVE == which) {
            if (resultListener != null) {
                resultListener.onCancelled(this.containerName);
            }
        } else {
            // The field is read and trimmed again here. A null result skips logging and the toast,
            // but the listener still receives null.
            ContainerType c = createContainer(getActivity(), nameField.getText().toString().trim());

            if (c != null) {
                AppLogger.info(getStartMessage(getActivity()));

                String msg = getSuccessMessage(getActivity(), c);

                AppLogger.trace(msg);

                CommonUtil.showToast(null, getActivity(), msg, Toast.LENGTH_SHORT);
            }

            if (resultListener != null) {
                resultListener.onResult(c);
            }
        }
    }
    /**
     * {@inheritDoc}
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Seeded before onCreateDialog() and onStart(), which rely on it.
        this.containerName = getInitialContainerName(getActivity());
    }
    /**
     * {@inheritDoc}
     */
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Activity activity = getActivity();

        View view = ((LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
                LayoutIds.containerNameDialog, null);

        String message = getMessage(activity);
        TextView messageView = (TextView) view.findViewById(ResourceIds.containerNameMessage);
        boolean noMessage = TextUtils.isEmpty(message);

        // The message row is hidden when getMessage() returns null or "".
        Utilities.showViews(!noMessage, messageView);

        if (!noMessage) {
            messageView.setText(message);
        }

        nameField = (EditText) view.findViewById(ResourceIds.containerNameInput);
        nameField.setSingleLine();
        nameField.addTextChangedListener(this);
        LocaleUtil.applyLocale(nameField, true);
        validationMessage = (TextView) view.findViewById(ResourceIds.containerNameError);

        final Dialog dialog = new AlertDialog.Builder(activity, StyleIds.dialogTheme).setTitle(getTitle(activity))
                .setView(view)
                .setPositiveButton(getString(CommonStrings.positiveLabel), this)
                .setNegativeButton(getString(CommonStrings.negativeLabel), this)
                .setOnCancelListener(this)
                .create();

        nameField.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus)
                    dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
            }
        });

        return dialog;
    }
    /**
     * {@inheritDoc}
     */
    @Override
    public void onStart() {
        super.onStart();
        // The positive button exists only after the dialog is shown in super.onStart(). It must be
        // fetched before setText() below, which triggers validation.
        this.okButton = ((AlertDialog) getDialog()).getButton(DialogInterface.BUTTON_POSITIVE);

        // setText() fires afterTextChanged(), so the OK button's first state follows the
        // validation of the initial name.
        if (TextUtils.isEmpty(containerName)) {
            nameField.setText("");
        } else {
            nameField.setText(containerName);
            // Puts the cursor after the seeded name.
            Selection.setSelection(nameField.getText(), containerName.length());
        }
    }
    /**
     * {@inheritDoc}
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }
}
