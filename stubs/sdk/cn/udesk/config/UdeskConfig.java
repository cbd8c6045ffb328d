// Stand-in for the Udesk customer-service chat SDK's config (cn.udesk.config.UdeskConfig), which isn't available here.
// The chat never opens here, so the builder keeps nothing.
package cn.udesk.config;

import java.util.Map;

public class UdeskConfig {

    private UdeskConfig() {
    }

    public static class Builder {

        public Builder setdefaultUserInfo(Map<String, String> defaultUserInfo) {
            return this;
        }

        public UdeskConfig build() {
            return new UdeskConfig();
        }
    }
}
