/*
 * Shared setup for the Robolectric tests. Fixture files are written into the same status and saved
 * folders the app reads, and helpers drive the main looper until asynchronous results appear.
 */
package appy.feez.statusdownloader;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.os.Looper;
import android.support.v4.content.FileProvider;

import appy.feez.utility.Utility;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Map;

/**
 * Writes files where the app reads them and waits for the app's background copies and deletes.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    /**
     * FileProvider keeps the roots it has read in a static cache, which outlives a test, while the
     * emulated storage is new in each test.
     */
    @Before
    public void forgetFileProviderRoots() throws Exception {
        // The field is private, so reflection opens it before the static map is read and cleared.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    static File statusDir() {
        // The same path the launcher scans for statuses.
        return new File(Environment.getExternalStorageDirectory(), "WhatsApp/Media/.Statuses");
    }

    static File savedDir() {
        return Utility.getSavedDir();
    }

    static File write(File dir, String name) throws IOException {
        dir.mkdirs();
        File file = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Each file's content includes its name, so copies can be compared by content and
            // differ between files.
            out.write(("content of " + name).getBytes());
        }
        return file;
    }

    /**
     * Runs what the main looper has due, layout passes included.
     */
    static void idle() {
        // Advances the looper clock by 100 ms and runs the posted work that falls due in that
        // time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /**
     * Idles the main looper until the given toast shows, as the app's AsyncTasks end on threads of
     * their own.
     */
    static void waitForToast(String text) throws InterruptedException {
        // Runs up to 500 rounds of a 10 ms sleep plus idle, which is about five seconds before
        // giving up.
        for (int i = 0; i < 500 && !text.equals(ShadowToast.getTextOfLatestToast()); i++) {
            Thread.sleep(10);
            idle();
        }
        // Fails with the last toast text if the wanted one never showed.
        assertEquals(text, ShadowToast.getTextOfLatestToast());
    }
}
