package framework.platform.plugin;

import framework.platform.module.util.provider.service.PluginService;

// The plugin service that com.app.plugin.PluginRegistry registers.
public class PluginServiceImpl implements PluginService {
}
