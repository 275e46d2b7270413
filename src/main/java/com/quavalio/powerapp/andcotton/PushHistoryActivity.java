/*
 * Shows the push messages stored in the local database as a paged list, lets the user select and
 * delete them, and shares a message through script calls in a hidden web view or through other
 * activities. Loading runs as a chain of tasks started from initViews. LoginCheckTask asks the
 * site whether the web session is logged in. When it is, UserInfoUpdateTask fetches the user's
 * benefit values first, then PushHistoryEditTask applies server-side edits to the stored rows, and
 * PushBenefitTask fetches which messages carry a benefit and finally rebuilds the list. The steps
 * share activity fields (dbHelper, cursor, pushItems, adapter, benefitMap and the user values), so
 * each later step relies on the earlier ones having filled them in.
 */
package com.quavalio.powerapp.andcotton;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import androidx.appcompat.app.AppCompatActivity;

import app.core.AppConfig;
import app.core.AppState;
import app.core.CommonUtils;
import app.core.HttpClient;
import app.core.CryptoUtil;
import app.core.FontLoader;
import app.core.HttpClient;
import app.core.PrefStore;
import app.core.ProgressDialog;
import app.core.PushAuthTask;

import com.quavalio.powerapp.andcotton.adapter.PushAdapter;

import org.jsoup.parser.Parser;

import database.PushDbHelper;
import model.PushItem;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity listens to list scrolling to load further pages, and handles the toolbar buttons
 * through its own onClick.
 */
@SuppressLint({ "NewApi", "SetJavaScriptEnabled" })
public class PushHistoryActivity extends AppCompatActivity implements AbsListView.OnScrollListener, View.OnClickListener {

    // Set to this activity in onCreate. The tasks, dialogs and localized-text lookups use it even
    // when they run from inner classes.
    public static Context appContext;

    // The ListView that shows pushItems through adapter. It is shown or hidden against the
    // empty-message view in refreshList.
    private ListView listView;
    // Zero-based page number passed to queryPage. onScroll and refreshList raise it with a
    // pre-increment, and both refresh callers reset it to 0 before calling refreshList.
    private int pageIndex = 0;
    // The last state reported by onScrollStateChanged. onScroll only loads more while this is not
    // SCROLL_STATE_IDLE, which skips the onScroll calls the list makes when it is laid out.
    private int scrollState;
    // True while loadPage runs. onScroll checks it so that a second page load does not start
    // before the first one has finished.
    private boolean loading = false;
    // The number of rows in the whole table, from countItems or PushBenefitTask. It is compared
    // with pushItems.size() to decide whether any rows are left to page in.
    private int totalCount;
    // True when every loaded item is selected. loadPage copies it into each new item, so pages
    // loaded after select-all arrive already selected.
    private boolean allChecked = false;

    // The helper and cursor are shared fields, and every database method and task replaces them
    // with its own new instance. Each user opens and closes its own pair, so a reference left over
    // from an earlier call must not be reused.
    private PushDbHelper dbHelper;
    private Cursor cursor;
    // Backs the adapter and is replaced by a new list in refreshList. Adapter callbacks and
    // DatabaseUpdateHandler index into it by position, so a position only holds until the next
    // refresh.
    private ArrayList<PushItem> pushItems;
    private ProgressDialog progressDialog;
    private PushAdapter adapter;
    private WebView webView;
    // Stays null until PushBenefitTask gets a parseable response. It maps the part of a row key
    // before "|" to whether that message's benefit can be received.
    private HashMap<String, Boolean> benefitMap = null;

    //마이 혜택
    private String userGroup = "";
    // These four values start empty and are filled by UserInfoUpdateTask. loadPage swaps them into
    // the message placeholders, so a value the server did not send becomes an empty string in the
    // message.
    private String userReserve = "";
    private String userEmoney = "";
    private String userPoint = "";
    private String userCoupon = "";

    // Holds the UserInfoUpdateTask started after a successful login check.
    private AsyncTask<String, String, String> loginTask;

    private TextView editButton;
    private TextView allCheckButton;
    private TextView deleteButton;
    private TextView completeButton;
    private TextView closeButton;

    // Folder under external storage where ImageShareTask saves the image it downloads. Both halves
    // of that task build the file path from it, so the two paths match.
    private final String powerappPath = "/powerapp";

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

        // The last visible row has reached the end of what is loaded. For example, with the first
        // visible row at 10, 8 rows visible and 18 loaded, 10 + 8 >= 18 is true.
        boolean loadMore = firstVisibleItem + visibleItemCount >= totalItemCount;
        // A page loads only when no load is running, the end is reached, the user is scrolling,
        // the table holds more rows than are shown, and no page has come back empty. hasMorePages
        // is a Boolean object that is unboxed here.
        if(!loading && loadMore && scrollState != SCROLL_STATE_IDLE && totalCount > pushItems.size() && hasMorePages){
            // The pre-increment asks for the page after the last one loaded, and the field keeps
            // the new number for the next call.
            loadPage(++pageIndex);
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Kept for onScroll, which receives no state of its own.
        this.scrollState = scrollState;
    }

    // Writes a count of zero to the stored badge preference and pushes the same zero to the
    // launcher badge, so both always agree.
    private void clearBadge(Context context){
        int badgeCount = 0;
        new PrefStore(context).putInt("PREF_BADGE_COUNT", badgeCount);
        CommonUtils.updateBadgeCount(context, badgeCount);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.common_activity2);

        // Must be assigned before initViews, which reads appContext for every localized label.
        appContext = this;

        // Opening the inbox counts as reading the pushes, so the badge is cleared and the
        // status-bar notification with id 100 is removed.
        clearBadge(this);
        NotificationManager notiManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (null != notiManager)
            notiManager.cancel(100);

        // initViews must run first, because applyFonts sets typefaces on the buttons it assigns
        // and would fail on null fields otherwise.
        initViews();
        applyFonts();
    }

    // Scales by densityDpi / 160, the baseline density. For example, 42dp on a 480 dpi screen
    // gives 42 * 3 = 126 px.
    private float dpToPx(float dp) {
        return dp * ((float)getResources().getDisplayMetrics().densityDpi / DisplayMetrics.DENSITY_DEFAULT);
    }

    // mode 0 and 1 build a javascript: URL that runs in webView. Modes 2 and 3 start ShareActivity
    // with a share page URL and return. Any other value, 4 from the popup, downloads the item's
    // image for ImageShareTask. position indexes the current pushItems.
    private void shareItem(final int position, int mode){

        // msgAndTitle and shareText are built from the raw stored text, before the entity decoding
        // below, so only msg and title are decoded.
        String msgAndTitle = pushItems.get(position).getTitle() + "\n" + pushItems.get(position).getMessage();
        String shareText = pushItems.get(position).getTitle() + "\n" + pushItems.get(position).getMessage() + "\n";
        String msg = pushItems.get(position).getMessage() + "\n";
        String title = pushItems.get(position).getTitle();

        // Numeric HTML entities such as "&#39;" are decoded to characters only when the text
        // contains "&#". The false argument decodes as text content, not as an attribute value.
        if(msg.contains("&#")){
            msg = Parser.unescapeEntities(msg, false);
        }

        if(title.contains("&#")){
            title = Parser.unescapeEntities(title, false);
        }

        String moveUrl;
        // Links point into the site's mobile path, and an item without a link path goes to the
        // mobile root.
        if (pushItems.get(position).getLinkPath() == null || pushItems.get(position).getLinkPath().isEmpty()) {
            moveUrl = AppConfig.siteUrl + "m/";
        } else {
            moveUrl = AppConfig.siteUrl + "m/" + pushItems.get(position).getLinkPath();
        }

        String shareUrl = "";
        switch (mode){
            case 0: {
                // pageUrl uses the mobile path and linkUrl the path without "m/". Both append the
                // link path as it is.
                String pageUrl = AppConfig.siteUrl + "m/" + pushItems.get(position).getLinkPath();
                String linkUrl = AppConfig.siteUrl + pushItems.get(position).getLinkPath();
                // An item without an image uses the text template, and one with an image uses the
                // image template, which also passes the image size.
                if (null == pushItems.get(position).getImgUrl() || pushItems.get(position).getImgUrl().isEmpty()) {
                    try {
                        // URL-encoding turns quotes and line breaks into %-escapes, so the message
                        // cannot end the single-quoted string in the script. If encoding fails,
                        // the empty catch leaves the raw text.
                        String encodedMsg = URLEncoder.encode(msg, "UTF-8");
                        String encodedTitle = URLEncoder.encode(title, "UTF-8");
                        msg = encodedMsg;
                        title = encodedTitle;
                    } catch (Exception e) {
                    }
                    // Calls sendToText with the configured script key, text, title and both links.
                    // The function has to exist in the page webView loaded in initViews.
                    shareUrl = "javascript:sendToText('" + AppConfig.settings.get(AppConfig.kakaoJsKeyName) + "','" + msg + "','" + title + "','" + pageUrl +
                            "','" + linkUrl + "')";
                    CommonUtils.log(CommonUtils.LogLevel.ERROR, "js :" + shareUrl);
                } else {
                    CommonUtils.log(CommonUtils.LogLevel.ERROR, "msg :" + msg);
                    CommonUtils.log(CommonUtils.LogLevel.ERROR, "title :" + title);

                    try {
                        String encodedMsg = URLEncoder.encode(msg, "UTF-8");
                        String encodedTitle = URLEncoder.encode(title, "UTF-8");
                        msg = encodedMsg;
                        title = encodedTitle;
                    } catch (Exception e) {
                    }

                    // Same as the text case, plus the image URL and its width and height. The
                    // image URL is passed unencoded.
                    shareUrl = "javascript:sendToImg('" + AppConfig.settings.get(AppConfig.kakaoJsKeyName) + "','" + msg + "','" + title + "','" + pushItems.get(position).getImgUrl() +
                            "','" + pushItems.get(position).getImgWidth() + "','" + pushItems.get(position).getImgHeight() + "','" + pageUrl + "','" + linkUrl + "')";
                }
                break;
            }
            // Story sharing sends the encoded title-plus-message, the title and the raw stored
            // message. If encoding throws, storyMsg falls back to the raw message, and msgAndTitle
            // and title stay unencoded.
            case 1: {
                String storyMsg;
                try {
                    String encodedMsgAndTitle = URLEncoder.encode(msgAndTitle, "UTF-8");
                    String encodedTitle = URLEncoder.encode(title, "UTF-8");
                    storyMsg = URLEncoder.encode(pushItems.get(position).getMessage(), "UTF-8");
                    msgAndTitle = encodedMsgAndTitle;
                    title = encodedTitle;
                } catch (Exception e) {
                    storyMsg = pushItems.get(position).getMessage();
                }
                // moveUrl is passed unencoded here, unlike the encoded text values.
                shareUrl = "javascript:send_kakao_story('" + moveUrl + "','" + msgAndTitle + "','" + title + "','" + storyMsg + "','" + pushItems.get(position).getImgUrl() + "')";
                break;
            }
            // The share page URL goes to ShareActivity in the "url" extra. The early return skips
            // the script evaluation at the end.
            case 2:
                try {
                    Intent intent = new Intent(this, ShareActivity.class);
                    shareUrl = "https://www.facebook.com/sharer.php?u=" + URLEncoder.encode(moveUrl, "UTF-8");
                    intent.putExtra("url", shareUrl);
                    startActivity(intent);
                } catch (Exception e) {
                }
                return;
            case 3:
                try {
                    // From KitKat on, both values are encoded twice. For example, a "/" becomes
                    // "%2F" and then "%252F", and a space becomes "+" and then "%2B". Before
                    // KitKat they are encoded once.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        shareText = URLEncoder.encode(URLEncoder.encode(shareText, "UTF-8"), "UTF-8");
                        moveUrl = URLEncoder.encode(URLEncoder.encode(moveUrl, "UTF-8"), "UTF-8");
                    } else {
                        shareText = URLEncoder.encode(shareText, "UTF-8");
                        moveUrl = URLEncoder.encode(moveUrl, "UTF-8");
                    }

                    // The link is appended straight after the text, so both travel in the single
                    // text parameter.
                    String url = "https://www.twitter.com/share?text=" + shareText + moveUrl;
                    Intent intent = new Intent(this, ShareActivity.class);
                    intent.putExtra("url", url);
                    startActivity(intent);
                } catch (Exception e) {
                }
                return;
            default:
                // Sharing the image runs in the background. The image is downloaded and handed to
                // the image-sharing app in ImageShareTask.onPostExecute.
                new ImageShareTask().execute(pushItems.get(position).getImgUrl());
                return;
        }

        // Only modes 0 and 1 reach this line, and the script's return value is ignored by
        // valueCallback.
        CommonUtils.evaluateJs(webView, shareUrl, this.valueCallback);

    }

    /**
     * 로그인 상태 확인
     */
    public class LoginCheckTask extends AsyncTask<String, String, String> {
        /**
         * Stays null unless the check response carries "login_id_key". onPostExecute treats null
         * as logged out.
         */
        private String login_id_key;
        /**
         * The response's "login" value. "N" means logged out even when a key was sent.
         */
        private String flag;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The dialog is only shown if it is not already up, because initViews has already
            // shown it.
            if (progressDialog.isShowing() == false) {
                progressDialog.show();
            }
        }

        @Override
        protected String doInBackground(final String... args) {

            // Sends the web view's cookies for the check URL, so the server sees the same session
            // as the pages loaded in the WebView.
            HttpClient httpClient = new HttpClient();
            String url = AppConfig.siteUrl + "m/userinfo_check.ajax.html";

            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
            nameValuePairs.add(new BasicNameValuePair("action_type", "powerapp_login_chk"));
            String resultStr = httpClient.post(url, 2, nameValuePairs, CookieManager.getInstance().getCookie(url));
            CommonUtils.log(CommonUtils.LogLevel.ERROR, resultStr);

            // The site URL is tried first. The secure site URL is tried once when the first reply
            // is null or fails to parse as JSON, and no further retries follow.
            if (null != resultStr) {
                try {
                    JSONObject jsonObj = new JSONObject(resultStr);

                    if (jsonObj.has("login_id_key")) {
                        this.login_id_key = jsonObj.getString("login_id_key");
                    }

                    if (jsonObj.has("login")) {
                        this.flag = jsonObj.getString("login");
                    }
                } catch (JSONException e) {
                    // A reply that is not JSON leads to the same request against secureSiteUrl.
                    e.printStackTrace();
                    httpClient = new HttpClient();
                    url = AppConfig.secureSiteUrl + "m/userinfo_check.ajax.html";

                    nameValuePairs = new ArrayList<NameValuePair>();
                    nameValuePairs.add(new BasicNameValuePair("action_type", "powerapp_login_chk"));
                    resultStr = httpClient.post(url, 2, nameValuePairs, CookieManager.getInstance().getCookie(url));

                    if (null != resultStr) {
                        try {
                            JSONObject jsonObj = new JSONObject(resultStr);

                            if (jsonObj.has("login_id_key")) {
                                this.login_id_key = jsonObj.getString("login_id_key");
                            }

                            if (jsonObj.has("login")) {
                                this.flag = jsonObj.getString("login");
                            }
                        } catch (JSONException je) {
                            je.printStackTrace();
                        }
                    }
                }
            } else {
                // resultStr is always null inside this else, so the secure URL is tried.
                if (null == resultStr || resultStr.isEmpty()) {
                    httpClient = new HttpClient();
                    url = AppConfig.secureSiteUrl + "m/userinfo_check.ajax.html";

                    nameValuePairs = new ArrayList<NameValuePair>();
                    nameValuePairs.add(new BasicNameValuePair("action_type", "powerapp_login_chk"));
                    resultStr = httpClient.post(url, 2, nameValuePairs, CookieManager.getInstance().getCookie(url));

                    if (null != resultStr) {
                        try {
                            JSONObject jsonObj = new JSONObject(resultStr);

                            if (jsonObj.has("login_id_key")) {
                                this.login_id_key = jsonObj.getString("login_id_key");
                            }

                            if (jsonObj.has("login")) {
                                this.flag = jsonObj.getString("login");
                            }
                        } catch (JSONException je) {
                            je.printStackTrace();
                        }
                    }
                }
            }

            // The return value is not used, because the results reach onPostExecute through
            // login_id_key and flag.
            return "";
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            PrefStore preferenceUtil = new PrefStore(PushHistoryActivity.this);

            // Logged in needs both a key and a "login" value other than "N". For example,
            // {"login_id_key":"k","login":"Y"} enables login, and {"login":"N"} does not.
            if (null != this.login_id_key && !this.flag.equals("N")) {
                // The app-wide login state and the auto-login preference follow this check, and
                // loadPage then chooses between real values and the login prompt based on it.
                AppState.getInstance().setEnabled(true);
                preferenceUtil.putString("PREF_AUTOLOGIN_VALUE", "Y");
                
                // Starts UserInfoUpdateTask through the UI thread's queue. The progress dialog
                // stays up until that task's onPostExecute dismisses it.
                PushHistoryActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        UserInfoUpdateTask loginTask = new UserInfoUpdateTask(login_id_key);
                        PushHistoryActivity.this.loginTask = loginTask;
                        PushHistoryActivity.this.loginTask.execute();
                    }
                });

            } else {
                // Logged out: no user values are fetched, and the chain goes straight to the edit
                // task.
                CommonUtils.log(CommonUtils.LogLevel.ERROR, this.flag + "");
                AppState.getInstance().setEnabled(false);
                preferenceUtil.putString("PREF_AUTOLOGIN_VALUE", "N");

                PushHistoryEditTask editTask = new PushHistoryEditTask();
                // the edit task lists the inbox when it is done, without holding the screen
                editTask.execute();

                // Nothing in this branch waits for user data, so the dialog is dismissed now.
                if (PushHistoryActivity.this.progressDialog != null && PushHistoryActivity.this.progressDialog.isShowing()) {
                    PushHistoryActivity.this.progressDialog.dismiss();
                }
            }
        }
    }

    // Receives the result of each evaluated share script and does nothing with it.
    private ValueCallback<String> valueCallback = new ValueCallback<String>() {

        @Override
        public void onReceiveValue(String value) {
        }
    };

    // Set on PushAuthTask as its handler. A message with what 0 carries the database id in arg1
    // and the list position in arg2. The handler marks that row's flag "Y" and turns off receiving
    // for that item, and other what values are ignored.
    public class DatabaseUpdateHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {

                dbHelper = new PushDbHelper(PushHistoryActivity.this);
                dbHelper.open();
                CommonUtils.log(CommonUtils.LogLevel.ERROR, "mDatabaseId : " + msg.arg1 + " , Position:" + msg.arg2);
                dbHelper.updateFlag(msg.arg1, "Y");
                dbHelper.close();

                // arg2 must still be a valid index in the current pushItems, so a list refresh
                // between the request and this message can point it at another item.
                pushItems.get(msg.arg2).setReceivable(false);
                adapter.notifyDataSetChanged();
            }
        }
    }

    // Counts every row through queryAll into totalCount, on its own helper that is opened and
    // closed here.
    private void countItems() {
        dbHelper = new PushDbHelper(this);
        dbHelper.open();

        cursor = null;
        cursor = dbHelper.queryAll();
        totalCount = cursor.getCount();
        cursor.close();
        dbHelper.close();
    }

    // Rebuilds the list from scratch with a new item list and adapter, counts the rows, and loads
    // page refreshIndex. It relies on pageIndex equaling refreshIndex, because the follow-up load
    // uses ++pageIndex, and both callers set pageIndex to 0 and pass it.
    private void refreshList(int refreshIndex) {

        // A page that came back empty in an earlier list would otherwise keep paging off in the
        // new one.
        hasMorePages = true;
        pushItems = new ArrayList<PushItem>();

        // The adapter gets the new list and the listener built in initViews. adapterListener is
        // set by then, because this only runs from task callbacks queued after initViews returned.
        adapter = new PushAdapter(this, pushItems, this.adapterListener);
        adapter.setClickTrigger(this.closeButton);
        
        listView.setAdapter(adapter);

        countItems();
        loadPage(refreshIndex);

        // At least one row: the list is shown and the empty message hidden. No rows: the empty
        // message is shown instead.
        if(pushItems.size() != 0) {
            findViewById(R.id.activityPushHistory_tvEmptyMessage).setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);

            // Loads the next page at once when more rows remain. For example, with totalCount 25
            // and 10 rows from page 0, page 1 follows.
            if (totalCount > pushItems.size()) {
                loadPage(++pageIndex);
            }
        } else {
            listView.setVisibility(View.GONE);
            findViewById(R.id.activityPushHistory_tvEmptyMessage).setVisibility(View.VISIBLE);
        }
    }

    // Turns false once queryPage returns no rows. onScroll then stops asking for pages until
    // refreshList resets it.
    private Boolean hasMorePages = true;
    // Runs on the calling thread. It queries one page by number, turns each row into a PushItem
    // appended to pushItems, and then notifies the adapter.
    private void loadPage(int index) {

        loading = true;

        dbHelper = new PushDbHelper(this);
        dbHelper.open();

        cursor = null;
        cursor = dbHelper.queryPage(String.valueOf(index));
        // An empty page means paging has reached the end.
        if(cursor.getCount() == 0){
            hasMorePages = false;
        } else {

            while(cursor.moveToNext()){
                // A stored key may hold several parts joined by "|", and only the first part is
                // used for the benefit lookup and keyName. The split uses the class "[|]" because
                // a bare "|" is regex alternation. For example, "A12|x" gives "A12".
                String key = cursor.getString(cursor.getColumnIndex("key"));
                if (key.contains("|")) {
                    key = key.split("[|]")[0];
                }
                PushItem pushItem;
                pushItem = new PushItem();

                pushItem.setId(cursor.getInt(cursor.getColumnIndex("_id")));
                pushItem.setCheckYn(cursor.getString(cursor.getColumnIndex("check_yn")));
                // While benefitMap is still null, get throws and the empty catch skips
                // setReceivable. A key the map does not list is set to not receivable.
                try {
                    if(benefitMap.get(key) != null) {
                        pushItem.setReceivable(benefitMap.get(key));
                    } else {
                        pushItem.setReceivable(false);
                    }
                }catch(Exception e){}

                // The full stored key is kept for database updates, and keyName holds only the
                // first part.
                pushItem.setKey(cursor.getString(cursor.getColumnIndex("key")));
                pushItem.setLoadUrl(cursor.getString(cursor.getColumnIndex("loadurl")));
                pushItem.setKeyName(key);
                pushItem.setRegDate(cursor.getString(cursor.getColumnIndex("regdate")));


                // New rows follow the select-all state, so pages loaded while everything is
                // checked arrive checked.
                pushItem.setSelected(allChecked);

                String title = cursor.getString(cursor.getColumnIndex("title"));
                String msg = cursor.getString(cursor.getColumnIndex("msg"));
                
                PrefStore preferenceUtil = new PrefStore(this);
                String name = preferenceUtil.getString("PREF_USER_NAME", "");
                
                // A row is a benefit message when the title holds [NAME] or the message holds any
                // of the five placeholders. Title placeholders other than [NAME] are not checked.
                if (title.indexOf("[NAME]") != -1
                        || msg.indexOf("[NAME]") != -1
                        || msg.indexOf("[COUPON]") != -1
                        || msg.indexOf("[RESERVE]") != -1
                        || msg.indexOf("[POINT]") != -1
                        || msg.indexOf("[EMONEY]") != -1) {
                	pushItem.setBenefit(true);
                	// Logged in: the placeholders are filled. For example, "Hi [NAME], [COUPON]
                	// coupons" with name "user1" and coupon "3" becomes "Hi user1, 3 coupons".
                	if (AppState.getInstance().isEnabled()) {
                		title = title.replace("[NAME]", name);
                		msg = msg.replace("[NAME]", name).replace("[COUPON]", userCoupon).replace("[RESERVE]", userReserve).replace("[POINT]", userPoint).replace("[EMONEY]", userEmoney);

                		// The filled text is written back to the row under the full key. Later
                		// loads find no placeholders in it, so they no longer mark the row as a
                		// benefit.
                		dbHelper.updatePush(msg, title, cursor.getString(cursor.getColumnIndex("key")), cursor.getString(cursor.getColumnIndex("imgurl")), cursor.getString(cursor.getColumnIndex("loadurl")));
                        pushItem.setBenefitFlag(true);
                	} else {
                		// Logged out: the title gets the localized customer word, and the whole
                		// message is replaced by a prompt to log in. The row is not changed, so
                		// the text can be filled in after a later login.
                		title = title.replace("[NAME]", CommonUtils.getLocalizedText(appContext, R.string.customer_txt));
                		msg = CommonUtils.getLocalizedText(appContext, R.string.checkContentsAfterLogin_txt);
                        pushItem.setBenefitFlag(false);
                	}
                }

                pushItem.setTitle(title);
                pushItem.setMessage(msg);
                pushItem.setImgUrl(cursor.getString(cursor.getColumnIndex("imgurl")));
                pushItem.setCtp(cursor.getString(cursor.getColumnIndex("ctp")));

                pushItems.add(pushItem);

            }
        }

        // The cursor and helper are closed on every call, including when the page was empty.
        cursor.close();
        dbHelper.close();

        adapter.notifyDataSetChanged();

        // Cleared only at the end, so onScroll cannot start another load while this one runs.
        loading = false;
    }

    // onPreExecute opens a cursor over all rows on the UI thread. doInBackground reads it, closes
    // it, asks the benefit API about every keyed row and builds benefitMap. onPostExecute always
    // rebuilds the list from page 0, whether or not the request succeeded.
    private class PushBenefitTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            dbHelper = new PushDbHelper(PushHistoryActivity.this);
            dbHelper.open();
            // The cursor is left open on purpose, because doInBackground reads it and closes it.
            cursor = dbHelper.queryAll();
            totalCount = cursor.getCount();
        }

        @Override
        protected Void doInBackground(Void... params) {

            String requestUrl = AppConfig.siteUrl + "/list/API/powerapp_info.html";
            String key = "";
            ArrayList<String> list = new ArrayList<String>();

            while(cursor.moveToNext()) {
                String tmpKey = cursor.getString(cursor.getColumnIndex("key"));
                CommonUtils.log(CommonUtils.LogLevel.ERROR,"key : " + tmpKey);

                // Unlike loadPage, a key without "|" becomes "" here. Such rows are sent as empty
                // entries and skipped when the reply is read. For example, rows "A1|x" and "B2"
                // give the list ["A1", ""] and key ",A1,", which becomes "A1," after the
                // substring.
                if(tmpKey.contains("|")){
                    tmpKey = tmpKey.substring(0, tmpKey.indexOf("|"));
                } else {
                    tmpKey = "";
                }

                list.add(tmpKey);
                key += ("," + tmpKey);
            }
            // Drops the leading comma only when more than one character was built, so a single
            // unkeyed row leaves ",".
            if(key.length() > 1)
                key = key.substring(1);
            // Closed here on the worker thread once the keys are collected, and no later step uses
            // them.
            cursor.close();
            dbHelper.close();

            CommonUtils.logWithTag(CommonUtils.LogLevel.INFO, "pushBenefitTask url", requestUrl);
            CommonUtils.logWithTag(CommonUtils.LogLevel.INFO, "admin_id", AppConfig.appName);
            HttpClient httpClient = new HttpClient();
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
            nameValuePairs.add(new BasicNameValuePair("admin_id", AppConfig.appName));
            nameValuePairs.add(new BasicNameValuePair("type", "GET_PUSH_BENEFIT_LIST"));

            // The identity string is app name, device id and a fixed tag joined by "|". It is sent
            // encrypted in the q parameter.
            String qParam = AppConfig.appName + "|" + CommonUtils.getDeviceId(PushHistoryActivity.this) + "|powerapp";
            CommonUtils.log(CommonUtils.LogLevel.ERROR, "qParam : " + qParam);

            String data = null;
            try {
                // Any encryption failure returns before the request, leaving benefitMap as it was,
                // which is null on the first run. onPostExecute still refreshes the list.
                data = CryptoUtil.encrypt(qParam, "YOUR_ENCRYPTION_KEY");
            } catch (InvalidKeyException e) {
                e.printStackTrace();
                return null;
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                return null;
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
                return null;
            } catch (NoSuchPaddingException e) {
                e.printStackTrace();
                return null;
            } catch (InvalidAlgorithmParameterException e) {
                e.printStackTrace();
                return null;
            } catch (IllegalBlockSizeException e) {
                e.printStackTrace();
                return null;
            } catch (BadPaddingException e) {
                e.printStackTrace();
                return null;
            }

            CommonUtils.log(CommonUtils.LogLevel.ERROR, "qParam : " + data);
            nameValuePairs.add(new BasicNameValuePair("q", data));
            nameValuePairs.add(new BasicNameValuePair("push_list", key));

            CommonUtils.log(CommonUtils.LogLevel.ERROR, "push_list : " + key);
            // Unlike the login check, this post sends no cookies.
            String resultStr = httpClient.post(requestUrl, 2, nameValuePairs);

            // No reply leaves benefitMap unchanged.
            if(resultStr == null) {
                return null;
            }

            CommonUtils.log(CommonUtils.LogLevel.ERROR, "response : " + resultStr);
            JSONObject jObject = null;
            try {
                jObject = new JSONObject(resultStr);

                // A missing "result" throws and is caught below. Otherwise benefitMap is replaced
                // by an empty map before result is checked, so a false result or null data leaves
                // an empty map, not null, and loadPage then marks every item not receivable.
                boolean result = jObject.getBoolean("result");
                benefitMap = new HashMap<String, Boolean>();
                if(!result) {
                    return null;
                }

                if(jObject.isNull("data"))
                    return null;

                JSONObject dataObj = jObject.getJSONObject("data");
                int length = dataObj.length();

                // For each collected key, reads data[key].benefit. Keys the reply lacks, or that
                // lack a boolean "benefit", are skipped by the inner catch, and a repeated key
                // just stores the same value again.
                if(length > 0) {
                    for(int i = 0; i < list.size(); i++){
                        if (list.get(i) == null || list.get(i).length() <= 0)
                            continue;

                        try {
                            boolean isTrue = dataObj.getJSONObject(list.get(i)).getBoolean("benefit");
                            CommonUtils.log(CommonUtils.LogLevel.ERROR, "isTrue : " + isTrue);
                            benefitMap.put(list.get(i), isTrue);
                        } catch(Exception e){
                            continue;
                        }
                    }
                }

            } catch (JSONException e) {
                e.printStackTrace();
                return null;
            }
            return null;
        }
        @Override
        protected void onPostExecute(Void result) {

            // Paging restarts at 0 so refreshList's page arithmetic holds.
            pageIndex = 0;
            refreshList(pageIndex);

            // The dismiss is guarded because an earlier step may already have dismissed the
            // dialog.
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }
    }

    // All five toolbar buttons show their labels in the title typeface.
    private void applyFonts(){
        Typeface fontAwesome = FontLoader.getTypeface(PushHistoryActivity.this, FontLoader.FontType.TITLE_FONT);
        this.editButton.setTypeface(fontAwesome);
        this.allCheckButton.setTypeface(fontAwesome);
        this.completeButton.setTypeface(fontAwesome);
        this.deleteButton.setTypeface(fontAwesome);
        this.closeButton.setTypeface(fontAwesome);
    }

    // Swaps the normal toolbar (edit, close) for the edit toolbar (select all, done). Delete is
    // hidden on entry and exit, because it only appears once something is selected. The adapter's
    // click lock follows the mode.
    private void setEditMode(boolean isOn){
        int normalVisibility = isOn ? View.GONE : View.VISIBLE;
        int editVisibility = isOn ? View.VISIBLE : View.GONE;

        this.editButton.setVisibility(normalVisibility);
        this.closeButton.setVisibility(normalVisibility);
        this.allCheckButton.setVisibility(editVisibility);
        this.deleteButton.setVisibility(View.GONE);
        this.completeButton.setVisibility(editVisibility);

        this.adapter.setClickLocked(isOn);
        this.adapter.notifyDataSetChanged();
    }

    // Built at the end of initViews and handed to every adapter that refreshList creates.
    private PushAdapter.OnPushActionListener adapterListener;

    private void initViews() {
        ((TextView)findViewById(R.id.pushHistoryActivity_titleTv)).setText(CommonUtils.getLocalizedText(appContext, R.string.push_txt));
        ((TextView)findViewById(R.id.activityPushHistory_tvEmptyMessage)).setText(CommonUtils.getLocalizedText(appContext, R.string.pushHistoryActivity_emptyTxt));
        ((TextView)findViewById(R.id.pushHistoryActivity_notiSettingTv)).setText(CommonUtils.getLocalizedText(appContext, R.string.pushHistoryActivity_notiSettingTxt));

        // Shown straight away. The login check chain dismisses it when the user data or the list
        // is ready.
        progressDialog = ProgressDialog.showProgress(this, "", "", true, false, null);

        listView = (ListView) findViewById(R.id.lv_list);
        listView.setOnScrollListener(this);

        webView = ((WebView)findViewById(R.id.share_webview));

        editButton = (TextView)findViewById(R.id.pushHistoryActivity_tvEdit);
        editButton.setOnClickListener(this);

        allCheckButton = (TextView)findViewById(R.id.pushHistoryActivity_tvAllCheck);
        allCheckButton.setOnClickListener(this);

        deleteButton = (TextView)findViewById(R.id.pushHistoryActivity_tvDelete);
        deleteButton.setOnClickListener(this);

        completeButton = (TextView)findViewById(R.id.pushHistoryActivity_tvComplete);
        completeButton.setOnClickListener(this);

        closeButton = (TextView)findViewById(R.id.pushHistoryActivity_tvClose);
        closeButton.setOnClickListener(this);
        
        // Must run before loadUrl, so the share page is already requested with the extended user
        // agent.
        setUserAgent();

        WebSettings webSettings = webView.getSettings();
        // The share scripts evaluated by shareItem need JavaScript.
        webSettings.setJavaScriptEnabled(true);

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);

            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                
            }

            @SuppressWarnings("deprecation")
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (url.startsWith("intent:")) {
                    int indexOfCleanSchemeUrl = 7;
                    int indexOfEndIntentUrl = url.indexOf("#Intent;");
                    // Without "#Intent;" there is nothing to cut, so the web view is left to
                    // handle the URL.
                    if (indexOfEndIntentUrl < 0) {
                        return false;
                    }
                    String cleanSchemeUrl = url.substring(indexOfCleanSchemeUrl, indexOfEndIntentUrl);
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(cleanSchemeUrl));
                        startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        // No app handles the link: the text after "#Intent;" (8 characters) up to
                        // ";end;", or to the end, loses its "package=" and becomes a store page
                        // id. The example above gives "com.example.app".
                        int indexOfMarketUrl = indexOfEndIntentUrl + 8;
                        String endTag = ";end;";
                        int indexOfEndUri = url.indexOf(endTag);
                        if (indexOfEndUri < 0) {
                            indexOfEndUri = url.length();
                        }
                        String rewrite = url.substring(indexOfMarketUrl, indexOfEndUri);
                        rewrite = rewrite.replaceAll("package=", "");
                        Intent marketIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + rewrite));
                        startActivity(marketIntent);
                    }
                    // The intent URL is always consumed, so the web view never tries to load it.
                    return true;
                } else {
                    try {
                        // Links that contain neither site address open in an outside app, and site
                        // links stay in the web view.
                        if (url.indexOf(AppConfig.siteUrl) == -1 && url.indexOf(AppConfig.secureSiteUrl) == -1) {
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                            startActivity(intent);
                            return true;
                        } else {
                            return super.shouldOverrideUrlLoading(view, url);
                        }
                    } catch (Exception e) {
                        // startActivity threw, for example when no app handles the scheme. A
                        // messenger or story scheme opens the store page of that app, and anything
                        // else goes back to the web view.
                        if (url.startsWith("kakaolink")) {
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + "com.kakao.talk"));
                            startActivity(intent);
                            return true;
                        } else if (url.startsWith("kakaostory")) {
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + "com.kakao.story"));
                            startActivity(intent);
                            return true;
                        } else {
                            return false;
                        }
                    }
                }
            }

            // The request-based overload used from Lollipop on. It repeats the String version's
            // rules, so a change to one needs the same change to the other.
            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                String url = request.getUrl().toString();
                if (url.startsWith("intent:")) {
                    int indexOfCleanSchemeUrl = 7;
                    int indexOfEndIntentUrl = url.indexOf("#Intent;");
                    if (indexOfEndIntentUrl < 0) {
                        return false;
                    }
                    String cleanSchemeUrl = url.substring(indexOfCleanSchemeUrl, indexOfEndIntentUrl);
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(cleanSchemeUrl));
                        startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        int indexOfMarketUrl = indexOfEndIntentUrl + 8;
                        String endTag = ";end;";
                        int indexOfEndUri = url.indexOf(endTag);
                        if (indexOfEndUri < 0) {
                            indexOfEndUri = url.length();
                        }
                        String rewrite = url.substring(indexOfMarketUrl, indexOfEndUri);
                        rewrite = rewrite.replaceAll("package=", "");
                        Intent marketIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + rewrite));
                        startActivity(marketIntent);
                    }
                    return true;
                } else {
                    try {
                        if (url.indexOf(AppConfig.siteUrl) == -1 && url.indexOf(AppConfig.secureSiteUrl) == -1) {
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                            startActivity(intent);
                            return true;
                        } else {
                            return super.shouldOverrideUrlLoading(view, url);
                        }
                    } catch (Exception e) {
                        if (url.startsWith("kakaolink")) {
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + "com.kakao.talk"));
                            startActivity(intent);
                            return true;
                        } else if (url.startsWith("kakaostory")) {
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + "com.kakao.story"));
                            startActivity(intent);
                            return true;
                        } else {
                            return false;
                        }
                    }
                }
            }
        });
        webView.setWebChromeClient(new WebChromeClient());
        // Loads the page that defines the share functions, which must be loaded before the first
        // share.
        webView.loadUrl(AppConfig.siteUrl + "m/share.html");

        // Starts the loading chain described on LoginCheckTask. Its callbacks cannot run before
        // this method returns, because they are posted to this same UI thread.
        LoginCheckTask loginCheckTask = new LoginCheckTask();
        loginCheckTask.execute();

        PrefStore preferenceUtil = new PrefStore(this);
        // Notifications switched off ("N" is also the default when unset): the settings row with
        // its toggle is shown.
        String noti = preferenceUtil.getString("PREF_ALIM_VALUE", "N");
        if(noti.equals("N")) {

            findViewById(R.id.pushHistoryActivity_notiSettingLayout).setVisibility(View.VISIBLE);
            findViewById(R.id.pushHistoryActivity_ivSetting).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // From Android 13, a missing notification permission only shows a toast and
                    // opens this app's system settings page, and the activity stays open.
                    if(Build.VERSION.SDK_INT  >= Build.VERSION_CODES.TIRAMISU){
                        if(checkSelfPermission(Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED){
                            CommonUtils.showToast(appContext, CommonUtils.getLocalizedText(appContext, R.string.toggle_disabled_text));
                            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                            Uri uri = Uri.fromParts("package", getPackageName(), null);
                            intent.setData(uri);

                            startActivity(intent);

                        } else {
                            // The toggle is drawn as on, and the activity finishes with result
                            // code 1000 and isNotiSettingY set to true, so the caller sees that
                            // notifications were requested.
                            findViewById(R.id.pushHistoryActivity_ivSetting).setBackgroundResource(R.drawable.toggle_on);
                            Intent intent = new Intent();
                            Bundle bl = new Bundle();
                            bl.putBoolean("isNotiSettingY", true);
                            intent.putExtras(bl);
                            setResult(1000, intent);
                            finish();
                        }
                    } else {

                        findViewById(R.id.pushHistoryActivity_ivSetting).setBackgroundResource(R.drawable.toggle_on);
                        Intent intent = new Intent();
                        Bundle bl = new Bundle();
                        bl.putBoolean("isNotiSettingY", true);
                        intent.putExtras(bl);
                        setResult(1000, intent);
                        finish();

                    }

                }
            });
        } else {
            findViewById(R.id.pushHistoryActivity_notiSettingLayout).setVisibility(View.GONE);
            // The row is hidden and its listener removed when notifications are already on.
            findViewById(R.id.pushHistoryActivity_ivSetting).setOnClickListener(null);
        }

        this.adapterListener = new PushAdapter.OnPushActionListener() {
            @Override
            public void onCheckClick(int position) {
                // Flips the item, then recounts every selection to set the toolbar. For example,
                // with 5 items and 5 selected, allChecked becomes true. With 3 selected it is
                // false, but delete is still shown.
                pushItems.get(position).setSelected(!pushItems.get(position).isSelected());
                adapter.notifyDataSetChanged();

                int selectedCount = 0;
                for (int i = 0; i < pushItems.size(); i++) {
                    if (pushItems.get(i).isSelected()) {
                        selectedCount++;
                    }
                }

                if (selectedCount == 0) {
                    allChecked = false;
                    deleteButton.setVisibility(View.GONE);
                    completeButton.setVisibility(View.VISIBLE);
                } else {
                    allChecked = selectedCount == pushItems.size();
                    deleteButton.setVisibility(View.VISIBLE);
                    completeButton.setVisibility(View.GONE);
                }

                if (allChecked) {
                    ((TextView) findViewById(R.id.pushHistoryActivity_tvAllCheck)).setText(R.string.fontAwesome_selectedCheckSquare);
                } else {
                    ((TextView) findViewById(R.id.pushHistoryActivity_tvAllCheck)).setText(R.string.fontAwesome_emptySquare);
                }
            }

            @Override
            public void onShareClick(final int position, View anchorView) {
                LayoutInflater layoutInflater = LayoutInflater.from(PushHistoryActivity.this);
                View popupView = layoutInflater.inflate(R.layout.share_view, null);
                PopupWindow popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
                popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                int[] xy = new int[2];
                anchorView.getLocationInWindow(xy);
                float offsetY = dpToPx(42);
                popupWindow.showAtLocation(anchorView, Gravity.NO_GRAVITY, xy[0], xy[1] - (int)offsetY);

                LinearLayout kakaoLayout = (LinearLayout) popupView.findViewById(R.id.kakao_linear);
                LinearLayout storyLayout = (LinearLayout) popupView.findViewById(R.id.story_linear);
                LinearLayout faceBookLayout = (LinearLayout) popupView.findViewById(R.id.facebook_linear);
                LinearLayout twitterLayout = (LinearLayout) popupView.findViewById(R.id.tw_linear);
                LinearLayout instargmLayout = (LinearLayout) popupView.findViewById(R.id.insta_linear);

                // An option is hidden when its setting is the string "false".
                if (AppConfig.settings.get(AppConfig.useShareKakaoKey).equals("false")) {
                    kakaoLayout.setVisibility(View.GONE);
                }
                if (AppConfig.settings.get(AppConfig.useShareFacebookKey).equals("false")) {
                    faceBookLayout.setVisibility(View.GONE);
                }
                if (AppConfig.settings.get(AppConfig.useShareTwitterKey).equals("false")) {
                    twitterLayout.setVisibility(View.GONE);
                }
                if (AppConfig.settings.get(AppConfig.useShareKakaoStoryKey).equals("false")) {
                    storyLayout.setVisibility(View.GONE);
                }
                // The image option also needs the item to have an image URL, because it shares a
                // downloaded image.
                if (AppConfig.settings.get(AppConfig.useShareInstagramKey).equals("false")) {
                    instargmLayout.setVisibility(View.GONE);
                } else {
                    if (null == pushItems.get(position).getImgUrl() || pushItems.get(position).getImgUrl().isEmpty()) {
                        instargmLayout.setVisibility(View.GONE);
                    }
                }

                // The talk option also hides when no script key is configured, because mode 0
                // passes that key to the share script.
                if (AppConfig.settings.get(AppConfig.kakaoJsKeyName).isEmpty()) {
                    kakaoLayout.setVisibility(View.GONE);
                }
                // The options map to shareItem modes 0 talk, 1 story, 2 and 3 share pages, and 4
                // image.
                kakaoLayout.setOnClickListener(new View.OnClickListener(){
                    @Override
                    public void onClick(View v) {
                        shareItem(position, 0);
                    }
                });
                storyLayout.setOnClickListener(new View.OnClickListener(){
                    @Override
                    public void onClick(View v) {
                        shareItem(position, 1);
                    }
                });
                faceBookLayout.setOnClickListener(new View.OnClickListener(){
                    @Override
                    public void onClick(View v) {
                        shareItem(position, 2);
                    }
                });
                twitterLayout.setOnClickListener(new View.OnClickListener(){
                    @Override
                    public void onClick(View v) {
                        shareItem(position, 3);
                    }
                });
                instargmLayout.setOnClickListener(new View.OnClickListener(){
                    @Override
                    public void onClick(View v) {
                        shareItem(position, 4);
                    }
                });
            }

            @Override
            public void onReceiveClick(int position) {
                if(pushItems.get(position).isBenefit()) {
                    // 로그인하지 않은 경우 로그인 안내 대화상자를 띄운다
                    if (AppState.getInstance().isEnabled()) {

                        int databaseId = pushItems.get(position).getId();
                        // The database id and the list position travel with the task and come back
                        // in the handler's arg1 and arg2.
                        PushAuthTask task = new PushAuthTask(PushHistoryActivity.this, databaseId, position);
                        task.setPushHandler(new DatabaseUpdateHandler());
                        task.execute(pushItems.get(position).getLoadUrl());
                    }
                    else {
                        View.OnClickListener onClickListener = new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                switch (v.getId()) {

                                    // OK sets the app-wide visible flag and closes this screen.
                                    // Cancel only closes the dialog.
                                    case R.id.commonConfirmDialog_okLayout: {
                                        CommonUtils.dismissConfirmDialog();
                                        AppState.getInstance().setVisible(true);
                                        PushHistoryActivity.this.finish();
                                    }
                                    break;

                                    case R.id.commonConfirmDialog_cancelLayout: {
                                        CommonUtils.dismissConfirmDialog();
                                    }
                                    break;

                                }
                            }
                        };

                        String confirmMessage = CommonUtils.getLocalizedText(appContext, R.string.doLoginForBenifitSimple_txt);
                        Dialog confirmDialog = CommonUtils.showConfirmDialog(PushHistoryActivity.appContext, confirmMessage, onClickListener, true);
                        confirmDialog.show();
                    }
                }
            }
        };
    }

    // onPreExecute opens the shared helper on the UI thread. doInBackground fetches the server's
    // edits to past pushes and applies them to the rows. onPostExecute then starts PushBenefitTask
    // whatever happened, so the list is always rebuilt.
    private class PushHistoryEditTask extends AsyncTask<Void, Void, Boolean> {

        @Override
        protected void onPreExecute() {
            dbHelper = new PushDbHelper(PushHistoryActivity.this);
            dbHelper.open();
        }

        @Override
        protected Boolean doInBackground(Void... params) {

            // The device is identified by "powerapp|" plus the device id, encrypted. On failure
            // the task returns before any request, and onPostExecute still runs.
            String keyCode = "powerapp|" + CommonUtils.getDeviceId(appContext);

            CommonUtils.log(CommonUtils.LogLevel.ERROR, "keyCode, before Encode " + keyCode);
            try {
                keyCode = CryptoUtil.encrypt(keyCode, "YOUR_ENCRYPTION_KEY");
            } catch (InvalidKeyException e) {
                e.printStackTrace();
                return null;
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                return null;
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
                return null;
            } catch (NoSuchPaddingException e) {
                e.printStackTrace();
                return null;
            } catch (InvalidAlgorithmParameterException e) {
                e.printStackTrace();
                return null;
            } catch (IllegalBlockSizeException e) {
                e.printStackTrace();
                return null;
            } catch (BadPaddingException e) {
                e.printStackTrace();
                return null;
            }
            CommonUtils.log(CommonUtils.LogLevel.ERROR, "keyCode, after Encode " + keyCode);

            HttpClient httpClient = new HttpClient();

            String url = "http://pushapp.commerce.example/api/push_history_edit.html";

            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
            nameValuePairs.add(new BasicNameValuePair("shop_id", AppConfig.appName));

            PrefStore preferenceUtil = new PrefStore(appContext);
            String date = preferenceUtil.getString("PREF_INIT_PUSHHISTORY_TIME", "");

            // 처음 조회 시각만 저장하고, 이번 요청에는 빈 날짜를 보낸다
            if(date.equals("")){
                preferenceUtil.putString("PREF_INIT_PUSHHISTORY_TIME", CommonUtils.getCurrentDate("yyyy-MM-dd HH:mm:ss"));
            }

            nameValuePairs.add(new BasicNameValuePair("search_date", date));
            nameValuePairs.add(new BasicNameValuePair("keycode", keyCode));

            String resultStr = httpClient.post(url, 2, nameValuePairs);

            if(resultStr != null) {
                JSONArray jArray;
                try {
                    // The reply is a JSON array of change records. A record missing any of the six
                    // fields throws, and the records after it are not applied.
                    jArray = new JSONArray(resultStr);

                    int size = jArray.length();

                    for(int i = 0; i < size; i++){
                        JSONObject historyItem =  (JSONObject) jArray.get(i);
                        if(historyItem != null){
                            String changeType = historyItem.getString("chg_type");
                            String title = historyItem.getString("title");
                            String msg = historyItem.getString("msg");
                            String imageUrl = historyItem.getString("img_url");
                            String linkUrl = historyItem.getString("link_url");
                            String rkey = historyItem.getString("rkey");

                            // chg_type "1" rewrites the row's text, image and link by rkey, "2"
                            // sets its status to "N", and "3" sets it to "Y". Other values are
                            // ignored.
                            if(changeType != null && !changeType.isEmpty()){

                                if(changeType.equals("1")){
                                    dbHelper.updatePush(msg, title, rkey, imageUrl, linkUrl);

                                } else if(changeType.equals("2")){
                                    dbHelper.updateStatus(rkey, "N");

                                } else if(changeType.equals("3")) {
                                    dbHelper.updateStatus(rkey, "Y");

                                }

                            }
                        }
                    }

                    dbHelper.close();

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
            return null;

        }

        @Override
        protected void onPostExecute(Boolean result) {
            // Runs after the edits, so the benefit lookup and the rebuilt list read the updated
            // rows.
            PushBenefitTask pushTask = new PushBenefitTask();
            pushTask.execute();
        }
    }

    // Posts the Base64 user id and the login key from the check to the site's user-info API, and
    // stores the reply's user values in the activity fields. onPostExecute then continues the
    // chain with PushHistoryEditTask.
    public class UserInfoUpdateTask extends AsyncTask<String, String, String> {

        private String loginIdKey;

        public UserInfoUpdateTask(String loginIdKey) {
            this.loginIdKey = loginIdKey;
        }

        @Override
        protected String doInBackground(final String... args) {

            PrefStore preferenceUtil = new PrefStore(appContext);
            String userId = preferenceUtil.getString("PREF_USER_ID", "");
            // Base64.DEFAULT wraps lines, so the encoded id ends with a line break. For example,
            // "abc" becomes "YWJj\n".
            userId = Base64.encodeToString(userId.getBytes(), Base64.DEFAULT);

            HttpClient httpClient = new HttpClient();
            // The host is built from the configured server key setting.
            String url = "https://" + AppConfig.settings.get(AppConfig.serverKey) + ".commerce.example/list/API/powerapp_join.html";

            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();

            // The test server gets a fixed admin id, and the other parameters are the same in both
            // branches.
            if (AppConfig.useTestServer) {
                nameValuePairs.add(new BasicNameValuePair("admin_id", "demo_admin"));
                nameValuePairs.add(new BasicNameValuePair("type", "update_user_info"));
                nameValuePairs.add(new BasicNameValuePair("user_id", userId));
                nameValuePairs.add(new BasicNameValuePair("login_id_key", this.loginIdKey));
            } else {
                nameValuePairs.add(new BasicNameValuePair("admin_id", AppConfig.appName));
                nameValuePairs.add(new BasicNameValuePair("type", "update_user_info"));
                nameValuePairs.add(new BasicNameValuePair("user_id", userId));
                nameValuePairs.add(new BasicNameValuePair("login_id_key", this.loginIdKey));
            }

            String resultStr = httpClient.post(url, 2, nameValuePairs);
            CommonUtils.log(CommonUtils.LogLevel.ERROR, resultStr);

            String msg = "";
            if (null != resultStr) {
                JSONObject jsonObj;
                try {
                    jsonObj = new JSONObject(resultStr);
                    // "msg" is read first, so a reply without it throws and leaves all user values
                    // as they were.
                    msg = jsonObj.getString("msg");

                    if (jsonObj.has("user_group")) {
                        // These fields are written on the worker thread and read by loadPage
                        // later, after the chain has gone back through onPostExecute on the UI
                        // thread.
                        PushHistoryActivity.this.userGroup = jsonObj.getString("user_group");
                    }
                    if (jsonObj.has("user_reserve")) {
                        PushHistoryActivity.this.userReserve = jsonObj.getString("user_reserve");
                    }
                    if (jsonObj.has("user_emoney")) {
                        PushHistoryActivity.this.userEmoney = jsonObj.getString("user_emoney");
                    }
                    if (jsonObj.has("user_point")) {
                        PushHistoryActivity.this.userPoint = jsonObj.getString("user_point");
                    }
                    if (jsonObj.has("user_coupon")) {
                        PushHistoryActivity.this.userCoupon = jsonObj.getString("user_coupon");
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // onPostExecute does not use the returned message.
            return msg;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            // Logged-in path: server edits and benefits load only after the user values are
            // stored, so loadPage can fill the placeholders.
            PushHistoryEditTask editTask = new PushHistoryEditTask();
            // the edit task lists the inbox when it is done, without holding the screen
            editTask.execute();
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    @Override
    public void onPause() {
        // The app-wide paused flag is false while this screen is paused and true while it is
        // resumed.
        AppState.getInstance().setPaused(false);
        super.onPause();

    }

    @Override
    public void onResume() {
        AppState.getInstance().setPaused(true);
        super.onResume();
        // Pushes that arrived while the screen was in the background are cleared from the badge
        // when it returns.
        clearBadge(this);
    }


    @Override
    public void onClick(View v) {
        switch(v.getId()){
            case R.id.pushHistoryActivity_tvEdit:
                // Edit mode needs at least one loaded item. Otherwise a toast is shown.
                if(pushItems != null && pushItems.size() != 0){
                    setEditMode(true);
                } else {
                    Toast.makeText(this, CommonUtils.getLocalizedText(appContext, R.string.pushHistoryActivity_emptyToastTxt), Toast.LENGTH_SHORT).show();
                }
                break;

            case R.id.pushHistoryActivity_tvAllCheck:

                // Toggles the select-all state, updates its icon and the delete and done buttons,
                // and applies it to every loaded item.
                allChecked = allChecked ? false : true;
                if(allChecked) {
                    ((TextView) findViewById(R.id.pushHistoryActivity_tvAllCheck)).setText(R.string.fontAwesome_selectedCheckSquare);
                    deleteButton.setVisibility(View.VISIBLE);
                    completeButton.setVisibility(View.GONE);
                } else {
                    ((TextView) findViewById(R.id.pushHistoryActivity_tvAllCheck)).setText(R.string.fontAwesome_emptySquare);
                    deleteButton.setVisibility(View.GONE);
                    completeButton.setVisibility(View.VISIBLE);
                }
                for(int i = 0; i < pushItems.size(); i++) {
                    pushItems.get(i).setSelected(allChecked);
                }
                adapter.notifyDataSetChanged();
                break;

            case R.id.pushHistoryActivity_tvComplete:
                setEditMode(false);
                // Reset so that pages loaded after leaving edit mode are not preselected.
                this.allChecked = false;
                break;

            case R.id.pushHistoryActivity_tvDelete:
                // Collects the database ids, not the positions, of the selected items.
                List<Integer> deleteIndexArray = new ArrayList<Integer>();
                for(int i = 0; i < pushItems.size(); i++) {
                    if(pushItems.get(i).isSelected()){
                        deleteIndexArray.add(pushItems.get(i).getId());
                    }
                }

                int deleteCount = deleteIndexArray.size();
                // Nothing selected: a toast is shown and edit mode stays.
                if(deleteCount == 0){
                    Toast.makeText(this, CommonUtils.getLocalizedText(appContext, R.string.pushHistoryActivity_selectDeleteTxt), Toast.LENGTH_SHORT).show();
                    break;
                }

                dbHelper = new PushDbHelper(this);
                dbHelper.open();
                // Every id is deleted through one open helper, which is closed after the loop.
                for(int i = 0; i < deleteCount; i++){
                    int idx = deleteIndexArray.get(i);
                    CommonUtils.log(CommonUtils.LogLevel.ERROR, idx + "");
                    dbHelper.delete(idx);
                }
                dbHelper.close();

                // The list is rebuilt from page 0, because positions and totalCount are no longer
                // valid after deleting.
                pageIndex = 0;
                refreshList(pageIndex);

                Toast.makeText(this, deleteCount + " " + CommonUtils.getLocalizedText(appContext, R.string.pushHistoryActivity_deleteCompleteTxxt), Toast.LENGTH_SHORT).show();

                // callOnClick calls the done listener even though that button is hidden at this
                // point, which leaves edit mode.
                completeButton.callOnClick();

                break;

            case R.id.pushHistoryActivity_tvClose:
                finish();
                break;

        }

    }
    // Adds ";<device key>;" and a fixed build tag to the web view's user agent. The endsWith check
    // keeps the tag from being added twice if the settings already carry it.
    private void setUserAgent() {

        String ua = webView.getSettings().getUserAgentString();
        CommonUtils.log(CommonUtils.LogLevel.ERROR,"User-Agent before: " + webView.getSettings().getUserAgentString());
        if(!ua.endsWith(";powerapp_build_20160615; commerceapp")) {
            webView.getSettings().setUserAgentString(ua + ";" + buildDeviceKey() + ";powerapp_build_20160615; commerceapp");
            CommonUtils.log(CommonUtils.LogLevel.ERROR,"User-Agent after: " + webView.getSettings().getUserAgentString());
        } else {
            CommonUtils.log(CommonUtils.LogLevel.ERROR,"User-Agent : " + webView.getSettings().getUserAgentString());
        }
    }

    // Encrypts the device id and adds the "PowerApp_" prefix. If encryption fails, the result is
    // "" without the prefix, and the user agent gets an empty segment.
    private String buildDeviceKey() {
        String result = "";
        try {
            result = CryptoUtil.encrypt(CommonUtils.getDeviceId(this), "YOUR_ENCRYPTION_KEY");
        } catch (InvalidKeyException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (NoSuchPaddingException e) {
            e.printStackTrace();
        } catch (InvalidAlgorithmParameterException e) {
            e.printStackTrace();
        } catch (IllegalBlockSizeException e) {
            e.printStackTrace();
        } catch (BadPaddingException e) {
            e.printStackTrace();
        }
        if (!result.isEmpty()) {
            result = "PowerApp_" + result;
        }

        // Line breaks in the encrypted text are removed, because a user-agent header value cannot
        // contain them.
        return result.replace("\n", "");
    }

    // doInBackground downloads the image URL into a time-stamped JPEG under the app folder.
    // onPostExecute announces the file to the media scanner and sends it to the image-sharing app,
    // or opens that app's store page.
    private class ImageShareTask extends AsyncTask<String, Void, Void> {

        /**
         * Set before the download, so onPostExecute can rebuild the same path even when the
         * download failed.
         */
        private String fileName;

        @Override
        protected Void doInBackground(String... args) {
            String path = ("" + Environment.getExternalStorageDirectory());
            path += powerappPath;
            File directory = new File(path);

            if (!directory.exists()) {
                directory.mkdirs();
            }

            Date date = new Date();
            // The name has one-second resolution, so two shares in the same second use the same
            // file and the later one overwrites it.
            SimpleDateFormat simpleDate = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.KOREA);
            String strDate = String.valueOf(simpleDate.format(date));
            fileName = strDate;

            String a_imgUrl = args[0];

            File file = new File(path + "/" + strDate + ".jpg");

            try {

                URL imgurl = new URL(a_imgUrl);
                HttpURLConnection conn = (HttpURLConnection) imgurl.openConnection();
                // getContentLength returns -1 when the server sends no length.
                int len = conn.getContentLength();
                // 길이를 알 수 없는 응답도 읽을 수 있도록 기본 버퍼를 쓴다
                byte[] raster = new byte[len > 0 ? len : 8192];
                InputStream instream = conn.getInputStream();
                FileOutputStream fos = new FileOutputStream(file);
                int ch = 0;
                // Copies until read returns -1, writing only the bytes read each time.
                while ((ch = instream.read(raster)) > 0) {
                    fos.write(raster, 0, ch);
                }
                instream.close();
                fos.close();
                conn.disconnect();

            } catch (Exception e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(final Void result) {
            super.onPostExecute(result);
            String path = ("" + Environment.getExternalStorageDirectory());
            path += powerappPath;

            File file = new File(path + "/" + fileName + ".jpg");
            // The scan request lets the gallery index the new file.
            sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("image/*");
            // a content Uri from the app's FileProvider: a file Uri may not leave the app from Android 7
            intent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(PushHistoryActivity.this, getPackageName() + ".imageprovider", file));
            // Without this grant the receiving app could not open the content Uri.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setPackage("com.instagram.android");

            // The intent is already restricted to the image app's package. The loop then picks the
            // first activity whose package starts with that name and makes the intent explicit.
            List<ResolveInfo> apps = getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
            boolean isIgExist = false;
            for (ResolveInfo app : apps) {
                if (app.activityInfo.packageName.startsWith("com.instagram.android")) {
                    ActivityInfo activity = app.activityInfo;
                    intent.setClassName(activity.packageName, activity.name);
                    isIgExist = true;
                    break;
                }
            }
            // No matching activity means the app is not installed, so its store page opens
            // instead.
            if (isIgExist) {
                startActivity(intent);
            } else {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.instagram.android")));
            }
        }
    }
}
