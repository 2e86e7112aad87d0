/*
 * A details page built from a saved-file model, with all of its display and video handling
 * inherited from the status page.
 */
package appy.feez.fragment;

import appy.feez.model.Appyfeez_ModelSaved;

/**
 * One page of the saved files' pager; it shows its model as a status page does.
 */
public class AppyfeezFragmentSavedDetails extends AppyfeezFragmentStatusDetails {

    public static AppyfeezFragmentSavedDetails newInstance(Appyfeez_ModelSaved model) {
        AppyfeezFragmentSavedDetails fragment = new AppyfeezFragmentSavedDetails();
        // Uses the same argument bundle as the parent, so the parent's onCreateView reads it
        // unchanged.
        fragment.setArguments(modelArguments(model));
        return fragment;
    }
}
