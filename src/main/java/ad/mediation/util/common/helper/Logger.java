package ad.mediation.util.common.helper;

import app.asset.loader.LogUtils;

// The same logger as app.asset.loader.LogUtils under this package's name: its static methods hand on to LogUtils.
public final class Logger extends LogUtils {
}
