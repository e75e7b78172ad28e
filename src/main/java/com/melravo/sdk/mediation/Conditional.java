package com.melravo.sdk.mediation;

import java.util.List;

/**
 * A rule that applies when all of its conditions match.
 */
interface Conditional {
    /**
     * Each entry is one condition; the rule applies only when every entry matches.
     */
    List<String> getConditions();
}
