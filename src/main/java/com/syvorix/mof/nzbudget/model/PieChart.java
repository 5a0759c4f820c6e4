package com.syvorix.mof.nzbudget.model;

/**
 * One period of pie.json: the whole amount, in millions, and its slices.
 */
public class PieChart {
    public int year;
    public String chartKey;
    public long amount;
    public Slice[] slices;
}
