package mediation.events;

import java.lang.reflect.Field;

public abstract class VersionUtils {

    /**
     * Reads the public static VERSION_NAME field of the given class by reflection. Any failure
     * returns "unknown" instead of throwing, including a missing field or a null value.
     */
    public static String getVersionName(Class sdkClass) {
        try {
            Field versionNameField = sdkClass.getField("VERSION_NAME");
            return versionNameField.get(null).toString();
        } catch (Throwable t) {
            return "unknown";
        }
    }

}
