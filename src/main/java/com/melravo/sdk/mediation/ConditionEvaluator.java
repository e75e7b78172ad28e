/*
 * Decides whether request parameters satisfy a list of text conditions of the form "property
 * operator value", or "property in [list]". A shared instance evaluates the conditions in order,
 * and matches handles one condition. Parse failures, unknown operators and evaluation errors
 * surface as ConditionException.
 */
package com.melravo.sdk.mediation;

import app.util.Logger;

import java.util.Arrays;
import java.util.List;

class ConditionEvaluator {
    private static ConditionEvaluator instance = new ConditionEvaluator();

    public static ConditionEvaluator getInstance() {
        return instance;
    }

    /**
     * An empty list returns true. Because && short-circuits, once one condition fails the later
     * ones are not evaluated, so they cannot throw.
     */
    boolean matchesAll(RequestParams.ParamMap params, List<String> conditions) throws ConditionException {
        boolean allMatches = true;
        for (String cond : conditions) {
            if (allMatches && matches(params, cond.trim())) {
                allMatches = true;
            } else {
                allMatches = false;
            }
        }
        return allMatches;
    }

    private boolean matches(RequestParams.ParamMap params, String condition) throws ConditionException {
        if (condition.trim().isEmpty())
            return true;

        // Splits on runs of spaces only to detect the "in" form. For example, "country in ['US',
        // 'CA']" gives ["country", "in", "['US',", "'CA']"].
        String[] strings = condition.split("\\ +");
        if (strings.length >= 3 && strings[1].trim().equals("in")) {
            String attributeName = strings[0].trim();
            // The parameter value is cast to String, and a missing parameter makes the condition
            // false.
            String attribute = (String) params.get(attributeName);
            if (attribute == null) return false;
            // Adding 4 skips " in " (the leading space, "in", and the following space). The
            // quotes, brackets and spaces are then stripped, so "['US', 'CA']" becomes "US,CA" and
            // then the list [US, CA].
            String sListStart = condition.substring(condition.indexOf(" in") + 4);
            sListStart = sListStart.trim().replaceAll("'|\\[|\\]|\\ ", "").trim();
            List<String> valueList = Arrays.asList(sListStart.split(","));
            return (valueList.contains(attribute));
        }


        // The property runs up to the first space and the operator up to the next space.
        // Everything after that, spaces included, is the value, so "age gt 18" yields property
        // "age", operator "gt" and value "18".
        int propertyEndIdx = condition.indexOf(" ");
        if (propertyEndIdx == -1)
            throw new ConditionException("Expecting <property> <operator> <value>", condition);
        String property = condition.substring(0, propertyEndIdx);
        int operatorEndIndex = condition.indexOf(" ", propertyEndIdx + 1);
        if (operatorEndIndex == -1)
            throw new ConditionException("Expecting <property> <operator> <value>", condition);

        String operator = condition.substring(propertyEndIdx + 1, operatorEndIndex);

        // A property absent from the map gives false with a warning, instead of an exception.
        if (!params.containsKey(property)) {
            Logger.warn("Property not found: " + property + " returning false.");
            return false;
        }
        Object paramValue = params.get(property);
        String conditionValue = condition.substring(operatorEndIndex + 1);

        try {
            switch (operator) {
                // These three operators compare strings lexicographically, so "10" > "9" is false
                // because '1' sorts before '9'. Non-String values fail the cast and are wrapped
                // below.
                case ">":
                    return ((String) paramValue).compareTo(conditionValue) > 0;
                case "<":
                    return ((String) paramValue).compareTo(conditionValue) < 0;
                case "==":
                    if (paramValue instanceof Boolean) {
                        // Boolean parameters are compared with Boolean.valueOf of the text, and
                        // any text other than "true" (ignoring case) gives FALSE.
                        return paramValue == Boolean.valueOf(conditionValue);
                    }
                    return ((String) paramValue).compareTo(conditionValue) == 0;
                // These three operators parse both sides as doubles, so "18.0 eq 18" is true. Text
                // that does not parse throws NumberFormatException, which is wrapped below.
                case "gt":
                    return Double.valueOf(paramValue.toString()) > Double.valueOf(conditionValue);
                case "lt":
                    return Double.valueOf(paramValue.toString()) < Double.valueOf(conditionValue);
                case "eq":
                    return Double.valueOf(paramValue.toString()).equals(Double.valueOf(conditionValue));
                default:
                    throw new ConditionException("Unknown operator: " + operator, condition);
            }
        } catch (Throwable throwable) {
            throw new ConditionException("Error evaluating: ", condition, throwable);
        }
    }
}
