/*
 * Wraps a caller-supplied layout in an untitled, non-cancellable Dialog that asks the user to
 * accept push notifications. show() rebuilds the dialog each time, sizing it to 70% of the display
 * width. A button click stores PREF_ALIM_VALUE and shows a toast with the shop name and date. Then
 * either a PushAgreeTask sends the choice, or the dialog is marked as answered and the handler
 * gets empty message 0. Agreeing may also send what=1000, and declining resets the saved alim
 * popup state.
 */
package app.core;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Message;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavalio.powerapp.andcotton.MainActivity;
import com.quavalio.powerapp.andcotton.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class PushAgreeDialog {

    private Context context;
    private View contentView;
    private Dialog dialog;
    private MainActivity.AgreeHandler handler;
    private boolean requestPush;
    private View anchorView;

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
        @Override
        public void onClick(View view) {
            int viewId = view.getId();
            // These defaults apply if the clicked view is neither button; the toast text is then
            // empty and "N" is used.
            String pushMsg = "";
            String pushAgree = "N";
            PrefStore store = new PrefStore(context);

            if (viewId == R.id.btn_agree) {
                // The "%s (%s)" tail is filled below with the shop name and the date, giving a
                // second line like "name (yyyy.MM.dd)".
                pushMsg = context.getString(R.string.push_on_toast_msg) + "\n" + "%s (%s)";
                pushAgree = "Y";
                store.putString("PREF_ALIM_VALUE", "Y");
            } else if (viewId == R.id.btn_cancel) {
                pushMsg = context.getString(R.string.push_off_toast_msg) + "\n" + "%s (%s)";
                pushAgree = "N";
                store.putString("PREF_ALIM_VALUE", "N");
            }

            dialog.dismiss();

            // A fixed locale keeps the date pattern's output the same whatever the device
            // language.
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy.MM.dd", Locale.KOREA);
            Date currentTime = new Date();
            String dateString = formatter.format(currentTime);

            pushMsg = String.format(pushMsg, AppConfig.settings.get(AppConfig.shopNameKey), dateString);
            CommonUtils.showToast(context, pushMsg);

            if (requestPush) {
                // The task gets the "Y"/"N" choice as its argument; passing true makes it show a
                // progress dialog and handle the server's answer.
                new PushAgreeTask(context, true, anchorView).execute(pushAgree);
            } else {
                // Marks that the user has answered this dialog, then tells the handler with empty
                // message 0.
                store.putBoolean("PREF_AGREE_DIALOG", true);
                handler.sendEmptyMessage(0);
            }

            //푸쉬 수신 동의 시 알림 팝업 상태이고 '알림팝업 사용'이 켜져 있으면 핸들러로 알림 팝업 메시지 전달
            Message msg = new Message();
            if (pushAgree.equals("Y")) {
                if (MainActivity.getAlimPopupState() == MainActivity.AlimPopupState.ALIM_ON_ALERTPOPUP_OPEN) {
                    String useAlertOn = AppConfig.settings.get(AppConfig.useAlertOnKey);
                    if(useAlertOn == null || useAlertOn.isEmpty() || !useAlertOn.equals("YES")) {
                    } else {
                        msg.what = 1000;
                        handler.sendMessage(msg);
                    }
                }
            } else {
                //알림 상태 초기화
                MainActivity.saveAlimState(MainActivity.AlimPopupState.DEFAULT);
            }



        }
    };

    /**
     * The view must contain the button and text ids looked up in buildDialog; anchorView is passed
     * on to PushAgreeTask.
     */
    public PushAgreeDialog(Context context, View view, MainActivity.AgreeHandler handler, View anchorView) {
        this.contentView = view;
        this.context = context;
        this.handler = handler;
        this.anchorView = anchorView;
    }

    @SuppressLint("NewApi")
    private void buildDialog(boolean request) {
        LinearLayout btnAgree, btnCancel;
        TextView title, desc, txtAgree, txtCancel;

        btnCancel = (LinearLayout) contentView.findViewById(R.id.btn_cancel);
        btnAgree = (LinearLayout) contentView.findViewById(R.id.btn_agree);
        title = (TextView) contentView.findViewById(R.id.push_dialog_title);
        desc = (TextView) contentView.findViewById(R.id.push_dialog_message);

        btnCancel.setOnClickListener(clickListener);
        btnAgree.setOnClickListener(clickListener);

        txtCancel = (TextView) contentView.findViewById(R.id.commonConfirmDialog_cancelText);
        txtCancel.setText(CommonUtils.getLocalizedText(context, R.string.nonLike_txt));

        txtAgree = (TextView) contentView.findViewById(R.id.commonConfirmDialog_okText);
        txtAgree.setText(CommonUtils.getLocalizedText(context, R.string.like_txt));

        title.setText(CommonUtils.getLocalizedText(context, R.string.alimOnTitle_txt));
        desc.setText(CommonUtils.getLocalizedText(context, R.string.alimOn_txt));
        // Overrides the default description set just above.
        if (request) desc.setText(CommonUtils.getLocalizedText(context, R.string.requestPushAlimOn_txt));

        dialog = new Dialog(context);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        // A transparent window background lets the layout's own background and corners show.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(contentView);

        WindowManager wm = (WindowManager) context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);

        WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();

        Point windowSize = new Point();
        // Width is 70% of the display width, from getSize on newer APIs and getWidth on older
        // ones. A 1080 px display gives a 756 px dialog.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
            Display display = wm.getDefaultDisplay();
            display.getSize(windowSize);
            layoutParams.width = (int) (windowSize.x * 0.7);
        } else {
            Display display = wm.getDefaultDisplay();
            layoutParams.width = (int) (display.getWidth() * 0.7);
        }

        //text size dialog width 의 80%
        int textWidth = (int) (layoutParams.width * 0.8);

        // Continuing the example, 756 px gives text 604 px wide (756 × 0.8 = 604.8, truncated).
        title.setWidth(textWidth);
        title.setGravity(Gravity.CENTER_HORIZONTAL);
        desc.setWidth(textWidth);
        desc.setGravity(Gravity.CENTER_HORIZONTAL);

        // The window attributes are applied after setContentView so the computed width takes
        // effect.
        dialog.getWindow().setAttributes(layoutParams);
    }

    /**
     * Each call builds a fresh dialog from requestPush before showing it.
     */
    public void show() {
        buildDialog(this.requestPush);
        dialog.show();
    }
}
