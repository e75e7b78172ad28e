/*
 * A rule with an id and conditions that maps each WaterfallSection to a list of string keys. Only
 * the waterfall map starts initialized; on a new instance, conditions is null and the id is 0.
 */
package com.melravo.sdk.mediation;

import com.melravo.sdk.common.Proguard;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WaterfallRule implements Conditional, Proguard.Keep {
    private List<String> conditions;

    @Override
    public List<String> getConditions() {
        return conditions;
    }

    public int getRuleId() {
        return ruleId;
    }

    private int ruleId;
    public Map<WaterfallSection, List<String>> getWaterfall() {
        return waterfall;
    }

    public WaterfallRule() {
    }

    private Map<WaterfallSection, List<String>> waterfall = new HashMap<>();
}
