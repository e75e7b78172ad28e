/*
 * Turns mediation instructions into a concrete ad waterfall for one request. resolveWaterfall
 * picks the instructions for the ad type and asks findMatchingRule for the first rule whose
 * conditions all match the request parameters. It then replaces each network name in the rule's
 * sections with the matching ad source and returns them together with the rule id.
 */
package com.melravo.sdk.mediation;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class MediationRuleResolver {
    private final MediationInstructions instructions;
    private final ConditionEvaluator conditionEvaluator;

    MediationRuleResolver(MediationInstructions instructions) {
        this.instructions = instructions;
        conditionEvaluator = ConditionEvaluator.getInstance();
    }

    /**
     * Picks the first rule that matches the request parameters and turns its per-section network
     * names into ad unit entries. Any failure is wrapped in WaterfallResolutionException.
     */
    ResolvedWaterfall resolveWaterfall(String placement, RequestParams.ParamMap params, AdType type) throws WaterfallResolutionException {
        try {
            // The placement is added so rule conditions can match on it; the finally removes it,
            // so the caller's map is left as it was, even on failure.
            params.put("placement", placement);

            WaterfallInstructions waterfallInstructions;
            // Every type other than INTERSTITIAL uses the rewarded instructions.
            if (type == AdType.INTERSTITIAL) {
                waterfallInstructions = instructions.getInterstitial();
            } else {
                waterfallInstructions = instructions.getRewarded();
            }

            WaterfallRule rule = (WaterfallRule) findMatchingRule(waterfallInstructions.getRules(), params);
            String ruleId = String.valueOf(rule.getRuleId());

            Map<WaterfallSection, List<String>> waterfall = rule.getWaterfall();
            Map<WaterfallSection, List<AdUnitInfo>> actualNetworks = new HashMap<>(waterfall.size());
            // Order within each section is kept: a section listing ["a", "b"] becomes the two
            // matching ad sources in that order.
            for (Map.Entry<WaterfallSection, List<String>> e : waterfall.entrySet()) {

                List<AdUnitInfo> sectionNetworks = new ArrayList<>(e.getValue().size());
                for (int networkIndex = 0; networkIndex < e.getValue().size(); ++networkIndex) {
                    String networkName = e.getValue().get(networkIndex);
                    AdUnitInfo waterfallInstructionsSource = waterfallInstructions.getSources().get(networkName);
                    if (waterfallInstructionsSource == null) {
                        throw new WaterfallResolutionException(instructions, "Mediation Instructions waterfall references an non-existing adsource named: " + networkName);
                    }
                    sectionNetworks.add(waterfallInstructionsSource);
                }

                actualNetworks.put(e.getKey(), sectionNetworks);
            }

            return new ResolvedWaterfall(actualNetworks, ruleId);
        } catch (Throwable e) {
            throw new WaterfallResolutionException(instructions, e);
        } finally {
            params.remove("placement");
        }
    }

    /**
     * Rules are tried in list order and the first match wins, so a catch-all default rule must
     * come last; when no rule matches, this throws.
     */
    private Conditional findMatchingRule(List<? extends Conditional> rules, RequestParams.ParamMap params) throws ConditionException, WaterfallResolutionException {
        for (Conditional rule : rules) {
            if (conditionEvaluator.matchesAll(params, rule.getConditions())) {
                return rule;
            }
        }

        throw new WaterfallResolutionException(instructions, "No rule has been matched, is there a default rule?");
    }

    /**
     * Holds the ad sources for each section and the matched rule's id as a string.
     */
    public static class ResolvedWaterfall {
        Map<WaterfallSection, List<AdUnitInfo>> waterfall;
        String ruleId;

        public ResolvedWaterfall(Map<WaterfallSection, List<AdUnitInfo>> waterfall, String ruleId) {
            this.waterfall = waterfall;
            this.ruleId = ruleId;
        }
    }

}
