/*
 * A builder-style splitter: on fixes the separator, trimResults and omitEmptyStrings set flags on
 * the same instance and return it, and split applies both flags to each part.
 */
package app.util;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

/**
 * Splits on a literal separator, optionally trimming the parts and dropping empty ones.
 */
public final class StringSplitter {
    private final String separator;
    private boolean trimResults;
    private boolean omitEmptyStrings;

    private StringSplitter(String separator) {
        this.separator = separator;
    }

    public static StringSplitter on(String separator) {
        return new StringSplitter(separator);
    }

    public StringSplitter trimResults() {
        trimResults = true;
        return this;
    }

    public StringSplitter omitEmptyStrings() {
        omitEmptyStrings = true;
        return this;
    }

    public List<String> split(String value) {
        List<String> result = new ArrayList<>();
        // Quoting makes the separator literal and the -1 limit keeps trailing empty parts; for
        // example "a, ,b," split on "," with both flags gives [a, b].
        for (String part : value.split(Pattern.quote(separator), -1)) {
            if (trimResults) {
                part = part.trim();
            }
            if (!omitEmptyStrings || !part.isEmpty()) {
                result.add(part);
            }
        }
        return result;
    }
}
