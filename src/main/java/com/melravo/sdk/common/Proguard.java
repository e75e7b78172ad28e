package com.melravo.sdk.common;

/**
 * Marker interfaces: types implementing them keep their names (Keep) or their methods (KeepMethods)
 * when the app is shrunk.
 */
public interface Proguard {
    /**
     * Has no methods. Only implementing it matters.
     */
    interface Keep {
    }

    interface KeepMethods {
    }
}
