package com.quavalio.powerapp.andcotton;

import android.webkit.DownloadListener;

/**
 * Download handler for the child popup WebView (the child window's own child). It follows the same
 * steps as the main one but clears the child view afterwards.
 */
class ChildDownloadStartListener implements DownloadListener {
    final ChildWindowSetup childWindowSetup;

    ChildDownloadStartListener(ChildWindowSetup childWindowSetup) {
        this.childWindowSetup = childWindowSetup;
    }

    @Override
    public void onDownloadStart(String requestedUrl, String userAgent, String contentDisposition, String mimetype, long contentLength) {
        childWindowSetup.webChromeClient.mainActivity.startDownload(requestedUrl, userAgent, contentDisposition, mimetype, new Runnable() {
            @Override
            public void run() {
                // After handing off, the child WebView is cleared rather than left showing the download
                // URL.
                childWindowSetup.webChromeClient.mainActivity.nestedChildWebView.clear();
            }
        });
    }
}
