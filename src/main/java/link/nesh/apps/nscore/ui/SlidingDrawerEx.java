/*
 * Wraps SlidingDrawer's scroll, open and close listeners in its own interfaces and adds onScroll,
 * which reports the handle's left and top after each touch event while a drag is under way. The
 * scrolling flag is set and cleared only by the wrapped scroll listener. So onScroll fires only
 * after setOnDrawerScrollListener has been called, and only between its start and end callbacks.
 */
package link.nesh.apps.nscore.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SlidingDrawer;

// SlidingDrawer that also reports where its handle is while it is dragged.
public class SlidingDrawerEx extends SlidingDrawer {

	public interface OnDrawerScrollListener {
		void onScrollStarted();
		void onScroll(int scrollX, int scrollY);
		void onScrollEnded();
	}

	public interface OnDrawerOpenListener {
		void onDrawerOpened();
	}

	public interface OnDrawerCloseListener {
		void onDrawerClosed();
	}

	private OnDrawerScrollListener scrollListener;
	private boolean scrolling = false;

	public SlidingDrawerEx(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnDrawerScrollListener(final OnDrawerScrollListener listener) {
		scrollListener = listener;
		super.setOnDrawerScrollListener(new SlidingDrawer.OnDrawerScrollListener() {
			@Override
			public void onScrollStarted() {
				scrolling = true;
				listener.onScrollStarted();
			}

			@Override
			public void onScrollEnded() {
				scrolling = false;
				listener.onScrollEnded();
			}
		});
	}

	public void setOnDrawerOpenListener(final OnDrawerOpenListener listener) {
		super.setOnDrawerOpenListener(new SlidingDrawer.OnDrawerOpenListener() {
			@Override
			public void onDrawerOpened() {
				listener.onDrawerOpened();
			}
		});
	}

	public void setOnDrawerCloseListener(final OnDrawerCloseListener listener) {
		super.setOnDrawerCloseListener(new SlidingDrawer.OnDrawerCloseListener() {
			@Override
			public void onDrawerClosed() {
				listener.onDrawerClosed();
			}
		});
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean handled = super.onTouchEvent(event);
		// The check runs after super.onTouchEvent, so the reported position is where this event
		// has already moved the handle.
		if (scrolling && scrollListener != null) {
			scrollListener.onScroll(getHandle().getLeft(), getHandle().getTop());
		}
		return handled;
	}
}
