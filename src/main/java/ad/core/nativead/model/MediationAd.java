package ad.core.nativead.model;

/** The host a feed card is bound to; ad.mediation.core.base.AdHost is it under every name. */
public interface MediationAd {
}
