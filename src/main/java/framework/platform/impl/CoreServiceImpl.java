package framework.platform.impl;

import framework.platform.module.util.provider.service.CoreService;

// The core service that com.core.ServiceRegistry registers.
public class CoreServiceImpl implements CoreService {
}
