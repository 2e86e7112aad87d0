/*
 * Shows Appyfeez_ModelStatus items as RecyclerView rows and connects each row's buttons to
 * sharing, a details screen, and background copy and delete tasks. onBindViewHolder picks icons
 * from the item's fileType and from the status given to the constructor, loads a thumbnail with
 * Glide, and installs click handlers that close over the bound item. copyTask and deleteTask call
 * Utility file operations inside an AsyncTask behind a non-cancelable dialog. On success they
 * remove the item from the shared list and rebind every row. After either task, an empty list is
 * reported to the optional Listener.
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
import appy.feez.model.Appyfeez_ModelStatus;
import appy.feez.statusdownloader.AppyfeezStatusDetails;
import appy.feez.statusdownloader.R;
import appy.feez.utility.CircularImageView;
import appy.feez.utility.Utility;

import com.bumptech.glide.Glide;

import java.io.File;
import java.util.ArrayList;

public class Appyfeez_CheckAdapter extends RecyclerView.Adapter<Appyfeez_CheckAdapter.ViewHolder> {

    /**
     * Used for Glide, the progress dialogs, the toasts and starting the details activity.
     */
    private Context context;
    /**
     * This is the caller's own list, not a copy, so removals made by the tasks change it for the
     * caller too, and getItemCount reads its current size.
     */
    private ArrayList<Appyfeez_ModelStatus> list;
    private LayoutInflater inflater;
    private String modelStatus_filePath;
    /**
     * Nothing else assigns this after the constructor. The value 6 gives rows share behaviour, any
     * other value gives save behaviour, and it is passed on to the details screen.
     */
    private int status;
    /**
     * Holds the dialog of the latest copyTask; DismissDialogRunnable reads this field when it
     * fires, not the dialog its own task opened.
     */
    private AlertDialog dialog;
    /**
     * Set through setDeleteMode; while it is true, both share buttons ignore taps.
     */
    private boolean deleteMode = false;
    private Appyfeez_ModelStatus modelStatus_ad;
    private ImageView imgDownloadShare_ad;

    public Appyfeez_CheckAdapter(Context context, ArrayList<Appyfeez_ModelStatus> list, int status) {
        this.context = context;
        this.list = list;
        this.status = status;
    }

    /**
     * attachToRoot is false so RecyclerView adds the row itself, while the parent still supplies
     * the layout params.
     */
    @Override
    public ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {

        return new ViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.suntech_status_list_item_saved, parent, false));
    }

    /**
     * Every view property and listener is set again on each bind, because a recycled holder still
     * carries the icons, visibility and listeners of the row it showed before.
     */
    @SuppressLint("WrongConstant")
    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {

        // The handlers below capture this item, so a tap acts on the item that was bound to the
        // row; the next bind replaces them.
        final Appyfeez_ModelStatus modelStatus = list.get(position);

        // fileType 2 gets the video badge; any other value, including 0, gets the photo badge.
        if (modelStatus.fileType == 2) {
            holder.txtVideoImage.setImageResource(R.drawable.video);
        } else {
            holder.txtVideoImage.setImageResource(R.drawable.photo);
        }

        // The thumbnail is loaded from the local path as a file Uri; Glide cancels the earlier
        // request on this view when it starts a new one.
        Glide.with(context).load(Uri.fromFile(new File(modelStatus.filePath))).into(holder.imgStatus);

        // With status 6 the main button becomes a share icon and the second share button appears;
        // otherwise that button is GONE and takes no space in the row.
        if (status == 6) {
            holder.imgDownloadShare.setImageResource(R.drawable.share_select);
            holder.imgShareSavedWhatsApp.setVisibility(View.VISIBLE);
        } else {
            holder.imgShareSavedWhatsApp.setVisibility(View.GONE);
            if (modelStatus.isDownloaded) {
                holder.imgDownloadShare.setImageResource(R.drawable.download_big_select);
            } else {
                holder.imgDownloadShare.setImageResource(R.drawable.download_big_select);
            }
        }

        holder.imgDownloadShare.setBackgroundResource(Utility.getClickableBGBorderLessIfGreaterThen21(context));
        // Stores the tapped item and its button in adapter fields. It then shares the file when
        // status is 6 and delete mode is off, or starts copyTask for any other status.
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
        // Starts deleteTask straight away; unlike the share buttons, it does not consult
        // deleteMode.
        holder.imgDeleteSavedStatus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                deleteTask(modelStatus);
            }
        });

        holder.imgShareSavedWhatsApp.setBackgroundResource(Utility.getClickableBGBorderLessIfGreaterThen21(context));
        holder.imgShareSavedWhatsApp.setOnClickListener(new View.OnClickListener() {
            // Hands the whole model, not only its path, to Utility, and does nothing while delete
            // mode is on.
            @Override
            public void onClick(View view) {
                if (!isDeleteMode()) {
                    Utility.shareFileOnWhatsApp(context, modelStatus);
                }
            }
        });

        holder.main.setBackgroundResource(Utility.getClickableBG(context));
        // Sends the whole list, this row's position and the status; putExtra takes the ArrayList
        // as a Serializable, so every item in it must be serializable.
        holder.main.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, AppyfeezStatusDetails.class);
                intent.putExtra("model_status", list);
                intent.putExtra("position", position);
                intent.putExtra("status", status);
                context.startActivity(intent);
            }
        });
    }

    /**
     * Stores the flag and rebinds all rows; the share handlers read the flag at tap time, so rows
     * already on screen follow the change.
     */
    public void setDeleteMode(boolean deleteMode) {
        this.deleteMode = deleteMode;
        notifyDataSetChanged();
    }

    public boolean isDeleteMode() {
        return deleteMode;
    }

    /**
     * Reads the live list size, so the count drops as soon as a task removes an item and calls
     * notifyDataSetChanged.
     */
    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Does nothing, not even a message, when Utility already finds a file with this fileName in
     * the saved directory, so a second tap on a saved item starts no copy. Otherwise it copies the
     * item's filePath there in the background.
     */
    @SuppressLint("StaticFieldLeak")
    private void copyTask(final Appyfeez_ModelStatus modelStatus, final ImageView imgDownloadShare) {
        Log.d("myFilName", modelStatus.toString());
        if (!Utility.isFileExistInSavedDire(modelStatus.fileName)) {
            // onPreExecute and onPostExecute run on the main thread and doInBackground on a worker
            // thread, so only the copy itself runs off the UI thread.
            new AsyncTask<Void, Void, Boolean>() {
                @Override
                protected void onPreExecute() {
                    super.onPreExecute();
                    // Written to the shared field so that the delayed runnable can find it later.
                    dialog = new Appyfeez_SpotsDialog(context, "Downloading");
                    dialog.setCancelable(false);
                    dialog.show();

                }

                @Override
                protected Boolean doInBackground(Void... voids) {
                    return Utility.copyFileInSavedDir(modelStatus.filePath);
                }

                @Override
                protected void onPostExecute(Boolean aBoolean) {
                    super.onPostExecute(aBoolean);
                    // Closing is posted 1000 ms later, so the dialog stays up for one second after
                    // the copy ends. The Handler is created here on the main thread, so it posts
                    // to the main looper.
                    new Handler().postDelayed(new DismissDialogRunnable(), 1000);

                    if (aBoolean) {
                        Utility.showToast(context, "Status saved");
                        imgDownloadShare.setImageResource(R.drawable.download_big_select);
                        modelStatus.isDownloaded = true;
                        // Removal matches by equals on the model, and notifyDataSetChanged rebinds
                        // every row because the positions after this item shift by one.
                        list.remove(modelStatus);
                        notifyDataSetChanged();

                    } else {
                        Utility.showToast(context, "Failed to save");
                    }
                    // Runs after success and after failure; with a one-item list, a successful
                    // save empties it and fires the callback.
                    if (list.isEmpty() && listener != null) {
                        listener.onListClearListener();
                    }
                }

                // isShowing is checked first, so a dialog that is already closed is not dismissed
                // a second time.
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
     * Follows the same flow as copyTask, but with no existence check and with an immediate
     * dismiss.
     */
    @SuppressLint("StaticFieldLeak")
    private void deleteTask(final Appyfeez_ModelStatus modelStatus) {
        new AsyncTask<Void, Void, Boolean>() {
            // Shadows the adapter's dialog field, so this task only ever closes the dialog it
            // opened, even while a copyTask is running.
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
                // Utility decides success; its Boolean chooses the branch below.
                return Utility.deleteFileInSavedDir(modelStatus.filePath);
            }

            @Override
            protected void onPostExecute(Boolean aBoolean) {
                super.onPostExecute(aBoolean);

                // Dismissed at once, unlike the one-second delay in copyTask.
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }

                if (aBoolean) {
                    Utility.showToast(context, "Status deleted");
                    // On success the item leaves the list and every row rebinds; on failure the
                    // list stays as it was.
                    list.remove(modelStatus);
                    notifyDataSetChanged();

                } else {
                    Utility.showToast(context, "Failed to delete");
                }

                // The same empty check as in copyTask, reached on failure as well.
                if (list.isEmpty() && listener != null) {
                    listener.onListClearListener();
                }
            }
        }.execute();
    }

    /**
     * Optional; when it is null, the tasks skip the empty-list callback.
     */
    private Listener listener;

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /**
     * Called from copyTask or deleteTask when the list has no items left after the task finishes.
     */
    public interface Listener {
        void onListClearListener();
    }


    /**
     * Caches the row's views once per holder. Each field's type must match the view type in the
     * item layout, or building the holder throws ClassCastException.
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
