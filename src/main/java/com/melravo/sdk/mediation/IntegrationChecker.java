/*
 * Reports in the log whether the bundled ad-network adapters match their expected SDK versions,
 * and runs a live load-and-show test of each configured network. checkIntegration reads each
 * adapter's static getSdkVersion by reflection and compares it with the sdkVersions table.
 * IntegrationCheckTask loads mediation instructions off the main thread and keeps one rewarded
 * source per network type. NetworkWaterfall then takes each source in turn: a load leads to show,
 * and a close or failure moves on. When the list runs out, the finish callback clears the
 * activity.
 */
package com.melravo.sdk.mediation;

import android.app.Activity;
import android.os.AsyncTask;
import android.util.Log;

import com.melravo.sdk.providers.adcolony.AdColonyFullScreenAdProvider;
import com.melravo.sdk.providers.admob.AdmobRewardedVideoProvider;
import com.melravo.sdk.providers.facebook.FacebookRewardedVideoProvider;
import com.melravo.sdk.providers.fyber.FyberFullScreenAdProvider;
import com.melravo.sdk.providers.hyprmx.HyprmxFullScreenAdProvider;
import com.melravo.sdk.providers.ironsource.IronSourceRewardedVideoProvider;
import com.melravo.sdk.providers.ogury.OguryFullScreenAdProvider;
import com.melravo.sdk.providers.unity.UnityFullScreenAdProvider;
import com.melravo.sdk.providers.vungle.VungleFullScreenAdProvider;

import app.config.BuildInfo;
import app.util.AppUtil;
import app.util.Logger;
import app.util.StopWatch;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

abstract class IntegrationChecker {

    /**
     * Returns false when any adapter reports a version other than its expected one. Networks are
     * checked in alphabetical order and each gets one padded line; for example, FAN at 6.16.0
     * prints "Bad v6.16.0 (needs: 6.17.0)".
     */
    static boolean checkIntegration( ){
        logSeparator();
        logSeparator();
        logLine("");
        logLine(" PAM SDK v" + BuildInfo.getVersionName() + " Built: " + BuildInfo.getBuildDate());
        logLine("");
        logSeparator();

        logLine("Checking integration status...");
        logLine("");

        boolean ok = true;
        List<String> networks = new ArrayList<>(sdkVersions.keySet());
        Collections.sort(networks);
        for(String network : networks){
            String error = null;
            try {
                String sdkVersion = callNetworkStringMethod(network, "getSdkVersion");
                String supportedSdkVersion = sdkVersions.get(network);
                // "unknown" is checked first, so those networks pass whatever version they report.
                boolean versionOk = "unknown".equals(supportedSdkVersion) || sdkVersion.equals(supportedSdkVersion);
                if(! versionOk ){
                    error = "Bad v" + sdkVersion + " (needs: " + supportedSdkVersion + ")";
                    ok = false;
                }

                // The label is rebuilt for the passing case: "OK." when no version is expected,
                // otherwise "OK: " plus the version. The failing label built above is kept as it
                // is.
                error = versionOk ? "OK" : error;
                if(versionOk){
                    error = supportedSdkVersion.equals("unknown") ? "OK." : "OK: " + sdkVersion;
                }
            } catch (Throwable t) {
                error = "ERR: Not found. ";
                Logger.error("Can't find network: " + network + " " + t.getMessage());
            }
            // %-20s pads the network name to 20 characters so the results line up in a column.
            logLine( String.format("%-20s",network) + "... " + error );
        }

        logLine("");
        logLine(String.format("%-20s", "Auction engine") + "... " + "OK: " + "3.0.0" );

        logLine("");
        logLine(ok ? "All good." : "Error(s) found.");
        logSeparator();
        logSeparator();

        return ok;
    }

    private static void logSeparator(){
        Log.i(Logger.tag, "********************************************************************************");
    }

    // the SDK versions expected for each network; "unknown" accepts any version.
    private static final Map<String, String> sdkVersions;
    static {
        Map<String, String> m = new HashMap<>();
        m.put("ADMOB",      "unknown");
        m.put("FAN",        "6.17.0");
        m.put("HYPRMX",     "6.4.1");
        m.put("IRONSOURCE", "8.2.0");
        m.put("UNITY",      "4.12.2");
        m.put("VUNGLE",     "7.4.0");
        m.put("OGURY",      "5.8.0");
        m.put("FYBER",      "8.3.0");
        m.put("ADCOLONY",   "unknown");
        sdkVersions = Collections.unmodifiableMap(m);
    }

    /**
     * Maps a network key to its adapter class and invokes the named public no-argument method on
     * it with a null receiver, so the method must be static and return a String. A key missing
     * from the switch leaves clz null and the lookup fails, which the caller reports as not found.
     */
    private static String callNetworkStringMethod(String network, String methodName) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        Class clz = null;
        switch (network){
            case "ADCOLONY":
                clz = AdColonyFullScreenAdProvider.class;
                break;
            case "ADMOB":
                clz = AdmobRewardedVideoProvider.class;
                break;
            case "FAN":
                clz = FacebookRewardedVideoProvider.class;
                break;
            case "FYBER":
                clz = FyberFullScreenAdProvider.class;
                break;
            case "HYPRMX":
                clz = HyprmxFullScreenAdProvider.class;
                break;
            case "IRONSOURCE":
                clz = IronSourceRewardedVideoProvider.class;
                break;
            case "OGURY":
                clz = OguryFullScreenAdProvider.class;
                break;
            case "UNITY":
                clz = UnityFullScreenAdProvider.class;
                break;
            case "VUNGLE":
                clz = VungleFullScreenAdProvider.class;
                break;
        }

        Logger.check( clz != null );
        Method getVersion = clz.getMethod(methodName);
        return (String) getVersion.invoke(null);
    }


    private static void logLine(String msg) {
        // Pads the message to 70 characters between fixed borders; longer messages are not cut, so
        // their closing border shifts right.
        String str = String.format("**** %-70s ****",msg);
        Log.i(Logger.tag, str);
    }





    /**
     * Must be executed with one Activity, which is kept for the waterfall test and released when
     * the test finishes.
     */
    public static class IntegrationCheckTask extends AsyncTask<Activity, Void, MediationInstructions> {

        private Activity activity;

        @Override
        protected void onPreExecute() {
            logWarning("**************************************************************************************");
            logWarning( "*************************** PAM INTEGRATION ******************************************");
            logWarning("**************************************************************************************");
            logWarning("**************************************************************************************");
            logWarning(" PAM SDK v" + BuildInfo.getVersionName() + " Built: " + BuildInfo.getBuildDate());
            logWarning("");
        }

        /**
         * Runs on a background thread. An exception is logged and becomes a null result, and the
         * elapsed load time is logged on both paths.
         */
        protected MediationInstructions doInBackground(Activity... params) {
            activity = params[0];
            StopWatch sw = StopWatch.createDefault();
            try {
                logWarning("Loading mediation instructions.");
                return MediationInstructionsProvider.getInstance().getMediationInstructions();
            }catch (Exception e){
                logError("Error getting mediation instructions: " + e.getMessage());
            }
            finally {
                logWarning("Loading Mediation Instructions " + sw.stop().toString());
            }
            return null;
        }

        /**
         * Runs on the UI thread after loading, and tests only the rewarded sources.
         */
        protected void onPostExecute(MediationInstructions ins) {
            if(ins == null){
                logError( "Could not load mediation instructions. Check your network connection. aborting.");
                return;
            }
            logWarning("Checking ad-networks integration.");
            Map<String, AdUnitInfo> networks = buildUniqueNetworks(ins.getRewarded().getSources());

            logNetworks(networks);
            runWaterfallTest(networks, new Runnable() {
                @Override
                public void run() {
                    logWarning("**************************************************************************************");
                    logWarning("***************************       END       ******************************************");
                    logWarning("**************************************************************************************");
                    logWarning("**************************************************************************************");
                    activity = null;
                }
            });
        }

        /**
         * Keeps the first entry seen for each network type, in map iteration order, so which ad
         * unit stands for a network depends on that order. Example: two ADMOB units and one FAN
         * unit give two entries.
         */
        private Map<String, AdUnitInfo> buildUniqueNetworks(Map<String, AdUnitInfo> networks) {
            Map<String, AdUnitInfo> ret = new HashMap<>(networks.size());
            Set<AdNetworkType> networkTypes = new HashSet<>(networks.size());
            for(Map.Entry<String, AdUnitInfo> e : networks.entrySet()){
                AdNetworkType type = e.getValue().network;
                if(! networkTypes.contains(type)){
                    networkTypes.add(type);
                    ret.put(e.getKey(), e.getValue());
                }
            }
            return ret;
        }

        /**
         * Only starts the chain; the listener callbacks drive every later step.
         */
        private void runWaterfallTest(Map<String, AdUnitInfo> networks, Runnable finished) {
            NetworkWaterfall nw = new NetworkWaterfall(networks, finished);
            nw.loadNext();
        }

        private void logNetworks(Map<String, AdUnitInfo> networks) {
            logWarning("" + networks.size() + "  Ad-networks (removing duplicates) Configured on dashboard.");
            for(Map.Entry<String, AdUnitInfo> e : networks.entrySet()){
                AdUnitInfo ui = e.getValue();
                logWarning(ui.network + " -> " + ui.appId + " / " + ui.unitId);
            }
        }

        /**
         * Walks the network list one provider at a time. currentIndex starts at -1 so the first
         * advance selects index 0, and currentAd and session belong to the network at
         * currentIndex.
         */
        private class NetworkWaterfall {
            private final Map<String, AdUnitInfo> networks ;
            private int currentIndex = -1;
            private AdProvider currentAd;
            private List<AdUnitInfo> states;
            private final Runnable onFinished;

            NetworkWaterfall(Map<String, AdUnitInfo> networks, Runnable finished){
                this.networks = networks;
                this.states = new ArrayList<>(networks.values());
                this.onFinished = finished;
            }

            /**
             * Returns false once the last entry has been used. With three networks, the calls
             * select 0, 1 and 2, and then 2 >= 2 ends the walk; an empty list ends at once because
             * -1 >= -1.
             */
            private boolean advance(){
                if(currentIndex >= states.size() - 1){
                    return false;
                }

                currentIndex += 1;
                // Each provider gets its own instructions: default app settings, a rewarded
                // waterfall built from these networks with no rules, and an empty interstitial
                // waterfall.
                currentAd = ProviderFactory.createProvider(
                        activity,
                        states.get(currentIndex),
                        listener,
                        new MediationInstructions(
                                new AppMediationSettings(),
                                new WaterfallInstructions(networks, new ArrayList<WaterfallRule>()),
                                new WaterfallInstructions()));
                return true;
            }

            private String currentNetworkName(){
                return states.get(currentIndex).network.name();
            }

            /**
             * Called once to start, and again from each listener callback that ends a network's
             * turn.
             */
            void loadNext() {
                try {
                    // The previous provider is destroyed before the next one is created, so only
                    // one ad is alive at a time.
                    // It is cleared first, so a destroy that throws is not retried by the catch.
                    if(currentAd != null) {
                        AdProvider previousAd = currentAd;
                        currentAd = null;
                        previousAd.destroy();
                    }

                    if(!advance()){
                        logWarning("Finished.");
                        onFinished.run();
                        return;
                    }

                    logWarning("Loading " + currentNetworkName());
                    session = StopWatch.create(currentNetworkName());
                    // A provider that throws while loading is logged and skipped, because the
                    // catch calls loadNext again.
                    currentAd.load(activity, null);
                } catch (Throwable t) {
                    // If the throw came from destroying the previous provider, advance has not run
                    // yet, so the name printed is that previous network's.
                    logError("Error loading: " + currentNetworkName() + " reason: " + t.getMessage());
                    loadNext();
                }
            }


            /**
             * The callbacks choose the next step: onLoaded shows the ad, while a failure to load
             * or show, or a close, moves on to the next network.
             */
            private AdListener listener = new AdListener() {

                @Override
                public void onLoaded(String token) {
                    // The show call is posted to the UI thread instead of being made on the
                    // callback's own thread.
                    AppUtil.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            logWarning(currentNetworkName() + " Loaded, calling show(). " + session.stop().toString() + "Close the ad to continue the test.");
                            currentAd.showAd(activity);
                        }
                    });
                }

                @Override
                public void onFailedToLoad(AdError error) {
                    logError(currentNetworkName() + " Failed to load, " + session.stop().toString() + "reason: " +  error.name());
                    loadNext();
                }

                @Override
                public void onFailedToShow(AdError error) {
                    logError(currentNetworkName() + " Failed to show, reason: " +  error.name());
                    loadNext();
                }

                @Override
                public void onClosed() {
                    loadNext();
                }

                @SuppressWarnings("unused")
                @Override
                public void onRewardedVideoCompleted(Reward reward) {

                }

                @SuppressWarnings("unused")
                @Override
                public void onClicked() {

                }

                @SuppressWarnings("unused")
                @Override
                public void onNoLongerAvailable() {

                }

                @SuppressWarnings("unused")
                @Override
                public void onImpression() {

                }

                @SuppressWarnings("unused")
                @Override
                public void onOpened() {

                }
            };

            /**
             * Started for each network in loadNext and stopped when that network loads or fails to
             * load, which gives the load time in the log.
             */
            private StopWatch session;

        }

        private void logError(String msg) {
            Log.e("PAM-TEST", "* !!!! ERROR: " + msg);
        }

        private void logWarning(String msg) {
            Log.w("PAM-TEST", "* " + msg);
        }

    }

}
