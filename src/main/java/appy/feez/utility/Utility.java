/*
 * Static helpers shared by the screens. getFileType classifies names by extension, and that result
 * drives both the list filtering and the share MIME type. The saved folder is recomputed from
 * external storage on every call, so the copy, delete and existence checks all agree on it. Files
 * there keep the status file's name. Sharing goes through getShareIntent, which wraps the file in
 * a FileProvider content URI.
 */
package appy.feez.utility;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.util.TypedValue;
import android.widget.Toast;

import appy.feez.model.Appyfeez_ModelStatus;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Shared helpers: the saved directory, sharing, toasts and theme backgrounds.
 */
public class Utility {
    private static final String WHATSAPP_PACKAGE = "com.whatsapp";

    /**
     * Static and public, so one count lives for the whole process and any screen may change it.
     */
    public static int interstialAdsCounter = 0;

    public static int getClickableBG(Context context) {
        return getThemeResource(context, android.R.attr.selectableItemBackground);
    }

    /**
     * The borderless ripple needs API 21, so older devices get the bordered background instead.
     */
    public static int getClickableBGBorderLessIfGreaterThen21(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            return getThemeResource(context, android.R.attr.selectableItemBackgroundBorderless);
        }
        return getClickableBG(context);
    }

    private static int getThemeResource(Context context, int attr) {
        TypedValue outValue = new TypedValue();
        // resolveRefs is true, so a reference attribute is followed to the drawable resource it
        // names.
        context.getTheme().resolveAttribute(attr, outValue, true);
        return outValue.resourceId;
    }

    public static void showToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * 2 for a video, 1 for an image, 0 for anything else, by the name's extension.
     */
    public static int getFileType(String fileName) {
        // The name is lower-cased first, so a.MP4 and a.mp4 both give 2.
        String name = fileName.toLowerCase();
        if (name.endsWith(".mp4") || name.endsWith(".3gp") || name.endsWith(".mkv")) {
            return 2;
        }
        if (name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png") || name.endsWith(".gif")) {
            return 1;
        }
        return 0;
    }

    /**
     * The app's own folder under external storage, named after the app.
     */
    public static File getSavedDir() {
        // Rebuilt on each call from the current external storage root rather than cached.
        return new File(Environment.getExternalStorageDirectory(), "StatusDownloader");
    }

    /**
     * Matches by name only: a status and a saved file with the same name count as saved.
     */
    public static boolean isFileExistInSavedDire(String fileName) {
        return new File(getSavedDir(), fileName).exists();
    }

    /**
     * Copies the file into the saved directory under its own name. True only when the whole file
     * was copied.
     */
    public static boolean copyFileInSavedDir(String filePath) {
        File source = new File(filePath);
        File savedDir = getSavedDir();
        // Creates the folder on the first save. A folder that still cannot be written makes the
        // output open fail, and the catch below handles that.
        savedDir.mkdirs();
        // Uses the same name as the source, so saving again overwrites the earlier copy.
        File target = new File(savedDir, source.getName());
        // Both streams close whether the copy ends or fails. The input opens first, so a missing
        // source fails before any target file is created.
        try (InputStream in = new FileInputStream(source); OutputStream out = new FileOutputStream(target)) {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        } catch (IOException e) {
            e.printStackTrace();
            // Removes a partly written copy so that a failed save does not count as saved.
            target.delete();
            return false;
        }
        // Even with no exception, a copy shorter than the source reports failure.
        return target.length() == source.length();
    }

    /**
     * Deletes the saved file with the name of the given path. False when nothing was deleted.
     */
    public static boolean deleteFileInSavedDir(String filePath) {
        // Only the last part of the path is used, so a status path deletes the saved file of the
        // same name.
        return new File(getSavedDir(), new File(filePath).getName()).delete();
    }

    public static void shareVideoAndImage(Context context, String filePath) {
        context.startActivity(Intent.createChooser(getShareIntent(context, filePath), "Share via"));
    }

    public static void shareFileOnWhatsApp(Context context, Appyfeez_ModelStatus model) {
        Intent intent = getShareIntent(context, model.filePath);
        // Limits the send to WhatsApp. When no such activity exists, startActivity throws and a
        // toast is shown instead.
        intent.setPackage(WHATSAPP_PACKAGE);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            showToast(context, "WhatsApp is not installed");
        }
    }

    public static void openWhatsApp(Activity activity) {
        // Null when the package is not installed or has no launcher activity.
        Intent intent = activity.getPackageManager().getLaunchIntentForPackage(WHATSAPP_PACKAGE);
        if (intent == null) {
            showToast(activity, "WhatsApp is not installed");
        } else {
            activity.startActivity(intent);
        }
    }

    /**
     * ACTION_SEND of the file through the app's FileProvider, so that the receiving app may read
     * it on Android 7 and later.
     */
    private static Intent getShareIntent(Context context, String filePath) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType(getFileType(filePath) == 2 ? "video/*" : "image/*");
        intent.putExtra(Intent.EXTRA_STREAM,
                FileProvider.getUriForFile(context, context.getPackageName() + ".provider", new File(filePath)));
        // Grants the receiving app read access to this one URI.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        return intent;
    }
}
