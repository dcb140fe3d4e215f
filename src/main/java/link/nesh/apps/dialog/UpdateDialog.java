package link.nesh.apps.dialog;

import android.content.Context;

// The update offer: the error dialog's layout, message and button.
public class UpdateDialog extends ErrorDialog {

    public UpdateDialog(Context context) {
        super(context);
    }
}
