// Plain stand-in for the native cx.hell PDF viewer library, written for this project.
package cx.hell.android.pdfviewpro;

import android.content.Context;
import android.content.SharedPreferences;

/** The last viewed page (0-based) of each file, keyed by path, in SharedPreferences "bookmarks". */
public class Bookmark {
    private final Context context;
    private SharedPreferences prefs;

    public Bookmark(Context context) {
        this.context = context;
    }

    public Bookmark open() {
        prefs = context.getSharedPreferences("bookmarks", Context.MODE_PRIVATE);
        return this;
    }

    /** Nothing to release. */
    public void close() {
        prefs = null;
    }

    /** The last page saved for path, or 0 when none was saved or the bookmark is not open. */
    public int getLast(String path) {
        return prefs == null || path == null ? 0 : prefs.getInt(path, 0);
    }
}
