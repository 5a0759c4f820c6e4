// Plain stand-in for the Flurry analytics/ads SDK, written for this project (no network, no real SDK code).
package com.flurry.android;

import android.util.Log;

final class db
{
    private db()
    {
    }

    static void b(String tag, String message, Throwable t)
    {
        Log.e(tag, message, t);
    }
}
