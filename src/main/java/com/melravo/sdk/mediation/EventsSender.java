/*
 * Defines the contract for sending SDK events and custom values, plus SdkEvent, a mutable map of
 * event parameters keyed by short names. The event name is always stored under "en". The other
 * parameters come from key/value varargs or from putParam.
 */
package com.melravo.sdk.mediation;

import com.melravo.sdk.common.Proguard;

import app.util.Logger;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public interface EventsSender {
    /**
     * Event contexts with their short ids.
     */
    enum EventContext implements Proguard.Keep {
        PLACEMENT("P"),
        SHARED_AD_UNIT("S"),
        AD_NETWORK("N"),
        AUCTION("A");

        private final String shortId;

        EventContext(String shortId) {
            this.shortId = shortId;
        }

        public String getShortId() {
            return shortId;
        }
    }

    class SdkEvent {


        /**
         * A raw map that holds every parameter of the event, including "en". Implementations
         * serialize this map directly.
         */
        HashMap params = new HashMap();

        public SdkEvent(String en) {
            putParam("en", en);
        }

        /**
         * The varargs alternate between a String key and its value. Because "en" is put first and
         * then putAll runs, a pair whose key is "en" would replace the event name.
         */
        public SdkEvent(String en, Object... keyValuePairs) {
            putParam("en", en);
            params.putAll(buildParamMap(keyValuePairs));
        }

        boolean hasParam(String mustNotExist) {
            return params.containsKey(mustNotExist);
        }

        @Override
        public String toString() {
            try {
                String eventName = (String) params.get("en");
                Logger.assertCondition(eventName != null);
                if (eventName == null) return "";
                // Error events with name "E" print their exception key and message. All other
                // events print c, pn and ip, and the full map follows in both cases.
                if (eventName.equals("E")) {
                    return "en=" + eventName
                            + ",exk=" + params.get("exk")
                            + ",exmsg=" + params.get("exmsg")
                            + " dictionary=" + params;

                }

                return "en=" + eventName
                        + ",c=" + params.get("c")
                        + ",pn=" + params.get("pn")
                        + ",ip=" + params.get("ip")
                        + " dictionary=" + params;
            } catch (Throwable t) {
                return "error parsing event";
            }
        }


        void putParam(String key, Object value) {
            params.put(key, value);
        }


        /**
         * A null array yields an empty map. Keys sit at even indexes and must be Strings. For
         * example, ("c", "P", "pn", "main") gives {c=P, pn=main}.
         */
        private static Map buildParamMap(Object... keyValuePairs) {
            if (keyValuePairs == null)
                return new HashMap();

            final int numPairs = keyValuePairs.length;
            // The even-count and duplicate-key checks only report through Logger assertions. They
            // do not stop the loop here.
            Logger.assertTrue(numPairs % 2 == 0, "keyValuePairs must be even: " + Arrays.toString(keyValuePairs));
            final Map map = new HashMap(numPairs / 2);
            for (int i = 0; i < numPairs; i += 2) {
                Object existing = map.put((String) keyValuePairs[i], keyValuePairs[i + 1]);
                Logger.assertTrue(existing == null, "duplicate map values");
            }
            return map;
        }

    }

    void send(SdkEvent event);

    void setCustomValues(String customValue1, String customValue2, String customValue3);
}
