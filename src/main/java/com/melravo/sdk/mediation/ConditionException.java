/*
 * A checked exception whose message is the given text followed by a space and the condition that
 * failed.
 */
package com.melravo.sdk.mediation;

@SuppressWarnings("WeakerAccess")
class ConditionException extends Exception {
    ConditionException(String msg, String condition) {
        super(msg + " " + condition);
    }

    ConditionException(String msg, String condition, Throwable throwable) {
        super(msg + " " + condition, throwable);
    }
}
