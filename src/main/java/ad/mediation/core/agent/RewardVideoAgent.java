/*
 * Reward-video operations AdAgent routes: load from loadAD, open from openAD, close from closeAD.
 */
package ad.mediation.core.agent;

import ad.mediation.core.base.AdSlot;

public abstract class RewardVideoAgent extends BaseAgent {
    public abstract void loadReward(AdSlot slot);

    public abstract void openReward(AdSlot slot);

    public abstract void closeReward(AdSlot slot);
}
