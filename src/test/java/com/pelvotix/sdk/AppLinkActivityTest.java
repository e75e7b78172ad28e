/*
 * Checks that AppLinkActivity, created from a VIEW intent, stores the intent's URI string in the
 * static AppLinkData and starts the game launcher activity.
 */
package com.pelvotix.sdk;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import com.pelvotix.activities.PelvotixFirebaseBrazeUnityPlayerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppLinkActivityTest {
    @Test
    public void keepsLinkDataAndOpensLauncher() {
        // Only create is run, so that step alone has to both store the link and start the next
        // activity.
        AppLinkActivity activity = Robolectric.buildActivity(AppLinkActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("https://example.com/promo?id=7"))).create().get();

        // The stored value is the URI exactly as given, query included.
        assertEquals("https://example.com/promo?id=7", AppLinkData.GetValue());
        assertEquals(PelvotixFirebaseBrazeUnityPlayerActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
