package framework.platform.module.util.provider.service;

// A service type of the module registries; its callers use none of its members.
public interface CoreService {
}
