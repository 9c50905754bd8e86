package sdk.platform.base.common.ui;

// The dp-to-px helper app.core.messaging.toast.DensityUtil under this package's name.
public final class DisplayUtils extends app.core.messaging.toast.DensityUtil {
}
