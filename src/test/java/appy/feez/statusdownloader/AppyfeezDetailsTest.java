/*
 * Drives the status and saved details screens the way the launcher opens them. Each test builds
 * the launcher over fixture files, clicks a row and starts the details activity with the intent
 * that click produced. The checks cover the starting page, video playback as pages change, the
 * floating button's role in each mode, recreation and out-of-range positions.
 */
package appy.feez.statusdownloader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.VideoView;

import com.google.android.gms.ads.AdView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowVideoView;

import java.io.File;

public class AppyfeezDetailsTest extends AppTestBase {

    @Test
    public void tappedStatusOpensAtItsPageAndPlaysVideoOnlyWhileShown() throws Exception {
        // Row 1 is b.mp4, since the launcher lists a.jpg, b.mp4 and c.mp4 in name order.
        ActivityController<AppyfeezStatusDetails> controller = openStatusDetails(1);
        AppyfeezStatusDetails details = controller.get();
        assertEquals(1, pager(details).getCurrentItem());
        // The video on the page shown first must already be started.
        assertEquals(ShadowVideoView.START, videoState(details, 1));

        // Moving to c.mp4 must start its video and pause the one left behind.
        details.changeNextTabIfAvailable();
        idle();
        assertEquals(2, pager(details).getCurrentItem());
        assertEquals(ShadowVideoView.START, videoState(details, 2));
        assertEquals(ShadowVideoView.PAUSE, videoState(details, 1));
    }

    @Test
    public void downloadButtonSavesTheShownStatusOnce() throws Exception {
        AppyfeezStatusDetails details = openStatusDetails(0).get();
        // A status screen shows the download image on its button.
        assertEquals(R.drawable.download_big_select, fabImage(details));

        details.findViewById(R.id.fabDownloadStatus).performClick();
        waitForToast("Status saved");
        // Page 0 is a.jpg, so that is the file copied.
        assertTrue(new File(savedDir(), "a.jpg").exists());

        details.findViewById(R.id.fabDownloadStatus).performClick();
        // The second tap finds the file already in the saved folder.
        waitForToast("Already downloaded");
    }

    @Test
    public void tappedSavedFileOpensWithBannerAndSharesThePageShown() throws Exception {
        write(savedDir(), "a.jpg");
        write(savedDir(), "b.mp4");
        // The launcher is switched to saved files before the row is clicked, so this intent comes
        // from the saved list.
        AppyfeezSavedDetails details = openSavedDetails(0).get();
        assertEquals(0, pager(details).getCurrentItem());
        assertTrue(details.findViewById(R.id.adView) instanceof AdView);
        // In saved mode the same button shares instead of downloading.
        assertEquals(R.drawable.share_big_select, fabImage(details));

        details.changeNextTabIfAvailable();
        idle();
        // After one step the page shown is b.mp4, so the share must carry that file as video.
        details.findViewById(R.id.fabDownloadStatus).performClick();
        Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("video/*", send.getType());
        assertTrue(((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getPath().endsWith("/b.mp4"));
    }

    @Test
    public void recreationKeepsListPageAndMode() throws Exception {
        ActivityController<AppyfeezStatusDetails> status = openStatusDetails(0);
        status.get().changeNextTabIfAvailable();
        idle();
        // The three-page list and page 1 must survive the rebuild of the activity.
        status.recreate();
        idle();
        assertEquals(3, pager(status.get()).getAdapter().getCount());
        assertEquals(1, pager(status.get()).getCurrentItem());
        // The mode is kept too, so the button still shows the download image.
        assertEquals(R.drawable.download_big_select, fabImage(status.get()));

        write(savedDir(), "a.jpg");
        write(savedDir(), "b.mp4");
        // Opened at page 1 and then recreated; the page and the share image must remain.
        ActivityController<AppyfeezSavedDetails> saved = openSavedDetails(1);
        saved.recreate();
        idle();
        assertEquals(1, pager(saved.get()).getCurrentItem());
        assertEquals(R.drawable.share_big_select, fabImage(saved.get()));
    }

    @Test
    public void positionOutsideTheListClosesWithAToast() throws Exception {
        Intent intent = statusRowIntent(0);
        // Position 5 lies past the three statuses, so the screen toasts and finishes instead of
        // showing a page.
        intent.putExtra("position", 5);
        Activity status = Robolectric.buildActivity(AppyfeezStatusDetails.class, intent).setup().get();
        waitForToast("Something went wrong try again");
        assertTrue(status.isFinishing());
    }

    @Test
    public void pagingByCallStopsAtEitherEnd() throws Exception {
        AppyfeezStatusDetails details = openStatusDetails(0).get();
        // Already on the first page, so nothing moves.
        details.changePreviousTabIfAvailable();
        idle();
        assertEquals(0, pager(details).getCurrentItem());

        // Three steps from page 0 stop at the last page, 2.
        details.changeNextTabIfAvailable();
        details.changeNextTabIfAvailable();
        details.changeNextTabIfAvailable();
        idle();
        assertEquals(2, pager(details).getCurrentItem());
        details.changePreviousTabIfAvailable();
        idle();
        assertEquals(1, pager(details).getCurrentItem());
    }

    /**
     * The statuses a.jpg, b.mp4 and c.mp4, opened from the launcher's row at that position.
     */
    private static ActivityController<AppyfeezStatusDetails> openStatusDetails(int position) throws Exception {
        ActivityController<AppyfeezStatusDetails> controller =
                Robolectric.buildActivity(AppyfeezStatusDetails.class, statusRowIntent(position)).setup();
        idle();
        return controller;
    }

    private static Intent statusRowIntent(int position) throws Exception {
        // Written on every call; rewriting the same names only replaces their content.
        write(statusDir(), "a.jpg");
        write(statusDir(), "b.mp4");
        write(statusDir(), "c.mp4");
        // The launcher is built after the files exist, so its first load lists all three.
        return rowIntent(Robolectric.buildActivity(Appyfeez_MainActivity.class).setup().get(), position);
    }

    private static ActivityController<AppyfeezSavedDetails> openSavedDetails(int position) {
        Appyfeez_MainActivity main = Robolectric.buildActivity(Appyfeez_MainActivity.class).setup().get();
        // The click reloads the list at once, and idle lets the recycler lay out the new rows
        // before one is clicked.
        main.findViewById(R.id.btnSaved).performClick();
        idle();
        ActivityController<AppyfeezSavedDetails> controller =
                Robolectric.buildActivity(AppyfeezSavedDetails.class, rowIntent(main, position)).setup();
        idle();
        return controller;
    }

    /**
     * The intent that a tap on the launcher's row sends.
     */
    private static Intent rowIntent(Appyfeez_MainActivity main, int position) {
        ((RecyclerView) main.findViewById(R.id.recyclerStatus)).getChildAt(position).performClick();
        // The row click starts the details activity, and the shadow hands back that intent without
        // running it.
        return shadowOf(main).getNextStartedActivity();
    }

    private static ViewPager pager(Activity details) {
        return details.findViewById(R.id.pagerStatus);
    }

    private static int fabImage(Activity details) {
        // Identifies the button's drawable by the resource id it was created from.
        return shadowOf(((ImageView) details.findViewById(R.id.fabDownloadStatus)).getDrawable()).getCreatedFromResId();
    }

    private static int videoState(FragmentActivity details, int page) {
        // FragmentPagerAdapter tags each page's fragment as android:switcher:<pager
        // id>:<position>, so a page number leads to its fragment.
        VideoView video = (VideoView) details.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.pagerStatus + ":" + page)
                .getView().findViewById(R.id.videoStatus);
        return shadowOf(video).getCurrentVideoState();
    }
}
