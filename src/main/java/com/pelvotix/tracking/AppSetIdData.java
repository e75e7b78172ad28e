/*
 * Immutable pair of an app set ID and its scope name, built from a Play services AppSetIdInfo.
 * asStringMessage gives the comma-joined form that is sent to Unity.
 */
package com.pelvotix.tracking;

import com.google.android.gms.appset.AppSetIdInfo;

public class AppSetIdData {
    static AppSetIdData fromGMSResponse(AppSetIdInfo appSetIdInfo) {
        String scope;
        String id = appSetIdInfo.getId();
        int scopeInt = appSetIdInfo.getScope();
        // SCOPE_APP maps to "app" and SCOPE_DEVELOPER maps to "developer". Any other value throws,
        // and inside the fetch continuation this fails the returned task.
        switch (scopeInt) {
            case AppSetIdInfo.SCOPE_APP:
                scope = "app";
                break;
            case AppSetIdInfo.SCOPE_DEVELOPER:
                scope = "developer";
                break;
            default:
                throw new IllegalArgumentException("app scope ID is not valid");
        }

        return new AppSetIdData(id, scope);
    }

    private final String id;
    private final String scope;

    public AppSetIdData(String id, String scope) {
        this.id = id;
        this.scope = scope;
    }

    public String getId() {
        return id;
    }

    public String getScope() {
        return scope;
    }


    public String asStringMessage() {
        // For example, id "abc" with scope "developer" gives "abc,developer".
        return id + "," + scope;
    }

    @Override
    public String toString() {
        return "AppSetIdData{" +
                "id='" + id + '\'' +
                ", scope='" + scope + '\'' +
                '}';
    }
}
