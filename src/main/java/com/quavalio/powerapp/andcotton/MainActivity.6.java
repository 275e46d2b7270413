package com.quavalio.powerapp.andcotton;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.app.NotificationManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.DownloadListener;
import android.webkit.URLUtil;
import android.webkit.WebBackForwardList;
import android.webkit.WebHistoryItem;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;
import android.widget.ZoomButtonsController;
import androidx.appcompat.app.AppCompatActivity;
import app.core.AgreeDialog;
import app.core.AppConfig;
import app.core.AppState;
import app.core.AlimRegisterTask;
import app.core.CommonUtils;
import app.core.OneDayPopupDialog;
import app.core.PrefStore;
import app.core.PushAgreeDialog;
import app.core.PushAgreeTask;
import core.WebViewConfigurer;
import com.quavalio.powerapp.andcotton.receiver.NotificationReceiver;
import java.lang.reflect.InvocationTargetException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;

@SuppressLint("NewApi")
public class MainActivity extends AppCompatActivity implements View.OnClickListener, View.OnTouchListener {

    public static long lastActionTime;
    public static WebView mainWebView; //실제로 웹뷰를 표시하기 위한 뷰
    private LinearLayout bottomLayout3, bottomLayout4;//하단탭메뉴의 세번째,네번째 메뉴
    private ImageView logoImage; //앱로고표시를 위한 이미지뷰
    static Context appContext; //정적 context 변수
 
    private LinearLayout badgeLayout;
    private LinearLayout alimKeywordLayout;
    private String alimValue; // 알림 수락 동의여부
    private FrameLayout baseLayout;
 
    private long lastBackPressTime; // 앱 종료 관련 백버튼 눌린 시간 기록용
    private boolean loginCheckPending;
    private OneDayPopupDialog dailyPopup; //하루 안보기 팝업
    private ScreenState currentScreen;
    private AgreeDialog dialogHelper; //Dialog관련 Class
 
    private String cachedValue;

    private String alertPrefix;
 
    public enum ScreenState {
        NONE,
        INIT,
        GALLY,
        SETTING,
        FILE_UPLOAD,
        COMPLETE,
    }

    public enum AlimPopupState {
        DEFAULT,
        ALIM_ON_ALERTPOPUP_OPEN,
        ALIM_ON_NEVER_SHOW,
        ALIM_ON_MAINTAIN,
        ALIM_ON_CHANGE_YES,
        ALIM_ON_EVENT_COMPLETE,
        ALIM_ON_EVENT_END;

        // 이름에 해당하는 상태를 반환, 없으면 DEFAULT
        public static AlimPopupState fromName(String name) {
            try {
                return valueOf(name);
            } catch (Exception e) {
                e.printStackTrace();
                return DEFAULT;
            }
        }
    }
 
    private  void setWebViewSetting(){
        CommonUtils.log(CommonUtils.LogLevel.ERROR,"++setWebViewSetting++");
        
        // WebViewSetting
        WebView.setWebContentsDebuggingEnabled(false);//디버깅 여부
        mainWebView.getSettings().setUseWideViewPort(true); //WideViewPort 한 모드
        mainWebView.getSettings().setLoadWithOverviewMode(true); //부분확대 가능모드
        mainWebView.getSettings().setJavaScriptEnabled(true); //자바스크립트 활성화

        mainWebView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT); //기본설정 이용
        mainWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        mainWebView.getSettings().setAllowFileAccess(true); //웹뷰에서 파일 액세스 사용 여부 설정
        mainWebView.getSettings().setDatabaseEnabled(true); //localStorage 사용
        mainWebView.getSettings().setDomStorageEnabled(true);
        mainWebView.getSettings().setPluginState(WebSettings.PluginState.ON);
        mainWebView.getSettings().setBuiltInZoomControls(true);
        mainWebView.getSettings().setSupportMultipleWindows(true);
        mainWebView.getSettings().setAllowFileAccess(true);
        mainWebView.getSettings().setAllowFileAccessFromFileURLs(false);
        mainWebView.getSettings().setAllowUniversalAccessFromFileURLs(false);
        
        // 파일 다운로드 처리방법 추가
        mainWebView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimeType, long contentLength) {
                if ((Build.VERSION.SDK_INT <= Build.VERSION_CODES.S_V2)) {//S_V2 이하는 저장소 권한 요청 처리 필요
                    if (getApplicationContext().checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
                        return;
                    }
                }
            
                url = url.replace(" ","%20");
                AsyncTask<String, Void, String> ft = new FileNameFetchTask();
                ft.execute(url);

                String fileName="";
                try {
                    fileName = ft.get();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                } catch (ExecutionException e) {
                    e.printStackTrace();
                } catch (CancellationException e) {
                    e.printStackTrace();
                }

                // 파일명을 얻지 못하면 URL에서 추정
                if(fileName == null || fileName.hashCode() == 0){
                    fileName = URLUtil.guessFileName(url,contentDisposition, mimeType);
                }
              
                DownloadManager.Request request= new DownloadManager.Request(Uri.parse(url));
                request.setMimeType(mimeType);
                String cookies= CookieManager.getInstance().getCookie(url);
                request.addRequestHeader("Cookie",cookies);
                request.addRequestHeader("User-Agent",userAgent);
                request.setDescription("Downloading File");
                request.setTitle(fileName);
                request.allowScanningByMediaScanner();
                request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS,fileName);
                DownloadManager mDownloadManager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
                if(mDownloadManager != null) mDownloadManager.enqueue(request);
                Toast.makeText(getApplicationContext(), getString(R.string.downloading_txt), Toast.LENGTH_LONG).show();
            
            }
        });

        // 텍스트 크기 100% 고정
        mainWebView.getSettings().setTextZoom(100);

        new WebViewConfigurer(this).attachTo(mainWebView);
        
        CookieManager.getInstance();

        //반드시 이 부분추가해야 HTTPS사이트에 섞여있는 HTTP 이미지 리소스 표시됨.
        mainWebView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        if(android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            // 3.0 이상
            mainWebView.getSettings().setDisplayZoomControls(false); //WebView의 확대/축소 버튼 여부
        } else {
            // 3.0 미만
            ZoomButtonsController zoom_controll = null;
            try {
                zoom_controll =
                        (ZoomButtonsController) mainWebView.getClass().getMethod("getZoomButtonsController").invoke(mainWebView,null);
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            }
            zoom_controll.getContainer().setVisibility(View.GONE);
        }
        
        mainWebView.addJavascriptInterface(new JsBridge(), "android");
        
        mainWebView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                String useAtt3 = AppConfig.settings.get(AppConfig.useLimitNoImageKey);
                
                if(useAtt3 != null) {
                    if (useAtt3.equalsIgnoreCase("y")) return false;
                }
                
                WebView webView = (WebView) v;
                final WebView.HitTestResult result = webView.getHitTestResult();
                CommonUtils.log(CommonUtils.LogLevel.ERROR,"getExtra = "+result.getExtra() + "\t\t Type="+result.getType());
                if (result.getType() == WebView.HitTestResult.IMAGE_TYPE ||
                        result.getType() == WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
                    builder.setTitle( CommonUtils.getLocalizedText(appContext, R.string.imageLongClick_txt));
                    final ArrayAdapter<String> adapter
                            = new ArrayAdapter<>(MainActivity.this,
                            android.R.layout.select_dialog_item);
                    adapter.add(CommonUtils.getLocalizedText(appContext, R.string.imageLongClickSave_txt));
                    adapter.add(CommonUtils.getLocalizedText(appContext, R.string.imageLongClickCopy_txt));
                    adapter.add(CommonUtils.getLocalizedText(appContext, R.string.imageLongClickShow_txt));
                    builder.setAdapter(adapter, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int indx) {
                            CommonUtils.log(CommonUtils.LogLevel.ERROR,"id :" + indx + ", name : " + adapter.getItem(indx));
                            if(indx == 0){
                                if ((Build.VERSION.SDK_INT <= Build.VERSION_CODES.Q)) {
                                    new MainActivity.ImageSaveTask().execute(result.getExtra());
                                }else {
                                    Date newDate = new Date();
                                    SimpleDateFormat formatdate = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.KOREA);
                                    String fileName = formatdate.format(newDate) + ".jpeg";
                                    String url = result.getExtra();
                                    try {
                                        DownloadManager downloadManager;
                                        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
                                        request.setMimeType("image/*");
                                        request.addRequestHeader("Cookie", CookieManager.getInstance().getCookie(url));
                                        request.addRequestHeader("User-Agent", mainWebView.getSettings().getUserAgentString());
                                        request.setDescription("Downloading File");
                                        request.setTitle(fileName);
                                        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                                        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileName);
                                        downloadManager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
                                        if (downloadManager != null) {
                                            downloadManager.enqueue(request);
                                            Toast.makeText(getApplicationContext(), getString(R.string.downloading_txt), Toast.LENGTH_LONG).show();
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }else if(indx == 1){
                                ClipboardManager clipboard = (ClipboardManager)getSystemService(CLIPBOARD_SERVICE);
                                ClipData clip = ClipData.newPlainText("label", result.getExtra());
                                clipboard.setPrimaryClip(clip);
                                Toast.makeText(MainActivity.this, CommonUtils.getLocalizedText(appContext, R.string.clipboardCopty_txt),
                                        Toast.LENGTH_SHORT).show();
                            }else {
                                Intent intent =
                                        new Intent(Intent.ACTION_VIEW,
                                                Uri.parse(result.getExtra()));
                                MainActivity.this.startActivity(intent);
                            }
                        }
                    });

                    builder.show();
                }
                return false;
            }
        });

        mainWebView.setWebViewClient(new UrlOverrideClient());
    
        mainWebView.setWebChromeClient(new WebChromeClientImpl(this,this));
        CommonUtils.log(CommonUtils.LogLevel.ERROR,"--setWebViewSetting--");
    }

    private void setLayoutVisibility(boolean isPushSet) {
        if(isPushSet && AppConfig.settings.get(AppConfig.useKeywordKey).equals("true")) alimKeywordLayout.setVisibility(View.VISIBLE);
        else alimKeywordLayout.setVisibility(View.GONE);
    }

    // 마지막 접속일자 확인 후 다이얼로그 보여주기
    private void showDailyPopup(){
        PrefStore prefStore= new PrefStore(this);
        Calendar calendar = Calendar.getInstance();

        int input_year = calendar.get(Calendar.YEAR);
        int input_month = calendar.get(Calendar.MONTH) + 1;
        int input_day = calendar.get(Calendar.DAY_OF_MONTH);

        String month_s = (input_month < 10) ? "0" + String.valueOf(input_month) : String.valueOf(input_month);
        String day_s = (input_day < 10) ? "0" + String.valueOf(input_day) : String.valueOf(input_day);
        String current_date = String.valueOf(input_year) + month_s + day_s;

        String dailyPopup;
        try {
            dailyPopup = AppConfig.settings.get(AppConfig.popupKey);
        } catch (NullPointerException exception) {
            return ;
        }


        String getDate = prefStore.getString("PREF_CHECKONEDAY_VALUE","");
        if(dailyPopup.equals("YES") && (getDate.isEmpty() || !current_date.equals(getDate))) {
            this.dailyPopup = new OneDayPopupDialog(this, new OneDayPopupDialog.ResultCallback() {
                @Override
                public void onResult(String res) {
                    MainActivity.this.dailyPopup = null;

                    if (res.equals("Y")) {
                        String pLink = AppConfig.settings.get(AppConfig.popupLinkKey);
                        Map<String, String> parameters = new HashMap<>();
                        parameters.put("PowerApp", "PowerApp");
                        mainWebView.loadUrl(pLink, parameters);
                    }
                }
            });
            this.dailyPopup.show();
        }
    }

    // PUSH & PRIVCACY Dialog
    private void initAlimDialog() {
        PrefStore prefStore = new PrefStore(this);
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View rootView = inflater.inflate(R.layout.push_dialog_new,
                (ViewGroup) findViewById(R.id.rootLayout));

        View baseView = findViewById(R.id.fl_activity_base_container);

        alimValue = prefStore.getString("PREF_ALIM_VALUE", "N");

        AgreeHandler handler = null;

        if (Build.VERSION.SDK_INT >= 33) {

            if(!prefStore.getBoolean("PREF_AGREE_DIALOG",false) && PackageManager.PERMISSION_GRANTED == checkSelfPermission(Manifest.permission.POST_NOTIFICATIONS)
                    && Objects.equals(alimValue, "N")){
                handler = new AgreeHandler();
                PushAgreeDialog agreeDialog = new PushAgreeDialog(this, rootView, handler, baseView);
                agreeDialog.show();
            } else {
                if(AppState.getInstance().isEnabled()){
                    AsyncTask<String, Void, Boolean> task = new PushAgreeTask(this,false,baseView);
                    try {
                        task.execute(prefStore.getString("PREF_ALIM_VALUE", "N")).get();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    } catch (ExecutionException e) {
                        e.printStackTrace();
                    }
                }
                new AlimRegisterTask(this,prefStore.getString("PREF_ALIM_VALUE", "N")).execute();
                alimValue = prefStore.getString("PREF_ALIM_VALUE", "N");
                if(alimValue.equals("Y") && AppConfig.settings.get(AppConfig.useKeywordKey).equals("true")) {
                    alimKeywordLayout.setVisibility(View.VISIBLE);
                } else {
                    alimKeywordLayout.setVisibility(View.GONE);
                }
            }
        } else {
            if(!prefStore.getBoolean("PREF_AGREE_DIALOG",false) && Objects.equals(alimValue, "N")){
                handler = new AgreeHandler();
                PushAgreeDialog agreeDialog = new PushAgreeDialog(this, rootView, handler, baseView);
                agreeDialog.show();
            } else {
                if(AppState.getInstance().isEnabled()){
                    AsyncTask<String, Void, Boolean> task = new PushAgreeTask(this, false, baseView);
                    try {
                        task.execute(prefStore.getString("PREF_ALIM_VALUE", "N")).get();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    } catch (ExecutionException e) {
                        e.printStackTrace();
                    }
                }
                new AlimRegisterTask(this,prefStore.getString("PREF_ALIM_VALUE", "N")).execute();
                alimValue = prefStore.getString("PREF_ALIM_VALUE", "N");
                if(alimValue.equals("Y") && AppConfig.settings.get(AppConfig.useKeywordKey).equals("true")) {
                    alimKeywordLayout.setVisibility(View.VISIBLE);
                } else {
                    alimKeywordLayout.setVisibility(View.GONE);
                }
            }
        }

    }

    @SuppressWarnings("deprecation")
    @SuppressLint("ObsoleteSdkInt")
    private void flushCookies() {
        CookieManager cm = CookieManager.getInstance();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            cm.flush();
        } else {
            CookieSyncManager cookieSyncMngr=CookieSyncManager.getInstance();
            cookieSyncMngr.sync();
        }
    }
 
    private void handleBackPress(){
        WebBackForwardList webBackForwardList = mainWebView.copyBackForwardList();
        int currentIndex = webBackForwardList.getCurrentIndex();
        CommonUtils.log(CommonUtils.LogLevel.ERROR,"currentIndex is : " + currentIndex);
        CommonUtils.log(CommonUtils.LogLevel.ERROR, "webBackForwardList size is : " + webBackForwardList.getSize());
        int indexToGo = -1;
 
        if (currentIndex > 1) {
            for (int i = currentIndex - 1; i > -1; i--) {
                WebHistoryItem item = webBackForwardList.getItemAtIndex(i);
                String historyUrl = item.getUrl();

                if (checkLoginState(historyUrl)) {
                    indexToGo = i;
                    break;
                }
            }
        }
 
        if (currentIndex == 1) {
            String url = webBackForwardList.getItemAtIndex(1).getUrl();//현재 페이지 가져옴
            url = webBackForwardList.getItemAtIndex(0).getUrl();
            if(checkLoginState(url)) {
                mainWebView.goBack();
            }else {
                long currentTime = System.currentTimeMillis();
                long gapTime = currentTime - lastBackPressTime;
                if (0 <= gapTime && 2000 >= gapTime) {
                    finish();
                } else {
                    lastBackPressTime = currentTime;
                    Toast.makeText(this, CommonUtils.getLocalizedText(appContext, R.string.appExit_txt), Toast.LENGTH_SHORT).show();
                }
            }
        } else if (indexToGo != -1) {
            int step = 0;
            step = indexToGo - currentIndex;
            CommonUtils.log(CommonUtils.LogLevel.ERROR,"goBackOrForward : " + step);
            mainWebView.goBackOrForward(step);
        } else {
            long currentTime = System.currentTimeMillis();
            long gapTime = currentTime - lastBackPressTime;
            if (0 <= gapTime && 2000 >= gapTime) {
                finish();
            } else {
                lastBackPressTime = currentTime;
                Toast.makeText(this, CommonUtils.getLocalizedText(appContext, R.string.appExit_txt), Toast.LENGTH_SHORT).show();
            }
        }
 
    }

    // 알림 체크 및 UI 변경
    public void updateBadgeState(boolean isPushSet, boolean isServiceOn) {
        int badgeVisibility = isPushSet ? View.VISIBLE : View.GONE;
        int logoVisibility = isServiceOn ? View.VISIBLE : View.GONE;

        if (badgeLayout != null) {
            badgeLayout.setVisibility(badgeVisibility);
        }
        if (logoImage != null) {
            logoImage.setVisibility(logoVisibility);
        }
        if ( (isPushSet && isServiceOn) == false) {
            //notification 보이는 상태라면 제거 해준다.
            NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            notificationManager.cancel(100); //노티피케이션 캔슬
            PrefStore prefStore= new PrefStore(this);

            int count = prefStore.getInt("PREF_BADGE_COUNT",0);
            if(count > 0) {
                NotificationReceiver.PushStatsTask updatePushReadTask = new NotificationReceiver.PushStatsTask();
                String keyByDeviceTp = prefStore.getString("PREF_BADGE_PUSH_LOG","");
                String isAlimService = prefStore.getString("PREF_ALIM_VALUE","N");
                if (keyByDeviceTp != null && keyByDeviceTp.length() != 0 && isAlimService.equals("Y")) {
                    // 원타임 키 백업
                    PrefStore prefs = new PrefStore(this);
                    prefs.putString("PREF_ONETIME_RKEY_VALUE",keyByDeviceTp);
                    prefs.putString("PREF__ONETIME__RKEY_INPUT_TIME",CommonUtils.getCurrentDate("yyyy-MM-dd HH:mm:ss"));

                    updatePushReadTask.setParams(keyByDeviceTp, getApplicationContext());
                    updatePushReadTask.execute("http://stats-server.example/api/daily_push_stats2.html");
                }

            }
        }
        
    }

    public void resetAlimPopup() {
        saveAlimState(AlimPopupState.DEFAULT);
        PrefStore prefStore = new PrefStore(this);
        prefStore.putString("ALIM_ON_ALERTPOPUP_EVENTPAGEURL", null);
        prefStore.putString("ALIM_ON_ALERTPOPUP_VALIDDAY", null);
    }


    public ScreenState getStatus() {
        return currentScreen;
    }

    // 화면 밀도에 따른 크기 계산
    public int getScaledSize(boolean isLarge) {
        int densityDpi = appContext.getResources().getDisplayMetrics().densityDpi;
        if(isLarge == false) {
            return (densityDpi / DisplayMetrics.DENSITY_DEFAULT) * 9;//SMALL_PX : DENSITY_DEFAULT = 160
        } else
            return  (densityDpi / DisplayMetrics.DENSITY_DEFAULT) * 20;//LARGE_PX : DENSITY_DEFAULT = 160
        
    }
 
    
    public void setStatus(ScreenState mode) {
        currentScreen = mode;
    }
}
