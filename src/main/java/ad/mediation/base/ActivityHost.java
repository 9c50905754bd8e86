/*
 * Shows ad views over an activity by tagging them and adding them to the activity's content frame;
 * addView and attachView take the same path.
 */
package ad.mediation.base;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import ad.mediation.core.base.AdHost;

/**
 * Shows ads over an activity's content.
 */
public class ActivityHost implements AdHost {
    private final Activity activity;

    public ActivityHost(Activity activity) {
        this.activity = activity;
    }

    @Override
    public Activity getActivity() {
        return activity;
    }

    @Override
    public void attachView(View view, String tag) {
        view.setTag(tag);
        ViewGroup content = activity.findViewById(android.R.id.content);
        // A view without layout params gets -1 by -1, which is MATCH_PARENT both ways, so it
        // covers the whole content; a view that has params keeps them.
        if (view.getLayoutParams() == null) {
            view.setLayoutParams(new FrameLayout.LayoutParams(-1, -1));
        }
        content.addView(view);
    }

    @Override
    public void addView(View view, String tag) {
        attachView(view, tag);
    }
}
