package ads.core.model.ad;

/** The host a rewarded video is shown over; ad.mediation.core.base.AdHost is it under every name. */
public interface AdHost {
}
