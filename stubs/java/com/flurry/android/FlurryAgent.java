// Plain stand-in for the Flurry analytics/ads SDK, written for this project (no network, no real SDK code).
package com.flurry.android;

import android.content.Context;
import android.util.Log;

public final class FlurryAgent
{
    private static final String TAG = "FlurryAgent";

    /** The application context the current FlurryAds belongs to, and that FlurryAds. */
    private static Context adsContext;
    private static FlurryAds ads;

    private FlurryAgent()
    {
    }

    @SuppressWarnings("unchecked") // LoadPersistentTask is a raw AsyncTask
    public static void onStartSession(Context context, String apiKey)
    {
        Log.i(TAG, "onStartSession " + apiKey);
        new LoadPersistentTask(ads(context)).execute();
    }

    public static void onEndSession(Context context)
    {
        Log.i(TAG, "onEndSession");
    }

    public static void logEvent(String eventId)
    {
        Log.i(TAG, "logEvent " + eventId);
    }

    /** The one FlurryAds of this context's application; made on first use. */
    static synchronized FlurryAds ads(Context context)
    {
        Context app = context.getApplicationContext();
        if (app == null)
        {
            app = context;
        }
        if (ads == null || adsContext != app)
        {
            adsContext = app;
            ads = new FlurryAds(app);
        }
        return ads;
    }
}
