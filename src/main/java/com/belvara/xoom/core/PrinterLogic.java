/*
 * Sends a PDF to be printed in one of three ways chosen by XTypes.PrinterType: an intent with a
 * print action, a share intent carrying the file, or the Android print framework. The intents are
 * started through the ActivitySupport bound to the key given to the constructor. The
 * print-framework route streams the file itself to the print system.
 */
package com.belvara.xoom.core;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.ParcelFileDescriptor;
import android.print.PageRange;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintDocumentInfo;
import android.print.PrintManager;

import com.belvara.xoom.XTypes;
import com.belvara.xoom.api.XKey;
import com.belvara.xoom.support.ActivitySupport;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class PrinterLogic
{
	ActivitySupport AS;

	PrinterLogic(XKey key) throws Exception {
		if(!XKey.IsValid(key))
			throw new Exception("");

		this.AS = ActivitySupport.create(key);
	}

	/**
	 * HP parses uriPdf as a URI, while SendFile and PrintingService treat it as a file path; any
	 * other type does nothing.
	 */
	void sendPdfToPrinterApp(String uriPdf, XTypes.PrinterType type)
    {
        switch (type)
        {
            case HP:
                sendPdfToPrinterApp(uriPdf, "org.androidprinting.intent.action.PRINT");
                break;
            case SendFile:
                sendFile(uriPdf);
                break;
            case PrintingService:
                sendPdfToPrintingService(uriPdf);
                break;
        }
    }

	/**
	 * Builds an intent with the given action and the PDF as its data, typed application/pdf, and
	 * starts it through startActivityForResult.
	 */
	private void sendPdfToPrinterApp(String URUIPDF, String PrintIntent)
    {
        Uri uri = Uri.parse(URUIPDF);
        Intent intent = new Intent(PrintIntent);
        intent.setDataAndType(uri, "application/pdf");

        AS.startActivityForResult(intent);
    }

	/**
	 * Builds a file URI from the path and attaches it as EXTRA_STREAM to an ACTION_SEND intent, so
	 * any app that accepts a PDF share can receive it.
	 */
	private void sendFile(String URUIPDF)
    {
        Uri uri = Uri.fromFile(new File(URUIPDF));
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("application/pdf");
        intent.putExtra(Intent.EXTRA_STREAM, uri);

        AS.startActivity(intent);
    }

	private void sendPdfToPrintingService(final String filePath)
    {
        // The print framework needs API 19 (KITKAT); on older versions this route does nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
        {
            PrintDocumentAdapter pda = new PrintDocumentAdapter()
            {
                @Override
                public void onLayout(PrintAttributes oldAttributes,
                                     PrintAttributes newAttributes,
                                     CancellationSignal cancellationSignal,
                                     LayoutResultCallback callback,
                                     Bundle metadata)
                {
                    // A cancelled layout is reported and the method stops. Otherwise the document
                    // is described with the file path as its name, and true reports the layout as
                    // changed.
                    if (cancellationSignal.isCanceled())
                    {
                        callback.onLayoutCancelled();
                        return;
                    }

                    PrintDocumentInfo pdi = new PrintDocumentInfo.Builder(filePath)
                            .setContentType(PrintDocumentInfo.CONTENT_TYPE_DOCUMENT)
                            .build();

                    callback.onLayoutFinished(pdi, true);
                }

                @Override
                public void onWrite(PageRange[] pages,
                                    ParcelFileDescriptor destination,
                                    CancellationSignal cancellationSignal,
                                    WriteResultCallback callback)
                {
                    // The streams are declared outside the try block so that finally can close
                    // them.
                    InputStream input = null;
                    OutputStream output = null;

                    try
                    {

                        input = new FileInputStream(new File(filePath));
                        output = new FileOutputStream(destination.getFileDescriptor());

                        // The whole file is copied in 8192-byte chunks whatever pages were
                        // requested, and all pages are reported as written.
                        byte[] buf = new byte[8192];
                        int len;

                        // read returns -1 at end of file, and this loop also stops on 0.
                        while ((len = input.read(buf)) > 0)
                        {
                            output.write(buf, 0, len);
                        }

                        callback.onWriteFinished(new PageRange[]{PageRange.ALL_PAGES});
                    }
                    catch (Exception e)
                    {
                        // A missing file or a copy error fails the job with the exception's
                        // message.
                        callback.onWriteFailed(e.getMessage());
                    }
                    finally
                    {
                        // Each close is guarded on its own, so an error closing one stream, or a
                        // stream that never opened, does not stop the other from being closed.
                        try
                        {
                            input.close();
                        }
                        catch (Exception e)
                        {

                        }

                        try
                        {
                            output.close();
                        }
                        catch (Exception e)
                        {

                        }
                    }
                }
            };

            // The file path also serves as the print job's name, and the default attributes set no
            // preferences.
            PrintManager printManager = (PrintManager) AS.getSystemService(Context.PRINT_SERVICE);

            printManager.print(filePath, pda, new PrintAttributes.Builder().build());
        }
    }
}
