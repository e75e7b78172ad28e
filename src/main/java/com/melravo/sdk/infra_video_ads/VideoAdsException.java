/*
 * Checked exception whose getMessage returns its own field rather than Exception's.
 */
package com.melravo.sdk.infra_video_ads;

public class VideoAdsException extends Exception {
    private String message;

    public String getMessage() {
        return this.message;
    }
}
