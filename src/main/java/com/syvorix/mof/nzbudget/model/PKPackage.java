package com.syvorix.mof.nzbudget.model;

/**
 * A downloadable package: a zip named fileName that unpacks into the folder of that name less
 * ".pkpg".
 */
public class PKPackage {
    public String key;
    public int version;
    public String fileName;
    public int year;

    /**
     * The package_id of the packages table, e.g. 2014 and "essential" give "2014__essential".
     */
    public String getId() {
        return year + "__" + key;
    }
}
