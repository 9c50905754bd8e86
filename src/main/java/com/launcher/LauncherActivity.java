package com.launcher;

import android.app.Activity;

// The game's main screen. Its engine is not part of this slice: this is the activity that the rest
// of the code starts and tracks.
public class LauncherActivity extends Activity {
}
