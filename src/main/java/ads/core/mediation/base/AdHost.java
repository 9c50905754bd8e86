package ads.core.mediation.base;

/** The host a native ad view is bound to; ad.mediation.core.base.AdHost is it under every name. */
public interface AdHost {
}
