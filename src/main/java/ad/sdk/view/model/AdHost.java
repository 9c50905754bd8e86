package ad.sdk.view.model;

/** The host an ad card is bound to; ad.mediation.core.base.AdHost is it under every name. */
public interface AdHost {
}
