/*
 * Builds the launcher list from the file system each time the screen resumes. The saved control
 * flips showSaved and reloads, which swaps the recycler between a CheckAdapter of unsaved statuses
 * and a SaveAdapter of saved files. The delete control only flips deleteMode on the current
 * SaveAdapter. Both lists come from listMediaFiles, so they hold only images and videos sorted by
 * name. The empty message and the button labels are refreshed at the end of every load.
 */
package appy.feez.statusdownloader;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import appy.feez.adapter.Appyfeez_CheckAdapter;
import appy.feez.adapter.Appyfeez_SaveAdapter;
import appy.feez.model.Appyfeez_ModelSaved;
import appy.feez.model.Appyfeez_ModelStatus;
import appy.feez.utility.Utility;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Launcher screen: lists the statuses not yet saved (status 5), or the saved files (status 6)
 * with a delete mode, and opens the help screen.
 */
public class Appyfeez_MainActivity extends Appyfeez_BaseActivity
        implements Appyfeez_CheckAdapter.Listener, Appyfeez_SaveAdapter.Listener {

    private RecyclerView recyclerStatus;
    private TextView txtEmpty;
    private Button btnSaved;
    private Button btnDeleteMode;
    /**
     * Chooses which list loadList builds. It is false on start, so the unsaved statuses come
     * first.
     */
    private boolean showSaved = false;
    /**
     * Kept across list switches and copied into every new SaveAdapter, so returning to the saved
     * list keeps the mode.
     */
    private boolean deleteMode = false;
    /**
     * Replaced on every load of the saved list, and the delete control acts on the most recent
     * one.
     */
    private Appyfeez_SaveAdapter saveAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.suntech_activity_main);
        recyclerStatus = findViewById(R.id.recyclerStatus);
        recyclerStatus.setLayoutManager(new LinearLayoutManager(this));
        txtEmpty = findViewById(R.id.txtEmpty);
        btnSaved = findViewById(R.id.btnSaved);
        btnSaved.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSaved = !showSaved;
                loadList();
            }
        });
        btnDeleteMode = findViewById(R.id.btnDeleteMode);
        btnDeleteMode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteMode = !deleteMode;
                saveAdapter.setDeleteMode(deleteMode);
                btnDeleteMode.setText(deleteMode ? "Done" : "Delete");
            }
        });
        findViewById(R.id.btnHowToUse).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(Appyfeez_MainActivity.this, Appyfeez_Howtouse.class));
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Loaded again on each return, so a save made on a details screen shows here.
        loadList();
    }

    private void loadList() {
        boolean empty;
        if (showSaved) {
            ArrayList<Appyfeez_ModelSaved> list = new ArrayList<>();
            // A missing saved folder gives an empty list, since listMediaFiles returns nothing for
            // it.
            for (File file : listMediaFiles(Utility.getSavedDir())) {
                list.add(new Appyfeez_ModelSaved(file.getPath(), file.getName(), Utility.getFileType(file.getName())));
            }
            saveAdapter = new Appyfeez_SaveAdapter(this, list, 6);
            // Set on each new adapter so the mode survives a reload or a return to this screen.
            saveAdapter.setDeleteMode(deleteMode);
            saveAdapter.setListener(this);
            recyclerStatus.setAdapter(saveAdapter);
            empty = list.isEmpty();
        } else {
            ArrayList<Appyfeez_ModelStatus> list = new ArrayList<>();
            File statusDir = new File(Environment.getExternalStorageDirectory(), "WhatsApp/Media/.Statuses");
            for (File file : listMediaFiles(statusDir)) {
                // Statuses whose name already exists in the saved folder are left out. For
                // example, saved.png in both folders gives no row.
                if (!Utility.isFileExistInSavedDire(file.getName())) {
                    list.add(new Appyfeez_ModelStatus(file.getPath(), file.getName(), Utility.getFileType(file.getName())));
                }
            }
            Appyfeez_CheckAdapter checkAdapter = new Appyfeez_CheckAdapter(this, list, 5);
            checkAdapter.setListener(this);
            recyclerStatus.setAdapter(checkAdapter);
            empty = list.isEmpty();
        }
        // Reflects the list as it was loaded. Later removals by the adapter reach the message
        // through onListClearListener instead.
        txtEmpty.setVisibility(empty ? View.VISIBLE : View.GONE);
        btnSaved.setText(showSaved ? "Statuses" : "Saved");
        // Delete mode applies only to saved files, so its control is hidden on the statuses list.
        btnDeleteMode.setVisibility(showSaved ? View.VISIBLE : View.GONE);
    }

    /**
     * The folder's images and videos, by name.
     */
    private static ArrayList<File> listMediaFiles(File dir) {
        ArrayList<File> media = new ArrayList<>();
        // listFiles returns null when the folder is missing or unreadable, and that case gives an
        // empty result.
        File[] files = dir.listFiles();
        if (files != null) {
            // File compares by path, so files of one folder come out in name order: a.jpg comes
            // before b.mp4 whatever order they were written in.
            Arrays.sort(files);
            for (File file : files) {
                // Subfolders are skipped, and so are names of type 0 such as .nomedia.
                if (file.isFile() && Utility.getFileType(file.getName()) != 0) {
                    media.add(file);
                }
            }
        }
        return media;
    }

    @Override
    public void onListClearListener() {
        txtEmpty.setVisibility(View.VISIBLE);
    }
}
