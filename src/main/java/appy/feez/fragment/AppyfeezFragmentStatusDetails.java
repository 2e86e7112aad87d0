/*
 * Shows one status model as a full-page image or video inside a pager. The model travels as a
 * serializable fragment argument, so the page can be rebuilt after recreation. onCreateView reads
 * it back and picks the view by file type. The pager then calls fragmentBecameVisible and
 * fragmentBecameHide to start and pause the video, and these calls take effect only between view
 * creation and view destruction.
 */
package appy.feez.fragment;

import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.VideoView;

import appy.feez.model.Appyfeez_ModelStatus;
import appy.feez.statusdownloader.R;
import appy.feez.utility.FragmentInterfaceDetails;

import com.bumptech.glide.Glide;

import java.io.File;

/**
 * One page of the details pager: the image, or the video, of one model.
 */
public class AppyfeezFragmentStatusDetails extends Fragment implements FragmentInterfaceDetails {
    /**
     * Key under which modelArguments stores the model and onCreateView reads it back.
     */
    private static final String ARG_MODEL = "model";

    /**
     * Set only for a video page while its view exists. It is null for image pages and after
     * onDestroyView, so the visibility callbacks do nothing then.
     */
    private VideoView videoStatus;

    public static AppyfeezFragmentStatusDetails newInstance(Appyfeez_ModelStatus model) {
        AppyfeezFragmentStatusDetails fragment = new AppyfeezFragmentStatusDetails();
        fragment.setArguments(modelArguments(model));
        return fragment;
    }

    static Bundle modelArguments(Appyfeez_ModelStatus model) {
        Bundle args = new Bundle();
        args.putSerializable(ARG_MODEL, model);
        return args;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.suntech_fragment_status_details, container, false);
        Appyfeez_ModelStatus model = (Appyfeez_ModelStatus) getArguments().getSerializable(ARG_MODEL);
        ImageView imgStatus = view.findViewById(R.id.imgStatus);
        VideoView video = view.findViewById(R.id.videoStatus);
        // Any type other than 2 is loaded as an image through Glide.
        if (model.fileType == 2) {
            imgStatus.setVisibility(View.GONE);
            video.setVideoPath(model.filePath);
            videoStatus = video;
        } else {
            video.setVisibility(View.GONE);
            Glide.with(this).load(Uri.fromFile(new File(model.filePath))).into(imgStatus);
        }
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops the VideoView reference so a later visibility call does not touch a destroyed
        // view.
        videoStatus = null;
    }

    /**
     * Starts the video, if this page has one. The pager may call it before the view exists.
     */
    @Override
    public void fragmentBecameVisible() {
        if (videoStatus != null) {
            videoStatus.start();
        }
    }

    /**
     * Pauses only a video that is playing, and the video keeps its position for the next start.
     */
    @Override
    public void fragmentBecameHide() {
        if (videoStatus != null && videoStatus.isPlaying()) {
            videoStatus.pause();
        }
    }
}
