package framework.platform.channel;

// User or session record of the channel adapter base com.app.callback.ActivityCallbacks.
public interface ChannelInfo {
}
