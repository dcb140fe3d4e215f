/*
 * Base for custom dialogs whose layout a subclass builds and whose title, message and button views
 * it finds by id. The content view is built once, when first needed, so setters can run before the
 * dialog is shown and onCreate later installs that same view. onCreate removes the window title,
 * makes the window background transparent with a 0.3 dim behind it, and gives any button that
 * still has no listener a handler that only dismisses. Each wired button calls its listener with
 * which 0 and then always dismisses the dialog.
 */
package link.nesh.apps.nscore.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

public abstract class BaseDialog extends Dialog {

    /**
     * Cached by getContentView; every setter edits this same instance.
     */
    private View contentView = null;
    /**
     * onCreate checks these for null to decide whether to install dismissListener.
     */
    protected DialogInterface.OnClickListener positiveListener, negativeListener;

    /**
     * Default handler onCreate gives a button the caller never set up; it only closes the dialog.
     */
    private DialogInterface.OnClickListener dismissListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            dismiss();
        }
    };

    public BaseDialog(Context context) {
        super(context);
    }

    /**
     * Does nothing if the layout has no view with the message id.
     */
    public void setMessage(int msgId) {
        TextView msgView = (TextView) getContentView().findViewById(getMessageViewId());
        if (msgView != null) {
            msgView.setText(msgId);
        }
    }

    /**
     * Stores the listener, then labels the button and makes its click call the listener before
     * dismissing; if the layout has no positive button, only the listener is kept.
     */
    public void setPositiveButton(int resId, DialogInterface.OnClickListener listener) {
        positiveListener = listener;

        Button posButton = (Button) getContentView().findViewById(getPositiveButtonId());
        if (posButton != null) {
            posButton.setText(resId);
            posButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (positiveListener != null) {
                        positiveListener.onClick(BaseDialog.this, 0);
                    }
                    dismiss();
                }
            });
        }
    }

    /**
     * Same wiring as the labelled overload but leaves the button text as the layout has it;
     * onCreate uses this overload to install the dismiss default.
     */
    public void setPositiveButton(DialogInterface.OnClickListener listener) {
        positiveListener = listener;

        Button posButton = (Button) getContentView().findViewById(getPositiveButtonId());
        if (posButton != null) {
            posButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (positiveListener != null) {
                        positiveListener.onClick(BaseDialog.this, 0);
                    }
                    dismiss();
                }
            });
        }
    }

    public void setMessage(String msg) {
        TextView msgView = (TextView) getContentView().findViewById(getMessageViewId());

        if (msgView != null) {
            msgView.setText(msg);
        }
    }

    public void setMessageVisibility(int visibility) {
        TextView msgView = (TextView) getContentView().findViewById(getMessageViewId());
        if (msgView != null) {
            msgView.setVisibility(visibility);
        }
    }

    /**
     * The negative listener also receives which 0, the same value the positive button passes, so a
     * shared listener can't tell the two apart by that argument.
     */
    public void setNegativeButton(DialogInterface.OnClickListener listener) {
        negativeListener = listener;

        Button negButton = (Button) getContentView().findViewById(getNegativeButtonId());
        if (negButton != null) {
            negButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (negativeListener != null) {
                        negativeListener.onClick(BaseDialog.this, 0);
                    }
                    dismiss();
                }
            });
        }
    }

    @Override
    public void setTitle(int resId) {
        TextView titleView = (TextView) getContentView().findViewById(getTitleViewId());
        if (titleView != null) {
            titleView.setText(resId);
        }
    }

    /**
     * getContentView calls this only while no view is cached.
     */
    public abstract View createContentView();

    protected abstract int getMessageViewId();

    protected abstract int getPositiveButtonId();

    protected abstract int getTitleViewId();

    /**
     * Returns 0 by default; a subclass whose layout has a negative button overrides this with that
     * button's id.
     */
    protected int getNegativeButtonId() {
        return 0;
    }

    /**
     * Builds on first call so setters used before show() and onCreate share one view; a null
     * result is not cached and is retried on the next call.
     */
    protected View getContentView() {
        if (contentView == null) {
            contentView = createContentView();
        }
        return contentView;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must come before setContentView below, since Android rejects window features requested
        // after content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        WindowManager.LayoutParams windowParams = getWindow().getAttributes();
        // 0.3 leaves what is behind lightly dimmed; FLAG_DIM_BEHIND above is needed for dimAmount
        // to have any effect.
        windowParams.dimAmount = 0.3f;
        getWindow().setAttributes(windowParams);

        setContentView(getContentView());

        // A button with no caller listener still closes the dialog when clicked; a setter called
        // after this point replaces the default.
        if (positiveListener == null) {
            setPositiveButton(dismissListener);
        }

        if (negativeListener == null) {
            setNegativeButton(dismissListener);
        }
    }
}
