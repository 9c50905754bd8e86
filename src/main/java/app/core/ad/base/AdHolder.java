package app.core.ad.base;

/** The host a feed ad is placed in; ad.mediation.core.base.AdHost is it under every name. */
public interface AdHolder {
}
