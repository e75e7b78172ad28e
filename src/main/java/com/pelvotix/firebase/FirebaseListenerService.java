/*
 * Routes incoming Firebase push messages to plugin handlers that are found through manifest
 * metadata. When the service is created, it loads each manifest service class flagged with the
 * isPelvotixMessagingService meta-data, and each class's static initializer calls register to add
 * itself to the shared static set. Each received message is offered to the registered handlers in
 * set iteration order. The first handler whose condition accepts the message handles it, and its
 * return value decides whether the standard Firebase listener also processes it. Messages that no
 * handler accepts go straight to the standard listener.
 */
package com.pelvotix.firebase;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.os.Build;
import android.util.Log;

import com.google.firebase.messaging.RemoteMessage;
import com.google.firebase.messaging.cpp.ListenerService;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.stream.Collectors;

public class FirebaseListenerService extends ListenerService {
    private static final String TAG = "FirebaseBridge";
    /**
     * Static, so it is shared by every instance of the service. Because it is a HashSet, handlers
     * are not tried in registration order, and an instance added twice is kept once.
     */
    protected static Set<FirebaseMessagingService> services = new HashSet<>();

    public static void register(FirebaseMessagingService service) {
        Log.d(TAG, "Added messaging service for " + service.getName());
        services.add(service);
    }

    //Service classes extending `FirebaseMessagingService` are found in the AndroidManifest.xml file
    //by looking for the custom metadata flag:
    //<meta-data android:name="com.pelvotix.firebase.isPelvotixMessagingService" android:value="true" />
    //Loading each found class with `Class.forName` runs its static initializer, which calls
    //`register` and thus adds it to the internal list of services.
    protected static void forceInitializeServiceClasses(Context context) {
        // A class that is already loaded does not rerun its static block under Class.forName, so a
        // second onCreate does not register its handlers again.
        for (String className : findServiceClassesInManifest(context)) {
            try {
                Log.d(TAG, "Loading PelvotixMessagingService class implementation:" + className);
                Class.forName(className);
            } catch (ClassNotFoundException ex) {
                Log.d(TAG, "Could not register class into PelvotixFirebaseMessagingService:" + ex.getMessage());
            }
        }
    }

    protected static Set<String> findServiceClassesInManifest(Context context) {
        PackageManager packageManager = context.getPackageManager();
        try {
            // GET_META_DATA is needed to fill service.metaData, and GET_DISABLED_COMPONENTS also
            // returns services that are disabled in the manifest.
            PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), PackageManager.GET_SERVICES | PackageManager.GET_META_DATA | PackageManager.GET_DISABLED_COMPONENTS);
            Set<String> serviceClasses = new HashSet<>();
            for (ServiceInfo service : packageInfo.services) {
                // A service without the flag, or with the flag set to false, is ignored because
                // getBoolean falls back to false.
                if (service.metaData != null
                        && service.metaData.getBoolean("com.pelvotix.firebase.isPelvotixMessagingService", false)) {
                    serviceClasses.add(service.name);
                }
            }
            return serviceClasses;
        } catch (PackageManager.NameNotFoundException e) {
            Log.d(TAG, "Could not find android package data: " + context.getPackageName() + ", no services found.");
            // An empty set makes onCreate register nothing, so every message falls through to
            // standard Firebase handling.
            return new HashSet<>();
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Runs after super.onCreate and before any message can arrive, so the services set is
        // filled before findMatchingService reads it.
        forceInitializeServiceClasses(getApplicationContext());

        // The stream API needs API level 24, so older devices log only the handler count.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Log.i(TAG, "Initialized PelvotixFirebaseMessagingService, registered services: " +
                    services.stream()
                            .map(s -> s.getName() + " - " + s)
                            .collect(Collectors.joining(",")));
        } else {
            Log.i(TAG, "Initialized PelvotixFirebaseMessagingService, registered services count: " +
                    services.size());
        }
    }

    @Override
    public void onMessageReceived(RemoteMessage message) {
        Log.d(TAG, "onMessageReceived, from: " + message.getFrom() + ", type: " + message.getMessageType() +
            ", data: " + message.getData());

        FirebaseMessagingService matchingService = findMatchingService(message);

        if( matchingService != null ) {
            Log.d(TAG, "Notification matched with service: " + matchingService.getName() );
            // A return of true asks for standard Firebase processing as well, and a return of
            // false means the handler alone consumed the message.
            if( matchingService.onMessageReceived( this, message ) ) {
                super.onMessageReceived(message);
            }
        } else {
            Log.d(TAG, "Notification matched with no service, using standard firebase" );
            super.onMessageReceived(message);
        }
    }

    /**
     * Returns the first service whose condition is true, or null when none matches or the set is
     * empty.
     */
    public FirebaseMessagingService findMatchingService(RemoteMessage message) {
        FirebaseMessagingService matchingService = null;
        Iterator<FirebaseMessagingService> iterator = services.iterator();
        while( iterator.hasNext() ) {
            FirebaseMessagingService service = iterator.next();
            Log.d(TAG, "Validating notification with service: " + service.getName() );
            if( service.condition( this, message )) {
                matchingService = service;
                break;
            }
        }

        return matchingService;
    }
}
