/*
 * Lists Appyfeez_ModelSaved items as RecyclerView rows, with a main button that either shares a
 * file or copies it in the background, a delete button, and a tap that opens a details screen.
 * onBindViewHolder sets icons from fileType, status and isDownloaded, and shows the delete button
 * only while deleteMode is on. copyTask and deleteTask run Utility file operations in AsyncTasks
 * behind non-cancelable dialogs, then drop the item from the shared list and rebind all rows on
 * success. The optional Listener hears when a task leaves the list empty.
 */
package appy.feez.adapter;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import appy.feez.custom.Appyfeez_SpotsDialog;
import appy.feez.model.Appyfeez_ModelSaved;
import appy.feez.statusdownloader.AppyfeezSavedDetails;
import appy.feez.statusdownloader.R;
import appy.feez.utility.CircularImageView;
import appy.feez.utility.Utility;

import com.bumptech.glide.Glide;

import java.io.File;
import java.util.ArrayList;

public class Appyfeez_SaveAdapter extends RecyclerView.Adapter<Appyfeez_SaveAdapter.ViewHolder> {

    /**
     * Drives Glide, the dialogs, the toasts and the activity launch.
     */
    private Context context;
    /**
     * Shared with the caller by reference; the tasks remove items from it directly, and
     * getItemCount reports its current size.
     */
    private ArrayList<Appyfeez_ModelSaved> list;
    private LayoutInflater inflater;
    private String modelStatus_filePath;
    /**
     * Set once in the constructor: 6 means share mode, any other value means save mode, and the
     * value travels to the details screen.
     */
    private int status;
    /**
     * The latest copyTask writes its dialog here; a delayed DismissDialogRunnable closes whatever
     * dialog this field holds when it runs.
     */
    private AlertDialog dialog;
    /**
     * Controls delete-button visibility at bind time and blocks both share actions while it is
     * true.
     */
    private boolean deleteMode = false;
    private Appyfeez_ModelSaved modelStatus_ad;
    private ImageView imgDownloadShare_ad;

    public Appyfeez_SaveAdapter(Context context, ArrayList<Appyfeez_ModelSaved> list, int status) {
        this.context = context;
        this.list = list;
        this.status = status;
    }

    /**
     * The row is inflated against the parent without attaching it, since RecyclerView attaches
     * rows itself.
     */
    @Override
    public ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {

        return new ViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.suntech_status_list_item_saved, parent, false));
    }

    /**
     * Each bind resets icons, visibility and listeners, because recycled holders keep those from
     * the row they held before.
     */
    @SuppressLint("WrongConstant")
    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {

        // The listeners below close over this item, so taps act on it until the holder is bound
        // again.
        final Appyfeez_ModelSaved modelStatus = list.get(position);

        // A fileType of 2 shows the video badge; every other value shows the photo badge.
        if (modelStatus.fileType == 2) {
            holder.txtVideoImage.setImageResource(R.drawable.video);
        } else {
            holder.txtVideoImage.setImageResource(R.drawable.photo);
        }

        // Loads the local file through a file Uri; starting a new Glide request on the view
        // replaces the earlier one.
        Glide.with(context).load(Uri.fromFile(new File(modelStatus.filePath))).into(holder.imgStatus);

        // In status 6 the main button shows the share icon and the second share button is visible;
        // otherwise the second button is GONE.
        if (status == 6) {
            holder.imgDownloadShare.setImageResource(R.drawable.share_select);
            holder.imgShareSavedWhatsApp.setVisibility(View.VISIBLE);
        } else {
            holder.imgShareSavedWhatsApp.setVisibility(View.GONE);
            // In save mode the main button shows download_big_select for an item marked downloaded
            // and delete_select for one that is not.
            if (modelStatus.isDownloaded) {
                holder.imgDownloadShare.setImageResource(R.drawable.download_big_select);
            } else {
                holder.imgDownloadShare.setImageResource(R.drawable.delete_select);
            }
        }

        // This visibility must be set on every bind in both branches, or a recycled row could keep
        // the delete button from its previous state.
        if (isDeleteMode()) {
            holder.imgDeleteSavedStatus.setVisibility(View.VISIBLE);

        } else {
            holder.imgDeleteSavedStatus.setVisibility(View.GONE);
        }

        holder.imgDownloadShare.setBackgroundResource(Utility.getClickableBGBorderLessIfGreaterThen21(context));
        // Records the item and button in adapter fields, then either shares the file (status 6,
        // not in delete mode) or starts copyTask.
        holder.imgDownloadShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                modelStatus_filePath = modelStatus.filePath;
                imgDownloadShare_ad = holder.imgDownloadShare;
                modelStatus_ad = modelStatus;

                if (status == 6) {
                    if (!isDeleteMode()) {
                        Utility.shareVideoAndImage(context, modelStatus.filePath);
                    }
                } else {
                    copyTask(modelStatus, holder.imgDownloadShare);
                }
            }
        });

        holder.imgDeleteSavedStatus.setBackgroundResource(Utility.getClickableBGBorderLessIfGreaterThen21(context));
        // The delete button can only be tapped while it is visible, which happens in delete mode.
        holder.imgDeleteSavedStatus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                deleteTask(modelStatus);
            }
        });

        holder.imgShareSavedWhatsApp.setBackgroundResource(Utility.getClickableBGBorderLessIfGreaterThen21(context));
        holder.imgShareSavedWhatsApp.setOnClickListener(new View.OnClickListener() {
            // Passes the whole model to Utility and is ignored in delete mode.
            @Override
            public void onClick(View view) {
                if (!isDeleteMode()) {
                    Utility.shareFileOnWhatsApp(context, modelStatus);
                }
            }
        });

        holder.main.setBackgroundResource(Utility.getClickableBG(context));
        // Starts AppyfeezSavedDetails with the full list under "model_saved", plus the position
        // and status; the ArrayList goes in as a Serializable, so its items must be serializable.
        holder.main.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, AppyfeezSavedDetails.class);
                intent.putExtra("model_saved", list);
                intent.putExtra("position", position);
                intent.putExtra("status", status);
                context.startActivity(intent);
            }
        });
    }

    /**
     * Saves the flag and rebinds every row, which shows or hides the delete buttons on rows
     * already on screen.
     */
    public void setDeleteMode(boolean deleteMode) {
        this.deleteMode = deleteMode;
        notifyDataSetChanged();

    }

    public boolean isDeleteMode() {
        return deleteMode;
    }

    /**
     * Follows the list's live size, which shrinks when a task removes an item.
     */
    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Returns silently when Utility reports that fileName already exists in the saved directory,
     * so an item already saved is not copied again. Otherwise it copies filePath there off the
     * main thread.
     */
    @SuppressLint("StaticFieldLeak")
    private void copyTask(final Appyfeez_ModelSaved modelStatus, final ImageView imgDownloadShare) {
        Log.d("myFilName", modelStatus.toString());
        if (!Utility.isFileExistInSavedDire(modelStatus.fileName)) {
            new AsyncTask<Void, Void, Boolean>() {
                @Override
                protected void onPreExecute() {
                    super.onPreExecute();
                    // Kept in the adapter field so that DismissDialogRunnable can reach it after
                    // the delay.
                    dialog = new Appyfeez_SpotsDialog(context, "Downloading");
                    dialog.setCancelable(false);
                    dialog.show();

                }

                @Override
                protected Boolean doInBackground(Void... voids) {
                    // The copy runs on the worker thread; its Boolean result is handed to
                    // onPostExecute on the main thread.
                    return Utility.copyFileInSavedDir(modelStatus.filePath);
                }

                @Override
                protected void onPostExecute(Boolean aBoolean) {
                    super.onPostExecute(aBoolean);
                    // The dialog is closed one second after the copy finishes. The Handler is made
                    // on the main thread here and so runs the runnable there.
                    new Handler().postDelayed(new DismissDialogRunnable(), 1000);

                    if (aBoolean) {
                        Utility.showToast(context, "Status saved");
                        imgDownloadShare.setImageResource(R.drawable.download_big_select);
                        modelStatus.isDownloaded = true;
                        // The item is removed by equals, and a full rebind follows because every
                        // later position moves up by one.
                        list.remove(modelStatus);
                        notifyDataSetChanged();

                    } else {
                        Utility.showToast(context, "Failed to save");
                    }
                    // Checked whether the copy succeeded or failed; emptying a one-item list by a
                    // successful save triggers the callback.
                    if (list.isEmpty() && listener != null) {
                        listener.onListClearListener();
                    }
                }

                // Guards on isShowing so that a dialog already closed is left alone.
                class DismissDialogRunnable implements Runnable {
                    @Override
                    public void run() {
                        if (dialog.isShowing()) {
                            dialog.dismiss();
                        }
                    }
                }
            }.execute();
        }
    }


    /**
     * Deletes the item's saved file off the main thread, with no existence check, and dismisses
     * its dialog as soon as the result arrives.
     */
    private void deleteTask(final Appyfeez_ModelSaved modelStatus) {
        new AsyncTask<Void, Void, Boolean>() {
            // A task-local dialog that hides the adapter field, so a concurrent copyTask cannot
            // swap the dialog this task closes.
            private AlertDialog dialog;

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                dialog = new Appyfeez_SpotsDialog(context, "Downloading");
                dialog.setCancelable(false);
                dialog.show();

            }

            @Override
            protected Boolean doInBackground(Void... voids) {
                // Utility performs the delete, and its Boolean picks the success or failure path.
                return Utility.deleteFileInSavedDir(modelStatus.filePath);
            }

            @Override
            protected void onPostExecute(Boolean aBoolean) {
                super.onPostExecute(aBoolean);

                // Closed immediately rather than after copyTask's one-second delay.
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }

                if (aBoolean) {
                    Utility.showToast(context, "Status deleted");
                    // Only a successful delete removes the item and rebinds the rows; a failure
                    // leaves the list untouched.
                    list.remove(modelStatus);
                    notifyDataSetChanged();

                } else {
                    Utility.showToast(context, "Failed to delete");
                }

                // Runs on both outcomes, notifying the listener when no items remain.
                if (list.isEmpty() && listener != null) {
                    listener.onListClearListener();
                }
            }
        }.execute();
    }

    /**
     * May stay null, in which case the empty-list callback is skipped.
     */
    private Listener listener;

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /**
     * Receives onListClearListener from copyTask or deleteTask when a finished task leaves the
     * list empty.
     */
    public interface Listener {
        void onListClearListener();
    }


    /**
     * Looks up the row's views once. The field types must agree with the view types in the layout,
     * or a ClassCastException is thrown when the holder is built.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        LinearLayout main;
        ImageView imgDeleteSavedStatus;
        ImageView imgDownloadShare;
        ImageView imgShareSavedWhatsApp;
        CircularImageView imgStatus;
        ImageView txtVideoImage;

        public ViewHolder(View itemView) {
            super(itemView);
            main = itemView.findViewById(R.id.main);
            imgDeleteSavedStatus = itemView.findViewById(R.id.imgDeleteSavedStatus);
            imgDownloadShare = itemView.findViewById(R.id.imgDownloadShare);
            imgShareSavedWhatsApp = itemView.findViewById(R.id.imgShareSavedWhatsApp);
            imgStatus = itemView.findViewById(R.id.imgStatus);
            txtVideoImage = itemView.findViewById(R.id.txtVideoImage);
        }
    }
}
