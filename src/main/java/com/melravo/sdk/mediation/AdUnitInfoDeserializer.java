/*
 * Gson deserializer that parses AdUnitInfo with a plain Gson and replaces a null network with
 * UKNOWN.
 */
package com.melravo.sdk.mediation;

import com.google.gson.Gson;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;

import java.lang.reflect.Type;

class AdUnitInfoDeserializer implements JsonDeserializer<AdUnitInfo> {
    public AdUnitInfo deserialize(JsonElement jsonElement, Type type, JsonDeserializationContext jsonDeserializationContext) {
        // A fresh Gson is used instead of the context, because the context could route back into
        // this deserializer for AdUnitInfo. network comes out null when the JSON omits it or names
        // an unknown constant.
        AdUnitInfo adUnitInfo = new Gson().fromJson(jsonElement, AdUnitInfo.class);
        if (adUnitInfo.network == null) {
            adUnitInfo.network = AdNetworkType.UKNOWN;
        }
        return adUnitInfo;
    }
}
