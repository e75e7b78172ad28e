/*
 * Receives app-link launches and hands the link's data URI to AppLinkData, then starts the app's
 * normal launch activity. onNewIntent covers links delivered to an instance that already exists.
 */
package com.pelvotix.sdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class AppLinkActivity extends Activity {
    static final String LOG_TAG = "AppLinks";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent appLinkIntent = getIntent();
        if (appLinkIntent != null) {
            // A launch without a data URI passes null on to AppLinkData.
            String appLinkUri = appLinkIntent.getDataString();
            extractAppLinkData(appLinkUri);
        }

        // This launch runs whether or not a link was present, so the normal entry point always
        // opens afterwards.
        Intent launchIntent = getPackageManager().getLaunchIntentForPackage(getPackageName());
        startActivity(launchIntent);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        String appLinkUri = intent.getDataString();
        extractAppLinkData(appLinkUri);
    }

    private void extractAppLinkData(String appLinkUri) {
        AppLinkData.setAppLinkData(appLinkUri);
    }
}
