// Plain stand-in for the native cx.hell PDF viewer library, written for this project.
package cx.hell.android.pdfviewpro;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;

/**
 * Recently opened paths, most recent first, loaded from SharedPreferences "recent" (key "count"
 * and keys "0".."count-1"). Changes are stored only by commit().
 */
public class Recent extends ArrayList<String> {
    private static final long serialVersionUID = 1L;
    private final transient SharedPreferences prefs;

    public Recent(Context context) {
        prefs = context.getSharedPreferences("recent", Context.MODE_PRIVATE);
        int count = prefs.getInt("count", 0);
        for (int i = 0; i < count; i++) {
            String path = prefs.getString(Integer.toString(i), null);
            if (path != null) {
                super.add(path);
            }
        }
    }

    /** Inserts path at index; a path already in the list moves there instead of repeating. */
    @Override
    public void add(int index, String path) {
        remove(path);
        super.add(Math.min(index, size()), path);
    }

    /** Stores the list, replacing what was stored before. */
    public boolean commit() {
        SharedPreferences.Editor editor = prefs.edit().clear().putInt("count", size());
        for (int i = 0; i < size(); i++) {
            editor.putString(Integer.toString(i), get(i));
        }
        return editor.commit();
    }
}
