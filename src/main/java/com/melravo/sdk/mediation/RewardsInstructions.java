/*
 * Keep-annotated holder of an untyped rules list that starts empty; getRules returns the live
 * list.
 */
package com.melravo.sdk.mediation;

import com.melravo.sdk.common.Proguard;

import java.util.ArrayList;
import java.util.List;

public class RewardsInstructions implements Proguard.Keep {
    private List<Object> rules = new ArrayList<>();

    public List<Object> getRules() {
        return rules;
    }
}
