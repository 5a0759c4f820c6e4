/*
 * Runs on an AsyncTask worker thread. If ads.cx exists and its stream starts with the expected
 * marker, the open stream is passed to ads.b. Afterwards ads.cx is deleted unless ads.cv is set.
 * Every error is logged or printed rather than thrown, and the task always yields null.
 */
package com.flurry.android;

import android.os.AsyncTask;

import java.io.DataInputStream;
import java.io.FileInputStream;

/**
 * Reads the persistent ad file in the background and removes it afterwards
 * unless it should be kept.
 */
final class LoadPersistentTask extends AsyncTask
{
    private FlurryAds ads;

    LoadPersistentTask(FlurryAds flurryAds)
    {
        super();
        ads = flurryAds;
    }

    @Override
    protected final Object doInBackground(Object[] params)
    {
        return load();
    }

    private Void load()
    {
        try
        {
            // A failure in this check is printed and ends the task, as does a missing file, and
            // nothing is deleted in either case.
            if (!ads.cx.exists())
            {
                return null;
            }
        }
        catch (Throwable t)
        {
            t.printStackTrace();
            return null;
        }

        DataInputStream dataInputStream = null;
        try
        {
            try
            {
                dataInputStream = new DataInputStream(new FileInputStream(ads.cx));
                // The file starts with a format marker; only matching files are read
                if (dataInputStream.readUnsignedShort() == 46586)
                {
                    ads.b(dataInputStream);
                }
            }
            catch (Throwable t)
            {
                db.b(FlurryAds.d, "Error when loading persistent file", t);
            }
            finally
            {
                // bd.a receives the stream even when the constructor failed and it is still null.
                bd.a(dataInputStream);
            }

            try
            {
                // This runs whether or not reading succeeded, so a file with a wrong marker or a
                // read error is also removed unless ads.cv is set.
                if (!ads.cv)
                {
                    ads.cx.delete();
                }
                return null;
            }
            catch (Throwable t)
            {
                db.b(FlurryAds.d, "", t);
                return null;
            }
        }
        catch (Throwable t)
        {
            t.printStackTrace();
            return null;
        }
    }
}
