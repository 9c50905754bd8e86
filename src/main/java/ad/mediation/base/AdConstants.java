/*
 * Declares one call that gives the activity an ad part works with.
 */
package ad.mediation.base;

import android.app.Activity;

public interface AdConstants {
    Activity getActivity();
}
