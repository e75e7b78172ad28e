/*
 * Holds one global DEBUG switch, off by default, that any code can change at runtime.
 */
package com.pelvotix.deviceinfo.proxy;

public class Config {
    public static boolean DEBUG = false;
}
