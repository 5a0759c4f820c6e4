package com.syvorix.mof.nzbudget.model;

/**
 * A heading of the side menu and its pages; targetKey "tablet" or "phone" limits it to one kind
 * of screen.
 */
public class Section {
    public String name;
    public String targetKey;
    public Page[] pages;
}
