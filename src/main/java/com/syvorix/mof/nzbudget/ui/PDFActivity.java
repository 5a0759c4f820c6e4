/*
 * Shows a PDF shipped in the app's assets. Each creation copies the asset into private storage.
 * Then, if the copy exists, it opens the copy and gives a page provider to a PagesView sized to
 * the screen's width and height in pixels.
 */
package com.syvorix.mof.nzbudget.ui;

import android.content.Context;
import android.content.res.AssetManager;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.widget.FrameLayout;

import com.app.budget.activities.R;
import com.flurry.android.FlurryAgent;
import com.slidingmenu.lib.SlidingMenu;

import cx.hell.android.lib.pagesview.PagesView;
import cx.hell.android.lib.pdf.PDF;
import cx.hell.android.pdfviewpro.Options;
import cx.hell.android.pdfviewpro.PDFPagesProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class PDFActivity extends BaseFragmentActivity
{
    @Override
    public void onCreate(final Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        
        // Margin mode lets the sliding menu open only from the screen edge, leaving other drags to
        // the page view.
        getSlidingMenu().setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);
        
        setContentView(R.layout.activity_pdf);
        
        FrameLayout containerView = (FrameLayout) findViewById(R.id.container);
        final DisplayMetrics metrics = getResources().getDisplayMetrics();
        final PagesView pagesView = new PagesView(this, metrics.widthPixels, metrics.heightPixels, false);
        containerView.addView(pagesView);
       
        copyAsset();
        // This is the same file that openFileOutput writes in copyAsset.
        final File file = new File(getFilesDir() + "/kaczynski2.pdf");
        // If the copy failed and was deleted, the container stays empty.
        if (file.exists())
        {
            final PDF pdf = new PDF(file, 0);
            final PDFPagesProvider pdfPagesProvider = new PDFPagesProvider(this, pdf, Options.isGray(0), false, true);
            pagesView.setPagesProvider(pdfPagesProvider);
            pagesView.doAction(6);
            pagesView.doAction(7);
        }
    }
    
    private void copyAsset()
    {
        AssetManager assets = getAssets();
        // MODE_PRIVATE replaces any earlier copy. The try block closes both streams whether or not
        // the copy succeeds.
        try (InputStream in = assets.open("kaczynski2.pdf");
                FileOutputStream fos = openFileOutput("kaczynski2.pdf", Context.MODE_PRIVATE))
        {
            copyFile(in, fos);
        } catch (IOException e)
        {
            e.printStackTrace();
            // A partial copy is not opened as the document.
            deleteFile("kaczynski2.pdf");
        }
    }
    
    private void copyFile(InputStream in, OutputStream out) throws IOException
    {
        // Copies in 1 KB chunks and writes only the bytes actually read, so a 2500-byte asset is
        // written as 1024, 1024 and 452 bytes.
        final byte[] buffer = new byte[1024];
        int read;
        while ((read = in.read(buffer)) != -1)
        {
            out.write(buffer, 0, read);
        }
    }
    
    @Override
    protected void onDestroy()
    {
        super.onDestroy();
    }
    
    @Override
    protected void onStart()
    {
        super.onStart();
        // Paired with onEndSession in onStop.
        FlurryAgent.onStartSession(this, "FLURRY_API_KEY");
    }
    
    @Override
    protected void onStop()
    {
        super.onStop();
        FlurryAgent.onEndSession(this);
    }
    
}
