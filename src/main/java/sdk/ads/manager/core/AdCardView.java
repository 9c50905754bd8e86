package sdk.ads.manager.core;

/** An ad source read from an engine request; see ad.mediation.core.base.AdCardView. */
public class AdCardView extends ad.mediation.core.base.AdCardView {
}
