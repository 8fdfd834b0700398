// Stand-in for the Kuaishou ad monitor SDK (ad service), not the real SDK: holds what TurboAgent.init logs.
package com.kwai.monitor.log;

import android.content.Context;

public class TurboConfig {
    String appId;
    String appName;
    String appChannel;
    OAIDProxy oaidProxy;
    boolean debug;

    public static class TurboConfigBuilder {
        private final TurboConfig c = new TurboConfig();

        public static TurboConfigBuilder create(Context context) {
            return new TurboConfigBuilder();
        }

        public TurboConfigBuilder setAppId(String id) { c.appId = id; return this; }
        public TurboConfigBuilder setAppName(String name) { c.appName = name; return this; }
        public TurboConfigBuilder setAppChannel(String channel) { c.appChannel = channel; return this; }
        public TurboConfigBuilder setOAIDProxy(OAIDProxy proxy) { c.oaidProxy = proxy; return this; }
        public TurboConfigBuilder setEnableDebug(boolean debug) { c.debug = debug; return this; }

        public TurboConfig build() {
            return c;
        }
    }
}
