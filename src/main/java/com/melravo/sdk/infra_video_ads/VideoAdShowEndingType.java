/*
 * Lists the three ways an ad showing can end: complete, cancel or error.
 */
package com.melravo.sdk.infra_video_ads;

enum VideoAdShowEndingType {
    COMPLETE,
    CANCEL,
    ERROR
}
