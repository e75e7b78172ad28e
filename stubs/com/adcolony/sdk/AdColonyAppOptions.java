// Stand-in for the AdColony SDK's app options (com.adcolony.sdk.AdColonyAppOptions): the stand-in ignores them.
package com.adcolony.sdk;

/**
 * Setters here store nothing and only return this, unlike AdColony's, which keep each value.
 */
public class AdColonyAppOptions {
    public AdColonyAppOptions setUserID(String userId) {
        return this;
    }

    public AdColonyAppOptions setIsChildDirectedApp(boolean childDirected) {
        return this;
    }

    public AdColonyAppOptions setTestModeEnabled(boolean testMode) {
        return this;
    }

    public AdColonyAppOptions setPrivacyConsentString(String framework, String value) {
        return this;
    }

    public AdColonyAppOptions setPrivacyFrameworkRequired(String framework, boolean required) {
        return this;
    }
}
