package sdk.ads.manager.core;

/** An ad source read from an engine request; see ad.mediation.core.base.AdSource. */
public class AdSource extends ad.mediation.core.base.AdSource {
}
