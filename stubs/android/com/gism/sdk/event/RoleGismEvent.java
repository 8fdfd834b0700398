// Stand-in for the UC Gism ad SDK's role event (ad service), not the real SDK: a role event builder.
package com.gism.sdk.event;

import com.gism.sdk.GismEventBuilder;

public class RoleGismEvent {
    public static class Builder extends GismEventBuilder.Builder {
        public Builder() {
            super("role");
        }
    }
}
