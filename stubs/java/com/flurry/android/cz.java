// Plain stand-in for the Flurry analytics/ads SDK, written for this project (no network, no real SDK code).
package com.flurry.android;

final class cz
{
    final long id;
    final String name;

    cz(long id, String name)
    {
        this.id = id;
        this.name = name;
    }
}
