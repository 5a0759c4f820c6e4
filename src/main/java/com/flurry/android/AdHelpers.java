/*
 * Two static helpers used with FlurryAds. create makes a cz from a value read through ads.L() and
 * the given name, then hands it to ads.a. toCreative copies an AdSpaceLayout's size and three
 * settings into an AdCreative.
 */
package com.flurry.android;

final class AdHelpers
{
    private AdHelpers()
    {
    }

    static cz create(FlurryAds ads, String name)
    {
        // L() is read before M() runs, so the cz gets the value from before that call.
        long value = ads.L();
        ads.M();
        cz result = new cz(value, name);
        ads.a(result);
        return result;
    }

    static AdCreative toCreative(AdSpaceLayout adSpaceLayout)
    {
        int adHeight = adSpaceLayout.getAdHeight();
        int adWidth = adSpaceLayout.getAdWidth();
        String format = adSpaceLayout.getFormat().toString();
        String fix = adSpaceLayout.getFix().toString();
        String alignment = adSpaceLayout.getAlignment().toString();
        return new AdCreative(adHeight, adWidth, format, fix, alignment);
    }
}
