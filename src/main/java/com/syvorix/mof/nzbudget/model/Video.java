package com.syvorix.mof.nzbudget.model;

/**
 * A video of the feed that VideoJsonParser reads.
 */
public class Video {
    public String title;
    public String thumb;
    public String url;
}
