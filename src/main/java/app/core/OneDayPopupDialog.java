/*
 * Shows the configured popup image full screen on a translucent theme, with a checkbox to hide it
 * for the rest of the day. onCreate computes today's date as yyyyMMdd and wires the image, the
 * close area and the checkbox; onClick relies on that date. A click on the image or the close area
 * dismisses the dialog. If the box is checked, the click also stores today's date under
 * PREF_CHECKONEDAY_VALUE, and then reports "Y" for the image or "N" for close to the callback.
 */
package app.core;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.quavalio.powerapp.andcotton.R;

import java.util.Calendar;

public class OneDayPopupDialog extends Dialog implements View.OnClickListener {

    private String todayString;
    /**
     * Mirrors the checkbox through checkListener; it is read only when a button is clicked.
     */
    private boolean oneDayChecked;

    private ResultCallback callback;

    private ImageView popupImage;
    private Context context;

    private CompoundButton.OnCheckedChangeListener checkListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
            oneDayChecked = isChecked;
        }
    };

    public OneDayPopupDialog(Context context, ResultCallback callback) {
        super(context, android.R.style.Theme_Translucent_NoTitleBar);
        this.callback = callback;
        this.context = context;
    }

    @Override
    public void onClick(View view) {
        PrefStore store = new PrefStore(this.context);
        // Holds the last saved date, or an empty string if none was ever saved.
        String getVal = store.getString("PREF_CHECKONEDAY_VALUE", "");
        String result;

        switch (view.getId()) {
            case R.id.btn_popup:
                // The date is written only when the box is checked and the stored date is missing
                // or differs from today, so a second check on the same day does not rewrite it.
                if (oneDayChecked && (CommonUtils.daysBetween(todayString, getVal) != 0 || getVal.isEmpty())) {
                    store.putString("PREF_CHECKONEDAY_VALUE", todayString);
                }

                dismiss();
                // The dialog is dismissed even when no callback was given.
                if (this.callback == null) return;
                result = "Y";
                break;
            case R.id.ly_close:
                if (oneDayChecked && (CommonUtils.daysBetween(todayString, getVal) != 0 || getVal.isEmpty())) {
                    store.putString("PREF_CHECKONEDAY_VALUE", todayString);
                }

                dismiss();
                if (this.callback == null) return;
                result = "N";
                break;
            default:
                // Clicks from any other view are ignored and leave the dialog open.
                return;
        }

        this.callback.onResult(result);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.popup_dialog);

        int year;
        String month, day;

        popupImage = (ImageView) findViewById(R.id.btn_popup);
        LinearLayout closeButton = (LinearLayout) findViewById(R.id.ly_close);
        CheckBox checkOneDay = (CheckBox) findViewById(R.id.check_oneday);
        checkOneDay.setText(CommonUtils.getLocalizedText(this.context, R.string.checkOneDay_txt));

        popupImage.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        checkOneDay.setOnCheckedChangeListener(checkListener);

        Calendar calendar = Calendar.getInstance();
        year = calendar.get(Calendar.YEAR);
        month = String.valueOf(calendar.get(Calendar.MONTH) + 1);
        day = String.valueOf(calendar.get(Calendar.DAY_OF_MONTH));

        // Zero-pads to two digits: month 3 and day 5 become "03" and "05", giving the year
        // followed by "0305".
        month = (Integer.parseInt(month) < 10) ? "0" + month : month;
        day = (Integer.parseInt(day) < 10) ? "0" + day : day;
        todayString = String.valueOf(year) + month + day;

        // The settings map must hold a non-null value for this key, since isEmpty() is called on
        // it directly.
        if(!AppConfig.settings.get(AppConfig.popupImageKey).isEmpty()) {
            ImageLoader imgLoader = ImageLoader.getInstance();
            imgLoader.displayImage(AppConfig.settings.get(AppConfig.popupImageKey), popupImage, CommonUtils.defaultImageOptions());
        } else {
            // onCreate runs inside show(), so calling it again would recurse: with no image there is nothing to show
            popupImage.post(new Runnable() {
                @Override
                public void run() {
                    dismiss();
                }
            });
        }
    }

    /**
     * Receives "Y" when the image was tapped and "N" when the close area was tapped.
     */
    public interface ResultCallback {
        public void onResult(String result);
    }
}
