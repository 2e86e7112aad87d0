/*
 * Callbacks a pager page receives when it is shown or hidden.
 */
package appy.feez.utility;

/**
 * Told by the details pagers when a page comes on screen or leaves it.
 */
public interface FragmentInterfaceDetails {
    void fragmentBecameVisible();

    void fragmentBecameHide();
}
