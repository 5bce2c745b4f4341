/*
 * Copies the body of an HTTP response into a given local file in one-megabyte chunks and reports
 * the outcome as the text "Success" or "Failed". The call blocks on the network, so Android
 * requires it to run off the main thread.
 */
package com.bratafen.studentscornerpharmacy;

import android.content.Context;
import android.util.Log;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Saves the file at a URL to a local file.
 */
public class FileDownloader {
    private static final int MEGABYTE = 1024 * 1024;

    /**
     * Returns "Success" once the whole body is written, else "Failed".
     */
    public static String downloadFile(Context context, String fileUrl, java.io.File pdfFile) {
        try {
            HttpURLConnection urlConnection = (HttpURLConnection) new URL(fileUrl).openConnection();
            // Any status other than 200 deletes the target file and returns "Failed" without
            // reading the body.
            if (urlConnection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                pdfFile.delete();
                return "Failed";
            }
            InputStream inputStream = urlConnection.getInputStream();
            OutputStream fileOutputStream = new FileOutputStream(pdfFile);
            byte[] buffer = new byte[MEGABYTE];
            int bufferLength;
            // read returns -1 at end of stream; the loop stops on any count that is not positive.
            while ((bufferLength = inputStream.read(buffer)) > 0) {
                fileOutputStream.write(buffer, 0, bufferLength);
            }
            fileOutputStream.close();
            inputStream.close();
            urlConnection.disconnect();
            return "Success";
        } catch (IOException e) {
            Log.e("FileDownloader", "download failed", e);
            // A failure partway through removes the partly written file, so no truncated copy is
            // left behind.
            pdfFile.delete();
            return "Failed";
        }
    }
}
