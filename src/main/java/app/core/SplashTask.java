/*
 * Runs the app's startup sequence off the main thread. doInBackground picks a base URL (a saved
 * domain or AppConfig.siteUrl), posts a settings request and turns the JSON reply into the global
 * AppConfig.settings map, the custom menu slots and several stored preferences. When the request
 * or parse fails, checkDomain asks AppConfig.appInfoApiUrl for a replacement host. The outcome
 * reaches onPostExecute through the statusCode field, which is compared against
 * AppConfig.unreadCount. onPostExecute then starts a fresh SplashTask, reports an error code to
 * the handler, or checks the end date and app version before showing the intro image. State is
 * shared through static AppConfig fields, PrefStore keys and the introJson field, which is written
 * in the background and read on the main thread.
 */
package app.core;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Base64;
import android.util.Patterns;
import android.view.View;
import android.webkit.URLUtil;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;
import com.quavalio.powerapp.andcotton.MainActivity;
import com.quavalio.powerapp.andcotton.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * An AsyncTask whose Boolean result is true when the settings reply carried a "result" of "true"
 * or when checkDomain found a usable replacement host, and false in every other path.
 */
public class SplashTask extends AsyncTask<String, Void, Boolean> {

    /**
     * Used for PrefStore, the cache directory, package info and dialogs, and finished when certain
     * alerts are confirmed.
     */
    private Activity activity;
    /**
     * Receives the outcome as empty messages: 1 and 0 on the normal path, 9999 for a failure and
     * 8888 for an auth-code mismatch. It is also passed on to ImageDownloadTask and to any
     * follow-up SplashTask.
     */
    private MainActivity.IdleHandler handler;

    /**
     * Shown in onPreExecute and dismissed at the start of onPostExecute; any earlier instance is
     * dismissed before a new one is shown.
     */
    private ProgressDialog progressDialog;
    /**
     * Static, so shared by every instance; set to "9999" when the server's auth code does not
     * match the app signature.
     */
    private static String status = "0";
    //intro image
    private ImageView introImage;

    /**
     * Outcome code compared with AppConfig.unreadCount in both doInBackground and onPostExecute.
     * It starts as the constructor value and becomes "403" after checkDomain finds a new host,
     * "9999" on failure, or "8888" on an auth-code mismatch.
     */
    private String statusCode;

    /**
     * Reset to false at the start of doInBackground, so the value returned is never null.
     */
    private Boolean result;

    /**
     * Set true once onPostExecute reaches the loaded-settings branch; set false again on the
     * update-required and failure branches.
     */
    private boolean finished;

    /**
     * Normalized JSON array text of intro image URLs, filled by doInBackground only for non-free
     * shops and read on the main thread by loadRandomIntroImage. AsyncTask makes fields written in
     * doInBackground visible in onPostExecute. It stays null when the list is absent or not a JSON
     * array, and null selects the default intro image.
     */
    private String introJson = null;

    /**
     * The statusCode passed in decides whether doInBackground does any work: it must equal
     * AppConfig.unreadCount when the task runs, otherwise the task returns false at once.
     * Follow-up tasks are built with AppConfig.unreadCount itself so that the check matches.
     */
    public SplashTask(Activity activity, ImageView introImage, MainActivity.IdleHandler handler, String statusCode) {
        this.activity = activity;
        this.introImage = introImage;
        this.handler = handler;
        this.statusCode = statusCode;
    }

    /**
     * Deletes every regular file under the given directory, recursing into subdirectories but
     * leaving the directories themselves in place. A null argument means the app's cache
     * directory. An exception inside the loop, including one raised when listFiles returned null,
     * is caught and ignored, so cache clearing does not interrupt the splash flow.
     */
    private void clearCache(File directory) {
        File[] children;

        // Only the top-level call passes null; recursive calls pass a real child directory.
        if (directory == null) {
            directory = activity.getCacheDir();
        }

        if (directory == null)
            return;

        children = directory.listFiles();

        try {

            for (int i = 0; i < children.length; i++) {

                if (children[i].isDirectory()) {
                    // Recursing first empties the subdirectory; the directory entry itself is only
                    // logged, not deleted.
                    clearCache(children[i]);
                    CommonUtils.log(CommonUtils.LogLevel.INFO, "children :" + children[i]);
                } else {
                    CommonUtils.log(CommonUtils.LogLevel.INFO, "children :" + children[i]);
                    // The return value of delete is not checked, and the loop continues with the
                    // next child either way.
                    children[i].delete();
                }
            }
        } catch (Exception e) {

        }
    }


    /**
     * Asks AppConfig.appInfoApiUrl, keyed by the app name, for the host this app should use. On a
     * usable answer it repoints AppConfig.siteUrl and saves it under PREF_NEW_DOMAIN. Success sets
     * statusCode to "403" and result to true, which onPostExecute uses to decide whether to start
     * a fresh SplashTask. Any other answer sets statusCode to "9999" and result to false.
     */
    private void checkDomain(HttpClient http, String response, PrefStore prefStore) {

        HttpClient sendTokenhttp = new HttpClient();
        List<NameValuePair> sendTokenParams = new ArrayList<NameValuePair>();

        sendTokenParams.add(new BasicNameValuePair("id", AppConfig.appName));

        String postURL = AppConfig.appInfoApiUrl;
        // The reply body is expected to be a bare host name, which is then turned into a base URL
        // below.
        String strResult = sendTokenhttp.post(postURL, 2, sendTokenParams);

        // Rejects a null reply, an empty reply, any text containing "<html" and any text that
        // Patterns.WEB_URL does not match as a whole. This keeps an HTML error page from being
        // stored as the domain.
        if (strResult != null && strResult.length() != 0 && !strResult.contains("<html") && Patterns.WEB_URL.matcher(strResult).matches()) {
            result = true;
            statusCode = "403";
            AppConfig.siteUrl = "https://" + strResult;

            if (!AppConfig.siteUrl.endsWith("/")) {
                AppConfig.siteUrl += "/";
            }

            // Persisting the domain lets the next doInBackground read it from PREF_NEW_DOMAIN
            // ahead of the built-in AppConfig.siteUrl.
            prefStore.putString("PREF_NEW_DOMAIN", AppConfig.siteUrl);

        } else {
            // No usable domain means failure. onPostExecute sends message 9999 for this case when
            // AppConfig.unreadCount is "403" at that point.
            statusCode = "9999";
            result = false;
        }

    }

    /**
     * Chooses and displays the intro image: a random entry from introJson when it holds a
     * non-empty array, otherwise the single URL stored in AppConfig.settings under introKey. The
     * chosen URL is recorded in PREF_INTRO_RANDOM_IMG (null for the default image), and the full
     * list is kept in PREF_INTRO_RANDOM_IMGARRAY. It must run after doInBackground has rebuilt
     * AppConfig.settings, because every fallback reads introKey from that map.
     */
    private void loadRandomIntroImage(final PrefStore prefStore) {

        // An intro time of "0" means no intro image is shown
        String introTime = prefStore.getString("PREF_INTRO_TIME", null);

        // Returning here also leaves MainActivity.introStartTime untouched. A missing preference
        // (null) is treated like any non-zero value, and doInBackground writes PREF_INTRO_TIME
        // only when the server sends it.
        if (introTime != null && introTime.equals("0"))
            return;

        // Marks when the intro became visible; it is set before any image load begins.
        MainActivity.introStartTime = System.currentTimeMillis();


        if (introJson != null) {

            try {

                // A JSONException anywhere in this block, including from the stored array or from
                // getString, skips to the default-image fallback after the try.
                JSONArray introArr = new JSONArray(introJson);

                int introLength = introArr.length();


                // An empty array means there is nothing to pick from, so the default intro image
                // is shown and the stored choice is cleared.
                if (introLength == 0) {
                    //initialize preference
                    prefStore.putString("PREF_INTRO_RANDOM_IMG", null);
                    ImageLoader.getInstance().displayImage(AppConfig.settings.get(AppConfig.introKey), introImage, CommonUtils.defaultImageOptions());
                } else {

                    // When json array's size is greater than cache size, update json array data
                    String jsonArr = prefStore.getString("PREF_INTRO_RANDOM_IMGARRAY", null);

                    // The stored array is only replaced when it is absent or shorter than the new
                    // one. For example, a stored list of 2 URLs is replaced by a new list of 3,
                    // but a stored list of 3 is kept when the new list has 2.
                    if (jsonArr != null) {

                        JSONArray cachedIntroArray = new JSONArray(jsonArr);

                        if (cachedIntroArray.length() < introLength) {
                            jsonArr = introArr.toString();
                            prefStore.putString("PREF_INTRO_RANDOM_IMGARRAY", jsonArr);
                        }

                    } else {
                        // On a first run with no stored list, the new list is stored as it is.
                        jsonArr = introArr.toString();
                        prefStore.putString("PREF_INTRO_RANDOM_IMGARRAY", jsonArr);
                    }

                    Random random = new Random();
                    // nextInt(introLength) returns a value from 0 to introLength - 1, so 3 images
                    // give an index of 0, 1 or 2. introLength is at least 1 in this branch, so
                    // nextInt never receives zero.
                    int randomIndex = random.nextInt(introLength);
                    String[] introFiles = new String[introLength];
                    for (int i = 0; i < introLength; i++) {
                        introFiles[i] = introArr.getString(i);
                    }

                    try {
                        prefStore.putString("PREF_INTRO_RANDOM_IMG", introFiles[randomIndex]);
                        ImageLoader.getInstance().displayImage(introFiles[randomIndex], introImage, CommonUtils.defaultImageOptions());
                        // Returning here skips CommonUtils.cacheIntroImages, which only the
                        // empty-array path, the index fallback, the no-list path and the
                        // parse-failure path reach.
                        return;
                    } catch (IndexOutOfBoundsException e) {
                        e.printStackTrace();
                        //initialize preference
                        prefStore.putString("PREF_INTRO_RANDOM_IMG", null);
                        ImageLoader.getInstance().displayImage(AppConfig.settings.get(AppConfig.introKey), introImage, CommonUtils.defaultImageOptions());
                    }

                }

                // Reached after the empty-array case or the index fallback; refreshes the cached
                // intro images before returning.
                CommonUtils.cacheIntroImages(activity);
                return;

            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

        // Reached when introJson is null or its parsing failed: clear the recorded choice, show
        // the default intro image and refresh the cached intro images.
        prefStore.putString("PREF_INTRO_RANDOM_IMG", null);
        ImageLoader.getInstance().displayImage(AppConfig.settings.get(AppConfig.introKey), introImage, CommonUtils.defaultImageOptions());
        CommonUtils.cacheIntroImages(activity);
    }

    /**
     * Loads the remote settings, but only when statusCode equals AppConfig.unreadCount. It picks
     * the base URL, posts the settings request and parses each field into local defaults. It then
     * rebuilds AppConfig.settings and the custom menus and compares the server's auth code with
     * the app signature. Failures go through checkDomain or set statusCode to "9999", so that
     * onPostExecute can choose between a retry and an error message.
     */
    @Override
    protected Boolean doInBackground(String... params) {
        result = false;

        // A task built with a different code returns false here and leaves all global state
        // untouched.
        if (statusCode.equals(AppConfig.unreadCount)) {

            HttpClient http = new HttpClient();

            /** Get Device information */
            CommonUtils.getDeviceId(activity);

            PrefStore prefStore = new PrefStore(activity);

            // A domain saved by checkDomain takes priority over the built-in AppConfig.siteUrl.
            String domain = prefStore.getString("PREF_NEW_DOMAIN", null);

            // If domain is saved with server-error data, it will get from default data
            if (domain != null && domain.contains("<html")) {
                // Clearing both the local and the stored value makes this run use the default
                // site. The catch and null-reply branches below then treat a failure as having no
                // saved domain and go to checkDomain.
                domain = null;
                prefStore.putString("PREF_NEW_DOMAIN", null);
            }

            // A domain that URLUtil.isValidUrl rejects stays in preferences and is not used.
            // Because domain remains non-null, a later failure still takes the saved-domain
            // failure path.
            if (domain != null && URLUtil.isValidUrl(domain))
                AppConfig.siteUrl = domain;

            // The settings endpoint path is appended to whichever base URL was chosen above.
            String url = AppConfig.siteUrl + "/list/API/powerapp_info.html";

            CommonUtils.log(CommonUtils.LogLevel.ERROR, ">>>> url <<<<<<" + url);

            List<NameValuePair> settingParams = new ArrayList<NameValuePair>();


            settingParams.add(new BasicNameValuePair("admin_id", AppConfig.appName));
            settingParams.add(new BasicNameValuePair("type", "get_setting_data"));


            // A second PrefStore built from the same activity, used here for the user id, intro
            // time, bottom-display flag and tooltip preference.
            PrefStore userPrefs = new PrefStore(activity);


            String userId = userPrefs.getString("PREF_USER_ID", "");

            String loginType = "";
            // An empty or missing user id is sent as an empty string. loginType starts empty on
            // both branches and is only filled later from the auth-code key.
            if (userId == null || userId.length() == 0) {
                loginType = "";
                userId = "";
            } else {
                loginType = "";
            }

            // The user id is sent Base64-encoded on one line (NO_WRAP); for example "abc" is sent
            // as "YWJj" and an empty id as an empty string.
            settingParams.add(new BasicNameValuePair("user_id", Base64.encodeToString(userId.getBytes(), Base64.NO_WRAP)));

            // A null reply is handled by the else branches below: a saved-domain failure, a domain
            // lookup, or an immediate failure when this is already a "403" run.
            String returnValue = http.post(url, 2, settingParams);

            CommonUtils.log(CommonUtils.LogLevel.ERROR, ">>>> member <<<<<<" + returnValue);

            if (returnValue != null) {

                try {
                    JSONObject mainObject = new JSONObject(returnValue);
                    // Boolean.valueOf(String) is true only for "true" in any letter case, so "1",
                    // "Y" or "yes" give false even though the settings below are still applied.
                    result = Boolean.valueOf(mainObject.getString("result"));

                    // getJSONObject throws when "data" is missing or is not an object, and every
                    // plain getString below throws for a missing key. Any of these throws sends
                    // control to the catch at the end, so all of those keys are required.
                    JSONObject settingData = mainObject.getJSONObject("data");

                    if (settingData != null) {

                        // Each key is written with its surrounding quotes so that indexOf matches
                        // the key name itself; text such as feedback_path would then not count as
                        // back_path.
                        String[] keyInfo = {"\"back_path\"", "\"forward_path\"", "\"delivery_path\"",
                                "\"invite_path\"", "\"review_path\"", "\"push_path\"", "\"menu_path\"",
                                "\"home_path\"", "\"mypage_path\"", "\"basket_path\"", "\"refresh_path\"",
                                "\"custom_menu_1_path\"", "\"custom_menu_2_path\"",
                                "\"custom_menu_3_path\"", "\"custom_menu_4_path\"",
                                "\"custom_menu_5_path\"", "\"custom_menu_6_path\"",
                                "\"custom_menu_7_path\"", "\"custom_menu_8_path\"",
                                "\"custom_menu_9_path\"", "\"custom_menu_10_path\"", "\"category_path\"",
                                "\"scrap_path\""};

                        // position of each path key inside the raw response
                        Map<String, Integer> jobjq = new HashMap<String, Integer>();

                        // Records the character offset of each key's first occurrence in the raw
                        // reply and leaves out keys that are not present. For example, in a reply
                        // beginning {"data":{"back_path": the search for "\"back_path\"" finds
                        // offset 9.
                        for (int i = 0; i < keyInfo.length; i++) {
                            int index = returnValue.indexOf(keyInfo[i]);
                            if (index > -1) {
                                jobjq.put(keyInfo[i], index);
                            }
                        }

                        // The offsets are handed to AppState as they are; they reflect positions
                        // in the raw text, not parsed values.
                        AppState.getInstance().setBadgeCounts(jobjq);

                        // These keys are required: a missing one throws and abandons the parse
                        // before AppConfig.settings is rebuilt, which leaves the earlier settings
                        // in place.
                        String useBarcode = settingData.getString("use_barcode");
                        String useSimpleReview = settingData.getString("use_simple_review");
                        String pushColor = settingData.getString("push_color");
                        String introAndroid = settingData.getString("intro_android");
                        String pushBenefit = settingData.getString("push_benefit");
                        String pushReceiveDay = settingData.getString("push_receive_day");
                        String invitationBenefit = settingData.getString("invitation_benefit");
                        String usePopup = settingData.getString("use_popup");
                        String popupImage = settingData.getString("popup_image");
                        String popupLink = settingData.getString("popup_link");
                        String isInvitation = settingData.getString("is_invitation");
                        String server = settingData.getString("server");
                        String isJoin = settingData.getString("is_join");
                        String backPath = settingData.getString("back_path");
                        String forwardPath = settingData.getString("forward_path");
                        String deliveryPath = settingData.getString("delivery_path");
                        String invitePath = settingData.getString("invite_path");
                        String reviewPath = settingData.getString("review_path");
                        String pushPath = settingData.getString("push_path");
                        String menuPath1 = settingData.getString("menu_path");
                        String passwordRule = settingData.getString("password_rule");
                        String updateDate = settingData.getString("update_date");
                        String homePath = settingData.getString("home_path");
                        String categoryPath = settingData.getString("category_path");
                        String mypagePath = settingData.getString("mypage_path");
                        String basketPath = settingData.getString("basket_path");

                        String useBackBtn = settingData.getString("use_back_btn");
                        String useForwardBtn = settingData.getString("use_forward_btn");
                        String useHomeBtn = settingData.getString("use_home_btn");
                        String useCategoryBtn = settingData.getString("use_category_btn");
                        String useMypageBtn = settingData.getString("use_mypage_btn");
                        String useBasketBtn = settingData.getString("use_basket_btn");
                        String useDeliveryBtn = settingData.getString("use_delivery_btn");
                        String useInviteBtn = settingData.getString("use_invite_btn");
                        String useReviewBtn = settingData.getString("use_review_btn");
                        String usePushBtn = settingData.getString("use_push_btn");
                        String useMenuBtn = settingData.getString("use_menu_btn");

                        String enddate = settingData.getString("enddate");
                        String authType = settingData.getString("auth_type");

                        String menuColor = settingData.getString("menu_color");
                        String shopName = settingData.getString("shopname");
                        boolean effectSlide = true;

                        // The server sends a negative flag, so effectSlide inverts it and defaults
                        // to true; without not_effect_slide, sliding stays enabled.
                        if (settingData.has("not_effect_slide")) {
                            effectSlide = !settingData.getBoolean("not_effect_slide");
                        }

                        String limitNoImg = "N";

                        // has() also accepts a key mapped to JSON null, whereas the isNull checks
                        // below treat such a key as absent.
                        if (settingData.has("use_limit_noimg")) {
                            limitNoImg = settingData.getString("use_limit_noimg");
                        }

                        // Scrap settings stay null when absent and are stored as null in the
                        // settings map.
                        String useScrapBtn = null;
                        if (!settingData.isNull(AppConfig.useScrapButtonKey))
                            useScrapBtn = settingData.getString("use_scrap_btn");

                        String scrapPath = null;
                        if (!settingData.isNull(AppConfig.scrapPathKey))
                            scrapPath = settingData.getString("scrap_path");

                        // When absent, the refresh settings become empty strings rather than null,
                        // unlike the scrap settings above.
                        String refreshPath = settingData.isNull(AppConfig.refreshPathKey) ? "" : settingData.getString(AppConfig.refreshPathKey);

                        String useRefreshBtn = settingData.isNull(AppConfig.useRefreshButtonKey) ? "" : settingData.getString(AppConfig.useRefreshButtonKey);

                        // Defaults to "1.0.0" when the server sends no version; onPostExecute
                        // compares this value with the installed versionName.
                        String appVersion = "1.0.0";
                        if (!settingData.isNull("android_version")) {
                            appVersion = settingData.getString("android_version");
                        }

                        // Kept as text; later, only the exact value "false" marks a non-free shop.
                        String freeShop = "false";
                        if (!settingData.isNull("free_shop")) {
                            freeShop = settingData.getString("free_shop");
                        }

                        boolean useJoin = true;
                        String useJoinInvitation = "";

                        // useJoin is written back as "true" or "false" through String.valueOf, so
                        // readers of the map see text.
                        if (!settingData.isNull(AppConfig.useJoinKey)) {
                            useJoin = settingData.getBoolean(AppConfig.useJoinKey);
                        }

                        if (!settingData.isNull("use_invitation")) {
                            useJoinInvitation = settingData.getString("use_invitation");
                        }


                        String useSimpleJoin = "YES";
                        if (!settingData.isNull(AppConfig.useSimpleJoinKey)) {
                            useSimpleJoin = settingData.getString(AppConfig.useSimpleJoinKey);
                        }

                        String pushAgree = "Y";
                        if (!settingData.isNull(AppConfig.pushAgreeKey)) {
                            pushAgree = settingData.getString(AppConfig.pushAgreeKey);
                        }

                        String useOfflinePush = "false";
                        if (!settingData.isNull(AppConfig.useOfflinePushKey)) {
                            useOfflinePush = settingData.getString(AppConfig.useOfflinePushKey);
                        }

                        // Each custom menu flag defaults to "false" and is later compared with
                        // equals("true"), so any other value, including "TRUE" or "Y", leaves that
                        // menu's slot untouched.
                        String useCustomMenu1Btn = "false";
                        if (!settingData.isNull(AppConfig.useCustomMenu1ButtonKey)) {
                            useCustomMenu1Btn = settingData.getString(AppConfig.useCustomMenu1ButtonKey);
                        }

                        String useCustomMenu2Btn = "false";
                        if (!settingData.isNull(AppConfig.useCustomMenu2ButtonKey)) {
                            useCustomMenu2Btn = settingData.getString(AppConfig.useCustomMenu2ButtonKey);
                        }

                        String useCustomMenu3Btn = "false";
                        if (!settingData.isNull(AppConfig.useCustomMenu3ButtonKey)) {
                            useCustomMenu3Btn = settingData.getString(AppConfig.useCustomMenu3ButtonKey);
                        }

                        String useCustomMenu4Btn = "false";
                        if (!settingData.isNull(AppConfig.useCustomMenu4ButtonKey)) {
                            useCustomMenu4Btn = settingData.getString(AppConfig.useCustomMenu4ButtonKey);
                        }

                        String useCustomMenu5Btn = "false";
                        if (!settingData.isNull(AppConfig.useCustomMenu5ButtonKey)) {
                            useCustomMenu5Btn = settingData.getString(AppConfig.useCustomMenu5ButtonKey);
                        }

                        String useCustomMenu6Btn = "false";
                        if (!settingData.isNull(AppConfig.useCustomMenu6ButtonKey)) {
                            useCustomMenu6Btn = settingData.getString(AppConfig.useCustomMenu6ButtonKey);
                        }

                        String useCustomMenu7Btn = "false";
                        if (!settingData.isNull(AppConfig.useCustomMenu7ButtonKey)) {
                            useCustomMenu7Btn = settingData.getString(AppConfig.useCustomMenu7ButtonKey);
                        }

                        String useCustomMenu8Btn = "false";
                        if (!settingData.isNull(AppConfig.useCustomMenu8ButtonKey)) {
                            useCustomMenu8Btn = settingData.getString(AppConfig.useCustomMenu8ButtonKey);
                        }

                        String useCustomMenu9Btn = "false";
                        if (!settingData.isNull(AppConfig.useCustomMenu9ButtonKey)) {
                            useCustomMenu9Btn = settingData.getString(AppConfig.useCustomMenu9ButtonKey);
                        }

                        String useCustomMenu10Btn = "false";
                        if (!settingData.isNull(AppConfig.useCustomMenu10ButtonKey)) {
                            useCustomMenu10Btn = settingData.getString(AppConfig.useCustomMenu10ButtonKey);
                        }

                        //custom menu start
                        JSONObject customMenuObj = null;
                        // customMenuObj holds the names and links of the custom menus; their paths
                        // are read from settingData itself.
                        if (!settingData.isNull(AppConfig.useCustomMenuButtonKey)) {
                            customMenuObj = settingData.getJSONObject(AppConfig.useCustomMenuButtonKey);
                        }


                        String bottomDisplay = "Y";
                        if (!settingData.isNull(AppConfig.bottomDisplayKey)) {
                            bottomDisplay = settingData.getString(AppConfig.bottomDisplayKey);
                        }

                        String useKeyword = "false";
                        if (!settingData.isNull(AppConfig.useKeywordKey)) {
                            useKeyword = settingData.getString(AppConfig.useKeywordKey);
                        }

                        // The default "2" is used only in the settings map. PREF_INTRO_TIME is
                        // written only when the server sends a value, so an old stored value
                        // survives when the key is absent.
                        String useIntroTime = "2";

                        if (!settingData.isNull(AppConfig.useIntroTimeKey)) {
                            useIntroTime = settingData.getString(AppConfig.useIntroTimeKey);
                            userPrefs.putString("PREF_INTRO_TIME", useIntroTime);
                        }

                        String useIntroEffect = "DISAPPEAR";
                        if (!settingData.isNull(AppConfig.useIntroEffectKey)) {
                            useIntroEffect = settingData.getString(AppConfig.useIntroEffectKey);
                        }

                        // Stored in AppConfig.settings as JSON text only when present; otherwise
                        // the key is not put into the new map at all.
                        JSONObject slidetInfo = null;

                        if (!settingData.isNull(AppConfig.slideTInfoKey)) {
                            slidetInfo = settingData.getJSONObject(AppConfig.slideTInfoKey);
                        }

                        //if Y / N flag changes, reset the tooltip preference so that the tooltip is seen again.
                        String prevFlag = userPrefs.getString("PREF_BOTTOM_DISPLAY", "Y");

                        // For example, a stored "Y" and a new "N" reset PREF_TOOLTIP to false.
                        // With nothing stored, the default "Y" means only a first value of "N"
                        // resets it.
                        if (!prevFlag.equals(bottomDisplay))
                            userPrefs.putBoolean("PREF_TOOLTIP", false);

                        userPrefs.putString("PREF_BOTTOM_DISPLAY", bottomDisplay);

                        // Each slot gets its own item from newItem, so no two indexes share an
                        // object.
                        CustomMenuManager customMenuManager = CustomMenuManager.getInstance();
                        CustomMenuManager.CustomMenuItem customMenuItem = customMenuManager.newItem();

                        // When the server sends no custom menu object, no slot is touched and
                        // CustomMenuManager keeps whatever it already held.
                        if (customMenuObj != null) {

                            String menuName = null, menuLink = null, menuPath = null;

                            //menu 1
                            if (useCustomMenu1Btn.equals("true")) {
                                if (!customMenuObj.isNull(AppConfig.custom1Name)) {
                                    menuName = customMenuObj.getString(AppConfig.custom1Name);
                                }

                                if (!customMenuObj.isNull(AppConfig.custom1Link)) {
                                    menuLink = customMenuObj.getString(AppConfig.custom1Link);
                                }

                                if (!settingData.isNull(AppConfig.customMenu1Path)) {
                                    menuPath = settingData.getString(AppConfig.customMenu1Path);
                                }

                                // The item is filled only when the name is non-empty; an enabled
                                // menu without a name is still stored at its index as the blank
                                // item from newItem.
                                if (menuName != null && menuName.length() > 0) {
                                    customMenuItem.name = menuName;
                                    customMenuItem.link = menuLink;
                                    customMenuItem.path = menuPath;
                                }

                                // Slots are zero-based: custom menu 1 goes to index 0 and custom
                                // menu 10 to index 9. A disabled menu skips setItem, so its index
                                // keeps its previous item.
                                customMenuManager.setItem(0, customMenuItem);
                            }

                            // A new item and cleared locals keep values from menu 1 from leaking
                            // into menu 2 when menu 2's keys are absent; the same reset follows
                            // every slot.
                            customMenuItem = customMenuManager.newItem();
                            menuName = null; menuLink = null; menuPath = null;

                            //menu 2
                            if (useCustomMenu2Btn.equals("true")) {
                                if (!customMenuObj.isNull(AppConfig.custom2Name)) {
                                    menuName = customMenuObj.getString(AppConfig.custom2Name);
                                }

                                if (!customMenuObj.isNull(AppConfig.custom2Link)) {
                                    menuLink = customMenuObj.getString(AppConfig.custom2Link);
                                }

                                if (!settingData.isNull(AppConfig.customMenu2Path)) {
                                    menuPath = settingData.getString(AppConfig.customMenu2Path);
                                }

                                if (menuName != null && menuName.length() > 0) {
                                    customMenuItem.name = menuName;
                                    customMenuItem.link = menuLink;
                                    customMenuItem.path = menuPath;
                                }

                                customMenuManager.setItem(1, customMenuItem);
                            }

                            customMenuItem = customMenuManager.newItem();
                            menuName = null; menuLink = null; menuPath = null;

                            //menu 3
                            if (useCustomMenu3Btn.equals("true")) {
                                if (!customMenuObj.isNull(AppConfig.custom3Name)) {
                                    menuName = customMenuObj.getString(AppConfig.custom3Name);
                                }

                                if (!customMenuObj.isNull(AppConfig.custom3Link)) {
                                    menuLink = customMenuObj.getString(AppConfig.custom3Link);
                                }

                                if (!settingData.isNull(AppConfig.customMenu3Path)) {
                                    menuPath = settingData.getString(AppConfig.customMenu3Path);
                                }

                                if (menuName != null && menuName.length() > 0) {
                                    customMenuItem.name = menuName;
                                    customMenuItem.link = menuLink;
                                    customMenuItem.path = menuPath;
                                }

                                customMenuManager.setItem(2, customMenuItem);
                            }

                            customMenuItem = customMenuManager.newItem();
                            menuName = null; menuLink = null; menuPath = null;

                            //menu 4
                            if (useCustomMenu4Btn.equals("true")) {
                                if (!customMenuObj.isNull(AppConfig.custom4Name)) {
                                    menuName = customMenuObj.getString(AppConfig.custom4Name);
                                }

                                if (!customMenuObj.isNull(AppConfig.custom4Link)) {
                                    menuLink = customMenuObj.getString(AppConfig.custom4Link);
                                }

                                if (!settingData.isNull(AppConfig.customMenu4Path)) {
                                    menuPath = settingData.getString(AppConfig.customMenu4Path);
                                }

                                if (menuName != null && menuName.length() > 0) {
                                    customMenuItem.name = menuName;
                                    customMenuItem.link = menuLink;
                                    customMenuItem.path = menuPath;
                                }

                                customMenuManager.setItem(3, customMenuItem);
                            }

                            customMenuItem = customMenuManager.newItem();
                            menuName = null; menuLink = null; menuPath = null;

                            //menu 5
                            if (useCustomMenu5Btn.equals("true")) {
                                if (!customMenuObj.isNull(AppConfig.custom5Name)) {
                                    menuName = customMenuObj.getString(AppConfig.custom5Name);
                                }

                                if (!customMenuObj.isNull(AppConfig.custom5Link)) {
                                    menuLink = customMenuObj.getString(AppConfig.custom5Link);
                                }

                                if (!settingData.isNull(AppConfig.customMenu5Path)) {
                                    menuPath = settingData.getString(AppConfig.customMenu5Path);
                                }

                                if (menuName != null && menuName.length() > 0) {
                                    customMenuItem.name = menuName;
                                    customMenuItem.link = menuLink;
                                    customMenuItem.path = menuPath;
                                }

                                customMenuManager.setItem(4, customMenuItem);
                            }

                            customMenuItem = customMenuManager.newItem();
                            menuName = null; menuLink = null; menuPath = null;

                            //menu 6
                            if (useCustomMenu6Btn.equals("true")) {
                                if (!customMenuObj.isNull(AppConfig.custom6Name)) {
                                    menuName = customMenuObj.getString(AppConfig.custom6Name);
                                }

                                if (!customMenuObj.isNull(AppConfig.custom6Link)) {
                                    menuLink = customMenuObj.getString(AppConfig.custom6Link);
                                }

                                if (!settingData.isNull(AppConfig.customMenu6Path)) {
                                    menuPath = settingData.getString(AppConfig.customMenu6Path);
                                }

                                if (menuName != null && menuName.length() > 0) {
                                    customMenuItem.name = menuName;
                                    customMenuItem.link = menuLink;
                                    customMenuItem.path = menuPath;
                                }

                                customMenuManager.setItem(5, customMenuItem);
                            }

                            customMenuItem = customMenuManager.newItem();
                            menuName = null; menuLink = null; menuPath = null;

                            //menu 7
                            if (useCustomMenu7Btn.equals("true")) {
                                if (!customMenuObj.isNull(AppConfig.custom7Name)) {
                                    menuName = customMenuObj.getString(AppConfig.custom7Name);
                                }

                                if (!customMenuObj.isNull(AppConfig.custom7Link)) {
                                    menuLink = customMenuObj.getString(AppConfig.custom7Link);
                                }

                                if (!settingData.isNull(AppConfig.customMenu7Path)) {
                                    menuPath = settingData.getString(AppConfig.customMenu7Path);
                                }

                                if (menuName != null && menuName.length() > 0) {
                                    customMenuItem.name = menuName;
                                    customMenuItem.link = menuLink;
                                    customMenuItem.path = menuPath;
                                }

                                customMenuManager.setItem(6, customMenuItem);
                            }

                            customMenuItem = customMenuManager.newItem();
                            menuName = null; menuLink = null; menuPath = null;

                            //menu 8
                            if (useCustomMenu8Btn.equals("true")) {
                                if (!customMenuObj.isNull(AppConfig.custom8Name)) {
                                    menuName = customMenuObj.getString(AppConfig.custom8Name);
                                }

                                if (!customMenuObj.isNull(AppConfig.custom8Link)) {
                                    menuLink = customMenuObj.getString(AppConfig.custom8Link);
                                }

                                if (!settingData.isNull(AppConfig.customMenu8Path)) {
                                    menuPath = settingData.getString(AppConfig.customMenu8Path);
                                }

                                if (menuName != null && menuName.length() > 0) {
                                    customMenuItem.name = menuName;
                                    customMenuItem.link = menuLink;
                                    customMenuItem.path = menuPath;
                                }

                                customMenuManager.setItem(7, customMenuItem);
                            }

                            customMenuItem = customMenuManager.newItem();
                            menuName = null; menuLink = null; menuPath = null;

                            //menu 9
                            if (useCustomMenu9Btn.equals("true")) {
                                if (!customMenuObj.isNull(AppConfig.custom9Name)) {
                                    menuName = customMenuObj.getString(AppConfig.custom9Name);
                                }

                                if (!customMenuObj.isNull(AppConfig.custom9Link)) {
                                    menuLink = customMenuObj.getString(AppConfig.custom9Link);
                                }

                                if (!settingData.isNull(AppConfig.customMenu9Path)) {
                                    menuPath = settingData.getString(AppConfig.customMenu9Path);
                                }

                                if (menuName != null && menuName.length() > 0) {
                                    customMenuItem.name = menuName;
                                    customMenuItem.link = menuLink;
                                    customMenuItem.path = menuPath;
                                }

                                customMenuManager.setItem(8, customMenuItem);
                            }

                            customMenuItem = customMenuManager.newItem();
                            menuName = null; menuLink = null; menuPath = null;

                            //menu 10
                            if (useCustomMenu10Btn.equals("true")) {
                                if (!customMenuObj.isNull(AppConfig.custom10Name)) {
                                    menuName = customMenuObj.getString(AppConfig.custom10Name);
                                }

                                if (!customMenuObj.isNull(AppConfig.custom10Link)) {
                                    menuLink = customMenuObj.getString(AppConfig.custom10Link);
                                }

                                if (!settingData.isNull(AppConfig.customMenu10Path)) {
                                    menuPath = settingData.getString(AppConfig.customMenu10Path);
                                }

                                if (menuName != null && menuName.length() > 0) {
                                    customMenuItem.name = menuName;
                                    customMenuItem.link = menuLink;
                                    customMenuItem.path = menuPath;
                                }

                                // The same reads of name and link from customMenuObj and of the
                                // path from settingData repeat for each of the ten slots.
                                customMenuManager.setItem(9, customMenuItem);
                            }

                        }

                        //custom menu end


                        String snsFacebook = "N";
                        // The SNS login flags default to "N" while the share flags below default
                        // to "false", so each is compared against its own spelling.
                        if (!settingData.isNull(AppConfig.snsFacebookKey)) {
                            snsFacebook = settingData.getString(AppConfig.snsFacebookKey);
                        }

                        String snsNaver = "N";
                        if (!settingData.isNull(AppConfig.snsNaverKey)) {
                            snsNaver = settingData.getString(AppConfig.snsNaverKey);
                        }

                        String snsKakao = "N";
                        if (!settingData.isNull(AppConfig.snsKakaoKey)) {
                            snsKakao = settingData.getString(AppConfig.snsKakaoKey);
                        }

                        String extraOption = "";
                        if (!settingData.isNull(AppConfig.kakaoJsKeyName)) {
                            extraOption = settingData.getString(AppConfig.kakaoJsKeyName);
                        }

                        String useShareFacebook = "false";
                        String useShareTwitter = "false";
                        String useShareKakao = "false";
                        String useShareKakaoStory = "false";
                        String useShareInstagram = "false";

                        if (!settingData.isNull(AppConfig.useShareFacebookKey)) {
                            useShareFacebook = settingData.getString(AppConfig.useShareFacebookKey);
                        }

                        if (!settingData.isNull(AppConfig.useShareTwitterKey)) {
                            useShareTwitter = settingData.getString(AppConfig.useShareTwitterKey);
                        }

                        if (!settingData.isNull(AppConfig.useShareKakaoKey)) {
                            useShareKakao = settingData.getString(AppConfig.useShareKakaoKey);
                        }

                        if (!settingData.isNull(AppConfig.useShareKakaoStoryKey)) {
                            useShareKakaoStory = settingData.getString(AppConfig.useShareKakaoStoryKey);
                        }

                        if (!settingData.isNull(AppConfig.useShareInstagramKey)) {
                            useShareInstagram = settingData.getString(AppConfig.useShareInstagramKey);
                        }

                        String adultType = "N";

                        if (!settingData.isNull(AppConfig.adultTypeKey)) {
                            adultType = settingData.getString(AppConfig.adultTypeKey);
                        }

                        String logUrl = null;

                        // When the key is absent, only a fixed list of eleven app names gets a
                        // built-in log value; every other app keeps logUrl null.
                        if (settingData.isNull(AppConfig.logUrlKey)) {
                            // some shops fall back to a fixed log app when the server sends none
                            if (AppConfig.appName.equals("sampleshop01") || AppConfig.appName.equals("sampleshop02")
                                    || AppConfig.appName.equals("sampleshop03") || AppConfig.appName.equals("sampleshop04")
                                    || AppConfig.appName.equals("sampleshop05") || AppConfig.appName.equals("sampleshop06")
                                    || AppConfig.appName.equals("sampleshop07") || AppConfig.appName.equals("sampleshop08")
                                    || AppConfig.appName.equals("sampleshop09") || AppConfig.appName.equals("sampleshop10")
                                    || AppConfig.appName.equals("sampleshop11")) {
                                logUrl = "logapp1";
                            }
                        } else {
                            logUrl = settingData.getString(AppConfig.logUrlKey);
                        }

                        // Several locals are named differently from their keys (slideColorKey into
                        // layoutType, slideTypeKey into popupSize, adKey into optionFlag), but
                        // each is written back under the same key it came from.
                        String layoutType = "DEFAULT";
                        if (!settingData.isNull(AppConfig.slideColorKey)) {
                            layoutType = settingData.getString(AppConfig.slideColorKey);
                        }

                        String showOption = "Y";
                        if (!settingData.isNull(AppConfig.menuUserInfoKey)) {
                            showOption = settingData.getString(AppConfig.menuUserInfoKey);
                        }

                        String popupSize = "HALF";
                        if (!settingData.isNull(AppConfig.slideTypeKey)) {
                            popupSize = settingData.getString(AppConfig.slideTypeKey);
                        }

                        String categoryType = "shop_category";
                        if (!settingData.isNull(AppConfig.shopCategoryKey)) {
                            categoryType = settingData.getString(AppConfig.shopCategoryKey);
                        }

                        String optionFlag = "N";
                        if (!settingData.isNull(AppConfig.adKey)) {
                            optionFlag = settingData.getString(AppConfig.adKey);
                        }

                        // loginType receives the server's auth code here; it stays empty when the
                        // key is absent, and an empty value later skips the signature comparison.
                        if (!settingData.isNull(AppConfig.androidAuthCodeKey)) {
                            loginType = settingData.getString(AppConfig.androidAuthCodeKey);
                        }

                        // These optional values stay null when absent and are stored as null, so
                        // AppConfig.settings.get returns null for them either way; the folder type
                        // and folder button values are the exceptions, as they are only put when
                        // present.
                        String notificationUse = settingData.isNull(AppConfig.useAlertOnKey) ? null : settingData.getString(AppConfig.useAlertOnKey);
                        String alertOnDay = settingData.isNull(AppConfig.alertOnDayKey) ? null : settingData.getString(AppConfig.alertOnDayKey);
                        String alertOnTime = settingData.isNull(AppConfig.alertOnTimeKey) ? null : settingData.getString(AppConfig.alertOnTimeKey);
                        String alertOnCouponCount = settingData.isNull(AppConfig.alertOnCouponCountKey) ? null : settingData.getString(AppConfig.alertOnCouponCountKey);
                        String alertOnPageUrl = settingData.isNull(AppConfig.alertOnPageUrlKey) ? null : settingData.getString(AppConfig.alertOnPageUrlKey);
                        String folderEnabled = settingData.isNull(AppConfig.folderEnabledKey) ? null : settingData.getString(AppConfig.folderEnabledKey);
                        JSONObject folderType = settingData.isNull(AppConfig.folderTypeKey) ? null : settingData.getJSONObject(AppConfig.folderTypeKey);
                        String folderRending = settingData.isNull(AppConfig.folderRendingKey) ? null : settingData.getString(AppConfig.folderRendingKey);
                        String folderColor = settingData.isNull(AppConfig.folderColorKey) ? null : settingData.getString(AppConfig.folderColorKey);
                        String folderOpacity = settingData.isNull(AppConfig.folderOpacityKey) ? null : settingData.getString(AppConfig.folderOpacityKey);
                        JSONArray folderCustomMenuButtons = settingData.isNull(AppConfig.folderCustomMenuButtonKey) ? null : settingData.getJSONArray(AppConfig.folderCustomMenuButtonKey);
                        String appNotiClick = settingData.isNull(AppConfig.appNotiClickKey) ? null : settingData.getString(AppConfig.appNotiClickKey);
                        String appIconClick = settingData.isNull(AppConfig.appIconClickKey) ? null : settingData.getString(AppConfig.appIconClickKey);
                        String bottomMenuHeight = settingData.isNull(AppConfig.bottomMenuHeightKey) ? null : settingData.getString(AppConfig.bottomMenuHeightKey);
                        String useLang = settingData.isNull(AppConfig.useLangKey) ? null : settingData.getString(AppConfig.useLangKey);
                        // language is the only value in this group with a non-null default, "kr".
                        String language = settingData.isNull(AppConfig.langDetailKey) ? "kr" : settingData.getString(AppConfig.langDetailKey);

                        /** Set the data of power-app called "powerapp_info.html" to settings key */
                        AppConfig.settings = new HashMap<>();
                        AppConfig.settings.put(AppConfig.barcodeParam, useBarcode);
                        AppConfig.settings.put(AppConfig.reviewKey, useSimpleReview);
                        AppConfig.settings.put(AppConfig.pushColorKey, pushColor);
                        AppConfig.settings.put(AppConfig.applyDayKey, pushReceiveDay);
                        AppConfig.settings.put(AppConfig.popupKey, usePopup);
                        AppConfig.settings.put(AppConfig.popupImageKey, popupImage);
                        AppConfig.settings.put(AppConfig.popupLinkKey, popupLink);
                        AppConfig.settings.put(AppConfig.introKey, introAndroid);
                        AppConfig.settings.put(AppConfig.pushBenefitKey, pushBenefit);
                        AppConfig.settings.put(AppConfig.invitationBenefitKey, invitationBenefit);
                        AppConfig.settings.put(AppConfig.isInvitationKey, isInvitation);
                        AppConfig.settings.put(AppConfig.serverKey, server);
                        AppConfig.settings.put(AppConfig.isJoinKey, isJoin);
                        AppConfig.settings.put(AppConfig.backPathKey, backPath);
                        AppConfig.settings.put(AppConfig.forwardPathKey, forwardPath);
                        AppConfig.settings.put(AppConfig.deliveryPathKey, deliveryPath);
                        AppConfig.settings.put(AppConfig.invitePathKey, invitePath);
                        AppConfig.settings.put(AppConfig.reviewPathKey, reviewPath);
                        AppConfig.settings.put(AppConfig.pushPathKey, pushPath);
                        AppConfig.settings.put(AppConfig.menuPathKey, menuPath1);
                        AppConfig.settings.put(AppConfig.passwordRuleKey, passwordRule);
                        AppConfig.settings.put(AppConfig.updateDateKey, updateDate);
                        AppConfig.settings.put(AppConfig.homePathKey, homePath);
                        AppConfig.settings.put(AppConfig.categoryPathKey, categoryPath);
                        AppConfig.settings.put(AppConfig.mypagePathKey, mypagePath);
                        AppConfig.settings.put(AppConfig.basketPathKey, basketPath);
                        AppConfig.settings.put(AppConfig.useBackButtonKey, useBackBtn);
                        AppConfig.settings.put(AppConfig.useForwardButtonKey, useForwardBtn);
                        AppConfig.settings.put(AppConfig.useHomeButtonKey, useHomeBtn);
                        AppConfig.settings.put(AppConfig.useCategoryButtonKey, useCategoryBtn);
                        AppConfig.settings.put(AppConfig.useMypageButtonKey, useMypageBtn);
                        AppConfig.settings.put(AppConfig.useBasketButtonKey, useBasketBtn);
                        AppConfig.settings.put(AppConfig.useDeliveryButtonKey, useDeliveryBtn);
                        AppConfig.settings.put(AppConfig.useInviteButtonKey, useInviteBtn);
                        AppConfig.settings.put(AppConfig.useReviewButtonKey, useReviewBtn);
                        AppConfig.settings.put(AppConfig.usePushButtonKey, usePushBtn);
                        AppConfig.settings.put(AppConfig.useMenuButtonKey, useMenuBtn);
                        AppConfig.settings.put(AppConfig.endDateKey, enddate);
                        AppConfig.settings.put(AppConfig.authTypeKey, authType);
                        AppConfig.settings.put(AppConfig.menuColorKey, menuColor);
                        AppConfig.settings.put(AppConfig.shopNameKey, shopName);
                        AppConfig.settings.put(AppConfig.androidVersionKey, appVersion);
                        AppConfig.settings.put(AppConfig.freeShopKey, freeShop);
                        AppConfig.settings.put(AppConfig.useJoinKey, String.valueOf(useJoin));
                        AppConfig.settings.put(AppConfig.useInvitationKey, useJoinInvitation);
                        AppConfig.settings.put(AppConfig.pushAgreeKey, pushAgree);
                        AppConfig.settings.put(AppConfig.useSimpleJoinKey, useSimpleJoin);
                        AppConfig.settings.put(AppConfig.useOfflinePushKey, useOfflinePush);
                        AppConfig.settings.put(AppConfig.refreshPathKey, refreshPath);
                        AppConfig.settings.put(AppConfig.useRefreshButtonKey, useRefreshBtn);
                        AppConfig.settings.put(AppConfig.snsFacebookKey, snsFacebook);
                        AppConfig.settings.put(AppConfig.snsNaverKey, snsNaver);
                        AppConfig.settings.put(AppConfig.snsKakaoKey, snsKakao);
                        AppConfig.settings.put(AppConfig.bottomDisplayKey, bottomDisplay);
                        AppConfig.settings.put(AppConfig.useScrapButtonKey, useScrapBtn);
                        AppConfig.settings.put(AppConfig.scrapPathKey, scrapPath);
                        AppConfig.settings.put(AppConfig.kakaoJsKeyName, extraOption);
                        AppConfig.settings.put(AppConfig.useShareFacebookKey, useShareFacebook);
                        AppConfig.settings.put(AppConfig.useShareTwitterKey, useShareTwitter);
                        AppConfig.settings.put(AppConfig.useShareKakaoKey, useShareKakao);
                        AppConfig.settings.put(AppConfig.useShareKakaoStoryKey, useShareKakaoStory);
                        AppConfig.settings.put(AppConfig.useShareInstagramKey, useShareInstagram);
                        AppConfig.settings.put(AppConfig.adultTypeKey, adultType);
                        AppConfig.settings.put(AppConfig.logUrlKey, logUrl);
                        AppConfig.settings.put(AppConfig.slideColorKey, layoutType);
                        AppConfig.settings.put(AppConfig.menuUserInfoKey, showOption);
                        AppConfig.settings.put(AppConfig.slideTypeKey, popupSize);
                        AppConfig.settings.put(AppConfig.shopCategoryKey, categoryType);
                        AppConfig.settings.put(AppConfig.adKey, optionFlag);
                        AppConfig.settings.put(AppConfig.androidAuthCodeKey, loginType);
                        AppConfig.settings.put(AppConfig.useKeywordKey, useKeyword);
                        AppConfig.settings.put(AppConfig.useIntroTimeKey, useIntroTime);
                        AppConfig.settings.put(AppConfig.useIntroEffectKey, useIntroEffect);
                        AppConfig.settings.put(AppConfig.useAlertOnKey, notificationUse);

                        // notificationUse is also persisted under ALIM_ON_USEYN, including null
                        // when the key was absent.
                        prefStore.putString("ALIM_ON_USEYN", notificationUse);

                        AppConfig.settings.put(AppConfig.alertOnDayKey, alertOnDay);
                        AppConfig.settings.put(AppConfig.alertOnTimeKey, alertOnTime);
                        AppConfig.settings.put(AppConfig.alertOnCouponCountKey, alertOnCouponCount);
                        AppConfig.settings.put(AppConfig.alertOnPageUrlKey, alertOnPageUrl);
                        AppConfig.settings.put(AppConfig.useSlideMenuKey, Boolean.toString(effectSlide));
                        AppConfig.settings.put(AppConfig.useLimitNoImageKey, limitNoImg);

                        // Any value other than exactly "false" counts as a free shop: "true", "Y"
                        // or "" all give true, while the missing-key default "false" gives false.
                        boolean isFreeShop = !freeShop.equals("false");

                        // intro image list is only read for shops whose free_shop flag is "false"
                        if (!isFreeShop) {
                            // The intro list is normalized by parsing and re-serializing it. Text
                            // that is not a JSON array leaves introJson null, which
                            // loadRandomIntroImage treats as having no list.
                            if (!settingData.isNull(AppConfig.useIntroImageKey)) {
                                String introImages = settingData.getString(AppConfig.useIntroImageKey);
                                if (introImages != null) {
                                    try {
                                        introJson = new JSONArray(introImages).toString();
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        }

                        if (slidetInfo != null) {
                            AppConfig.settings.put(AppConfig.slideTInfoKey, slidetInfo.toString());
                        }

                        AppConfig.settings.put(AppConfig.folderEnabledKey, folderEnabled);

                        // Object and array values are stored as JSON text, and only when present.
                        if (folderType != null) {
                            AppConfig.settings.put(AppConfig.folderTypeKey, folderType.toString());
                        }

                        AppConfig.settings.put(AppConfig.folderRendingKey, folderRending);
                        AppConfig.settings.put(AppConfig.folderColorKey, folderColor);
                        AppConfig.settings.put(AppConfig.folderOpacityKey, folderOpacity);

                        if (folderCustomMenuButtons != null) {
                            AppConfig.settings.put(AppConfig.folderCustomMenuButtonKey, folderCustomMenuButtons.toString());
                        }

                        AppConfig.settings.put(AppConfig.appNotiClickKey, appNotiClick);
                        AppConfig.settings.put(AppConfig.appIconClickKey, appIconClick);
                        // A free shop gets the "basic" bottom menu height whatever the server
                        // sent.
                        AppConfig.settings.put(AppConfig.bottomMenuHeightKey, isFreeShop ? "basic" : bottomMenuHeight);

                        String useLangValue;
                        String languageValue;
                        // There are three cases. A free shop forces useLang "N" but keeps the
                        // server language. A non-free shop with useLang "N" forces language to
                        // "kr". Otherwise both server values pass through, with language
                        // defaulting to "kr" and useLang possibly null.
                        if (isFreeShop) {
                            useLangValue = "N";
                            languageValue = language;
                        } else if (useLang != null && useLang.equals("N")) {
                            useLangValue = useLang;
                            languageValue = "kr";
                        } else {
                            useLangValue = useLang;
                            languageValue = language;
                        }

                        AppConfig.settings.put(AppConfig.useLangKey, useLangValue);
                        AppConfig.settings.put(AppConfig.langDetailKey, languageValue);

                        // The signature hash of the installed app is compared below with the auth
                        // code the server sent; a null hash skips the check entirely.
                        String authCode = CommonUtils.getSignatureHash(activity);
                        CommonUtils.log(CommonUtils.LogLevel.ERROR, "mGetAuthCode : " + authCode);
                        CommonUtils.log(CommonUtils.LogLevel.ERROR,
                                "AppConfig.CHECKAUTHCODE : " + AppConfig.settings.get(AppConfig.androidAuthCodeKey));

                        if (authCode != null) {
                            // An empty server auth code skips the comparison and only logs a
                            // message.
                            if (!loginType.isEmpty()) {
                                // On a mismatch, AppConfig.unreadCount becomes "403", statusCode
                                // becomes "8888" and the saved domain is dropped. In onPostExecute
                                // "8888" differs from "403", so the handler gets message 8888.
                                // result is forced to false even when the server reported success.
                                if (!authCode.equals(AppConfig.settings.get(AppConfig.androidAuthCodeKey))) {
                                    CommonUtils.log(CommonUtils.LogLevel.ERROR,
                                            "\uc778\uc99d\ud0a4\uc5d0 \ubb38\uc81c\uac00 \uc788\uc74c!");
                                    AppConfig.unreadCount = "403";
                                    statusCode = "8888";
                                    result = false;
                                    status = "9999";
                                    prefStore.putString("PREF_NEW_DOMAIN", null);
                                } else {
                                    CommonUtils.log(CommonUtils.LogLevel.ERROR, "\uc778\uc99d\ud0a4\uc640 \ub3d9\uc77c\ud568.");
                                }
                            } else {
                                CommonUtils.log(CommonUtils.LogLevel.ERROR,
                                        "\uc778\uc99d\ud0a4\uac00 \ube44\uc5b4\uc788\uc74c.");
                            }
                        }
                    }

                } catch (Exception e) {
                    // Any exception during parsing lands here, whether from a missing key, a wrong
                    // type or a reply that is not JSON. A saved domain is treated as broken:
                    // AppConfig.unreadCount becomes "403" and the domain is cleared. In both cases
                    // checkDomain then asks for a replacement host, and its outcome overwrites
                    // statusCode and result.
                    if (domain != null) {
                        AppConfig.unreadCount = "403";
                        statusCode = "9999";
                        result = false;
                        prefStore.putString("PREF_NEW_DOMAIN", null);
                    }
                    e.printStackTrace();
                    // For example, take AppConfig.unreadCount "0" with no saved domain. A
                    // successful lookup leaves statusCode "403", which does not match "0" in
                    // onPostExecute, and the case of unreadCount "0" with statusCode "403" starts
                    // a new SplashTask against the new host.
                    checkDomain(http, returnValue, prefStore);
                }

            } else if (!statusCode.equals("403")) {
                // A null reply with a saved domain fails without a lookup: the domain is cleared,
                // and because statusCode "9999" differs from AppConfig.unreadCount "403",
                // onPostExecute sends message 9999. Without a saved domain, checkDomain is tried
                // instead.
                if (domain != null) {
                    AppConfig.unreadCount = "403";
                    statusCode = "9999";
                    result = false;
                    prefStore.putString("PREF_NEW_DOMAIN", null);
                } else {
                    checkDomain(http, returnValue, prefStore);
                }
            } else {
                // A null reply during a "403" run gives up without another lookup, and
                // onPostExecute then starts no further task.
                statusCode = "9999";
                result = false;
            }

        }

        // Also false when the status check at the top did not match.
        return result;
    }

    /**
     * True only after onPostExecute took the loaded-settings branch without requiring an update;
     * false before the task completes.
     */
    public boolean isFinished() {
        return finished;
    }

    /**
     * Runs on the main thread and acts on statusCode compared with AppConfig.unreadCount. A match
     * with loaded settings leads to the end-date, version and intro-image steps. A match without
     * usable settings either retries, when AppConfig.unreadCount is "403", or sends 9999. A
     * mismatch may retry or send 9999 or 8888.
     */
    @Override
    protected void onPostExecute(Boolean success) {
        // Dismissing first ensures the progress dialog is gone before any alert, message or
        // follow-up task.
        Dialog dialog = this.progressDialog;
        if (dialog != null) {
            dialog.dismiss();
        }
        if (statusCode.equals(AppConfig.unreadCount)) {
            // success can be false while AppConfig.settings is still non-null from an earlier run,
            // for example when the server's result field is not "true"; both conditions are
            // required.
            if (AppConfig.settings != null && success) {
                finished = true;
                Calendar calendar = Calendar.getInstance();
                int year = calendar.get(Calendar.YEAR);
                int month = calendar.get(Calendar.MONTH);
                int day = calendar.get(Calendar.DAY_OF_MONTH);
                // Calendar.MONTH is zero-based, so month index 2 becomes realMonth 3 and is padded
                // to "03", and a day of 5 becomes "05". Year, month and day are joined to match
                // the end date with its dashes removed.
                int realMonth = month + 1;
                String monthText = realMonth < 10 ? "0" + String.valueOf(realMonth) : String.valueOf(realMonth);
                String dayText = day < 10 ? "0" + String.valueOf(day) : String.valueOf(day);
                // A negative day count from CommonUtils.daysBetween stops the app with an alert;
                // zero or a positive count continues to the version check.
                if (CommonUtils.daysBetween(String.valueOf(year) + monthText + dayText,
                        AppConfig.settings.get(AppConfig.endDateKey).replace("-", "")) < 0L) {
                    // Only the OK area of the shared alert layout reacts: it closes the alert and
                    // finishes the activity.
                    View.OnClickListener closeListener = new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (view.getId() == R.id.commonAlertDialog_okLayout) {
                                CommonUtils.dismissAlertDialog();
                                SplashTask.this.activity.finish();
                            }
                        }
                    };
                    CommonUtils.showAlertDialog(activity,
                            "\uc5b4\ud50c \uc11c\ube44\uc2a4 \uc774\uc6a9\uc5d0 \uc81c\ud55c\uc774 \uc788\uc2b5\ub2c8\ub2e4.\n\uc1fc\ud551\ubab0 \uace0\uac1d\uc13c\ud130\ub85c \ubb38\uc758 \uc8fc\uc138\uc694.",
                            closeListener, true).show();
                } else {
                    try {
                        // A NameNotFoundException from this package lookup is only logged, and no
                        // handler message is sent in that case.
                        AppConfig.appVersionName = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionName;
                        // When the installed versionName is older than the server's
                        // android_version, the update dialog replaces the normal start. Its OK
                        // opens the store listing for this package through a market: URI and
                        // finishes the activity.
                        if (CommonUtils.isVersionOlder(AppConfig.appVersionName,
                                AppConfig.settings.get(AppConfig.androidVersionKey))) {
                            finished = false;
                            View.OnClickListener updateListener = new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    if (view.getId() == R.id.commonAlertDialog_okLayout) {
                                        CommonUtils.dismissAlertDialog();
                                        Intent intent = new Intent(Intent.ACTION_VIEW);
                                        intent.setData(Uri.parse("market://details?id=" + SplashTask.this.activity.getPackageName()));
                                        SplashTask.this.activity.startActivity(intent);
                                        SplashTask.this.activity.finish();
                                    }
                                }
                            };
                            String message = activity.getString(R.string.version_txt);
                            CommonUtils.showAlertDialog(activity, message, updateListener, true).show();
                        } else {
                            // Message 1 is sent before the intro image decision. Message 0 follows
                            // only on the unchanged-images path; on the changed path the handler
                            // is passed to ImageDownloadTask instead.
                            this.handler.sendEmptyMessage(1);
                            PrefStore prefStore = new PrefStore(activity);
                            // The stored upload date is compared with the server's update_date,
                            // and equal text means the cached images are current. The stored
                            // default "" matches only an empty server value, so a first launch
                            // with a real date takes the download path.
                            if (prefStore.getString("PREF_IMGUPLOADDATE_VALUE", "").equals(AppConfig.settings.get(AppConfig.updateDateKey))) {
                                loadRandomIntroImage(prefStore);
                                String autoLogin = prefStore.getString("PREF_AUTOLOGIN_VALUE", "");
                                CommonUtils.log(CommonUtils.LogLevel.ERROR, "mAutoLogin :" + autoLogin);
                                this.handler.sendEmptyMessage(0);
                            } else {
                                // images were updated on the server: drop the cached intro image first
                                MemoryCacheUtils.removeFromCache(AppConfig.settings.get(AppConfig.introKey), ImageLoader.getInstance().getMemoryCache());
                                // Removing the intro URL from both the memory cache and the disk
                                // cache makes the next display fetch it again.
                                DiskCacheUtils.removeFromCache(AppConfig.settings.get(AppConfig.introKey), ImageLoader.getInstance().getDiskCache());
                                CommonUtils.cacheIntroImages(activity);
                                loadRandomIntroImage(prefStore);
                                // clearCache(null) deletes the files under the app cache directory
                                // after the intro image has been requested.
                                clearCache(null);
                                // Recording the new date before the download starts makes the next
                                // launch take the unchanged-images branch.
                                prefStore.putString("PREF_IMGUPLOADDATE_VALUE", AppConfig.settings.get(AppConfig.updateDateKey));
                                new ImageDownloadTask(activity, this.handler).execute(new String[0]);
                            }
                        }
                    } catch (PackageManager.NameNotFoundException e) {
                        e.printStackTrace();
                    }
                }
            } else if (AppConfig.unreadCount.equals("403")) {
                // A matched code without usable settings starts another task when
                // AppConfig.unreadCount is "403", for example after a saved domain failed; the new
                // task uses the current AppConfig.siteUrl.
                new SplashTask(activity, introImage, this.handler, AppConfig.unreadCount).execute(new String[0]);
            } else {
                // Any other matched failure reports 9999 to the handler.
                finished = false;
                this.handler.sendEmptyMessage(9999);
            }
        } else {
            // A successful domain lookup on a run with AppConfig.unreadCount "0" starts a new task
            // against the new host; finished is still cleared below.
            if (AppConfig.unreadCount.equals("0") && statusCode.equals("403")) {
                new SplashTask(activity, introImage, this.handler, AppConfig.unreadCount).execute(new String[0]);
            }
            finished = false;
            // When AppConfig.unreadCount was set to "403" by a failure, statusCode picks the
            // message: 9999 for a request or lookup failure, 8888 for an auth-code mismatch.
            if (AppConfig.unreadCount.equals("403") && statusCode.equals("9999")) {
                this.handler.sendEmptyMessage(9999);
            }
            if (AppConfig.unreadCount.equals("403") && statusCode.equals("8888")) {
                this.handler.sendEmptyMessage(8888);
            }
        }
        isFinished();
    }

    /**
     * Runs on the main thread before doInBackground. A dialog left from an earlier call is
     * dismissed, so only one progress dialog is shown per task.
     */
    @Override
    protected void onPreExecute() {
        Dialog dialog = this.progressDialog;
        if (dialog != null) {
            dialog.dismiss();
        }
        this.progressDialog = ProgressDialog.showProgress(activity, "", "", true, false, null);
    }

}
