/*
 * Lists what a host offers an ad: its activity, and a place to add a view under a tag.
 */
package app.core.ad.base;

import android.app.Activity;
import android.view.View;

public interface AdHost {
    Activity getActivity();

    void addView(View view, String tag);
}
