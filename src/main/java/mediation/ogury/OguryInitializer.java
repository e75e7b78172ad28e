package mediation.ogury;

import android.content.Context;

import app.util.ErrorReporter;
import app.util.Logger;

import com.ogury.cm.OguryChoiceManagerExternal;
import com.ogury.sdk.Ogury;
import com.ogury.sdk.OguryConfiguration;
import com.melravo.sdk.common.HandledExceptionKeys;
import com.melravo.sdk.mediation.Pam;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Starts the Ogury SDK once per process and passes on the app's privacy consent.
 */
public abstract class OguryInitializer {
    private static AtomicBoolean initialized = new AtomicBoolean(false);

    public static void initialize(Context context, String appId) {
        try {
            // getAndSet flips the flag before the SDK is started, so only the first caller runs
            // the setup, even when calls race. If start or setConfiguration throws, the flag stays
            // set and later calls do not retry.
            if (!initialized.getAndSet(true)) {
                OguryConfiguration oguryConfiguration = new OguryConfiguration.Builder(context, appId)
                        .build();
                Ogury.start(oguryConfiguration);
                // Consent is granted only when the app's consent is NON_RESTRICTED; every other
                // consent value sends false.
                OguryChoiceManagerExternal.setConsent(Pam.getPrivacyConsent() == Pam.PrivacyConsent.NON_RESTRICTED, "CUSTOM");
                Logger.log("Ogury initialized");
            }
        } catch (Throwable th) {
            // Any failure, including errors from the SDK, is reported and not rethrown, so callers
            // never see an exception from initialize.
            ErrorReporter.getInstance().reportException(HandledExceptionKeys.UNEXPECTED_EXCEPTION, th);
        }
    }
}
