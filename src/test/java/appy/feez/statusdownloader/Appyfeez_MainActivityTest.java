/*
 * Exercises the launcher against real files in the emulated storage: which statuses are listed,
 * switching to the saved folder, saving, sharing, delete mode and the help screen. Rows are
 * reached through the recycler's laid-out children, and their buttons are clicked directly. Copies
 * and deletes finish asynchronously, so results are checked only after waitForToast sees the
 * expected message. Started activities are read back from shadows instead of being run.
 */
package appy.feez.statusdownloader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import appy.feez.adapter.Appyfeez_CheckAdapter;
import appy.feez.adapter.Appyfeez_SaveAdapter;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

public class Appyfeez_MainActivityTest extends AppTestBase {

    @Test
    public void listsUnsavedStatusesWithBadges() throws Exception {
        ActivityController<Appyfeez_MainActivity> controller = Robolectric.buildActivity(Appyfeez_MainActivity.class).setup();
        Appyfeez_MainActivity activity = controller.get();
        // No status folder exists yet, so the first load is empty.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.txtEmpty).getVisibility());

        write(statusDir(), "b.mp4");
        write(statusDir(), "a.jpg");
        // .nomedia has no media extension and is never listed.
        write(statusDir(), ".nomedia");
        write(statusDir(), "saved.png");
        // saved.png is already in the saved folder, so it is left out of the statuses.
        write(savedDir(), "saved.png");
        // Pausing and resuming makes onResume load the list again from disk.
        controller.pause().resume();
        idle();

        RecyclerView recycler = activity.findViewById(R.id.recyclerStatus);
        assertTrue(recycler.getAdapter() instanceof Appyfeez_CheckAdapter);
        // Only a.jpg and b.mp4 remain of the four files written.
        assertEquals(2, recycler.getChildCount());
        assertEquals(View.GONE, activity.findViewById(R.id.txtEmpty).getVisibility());
        // Rows follow name order, not write order: a.jpg comes first with the photo badge, then
        // b.mp4 with the video badge.
        assertEquals(R.drawable.photo, badge(recycler.getChildAt(0)));
        assertEquals(R.drawable.video, badge(recycler.getChildAt(1)));
    }

    @Test
    public void savingTheLastStatusCopiesItAndShowsTheEmptyMessage() throws Exception {
        File status = write(statusDir(), "a.jpg");
        Appyfeez_MainActivity activity = Robolectric.buildActivity(Appyfeez_MainActivity.class).setup().get();
        RecyclerView recycler = activity.findViewById(R.id.recyclerStatus);

        recycler.getChildAt(0).findViewById(R.id.imgDownloadShare).performClick();
        // The copy runs in the background, and the toast marks that it has finished.
        waitForToast("Status saved");

        // Equal content shows that the whole file was copied.
        assertEquals(Files.readString(status.toPath()), Files.readString(new File(savedDir(), "a.jpg").toPath()));
        assertEquals(0, recycler.getAdapter().getItemCount());
        // With no rows left, the empty message is shown again.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.txtEmpty).getVisibility());
    }

    @Test
    public void failedSaveOrDeleteKeepsTheRow() throws Exception {
        File status = write(statusDir(), "a.jpg");
        Appyfeez_MainActivity activity = Robolectric.buildActivity(Appyfeez_MainActivity.class).setup().get();
        RecyclerView recycler = activity.findViewById(R.id.recyclerStatus);
        // Deleting the status after the list is built makes the copy's input open fail.
        status.delete();
        recycler.getChildAt(0).findViewById(R.id.imgDownloadShare).performClick();
        waitForToast("Failed to save");
        assertEquals(1, recycler.getAdapter().getItemCount());
        // The failed open happens before the target is created, so nothing is left in the saved
        // folder.
        assertFalse(new File(savedDir(), "a.jpg").exists());

        // A fresh launcher on the saved folder, which holds a.jpg and b.mp4.
        recycler = openSavedList();
        ((Appyfeez_MainActivity) recycler.getContext()).findViewById(R.id.btnDeleteMode).performClick();
        idle();
        // Removing the file first makes the delete return false.
        new File(savedDir(), "a.jpg").delete();
        recycler.getChildAt(0).findViewById(R.id.imgDeleteSavedStatus).performClick();
        waitForToast("Failed to delete");
        // A failed delete leaves both rows in place.
        assertEquals(2, recycler.getAdapter().getItemCount());
    }

    @Test
    public void savedControlListsTheSavedFolderAndBack() throws Exception {
        RecyclerView recycler = openSavedList();
        assertTrue(recycler.getAdapter() instanceof Appyfeez_SaveAdapter);
        // Rows start outside delete mode, so the WhatsApp share is shown and the delete button is
        // hidden.
        assertEquals(2, recycler.getChildCount());
        View row = recycler.getChildAt(0);
        assertEquals(View.VISIBLE, row.findViewById(R.id.imgShareSavedWhatsApp).getVisibility());
        assertEquals(View.GONE, row.findViewById(R.id.imgDeleteSavedStatus).getVisibility());

        Appyfeez_MainActivity activity = (Appyfeez_MainActivity) recycler.getContext();
        activity.findViewById(R.id.btnSaved).performClick();
        // Switching back replaces the adapter at once. No statuses were written, so the empty
        // message shows.
        assertTrue(recycler.getAdapter() instanceof Appyfeez_CheckAdapter);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.txtEmpty).getVisibility());
    }

    @Test
    public void shareButtonSendsTheSavedFileThroughAChooser() throws Exception {
        RecyclerView recycler = openSavedList();
        // Row 1 is b.mp4, so the share is typed as video.
        recycler.getChildAt(1).findViewById(R.id.imgDownloadShare).performClick();

        Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("video/*", send.getType());
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("appy.feez.statusdownloader.provider", uri.getAuthority());
        // The URI names the app's provider and ends in the saved folder's path.
        assertTrue(uri.getPath().endsWith("/StatusDownloader/b.mp4"));
    }

    @Test
    public void whatsAppButtonSendsToWhatsAppOrSaysItIsMissing() throws Exception {
        RecyclerView recycler = openSavedList();
        View whatsApp = recycler.getChildAt(0).findViewById(R.id.imgShareSavedWhatsApp);
        whatsApp.performClick();
        Intent send = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // Row 0 is a.jpg, sent straight to the WhatsApp package as an image.
        assertEquals("com.whatsapp", send.getPackage());
        assertEquals("image/*", send.getType());

        // With activity checks on, a start that nothing can handle throws, as it does when
        // WhatsApp is missing.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        whatsApp.performClick();
        waitForToast("WhatsApp is not installed");
    }

    @Test
    public void deleteModeShowsDeleteButtonsThatRemoveSavedFiles() throws Exception {
        RecyclerView recycler = openSavedList();
        Appyfeez_MainActivity activity = (Appyfeez_MainActivity) recycler.getContext();
        // Turns delete mode on for the current saved adapter.
        activity.findViewById(R.id.btnDeleteMode).performClick();
        idle();

        View row = recycler.getChildAt(0);
        assertEquals(View.VISIBLE, row.findViewById(R.id.imgDeleteSavedStatus).getVisibility());
        row.findViewById(R.id.imgDownloadShare).performClick();
        // In delete mode the share button starts nothing.
        assertNull(shadowOf(activity).getNextStartedActivity());

        row.findViewById(R.id.imgDeleteSavedStatus).performClick();
        waitForToast("Status deleted");
        assertFalse(new File(savedDir(), "a.jpg").exists());
        // One row is left, so the empty message stays hidden.
        assertEquals(1, recycler.getAdapter().getItemCount());
        assertEquals(View.GONE, activity.findViewById(R.id.txtEmpty).getVisibility());

        idle();
        // Clears the first toast so the wait below sees only the second delete's toast.
        ShadowToast.reset();
        recycler.getChildAt(0).findViewById(R.id.imgDeleteSavedStatus).performClick();
        waitForToast("Status deleted");
        // Deleting the last saved file brings back the empty message.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.txtEmpty).getVisibility());
    }

    @Test
    public void howToUseOpensWhatsAppOrSaysItIsMissing() throws Exception {
        Appyfeez_MainActivity main = Robolectric.buildActivity(Appyfeez_MainActivity.class).setup().get();
        main.findViewById(R.id.btnHowToUse).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        // The how-to-use control starts the help screen by its class.
        assertEquals(Appyfeez_Howtouse.class.getName(), intent.getComponent().getClassName());

        Appyfeez_Howtouse howToUse = Robolectric.buildActivity(Appyfeez_Howtouse.class, intent).setup().get();
        howToUse.findViewById(R.id.open).performClick();
        // No launcher entry for WhatsApp exists yet.
        waitForToast("WhatsApp is not installed");

        ComponentName whatsApp = new ComponentName("com.whatsapp", "com.whatsapp.Main");
        shadowOf(howToUse.getPackageManager()).addActivityIfNotPresent(whatsApp);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        // Registering a launcher activity for the package lets getLaunchIntentForPackage find it.
        shadowOf(howToUse.getPackageManager()).addIntentFilterForActivity(whatsApp, launcher);
        howToUse.findViewById(R.id.open).performClick();
        assertEquals(whatsApp, shadowOf(howToUse).getNextStartedActivity().getComponent());

        howToUse.findViewById(R.id.back).performClick();
        // The back control finishes the help screen.
        assertTrue(howToUse.isFinishing());
    }

    /**
     * The launcher switched to the saved folder, which holds a.jpg and b.mp4.
     */
    private static RecyclerView openSavedList() throws Exception {
        // The files exist before the launcher is built, and the list shown is the one the click
        // builds.
        write(savedDir(), "a.jpg");
        write(savedDir(), "b.mp4");
        Appyfeez_MainActivity activity = Robolectric.buildActivity(Appyfeez_MainActivity.class).setup().get();
        activity.findViewById(R.id.btnSaved).performClick();
        idle();
        return activity.findViewById(R.id.recyclerStatus);
    }

    private static int badge(View row) {
        // Identifies the badge's drawable by the resource id it was created from.
        return shadowOf(((ImageView) row.findViewById(R.id.txtVideoImage)).getDrawable()).getCreatedFromResId();
    }
}
