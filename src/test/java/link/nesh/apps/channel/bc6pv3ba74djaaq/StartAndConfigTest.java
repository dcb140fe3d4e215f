/*
 * Drives the activity under Robolectric from start-up through its remote-config handling, with
 * helpers from BcTestSupport and the Remote Config stub, which reads key/values from a file. Each
 * test seeds PrefStore or remote values, starts the activity, and checks the header, chart rows,
 * play queue, stored settings or the dialog that start-up brings. Update and maintenance dialogs
 * finish the activity from their button, and a failed fetch is retried on a timer with a growing
 * delay.
 */
package link.nesh.apps.channel.bc6pv3ba74djaaq;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;

import link.nesh.apps.dialog.ErrorDialog;
import link.nesh.apps.dialog.UpdateDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class StartAndConfigTest extends BcTestSupport {

    @Test
    public void startShowsScreenAndReloadsSavedQueue() throws Exception {
        // The saved queue is JSON whose selected item is a string index, so "1" selects the second
        // entry and the player gets vidB.
        PrefStore.setPlayQueue("{\"m_sSelectedItem\":\"1\",\"m_lstMediaObject\":["
                + "{\"m_sVideoId\":\"vidA\",\"m_sVideoTitle\":\"A\"},{\"m_sVideoId\":\"vidB\",\"m_sVideoTitle\":\"B\"}]}");
        start();

        assertEquals("Music Chart", text(header(), R.id.playlists_list_header_textview));
        assertEquals(View.VISIBLE, header().findViewById(R.id.playlists_list_header_new_image).getVisibility());
        assertFalse(header().findViewById(R.id.multi_spinner).isEnabled());
        assertNotNull(header().findViewById(R.id.playlists_list_header_play_button));
        assertNotNull(activity.findViewById(R.id.mediaplayer_playqueue_sliding_drawer));
        assertNotNull(activity.findViewById(R.id.adView));
        assertNotNull(BcActivity.player);
        assertEquals(2, queue().getItemCount());
        assertEquals(1, queue().getSelectedIndex());
        assertEquals("vidB", player().getVideoId());
        header().findViewById(R.id.playlists_list_header_button).performClick();
        assertFalse(ShadowPopupMenu.getLatestPopupMenu().getMenu().findItem(R.id.playlists_header_popup_menu_more).isEnabled());

        // the "new" tip shows on the first three starts only
        start();
        start();
        assertEquals(View.VISIBLE, header().findViewById(R.id.playlists_list_header_new_image).getVisibility());
        start();
        assertEquals(View.GONE, header().findViewById(R.id.playlists_list_header_new_image).getVisibility());
    }

    @Test
    public void remoteConfigFillsChartAndStoresSettings() throws Exception {
        // T0 and a tip count of 7 are stored first so the test can see the chart meta replace the
        // timestamp with T1 and reset the count to 0.
        PrefStore.setChartTimestamp("T0");
        PrefStore.setNewTipCount(7);
        // PLAYLIST, META and APP are test constants: the primary app supplies the package that
        // becomes the current app, and the secondary app has only a url.
        remoteConfig(AppConfig.homePlaylistKey, PLAYLIST, AppConfig.homeMetaKey, META,
                AppConfig.primaryAppKey, APP,
                AppConfig.secondaryAppKey, "{\"url\":\"https://example.com/\"}");
        start();
        // The chart loads asynchronously, so the test waits until all ten rows are bound.
        waitFor(() -> rowCount() == 10);

        assertEquals(PLAYLIST, PrefStore.getPlaylistId());
        assertEquals("T1", PrefStore.getChartTimestamp());
        assertEquals(0, PrefStore.getNewTipCount());
        assertEquals("com.example.apps", PrefStore.getCurrentApp().pkg);
        // With matching meta each row shows its rank, and the song and artist come as separate
        // fields.
        assertEquals("1", text(row(0), R.id.playlists_list_item_rank_text));
        assertEquals("Neon Rivers", text(row(0), R.id.playlists_list_item_song));
        assertEquals("Aurora Lane", text(row(0), R.id.playlists_list_item_artist));
    }

    @Test
    public void chartMetaOfAnotherAppIsIgnored() throws Exception {
        // Swapping the app id in the meta points it at another app, so rows keep the raw video
        // title, hide the rank, and no chart timestamp is stored.
        remoteConfig(AppConfig.homePlaylistKey, PLAYLIST, AppConfig.homeMetaKey, META.replace(AppConfig.appId, "other"));
        start();
        waitFor(() -> rowCount() == 10);

        assertEquals("Aurora Lane - Neon Rivers (Official Video)", text(row(0), R.id.playlists_list_item_song));
        assertEquals(View.GONE, row(0).findViewById(R.id.playlists_list_item_rank_text).getVisibility());
        assertNull(PrefStore.getChartTimestamp());
    }

    @Test
    public void failedFetchRetriesWithGrowingDelayAndReloadsNewPlaylist() throws Exception {
        // No remote values are given before start, so even with a stored id the list is still
        // empty after the fetch and 300 ms.
        PrefStore.setPlaylistId("PLold");
        start();
        settle();
        idle(300);
        settle();
        assertEquals(0, rowCount());

        // the first retry, a second later, fails too; the next comes four seconds after it
        idle(1000);
        settle();
        // The values appear only after the first retry has failed, so only the next retry, 4 s
        // later, can read them: 3.5 s is not enough, while 3.5 + 0.6 s passes it.
        remoteConfig(AppConfig.homePlaylistKey, PLAYLIST);
        idle(3500);
        settle();
        assertEquals(0, rowCount());

        idle(600);
        waitFor(() -> rowCount() == 10);
        // The fetched id replaces PLold in the store.
        assertEquals(PLAYLIST, PrefStore.getPlaylistId());
    }

    @Test
    public void forcedUpdateOpensStoreAndCloses() throws Exception {
        // With flag "M" the update is forced: the dialog can't be cancelled, and its button opens
        // the market listing of this package and finishes the activity.
        Dialog dialog = startWithDialog(AppConfig.versionKey, "9", AppConfig.versionFlagKey, "M");
        assertTrue(dialog instanceof ErrorDialog);
        assertFalse(shadowOf(dialog).isCancelable());
        assertEquals(activity.getString(R.string.dialog_new_update_msg), text(dialog.getWindow().getDecorView(), R.id.dialog_message));
        dialog.findViewById(R.id.dialog_positive_button).performClick();

        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals("market://details?id=" + activity.getPackageName(), store.getDataString());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void optionalUpdateIsOfferedOncePerVersion() throws Exception {
        // With flag "O" an UpdateDialog is offered, and dismissing it stores 9 as the offered
        // version.
        Dialog dialog = startWithDialog(AppConfig.versionKey, "9", AppConfig.versionFlagKey, "O");
        assertTrue(dialog instanceof UpdateDialog);
        assertEquals("Update", text(dialog.getWindow().getDecorView(), R.id.dialog_positive_button));
        dialog.dismiss();
        idle(0);
        assertEquals("9", PrefStore.getOfferedVersion());

        // A later start with the same version offers nothing new, so the latest dialog is still
        // the dismissed one and the activity keeps running.
        start();
        settle();
        idle(500);
        settle();
        assertSame(dialog, ShadowDialog.getLatestDialog());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void maintenanceModeShowsDialogAndCloses() throws Exception {
        // A true system check shows the unavailable message and stores no playlist, though the
        // remote values carry one.
        Dialog dialog = startWithDialog(AppConfig.systemCheckKey, "true", AppConfig.homePlaylistKey, PLAYLIST);
        assertEquals(activity.getString(R.string.dialog_system_unavailable_msg), text(dialog.getWindow().getDecorView(), R.id.dialog_message));
        assertNull(PrefStore.getPlaylistId());
        dialog.findViewById(R.id.dialog_positive_button).performClick();
        assertTrue(activity.isFinishing());
    }

    // starts with these remote-config values and waits for the dialog they bring
    private Dialog startWithDialog(String... keyValues) throws Exception {
        remoteConfig(keyValues);
        start();
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        return ShadowDialog.getLatestDialog();
    }
}
