// Stand-in for the UC Gism ad SDK (ad service), not the real SDK: holds what GismSDK.init logs.
package com.gism.sdk;

import android.app.Application;

public class GismConfig {
    String appId;
    String appName;
    String appChannel;

    public static Builder newBuilder(Application application) {
        return new Builder();
    }

    public static class Builder {
        private final GismConfig c = new GismConfig();

        public Builder appID(String id) { c.appId = id; return this; }
        public Builder appName(String name) { c.appName = name; return this; }
        public Builder appChannel(String channel) { c.appChannel = channel; return this; }

        public GismConfig build() {
            return c;
        }
    }
}
