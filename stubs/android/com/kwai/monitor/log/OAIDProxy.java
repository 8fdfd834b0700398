// Stand-in for the Kuaishou ad monitor SDK (ad service), not the real SDK: the app's OAID source.
package com.kwai.monitor.log;

public interface OAIDProxy {
    String getOAID();
}
