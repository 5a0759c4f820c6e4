// Plain stand-in for the native cx.hell PDF viewer library, written for this project.
package cx.hell.android.lib.pdf;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads a whole PDF file and inspects its bytes; nothing is rendered. A file that cannot be read
 * is simply not valid.
 */
public class PDF {
    /** A page object: "/Type", any PDF white space, "/Page" not followed by "s" (that is /Pages). */
    private static final Pattern PAGE = Pattern.compile("/Type[\\s\\x00]*/Page(?!s)");

    private boolean pdf;
    private boolean encrypted;
    private int pageCount;

    /** @param box the page box to use; ignored by this stand-in. */
    public PDF(File file, int box) {
        try {
            parse(new FileInputStream(file));
        } catch (IOException e) {
            pdf = false;
        }
    }

    /** @param box the page box to use; ignored by this stand-in. */
    public PDF(FileDescriptor fd, int box) {
        try {
            parse(new FileInputStream(fd));
        } catch (IOException e) {
            pdf = false;
        }
    }

    private void parse(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        } finally {
            in.close();
        }
        // ISO-8859-1 maps every byte to one char, so binary streams cannot break the scan.
        String text = new String(out.toByteArray(), "ISO-8859-1");
        pdf = text.startsWith("%PDF-");
        encrypted = pdf && text.contains("/Encrypt");
        if (pdf) {
            Matcher m = PAGE.matcher(text);
            while (m.find()) {
                pageCount++;
            }
        }
    }

    /** True for a readable, unencrypted PDF. */
    public boolean isValid() {
        return pdf && !encrypted;
    }

    /** True for a PDF that is encrypted, so it would need a password. */
    public boolean isInvalidPassword() {
        return encrypted;
    }

    /** Number of page objects; 0 when the file is not a PDF. */
    public int getPageCount() {
        return pageCount;
    }
}
