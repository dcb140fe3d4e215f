/*
 * Checks the back button. A first press only shows a toast, and a second press within two seconds
 * finishes the activity. A press while the player is buffering turns autoplay off and shows no
 * toast. Also checks activity.a with DEVELOPER_KEY_INVALID, which leaves no player, shows a toast
 * and still reloads the saved queue. With SERVICE_MISSING it shows a dialog, and cancelling that
 * dialog finishes the activity.
 */
package link.nesh.apps.channel.bc6pv3ba74djaaq;

import android.app.Dialog;

import com.google.android.a.a.b;
import com.google.android.a.a.d;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class LifecycleTest extends BcTestSupport {

    @Test
    public void backTwiceWithinTwoSecondsCloses() throws Exception {
        start();
        activity.onBackPressed();
        assertEquals(activity.getString(R.string.toast_msg_back_pressed), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());

        // 2100 ms of looper time runs past the two-second window. The next press therefore counts
        // as a first press again, and only the one after it finishes.
        idle(2100);
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backWhileBufferingTurnsAutoplayOff() throws Exception {
        start();
        player().buffer(true);
        activity.onBackPressed();
        assertFalse(player().isAutoPlay());
        assertFalse(activity.isFinishing());
        assertNull(ShadowToast.getLatestToast());
    }

    @Test
    public void playerInitFailureReportsAndStillReloadsQueue() throws Exception {
        start();
        // the player service was there at resume
        assertNull(ShadowDialog.getLatestDialog());

        d fragment = (d) activity.getFragmentManager().findFragmentByTag("MPIX9EC2");
        // A one-item saved queue. Finding one item in the queue afterwards shows it was reloaded
        // despite the failure.
        PrefStore.setPlayQueue("{\"m_sSelectedItem\":\"0\",\"m_lstMediaObject\":[{\"m_sVideoId\":\"v1\"}]}");
        activity.a(fragment, b.DEVELOPER_KEY_INVALID);
        assertNull(BcActivity.player);
        assertEquals(1, queue().getItemCount());
        assertEquals("The YouTube player is not available (DEVELOPER_KEY_INVALID).", ShadowToast.getTextOfLatestToast());

        activity.a(fragment, b.SERVICE_MISSING);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.cancel();
        // The finish is expected within 300 ms of looper time after the cancel.
        idle(300);
        assertTrue(activity.isFinishing());
    }
}
