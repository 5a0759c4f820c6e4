package com.syvorix.mof.nzbudget.model;

/**
 * Packages of one type, "essential" or "nonEssential".
 */
public class PackageGroup {
    public String typeKey;
    public PKPackage[] packages;
}
