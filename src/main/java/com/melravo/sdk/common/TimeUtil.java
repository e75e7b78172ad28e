/*
 * Formats a millisecond duration as text in one of six layouts picked by FormatType, with LONG as
 * the default. The duration is split once into days, hours, minutes, seconds and milliseconds,
 * each taken modulo its next larger unit. Layouts that have no day or hour field fold the larger
 * units back into the largest field they do show.
 */
package com.melravo.sdk.common;

import java.util.Locale;

public abstract class TimeUtil {

    public enum FormatType {
        LONG,
        SHORT,
        PRETTY_PRINT,
        HHMMSSXXX,
        MMmSS_Ss,
        MM_SS
    }

    public static String formatDuration(Locale locale, long duration) {
        return formatDuration(locale, duration, FormatType.LONG);
    }

    public static String formatDuration(Locale locale, long duration, FormatType formatType) {
        // Example: 90,061,001 ms splits into 1 day, 1 h, 1 min, 1 s and 1 ms.
        long milliseconds = duration % 1000;
        long seconds = (duration / 1000) % 60;
        long minutes = (duration / (1000 * 60)) % 60;
        long hours = (duration / (1000 * 60 * 60)) % 24;
        long days = (duration / (1000 * 60 * 60 * 24));
        StringBuilder sb = new StringBuilder();
        switch (formatType) {
            // Days and hours fold into minutes, so 3,725,400 ms gives 62m05.4s. The minutes part
            // is left out when it is zero, so 5,400 ms gives 05.4s. Tenths are truncated, so 5,999
            // ms gives 05.9s.
            case MMmSS_Ss:
                if (days > 0) {
                    hours += 24 * days;
                }
                if (hours > 0) {
                    minutes += hours * 60;
                }
                if (minutes > 0) {
                    sb.append(String.format(locale, "%02dm", minutes));
                }
                int tenths = (int) (milliseconds / 100);
                sb.append(String.format(locale, "%02d.%ds", seconds, tenths));
                break;
            // Folds the same way but always shows unpadded minutes, so 3,725,000 ms gives 62:05
            // and 5,000 ms gives 0:05.
            case MM_SS:
                if (days > 0) {
                    hours += 24 * days;
                }
                if (hours > 0) {
                    minutes += hours * 60;
                }
                sb.append(String.format(locale, "%d:%02d", minutes, seconds));
                break;
            // Only days fold into hours, so hours can pass 23: 90,061,001 ms gives 25:01:01.001.
            case HHMMSSXXX:
                if (days > 0) {
                    hours += 24 * days;
                }
                sb.append(String.format(locale, "%02d", hours))
                        .append(":")
                        .append(String.format(locale, "%02d", minutes))
                        .append(":")
                        .append(String.format(locale, "%02d", seconds))
                        .append(".")
                        .append(String.format(locale, "%03d", milliseconds));
                break;
            // Zero units are skipped and each part ends in a space that the final trim removes.
            // For example, 61,000 ms gives 1min 1s, and 0 gives an empty string.
            case LONG:
                if (days > 0) {
                    sb.append(String.format(locale, "%dd ", days));
                }
                if (hours > 0) {
                    sb.append(String.format(locale, "%dh ", hours));
                }
                if (minutes > 0) {
                    sb.append(String.format(locale, "%dmin ", minutes));
                }
                if (seconds > 0) {
                    sb.append(String.format(locale, "%ds ", seconds));
                }
                if (milliseconds > 0) {
                    sb.append(String.format(locale, "%dms ", milliseconds));
                }
                break;
            // The day prefix appears only when days is nonzero, and milliseconds are dropped:
            // 90,061,001 ms gives 1d01:01:01.
            case SHORT:
                if (days == 0) {
                    sb.append(String.format(locale, "%02d:%02d:%02d", hours, minutes, seconds));
                } else {
                    sb.append(String.format(locale, "%dd%02d:%02d:%02d", days, hours, minutes, seconds));
                }
                break;
            // Only the largest unit is shown; under two minutes counts all the seconds, and up to
            // 2 seconds reads as "now".
            case PRETTY_PRINT:
                if (days > 0) {
                    sb.append(String.format(locale, "%d day", days));
                    if (days > 1) {
                        sb.append("s");
                    }
                    sb.append(" ago");
                } else if (hours > 0) {
                    sb.append(String.format(locale, "%d hour", hours));
                    if (hours > 1) {
                        sb.append("s");
                    }
                    sb.append(" ago");
                } else if (minutes > 1) {
                    sb.append(String.format(locale, "%d minutes ago", minutes));
                } else if (duration / 1000 > 2) {
                    sb.append(String.format(locale, "%d seconds ago", duration / 1000));
                } else {
                    sb.append("now");
                }
                break;
        }
        // The trim is needed for LONG, whose last part ends in a space.
        return sb.toString().trim();
    }

}
