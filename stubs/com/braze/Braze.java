// Stand-in for the Braze SDK entry point: keeps the custom notification factory.
package com.braze;

public class Braze {
    private static IBrazeNotificationFactory customBrazeNotificationFactory;

    public static void setCustomBrazeNotificationFactory(IBrazeNotificationFactory factory) {
        customBrazeNotificationFactory = factory;
    }

    public static IBrazeNotificationFactory getCustomBrazeNotificationFactory() {
        return customBrazeNotificationFactory;
    }
}
