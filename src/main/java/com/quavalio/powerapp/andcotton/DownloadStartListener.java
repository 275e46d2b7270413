package com.quavalio.powerapp.andcotton;

import android.Manifest;
import android.app.DownloadManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.webkit.CookieManager;
import android.webkit.DownloadListener;
import android.webkit.URLUtil;
import android.widget.Toast;

/**
 * Download handler for the main WebView. Each download goes to DownloadManager in the public
 * Downloads folder.
 */
class DownloadStartListener implements DownloadListener {
    final MainActivity.WebChromeClientImpl webChromeClient;

    DownloadStartListener(MainActivity.WebChromeClientImpl webChromeClient) {
        this.webChromeClient = webChromeClient;
    }

    @Override
    public void onDownloadStart(String requestedUrl, String userAgent, String contentDisposition, String mimetype, long contentLength) {
        // On API 32 and below, writing to public Downloads needs WRITE_EXTERNAL_STORAGE. Without
        // it, the permission is requested and this download is dropped, so the
        // user has to start it again.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.S_V2 && this.webChromeClient.mainActivity.getApplicationContext().checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            this.webChromeClient.mainActivity.requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
            return;
        }
        // Spaces are percent-encoded once here. The name lookup, cookie lookup and request then
        // all use the same URL.
        final String url = requestedUrl.replace(" ", "%20");
        // The name is looked up in the background; the download is requested once it arrives.
        new MainActivity.FileNameFetchTask() {
            @Override
            protected void onPostExecute(String fileName) {
                // A hash of 0 covers the empty name. The name is then guessed from the URL,
                // Content-Disposition and MIME type.
                if (fileName == null || fileName.hashCode() == 0) {
                    fileName = URLUtil.guessFileName(url, contentDisposition, mimetype);
                }
                DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
                request.setMimeType(mimetype);
                // The WebView's cookies and user agent are sent so the server sees the same session as the
                // page.
                request.addRequestHeader("Cookie", CookieManager.getInstance().getCookie(url));
                request.addRequestHeader("User-Agent", userAgent);
                request.setDescription("Downloading File");
                request.setTitle(fileName);
                request.allowScanningByMediaScanner();
                request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileName);
                DownloadManager dm = (DownloadManager) webChromeClient.mainActivity.getSystemService(Context.DOWNLOAD_SERVICE);
                // The request is enqueued only when the download service is available.
                if (dm != null) {
                    dm.enqueue(request);
                }
                Toast.makeText(webChromeClient.mainActivity.getApplicationContext(), webChromeClient.mainActivity.getString(R.string.downloading_txt), Toast.LENGTH_LONG).show();
                webChromeClient.mainActivity.auxWebView.clear();
            }
        }.execute(url);
    }
}
