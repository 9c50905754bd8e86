/*
 * Message-ad operations that AdAgent.loadAD routes by slot key: show, load, open, close and
 * refresh all come from there.
 */
package ad.mediation.core.agent;

import ad.mediation.core.base.AdSlot;

public abstract class MsgAgent extends BaseAgent {
    public abstract void showMsg(AdSlot slot);

    public abstract void loadMsg(AdSlot slot);

    public abstract void openMsg(AdSlot slot);

    public abstract void closeMsg(AdSlot slot);

    public abstract void refreshMsg(AdSlot slot);
}
