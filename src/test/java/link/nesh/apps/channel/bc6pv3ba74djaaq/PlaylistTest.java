/*
 * Checks the chart list that startLoaded brings up: how rows show rank, marks, title, artist,
 * playtime and thumbnail; the header's artist filter; row taps; the row and header menus; the
 * header play button; and pull-to-refresh. META ranks the videos in rows 0, 1, 3 and 5 and leaves
 * the others unranked.
 */
package link.nesh.apps.channel.bc6pv3ba74djaaq;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

import link.nesh.apps.channel.multispinner.MultiSpinner;
import link.nesh.apps.media.MediaObject;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

public class PlaylistTest extends BcTestSupport {

    @Test
    public void rowsShowTheChart() throws Exception {
        startLoaded();

        View first = row(0);
        // Title and artist come from META's mt and ma. Playtime shows as m:ss, and row 8 shows
        // that an hour or more shows as h:mm:ss.
        assertEquals("1", text(first, R.id.playlists_list_item_rank_text));
        assertEquals(View.VISIBLE, first.findViewById(R.id.playlists_list_item_new_rank_image).getVisibility());
        assertEquals("Neon Rivers", text(first, R.id.playlists_list_item_song));
        assertEquals("Aurora Lane", text(first, R.id.playlists_list_item_artist));
        assertEquals("3:42", text(first, R.id.playlists_list_item_playtime));
        ImageView thumbnail = first.findViewById(R.id.playlists_list_item_image);
        // Only the start of the image URI is checked.
        assertTrue(ImageLoader.getInstance().getLoadingUriForView(thumbnail).startsWith("https://i.ytimg.com/vi/bc6Vid00001/default.jpg"));

        TextView raised = row(1).findViewById(R.id.playlists_list_item_rank_text);
        assertEquals(activity.getColor(R.color.playlists_item_rank_new_text), raised.getCurrentTextColor());
        assertEquals(View.GONE, row(1).findViewById(R.id.playlists_list_item_new_rank_image).getVisibility());

        // Video 3 has no META entry, so its rank is hidden and its title comes from the playlist
        // data.
        View unranked = row(2);
        assertEquals(View.GONE, unranked.findViewById(R.id.playlists_list_item_rank_text).getVisibility());
        assertEquals("Northbound - Glass Highway (Official Video)", text(unranked, R.id.playlists_list_item_song));
        assertEquals("1:02:30", text(row(8), R.id.playlists_list_item_playtime));
    }

    @Test
    public void artistFilterShowsChosenArtists() throws Exception {
        startLoaded();
        MultiSpinner filter = header().findViewById(R.id.multi_spinner);
        assertTrue(filter.isEnabled());

        // The choices come out sorted with no repeats, although META names Aurora Lane twice and
        // lists Mika Sol before Hana Yu. Every choice starts checked, so toggling 1 and 2 unchecks
        // Hana Yu and Mika Sol. That leaves Aurora Lane's two rows, Neon Rivers and Quiet
        // Satellites.
        ListView choices = toggle(filter, 1, 2);
        String[] labels = new String[choices.getCount()];
        for (int i = 0; i < labels.length; ++i) {
            labels[i] = (String) choices.getItemAtPosition(i);
        }
        assertEquals(Arrays.asList("Aurora Lane", "Hana Yu", "Mika Sol"), Arrays.asList(labels));
        waitFor(() -> rowCount() == 2);
        assertEquals("Quiet Satellites", text(row(1), R.id.playlists_list_item_song));
        assertEquals("Selected artists", filter.getText().toString());

        // none chosen shows every row again
        toggle(filter, 0);
        waitFor(() -> rowCount() == 10);
    }

    // opens the filter's dialog, toggles the given choices and closes it
    private static ListView toggle(MultiSpinner filter, int... positions) {
        // The list position doubles as the item id. Dismissing the dialog and then idling lets the
        // new filter apply.
        filter.performClick();
        idle(100);
        ListView choices = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        for (int position : positions) {
            choices.performItemClick(null, position, position);
        }
        ShadowDialog.getLatestDialog().dismiss();
        idle(0);
        return choices;
    }

    @Test
    public void tappingRowCuesItsVideo() throws Exception {
        startLoaded();
        // Row 2 holds video 3. Its view is reused further down as the convertView of another row.
        View recycled = row(2);
        recycled.performClick();
        idle(0);
        assertEquals("bc6Vid00003", player().getVideoId());

        // a row without a video, shown in a view that held another row, plays nothing
        row(0).performClick();
        int position = playlists().getHeaderViewsCount() + 4;
        ((MediaObject) playlists().getAdapter().getItem(position)).m_sVideoId = null;
        playlists().getAdapter().getView(position, recycled, playlists()).performClick();
        idle(0);
        assertEquals("bc6Vid00001", player().getVideoId());
    }

    @Test
    public void rowMenuQueuesAndShares() throws Exception {
        startLoaded();
        // Adding row 0 to the empty queue makes it current and cues it. Row 2 follows it, and
        // inserting row 1 after the current item gives 1, 2, 3.
        menu(row(0).findViewById(R.id.playlists_list_item_menu), R.id.music_list_popup_menu_add_to_queue);
        menu(row(2).findViewById(R.id.playlists_list_item_menu), R.id.music_list_popup_menu_add_to_queue);
        menu(row(1).findViewById(R.id.playlists_list_item_menu), R.id.music_list_popup_menu_insert_to_queue);
        assertEquals(Arrays.asList("bc6Vid00001", "bc6Vid00002", "bc6Vid00003"), queuedIds());
        assertEquals("bc6Vid00001", player().getVideoId());

        menu(row(3).findViewById(R.id.playlists_list_item_menu), R.id.music_list_popup_menu_share);
        Intent share = started();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("https://www.youtube.com/watch?v=bc6Vid00004", share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void headerMenuAndPlayButton() throws Exception {
        startLoaded();
        View button = header().findViewById(R.id.playlists_list_header_button);
        menu(button, R.id.playlists_header_popup_menu_add_to_queue);
        // Adding queues the 10 rows with video 1 current at 0. Inserting then puts another 10
        // right after it, so index 1 is video 1 again and index 11 is the first list's video 2.
        menu(button, R.id.playlists_header_popup_menu_insert_to_queue);
        assertEquals(20, queuedIds().size());
        assertEquals("bc6Vid00001", queuedIds().get(1));
        assertEquals("bc6Vid00002", queuedIds().get(11));

        menu(button, R.id.playlists_header_popup_menu_share);
        assertEquals("https://www.youtube.com/playlist?list=" + PLAYLIST, started().getStringExtra(Intent.EXTRA_TEXT));
        menu(button, R.id.playlists_header_popup_menu_more);
        // The more item opens the market page of META's primary app, com.example.apps.
        assertEquals("market://details?id=com.example.apps", started().getDataString());

        menu(button, R.id.playlists_header_popup_menu_clear_queue);
        assertEquals(0, queuedIds().size());
        assertEquals(AppConfig.videoId, player().getVideoId());

        // With the queue emptied, the play button queues the 10 rows and plays the first.
        header().findViewById(R.id.playlists_list_header_play_button).performClick();
        idle(0);
        assertEquals(10, queuedIds().size());
        assertEquals(0, queue().getSelectedIndex());
        assertEquals("bc6Vid00001", player().getVideoId());
    }

    @Test
    public void pullToRefreshReloadsAndReattachesPlayer() throws Exception {
        startLoaded();
        // The new config changes one title and has no primary app. Nulling the player shows
        // whether the refresh attaches a new one.
        remoteConfig(AppConfig.homePlaylistKey, PLAYLIST, AppConfig.homeMetaKey, META.replace("Neon Rivers", "Neon Rivers (Live)"));
        BcActivity.player = null;

        View swipe = activity.findViewById(R.id.swype_layout);
        // A 290 px drag down from near the top of the refresh layout, within 100 ms of event time.
        swipe.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 10, 0));
        swipe.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_MOVE, 100, 300, 0));
        swipe.dispatchTouchEvent(MotionEvent.obtain(0, 100, MotionEvent.ACTION_UP, 100, 300, 0));
        // The player is attached again during the gesture, before any idling.
        assertNotNull(BcActivity.player);
        // with nothing queued, the re-attached player gets the chart's first video
        assertEquals("bc6Vid00001", player().getVideoId());
        waitFor(() -> text(row(0), R.id.playlists_list_item_song).equals("Neon Rivers (Live)"));
    }
}
