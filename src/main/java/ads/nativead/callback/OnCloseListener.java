/*
 * Run once at the very end of AbstractNativeAdView.destroy, after the view has left its parent.
 */
package ads.nativead.callback;

public interface OnCloseListener {
    void onClose();
}
