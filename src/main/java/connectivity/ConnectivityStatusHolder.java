/*
 * Holds the last posted connectivity status for the whole process, starting as UNKNOWN. Both
 * receivers read it to skip repeats and write it when they post.
 */
package connectivity;

import com.melravo.sdk.common.network.events.ConnectivityStatus;

public abstract class ConnectivityStatusHolder {
    public static ConnectivityStatus status = ConnectivityStatus.UNKNOWN;
}
