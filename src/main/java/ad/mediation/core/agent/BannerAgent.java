/*
 * Banner operations an AdAgent routes by slot key: load from loadAD, open from openAD, close from
 * closeAD.
 */
package ad.mediation.core.agent;

import ad.mediation.core.base.AdHost;
import ad.mediation.core.base.AdSlot;

public abstract class BannerAgent extends BaseAgent {
    public abstract void loadBanner(AdSlot slot);

    public abstract void openBanner(AdSlot slot, AdHost host);

    public abstract void closeBanner(AdSlot slot);
}
