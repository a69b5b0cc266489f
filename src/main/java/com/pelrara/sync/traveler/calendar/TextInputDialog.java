/*
 * An alert dialog with a message, one text field, and confirm and cancel buttons, whose title,
 * prompt and confirm label are picked by dialogType 1, 2 or 3. onCreateDialog inflates the layout,
 * sets the message from getMessage and adds the input field. Confirming calls onClick, which gives
 * the typed text and the type to the InputListener. Cancel has no listener and only closes the
 * dialog. Context, type, initial value and listener live in fields set by the constructor, not in
 * fragment arguments.
 */
package com.pelrara.sync.traveler.calendar;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.resources.BaseDialogFragment;

import com.pelrara.android.common.StringRes;
import com.pelrara.sync.notes.common.LoggableApplication;
import com.pelrara.sync.traveler.ResourceIds;
import com.pelrara.sync.traveler.ResourceIdsA;
import com.pelrara.sync.traveler.TravelerResourceIds;

public class TextInputDialog extends BaseDialogFragment implements DialogInterface.OnClickListener {
    public interface InputListener {
        /**
         * Handles the click on a positive button on the dialog.
         *
         * @param userInput The value the user added to the inputField
         */
        void onPositiveClick(String userInput, int dialogType);
    }

    /**
     * Used for the prompt string, both inflaters and the dialog builder.
     */
    private Context context;
    private int dialogType;
    /**
     * Null until onCreateDialog runs, and onClick reads it, so the dialog must have been created
     * before a click.
     */
    private EditText input;
    /**
     * May be null, in which case onClick does nothing; setListener can replace it.
     */
    private InputListener listener;
    /**
     * Only formatted into the prompt message; the shown code never puts it into the input field.
     */
    private String initialValue;

    public TextInputDialog(Context context, int dialogType, String initialValue, InputListener listener) {
        this.context = context;
        this.dialogType = dialogType;
        this.initialValue = initialValue;
        this.listener = listener;

        setDismissible(true);
    }

    protected String getMessage() {
        int promptResId = 0;
        // Types are the answers to an invitation: 1 accept, 2 decline and 3 tentative; any other value leaves the resource id
        // at 0 for the prompt, title and button.
        switch(dialogType) {
        case 1:
            promptResId = TravelerResourceIds.occurrencesPrompt;
            break;
        case 2:
            promptResId = TravelerResourceIds.untilPrompt;
            break;
        case 3:
            promptResId = TravelerResourceIds.intervalPrompt;
            break;
        }

        // The prompt string is formatted with the styled initial value (the event's subject) as its argument.
        return context.getString(promptResId, LoggableApplication.Companion.getTextHelper().styleText(initialValue));
    }

    /**
     * Keep these cases in step with getMessage and getPositiveButtonResId; any other type returns
     * 0.
     */
    protected int getTitleResId() {
        switch(dialogType) {
        case 1:
            return TravelerResourceIds.occurrencesTitle;
        case 2:
            return TravelerResourceIds.untilTitle;
        case 3:
            return TravelerResourceIds.intervalTitle;
        }
        return 0;
    }

    /**
     * Uses the same three cases as getTitleResId; any other type returns 0.
     */
    protected int getPositiveButtonResId() {
        switch(dialogType) {
        case 1:
            return StringRes.occurrencesButton;
        case 2:
            return StringRes.untilButton;
        case 3:
            return StringRes.intervalButton;
        }
        return 0;
    }

    public void setListener(InputListener listener) {
        this.listener = listener;
    }

    /**
     * Registered only as the positive button's listener, so which is not checked; the field's
     * current text is read at click time.
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (this.listener != null) {
            this.listener.onPositiveClick(input.getText().toString(), dialogType);
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService( Context.LAYOUT_INFLATER_SERVICE );
        View view = inflater.inflate(ResourceIdsA.inputDialogLayout, null);

        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setTitle(getTitleResId())
                .setView(view)
                .setPositiveButton(getPositiveButtonResId(), this)
                .setNegativeButton(context.getString(TravelerResourceIds.cancel), null);
        AlertDialog alert = builder.create();

        // The view was passed to the builder before these steps, so the message and the field
        // added below still show in the created dialog.
        TextView messageView = (TextView) view.findViewById(ResourceIds.resLowO8);
        messageView.setText(getMessage());
        LinearLayout linearLayout = (LinearLayout) view.findViewById(ResourceIds.resLowN8);
        LayoutInflater inflater2 = (LayoutInflater) context.getSystemService( Context.LAYOUT_INFLATER_SERVICE );
        // The field is inflated on its own and added to the container, and input must point into
        // it before onClick can read text.
        View editTextPlaceHolder = inflater2.inflate(ResourceIdsA.inputFieldLayout, null);
        linearLayout.addView(editTextPlaceHolder);
        input = (EditText) editTextPlaceHolder.findViewById(ResourceIds.resL2);
        LoggableApplication.Companion.getTextHelper().styleTextView(input, true);

        return alert;
    }

    @Override
    public boolean isDismissible() {
        return super.isDismissible();
    }
}
