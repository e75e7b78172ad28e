/*
 * Names the two HTTP request methods, GET and POST.
 */
package com.melravo.sdk.infra_video_ads;

enum VideoAdsHttpMethod {
    GET,
    POST
}
