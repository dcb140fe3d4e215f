/*
 * Connects RecyclerView drag and swipe gestures to an ItemListener: a long press starts a vertical
 * drag, and a horizontal swipe either way dismisses a row. During a drag, each move is reported to
 * the listener, and reported again once the helper completes it. A swipe is reported as a
 * dismissal by adapter position. View holders that implement StateListener are told when a gesture
 * picks them up and when it ends.
 */
package link.nesh.apps.channel.list;

import android.graphics.Canvas;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;

import link.nesh.apps.nscore.ui.list.ItemListener;
import link.nesh.apps.nscore.ui.list.StateListener;

public class SwipeCallback extends ItemTouchHelper.Callback {

    private final ItemListener listener;

    public SwipeCallback(ItemListener listener) {
        this.listener = listener;
    }

    /**
     * Views are recycled, so the swipe fade is undone here or the row would stay partly
     * transparent; the whole adapter is then refreshed so every row is rebound.
     */
    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);
        viewHolder.itemView.setAlpha(1.0f);
        recyclerView.getAdapter().notifyDataSetChanged();

        if (viewHolder instanceof StateListener) {
            ((StateListener) viewHolder).onItemClear();
        }
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN, ItemTouchHelper.START | ItemTouchHelper.END);
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return true;
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return true;
    }

    @Override
    public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
        // A swipe draws the row itself: for a row 400 pixels wide swiped 100 pixels either way,
        // alpha is 1 - 100/400 = 0.75, and it reaches 0 at full width. Drags use the default
        // drawing.
        if (actionState == ItemTouchHelper.ACTION_STATE_SWIPE) {
            // Fade the item out as it is swiped away.
            final float alpha = 1.0f - Math.abs(dX) / (float) viewHolder.itemView.getWidth();
            viewHolder.itemView.setAlpha(alpha);
            viewHolder.itemView.setTranslationX(dX);
        } else {
            super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
        }
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
        // Rows of different view types cannot swap; returning false keeps the dragged row from
        // moving over such a target.
        if (source.getItemViewType() != target.getItemViewType()) {
            return false;
        }

        if (listener != null) {
            listener.onItemMove(source.getAdapterPosition(), target.getAdapterPosition());
        }

        return true;
    }

    @Override
    public void onMoved(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, int fromPos, RecyclerView.ViewHolder target, int toPos, int x, int y) {
        super.onMoved(recyclerView, viewHolder, fromPos, target, toPos, x, y);

        if (listener != null) {
            listener.onItemMoved(fromPos, toPos);
        }
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        // Only the start of a drag or swipe is reported; the end reaches the holder through
        // clearView.
        if (actionState != ItemTouchHelper.ACTION_STATE_IDLE) {
            if (viewHolder instanceof StateListener) {
                ((StateListener) viewHolder).onItemSelected();
            }
        }

        super.onSelectedChanged(viewHolder, actionState);
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        // Only the adapter position is passed on; removing the row from the data is left to the
        // listener.
        if (listener != null) {
            listener.onItemDismiss(viewHolder.getAdapterPosition());
        }
    }

}
