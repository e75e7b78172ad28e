/*
 * Log levels, each returning a fixed number from getValue that rises with severity: Verbose 0,
 * Debug 1, Info 2, Warning 3, Error 4, matching the declaration order.
 */
package com.melravo.sdk.mediation;

public enum ClientLoggerLogLevel {
    Verbose {
        @Override
        public int getValue() {
            return 0;
        }
    },
    Debug {
        @Override
        public int getValue() {
            return 1;
        }
    },
    Info {
        @Override
        public int getValue() {
            return 2;
        }
    },
    Warning {
        @Override
        public int getValue() {
            return 3;
        }
    },
    Error {
        @Override
        public int getValue() {
            return 4;
        }
    };

    public abstract int getValue();
}
