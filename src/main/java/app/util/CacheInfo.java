/*
 * Persists a cached etag and its expiry time as one text line "etag,expirationTs" in the file
 * given at construction. load fills both fields from that line. It resets them to null and 0 when
 * the file is missing, unreadable, empty or malformed, and it deletes a file it cannot parse.
 * After the fields are set, save writes them back. A null etag is written as "null" and load turns
 * that text back into null. An expirationTs of 0 always counts as expired.
 */
package app.util;

import java.io.IOException;
import java.util.Locale;

/**
 * Holds an etag and its expiration timestamp, persisted to a file.
 */
public class CacheInfo {
    @Override
    public String toString() {
        return "CacheInfo{" +
                "etag='" + etag + '\'' +
                ", expirationTs=" + expirationTs +
                '}';
    }

    public CacheInfo(String filePath) {
        this.filePath = filePath;
    }

    private String filePath;
    private String etag;
    private long expirationTs;

    public void load() {
        String data;

        // A missing file or a zero-size file both raise IOException here, so either one ends up as
        // an empty cache.
        try {
            data = FileUtils.readFile(filePath);
        } catch (IOException e) {
            etag = null;
            expirationTs = 0;
            return;
        }

        String[] parts = data.split(",");

        // A comma inside the etag, or a line with no comma, gives a part count other than 2, so
        // the file is discarded. For example "a,b,123" splits into three parts.
        if (parts.length != 2) {
            delete();
            etag = null;
            expirationTs = 0;
            return;
        }

        etag = parts[0];

        if (etag.equals("null"))
            etag = null;

        try {
            expirationTs = Long.valueOf(parts[1]);
        } catch (NumberFormatException ignore) {
            Logger.d("Got invalid expiration time: " + parts[1]);
            expirationTs = 0;
            delete();
        }
    }

    public void delete() {
        FileUtils.deleteFile(filePath);
    }

    /**
     * Compares milliseconds: expiry 1000 against a current time of 2000 reports true.
     */
    public boolean isExpired() {
        return expirationTs < System.currentTimeMillis();
    }


    public String getEtag() {
        return etag;
    }

    public void save() throws IOException {
        String data = String.format(Locale.ENGLISH, "%s,%d",
                etag,
                expirationTs);
        FileUtils.writeString(filePath, data);
    }

    public boolean hasEtag() {
        return etag != null;
    }

    public void setEtag(String etag) {
        this.etag = etag;
    }

    public void setExpirationTs(long expirationTs) {
        this.expirationTs = expirationTs;
    }
}
