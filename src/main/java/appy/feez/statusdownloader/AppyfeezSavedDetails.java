/*
 * Shows a list of saved items in a full-screen swipeable pager, opened at a chosen index, with one
 * button that either copies the current item into the saved folder or shares it. The list, start
 * index and mode come from the launching intent or, after recreation, from the saved-state bundle,
 * and onSaveInstanceState writes them back. A FragmentPagerAdapter builds one detail fragment per
 * list entry. The page-change listener keeps the position field in step with the pager and tells
 * fragments through FragmentInterfaceDetails when they become visible or hidden. The button reads
 * that field at tap time, so it acts on the page last selected.
 */
package appy.feez.statusdownloader;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import appy.feez.Appyfeez_Const;
import appy.feez.custom.Appyfeez_SpotsDialog;
import appy.feez.fragment.AppyfeezFragmentSavedDetails;
import appy.feez.model.Appyfeez_ModelSaved;
import appy.feez.utility.FragmentInterfaceDetails;
import appy.feez.utility.RotateDownTransformer;
import appy.feez.utility.Utility;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;

public class AppyfeezSavedDetails extends Appyfeez_BaseActivity {
    /**
     * Starts true and is cleared in onCreate when the opened item's fileType is not 2. The posted
     * runnable reads it once to decide whether the first page gets its visible callback.
     */
    boolean isPlayingStart = true;
    /**
     * Key for the starting index in the intent, and for the current index in the saved state.
     */
    public static final String EXTRA_POSITION = "position";
    public static final String EXTRA_STATUS = "saved";

    /**
     * Key under which the whole serializable list travels, both in the launching intent and in the
     * saved instance state.
     */
    public static final String EXTRA_LIST_MODEL_STATUS = "model_saved";

    private Toolbar toolbar;
    private ViewPager pagerStatus;

    private ImageView fabDownloadStatus;
    /**
     * Index into listModels of the page the button acts on. It starts from the extra or the saved
     * state and is overwritten on every page selection.
     */
    private int position = 0;
    /**
     * Read under the literal key "status", with 5 as the default when the key is missing. It
     * decides both the button icon and what a tap does.
     */
    private int status;

    private AdView mAdView;
    private ArrayList<Appyfeez_ModelSaved> listModels;

    @Override
    public View onCreateView(String name, Context context, AttributeSet attrs) {
        return super.onCreateView(name, context, attrs);
    }

    @Override
    public View onCreateView(View parent, String name, Context context, AttributeSet attrs) {
        return super.onCreateView(parent, name, context, attrs);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // FLAG_FORCE_NOT_FULLSCREEN overrides FLAG_FULLSCREEN, so it is cleared before the
        // fullscreen flag is set.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.suntech_status_details);
        // The banner is looked up and loaded only when the constant switch is on; otherwise
        // mAdView stays null.
        if (Appyfeez_Const.isActive_adMob) {
            mAdView = findViewById(R.id.adView);
            AdRequest adRequest = new AdRequest.Builder().build();
            mAdView.loadAd(adRequest);
        }
        // A non-null bundle means the activity is being recreated. Its saved values win over the
        // original intent, so the user returns to the page they had reached.
        if (savedInstanceState != null) {
            listModels = (ArrayList<Appyfeez_ModelSaved>) savedInstanceState.getSerializable(EXTRA_LIST_MODEL_STATUS);
            position = savedInstanceState.getInt(EXTRA_POSITION, 0);
            status = savedInstanceState.getInt("status", 5);
        } else {
            listModels = (ArrayList<Appyfeez_ModelSaved>) getIntent().getSerializableExtra(EXTRA_LIST_MODEL_STATUS);
            position = getIntent().getIntExtra(EXTRA_POSITION, 0);
            status = getIntent().getIntExtra("status", 5);
        }

        pagerStatus = findViewById(R.id.pagerStatus);
        fabDownloadStatus = findViewById(R.id.fabDownloadStatus);

        // status 5 means download, anything else means share
        if (status == 5) {
            fabDownloadStatus.setImageResource(R.drawable.download_big_select);
        } else {
            fabDownloadStatus.setImageResource(R.drawable.share_big_select);
        }


        // An out-of-range start index throws at listModels.get before any adapter or listener is
        // set, for example position 3 with a 3-item list. The catch below then shows a toast and
        // closes the screen.
        try {
            final Appyfeez_ModelSaved modelStatus = listModels.get(position);
            // only start playback right away when the opened item is a video
            if (modelStatus.fileType != 2) {
                isPlayingStart = false;
            }
            final MyPagerAdapterStatus myPagerAdapterStatus = new MyPagerAdapterStatus(getSupportFragmentManager());
            pagerStatus.setAdapter(myPagerAdapterStatus);
            // Opens the pager at the requested entry instead of page 0.
            pagerStatus.setCurrentItem(position);


            // Posting to the pager's queue runs this after onCreate returns, once the pager has
            // had a chance to add the start page's fragment. FragmentPagerAdapter.instantiateItem
            // then finds that fragment by its tag instead of creating a new one.
            pagerStatus.post(new Runnable() {
                @Override
                public void run() {
                    if (isPlayingStart) {
                        FragmentInterfaceDetails fragment = (FragmentInterfaceDetails) myPagerAdapterStatus.instantiateItem(pagerStatus, position);
                        if (fragment != null) {
                            fragment.fragmentBecameVisible();
                        }
                    }
                }
            });
            // The transformer is created by reflection through TransformerItem. Any failure is
            // only logged, and the pager keeps its default page animation.
            try {
                pagerStatus.setPageTransformer(true, new TransformerItem(RotateDownTransformer.class).clazz.newInstance());
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The list entry is looked up at tap time from the position field, so after a swipe
            // the button acts on the newly selected page.
            fabDownloadStatus.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Appyfeez_ModelSaved model = listModels.get(position);
                    if (status == 5) {
                        copyTask(model);
                    } else {
                        Utility.shareVideoAndImage(AppyfeezSavedDetails.this, model.filePath);
                    }

                }
            });

            pagerStatus.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    // The button and onSaveInstanceState both read this outer field. The
                    // listener's parameter shadows it, hence the explicit qualifier.
                    AppyfeezSavedDetails.this.position = position;
                    FragmentInterfaceDetails fragment;
                    fragment = (FragmentInterfaceDetails) myPagerAdapterStatus.instantiateItem(pagerStatus, position);
                    if (fragment != null) {
                        fragment.fragmentBecameVisible();
                    }
                    // hide the neighbouring pages so they stop playing
                    if (pagerStatus.getCurrentItem() < listModels.size() - 1) {
                        // The check on getCurrentItem keeps the lookup inside the list. On a
                        // 5-item list, selecting page 4 asks for no page 5.
                        fragment = (FragmentInterfaceDetails) myPagerAdapterStatus.instantiateItem(pagerStatus, position + 1);
                        if (fragment != null) {
                            fragment.fragmentBecameHide();
                        }
                    }
                    // Likewise, selecting page 0 asks for no page -1; only page 1 is hidden in
                    // that case.
                    if (pagerStatus.getCurrentItem() > 0) {
                        fragment = (FragmentInterfaceDetails) myPagerAdapterStatus.instantiateItem(pagerStatus, position - 1);
                        if (fragment != null) {
                            fragment.fragmentBecameHide();
                        }
                    }

                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });


        } catch (IndexOutOfBoundsException e) {
            // Only index errors are caught here. The screen closes instead of showing a pager at a
            // wrong position.
            e.printStackTrace();
            showToast("Something went wrong try again");
            finish();
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null check covers a screen on which no copy was ever started. Otherwise any progress
        // dialog still showing is dismissed before the window goes away.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        // Resets the shared counter in Utility each time this screen is destroyed.
        Utility.interstialAdsCounter = 0;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Stores the list, the current index and the mode under the same keys that onCreate reads
        // back on recreation.
        outState.putSerializable(EXTRA_LIST_MODEL_STATUS, listModels);
        outState.putInt(EXTRA_POSITION, position);
        outState.putInt("status", status);
        super.onSaveInstanceState(outState);
    }

    /**
     * Advances one page unless already on the last index. The page-change listener then updates
     * position and the fragments' visibility.
     */
    public void changeNextTabIfAvailable() {
        if (pagerStatus != null) {
            if (pagerStatus.getCurrentItem() < listModels.size() - 1) {
                pagerStatus.setCurrentItem(pagerStatus.getCurrentItem() + 1);
            }
        }
    }

    /**
     * Moves back one page unless already on index 0, again with the listener handling position and
     * visibility.
     */
    public void changePreviousTabIfAvailable() {
        if (pagerStatus != null) {
            if (pagerStatus.getCurrentItem() >= 1) {
                pagerStatus.setCurrentItem(pagerStatus.getCurrentItem() - 1);
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * getItem is called only for an index whose fragment is not already held by the
     * FragmentManager. getCount ties the page count to the list size.
     */
    private class MyPagerAdapterStatus extends FragmentPagerAdapter {
        MyPagerAdapterStatus(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return AppyfeezFragmentSavedDetails.newInstance(listModels.get(position));
        }


        @Override
        public int getCount() {
            return listModels.size();
        }

    }

    /**
     * Pairs a transformer class with its simple name. Only clazz is used here, to build the
     * instance with newInstance, which needs a public no-argument constructor.
     */
    private static final class TransformerItem {

        final Class<? extends ViewPager.PageTransformer> clazz;
        final String title;

        public TransformerItem(Class<? extends ViewPager.PageTransformer> clazz) {
            this.clazz = clazz;
            title = clazz.getSimpleName();
        }

        @Override
        public String toString() {
            return title;
        }
    }

    /**
     * Holds the most recent progress dialog. copyTask's background task and onDestroy share it.
     */
    AlertDialog dialog;

    /**
     * When a file with the same fileName already exists in the saved directory, this only shows a
     * toast. Otherwise it copies on a background thread behind a non-cancelable progress dialog
     * and reports the boolean result by toast.
     */
    @SuppressLint("StaticFieldLeak")
    private void copyTask(final Appyfeez_ModelSaved modelStatus) {
        Log.d("myFilName", modelStatus.toString());
        if (Utility.isFileExistInSavedDire(modelStatus.fileName)) {
            Utility.showToast(getApplicationContext(), "Already downloaded");
        } else {
            new AsyncTask<Void, Void, Boolean>() {
                @Override
                protected void onPreExecute() {
                    super.onPreExecute();
                    // onPreExecute runs on the main thread, so the dialog is already showing
                    // before the copy starts.
                    dialog = new Appyfeez_SpotsDialog(AppyfeezSavedDetails.this, "Downloading");
                    dialog.setCancelable(false);
                    dialog.show();
                }

                @Override
                protected Boolean doInBackground(Void... voids) {
                    // Runs on a worker thread. The returned flag reaches onPostExecute on the main
                    // thread.
                    return Utility.copyFileInSavedDir(modelStatus.filePath);
                }

                @Override
                protected void onPostExecute(Boolean aBoolean) {
                    super.onPostExecute(aBoolean);
                    // The result toast appears immediately, while the dialog stays up one more
                    // second.
                    new Handler().postDelayed(new DismissDialogRunnable(), 1000);
                    if (aBoolean) {
                        Utility.showToast(getApplicationContext(), "Status saved");
                    } else {
                        Utility.showToast(getApplicationContext(), "Failed to save");
                    }
                }

                // Reads the shared dialog field when it runs, so it dismisses whatever dialog is
                // stored there at that moment.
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
}
