/*
 * Tilts each page in proportion to its offset from the centre.
 */
package appy.feez.utility;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * Pages turn about the middle of their bottom edge as they slide out.
 */
public class RotateDownTransformer implements ViewPager.PageTransformer {
    private static final float MAX_ROTATION = 20f;

    @Override
    public void transformPage(View page, float position) {
        page.setPivotX(page.getWidth() / 2f);
        page.setPivotY(page.getHeight());
        // Position 0 gives no tilt, position 1 (one page to the right) gives -20 degrees, and
        // position -0.5 gives 10.
        page.setRotation(-MAX_ROTATION * position);
    }
}
