// Plain stand-in for the Flurry analytics/ads SDK, written for this project (no network, no real SDK code).
package com.flurry.android;

final class AdSpaceLayout
{
    private final int adHeight;
    private final int adWidth;
    private final String format;
    private final String fix;
    private final String alignment;

    AdSpaceLayout(int adHeight, int adWidth, String format, String fix, String alignment)
    {
        this.adHeight = adHeight;
        this.adWidth = adWidth;
        this.format = format;
        this.fix = fix;
        this.alignment = alignment;
    }

    int getAdHeight()
    {
        return adHeight;
    }

    int getAdWidth()
    {
        return adWidth;
    }

    String getFormat()
    {
        return format;
    }

    String getFix()
    {
        return fix;
    }

    String getAlignment()
    {
        return alignment;
    }
}
