/*
 * Checks the ad object that FlurryAgent.ads returns for the Robolectric application. Each test
 * starts with TestHost.reset and takes a fresh ads object, so no receivers or fields carry over.
 * startWithFile writes the file at cx, starts a session and then waits for the loading work the
 * session queued. Assertions run only after that wait, so they see what the session load did to
 * L() and to the file.
 */
package com.flurry.android;

import static org.junit.Assert.*;

import android.os.AsyncTask;
import com.syvorix.mof.nzbudget.TestHost;
import java.io.DataOutputStream;
import java.io.FileOutputStream;
import java.util.concurrent.atomic.AtomicBoolean;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FlurryTest {
    private FlurryAds ads;

    @Before
    public void setUp() throws Exception {
        TestHost.reset();
        ads = FlurryAgent.ads(TestHost.app());
    }

    @Test
    public void sessionStartLoadsMarkedFileAndDeletesIt() throws Exception {
        startWithFile(46586, "top", "bottom");
        assertEquals(2, ads.L());
        assertFalse(ads.cx.exists());
    }

    @Test
    public void cvKeepsFileAndOtherMarkerIsNotReadButDeleted() throws Exception {
        // With cv set, the load leaves the file in place.
        ads.cv = true;
        startWithFile(46586, "top");
        assertEquals(1, ads.L());
        assertTrue(ads.cx.exists());

        // After clearing cv, the file gets a different marker. L() stays at the 1 reached by the
        // first load, which shows that no name was read, yet the file is still deleted.
        ads.cv = false;
        startWithFile(12345, "top");
        assertEquals(1, ads.L());
        assertFalse(ads.cx.exists());
    }

    @Test
    public void createTakesCounterFromBeforeAdvancing() {
        // M() runs before create, and create's entry then carries the value from before the step,
        // so the id is 1 while L() reads 2.
        ads.M();
        cz entry = AdHelpers.create(ads, "top");
        assertEquals(1, entry.id);
        assertEquals("top", entry.name);
        assertEquals(2, ads.L());
    }

    @Test
    public void toCreativeCopiesLayout() {
        // The constructor takes height, width, format, fix and alignment in that order, and the
        // assertions check that each lands in the field of the same name.
        AdCreative c = AdHelpers.toCreative(new AdSpaceLayout(50, 320, "banner", "bottom", "center"));
        assertEquals(50, c.height);
        assertEquals(320, c.width);
        assertEquals("banner", c.format);
        assertEquals("bottom", c.fix);
        assertEquals("center", c.alignment);
    }

    /** Writes the ad file, starts a session and waits until its serial LoadPersistentTask is done. */
    private void startWithFile(int marker, String... names) throws Exception {
        // DataOutputStream writes big-endian shorts and writes each name as modified UTF-8 behind
        // a two-byte length. The file holds the marker, then the name count, then the names.
        try (DataOutputStream out = new DataOutputStream(new FileOutputStream(ads.cx))) {
            out.writeShort(marker);
            out.writeShort(names.length);
            for (String name : names) out.writeUTF(name);
        }
        FlurryAgent.onStartSession(TestHost.app(), "key");
        AtomicBoolean done = new AtomicBoolean();
        // The serial executor runs tasks one at a time in submission order. The flag is therefore
        // set only after every task queued before it, including the one onStartSession queued, has
        // finished.
        AsyncTask.SERIAL_EXECUTOR.execute(() -> done.set(true));
        TestHost.await(done::get);
    }
}
