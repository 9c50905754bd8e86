package app.sdk.core.common.util;

// The same store as app.asset.loader.PrefsStore under this package's name.
public final class PrefsStore extends app.asset.loader.PrefsStore {
}
