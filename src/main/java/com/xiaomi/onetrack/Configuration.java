/*
 * Holds the tracking SDK's settings, which are set through the nested Builder and read back
 * through getters. The values are fixed once build has run.
 */
package com.xiaomi.onetrack;

/**
 * Settings of the tracking SDK, given to OneTrack when the app creates it.
 */
public class Configuration {
    private final String appId;
    private final String adEventAppId;
    private final String channel;
    private final String pluginId;
    private final boolean international;
    private final OneTrack.Mode mode;

    /**
     * Each field is copied from the builder here, so changing the builder after build does not
     * change a Configuration that was already built.
     */
    private Configuration(Builder builder) {
        appId = builder.appId;
        adEventAppId = builder.adEventAppId;
        channel = builder.channel;
        pluginId = builder.pluginId;
        international = builder.international;
        mode = builder.mode;
    }

    public String getAppId() {
        return appId;
    }

    public String getAdEventAppId() {
        return adEventAppId;
    }

    public String getChannel() {
        return channel;
    }

    public String getPluginId() {
        return pluginId;
    }

    public boolean isInternational() {
        return international;
    }

    public OneTrack.Mode getMode() {
        return mode;
    }

    public static class Builder {
        private String appId;
        private String adEventAppId;
        private String channel;
        private String pluginId;
        /**
         * Left unset, this stays false.
         */
        private boolean international;
        /**
         * APP is the only Mode constant, so a builder that never calls setMode still builds with a
         * non-null mode. Calling setMode(null) would store null.
         */
        private OneTrack.Mode mode = OneTrack.Mode.APP;

        public Builder setAppId(String appId) {
            this.appId = appId;
            return this;
        }

        public Builder setAdEventAppId(String adEventAppId) {
            this.adEventAppId = adEventAppId;
            return this;
        }

        public Builder setChannel(String channel) {
            this.channel = channel;
            return this;
        }

        public Builder setPluginId(String pluginId) {
            this.pluginId = pluginId;
            return this;
        }

        public Builder setInternational(boolean international) {
            this.international = international;
            return this;
        }

        public Builder setMode(OneTrack.Mode mode) {
            this.mode = mode;
            return this;
        }

        /**
         * Each call makes a new Configuration from the builder's current values, so one builder
         * can build several configurations.
         */
        public Configuration build() {
            return new Configuration(this);
        }
    }
}
