package app.launch.core.base.config;

import app.launch.core.base.config.handler.LaunchHandler;

// The optional launch handler of LaunchConfig; left null, a launch is only logged.
public final class LaunchHandlerHolder {
    public static LaunchHandler handler;
}
