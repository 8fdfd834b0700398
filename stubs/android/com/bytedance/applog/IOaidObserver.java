// Stand-in for the Toutiao AppLog SDK (ad service), not the real SDK: observer of the device OAID.
package com.bytedance.applog;

public interface IOaidObserver {
    void onOaidLoaded(Oaid oaid);

    class Oaid {
        public String id;
    }
}
