package framework.platform.channel;

// Answer type of the channel adapter base com.app.callback.ActivityCallbacks.
public interface ChannelCallback {
}
