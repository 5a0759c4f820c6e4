// Plain stand-in for the Flurry analytics/ads SDK, written for this project (no network, no real SDK code).
package com.flurry.android;

import java.io.Closeable;
import java.io.IOException;

final class bd
{
    private bd()
    {
    }

    static void a(Closeable closeable)
    {
        if (closeable == null)
        {
            return;
        }
        try
        {
            closeable.close();
        }
        catch (IOException ignored)
        {
        }
    }
}
