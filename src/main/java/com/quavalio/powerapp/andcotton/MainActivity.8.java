package com.quavalio.powerapp.andcotton;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.provider.Settings;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.drawerlayout.widget.DrawerLayout;
import app.core.AgreeDialog;
import app.core.AlimRegisterTask;
import app.core.AppConfig;
import app.core.AppState;
import app.core.CommonUtils;
import app.core.CustomMenuManager;
import app.core.PushAgreeTask;
import app.core.PrefStore;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.ExecutionException;

/**
 * Hosts the main WebView and handles every click from the side drawer and the bottom bar. NewApi
 * lint checks are suppressed for the whole class, so the API 33 permission call below is guarded
 * by its own SDK_INT check.
 */
@SuppressLint("NewApi")
public class MainActivity extends AppCompatActivity implements View.OnClickListener, View.OnTouchListener {

    // < Static >
    static Context appContext;
    /**
     * Static so the WebView and the shared alert state can be reached without an instance of this
     * activity. They are not tied to one activity's lifetime.
     */
    public static WebView mainWebView;
    /**
     * Set true just before the shared alert is shown and false when its OK area is tapped.
     */
    public static boolean alertShowing;
    public static Dialog alertDialog;
    public static String alertMessage;
    public static View.OnClickListener alertClickListener;

    private WebView webView;
    private LinearLayout alimSettingLayout;
    DrawerLayout drawerLayout;
    private EditText managerStartInput;
    private EditText managerEndInput;
    private ImageView alimToggleImage;
    private LinearLayout alimOptionLayout;
    private Bitmap barcodeBitmap;
    private ImageView managerToggleImage;
    private LinearLayout alimLayout;
    private LinearLayout noticeLayout;
    private CoordinatorLayout.f_2 layoutParams;
    private LinearLayout bottomLayout;
    private LinearLayout leftLayout;
    private LinearLayout closeLayout;
    private FrameLayout baseFrame;
    private LinearLayout alimDetailLayout;

    // < Utils >
    private AgreeDialog dialogHelper;

    private TextView alimStatusText;
    private LinearLayout alimManagerLayout;
    private LinearLayout qrLayout;
    private ImageView qrImage;
    /**
     * "Y" or "N", mirrored in PREF_ALIM_VALUE. It must be non-null before any click, because
     * onClick calls equals() on it directly.
     */
    private String alimValue;
    /**
     * "Y" or "N", mirrored in PREF_MANAGER_VALUE. The same non-null rule applies.
     */
    private String managerValue;
    private LinearLayout versionLayout;
    private Dialog languageDialog = null;
    private boolean isCloseMenu;
    private String currentUrl;
    private boolean hasTitleSetting;
    private int screenWidth;
    String confirmMessage;
    /**
     * Holds the locale that was active before the first pick in the language dialog, so that
     * closing the dialog can restore it.
     */
    private String cachedValue;
    /**
     * One of "kr", "en", "jp" or "cn" as set by the language dialog. It is written to prefs only
     * on apply.
     */
    private String currentLocale;
    ValueCallback<String> jsResultCallback;

    /**
     * Every view listener in the screen routes here. Cases match either R.id values or R.drawable
     * values, so the bottom bar views must carry the drawable resource ids as their view ids.
     */
    @Override
    public void onClick(View v) {
        // While hasTitleSetting is true, every click on this screen is ignored.
        if (hasTitleSetting) {
            return;
        }
        // Computed once per click. The delivery, QnA, review, invite and search cases use it to
        // choose between redirectToLogin and the in-page login check.
        final boolean externalUrl = isExternalUrl();

        PrefStore prefStore = new PrefStore(this);
        // Produces a dot-separated date: four-digit year, then two-digit month and day. It is used
        // in the push-on toast and passed to the push-off dialog.
        SimpleDateFormat dateFormatter = new SimpleDateFormat("yyyy.MM.dd", Locale.KOREA);
        String today = dateFormatter.format(new Date());
        final CustomMenuManager customMenuManager = CustomMenuManager.getInstance();
        // A fresh handler is created per click. Only the push, more and drawer push cases send it
        // message 1.
        final Handler handler = new SessionEventHandler();

        switch (v.getId()) {
            // 알림 설정 (ON / OFF)
            case R.id.btn_alim:
                // Android 13
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    // POST_NOTIFICATIONS is a runtime permission only from API 33. Older devices
                    // take the else branch, which skips the check.
                    int granted = checkSelfPermission(Manifest.permission.POST_NOTIFICATIONS);
                    if (granted != PackageManager.PERMISSION_GRANTED) {

                        // Without the grant, the toggle is shown off and the user is sent to this
                        // app's system settings page. alimValue is left unchanged.
                        alimStatusText.setText(getString(R.string.alim_noti_txt)+getString(R.string.slide_alarm_txt));
                        alimToggleImage.setImageResource(R.drawable.toggle_off);
                        CommonUtils.showToast(MainActivity.this, CommonUtils.getLocalizedText(appContext, R.string.toggle_disabled_text));

                        // 설정 페이지로 이동
                        Intent intent = new Intent();
                        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                        Uri uri = Uri.fromParts("package", this.getPackageName(), null);
                        intent.setData(uri);
                        startActivity(intent);
                        // return rather than break, so none of the toggle logic below runs.
                        return;
                    }else {
                        alimStatusText.setText(getString(R.string.alim_noti_txt));
                        // Only "N" counts as off. Any other stored value is treated as on and
                        // leads to the push-off dialog.
                        if (alimValue.equals("N")) {

                            // The two %s placeholders are filled later with the shop name and
                            // today's date, giving a second line like "ShopName (yyyy.MM.dd)".
                            String toastMessage = CommonUtils.getLocalizedText(appContext, R.string.push_on_toast_msg) +
                                            "\n%s (%s)";
                            if (AppConfig.settings.get(AppConfig.slideColorKey).equals("DEFAULT")) {
                                alimToggleImage.setImageResource(R.drawable.toggle_on);
                            } else {
                                alimToggleImage.setImageResource(R.drawable.toggle_on);
                            }

                            setLayoutVisibility(true);

                            // The new state is persisted before the agree and register tasks run,
                            // so the tasks receive "Y".
                            alimValue = "Y";
                            prefStore.putString("PREF_ALIM_VALUE", alimValue);

                            // The manager settings row is visible only while the manager option is
                            // on.
                            if (managerValue.equals("N")) {
                                alimSettingLayout.setVisibility(View.GONE);
                            } else {
                                alimSettingLayout.setVisibility(View.VISIBLE);
                            }
                            alimDetailLayout.setVisibility(View.VISIBLE);
                            alimOptionLayout.setVisibility(View.VISIBLE);

                            // get() waits for PushAgreeTask to finish before AlimRegisterTask is
                            // started. Interruption or task failure is only logged, and
                            // registration still goes ahead.
                            if (AppState.getInstance().isEnabled()) {
                                View parent = this.findViewById(R.id.fl_activity_base_container);
                                AsyncTask<String, Void, Boolean> pushAgree = new PushAgreeTask(this, false, parent);
                                try {
                                    pushAgree.execute(new String[] {alimValue}).get();
                                } catch(InterruptedException e) {
                                    e.printStackTrace();
                                } catch(ExecutionException e) {
                                    e.printStackTrace();
                                }
                            }

                            // This task is not awaited. The toast below shows before it completes.
                            AlimRegisterTask task = new AlimRegisterTask(this, alimValue);
                            task.execute();

                            toastMessage = String.format(toastMessage, AppConfig.settings.get(AppConfig.shopNameKey), today);
                            CommonUtils.showToast(MainActivity.this, toastMessage);
                            break;
                        }else {
                            // The off transition, including any confirmation and persistence,
                            // lives in showPushOffDialog.
                            showPushOffDialog(today);
                        }
                    }
                } else {
                    // Below API 33 there is no permission to check. This path repeats the granted
                    // branch step for step, so changes must be made in both places.
                    alimStatusText.setText(getString(R.string.alim_noti_txt));
                    if (alimValue.equals("N")) {

                        String toastMessage = CommonUtils.getLocalizedText(appContext, R.string.push_on_toast_msg) +
                                        "\n%s (%s)";
                        if (AppConfig.settings.get(AppConfig.slideColorKey).equals("DEFAULT")) {
                            alimToggleImage.setImageResource(R.drawable.toggle_on);
                        } else {
                            alimToggleImage.setImageResource(R.drawable.toggle_on);
                        }

                        setLayoutVisibility(true);

                        alimValue = "Y";
                        prefStore.putString("PREF_ALIM_VALUE", alimValue);

                        if (managerValue.equals("N")) {
                            alimSettingLayout.setVisibility(View.GONE);
                        } else {
                            alimSettingLayout.setVisibility(View.VISIBLE);
                        }
                        alimDetailLayout.setVisibility(View.VISIBLE);
                        alimOptionLayout.setVisibility(View.VISIBLE);

                        if (AppState.getInstance().isEnabled()) {
                            View parent = this.findViewById(R.id.fl_activity_base_container);
                            AsyncTask<String, Void, Boolean> pushAgree = new PushAgreeTask(this, false, parent);
                            try {
                                pushAgree.execute(new String[] {alimValue}).get();
                            } catch(InterruptedException e) {
                                e.printStackTrace();
                            } catch(ExecutionException e) {
                                e.printStackTrace();
                            }
                        }

                        AlimRegisterTask task = new AlimRegisterTask(this, alimValue);
                        task.execute();

                        toastMessage = String.format(toastMessage, AppConfig.settings.get(AppConfig.shopNameKey), today);
                        CommonUtils.showToast(MainActivity.this, toastMessage);
                        break;
                    }else {
                        showPushOffDialog(today);
                    }
                }
                break;
            // 매니저 설정 (ON / OFF)
            case R.id.btn_alim_manager_setting:
                // Turning on restores the saved start and end values, or empty text if none were
                // saved.
                if (managerValue.equals("N")) {
                    if (AppConfig.settings.get(AppConfig.slideColorKey).equals("DEFAULT")) {
                        managerToggleImage.setImageResource(R.drawable.toggle_on);
                    } else {
                        managerToggleImage.setImageResource(R.drawable.toggle_on);
                    }
                    managerValue = "Y";
                    prefStore.putString("PREF_MANAGER_VALUE", managerValue);

                    String start = prefStore.getString("PREF_MANAGER_START_VALUE", "");
                    String end = prefStore.getString("PREF_MANAGER_END_VALUE", "");

                    alimSettingLayout.setVisibility(View.VISIBLE);
                    managerStartInput.setText(start);
                    managerEndInput.setText(end);
                } else {
                    if (AppConfig.settings.get(AppConfig.slideColorKey).equals("DEFAULT")) {
                        managerToggleImage.setImageResource(R.drawable.toggle_off);
                    } else {
                        managerToggleImage.setImageResource(R.drawable.toggle_off);
                    }
                    managerValue = "N";
                    prefStore.putString("PREF_MANAGER_VALUE", managerValue);

                    // Turning off only hides the row. The saved start and end values stay in
                    // prefs.
                    alimSettingLayout.setVisibility(View.GONE);
                }
                break;

            case R.id.open_source_text:
                if(drawerLayout.C(5)) {
                    drawerLayout.d(5);
                } else {
                    drawerLayout.J(5);
                }

                // new Handler() binds to the calling thread's looper, here the UI thread. The
                // open-source screen is started 100 ms later, not in the same pass as the drawer
                // call.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = new Intent(MainActivity.this, OpenSourceActivity.class);
                        startActivity(intent);
                    }
                }, 100);
                break;
            // 알림 설정 - 키워드
            case R.id.btn_alim_keyword:
                if (drawerLayout.C(5)) {
                    drawerLayout.d(5);
                } else {
                    drawerLayout.J(5);
                }
                // Unlike the open-source screen, this one starts at once, with no delay.
                Intent keywordIntent = new Intent(MainActivity.this, KeywordActivity.class);
                startActivity(keywordIntent);
                break;

            // 우측 슬라이드영역 - 유저정보 영역
            case R.id.user_info_linear :
            case R.id.user_point_linear :
            case R.id.user_coupon_linear :
            case R.id.user_emoney_linear :
            case R.id.user_reserve_linear :
                // Nested switch on the same id picks the page. The drawer call after it runs for
                // all five rows.
                switch (v.getId()) {
                    case R.id.user_info_linear:
                        mainWebView.loadUrl(AppConfig.siteUrl + "m/mypage.html");
                        break;
                    case R.id.user_point_linear:
                        mainWebView.loadUrl(AppConfig.siteUrl + "/m/mypage.html?mypage_type=mypoint");
                        break;
                    case R.id.user_coupon_linear:
                        mainWebView.loadUrl(AppConfig.siteUrl + "/m/coupon_list.html");
                        break;
                    case R.id.user_emoney_linear:
                        mainWebView.loadUrl(AppConfig.siteUrl + "/m/mypage.html?mypage_type=myemoney");
                        break;
                    case R.id.user_reserve_linear:
                        mainWebView.loadUrl(AppConfig.siteUrl + "/m/mypage.html?mypage_type=myreserve");
                        break;
                }
                drawerLayout.d(5);
                break;

            // 알림 리스트 (닫기)
            case R.id.ly_close:
            case R.id.ly_close2:
                if (drawerLayout.C(5)) {
                    drawerLayout.d(5);
                } else {
                    drawerLayout.J(5);
                }
                break;

            // 우측 슬라이드 (로그인)
            case R.id.btn_child_login:
                if(drawerLayout.C(5)) {
                    drawerLayout.d(5);
                } else {
                    drawerLayout.J(5);
                }
                // Only the exact string "false" blocks login. Any other value loads the login
                // page.
                if (AppConfig.settings.get(AppConfig.useJoinKey).equals("false")) {
                    // The listener reacts only to the OK area. Any other view in the dialog leaves
                    // the alert and the flag untouched.
                    alertClickListener = new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (view.getId() == R.id.commonAlertDialog_okLayout) {
                                CommonUtils.dismissAlertDialog();
                                alertShowing = false;
                            }
                        }
                    };
                    alertMessage= getString(R.string.impossibleJoinInMobile_txt);
                    // Stored in static fields, so the most recent alert replaces any earlier
                    // reference.
                    alertDialog = CommonUtils.showAlertDialog(appContext, alertMessage, alertClickListener, true);
                    alertShowing = true;
                    alertDialog.show();
                } else {
                    mainWebView.loadUrl(AppConfig.siteUrl + "m/login.html");
                }
                break;

            // 우측 슬라이드 (회원가입)
            case R.id.btn_join:
                if (drawerLayout.C(5)) {
                    drawerLayout.d(5);
                } else {
                    drawerLayout.J(5);
                }
                if (AppConfig.settings.get(AppConfig.useJoinKey).equals("false")) {
                    alertClickListener = new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (view.getId() == R.id.commonAlertDialog_okLayout) {
                                CommonUtils.dismissAlertDialog();
                                alertShowing = false;
                            }
                        }
                    };
                    alertMessage= getString(R.string.impossibleJoinInMobile_txt);
                    alertDialog = CommonUtils.showAlertDialog(appContext, alertMessage, alertClickListener, true);
                    alertShowing = true;
                    alertDialog.show();
                } else {
                    mainWebView.loadUrl(AppConfig.siteUrl + "m/join_contract.html");
                }
                break;

            // 우측 슬라이드 (회원정보변경)
            case R.id.btn_update:
                if (drawerLayout.C(5)) {
                    drawerLayout.d(5);
                } else {
                    drawerLayout.J(5);
                }
                mainWebView.loadUrl(AppConfig.siteUrl + "m/join_us.html");
                break;
            //배송지 관리
            case R.id.btn_delivery :
                // The page type is stored before either path runs. redirectToLogin also receives
                // it directly, while the JS path relies on the stored value.
                AppState.getInstance().setPageType(AppState.PageType.DELIVERY);
                if (externalUrl) {
                    redirectToLogin(null, AppState.PageType.DELIVERY);
                } else {
                    CommonUtils.evaluateJs(mainWebView, "javascript:checkPowerappLoginState();", jsResultCallback);
                }
                break;
            //일대일 문의
            case R.id.btn_qna:
                AppState.getInstance().setPageType(AppState.PageType.QNA);
                if (externalUrl) {
                    // Only QnA passes an explicit target URL. Delivery, review from the drawer and
                    // invite pass null.
                    redirectToLogin(AppConfig.siteUrl + "m/mypage.html?mypage_type=mym2mwrite", AppState.PageType.QNA);
                } else {
                    CommonUtils.evaluateJs(mainWebView, "javascript:checkPowerappLoginState();", jsResultCallback);
                }
                break;
            //상품후기
            case R.id.btn_review:
                AppState.getInstance().setPageType(AppState.PageType.REVIEW);
                if (drawerLayout.C(5)) {
                    drawerLayout.d(5);
                } else {
                    drawerLayout.J(5);
                }
                if (externalUrl) {
                    redirectToLogin(null, AppState.PageType.REVIEW);
                } else {
                    CommonUtils.evaluateJs(mainWebView, "javascript:checkPowerappLoginState();", jsResultCallback);
                }
                break;
            //이벤트
            case R.id.btn_event :
                if (drawerLayout.C(5)) {
                    drawerLayout.d(5);
                } else {
                    drawerLayout.J(5);
                }
                mainWebView.loadUrl(AppConfig.siteUrl + "/m/product_list.html?xcode=050");
                break;

            // 우측 슬라이드 (친구초대)
            case R.id.btn_invite:
                AppState.getInstance().setPageType(AppState.PageType.INVITE);
                if (externalUrl) {
                    redirectToLogin(null, AppState.PageType.INVITE);
                } else {
                    CommonUtils.evaluateJs(mainWebView, "javascript:checkPowerappLoginState();", jsResultCallback);
                }
                break;

            // 우측 슬라이드 - 버전 정보
            case R.id.btn_version_info:
                // The store page is skipped only when defaultFalse is false and blankValue3 is
                // non-empty. In every other case the market details page for this package opens.
                if (!AppConfig.defaultFalse && !AppConfig.blankValue3.isEmpty()) {
                    break;
                }
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse("market://details?id=" + getPackageName()));
                startActivity(i);
                break;
            // 바코드 확대
            case R.id.bacode_btn:
                Intent intent = new Intent(this, ResizeBacode.class);
                // The bitmap travels inside the Intent as a Parcelable extra.
                intent.putExtra("bitmap", barcodeBitmap);
                startActivity(intent);
                break;

            // 검색
            case R.drawable.btn_search:
                Toast.makeText(this, CommonUtils.getLocalizedText(appContext, R.string.afterOfferSmartSearch_txt), Toast.LENGTH_LONG).show();
                break;
            case R.drawable.custom_1:
                // Slots 0, 1 and 2 back custom_1, custom_2 and custom_3. An empty slot makes the
                // button do nothing.
                CustomMenuManager.CustomMenuItem item0 = customMenuManager.getItem(0);
                if(item0 != null) {
                    // An exact "baro.html" goes to openCallUrl. Only a link containing the
                    // barotalk page gets a return parameter.
                    if(item0.link != null && item0.link.equals("baro.html")) {
                        openCallUrl(item0.link);
                    } else if(item0.link != null && item0.link.contains("barotalk_user_link.html")) {
                        try {
                            // The current page URL is form-encoded, so a path "/m/a b.html"
                            // becomes "%2Fm%2Fa+b.html". A null current URL makes encode throw,
                            // and the catch then leaves the page unchanged.
                            String encodedUrl = AppConfig.siteUrl + "/m/" + item0.link + "?return=" + URLEncoder.encode(mainWebView.getUrl(), "utf-8");
                            mainWebView.loadUrl(encodedUrl);
                        } catch (Exception e) {
                            // ignored
                        }
                    } else {
                        mainWebView.loadUrl(AppConfig.siteUrl + "/m/" + item0.link);
                    }
                }
                break;
            case R.drawable.custom_2:
                CustomMenuManager.CustomMenuItem item1 = customMenuManager.getItem(1);
                if(item1 != null) {
                    if(item1.link != null && item1.link.equals("baro.html")) {
                        openCallUrl(item1.link);
                    } else if(item1.link != null && item1.link.contains("barotalk_user_link.html")) {
                        try {
                            String encodedUrl = AppConfig.siteUrl + "/m/" + item1.link + "?return=" + URLEncoder.encode(mainWebView.getUrl(), "utf-8");
                            mainWebView.loadUrl(encodedUrl);
                        } catch (Exception e) {
                            // ignored
                        }
                    } else {
                        mainWebView.loadUrl(AppConfig.siteUrl + "/m/" + item1.link);
                    }
                }
                break;
            case R.drawable.custom_3:
                CustomMenuManager.CustomMenuItem item2 = customMenuManager.getItem(2);
                if(item2 != null) {
                    if(item2.link != null && item2.link.equals("baro.html")) {
                        openCallUrl(item2.link);
                    } else if(item2.link != null && item2.link.contains("barotalk_user_link.html")) {
                        try {
                            String encodedUrl = AppConfig.siteUrl + "/m/" + item2.link + "?return=" + URLEncoder.encode(mainWebView.getUrl(), "utf-8");
                            mainWebView.loadUrl(encodedUrl);
                        } catch (Exception e) {
                            // ignored
                        }
                    } else {
                        mainWebView.loadUrl(AppConfig.siteUrl + "/m/" + item2.link);
                    }
                }
                break;

            // 언어선택 버튼
            case R.id.btn_language:
                // Picks only change currentLocale and the check marks. Close restores the cached
                // locale. Apply persists it and restarts the app.
                View.OnClickListener languageListener = new View.OnClickListener() {
                    public void onClick(View v) {
                        // The locale is cached on the first tap only, so several picks in a row
                        // still restore the original on close.
                        if(cachedValue == null){
                            cachedValue = currentLocale;
                        }

                        switch (v.getId()) {
                            case R.id.commonLanguageDialog_koreaLayout:
                            case R.id.commonLanguageDialog_koreaCheck:
                                if(!currentLocale.equals("kr")) {
                                    currentLocale = "kr";
                                    CommonUtils.setLanguageCheck(appContext, currentLocale);
                                }
                                break;

                            case R.id.commonLanguageDialog_usaCheck:
                            case R.id.commonLanguageDialog_englishLayout:
                                if(!currentLocale.equals("en")) {
                                    currentLocale = "en";
                                    CommonUtils.setLanguageCheck(appContext, currentLocale);
                                }
                                break;

                            case R.id.commonLanguageDialog_japanLayout:
                            case R.id.commonLanguageDialog_japanCheck:
                                if(!currentLocale.equals("jp")) {
                                    currentLocale = "jp";
                                    CommonUtils.setLanguageCheck(appContext, currentLocale);
                                }
                                break;

                            case R.id.commonLanguageDialog_chinaCheck:
                            case R.id.commonLanguageDialog_chinaLayout:
                                if(!currentLocale.equals("cn")) {
                                    currentLocale = "cn";
                                    CommonUtils.setLanguageCheck(appContext, currentLocale);
                                }
                                break;

                            case R.id.commonLanguageDialog_closeTv:
                                if(cachedValue != null){
                                    currentLocale = cachedValue;
                                    cachedValue = null;
                                }

                                // The dialog is dropped after dismiss, so the next open builds a
                                // new one.
                                languageDialog.dismiss();
                                languageDialog = null;
                                break;

                            case R.id.commonLanguageDialog_applyTv:
                                // Apply persists the locale first. Then every activity in the task
                                // is finished, IntroActivity is started in a fresh cleared task,
                                // and the process ends, so the next start reads the saved locale.
                                prefStore.putString("PREF_SAVED_LOCALE", currentLocale);
                                ((MainActivity) appContext).finishAffinity();
                                Intent intent = new Intent(MainActivity.this, IntroActivity.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(intent);
                                System.exit(0);
                                break;
                        }
                    }
                };

                // An undismissed dialog is reused. The check marks are reset to the current locale
                // on every open.
                if(languageDialog == null) {
                    languageDialog = CommonUtils.showLanguageDialog(appContext, languageListener);
                }
                languageDialog.show();
                CommonUtils.setLanguageCheck(appContext, currentLocale);
                break;

            // 우측 슬라이드 (푸시)
            case R.id.btn_push:
                // Opening the push list clears the badge first. Message 1 is sent whichever drawer
                // branch runs.
                updateBadgeState(false, false);
                AppState.getInstance().setPageType(AppState.PageType.PUSH);
                if (drawerLayout.C(5)) {
                    drawerLayout.d(5);
                    handler.sendEmptyMessage(1);
                } else {
                    drawerLayout.J(5);
                    handler.sendEmptyMessage(1);
                }
                break;

            // 하단 바 - 홈으로
            case R.drawable.home: mainWebView.loadUrl(AppConfig.siteUrl + "m/"); break;

            // 하단 바 - 장바구니
            case R.drawable.basket: mainWebView.loadUrl(AppConfig.siteUrl + "m/basket.html"); break;

            // 하단 바 - 친구초대
            case R.drawable.invite:
                AppState.getInstance().setPageType(AppState.PageType.INVITE);
                if (externalUrl) {
                    redirectToLogin(null, AppState.PageType.INVITE);
                } else {
                    CommonUtils.evaluateJs(mainWebView, "javascript:checkPowerappLoginState();", jsResultCallback);
                }
                break;
            // 하단 바 - MY
            case R.drawable.my:
                String myUrl = AppConfig.siteUrl + "m/mypage.html";
                mainWebView.loadUrl(myUrl);
                break;
            // 하단 바 - 카테고리
            case R.drawable.category: mainWebView.loadUrl(AppConfig.siteUrl + "m/category.html"); break;

            // 하단 바 - 리뷰
            case R.drawable.review:
                AppState.getInstance().setPageType(AppState.PageType.REVIEW);
                if (externalUrl) {
                    redirectToLogin(AppConfig.siteUrl + "m/simple_review.html", AppState.PageType.REVIEW);
                } else {
                    CommonUtils.evaluateJs(mainWebView, "javascript:checkPowerappLoginState();", jsResultCallback);
                }
                break;

            // 하단 바 - 검색
            case R.drawable.search:
                // The search button takes the same path as the delivery button, including the
                // DELIVERY page type.
                AppState.getInstance().setPageType(AppState.PageType.DELIVERY);
                if(externalUrl) {
                    redirectToLogin(null, AppState.PageType.DELIVERY);
                } else {
                    CommonUtils.evaluateJs(mainWebView, "javascript:checkPowerappLoginState();", jsResultCallback);
                }
                break;
            // 하단 바 - 푸시
            case R.drawable.push:
                AppState.getInstance().setPageType(AppState.PageType.PUSH);
                // Unlike the drawer push button, the message is sent before the badge is cleared.
                handler.sendEmptyMessage(1);
                updateBadgeState(false, false);
                break;
            // 하단 바 - 더보기
            case R.drawable.more:
                AppState.getInstance().setPageType(AppState.PageType.MORE);
                handler.sendEmptyMessage(1);
                break;

            // 하단 바 - 뒤로가기
            case R.drawable.back:
                goBackOrToast();
                break;
            // 하단 바 - 새로고침
            case R.drawable.refresh:
                mainWebView.reload();
                break;
            // 하단 바 - 앞으로가기
            case R.drawable.forword:
                // Moves forward only when history allows it. Otherwise a toast is shown and the
                // page stays.
                if (mainWebView.canGoForward()) mainWebView.goForward();
                else Toast.makeText(this, CommonUtils.getLocalizedText(appContext, R.string.notFindMovePage_txt), Toast.LENGTH_SHORT).show();
                break;
            // 하단 바 - 본문 공유하기
            case R.drawable.scrap:
                // Shares the current page URL as plain text.
                CommonUtils.shareText(this, mainWebView.getUrl(), getString(R.string.pageShare_txt));
                break;
        }
    }
}
