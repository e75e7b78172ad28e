/*
 * Holds one process-wide EventsSender in a public static field that setSender replaces and
 * getSender reads.
 */
package com.melravo.sdk.mediation;

public abstract class EventsSenderHolder {

    public static EventsSender sender;

    public static void setSender(EventsSender eventsSender) {
        sender = eventsSender;
    }

    public static EventsSender getSender() {
        return sender;
    }

}
