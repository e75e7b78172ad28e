// Stand-in for the Fyber Marketplace SDK's unit controller (com.fyber.inneractive.sdk.external.InneractiveUnitController).
package com.fyber.inneractive.sdk.external;

public class InneractiveUnitController {
    InneractiveAdSpot spot;

    public static class AdDisplayError extends Exception {
    }
}
