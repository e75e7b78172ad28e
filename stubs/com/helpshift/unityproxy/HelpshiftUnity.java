// Stand-in for Helpshift's Unity proxy: prints the push it is given.
package com.helpshift.unityproxy;

import android.content.Context;

import java.util.Map;

public class HelpshiftUnity {
    public static void handlePush(Context context, Map<String, String> data) {
        System.out.println("Helpshift handlePush: " + data);
    }
}
