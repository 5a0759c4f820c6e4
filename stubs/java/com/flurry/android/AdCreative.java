// Plain stand-in for the Flurry analytics/ads SDK, written for this project (no network, no real SDK code).
package com.flurry.android;

final class AdCreative
{
    final int height;
    final int width;
    final String format;
    final String fix;
    final String alignment;

    AdCreative(int height, int width, String format, String fix, String alignment)
    {
        this.height = height;
        this.width = width;
        this.format = format;
        this.fix = fix;
        this.alignment = alignment;
    }
}
