/*
 * Interstitial operations an AdAgent routes by slot key: load and show from loadAD, refresh and
 * open from openAD, close and hide from closeAD.
 */
package ad.mediation.core.agent;

import ad.mediation.core.base.AdSlot;

public abstract class InterstitialAgent extends BaseAgent {
    public abstract void loadInterstitial(AdSlot slot);

    public abstract void showInterstitial(AdSlot slot);

    public abstract void refreshInterstitial(AdSlot slot);

    public abstract void openInterstitial(AdSlot slot);

    public abstract void closeInterstitial(AdSlot slot);

    public abstract void hideInterstitial(AdSlot slot);
}
