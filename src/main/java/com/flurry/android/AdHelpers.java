package com.flurry.android;

final class AdHelpers
{
    private AdHelpers()
    {
    }

    /**
     * L() is read before M() runs, so the new cz takes the value from before that call; it is then
     * passed to ads.a.
     */
    static cz create(FlurryAds ads, String name)
    {
        long value = ads.L();
        ads.M();
        cz result = new cz(value, name);
        ads.a(result);
        return result;
    }

    static AdCreative toCreative(AdSpaceLayout adspacelayout)
    {
        int adHeight = adspacelayout.getAdHeight();
        int adWidth = adspacelayout.getAdWidth();
        String format = adspacelayout.getFormat().toString();
        String fix = adspacelayout.getFix().toString();
        String alignment = adspacelayout.getAlignment().toString();
        return new AdCreative(adHeight, adWidth, format, fix, alignment);
    }
}
