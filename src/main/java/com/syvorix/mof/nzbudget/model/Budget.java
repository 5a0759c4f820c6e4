package com.syvorix.mof.nzbudget.model;

/**
 * One budget year of index.json and the groups of packages it is made of.
 */
public class Budget {
    public int year;
    public PackageGroup[] packageGroups;
}
