/*
 * Feeds a finished PDF file to Android's print framework. onLayout reports the file name and an
 * unknown page count. onWrite then copies the file's bytes unchanged into the destination the
 * framework supplies. Cancellation is checked before layout and between copy chunks.
 */
package com.brirario.my20.utils.printing;

import android.content.Context;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.ParcelFileDescriptor;
import android.print.PageRange;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintDocumentInfo;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import timber.log.Timber;

/**
 * Hands an already built PDF file to the print framework as it is.
 */
public class PdfDocumentAdapter extends PrintDocumentAdapter {

    private final File file;
    private final Context context;

    public PdfDocumentAdapter(File file, Context context) {
        this.file = file;
        this.context = context;
    }

    @Override
    public void onLayout(PrintAttributes oldAttributes, PrintAttributes newAttributes, CancellationSignal cancellationSignal,
                         LayoutResultCallback callback, Bundle extras) {
        if (cancellationSignal.isCanceled()) {
            callback.onLayoutCancelled();
            return;
        }
        PrintDocumentInfo info = new PrintDocumentInfo.Builder(file.getName())
                .setContentType(PrintDocumentInfo.CONTENT_TYPE_DOCUMENT)
                .setPageCount(PrintDocumentInfo.PAGE_COUNT_UNKNOWN)
                .build();
        // The second argument tells the framework whether the layout changed; reporting a change
        // only when the attributes differ lets it skip rewriting when they match.
        callback.onLayoutFinished(info, !newAttributes.equals(oldAttributes));
    }

    @Override
    public void onWrite(PageRange[] pages, ParcelFileDescriptor destination, CancellationSignal cancellationSignal,
                        WriteResultCallback callback) {
        try (InputStream in = new FileInputStream(file);
             OutputStream out = new FileOutputStream(destination.getFileDescriptor())) {
            byte[] buffer = new byte[8192];
            int read;
            // Copies in 8 KB chunks until read returns -1. The read happens before the cancel
            // check, so a cancel is noticed only after the current chunk.
            while ((read = in.read(buffer)) >= 0 && !cancellationSignal.isCanceled()) {
                out.write(buffer, 0, read);
            }
            if (cancellationSignal.isCanceled()) {
                callback.onWriteCancelled();
            } else {
                // The requested pages are ignored; the whole file is written every time.
                callback.onWriteFinished(new PageRange[]{PageRange.ALL_PAGES});
            }
        } catch (Exception e) {
            Timber.e(e);
            // Any failure, including a missing file, is reported with the exception's message,
            // which may be null.
            callback.onWriteFailed(e.getMessage());
        }
    }
}
