/*
 * Parses a dotted version string into three integer parts, returning null instead of throwing when
 * the string is absent, too short or not numeric.
 */
package com.melravo.sdk.bidding.dtos;

import app.util.ErrorReporter;

import com.melravo.sdk.common.HandledExceptionKeys;

import lombok.AllArgsConstructor;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.ToString;

@EqualsAndHashCode
@ToString
@Getter
@AllArgsConstructor
public class InstalledSdkVersion {
    Integer major;
    Integer minor;
    Integer macro;

    public static InstalledSdkVersion getSdkVersion(String sdkVersion) {
        if (sdkVersion == null) {
            return null;
        }
        String[] versionParts = sdkVersion.split("\\.");
        if (versionParts.length < 3) {
            return null;
        }
        Integer major;
        Integer minor;
        Integer macro;
        try {
            major = Integer.parseInt(versionParts[0]);
            minor = Integer.parseInt(versionParts[1]);
            macro = Integer.parseInt(versionParts[2]);
        } catch (Throwable e) {
            ErrorReporter.getInstance().reportException(HandledExceptionKeys.UNEXPECTED_EXCEPTION, e);
            return null;
        }
        return new InstalledSdkVersion(major, minor, macro);
    }
}
