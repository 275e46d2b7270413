/*
 * Shows a static open-source license screen: onCreate fills one TextView with six license strings
 * from resources, each followed by a newline.
 */
package com.quavalio.powerapp.andcotton;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

public class OpenSourceActivity extends Activity {

    private TextView sourceText;

    // ======================================================================
    // OVERRIDED METHODS
    // ======================================================================
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.opensource_activity);

        sourceText = (TextView) findViewById(R.id.source_text);

        // The order of concatenation sets the order on screen; each new license needs its own
        // string resource added here.
        sourceText.setText(
                getString(R.string.open_sourceAUIL) + "\n" +
                        getString(R.string.open_sourceGCM) + "\n" +
                        getString(R.string.open_sourceJericho) + "\n" +
                        getString(R.string.open_sourceSupport) + "\n" +
                        getString(R.string.open_sourceCore) + "\n" +
                        getString(R.string.open_sourceBottom) + "\n");

    }
}
