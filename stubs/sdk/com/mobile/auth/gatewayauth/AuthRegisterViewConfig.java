// Stand-in for the carrier one-key sign-in SDK (com.mobile.auth.gatewayauth), which isn't available here.
// The sign-in page never shows here, so the config keeps nothing.
package com.mobile.auth.gatewayauth;

public class AuthRegisterViewConfig {

    private AuthRegisterViewConfig() {
    }

    public static class RootViewId {
        public static final int ROOT_VIEW_ID_BODY = 0;
    }

    public static class Builder {

        public Builder setRootViewId(int rootViewId) {
            return this;
        }

        public Builder setCustomInterface(CustomInterface customInterface) {
            return this;
        }

        public AuthRegisterViewConfig build() {
            return new AuthRegisterViewConfig();
        }
    }
}
