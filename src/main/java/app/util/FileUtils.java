/*
 * Static file and stream helpers using UTF-8 text. readFile opens a path, sizes a read buffer to
 * the file when none is given, and passes the stream to readString. readString drains the stream
 * through readStreamBytes and decodes the bytes. Writers and readers close their streams in
 * finally blocks, so a failed read or write still releases the file. Errors surface as
 * IOException, except in the delete and mkdir helpers, which report through boolean results.
 */
package app.util;

import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;

public abstract class FileUtils {

    public static String readString(InputStream inputStream, byte[] tmpBuffer) throws IOException {
        byte[] bytes = readStreamBytes(inputStream, tmpBuffer);
        return new String(bytes, "UTF-8");
    }

    public static boolean exists(String name) {
        return new File(name).exists();
    }

    /**
     * Creates the file or replaces its contents.
     */
    public static void writeString(String filePath, String str) throws IOException {
        BufferedWriter out = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(filePath), "UTF-8"));
        try {
            out.write(str);
        } finally {
            out.close();
        }
    }

    /**
     * Ensures exactly one separator at the join, e.g. "a/" + "/b" gives "a/b". Only a single
     * leading separator is stripped from child.
     */
    public static String joinPath(String parent, String child) {
        StringBuilder builder = new StringBuilder(parent);

        String sep = File.separator;

        // Only File.separator is checked, so on a system whose separator is "/" a child starting
        // with "\" is kept as is.
        if (!parent.endsWith(sep)) {
            builder.append(sep);
        }

        if (child.startsWith(sep)) {
            child = child.substring(1);
        }

        builder.append(child);
        return builder.toString();
    }

    public static String readFile(String path) throws IOException {
        return readFile(path, null);
    }

    /**
     * With recurse, missing parent directories are created too. Both calls return false when the
     * directory already exists.
     */
    public static boolean makeDir(String path, boolean recurse) {
        File dir = new File(path);

        if (recurse)
            return dir.mkdirs();
        else
            return dir.mkdir();
    }

    /**
     * Returns false for a null path, a missing path or a directory, so callers can delete
     * unconditionally.
     */
    public static boolean deleteFile(String path) {
        if (path == null)
            return false;

        File file = new File(path);

        if (file.exists() && file.isFile()) {
            return file.delete();
        }

        return false;
    }

    /**
     * Individual failures are ignored and the loop continues with the remaining paths.
     */
    public static void deleteFiles(String... files) {
        for (String file : files) {
            deleteFile(file);
        }
    }

    public static String readFile(String path, byte[] tmpBuffer) throws IOException {
        File inputFile = new File(path);
        FileInputStream inputStream = new FileInputStream(inputFile);
        try {
            if (tmpBuffer == null) {
                // With no buffer given, the whole file is read in one chunk of its exact size.
                // Sizes above Integer.MAX_VALUE do not survive the int cast.
                int size = (int) inputStream.getChannel().size();

                // An empty file is reported as an IOException rather than returned as an empty
                // string. CacheInfo.load relies on this to reset its fields.
                if (size == 0)
                    throw new IOException("Zero size file: " + inputFile.getAbsolutePath());

                tmpBuffer = new byte[size];
            }

            return readString(inputStream, tmpBuffer);
        } finally {
            inputStream.close();
        }
    }


    /**
     * tmpBuffer must be non-null with a length above zero. Reads go into it in chunks of up to its
     * length until end of stream.
     */
    public static byte[] readStreamBytes(InputStream inputStream, byte[] tmpBuffer) throws IOException {
        ByteArrayOutputStream resultBuffer = null;
        try {
            resultBuffer = new ByteArrayOutputStream();

            int readBytes;
            while ((readBytes = inputStream.read(tmpBuffer, 0, tmpBuffer.length)) != -1) {
                resultBuffer.write(tmpBuffer, 0, readBytes);
            }

            resultBuffer.flush();
            return resultBuffer.toByteArray();
        } finally {
            if (resultBuffer != null)
                resultBuffer.close();
        }
    }

    /**
     * File.renameTo only signals failure by returning false, so this turns that into an
     * IOException with both absolute paths.
     */
    public static void renameFile(File oldFile, File newFile) throws IOException {
        boolean success = oldFile.renameTo(newFile);

        if (!success) {
            throw new IOException("Rename: " + oldFile.getAbsolutePath() + " to: " + newFile.getAbsolutePath() + " failed.");
        }
    }
}
