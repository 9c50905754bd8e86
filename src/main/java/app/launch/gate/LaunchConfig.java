/*
 * Forwards launch requests and result status to whatever LaunchHandler is currently registered in
 * LaunchHandlerHolder, through a lazily created shared instance. launch first initializes the
 * handler with the context and URL, then starts it with this object's attempt limit. When no
 * handler is registered, launch only writes a debug log and applyStatus does nothing.
 */
package app.launch.gate;

import android.content.Context;

import app.common.util.text.codec.StringDecoder2;
import app.launch.core.base.config.LaunchHandlerHolder;
import app.launch.core.base.config.callback.ConfigCallback;
import app.launch.core.base.config.handler.LaunchHandler;
import app.asset.loader.LogUtils;

public class LaunchConfig {
    public static LaunchConfig instance;
    public String pendingUrl;

    public interface LaunchCallback {
    }

    public int maxAttempts;

    public LaunchConfig() {
        StringDecoder2.decode(new byte[]{}, 45);
        // Default limit handed to the handler's start call in launch; callers may overwrite the
        // public field beforehand.
        this.maxAttempts = 100;
        this.pendingUrl = null;
    }

    public static LaunchConfig getInstance() {
        if (instance == null) {
            instance = new LaunchConfig();
        }
        return instance;
    }

    public void setCallback(LaunchCallback callback) {
    }

    /**
     * 获取待启动URL
     */
    public String getPendingUrl() {
        // launch does not store its URL here, so this stays null unless the public field is
        // written directly.
        return pendingUrl;
    }

    public void launch(Context ctx, String url) {
        LaunchHandler handler = LaunchHandlerHolder.handler;
        if (handler != null) {
            handler.init(ctx, url);
            LaunchHandlerHolder.handler.start(this.maxAttempts, new ConfigCallback() {
            });
        } else {
            // 未注册处理器时只记录日志
            LogUtils.logDebug(StringDecoder2.decode(new byte[]{}, 194), StringDecoder2.decode(new byte[]{}, 248));
        }

    }

    /**
     * 设置启动结果状态
     *
     * @param success 是否成功
     * @param data    返回数据
     */
    public void applyStatus(boolean success, String data) {
        LaunchHandler handler = LaunchHandlerHolder.handler;
        if (handler != null) {
            handler.setStatus(success, data);
        }
    }
}
