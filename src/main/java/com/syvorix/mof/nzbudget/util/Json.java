/*
 * Holds, as constants in the nested Names class, the JSON key names that VideoJsonParser reads
 * from a video feed response.
 */
package com.syvorix.mof.nzbudget.util;

public class Json {

    /**
     * Names is an inner class, but its members are compile-time string constants, so they are used
     * as Json.Names.X without any instance.
     */
    public class Names {
        public static final String ITEMS = "items";
        public static final String DATA = "data";
        public static final String RATING = "rating";
        public static final String TITLE = "title";
        public static final String VIEW_COUNT = "viewCount";
        public static final String DURATION = "duration";
        public static final String THUMBNAIL = "thumbnail";
        public static final String SQ_DEFAULT = "sqDefault";
        public static final String DEFAULT = "default";
        public static final String VIDEO = "video";
        public static final String PLAYER = "player";
    }
}
