// Stand-in for the support library's ItemTouchHelper: the framework's internal copy does the work,
// and Callback hands its calls on to the support library's forms that take the support RecyclerView.
package android.support.v7.widget.helper;

import android.graphics.Canvas;
import android.support.v7.widget.RecyclerView;

public class ItemTouchHelper extends com.android.internal.widget.helper.ItemTouchHelper {

    public ItemTouchHelper(Callback callback) {
        super(callback);
    }

    public abstract static class Callback extends com.android.internal.widget.helper.ItemTouchHelper.Callback {

        public abstract int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder);

        public abstract boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target);

        public abstract void onSwiped(RecyclerView.ViewHolder viewHolder, int direction);

        // The framework copy's own clearView and onChildDraw keep the row's elevation under a
        // framework tag key, which View.setTag refuses: these two only move the row.
        public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            viewHolder.itemView.setTranslationX(0f);
            viewHolder.itemView.setTranslationY(0f);
        }

        public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder,
                                float dX, float dY, int actionState, boolean isCurrentlyActive) {
            viewHolder.itemView.setTranslationX(dX);
            viewHolder.itemView.setTranslationY(dY);
        }

        public void onMoved(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, int fromPos,
                            RecyclerView.ViewHolder target, int toPos, int x, int y) {
            super.onMoved(recyclerView, viewHolder, fromPos, target, toPos, x, y);
        }

        public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
            super.onSelectedChanged(viewHolder, actionState);
        }

        /**
         * The library's Callback has no such final bridges. Each one here casts the framework's
         * types to the support subclasses, so a RecyclerView or ViewHolder that is not the support
         * subclass fails with ClassCastException.
         */
        @Override
        public final int getMovementFlags(com.android.internal.widget.RecyclerView recyclerView,
                                          com.android.internal.widget.RecyclerView.ViewHolder viewHolder) {
            return getMovementFlags((RecyclerView) recyclerView, (RecyclerView.ViewHolder) viewHolder);
        }

        @Override
        public final boolean onMove(com.android.internal.widget.RecyclerView recyclerView,
                                    com.android.internal.widget.RecyclerView.ViewHolder source,
                                    com.android.internal.widget.RecyclerView.ViewHolder target) {
            return onMove((RecyclerView) recyclerView, (RecyclerView.ViewHolder) source, (RecyclerView.ViewHolder) target);
        }

        @Override
        public final void onSwiped(com.android.internal.widget.RecyclerView.ViewHolder viewHolder, int direction) {
            onSwiped((RecyclerView.ViewHolder) viewHolder, direction);
        }

        @Override
        public final void clearView(com.android.internal.widget.RecyclerView recyclerView,
                                    com.android.internal.widget.RecyclerView.ViewHolder viewHolder) {
            clearView((RecyclerView) recyclerView, (RecyclerView.ViewHolder) viewHolder);
        }

        @Override
        public final void onChildDraw(Canvas c, com.android.internal.widget.RecyclerView recyclerView,
                                      com.android.internal.widget.RecyclerView.ViewHolder viewHolder,
                                      float dX, float dY, int actionState, boolean isCurrentlyActive) {
            onChildDraw(c, (RecyclerView) recyclerView, (RecyclerView.ViewHolder) viewHolder, dX, dY, actionState, isCurrentlyActive);
        }

        @Override
        public final void onMoved(com.android.internal.widget.RecyclerView recyclerView,
                                  com.android.internal.widget.RecyclerView.ViewHolder viewHolder, int fromPos,
                                  com.android.internal.widget.RecyclerView.ViewHolder target, int toPos, int x, int y) {
            onMoved((RecyclerView) recyclerView, (RecyclerView.ViewHolder) viewHolder, fromPos, (RecyclerView.ViewHolder) target, toPos, x, y);
        }

        @Override
        public final void onSelectedChanged(com.android.internal.widget.RecyclerView.ViewHolder viewHolder, int actionState) {
            onSelectedChanged((RecyclerView.ViewHolder) viewHolder, actionState);
        }
    }
}
