/*
 * Checks the US privacy string: the opt-out flag is set only for restricted consent in the listed
 * states, country and state codes match in any case, and a null country or an unlisted state gives
 * dashes.
 */
package com.melravo.sdk.mediation;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class ConsentUtilsTest {

    @Test
    public void usPrivacyStringOptsOutOnlyWhenRestrictedInTheRegulatedStates() {
        assertEquals("1YNN", ConsentUtils.buildUsPrivacyString(Pam.PrivacyConsent.NON_RESTRICTED, "US", "ca"));
        assertEquals("1YYN", ConsentUtils.buildUsPrivacyString(Pam.PrivacyConsent.RESTRICTED, "us", "CO"));
        assertEquals("1---", ConsentUtils.buildUsPrivacyString(Pam.PrivacyConsent.RESTRICTED, "US", "NY"));
        assertEquals("1---", ConsentUtils.buildUsPrivacyString(Pam.PrivacyConsent.RESTRICTED, null, "CA"));
    }
}
