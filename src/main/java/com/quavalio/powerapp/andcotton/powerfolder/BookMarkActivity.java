/*
 * Shows the bookmarks stored in the local database as a paged list, lets the user check and delete
 * them in an edit mode, and shares one bookmark at a time through a popup of service buttons.
 * onCreate builds the views and reads the first page with loadBookmarks; onScroll asks for the
 * next page when the list reaches its end, and the delete button removes checked rows and then
 * reloads from offset 0. The same bookmarks list backs the adapter, the check-all toggle and the
 * delete step. Shares go either as JavaScript run in a hidden WebView holding the site's share
 * page, or as a URL handed to ShareActivity.
 */
package com.quavalio.powerapp.andcotton.powerfolder;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import app.core.AppConfig;
import app.core.CommonUtils;
import app.core.CryptoUtil;
import app.core.FontLoader;

import com.quavalio.powerapp.andcotton.MainActivity;
import com.quavalio.powerapp.andcotton.R;
import com.quavalio.powerapp.andcotton.ShareActivity;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import model.Bookmark;
import database.PushDbHelper;

/**
 * Handles clicks on the header buttons and scroll events on the list; scroll events drive the
 * paging.
 */
public class BookMarkActivity extends Activity implements View.OnClickListener, AbsListView.OnScrollListener {


    /**
     * Set to this in onCreate before initViews runs, because the adapter, the share popup and the
     * toasts all read it.
     */
    private Context context;


    private ListView listView;                                                      // bookmark listView
    private ArrayList<Bookmark> bookmarks;                                          // bookmark array
    private BookmarkAdapter adapter;                                                // bookmark adapter
    /**
     * Replaced with a new helper on every loadBookmarks call. The delete branch of onClick reuses
     * the latest one, so loadBookmarks must have run at least once before a delete.
     */
    private PushDbHelper dbHelper;                                                  // bookmark db control object
    private Cursor cursor;                                                          // bookmark cursor

    private TextView editView, allCheckView, deleteView, completeView, closeView;  // button views
    /**
     * Flipped by the check-all button. The complete button sets it to true and then clicks
     * check-all, which flips it back to false and unchecks every item.
     */
    private boolean allChecked = false;                                             // toggle if all item checked
    private BookmarkAdapter.OnShareClickListener shareListener;                     // bookmarkAdpater share click listener
    /**
     * Holds the site's share page, and share() runs the script-based shares inside this page.
     */
    private WebView shareWebView;                                                   // web view for share to kakao/kakaostory

    // for page scroll incremental
    private boolean loading;                                                        // indicate data is loading now so prevent duplicate call
    private int loadedCount = 0;                                                    // total bookmark items row count
    /**
     * Passed to getBookmarks as the start of the next page. It grows by 10 after each read that
     * returns rows and goes back to 0 on reload.
     */
    private int pageOffset = 0;                                                     // database page offset
    /**
     * Holds the row count of the last read that returned rows. onScroll sets it to 0 before it
     * requests a page, so a burst of scroll callbacks starts only one request.
     */
    private int lastCount = 0;                                                      // indicate next data is exists or not. we use in onScroll.

    /**
     * Callback for JS evaluation results (result is ignored)
     */
    private ValueCallback<String> valueCallback = new ValueCallback<String>() {
        @Override
        public void onReceiveValue(String value) {
        }
    };


    /**
     * Share
     * @param type 0: Kakao Talk, 1: Kakao Story, 2: Facebook, 3: Twitter, 4: Instagram
     */
    private void share(Bookmark bookmark, int type) {
        String shareScript;
        String encodeTxt, shareImg, shareUrl;
        // The title is the shared text. The copies for types 0 and 3 add a trailing newline so the
        // URL that follows starts on its own line.
        String shareText = bookmark.getTitle();
        String kakaoText = bookmark.getTitle() + "\n";
        String twitterText = bookmark.getTitle() + "\n";
        shareImg = bookmark.getImgUrl();
        shareUrl = bookmark.getUrl();

        CommonUtils.log(CommonUtils.LogLevel.ERROR, "shareUrl :" + shareUrl);
        CommonUtils.log(CommonUtils.LogLevel.ERROR, "shareImg :" + shareImg);


        // Type values match the popup buttons wired in onShare: 0 and 1 run JavaScript in
        // shareWebView, while 2 and 3 open ShareActivity with a ready-made URL.
        switch (type) {
            case 0:
                // With no image URL the text-only page function is called; otherwise the image
                // variant is called with the image URL.
                if (shareImg == null || shareImg.isEmpty()) {
                    String encodedText, encodedTitle;

                    // If encoding throws, the raw title and text are used, so the script still
                    // runs with unencoded values.
                    try {
                        // urlEncording
                        encodeTxt = URLEncoder.encode(kakaoText, "UTF-8");
                        encodedTitle = URLEncoder.encode(bookmark.getTitle(), "UTF-8");
                        encodedText = encodeTxt;
                    } catch (Exception e) {
                        e.printStackTrace();
                        encodedText = kakaoText;
                        encodedTitle = bookmark.getTitle();
                    }

                    // Every argument goes through escapeJsString so that a quote or backslash in
                    // the title or URL cannot end the single-quoted JS string literal.
                    shareScript = "javascript:sendToText('" + escapeJsString(AppConfig.settings.get(AppConfig.kakaoJsKeyName)) + "','" + escapeJsString(encodedText) + "','" + escapeJsString(encodedTitle) + "','" + escapeJsString(shareUrl) + "','" + escapeJsString(shareUrl) + "')";
                } else {
                    String encodedText, encodedTitle;

                    try {
                        // urlEncording
                        encodeTxt = URLEncoder.encode(kakaoText, "UTF-8");
                        encodedTitle = URLEncoder.encode(bookmark.getTitle(), "UTF-8");
                        encodedText = encodeTxt;
                    } catch (Exception e) {
                        e.printStackTrace();
                        encodedText = kakaoText;
                        encodedTitle = bookmark.getTitle();
                    }

                    // The two 200 values are passed as fixed image dimensions, one after the image
                    // URL.
                    shareScript = "javascript:sendToImg('" + escapeJsString(AppConfig.settings.get(AppConfig.kakaoJsKeyName)) + "','" + escapeJsString(encodedText) + "','" + escapeJsString(encodedTitle) + "','" + escapeJsString(shareImg) + "','" + 200 + "','" + 200 + "','" + escapeJsString(shareUrl) + "','" + escapeJsString(shareUrl) + "')";
                }


                // The script runs in the page that initViews loaded into shareWebView, and its
                // result is discarded by valueCallback.
                CommonUtils.evaluateJs(shareWebView, shareScript, valueCallback);
                break;

            case 1:
                String encodedText, encodedTitle, encodedDescription;


                // The title is encoded twice more, once as the title and once as the description,
                // and both fall back to the raw title on failure.
                try {
                    // urlEncording
                    encodeTxt = URLEncoder.encode(shareText, "UTF-8");
                    encodedTitle = URLEncoder.encode(bookmark.getTitle(), "UTF-8");
                    encodedDescription = URLEncoder.encode(bookmark.getTitle(), "UTF-8");
                    encodedText = encodeTxt;
                } catch (Exception e) {
                    e.printStackTrace();
                    encodedText = shareText;
                    encodedTitle = bookmark.getTitle();
                    encodedDescription = bookmark.getTitle();
                }

                shareScript = "javascript:send_kakao_story('" + escapeJsString(shareUrl) + "','" + escapeJsString(encodedText) + "','" + escapeJsString(encodedTitle) + "','" + escapeJsString(encodedDescription) + "','" + escapeJsString(shareImg) + "')";
                CommonUtils.evaluateJs(shareWebView, shareScript, valueCallback);
                break;

            case 2:
                try {
                    Intent navigate = new Intent(context, ShareActivity.class);
                    String url = "https://www.facebook.com/sharer.php?u=" + URLEncoder.encode(shareUrl, "UTF-8");
                    navigate.putExtra("url", url);
                    startActivity(navigate);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            case 3:
                try {
                    String url;

                    String encodedUrl = shareUrl;
                    String encodedTweet = twitterText;
                    // Below KitKat the values are encoded once. From KitKat on they are encoded
                    // twice, e.g. "a b" becomes "a+b" and then "a%2Bb".
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                        encodedUrl = URLEncoder.encode(encodedUrl, "UTF-8");
                        encodedTweet = URLEncoder.encode(encodedTweet, "UTF-8");
                    } else {
                        encodedUrl = URLEncoder.encode(URLEncoder.encode(encodedUrl, "UTF-8"), "UTF-8");
                        encodedTweet = URLEncoder.encode(URLEncoder.encode(encodedTweet, "UTF-8"), "UTF-8");

                    }
                    // The encoded tweet text and URL are joined directly in the text parameter.
                    url = "https://www.twitter.com/share?text=" + encodedTweet + encodedUrl;

                    Intent navigate = new Intent(context, ShareActivity.class);
                    navigate.putExtra("url", url);
                    startActivity(navigate);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 4:


                break;

            default:
                break;
        }
    }

    /**
     * Makes any string safe inside a single- or double-quoted JS literal. A null input becomes the
     * text "null" through String.valueOf.
     */
    private static String escapeJsString(String value) {
        String s = String.valueOf(value);
        StringBuilder sb = new StringBuilder(s.length());
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            // Backslash and both quote kinds are escaped with a backslash, e.g. "It's" becomes
            // "It\'s".
            if (c == '\\' || c == '\'' || c == '"') {
                sb.append('\\').append(c);
            } else if (c < 0x20 || c == '<' || c == '>' || c == '\u2028' || c == '\u2029') {
                sb.append(String.format("\\u%04X", (int) c));
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    /**
     * Scales by densityDpi/160, the baseline density: at 480 dpi the scale is 3.0, so 42 dp gives
     * 126 px.
     */
    private float dpToPx(float dp) {
        float scale = getResources().getDisplayMetrics().densityDpi / 160f;
        return dp * scale;
    }

    /**
     * Builds the tag appended to the WebView user agent from the encrypted device id.
     */
    private String buildAgentTag() {
        final String enKey = "REPLACE_WITH_32_CHAR_SECRET_KEY!";
        String endevid = "";

        try {
            // If any of the listed exceptions is thrown, the stack trace is printed and endevid
            // stays empty.
            endevid = CryptoUtil.encrypt(CommonUtils.getDeviceId(this), enKey);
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

        // The prefix is added only on success, so a failed encryption yields an empty tag and
        // never a bare prefix.
        if (!endevid.isEmpty()) {
            endevid = "PowerApp_" + endevid;
        }
        // Line breaks are removed because the result goes into the single-line User-Agent header.
        endevid = endevid.replace("\n", "");

        return endevid;
    }

    /**
     * Initialize Views
     */
    private void initViews() {
        // Service Title
        TextView serviceTitle = (TextView) findViewById(R.id.bookmarkActivity_titleTv);
        // Both texts are set from localized strings, not the layout, so they follow the app's
        // language setting.
        serviceTitle.setText(CommonUtils.getLocalizedText(context, R.string.bookmarkActivity_titleTxt));

        TextView emptyMessage = (TextView) findViewById(R.id.bookmarkActivity_tvEmptyMessage);
        emptyMessage.setText(CommonUtils.getLocalizedText(context, R.string.bookmarkActivity_emptyTxt));

        // List View
        listView = (ListView) findViewById(R.id.bookmarkActivity_listView);
        // This activity is the scroll listener, and onScroll does the incremental loading.
        listView.setOnScrollListener(this);

        // Header Buttons
        editView = (TextView) findViewById(R.id.bookmarkActivity_tvEdit);
        editView.setOnClickListener(this);
        allCheckView = (TextView) findViewById(R.id.bookmarkActivity_tvAllCheck);
        allCheckView.setOnClickListener(this);
        deleteView = (TextView) findViewById(R.id.bookmarkActivity_tvDelete);
        deleteView.setOnClickListener(this);
        completeView = (TextView) findViewById(R.id.bookmarkActivity_tvComplete);
        completeView.setOnClickListener(this);
        closeView = (TextView) findViewById(R.id.bookmarkActivity_tvClose);
        closeView.setOnClickListener(this);

        shareWebView = (WebView) findViewById(R.id.bookmarkActivity_share_webview);
        // The user agent is changed before loadUrl below, so the share page request already
        // carries the tag.
        updateUserAgent();
        shareWebView.getSettings().setJavaScriptEnabled(true);
        shareWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // intent: URLs are handled here because the WebView cannot open them itself.
                if (url.startsWith("intent:")) {
                    // intent 처리
                    int startIdx, endIdx;

                    // 7 is the length of "intent:", so the data starts right after the scheme.
                    startIdx = 7;
                    // Without a "#Intent;" section the URL is left to the WebView.
                    endIdx = url.indexOf("#Intent;");
                    if (endIdx < 0) {
                        return false;
                    }

                    String data = url.substring(startIdx, endIdx);

                    try {
                        // Intent Execute
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(data)));
                    } catch (ActivityNotFoundException e) {
                        String key = "package=";
                        // Adding 8 skips "#Intent;", e.g. "intent:x#Intent;package=a.b;end;"
                        // yields the data "x" and, after "package=" is removed, "a.b".
                        startIdx = endIdx + 8;
                        endIdx = url.indexOf(";end;");
                        // With no ";end;" marker the package text runs to the end of the URL.
                        if (endIdx < 0) endIdx = url.length();

                        String packageName = url.substring(startIdx, endIdx);
                        packageName = packageName.replaceAll(key, "");

                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
                    }

                    return true;
                }


                try {
                    // URLs outside the site open in an external activity. Site URLs also return
                    // true, so the WebView never navigates away from the share page.
                    if (url.indexOf(AppConfig.siteUrl) == -1) {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    }
                    return true;

                } catch (Exception e) {
                    // When no app can take the link, the app schemes open the store page of the
                    // matching app, and anything else is left to the WebView.
                    if (url.startsWith("kakaolink")) {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.kakao.talk")));
                        return true;
                    } else if (url.startsWith("kakaostory")) {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.kakao.story")));
                        return true;
                    } else {
                        return false;
                    }
                }
            }
        });
        shareWebView.setWebChromeClient(new WebChromeClient() {
        });
        // Loads the share page whose JS functions the script-based shares call.
        shareWebView.loadUrl(AppConfig.siteUrl + "m/share.html");


        // share button 클릭 리스너
        shareListener = new BookmarkAdapter.OnShareClickListener() {
            @Override
            public void onShare(final Bookmark bookmark, View v) {
                View popupView = LayoutInflater.from(context).inflate(R.layout.share_view, null);
                // The popup is created focusable, and the transparent background set next makes
                // the layout itself the visible popup.
                final PopupWindow mPopupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
                mPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

                // clicked icon position
                int[] location = new int[2];
                v.getLocationInWindow(location);
                // Gravity 0 places the popup at the icon's window position, moved 42 dp up so that
                // it sits above the icon.
                mPopupWindow.showAtLocation(v, 0, location[0], location[1] - (int) dpToPx(42));


                LinearLayout kakao_linear = (LinearLayout) popupView.findViewById(R.id.kakao_linear);
                LinearLayout story_linear = (LinearLayout) popupView.findViewById(R.id.story_linear);
                LinearLayout facebook_linear = (LinearLayout) popupView.findViewById(R.id.facebook_linear);
                LinearLayout tw_linear = (LinearLayout) popupView.findViewById(R.id.tw_linear);
                LinearLayout insta_linear = (LinearLayout) popupView.findViewById(R.id.insta_linear);

                // 각 view 사용여부
                if (AppConfig.settings.get(AppConfig.useShareKakaoKey).equals("false")) kakao_linear.setVisibility(View.GONE);
                if (AppConfig.settings.get(AppConfig.useShareFacebookKey).equals("false")) facebook_linear.setVisibility(View.GONE);
                if (AppConfig.settings.get(AppConfig.useShareTwitterKey).equals("false")) tw_linear.setVisibility(View.GONE);
                if (AppConfig.settings.get(AppConfig.useShareKakaoStoryKey).equals("false")) story_linear.setVisibility(View.GONE);
                if (AppConfig.settings.get(AppConfig.useShareInstagramKey).equals("false")) insta_linear.setVisibility(View.GONE);
                // The first Kakao button (type 0) is also hidden when no JS key is set, because
                // both of its scripts pass that key as the first argument.
                if (AppConfig.settings.get(AppConfig.kakaoJsKeyName).isEmpty()) kakao_linear.setVisibility(View.GONE);


                // Each button passes its own type index to share(); the indices match the switch
                // cases there.
                kakao_linear.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        share(bookmark, 0);
                    }
                });

                story_linear.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        share(bookmark, 1);
                    }
                });

                facebook_linear.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        share(bookmark, 2);
                    }
                });

                tw_linear.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        share(bookmark, 3);
                    }
                });

                insta_linear.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        share(bookmark, 4);
                    }
                });

            }
        };
    }

    /**
     * Apply Title Font to Header Buttons
     */
    private void applyFonts() {
        // One title typeface is applied to all five header buttons.
        Typeface titleFont = FontLoader.getTypeface(context, FontLoader.FontType.TITLE_FONT);

        // Header Buttons
        editView.setTypeface(titleFont);
        allCheckView.setTypeface(titleFont);
        completeView.setTypeface(titleFont);
        deleteView.setTypeface(titleFont);
        closeView.setTypeface(titleFont);
    }

    /**
     * Set Edit Mode
     */
    private void setEditMode(boolean isOn) {
        // Edit mode swaps the edit and close buttons for check-all, delete and complete. The two
        // sets are never visible together.
        editView.setVisibility(isOn ? View.GONE : View.VISIBLE);
        closeView.setVisibility(isOn ? View.GONE : View.VISIBLE);

        allCheckView.setVisibility(isOn ? View.VISIBLE : View.GONE);
        deleteView.setVisibility(isOn ? View.VISIBLE : View.GONE);
        completeView.setVisibility(isOn ? View.VISIBLE : View.GONE);

        // The adapter needs both the mode change and a refresh to redraw its rows in edit mode.
        adapter.setEditMode(isOn);
        adapter.notifyDataSetChanged();
    }

    private void updateUserAgent() {
        String chromeEdit;
        String userAgent = shareWebView.getSettings().getUserAgentString();

        CommonUtils.log(CommonUtils.LogLevel.ERROR, "User-Agent before: " + shareWebView.getSettings().getUserAgentString());
        // Skips the change when the agent already ends with the app suffix, so the tag is not
        // appended a second time.
        if (userAgent.endsWith(";powerapp_build_20160615; storeapp")) {
            CommonUtils.log(CommonUtils.LogLevel.ERROR, "User-Agent : " + shareWebView.getSettings().getUserAgentString());
        } else {
            // Appends the encrypted tag, a build marker and "storeapp", each separated by
            // semicolons.
            chromeEdit = userAgent + ";" + buildAgentTag() + ";" + "powerapp_build_20160615;" + " storeapp";
            shareWebView.getSettings().setUserAgentString(chromeEdit);
            CommonUtils.log(CommonUtils.LogLevel.ERROR, "User-Agent after: " + shareWebView.getSettings().getUserAgentString());
        }
    }

    /**
     * Loads the chosen URL in the main screen's static WebView and then closes this screen.
     */
    public void loadUrlInMain(String url) {
        // 선택된 url을 메인액티비티에서 로딩하고 현재 액티비티를 종료한다.
        MainActivity.mainWebView.loadUrl(url);
        finish();
    }

    /**
     * 북마크 리스트 로딩
     */
    public void loadBookmarks(int from, boolean reload) {
        // The loading flag is set for the whole call, so onScroll skips requests while a page is
        // being read.
        loading = true;
        // The adapter and its backing list are created on the first call only. Later calls fill
        // the same list.
        if (adapter == null) {
            bookmarks = new ArrayList<>();
            adapter = new BookmarkAdapter(context, bookmarks, shareListener);
            listView.setAdapter(adapter);
        }

        // 데이터베이스 읽어오기
        dbHelper = new PushDbHelper(this);
        // A new helper is opened on each call, and the delete branch reuses it.
        dbHelper.open();
        cursor = null;
        // from is the row offset: 0 for the first page or a reload, and pageOffset when scrolling.
        cursor = dbHelper.getBookmarks(from);
        int cursorCount = cursor.getCount();
        // A reload that returns rows clears the old list first, so that page replaces the list
        // instead of being added to it.
        if (cursorCount != 0) {
            // A reload resets the list and offset. A reload with no rows also shows the empty
            // message.
            if (reload) {
                pageOffset = 0;
                if (bookmarks != null && bookmarks.size() > 0)
                    bookmarks.clear();
            }
            this.findViewById(R.id.bookmarkActivity_tvEmptyMessage).setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);

            // Each row becomes a Bookmark built from its id, title, URL and image URL columns.
            while (cursor.moveToNext()) {
                int id = cursor.getInt(cursor.getColumnIndex("_id"));
                String title = cursor.getString(cursor.getColumnIndex("bookmark_title"));
                String url = cursor.getString(cursor.getColumnIndex("bookmark_url"));
                String imgUrl = cursor.getString(cursor.getColumnIndex("bookmark_imgurl"));
                Bookmark bookmark = new Bookmark();
                bookmark.setId(id);
                bookmark.setTitle(title);
                bookmark.setUrl(url);
                bookmark.setImgUrl(imgUrl);

                bookmarks.add(bookmark);
            }
            loadedCount += cursorCount;
            dbHelper.close();

            adapter.setItems(bookmarks);
            // lastCount > 0 keeps paging enabled. The offset then points to the next page, e.g. 0
            // → 10 → 20.
            lastCount = cursorCount;
            pageOffset = pageOffset + 10;
        } else {
            // An empty reload clears the list and shows the empty message. An empty read while
            // scrolling changes nothing, and lastCount, already zeroed by onScroll, stays 0, so
            // paging stops.
            if (reload) {
                pageOffset = 0;
                bookmarks.clear();
                adapter.setItems(bookmarks);
                listView.setVisibility(View.GONE);
                this.findViewById(R.id.bookmarkActivity_tvEmptyMessage).setVisibility(View.VISIBLE);
            }
        }

        // The simulated click on complete leaves edit mode and unchecks every item after each
        // load.
        completeView.performClick();
        loading = false;
    }

    /**
     * 북마크 편집시 클릭 이벤트 핸들링
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bookmarkActivity_tvEdit: // 편집 버튼 클릭
                // 리스트가 비어있으면 토스트 출력
                if (bookmarks == null || bookmarks.size() == 0) {
                    // The edit button refuses to enter edit mode when there is nothing to edit.
                    Toast.makeText(context, CommonUtils.getLocalizedText(context, R.string.bookmarkActivity_emptyTxt), Toast.LENGTH_SHORT).show();
                    break;
                }
                setEditMode(true);
                break;

            case R.id.bookmarkActivity_tvAllCheck:  // 전체선택 버튼 클릭
                allChecked = !allChecked;
                ((TextView) findViewById(R.id.bookmarkActivity_tvAllCheck)).setText(allChecked ? R.string.fontAwesome_selectedCheckSquare : R.string.fontAwesome_emptySquare);
                // Every loaded item gets the new check state, and then the adapter redraws.
                for (int i = 0; i < bookmarks.size(); i++) {
                    bookmarks.get(i).setChecked(allChecked);
                }
                adapter.notifyDataSetChanged();
                break;

            case R.id.bookmarkActivity_tvDelete:    // 삭제 버튼 클릭
                // Only checked items are collected, by their database id.
                ArrayList<Integer> delCandidates = new ArrayList<>();               // 삭제 대상 id 리스트
                for (int i = 0, length = bookmarks.size(); i < length; i++) {
                    Bookmark bookmark = bookmarks.get(i);
                    if (bookmark.isChecked()) delCandidates.add(bookmark.getId());
                }

                // 삭제할 북마크를 선택하지 않았으면 로컬라이징된 메세지를 출력한다.
                if (delCandidates.size() == 0) {
                    // With nothing checked, a message is shown and the database is left untouched.
                    Toast.makeText(context, CommonUtils.getLocalizedText(context, R.string.bookmarkActivity_selectDeleteTxt), Toast.LENGTH_SHORT).show();
                    break;
                }


                // The rows are deleted one id at a time through the helper left by the last
                // loadBookmarks.
                dbHelper.open();   // db connection open
                for (int i = 0, length = delCandidates.size(); i < length; i++) {
                    dbHelper.deleteBookmark(delCandidates.get(i));
                }
                dbHelper.close();     // db connection close

                // The toast shows the count followed by the localized "deleted" text.
                int delCount = delCandidates.size();                                // 삭제된 카운트
                // 삭제 완료 토스트 출력
                Toast.makeText(context, delCount + CommonUtils.getLocalizedText(context, R.string.bookmarkActivity_deleteCompleteTxt), Toast.LENGTH_SHORT).show();

                // 북마크 다시 로딩
                loadBookmarks(0, true);
                break;

            case R.id.bookmarkActivity_tvComplete:  // 편집 모드 종료 버튼 클릭
                setEditMode(false);
                // Setting true and then clicking check-all toggles the state to false, so every
                // item ends unchecked.
                allChecked = true;
                allCheckView.performClick();
                break;

            case R.id.bookmarkActivity_tvClose:     // 닫기 버튼 클릭
                finish();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Activity Create
        super.onCreate(savedInstanceState);
        setContentView(R.layout.powerfolder_activity_bookmark);

        // Views must be found first, then fonts applied to them, and only then can loadBookmarks
        // use the listView and the share listener.
        context = this; // set context
        initViews();    // initiate views
        applyFonts();   // apply fonts

        // load bookmarks
        loadBookmarks(0, true);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Fires when the last item is visible, e.g. total 10, visible 6 and first 4 gives 4 <= 4.
        // pageOffset <= size requires the previous page to have been full: after 7 rows the offset
        // is 10 and no request is made.
        if (!loading && totalItemCount != 0 && totalItemCount - visibleItemCount <= firstVisibleItem
                && bookmarks != null && pageOffset <= bookmarks.size() && pageOffset > 0 && lastCount > 0) {
            // Cleared before the call so that further scroll events cannot request the same page
            // again.
            lastCount = 0;
            loadBookmarks(pageOffset, false);
        }
    }
}
