/*
 * Checks that the server URL comes from the pam.server.url system property when it is set and from
 * a default otherwise, through both SdkPrefs and ServerConfig.
 */
package app.config;

import static org.junit.Assert.assertEquals;

import app.util.ServerConfig;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SdkPrefsTest {
    /**
     * Clears the property as each test instance is built, keeping its earlier value for
     * restoreSetting.
     */
    private final String setting = System.clearProperty("pam.server.url");

    @After
    public void restoreSetting() {
        if (setting == null) {
            System.clearProperty("pam.server.url");
        } else {
            System.setProperty("pam.server.url", setting);
        }
    }

    @Test
    public void serverUrlFollowsSettingAndFallsBackWithoutIt() {
        SdkPrefs prefs = SdkPrefs.getInstance(RuntimeEnvironment.getApplication());
        assertEquals("https://sdk-api.example", prefs.getServerUrl());
        assertEquals("https://sdk-api.example", ServerConfig.getServerUrl());

        // Set after prefs was obtained, so the same instance must read the property on each call.
        System.setProperty("pam.server.url", "http://127.0.0.1:8080");
        assertEquals("http://127.0.0.1:8080", prefs.getServerUrl());
        assertEquals("http://127.0.0.1:8080", ServerConfig.getServerUrl());
    }
}
