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
 * Download handler for the child popup WebView. It follows the same steps as the main one but
 * clears the child view afterwards.
 */
class ChildDownloadStartListener implements DownloadListener {
    final ChildWindowSetup childWindowSetup;

    ChildDownloadStartListener(ChildWindowSetup childWindowSetup) {
        this.childWindowSetup = childWindowSetup;
    }

    @Override
    public void onDownloadStart(String requestedUrl, String userAgent, String contentDisposition, String mimetype, long contentLength) {
        // On API 32 and below, a missing WRITE_EXTERNAL_STORAGE grant triggers a request and
        // abandons this download. The user must tap the link again.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.S_V2 && this.childWindowSetup.webChromeClient.mainActivity.getApplicationContext().checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            this.childWindowSetup.webChromeClient.mainActivity.requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
            return;
        }
        // Spaces become %20 before the URL is used for the name task, the cookies and the request.
        final String url = requestedUrl.replace(" ", "%20");
        // The name is looked up in the background; the download is requested once it arrives.
        new MainActivity.FileNameFetchTask() {
            @Override
            protected void onPostExecute(String fileName) {
                // A null name or one hashing to 0, such as "", falls back to URLUtil's guess.
                if (fileName == null || fileName.hashCode() == 0) {
                    fileName = URLUtil.guessFileName(url, contentDisposition, mimetype);
                }
                DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
                request.setMimeType(mimetype);
                // Cookies and user agent are copied from the WebView so the download keeps the page's
                // session.
                request.addRequestHeader("Cookie", CookieManager.getInstance().getCookie(url));
                request.addRequestHeader("User-Agent", userAgent);
                request.setDescription("Downloading File");
                request.setTitle(fileName);
                request.allowScanningByMediaScanner();
                request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileName);
                DownloadManager dm = (DownloadManager) childWindowSetup.webChromeClient.mainActivity.getSystemService(Context.DOWNLOAD_SERVICE);
                if (dm != null) {
                    dm.enqueue(request);
                }
                Toast.makeText(childWindowSetup.webChromeClient.mainActivity.getApplicationContext(), childWindowSetup.webChromeClient.mainActivity.getString(R.string.downloading_txt), Toast.LENGTH_LONG).show();
                // After handing off, the child WebView is cleared rather than left showing the download
                // URL.
                childWindowSetup.webChromeClient.mainActivity.nestedChildWebView.clear();
            }
        }.execute(url);
    }
}
