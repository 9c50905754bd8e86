/*
 * Splash operations AdAgent routes; openSplash sets initAgent to its own init agent right before
 * configure, and loadAD, openAD and closeAD reach load, open and close.
 */
package ad.mediation.core.agent;

import ad.mediation.core.base.AdHost;
import ad.mediation.core.base.AdSlot;

public abstract class SplashAgent extends BaseAgent {
    public InitAgent initAgent;

    public abstract void configure(String slotId, String appId, String positionId, String extra);

    public abstract void loadSplash(AdSlot slot);

    public abstract void openSplashAd(AdSlot slot, AdHost host);

    public abstract void closeSplash();
}
