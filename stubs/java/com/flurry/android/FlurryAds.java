// Plain stand-in for the Flurry analytics/ads SDK, written for this project (no network, no real SDK code).
package com.flurry.android;

import android.content.Context;

import java.io.DataInputStream;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

final class FlurryAds
{
    static String d = "FlurryAds";

    /** The persisted ad file. */
    File cx;
    /** Whether to keep cx after it has been loaded. */
    boolean cv = false;

    private long counter = 0;
    private final List<cz> kept = new ArrayList<cz>();

    FlurryAds(Context context)
    {
        cx = new File(context.getFilesDir(), ".flurryads");
    }

    synchronized long L()
    {
        return counter;
    }

    synchronized void M()
    {
        counter++;
    }

    synchronized void a(cz entry)
    {
        kept.add(entry);
    }

    /** Reads an unsigned short count, then that many UTF names; makes a cz of each. */
    void b(DataInputStream in) throws IOException
    {
        int count = in.readUnsignedShort();
        for (int i = 0; i < count; i++)
        {
            AdHelpers.create(this, in.readUTF());
        }
    }
}
