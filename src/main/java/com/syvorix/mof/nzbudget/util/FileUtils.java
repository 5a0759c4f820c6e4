/*
 * Static helpers for files and URLs: recursive delete, reading a file or URL into one string,
 * decoding a bitmap from a URL, and extracting a zip archive into a folder. The string and bitmap
 * loaders log failures and return null, while unzip passes its IOExceptions to the caller.
 */
package com.syvorix.mof.nzbudget.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class FileUtils {
    private static final String TAG = FileUtils.class.getSimpleName();

    /**
     * Recurses into children, then deletes the folder itself, and ANDs their results, so one
     * failed delete makes the whole call return false.
     */
    public static boolean deleteFileOrFolder(File file) {
        boolean result;
        if (file.isDirectory()) {
            result = true;
            for (File child : file.listFiles())
                result &= deleteFileOrFolder(child);
            result &= file.delete();
        } else {
            result = file.delete();
        }

        return result;
    }

    /**
     * Lines are joined with their line breaks removed, because readLine strips them, so a file
     * holding "a" and "b" on two lines yields "ab". Null is returned if the file can't be opened
     * or read.
     */
    public static String loadAsString(File file) {
        String line;
        try (BufferedReader br = new BufferedReader(new FileReader(file))) {
            StringBuilder builder = new StringBuilder();
            while (!((line = br.readLine()) == null)) {
                builder.append(line);
            }
            return builder.toString();
        } catch (FileNotFoundException e) {
            Log.e(TAG, e.getLocalizedMessage(), e);
        } catch (IOException e) {
            Log.e(TAG, e.getLocalizedMessage(), e);
        }
        return null;
    }

    /**
     * Joins lines the same way as the file version, reading from the stream of a freshly opened
     * URL connection; any IOException yields null.
     */
    public static String loadAsString(URL url) {
        String line;
        try (BufferedReader br = new BufferedReader(new InputStreamReader(url
                    .openConnection().getInputStream()))) {
            StringBuilder builder = new StringBuilder();
            while (!((line = br.readLine()) == null)) {
                builder.append(line);
            }
            return builder.toString();
        } catch (IOException e) {
            Log.e(TAG, e.getLocalizedMessage(), e);
        }

        return null;
    }

    /**
     * A malformed URL string is logged and gives null without any connection being made.
     */
    public static Bitmap loadBitmap(String strUrl) {
        Bitmap bitmap = null;

        try {
            URL url = new URL(strUrl);
            bitmap = loadBitmap(url);
        } catch (MalformedURLException e) {
            Log.e(TAG, e.getLocalizedMessage(), e);
        }

        return bitmap;
    }


    /**
     * Null comes back on an IOException, and decodeStream itself returns null when the bytes are
     * not a decodable image.
     */
    public static Bitmap loadBitmap(URL url) {
        Bitmap bitmap = null;
        InputStream is = null;

        try {
            is = url.openConnection()
                    .getInputStream();
            bitmap = BitmapFactory.decodeStream(is);
            is.close();
        } catch (IOException e) {
            Log.e(TAG, e.getLocalizedMessage(), e);
        }

        return bitmap;
    }

    /**
     * Entry names are trimmed, and every path goes through resolveEntry before anything is
     * written. A file's missing parent folders are created, and every stream is closed on error.
     */
    public static void unzip(File compressedFile, File destinationFolder) throws IOException {
        try (ZipInputStream zis = new ZipInputStream(new FileInputStream(compressedFile))) {
            ZipEntry ze;
            // One 1 KB buffer is reused for every entry.
            byte[] buffer = new byte[1024];
            int count;

            while ((ze = zis.getNextEntry()) != null) {
                String filename = ze.getName().trim();
                if (ze.isDirectory()) {
                    // Directory entries only create folders; nothing is written for them.
                    File dir = resolveEntry(destinationFolder, filename);
                    dir.mkdirs();
                    continue;
                }
                File file = resolveEntry(destinationFolder, filename);
                file.getParentFile().mkdirs();
                try (FileOutputStream fout = new FileOutputStream(file)) {
                    // read returns -1 at the end of the current entry, not of the whole archive,
                    // so this loop copies exactly one entry.
                    while ((count = zis.read(buffer)) != -1) {
                        fout.write(buffer, 0, count);
                    }
                }
                zis.closeEntry();
            }
        }
    }

    /**
     * Canonical paths resolve ".." segments and symbolic links before the comparison, so an entry
     * name such as "../x" that lands outside base is rejected.
     */
    private static File resolveEntry(File base, String name) throws IOException {
        File target = new File(base, name);
        String basePath = base.getCanonicalPath();
        String targetPath = target.getCanonicalPath();
        // Appending the separator keeps a sibling such as "/out2" from matching base "/out" by
        // plain prefix, while the equals test still allows the base folder itself.
        String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
        if (!targetPath.equals(basePath) && !targetPath.startsWith(prefix)) {
            throw new IOException("Zip entry outside destination folder: " + name);
        }
        return target;
    }

}
