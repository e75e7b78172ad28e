/*
 * Holds the single tcfString field read from a consent payload and gives value equality on it.
 * equals checks canEqual on the other object, so a subclass that narrows canEqual won't compare
 * equal to a plain instance.
 */
package com.melravo.sdk.cmp;

public class CmpPayload {
    private String tcfString;

    protected boolean canEqual(Object other) {
        return other instanceof CmpPayload;
    }

    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof CmpPayload)) {
            return false;
        }
        CmpPayload other = (CmpPayload) o;
        if (!other.canEqual(this)) {
            return false;
        }
        String thisTcfString = getTcfString();
        String otherTcfString = other.getTcfString();
        if (thisTcfString == null ? otherTcfString == null : thisTcfString.equals(otherTcfString)) {
            return true;
        }
        return false;
    }

    public String getTcfString() {
        return this.tcfString;
    }

    public int hashCode() {
        String tcfString = getTcfString();
        // A null string hashes to 43 + 59 = 102; otherwise the hash is the string's hash plus 59,
        // so equal payloads share a hash.
        return (tcfString == null ? 43 : tcfString.hashCode()) + 59;
    }

    public void setTcfString(String tcfString) {
        this.tcfString = tcfString;
    }

    public String toString() {
        return "CMPPayloadParsingOnly(tcfString=" + getTcfString() + ")";
    }
}
