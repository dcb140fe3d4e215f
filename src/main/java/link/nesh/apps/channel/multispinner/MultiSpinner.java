/*
 * A TextView that, when clicked, lists its SpinnerItems in a multi-choice AlertDialog. Each tick
 * flips that item's selected flag at once. Only when the dialog is dismissed is the label
 * refreshed and the listener handed the whole list. The list given to setItems is kept, not
 * copied, and its items are changed in place, so the caller's list shows every tick. setResources
 * and setDialogTitle supply the string ids for the label and the dialog title.
 */
package link.nesh.apps.channel.multispinner;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

// A label that opens a multi-choice dialog of its items and reports the choice when it closes.
public class MultiSpinner extends TextView
        implements DialogInterface.OnMultiChoiceClickListener, DialogInterface.OnDismissListener {

    public interface OnSelectionChangedListener {
        void onSelectionChanged(List<SpinnerItem> items);
    }

    private List<SpinnerItem> items = new ArrayList<>();
    private OnSelectionChangedListener listener;
    private int allTextId, selectTextId, dialogTitleId;

    public MultiSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    // label when every item (or none) is chosen, and label when a part is chosen
    public void setResources(int allTextId, int selectTextId) {
        this.allTextId = allTextId;
        this.selectTextId = selectTextId;
        updateLabel();
    }

    public void setDialogTitle(int dialogTitleId) {
        this.dialogTitleId = dialogTitleId;
    }

    // selected: the index of the one item chosen at first, or -1 for all
    public void setItems(List<SpinnerItem> items, int selected, OnSelectionChangedListener listener) {
        this.items = items;
        this.listener = listener;
        for (int i = 0; i < items.size(); ++i) {
            // Example: selected 2 with five items leaves only the third ticked; -1 ticks all five.
            items.get(i).setSelected(selected < 0 || i == selected);
        }
        updateLabel();
    }

    @Override
    public boolean performClick() {
        super.performClick();

        String[] labels = new String[items.size()];
        boolean[] checked = new boolean[items.size()];
        for (int i = 0; i < labels.length; ++i) {
            labels[i] = items.get(i).getLabel();
            checked[i] = items.get(i).isSelected();
        }

        // Cancelling by back or an outside touch also dismisses the dialog. The ticks were already
        // applied in onClick, so the listener still runs and receives them.
        new AlertDialog.Builder(getContext())
                .setTitle(dialogTitleId)
                .setMultiChoiceItems(labels, checked, this)
                .setPositiveButton(android.R.string.ok, null)
                .setOnDismissListener(this)
                .show();
        return true;
    }

    @Override
    public void onClick(DialogInterface dialog, int which, boolean isChecked) {
        // which indexes items directly, because the dialog's labels were built from items in the
        // same order.
        items.get(which).setSelected(isChecked);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        updateLabel();
        if (listener != null) {
            listener.onSelectionChanged(items);
        }
    }

    private void updateLabel() {
        int count = 0;
        for (SpinnerItem item : items) {
            if (item.isSelected()) {
                ++count;
            }
        }
        // Example: with 3 of 5 selected, the count lies strictly between 0 and 5, so selectTextId
        // is shown; 0 or 5 selected shows allTextId.
        setText(count > 0 && count < items.size() ? selectTextId : allTextId);
    }
}
