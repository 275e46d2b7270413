package com.quavalio.powerapp.andcotton;

import android.webkit.DownloadListener;

/**
 * Download handler for the child window (auxWebView). The download goes to DownloadManager as the
 * main web view's does; afterwards the child window is cleared.
 */
class DownloadStartListener implements DownloadListener {
    final MainActivity.WebChromeClientImpl webChromeClient;

    DownloadStartListener(MainActivity.WebChromeClientImpl webChromeClient) {
        this.webChromeClient = webChromeClient;
    }

    @Override
    public void onDownloadStart(String requestedUrl, String userAgent, String contentDisposition, String mimetype, long contentLength) {
        webChromeClient.mainActivity.startDownload(requestedUrl, userAgent, contentDisposition, mimetype, new Runnable() {
            @Override
            public void run() {
                webChromeClient.mainActivity.auxWebView.clear();
            }
        });
    }
}
