package ad.mediation.core.base;

/**
 * The host an ad is shown in, under every name its loaders and views take it by.
 */
public interface AdHost extends ads.platform.ad.core.AdHost, app.core.ad.base.AdHost, app.core.ad.base.AdHolder,
        ads.core.model.ad.AdHost, ad.mediation.base.AdConstants, ads.core.mediation.base.AdHost,
        ad.overlay.dual.data.AdHost, ad.sdk.view.model.AdHost, ad.core.nativead.model.MediationAd {
}
