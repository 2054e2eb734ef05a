package com.calvivan.merchant.network;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads one file on a background thread and reports progress in percent to the listener.
 */
public class FileDownloader {

    public interface DownloadListener {
        void onDownloadComplete();

        void onDownloadFailed(Exception exception);

        void onDownloadProgress(int progress);
    }

    /**
     * Writes the body of fileUrl to fileName in the working directory. Progress is reported only
     * when the server sends the content length.
     */
    public void downloadFile(String fileUrl, String fileName, DownloadListener listener) {
        new Thread(() -> {
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(fileUrl).openConnection();
                if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    throw new IOException("Download failed with response code " + connection.getResponseCode());
                }
                long total = connection.getContentLengthLong();
                try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(fileName)) {
                    byte[] buffer = new byte[8192];
                    long done = 0;
                    int read;
                    while ((read = in.read(buffer)) != -1) {
                        out.write(buffer, 0, read);
                        done += read;
                        if (total > 0) {
                            listener.onDownloadProgress((int) (done * 100 / total));
                        }
                    }
                }
                listener.onDownloadComplete();
            } catch (Exception e) {
                listener.onDownloadFailed(e);
            }
        }).start();
    }
}
