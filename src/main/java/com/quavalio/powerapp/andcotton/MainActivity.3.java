package com.quavalio.powerapp.andcotton;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.text.Html;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import app.core.AppConfig;
import app.core.CommonUtils;
import app.core.CustomMenuManager;
import core.DialogHelper;
import core.PowerFolder;
import core.PowerPush;
import app.core.PrefStore;
import java.util.ArrayList;
import java.util.Map;

@SuppressLint("NewApi")
public class MainActivity extends AppCompatActivity implements View.OnClickListener, View.OnTouchListener {
    public static long lastActionTime;
    private WebView webView;
    private LinearLayout eventLayout;
    private LinearLayout bacodeLineLayout;
    ImageView fab;
    private LinearLayout alimSettingLayout;
    private LinearLayout folderContainer;
    private EditText managerStartInput;
    private FrameLayout baseContainer;
    private ImageView bacodeImage;
    private EditText managerEndInput;
    private ImageView alimToggleImage;
    private LinearLayout alimOptionLayout;
    private Bitmap barcodeBitmap;
    private ImageView managerToggleImage;
    private LinearLayout bottomBar;
    private LinearLayout alimKeywordLayout;
    private LinearLayout closeLayout;
    private LinearLayout eventLayout2;
    private CoordinatorLayout.LayoutParams params;
    private LinearLayout alimLayout;
    private TextView joinTxt2;
    private int retryCount;
    private LinearLayout updateLayout;
    private LinearLayout noticeLayout;
    private LinearLayout baseContainer2;
    private int bottomIconSize;
    private LinearLayout languageLayout;
    private LinearLayout bottomLayout;
    private FrameLayout menuUserInfoFrame;
    private LinearLayout mypageLayout;
    private TextView userNameText;
    private float screenDensity;
    private TextView userIdText;
    private LinearLayout bottomLayout4;
    private float folderSizeFactor;
    private TextView userGroupText;
    boolean isFolderAnimating;
    private LinearLayout menuGroupLayout;
    boolean loginCheckPending;
    private LinearLayout categoryTabLayout;
    private PowerFolder powerfolder;
    private LinearLayout emoneyLayout;
    private LinearLayout couponBannerLayout;
    private String uuid;
    private LinearLayout couponCountLayout;
    private LinearLayout alimLocationLayout;
    private TextView pointText;
    private ImageView locationAlimIcon;
    private TextView emoneyText;
    private TextView messageView;
    private TextView couponCountText;
    private PowerPush powerpush;
    private TextView couponText;
    private DialogHelper dialogHelper;
    private TextView messageView1;
    private LinearLayout bottomLayout2;
    private TextView childLoginText;
    private LinearLayout pushLayout;
    private LinearLayout slideScrollLayout;
    private ImageView logoImage;
    private String alimValue;
    private String managerValue;
    private LinearLayout subMenuLayout;
    private LinearLayout bacodeButtonLayout;
    private TextView barcodeNumberText;
    private LinearLayout inviteLayout;
    private ArrayList<String> menuItems;
    private boolean initialized;
    private String alertStr;
    private boolean isFolderFullscreen;
    String folderMode;
    private int loadMode;
    private boolean bigAnimPlaying;
    private Dialog progressDialog;
    JsResult group;
    private CompoundButton.OnCheckedChangeListener checkedListener;
    private boolean noDeliveryNumber;
    boolean hasPushMenu;

    /**
     * Fills menuItems from the ordered menu map, builds one bar cell per item, binds the side-menu
     * views, then places the folder button. menuItems is only appended to, never cleared here, so
     * it should be empty on entry. Every settings value read with .equals must be present; a
     * missing one throws NullPointerException.
     */
    private void buildBottomMenu(Map<String, Integer> sortedMenuMap, boolean darkMode) {

        folderMode = AppConfig.settings.get(AppConfig.folderEnabledKey);
        PrefStore prefStore = new PrefStore(this);
        // value 값을 기준으로 순차적으로 삽입
        for (Object key : CommonUtils.sortKeysByValue(sortedMenuMap)) {
            String menuKey = (String) key;
            CommonUtils.log(CommonUtils.LogLevel.ERROR, menuKey + "///" + String.valueOf(sortedMenuMap.get(menuKey)));
            if (menuKey.equals("\"back_path\"")) {
                if (AppConfig.settings.get(AppConfig.useBackButtonKey).equals("true")) {
                    menuItems.add("back");
                }
            } else if (menuKey.equals("\"forward_path\"")) {
                if (AppConfig.settings.get(AppConfig.useForwardButtonKey).equals("true")) {
                    // The item string must equal the drawable name, because line 302 and the icon
                    // branch below look it up by that name.
                    menuItems.add("forword");
                }

            } else if (menuKey.equals("\"delivery_path\"")) {
                if (AppConfig.settings.get(AppConfig.useDeliveryButtonKey).equals("true")) {
                    // The delivery button is stored as "search", so it uses the "search" drawable
                    // and id.
                    menuItems.add("search");
                }
            } else if (menuKey.equals("\"invite_path\"")) {
                // Invite appears only when both the invitation feature flag and the invite-button
                // flag are "true".
                if (AppConfig.settings.get(AppConfig.isInvitationKey).equals("true")) {
                    if (AppConfig.settings.get(AppConfig.useInviteButtonKey).equals("true")) {
                        menuItems.add("invite");
                    }
                }
            } else if (menuKey.equals("\"review_path\"")) {
                // Review requires reviewKey to be exactly "YES", not "true", as well as its button
                // flag.
                if (AppConfig.settings.get(AppConfig.reviewKey).equals("YES")) {
                    if (AppConfig.settings.get(AppConfig.useReviewButtonKey).equals("true")) {
                        menuItems.add("review");
                    }
                }
            } else if (menuKey.equals("\"push_path\"")) {
                if (AppConfig.settings.get(AppConfig.usePushButtonKey).equals("true")) {
                    menuItems.add("push");
                }
            } else if (menuKey.equals("\"menu_path\"")) {
                if (AppConfig.settings.get(AppConfig.useMenuButtonKey).equals("true")) {
                    menuItems.add("more");
                }
            } else if (menuKey.equals("\"home_path\"")) {
                if (AppConfig.settings.get(AppConfig.useHomeButtonKey).equals("true")) {
                    menuItems.add("home");
                }
            } else if (menuKey.equals("\"mypage_path\"")) {
                if (AppConfig.settings.get(AppConfig.useMypageButtonKey).equals("true")) {
                    menuItems.add("my");
                }
            } else if (menuKey.equals("\"basket_path\"")) {
                if (AppConfig.settings.get(AppConfig.useBasketButtonKey).equals("true")) {
                    menuItems.add("basket");
                }
            } else if (menuKey.equals("\"refresh_path\"")) {
                if (AppConfig.settings.get(AppConfig.useRefreshButtonKey).equals("true")) {
                    menuItems.add("refresh");
                }
            } else if (menuKey.equals("\"custom_menu_1_path\"")) {
                // Custom slots 1 to 10 map to CustomMenuManager indices 0 to 9. An empty slot is
                // dropped. In dark mode, an item named "barotalk" is dropped as well.
                CustomMenuManager.CustomMenuItem item = CustomMenuManager.getInstance().getItem(0);
                if(item == null) continue;
                if(darkMode && item.name != null && item.name.equals("barotalk")) continue;
                menuItems.add("custom_1");
            }
            else if (menuKey.equals("\"custom_menu_2_path\"")) {
                CustomMenuManager.CustomMenuItem item = CustomMenuManager.getInstance().getItem(1);
                if(item == null) continue;
                if(darkMode && item.name != null && item.name.equals("barotalk")) continue;
                menuItems.add("custom_2");
            }
            else if (menuKey.equals("\"custom_menu_3_path\"")) {
                CustomMenuManager.CustomMenuItem item = CustomMenuManager.getInstance().getItem(2);
                if(item == null) continue;
                if(darkMode && item.name != null && item.name.equals("barotalk")) continue;
                menuItems.add("custom_3");
            }
            else if (menuKey.equals("\"custom_menu_4_path\"")) {
                CustomMenuManager.CustomMenuItem item = CustomMenuManager.getInstance().getItem(3);
                if(item == null) continue;
                if(darkMode && item.name != null && item.name.equals("barotalk")) continue;
                menuItems.add("custom_4");
            }
            else if (menuKey.equals("\"custom_menu_5_path\"")) {
                CustomMenuManager.CustomMenuItem item = CustomMenuManager.getInstance().getItem(4);
                if(item == null) continue;
                if(darkMode && item.name != null && item.name.equals("barotalk")) continue;
                menuItems.add("custom_5");
            }
            else if (menuKey.equals("\"custom_menu_6_path\"")) {
                CustomMenuManager.CustomMenuItem item = CustomMenuManager.getInstance().getItem(5);
                if(item == null) continue;
                if(darkMode && item.name != null && item.name.equals("barotalk")) continue;
                menuItems.add("custom_6");
            }
            else if (menuKey.equals("\"custom_menu_7_path\"")) {
                CustomMenuManager.CustomMenuItem item = CustomMenuManager.getInstance().getItem(6);
                if(item == null) continue;
                if(darkMode && item.name != null && item.name.equals("barotalk")) continue;
                menuItems.add("custom_7");
            }
            else if (menuKey.equals("\"custom_menu_8_path\"")) {
                CustomMenuManager.CustomMenuItem item = CustomMenuManager.getInstance().getItem(7);
                if(item == null) continue;
                if(darkMode && item.name != null && item.name.equals("barotalk")) continue;
                menuItems.add("custom_8");
            }
            else if (menuKey.equals("\"custom_menu_9_path\"")) {
                CustomMenuManager.CustomMenuItem item = CustomMenuManager.getInstance().getItem(8);
                if(item == null) continue;
                if(darkMode && item.name != null && item.name.equals("barotalk")) continue;
                menuItems.add("custom_9");
            }
            else if (menuKey.equals("\"custom_menu_10_path\"")) {
                CustomMenuManager.CustomMenuItem item = CustomMenuManager.getInstance().getItem(9);
                if (item == null) continue;
                if (darkMode && item.name != null && item.name.equals("barotalk")) continue;
                menuItems.add("custom_10");
            }
            else if (menuKey.equals("\"category_path\"")) {
                if(AppConfig.settings.get(AppConfig.useCategoryButtonKey).equals("true")) {
                    menuItems.add("category");
                }
            }  else if (menuKey.equals("\"scrap_path\"")) {
                if(AppConfig.settings.get(AppConfig.useScrapButtonKey).equals("true")) {
                    menuItems.add("scrap");
                }
            }
        }

        if (folderMode != null && folderMode.equals("Y")) {
            // The placeholder goes at index size/2. With 4 items it lands at index 2 of 5 and sits
            // exactly in the middle. With 5 items it lands at index 2 of 6, one slot left of
            // centre. The folder button is anchored to the horizontal centre, so it lines up with
            // the placeholder only when the item count before insertion is even.
            int pos = menuItems.size() / 2;
            menuItems.add(pos, "powerFolder_empty");
        }

        // hasPushMenu is set here before any cell is built, because the badge choice below depends
        // on it. This method only ever sets it to true.
        for (int b = 0; b < menuItems.size(); b++) {
            if (menuItems.get(b).equals("push")) {
                hasPushMenu = true;
                break; // push를 찾으면 루프 종료
            }
        }

        bottomLayout = findViewById(R.id.bottomLayout);
        // One params instance is shared by every cell. Weight 1 gives each item an equal share of
        // the bar's width.
        LinearLayout.LayoutParams linearLayout = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        LinearLayout.LayoutParams imgLayout = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        linearLayout.weight = 1;
        String menuMode = AppConfig.settings.get(AppConfig.bottomMenuHeightKey);


        if (menuMode != null) {
            if (menuMode.equals("basic")) {

            } else if (menuMode.equals("middle")) {

            } else if (menuMode.equals("high")) {

            }
        }
        // Icons are a fixed 40dp square, about 110 px at density 2.75, whatever the bottom-menu
        // height mode. bottomIconSize keeps the pixel height for later use.
        imgLayout.width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40, getResources().getDisplayMetrics());
        bottomIconSize = imgLayout.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40, getResources().getDisplayMetrics());


        for (int i = 0; i < menuItems.size(); i++) {
            ImageView iv = new ImageView(MainActivity.this);
            LinearLayout linear = new LinearLayout(MainActivity.this);
            LinearLayout linear2 = new LinearLayout(MainActivity.this);
            linear.setLayoutParams(linearLayout);
            linear2.setLayoutParams(linearLayout);

            String isAlimColorEx = AppConfig.settings.get(AppConfig.menuColorKey);
            String useColor;
            // menuColorKey must be non-null. The configured colour is stored without '#', which is
            // prefixed here. Dark mode always uses #F5F5F5, whatever colour is configured. A
            // malformed hex value makes Color.parseColor throw IllegalArgumentException.
            if(!isAlimColorEx.isEmpty()) {
                if(darkMode) {
                    useColor = "#F5F5F5";
                } else {
                    useColor = "#" + AppConfig.settings.get(AppConfig.menuColorKey);
                }
            } else {
                useColor = darkMode ? "#F5F5F5" : "#ffffff";
            }
            linear.setBackgroundColor(Color.parseColor(useColor));
            linear2.setGravity(Gravity.CENTER);

            // The view id is the drawable resource id whose name equals the item string.
            // getIdentifier returns 0 when no drawable has that name, so such items share id 0.
            linear.setId(getResources().getIdentifier(menuItems.get(i), "drawable", getPackageName()));

            linear.setOnClickListener(this);

            if (menuItems.get(i).equals("back")) {
                loadImageOrDefault(iv, getFilesDir() + "/powerapp_back.png", R.drawable.back);
            }
            if (menuItems.get(i).equals("forword")) {
                loadImageOrDefault(iv, getFilesDir() + "/powerapp_forward.png", R.drawable.forword);
            }
            if (menuItems.get(i).equals("home")) {
                loadImageOrDefault(iv, getFilesDir() + "/powerapp_home.png", R.drawable.home);
            }
            if (menuItems.get(i).equals("category")) {
                loadImageOrDefault(iv, getFilesDir() + "/powerapp_category.png", R.drawable.category);
            }
            if (menuItems.get(i).equals("basket")) {
                loadImageOrDefault(iv, getFilesDir() + "/powerapp_basket.png", R.drawable.basket);
            }
            if (menuItems.get(i).equals("search")) {
                loadImageOrDefault(iv, getFilesDir() + "/powerapp_delivery.png", R.drawable.search);
            }
            if (menuItems.get(i).equals("my")) {
                loadImageOrDefault(iv, getFilesDir() + "/powerapp_mypage.png", R.drawable.my);
            }
            if (menuItems.get(i).equals("invite")) {
                loadImageOrDefault(iv, getFilesDir() + "/powerapp_invite.png", R.drawable.invite);
            }
            if (menuItems.get(i).equals("review")) {
                loadImageOrDefault(iv, getFilesDir() + "/powerapp_review.png", R.drawable.review);
            }
            if (menuItems.get(i).equals("push")) {
                loadImageOrDefault(iv, getFilesDir() + "/powerapp_push.png", R.drawable.push);
            }
            if (menuItems.get(i).equals("more")) {
                loadImageOrDefault(iv, getFilesDir() + "/powerapp_menu.png", R.drawable.more);
            }
            if(menuItems.get(i).equals("custom_1")) {
                // The custom icon file name comes from PrefStore and defaults to
                // powerapp_custom_menu_N; ".png" is appended. The second argument is the bundled
                // fallback drawable.
                loadImageOrDefault(iv, getFilesDir() + "/" + prefStore.getString(AppConfig.customMenu1Path, "powerapp_custom_menu_1") + ".png", R.drawable.custom_1);
            }
            if(menuItems.get(i).equals("custom_2")) {
                loadImageOrDefault(iv, getFilesDir() + "/" + prefStore.getString(AppConfig.customMenu2Path, "powerapp_custom_menu_2") + ".png", R.drawable.custom_2);
            }
            if(menuItems.get(i).equals("custom_3")) {
                loadImageOrDefault(iv, getFilesDir() + "/" + prefStore.getString(AppConfig.customMenu3Path, "powerapp_custom_menu_3") + ".png", R.drawable.custom_3);
            }
            if(menuItems.get(i).equals("custom_4")) {
                loadImageOrDefault(iv, getFilesDir() + "/" + prefStore.getString(AppConfig.customMenu4Path, "powerapp_custom_menu_4") + ".png", R.drawable.custom_3);
            }
            if(menuItems.get(i).equals("custom_5")) {
                loadImageOrDefault(iv, getFilesDir() + "/" + prefStore.getString(AppConfig.customMenu5Path, "powerapp_custom_menu_5") + ".png", R.drawable.custom_3);
            }
            if(menuItems.get(i).equals("custom_6")) {
                loadImageOrDefault(iv, getFilesDir() + "/" + prefStore.getString(AppConfig.customMenu6Path, "powerapp_custom_menu_6") + ".png", R.drawable.custom_3);
            }
            if(menuItems.get(i).equals("custom_7")) {
                loadImageOrDefault(iv, getFilesDir() + "/" + prefStore.getString(AppConfig.customMenu7Path, "powerapp_custom_menu_7") + ".png", R.drawable.custom_3);
            }
            if(menuItems.get(i).equals("custom_8")) {
                loadImageOrDefault(iv, getFilesDir() + "/" + prefStore.getString(AppConfig.customMenu8Path, "powerapp_custom_menu_8") + ".png", R.drawable.custom_3);
            }
            if(menuItems.get(i).equals("custom_9")) {
                loadImageOrDefault(iv, getFilesDir() + "/" + prefStore.getString(AppConfig.customMenu9Path, "powerapp_custom_menu_9") + ".png", R.drawable.custom_3);
            }
            if(menuItems.get(i).equals("custom_10")) {
                loadImageOrDefault(iv, getFilesDir() + "/" + prefStore.getString(AppConfig.customMenu10Path, "powerapp_custom_menu_10") + ".png", R.drawable.custom_3);
            }
            if (menuItems.get(i).equals("refresh")) {
                loadImageOrDefault(iv, getFilesDir() + "/powerapp_refresh.png", R.drawable.refresh);
            }
            if (menuItems.get(i).equals("scrap")) {
                loadImageOrDefault(iv, getFilesDir() + "/powerapp_scrap.png", R.drawable.scrap);

            }
            // The placeholder passes 0 as its fallback resource, so it has no bundled icon.
            if (menuItems.get(i).equals("powerFolder_empty")) {
                loadImageOrDefault(iv, getFilesDir() + "/test.png", 0);
            }

            iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
            iv.setLayoutParams(imgLayout);

            if (menuItems.get(i).equals("push") || menuItems.get(i).equals("more")) {
                // Exactly one item gets the badge wrapper: "push" when it is in the bar, otherwise
                // "more". For example, [home, more, my] badges "more". hasPushMenu must already be
                // set by the scan above before this loop runs.
                if (hasPushMenu && menuItems.get(i).equals("push") || !hasPushMenu && menuItems.get(i).equals("more")) {
                    linear.addView(wrapWithBadge(linear2,iv));

                } else {
                    linear2.addView(iv);
                    linear.addView(linear2);
                }
            } else {
                linear2.addView(iv);
                linear.addView(linear2);
            }
            bottomLayout.addView(linear);

            // These lookups and listener bindings sit inside the item loop, so they repeat once
            // per bar item. If menuItems is empty, none of these fields is assigned.
            bottomBar = findViewById(R.id.ly_close);

            closeLayout = findViewById(R.id.ly_close2);

            alimLayout = findViewById(R.id.btn_alim);

            alimSettingLayout = findViewById(R.id.btn_alim_manner);
            managerStartInput = findViewById(R.id.start_edit);
            managerEndInput = findViewById(R.id.end_edit);
            updateLayout = findViewById(R.id.btn_update);
            languageLayout = findViewById(R.id.btn_language);
            noticeLayout = findViewById(R.id.btn_review);
            baseContainer2 = findViewById(R.id.btn_delivery);
            pushLayout = findViewById(R.id.btn_push);
            alimToggleImage = findViewById(R.id.iconAlim);
            managerToggleImage = findViewById(R.id.iconAlim2);
            inviteLayout = findViewById(R.id.btn_invite);

            locationAlimIcon = findViewById(R.id.locationAlim2);
            alimLocationLayout = findViewById(R.id.btn_alim_location_setting);

            mypageLayout = findViewById(R.id.user_info_linear);
            mypageLayout.setOnClickListener(this);
            menuUserInfoFrame = findViewById(R.id.menu_user_info_frame);

            slideScrollLayout = findViewById(R.id.slide_scroll);
            slideScrollLayout.setOnClickListener(this);

            userNameText = findViewById(R.id.user_name_text);
            userIdText = findViewById(R.id.user_id_text);
            userGroupText = findViewById(R.id.user_group_text);
            menuGroupLayout = findViewById(R.id.menu_group_linear);
            categoryTabLayout = findViewById(R.id.user_reserve_linear);
            categoryTabLayout.setOnClickListener(this);
            emoneyLayout = findViewById(R.id.user_emoney_linear);
            emoneyLayout.setOnClickListener(this);
            couponBannerLayout = findViewById(R.id.user_point_linear);
            couponBannerLayout.setOnClickListener(this);
            couponCountLayout = findViewById(R.id.user_coupon_linear);
            couponCountLayout.setOnClickListener(this);
            pointText = findViewById(R.id.user_reserve_text);
            emoneyText = findViewById(R.id.user_emoney_text);
            couponCountText = findViewById(R.id.user_point_text);
            couponText = findViewById(R.id.user_coupon_text);
            bottomLayout2 = findViewById(R.id.btn_login);

            childLoginText = findViewById(R.id.btn_child_login);
            childLoginText.setOnClickListener(this);
            // The invite row is hidden only for the exact value "NOT".
            if (AppConfig.settings.get(AppConfig.useInvitationKey).equals("NOT")) {
                inviteLayout.setVisibility(View.GONE);
            }
            joinTxt2 = findViewById(R.id.join_txt);
            alimOptionLayout = findViewById(R.id.btn_alim_manager_setting);
            eventLayout2 = findViewById(R.id.btn_join);
            if (AppConfig.settings.get(AppConfig.reviewKey).equals("YES")) {
                noticeLayout.setVisibility(View.VISIBLE);
            } else {
                noticeLayout.setVisibility(View.GONE);
            }
            alimKeywordLayout = findViewById(R.id.btn_alim_keyword);
            if (AppConfig.settings.get(AppConfig.reviewKey).equals("YES")) {
                noticeLayout.setVisibility(View.VISIBLE);
            } else {
                noticeLayout.setVisibility(View.GONE);
            }

            logoImage = findViewById(R.id.pushBadgeBtn);
            logoImage.setVisibility(View.GONE);
            bottomLayout4 = findViewById(R.id.noti_config_ly);

            // Each notification option defaults to on when it has never been stored.
            boolean ledColor = prefStore.getBoolean("PREF_LED_VALUE", true);
            boolean booleanValue = prefStore.getBoolean("PREF_VIBRATION_VALUE", true);
            boolean sound = prefStore.getBoolean("PREF_SOUND_VALUE", true);
            boolean screen = prefStore.getBoolean("PREF_SCREEN_VALUE", true);

            CheckBox checkBox = findViewById(R.id.select_led);
            CheckBox checkBox2 = findViewById(R.id.select_vibration);
            CheckBox checkBox3 = findViewById(R.id.select_sound);
            CheckBox checkBox4 = findViewById(R.id.select_screen);

            checkBox4.setChecked(screen);
            checkBox.setChecked(ledColor);
            checkBox2.setChecked(booleanValue);
            checkBox3.setChecked(sound);

            // Listeners are attached only after setChecked restores the stored state, so restoring
            // does not fire checkedListener and write the same values back.
            checkBox.setOnCheckedChangeListener(checkedListener);
            checkBox2.setOnCheckedChangeListener(checkedListener);
            checkBox3.setOnCheckedChangeListener(checkedListener);
            checkBox4.setOnCheckedChangeListener(checkedListener);


            eventLayout2.setOnClickListener(this);

            bottomBar.setOnClickListener(this);
            // closeLayout may not exist in the inflated layout, so it is null-checked. Every other
            // view here is assumed present.
            if(closeLayout != null) {
                closeLayout.setOnClickListener(this);
            }

            alimLayout.setOnClickListener(this);
            alimSettingLayout.setOnClickListener(this);
            alimOptionLayout.setOnClickListener(this);
            updateLayout.setOnClickListener(this);
            languageLayout.setOnClickListener(this);
            noticeLayout.setOnClickListener(this);
            baseContainer2.setOnClickListener(this);
            pushLayout.setOnClickListener(this);
            inviteLayout.setOnClickListener(this);
            alimKeywordLayout.setOnClickListener(this);
            managerStartInput.setOnTouchListener(this);
            managerEndInput.setOnTouchListener(this);
            alimLocationLayout.setOnClickListener(this);


            bacodeImage = findViewById(R.id.bacode_img);
            bacodeButtonLayout = findViewById(R.id.bacode_btn);
            bacodeLineLayout  = findViewById(R.id.bacode_line);
            barcodeNumberText = findViewById(R.id.bacode_txt);

            eventLayout = findViewById(R.id.btn_event);
            messageView = findViewById(R.id.open_source_text);
            messageView.setText(Html.fromHtml("Serviced by <b>PowerApp.</b> opensource license."));
            messageView.setOnClickListener(this);


            String barcodeParam = AppConfig.settings.get(AppConfig.barcodeParam);
            eventLayout.setOnClickListener(this);

            // The barcode widgets are shown only for the exact value "YES". When shown, the text
            // is the stored user id, or empty if none.
            if (!barcodeParam.equals("YES")) {
                bacodeButtonLayout.setVisibility(View.GONE);
                barcodeNumberText.setVisibility(View.GONE);
                bacodeLineLayout.setVisibility(View.GONE);

            } else {
                bacodeButtonLayout.setVisibility(View.VISIBLE);
                bacodeLineLayout.setVisibility(View.VISIBLE);

                barcodeNumberText.setVisibility(View.VISIBLE);

                String bannerValue = prefStore.getString("PREF_USER_ID", "");
                barcodeNumberText.setText(bannerValue);

            }

            LinearLayout qnaLayout = findViewById(R.id.btn_qna);

            bacodeLineLayout.setVisibility(View.VISIBLE);
            eventLayout.setVisibility(View.GONE);
            qnaLayout.setVisibility(View.GONE);

            // 알림
            alimValue = prefStore.getString("PREF_ALIM_VALUE", "N");

            // Any stored value other than "Y", including a corrupted one, is normalised to "N".
            // The notification settings rows are shown only for "Y".
            if (alimValue.equals("Y")) {
                alimValue = "Y";
                bottomLayout4.setVisibility(View.VISIBLE);
                alimSettingLayout.setVisibility(View.VISIBLE);
                alimOptionLayout.setVisibility(View.VISIBLE);
            } else {
                alimValue = "N";
                bottomLayout4.setVisibility(View.GONE);
                alimSettingLayout.setVisibility(View.GONE);
                alimOptionLayout.setVisibility(View.GONE);
            }

            managerValue = prefStore.getString("PREF_MANAGER_VALUE", "N");
            String startValue = prefStore.getString("PREF_MANAGER_START_VALUE", "");
            String endValue = prefStore.getString("PREF_MANAGER_END_VALUE", "");

            // The manager time row is visible only when both the manager and notification flags
            // are "Y". When manager is off, the start and end fields are blanked, not restored.
            if (managerValue.equals("Y")) {
                managerValue = "Y";
                if (alimValue.equals("N")) {
                    alimSettingLayout.setVisibility(View.GONE);
                } else {
                    alimSettingLayout.setVisibility(View.VISIBLE);
                }
                managerStartInput.setText(startValue);
                managerEndInput.setText(endValue);
            } else {
                managerValue = "N";
                alimSettingLayout.setVisibility(View.GONE);
                managerStartInput.setText("");
                managerEndInput.setText("");
            }

            bacodeButtonLayout.setOnClickListener(this);


            String userId = new PrefStore(MainActivity.this).getString("PREF_USER_ID", "");

            // 유니코드 예외처리
            boolean isSpecialCharacter = false;
            // Character.OTHER_LETTER covers letters without case, such as CJK and Hangul. One such
            // character in the user id hides the barcode widgets and writes "NO" into the shared
            // settings, so later readers of barcodeParam also see it as off. Code 128 encodes only
            // ASCII.
            for (int k = 0; k < userId.length(); k++) {
                char c = userId.charAt(k);
                int type = Character.getType(c);
                if (type != Character.OTHER_LETTER) {
                    continue;
                }
                isSpecialCharacter = true;
                break;
            }

            if (isSpecialCharacter) {
                bacodeButtonLayout.setVisibility(View.GONE);
                barcodeNumberText.setVisibility(View.GONE);
                // These are hidden even if barcodeParam was "YES" above, so this check overrides
                // the earlier branch.
                bacodeLineLayout.setVisibility(View.GONE);
                AppConfig.settings.put(AppConfig.barcodeParam, "NO");
            }

            // 바코드 이미지로 변환
            barcodeBitmap = null;
            try {
                // The barcode is rendered at 400×100 px from the user id. On WriterException,
                // barcodeBitmap stays null and the image view keeps its previous content.
                barcodeBitmap = CommonUtils.encodeBarcode(userId, BarcodeFormat.CODE_128, 400, 100);
                bacodeImage.setScaleType(ImageView.ScaleType.FIT_XY);
                bacodeImage.setImageBitmap(barcodeBitmap);
            } catch (WriterException e) {
                e.printStackTrace();
            }

            // 하단 언어변경 버튼
            String langValue = AppConfig.settings.get(AppConfig.useLangKey);
            // The language row is only ever made visible here, never hidden. Its starting
            // visibility comes from the layout.
            if (langValue != null && langValue.equals("Y")) {
               languageLayout.setVisibility(View.VISIBLE);
            }
        }


        // When PREF_BOTTOM_DISPLAY is "N", the folder button is not set up at all. The default "Y"
        // sets it up.
        if (new PrefStore(this).getString("PREF_BOTTOM_DISPLAY", "Y").equals("N")) {

        } else {
            if (folderMode != null && folderMode.equals("Y")) {
                folderContainer = findViewById(R.id.folderParentLayout);
                baseContainer = findViewById(R.id.folderFrameLayout);

                fab = findViewById(R.id.fab);
                String folderType = AppConfig.settings.get(AppConfig.folderTypeKey);

                // The folder button is configured only when a folder type is set. Otherwise fab is
                // bound but keeps its layout defaults.
                if (folderType != null && !folderType.isEmpty()) {

                    // The open-state icon file name comes from PrefStore. When none is stored, the
                    // key name itself is used as the file name.
                    String prefValue = prefStore.getString(AppConfig.folderOpenImageKey, "FOLDER_TYPE_URL_OPEN_PATH");
                    String serverPath = getFilesDir() + "/" + prefValue + ".png";

                    loadImageOrDefault(fab, serverPath, R.drawable.powerfolder_open);
                    params = new CoordinatorLayout.LayoutParams(CoordinatorLayout.LayoutParams.WRAP_CONTENT, CoordinatorLayout.LayoutParams.WRAP_CONTENT);
                    DisplayMetrics displayMetrics = new DisplayMetrics();
                    getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

                    Display display = getWindowManager().getDefaultDisplay();
                    Point point = new Point();
                    display.getSize(point);
                    // retryCount receives the screen width in pixels from the default display's
                    // metrics.
                    retryCount = displayMetrics.widthPixels;


                    String size = AppConfig.settings.get(AppConfig.folderRendingKey);

                    float density = getResources().getDisplayMetrics().density;
                    // The button is 68.5dp square. At density 3.0 that is (int) 205.5 = 205 px.
                    params.width = params.height = (int) (density * 68.5);


                    // "B" keeps the full 68.5dp size. Only the middle and high modes change the
                    // bottom margin; a null height mode leaves it at 0.
                    if (size.equals("B")) {
                        String heightMode = AppConfig.settings.get(AppConfig.bottomMenuHeightKey);
                        if (heightMode == null) {

                        } else {
                            if (heightMode.equals("middle")) {
                                params.bottomMargin = getScaledSize(false);

                            } else if (heightMode.equals("high")) {
                                params.bottomMargin = getScaledSize(true);

                            }
                        }


                    } else if (size.equals("S")) {
                        String heightMode = AppConfig.settings.get(AppConfig.bottomMenuHeightKey);
                        if (heightMode == null) {

                        } else {
                            if (heightMode.equals("middle")) {
                                params.bottomMargin = 12;

                            } else if (heightMode.equals("high")) {
                                params.bottomMargin = 25;
                            }
                        }
                        // "S" shrinks the button to two thirds. For example, 205 / 1.5 = 136.67,
                        // truncated to 136 px. The margins 12 and 25 above are raw pixels, not dp.
                        params.width = (int) ((double) params.width / 1.5);
                        params.height = (int) ((double) params.height / 1.5);

                    } else if (size.equals("SS")) {
                        String heightMode = AppConfig.settings.get(AppConfig.bottomMenuHeightKey);
                        if (heightMode == null) {

                        } else {
                            if (heightMode.equals("middle")) {
                                params.bottomMargin = getScaledSize(false);

                            } else if (heightMode.equals("high")) {
                                params.bottomMargin = getScaledSize(true);

                            }
                        }
                        // "SS" keeps full size and only sets isFolderFullscreen. Any other value,
                        // or "B", leaves the size unchanged; a null size throws on equals.
                        isFolderFullscreen = true;
                    }



                    // The button is anchored to the bottom centre of the child container, above
                    // the bar's middle slot.
                    params.setAnchorId(R.id.fl_activity_child_container);
                    params.anchorGravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;

                    fab.setLayoutParams(params);
                    fab.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // close the folder when it is showing, open it otherwise
                            boolean isOpen = folderContainer.getVisibility() == View.VISIBLE;

                            // Folder state is read from folderContainer's visibility at click
                            // time, so the toggle follows any other code that shows or hides it.
                            if (isOpen) {
                                setFolderOpen(false);

                            } else {
                                setFolderOpen(true);
                            }

                        }
                    });
                }
            }
        }
    }
}
