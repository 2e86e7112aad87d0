/*
 * Copies the chosen files into the status folder before the activity is built, so they are there
 * when it starts. Sleeps alternate with main-looper drains before any row is read. The window is
 * drawn only after that, so the picture shows whatever list has loaded by then.
 */
package appy.feez.statusdownloader;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import appy.feez.model.Appyfeez_ModelStatus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;

/**
 * The README's start command, not a test: puts the files of the folder named by -Dstatuses where
 * WhatsApp keeps statuses, starts the launcher, prints the rows it lists and writes a picture of
 * the screen to target/main-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        // listFiles gives null when the path is not a readable folder; the loop below then copies
        // nothing.
        File[] files = new File(System.getProperty("statuses", ".")).listFiles();
        AppTestBase.statusDir().mkdirs();
        for (File file : files == null ? new File[0] : files) {
            // Files.copy without REPLACE_EXISTING throws if a file of that name is already in the
            // status folder.
            Files.copy(file.toPath(), new File(AppTestBase.statusDir(), file.getName()).toPath());
        }
        Appyfeez_MainActivity activity = Robolectric.buildActivity(Appyfeez_MainActivity.class).setup().get();
        // About two seconds in 20 ms steps: sleeping lets other threads post back, and each idle()
        // runs what has reached the main looper.
        for (int i = 0; i < 100; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }

        RecyclerView recycler = activity.findViewById(R.id.recyclerStatus);
        if (recycler.getChildCount() == 0) {
            System.out.println("No rows: the screen shows its empty-list message.");
        } else {
            // A row's tap hands the whole list it shows to the details screen.
            recycler.getChildAt(0).performClick();
            Intent intent = shadowOf(activity).getNextStartedActivity();
            for (Appyfeez_ModelStatus model : (ArrayList<Appyfeez_ModelStatus>) intent.getSerializableExtra("model_status")) {
                // fileType 2 prints as video; any other value prints as photo.
                System.out.println(model.fileName + "\t" + (model.fileType == 2 ? "video" : "photo"));
            }
        }

        View screen = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // The path is relative to the working folder, which must already hold a target folder, or
        // opening the stream throws.
        try (FileOutputStream out = new FileOutputStream("target/main-screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
