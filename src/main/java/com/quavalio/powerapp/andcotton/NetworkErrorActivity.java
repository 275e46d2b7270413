/*
 * Shows the network error screen with its open and close animations turned off; pressing the retry
 * button only closes this screen, returning to the activity beneath it.
 */
package com.quavalio.powerapp.andcotton;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

public class NetworkErrorActivity extends Activity {

    @Override
    public void finish() {
        super.finish();
        // Passing 0, 0 after finish suppresses the close animation, as onCreate suppresses the
        // open one.
        overridePendingTransition(0, 0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        overridePendingTransition(0, 0);
        setContentView(R.layout.activity_networkerror);

        // btnRetry 클릭
        Button btnRetry = (Button) findViewById(R.id.activityNetworkError_btnRetry);
        btnRetry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
