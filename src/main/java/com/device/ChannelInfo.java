package com.device;

// The device ids the pay channel sends with an order, as com.device.DeviceUtils gives them.
public final class ChannelInfo extends DeviceUtils {
}
