package app.core.platform.ads.control;

import app.asset.loader.RunTimer;

public class LaunchClock {
    // Epoch ms of this launch, as RunTimer recorded it at start.
    public static long getLaunchTime() {
        return RunTimer.sharedInstance().startTime;
    }
}
