/*
 * Gives BaseDialog the dialog_base layout and the ids of its title, message and positive-button
 * views. setMessageText and setOnConfirmListener pass straight through to BaseDialog's setMessage
 * and setPositiveButton. The one-argument constructor makes a cancelable dialog.
 */
package link.nesh.apps.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import link.nesh.apps.channel.bc6pv3ba74djaaq.R;
import link.nesh.apps.nscore.ui.dialog.BaseDialog;

public class ErrorDialog extends BaseDialog {

    public ErrorDialog(Context context) {
        this(context, true);
    }

    public ErrorDialog(Context context, boolean cancelable) {
        super(context);
        setCancelable(cancelable);
    }

    public void setMessageText(String message) {
        setMessage(message);
    }

    public void setOnConfirmListener(DialogInterface.OnClickListener listener) {
        setPositiveButton(listener);
    }

    @Override
    public View createContentView() {
        return View.inflate(getContext(), R.layout.dialog_base, null);
    }

    @Override
    protected int getMessageViewId() {
        return R.id.dialog_message;
    }

    @Override
    protected int getPositiveButtonId() {
        return R.id.dialog_positive_button;
    }

    @Override
    protected int getTitleViewId() {
        return R.id.dialog_title;
    }
}
