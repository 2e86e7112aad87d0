/*
 * An AlertDialog that shows the message passed to its constructor; no title or buttons are set
 * here.
 */
package appy.feez.custom;

import android.app.AlertDialog;
import android.content.Context;

/**
 * Progress dialog shown while a copy or delete runs.
 */
public class Appyfeez_SpotsDialog extends AlertDialog {

    public Appyfeez_SpotsDialog(Context context, String message) {
        super(context);
        setMessage(message);
    }
}
