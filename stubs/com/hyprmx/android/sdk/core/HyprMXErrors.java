// Stand-in for the HyprMX SDK (display error codes; the stand-in never fails a display).
package com.hyprmx.android.sdk.core;

public enum HyprMXErrors {
}
