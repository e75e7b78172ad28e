/*
 * Checks MediationRuleResolver and ConditionEvaluator on a small rewarded config with two sources
 * and four rules. resolve parses the JSON with Gson and the AdUnitInfo deserializer, builds
 * request params for the app, and asks for the rewarded waterfall of a placement. It also asserts
 * that the placement is not left behind in the params map. The first rule whose conditions all
 * hold supplies the rule id and the waterfall for each section. A custom property set on Pam takes
 * part in conditions under its name with a leading underscore.
 */
package com.melravo.sdk.mediation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.google.gson.GsonBuilder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class MediationRuleResolverTest {

    /**
     * Rule 1 needs the vip custom property, rule 2 matches Shop or Menu because its install-age
     * condition holds for any age of zero or more, rule 3 names a source that is not among the
     * sources, and rule 4 has no conditions, so it matches anything left over.
     */
    private static final String MI = "{\"mediationSettings\": {}, \"rewarded\": {"
            + "\"sources\": {\"a\": {\"network\": \"TEST\", \"appId\": \"t\", \"unitId\": \"FILL\", \"adType\": \"REWARDED_VIDEO\"},"
            + "              \"b\": {\"network\": \"TEST\", \"appId\": \"t\", \"unitId\": \"NO_FILL\", \"adType\": \"REWARDED_VIDEO\"}},"
            + "\"rules\": ["
            + " {\"ruleId\": 1, \"conditions\": [\"_vip == yes\"], \"waterfall\": {\"AUTO\": [\"b\"]}},"
            + " {\"ruleId\": 2, \"conditions\": [\"placement in ['Shop', 'Menu']\", \"secondsSinceInstall gt -1\"],"
            + "  \"waterfall\": {\"MANUAL_H\": [\"b\"], \"AUTO\": [\"a\"]}},"
            + " {\"ruleId\": 3, \"conditions\": [\"placement == Missing Source\"], \"waterfall\": {\"AUTO\": [\"zzz\"]}},"
            + " {\"ruleId\": 4, \"conditions\": [], \"waterfall\": {\"AUTO\": [\"a\"]}}]}}";

    private MediationRuleResolver.ResolvedWaterfall resolve(String placement) throws WaterfallResolutionException {
        MediationInstructions mi = new GsonBuilder().registerTypeAdapter(AdUnitInfo.class, new AdUnitInfoDeserializer())
                .create().fromJson(MI, MediationInstructions.class);
        RequestParams.ParamMap params = RequestParams.buildParams(RuntimeEnvironment.getApplication());
        MediationRuleResolver.ResolvedWaterfall resolved = new MediationRuleResolver(mi).resolveWaterfall(placement, params, AdType.REWARDED_VIDEO);
        // The placement is matched as a condition, yet it must not remain in the params map the
        // caller passed in.
        assertFalse(params.containsKey("placement"));
        return resolved;
    }

    @Test
    public void firstMatchingRuleGivesTheWaterfallAndCustomPropertiesTakePart() throws Throwable {
        MediationRuleResolver.ResolvedWaterfall shop = resolve("Shop");
        assertEquals("2", shop.ruleId);
        // Rule 2 maps MANUAL_H to source b, the NO_FILL unit, and AUTO to source a, the FILL unit.
        assertEquals("NO_FILL", shop.waterfall.get(WaterfallSection.MANUAL_H).get(0).unitId);
        assertEquals("FILL", shop.waterfall.get(WaterfallSection.AUTO).get(0).unitId);
        // Other fails rules 1 to 3 and falls through to rule 4, which has no conditions.
        assertEquals("4", resolve("Other").ruleId);

        // With vip set to yes, rule 1 matches first and wins over rule 2 for the same placement.
        Pam.setCustomProperty("vip", "yes");
        try {
            assertEquals("1", resolve("Shop").ruleId);
        } finally {
            // Setting the property to no stops rule 1 from matching in later resolves, and the
            // next assert checks that rule 2 wins again.
            Pam.setCustomProperty("vip", "no");
        }
        assertEquals("2", resolve("Shop").ruleId);
    }

    @Test
    public void unknownSourceFailsTheResolution() {
        try {
            resolve("Missing Source");
            fail();
        } catch (WaterfallResolutionException expected) {
            // The error message names the source id that is not found.
            assertTrue(expected.getMessage().contains("zzz"));
        }
    }

    @Test
    public void conditionOperators() throws Exception {
        ConditionEvaluator evaluator = ConditionEvaluator.getInstance();
        RequestParams.ParamMap params = new RequestParams.ParamMap();
        // n holds a number, s the same value as text, and b a boolean, so the operators are tried
        // on each kind of value.
        params.put("n", 10L);
        params.put("s", "10");
        params.put("b", Boolean.TRUE);
        assertTrue(evaluator.matchesAll(params, Arrays.asList("n gt 9", "n lt 11", "n eq 10", "b == true", "s in ['9', '10']")));
        // ">" and "<" compare text, so "10" sorts before "9".
        assertTrue(evaluator.matchesAll(params, Collections.singletonList("s < 9")));
        // A condition on a key that is not in the map evaluates to false rather than throwing.
        assertFalse(evaluator.matchesAll(params, Collections.singletonList("missing == x")));
        try {
            // An unknown operator throws ConditionException, and the message includes the
            // condition text.
            evaluator.matchesAll(params, Collections.singletonList("n ~ 1"));
            fail();
        } catch (ConditionException expected) {
            assertTrue(expected.getMessage().contains("n ~ 1"));
        }
    }
}
