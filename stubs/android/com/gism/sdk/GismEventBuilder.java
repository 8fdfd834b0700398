// Stand-in for the UC Gism ad SDK's event builders (ad service), not the real SDK: an event is its name and values as text.
package com.gism.sdk;

import com.gism.sdk.event.RoleGismEvent;

import java.util.LinkedHashMap;
import java.util.Map;

public class GismEventBuilder {
    public static class Builder {
        private final String name;
        private final Map<String, Object> values = new LinkedHashMap<>();

        protected Builder(String name) {
            this.name = name;
        }

        public Builder putKeyValue(String key, Object value) { values.put(key, value); return this; }
        public Builder registerType(String type) { return putKeyValue("registerType", type); }
        public Builder isRegisterSuccess(boolean b) { return putKeyValue("success", b); }
        public Builder isPaySuccess(boolean b) { return putKeyValue("success", b); }
        public Builder payAmount(double amount) { return putKeyValue("amount", amount); }
        public Builder level(int level) { return putKeyValue("level", level); }

        public String build() {
            return name + " " + values;
        }
    }

    public static Builder onRegisterEvent() { return new Builder("register"); }
    public static Builder onPayEvent() { return new Builder("pay"); }
    public static Builder onUpgradeEvent() { return new Builder("upgrade"); }
    public static RoleGismEvent.Builder onRoleEVent() { return new RoleGismEvent.Builder(); }
}
