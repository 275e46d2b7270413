/*
 * Click handler that acts only on the common alert dialog's OK layout. It dismisses the dialog,
 * opens the site's "m/" page in a fixed browser package, finishes this activity, and then clears
 * the static alertShowing flag.
 */
package com.quavalio.powerapp.andcotton;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import app.core.AppConfig;
import app.core.CommonUtils;

class ChromeOpenClickListener implements View.OnClickListener {
    final MainActivity mainActivity;

    ChromeOpenClickListener(MainActivity mainActivity) {
        this.mainActivity = mainActivity;
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.commonAlertDialog_okLayout) {
            CommonUtils.dismissAlertDialog();
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(AppConfig.siteUrl + "m/"));
            intent.setPackage("com.android.chrome");
            this.mainActivity.startActivity(intent);
            this.mainActivity.finish();
            MainActivity.alertShowing = false;
        }
    }
}
