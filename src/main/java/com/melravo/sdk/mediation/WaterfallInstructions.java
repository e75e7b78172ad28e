/*
 * Pairs a map of ad units keyed by string with an ordered list of waterfall rules. The getters
 * return the live collections, and the two-argument constructor stores the passed ones as given.
 */
package com.melravo.sdk.mediation;

import com.melravo.sdk.common.Proguard;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WaterfallInstructions  implements Proguard.Keep {

    private Map<String, AdUnitInfo> sources = new HashMap<>();
    private List<WaterfallRule> rules = new ArrayList<>();

    public List<WaterfallRule> getRules() {
        return rules;
    }

    public Map<String, AdUnitInfo> getSources() {
        return sources;
    }


    public WaterfallInstructions() {
    }

    public WaterfallInstructions(Map<String, AdUnitInfo> sources, List<WaterfallRule> rules) {
        this.sources = sources;
        this.rules = rules;
    }

}
