package ad.overlay.dual.data;

/** The host a splash ad view is bound to; ad.mediation.core.base.AdHost is it under every name. */
public interface AdHost {
}
