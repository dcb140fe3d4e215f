/*
 * Calls PlaylistAdapter and PlayqueueAdapter directly, without touches. It checks the artist
 * filter, how the selected index follows removes and moves, where inserted items land, that next
 * and previous stop at the ends, and the 250-item cap on the queue. load writes a saved queue to
 * PrefStore and has the adapter read it back, so each case starts from known contents.
 */
package link.nesh.apps.channel.bc6pv3ba74djaaq;

import com.google.gson.Gson;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import link.nesh.apps.channel.list.PlaylistAdapter;
import link.nesh.apps.media.MediaInfo;
import link.nesh.apps.media.MediaObject;
import link.nesh.apps.media.MediaObjectArray;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

public class ListRulesTest extends BcTestSupport {

    /**
     * Only the video id is set: items("q", 3) gives q0, q1 and q2.
     */
    private static List<MediaObject> items(String prefix, int count) {
        List<MediaObject> items = new ArrayList<>();
        for (int i = 0; i < count; ++i) {
            MediaObject item = new MediaObject();
            item.m_sVideoId = prefix + i;
            items.add(item);
        }
        return items;
    }

    // the queue as a saved one is loaded: count items q0, q1..., the current one at selected
    private void load(int count, int selected) {
        MediaObjectArray saved = new MediaObjectArray();
        saved.m_lstMediaObject = items("q", count);
        saved.m_sSelectedItem = Integer.toString(selected);
        // Uses the same PrefStore-and-loadPlayqueue path that restores a saved queue.
        PrefStore.setPlayQueue(new Gson().toJson(saved));
        queue().loadPlayqueue();
    }

    @Test
    public void filterKeepsRowsOfTheNamedArtistsIgnoringCase() throws Exception {
        start();
        PlaylistAdapter adapter = new PlaylistAdapter(activity);
        List<MediaObject> rows = items("p", 3);
        rows.get(0).m_sMediaArtist = "Aurora Lane";
        rows.get(1).m_sMediaArtist = "HANA YU";
        adapter.setItems(rows);
        // a further page joins the rows once, filtered or not
        adapter.appendItems(items("a", 1));
        assertEquals(4, adapter.getAllItems().size());

        // Artist names are joined and ended by |, and matching ignores case, so "hana yu" keeps
        // the row whose artist is "HANA YU". Android's Filter works off the main thread, hence
        // waitFor.
        adapter.getFilter().filter("aurora lane|hana yu|");
        waitFor(() -> adapter.getCount() == 2);
        adapter.getFilter().filter("mika sol|");
        waitFor(() -> adapter.getCount() == 0);
        // A null filter brings back all four rows, including the appended one.
        adapter.getFilter().filter(null);
        waitFor(() -> adapter.getCount() == 4);
        adapter.appendItems(items("b", 1));
        assertEquals(5, adapter.getAllItems().size());
    }

    @Test
    public void removeKeepsTheCurrentItemCurrent() throws Exception {
        start();
        // Starts as q0..q4 with q2 current at index 2. Removing index 0 moves q2 to 1. Removing
        // index 3 (q4, after it) leaves 1. Removing q2 itself leaves q1, q3 with index 1, now q3.
        // Removing q3 moves to 0 (q1), and removing the last item gives -1.
        load(5, 2);
        queue().removeFromQueue(0);
        assertEquals(1, queue().getSelectedIndex());
        queue().removeFromQueue(3);
        assertEquals(1, queue().getSelectedIndex());
        queue().removeFromQueue(1);
        assertEquals(Arrays.asList("q1", "q3"), queuedIds());
        assertEquals(1, queue().getSelectedIndex());
        queue().removeFromQueue(1);
        assertEquals(0, queue().getSelectedIndex());
        queue().removeFromQueue(0);
        assertEquals(-1, queue().getSelectedIndex());
    }

    @Test
    public void moveKeepsTheCurrentItemCurrent() throws Exception {
        start();
        // Starts as q0..q4 with q2 at index 2. move(2,4) carries q2 to the end, so 4. move(0,4)
        // puts q0 after it, shifting q2 to 3. move(4,1) pulls q0 to the front half, so q2 is 4
        // again. move(0,2) moves q1 within the part before q2, so 4 stays.
        load(5, 2);
        queue().onItemMoved(2, 4);
        assertEquals(4, queue().getSelectedIndex());
        queue().onItemMoved(0, 4);
        assertEquals(3, queue().getSelectedIndex());
        queue().onItemMoved(4, 1);
        assertEquals(4, queue().getSelectedIndex());
        queue().onItemMoved(0, 2);
        assertEquals(4, queue().getSelectedIndex());
    }

    @Test
    public void insertGoesAfterCurrentAndStepsStopAtTheEnds() throws Exception {
        start();
        // Queue q0, q1, q2 with q1 current. addItemNext puts n0 right after q1. addItems then also
        // inserts right after q1, ahead of n0, giving q0 q1 a0 a1 n0 q2. The current index stays
        // 1.
        load(3, 1);
        queue().addItemNext(items("n", 1).get(0));
        queue().addItems(items("a", 2));
        assertEquals(Arrays.asList("q0", "q1", "a0", "a1", "n0", "q2"), queuedIds());
        assertEquals(1, queue().getSelectedIndex());

        // At the last item playNext returns false and keeps the index; at the first item
        // playPrevious does the same.
        load(3, 2);
        assertFalse(queue().playNext());
        assertEquals(2, queue().getSelectedIndex());
        load(3, 0);
        assertFalse(queue().playPrevious());
        assertEquals(0, queue().getSelectedIndex());

        // into an empty queue, the inserted item is the current one
        load(0, -1);
        MediaObject first = items("f", 1).get(0);
        first.m_playInfo = new MediaInfo("1", "mp4", "video", "https://example.com/f0.mp4");
        queue().addItemNext(first);
        assertEquals(0, queue().getSelectedIndex());
        assertEquals("f0", player().getVideoId());
        // saving the queue leaves the queued item whole
        assertNotNull(first.m_playInfo);
        // The saved JSON has no m_playInfo, even though the item still holds it.
        assertFalse(PrefStore.getPlayQueue().contains("m_playInfo"));
    }

    @Test
    public void queueNeverPassesTwoHundredFifty() throws Exception {
        start();
        String full = activity.getString(R.string.toast_msg_playlist_maxnumber_exceeded);
        // 245 queued leaves room for 5 of the 10. The queue stops at 250 and shows the
        // max-exceeded toast. Single adds after that change nothing.
        load(245, 0);
        queue().addItemsAndPlay(items("a", 10), false);
        assertEquals(250, queue().getItemCount());
        assertEquals(full, ShadowToast.getTextOfLatestToast());
        queue().addItem(items("b", 1).get(0));
        queue().addItemNext(items("c", 1).get(0));
        assertEquals(250, queue().getItemCount());

        load(245, 0);
        // d0..d4 fit and are inserted after the current q0, so d4 lands at index 5.
        queue().addItems(items("d", 10));
        assertEquals(250, queue().getItemCount());
        assertEquals("d4", queuedIds().get(5));
        assertEquals(full, ShadowToast.getTextOfLatestToast());

        // more than fit into an empty queue: the first ones, and the first plays
        load(0, -1);
        queue().addItems(items("e", 300));
        assertEquals(250, queue().getItemCount());
        assertEquals("e0", player().getVideoId());
    }
}
