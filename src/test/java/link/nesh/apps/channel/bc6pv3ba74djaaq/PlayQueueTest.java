/*
 * Drives the play queue drawer through its views and the player. A saved queue of five items, the
 * second with no video id, is put in PrefStore before start. The drawer is opened so its rows get
 * bound. Tests click rows, use row menus, drag and swipe rows, stop and restart the activity, and
 * send player events. Each case checks the queue order through queuedIds, the selected index, the
 * video the player holds and what is saved in PrefStore.
 */
package link.nesh.apps.channel.bc6pv3ba74djaaq;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SlidingDrawer;

import org.junit.Test;

import java.util.Arrays;

import link.nesh.apps.channel.list.PlayqueueAdapter.PlayqueueViewHolder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class PlayQueueTest extends BcTestSupport {

    /**
     * The first item's 222 seconds show as 3:42. The second item has no video id, so queuedIds
     * lists it as null.
     */
    private static final String SAVED = "{\"m_sSelectedItem\":\"0\",\"m_lstMediaObject\":["
            + "{\"m_sVideoId\":\"v1\",\"m_sMediaTitle\":\"One\",\"m_sMediaArtist\":\"A1\",\"m_nVideoPlaytime\":222},"
            + "{\"m_sMediaTitle\":\"No video\"},{\"m_sVideoId\":\"v3\"},{\"m_sVideoId\":\"v4\"},{\"m_sVideoId\":\"v5\"}]}";

    private PlayqueueViewHolder holder(int position) {
        // RecyclerView gives null for a position with no bound view, so rows must be laid out
        // first.
        return (PlayqueueViewHolder) queueView().findViewHolderForAdapterPosition(position);
    }

    private BcActivity startWithQueue() throws Exception {
        PrefStore.setPlayQueue(SAVED);
        start();
        SlidingDrawer drawer = activity.findViewById(R.id.mediaplayer_playqueue_sliding_drawer);
        // Opening the drawer and idling lays out the rows that holder needs.
        drawer.open();
        idle(300);
        return activity;
    }

    @Test
    public void drawerRowsShowQueueAndCurrentItem() throws Exception {
        startWithQueue();
        View handle = activity.findViewById(R.id.mediaplayer_playqueue_handle_base);
        // The handle spans the full width while the drawer is open, and is back to WRAP_CONTENT
        // once it closes.
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, handle.getLayoutParams().width);

        assertEquals("One", holder(0).title.getText().toString());
        assertEquals("A1", holder(0).subtitle.getText().toString());
        assertEquals("3:42", holder(0).playtime.getText().toString());
        assertEquals(View.VISIBLE, holder(0).playIcon.getVisibility());
        // Only the current row shows the play icon.
        assertEquals(View.GONE, holder(2).playIcon.getVisibility());

        holder(2).rootView.performClick();
        assertEquals(2, queue().getSelectedIndex());
        assertEquals("v3", player().getVideoId());

        ((SlidingDrawer) activity.findViewById(R.id.mediaplayer_playqueue_sliding_drawer)).close();
        assertEquals(ViewGroup.LayoutParams.WRAP_CONTENT, handle.getLayoutParams().width);
    }

    @Test
    public void rowMenuRemovesSharesAndClears() throws Exception {
        startWithQueue();
        // v4 at index 3 is made current. Removing index 0 then leaves null, v3, v4, v5 with v4 at
        // 2, and the saved queue already records 2.
        holder(3).rootView.performClick();
        idle(100);
        menu(holder(0).menuButton, R.id.playqueue_popup_menu_remove_from_queue);
        assertEquals(Arrays.asList(null, "v3", "v4", "v5"), queuedIds());
        assertEquals(2, queue().getSelectedIndex());
        assertTrue(PrefStore.getPlayQueue().contains("\"m_sSelectedItem\":\"2\""));

        idle(100);
        // Row 1 is now v3, so the share text is its watch link.
        menu(holder(1).menuButton, R.id.playqueue_popup_menu_share);
        assertEquals("https://www.youtube.com/watch?v=v3", started().getStringExtra(Intent.EXTRA_TEXT));

        // Clearing saves an empty string, not null, and gives the player AppConfig.videoId.
        menu(holder(1).menuButton, R.id.playqueue_popup_menu_clear_queue);
        assertEquals(0, queuedIds().size());
        assertEquals("", PrefStore.getPlayQueue());
        assertEquals(AppConfig.videoId, player().getVideoId());
    }

    @Test
    public void longPressDragReordersAndKeepsCurrent() throws Exception {
        startWithQueue();
        View first = holder(0).itemView;
        // A long press held 1000 ms on the middle of the first row, then ten moves of a quarter
        // row each, 2.5 rows down in all. v1 ends after v3, and the selection, which was v1 at 0,
        // follows it to 2.
        int x = first.getWidth() / 2, y = first.getHeight() / 2, step = first.getHeight();
        queueView().dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        idle(1000);
        for (int i = 1; i <= 10; ++i) {
            queueView().dispatchTouchEvent(MotionEvent.obtain(0, 1000 + i * 50, MotionEvent.ACTION_MOVE, x, y + i * step / 4, 0));
            idle(50);
        }
        queueView().dispatchTouchEvent(MotionEvent.obtain(0, 2000, MotionEvent.ACTION_UP, x, y + 10 * step / 4, 0));
        idle(1000);

        assertEquals(Arrays.asList(null, "v3", "v1", "v4", "v5"), queuedIds());
        assertEquals(2, queue().getSelectedIndex());

        holder(1).rootView.performClick();
        assertEquals(1, queue().getSelectedIndex());
        assertEquals("v3", player().getVideoId());

        // a row swiped sideways leaves the queue
        idle(100);
        // The swipe starts a quarter of the way across row 0 and moves right by 10/7 of half the
        // row width, about 0.71 of the width. The null item is dropped, and current v3 moves from
        // 1 to 0.
        long t = SystemClock.uptimeMillis();
        queueView().dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x / 2, y, 0));
        for (int i = 1; i <= 10; ++i) {
            queueView().dispatchTouchEvent(MotionEvent.obtain(t, t + i * 50, MotionEvent.ACTION_MOVE, x / 2 + i * x / 7, y, 0));
            idle(50);
        }
        queueView().dispatchTouchEvent(MotionEvent.obtain(t, t + 550, MotionEvent.ACTION_UP, x / 2 + 10 * x / 7, y, 0));
        idle(1000);
        assertEquals(Arrays.asList("v3", "v1", "v4", "v5"), queuedIds());
        assertEquals(0, queue().getSelectedIndex());
    }

    @Test
    public void queueIsSavedOnStopAndRestoredAtStart() throws Exception {
        startWithQueue();
        holder(3).rootView.performClick();
        // Pausing and stopping saves the queue, with v4 at index 3 as current.
        controller.pause().stop();
        assertTrue(PrefStore.getPlayQueue().contains("\"m_sSelectedItem\":\"3\""));

        // Emptying the static list makes the restart rebuild the queue from PrefStore alone.
        queueItems().clear();
        start();
        assertEquals(Arrays.asList("v1", null, "v3", "v4", "v5"), queuedIds());
        assertEquals(3, queue().getSelectedIndex());
        assertEquals("v4", player().getVideoId());
    }

    @Test
    public void playerEventsMoveThroughQueueAndToggleAds() throws Exception {
        startWithQueue();
        // From index 0, next lands on 2 (v3) and previous then on 1. End moves to 2. NOT_PLAYABLE
        // leaves it at 2, while INTERNAL_ERROR moves on to 3 and v4.
        player().next();
        assertEquals(2, queue().getSelectedIndex());
        assertEquals("v3", player().getVideoId());
        player().previous();
        assertEquals(1, queue().getSelectedIndex());

        player().end();
        assertEquals(2, queue().getSelectedIndex());
        player().fail(com.google.android.a.a.c.a_2.NOT_PLAYABLE);
        assertEquals(2, queue().getSelectedIndex());
        player().fail(com.google.android.a.a.c.a_2.INTERNAL_ERROR);
        assertEquals(3, queue().getSelectedIndex());
        assertEquals("v4", player().getVideoId());

        View ads = activity.findViewById(R.id.ad_container);
        // The ad container is expected to be GONE right after player().a(), and VISIBLE again once
        // pause() has had a second of looper time.
        player().a();
        assertEquals(View.GONE, ads.getVisibility());
        player().pause();
        idle(1000);
        assertEquals(View.VISIBLE, ads.getVisibility());
    }
}
