package com.quavalio.powerapp.andcotton;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.appcompat.app.AppCompatActivity;
import androidx.drawerlayout.widget.DrawerLayout;
import app.core.AgreeDialog;
import app.core.AppConfig;
import app.core.AppState;
import app.core.CommonUtils;
import app.core.FontLoader;
import app.core.PrefStore;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import loader.ImageLoader;
import org.json.JSONException;
import org.json.JSONObject;
import target.ImageViewTarget;

@SuppressLint("NewApi")
public class MainActivity extends AppCompatActivity implements View.OnClickListener, View.OnTouchListener {
	
	/**
	 * These two fields hold scroll positions in the web view's touch listener.
	 */
	private float folderSizeFactor, screenDensity;
	private ArrayList<String> history, historyUrls;
	
	private boolean alarmEnabled, barDisplay, isFolderHidden, bigAnimPlaying, isFolderFullscreen, isFolderSmall;
	private AgreeDialog dialogHelper;
	private String currentUrl, alertPrefix;
	/**
	 * folderMarginBase is used as the history index while the product dialog fills its rows.
	 */
	private int screenWidth, folderMarginBase;

	ImageView fab;
	DrawerLayout drawerLayout;
	ProgressBar progressBar;
	
	private FrameLayout baseFrame;
	private AppState sessionManager;
	private LinearLayout closeLayout, bottomLayout, bottomLayout3;
	
	static Context appContext;

	public static long lastActionTime = 0;
	public static WebView mainWebView;
	private boolean drawerLocked;
	

	/**
	 * Posts to the current thread's handler, so the dialog is built after the current message
	 * finishes. Shows up to six recently viewed products as image links.
	 */
	private void showProductDialog() {
		new Handler().post(new Runnable() {
			@Override
			public void run() {
				// With no history, the page URL is loaded in the web view instead of showing the
				// dialog.
				if (history == null || history.isEmpty()) {
					String url = AppConfig.siteUrl + "m/mypage.html?mypage_type=myseegoods";
					mainWebView.loadUrl(url);

				} else {

					final android.graphics.Typeface typeface = FontLoader.loadFont(appContext, FontLoader.FontType.TITLE_FONT);
					final Dialog dialog = new Dialog(appContext);

                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
    		        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    		        LayoutInflater layoutInflater = (LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE);
    		        View dialogView = layoutInflater.inflate(R.layout.powerfolder_product_dialog, null);
    		        final LinearLayout contentLayout = (LinearLayout) dialogView.findViewById(R.id.powerFolderProductDialog_contentLayout);
                    TextView closeTv = (TextView) dialogView.findViewById(R.id.powerFolderProductDialog_closeTv);
                    closeTv.setTypeface(typeface);
                    TextView cancleTv = (TextView) dialogView.findViewById(R.id.powerFolderProductDialog_cancleTv);
                    closeTv.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View arg0) {
							dialog.dismiss();
						}
					});
                    cancleTv.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View arg0) {
							dialog.dismiss();
						}
					});
                    
    		        dialog.setContentView(dialogView);

    		        Context ctx = MainActivity.this.getApplicationContext();
    		        Context baseContext = MainActivity.this.getApplicationContext();
    		        WindowManager wm = (WindowManager) ctx.getSystemService(WINDOW_SERVICE);
    		        Window window = dialog.getWindow();
    		        WindowManager.LayoutParams wlp = window.getAttributes();
    		        
    		        Point size = new Point();
    		        if(Build.VERSION.SDK_INT > 11) {
    		        	wm.getDefaultDisplay().getSize(size);
    		        }
    		        
    		        // The dialog width is 95% of screenWidth, truncated. For example, 1080 gives
    		        // 1026.
    		        wlp.width = (int) (screenWidth * 0.95);
    		        window.setAttributes(wlp);

                    int listSize = 1;
                    // More than three entries adds a second row, so at most six products are shown
                    // and any later entries are ignored.
                    if (history.size() > 3) {
                        listSize = 2;
                    }
                    // index into the history lists, advanced by the posted row builders below
                    folderMarginBase = 0;
                    // Each row is filled by its own posted runnable, and those run one after
                    // another on the main thread. That makes folderMarginBase a running cursor:
                    // row 0 takes history entries 0 to 2 and row 1 takes entries 3 to 5. Posting
                    // rows in loop order is what keeps the cells in history order.
                    for (int row = 0; row < listSize; row++) {
                        final LinearLayout imageLayout = new LinearLayout(appContext);
                        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                        imageLayout.setOrientation(LinearLayout.HORIZONTAL);
                        if (row != 0) {
                            // Every row after the first gets a 10 px gap above it, in raw pixels,
                            // not dp.
                            layoutParams.topMargin = 10;
                        }
                        imageLayout.setLayoutParams(layoutParams);

                        // The width is read inside a runnable queued on contentLayout, so it runs
                        // after dialog.show() has attached and laid out the view. Before that,
                        // getWidth() would still be 0 and every cell would be 0 by 0.
                        contentLayout.post(new Runnable() {
                            @Override
                            public void run() {
                                int width = contentLayout.getWidth();

                                for (int i = 0; i < 3; i++) {
                                    ImageView image = new ImageView(appContext);
                                    // Cells are square, one third of the content width. For
                                    // example, a width of 900 px gives three 300 by 300 cells per
                                    // row.
                                    image.setLayoutParams(new LinearLayout.LayoutParams(width/3, width/3));
                                    image.setScaleType(ImageView.ScaleType.FIT_XY);

                                    try {
                                        // The cursor can run past the end of the lists, for
                                        // example with four history entries and two rows. The
                                        // resulting IndexOutOfBoundsException is caught below, so
                                        // that cell becomes a transparent placeholder with no
                                        // click handler.
                                        if (historyUrls.get(folderMarginBase) == null) {
                                            image.setBackgroundColor(0x00000000);
                                        } else {
                                            String siteUrl = AppConfig.siteUrl;
                                            String hist = history.get(folderMarginBase);
                                            String url = AppConfig.siteUrl + "" + historyUrls.get(folderMarginBase);
                                            ImageViewTarget target = new ImageViewTarget(image);
                                            ImageLoader.with(appContext)
                                                    .load(url)
                                                    .into(target);

                                            String tagUrl = AppConfig.siteUrl + "" + history.get(folderMarginBase);
                                            image.setTag(tagUrl);
                                            image.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    dialog.dismiss();
                                                    // The tag carries the page URL built from the
                                                    // history entry. Its image URL comes from
                                                    // historyUrls at the same index, so the two lists
                                                    // must stay aligned.
                                                    mainWebView.loadUrl(v.getTag().toString());
                                                }
                                            });
                                        }
                                    } catch (Exception e) {
                                        image.setBackgroundColor(0x00000000);
                                        e.printStackTrace();
                                    }

                                    imageLayout.addView(image);
                                    folderMarginBase++;
                                }

                                contentLayout.addView(imageLayout);
                            }
                        });
                    }

					dialog.show();
				}
			}
		});
	}
	
	private void addProgressBar(FrameLayout bView) {
		int progressBarHeight = 5;
		CommonUtils.log(CommonUtils.LogLevel.ERROR, "progressBarHeight : " + progressBarHeight);
			progressBar =  new ProgressBar(this, null, android.R.attr.progressBarStyleHorizontal);
			
			// The bar is 5 px high with a maximum of 100, so progress is set in percent.
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, progressBarHeight);
		    
		    params.gravity = Gravity.TOP;
		    Resources res = getResources();
		    
		    progressBar.setProgressDrawable(res.getDrawable(R.drawable.custom_progressbar));
		    progressBar.setLayoutParams(params);
		    progressBar.setMax(100);
		    bView.addView(progressBar);
	}

	/**
	 * Stores an expiry exactly seven days from now, in the default time zone. For example, a call
	 * at 10:00 stores 10:00 seven days later.
	 */
	private void saveAlertPopupExpiry() {
		final Calendar c = Calendar.getInstance();
		c.add(Calendar.DATE, 7);
		SimpleDateFormat mFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

		PrefStore prefStore = new PrefStore(MainActivity.this);
		prefStore.put("ALIM_ON_ALERTPOPUP_VALIDDAY", mFormat.format(c.getTime()));
	}
	
	private void updateUserAgent() {
		String oldUserAgent = mainWebView.getSettings().getUserAgentString();
		String fbPixelVal = "FBPixel_" + AppConfig.blankValue4;
        
		CommonUtils.log(CommonUtils.LogLevel.ERROR, "User-Agent before: " + mainWebView.getSettings().getUserAgentString());
		// The suffix check makes this idempotent. A second call sees the marker at the end and
		// appends nothing, so the marker text here and in the append below must stay identical and
		// last.
		if(oldUserAgent.endsWith(";powerapp_build_20160615; makeshopapp")) {
			CommonUtils.log(CommonUtils.LogLevel.ERROR, "User-Agent : " + mainWebView.getSettings().getUserAgentString());	
		} else {
			// The appended order is the previous agent, then the pixel token, then the device key,
			// then the build marker.
			mainWebView.getSettings().setUserAgentString(oldUserAgent + ";" + fbPixelVal + ";" + getDeviceKey() + ";powerapp_build_20160615; makeshopapp");
			CommonUtils.log(CommonUtils.LogLevel.ERROR, "User-Agent after: " + mainWebView.getSettings().getUserAgentString());
		}
	}
	
	/**
	 * Builds the drawer, menu, web view, bottom bar and their listeners from AppConfig.settings,
	 * and must run before any of these views are used.
	 */
	private synchronized void setupMainLayout() {
		// Drawer Layout Setting
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
		
		// HALF with a non-DEFAULT color selects type1, HALF with DEFAULT selects the default
		// drawer, and any other slide type selects type2. Both settings must be present, or
		// equals() is called on null.
		if(AppConfig.settings.get(AppConfig.slideTypeKey).equals("HALF") && !AppConfig.settings.get(AppConfig.slideColorKey).equals("DEFAULT")){
			View.inflate(this, R.layout.drawer_type1, (ViewGroup) findViewById(R.id.fl_activity_base_container));
		} else if(AppConfig.settings.get(AppConfig.slideTypeKey).equals("HALF")) {
			View.inflate(this, R.layout.drawer_default, (ViewGroup) findViewById(R.id.fl_activity_base_container));
		} else {
			View.inflate(this, R.layout.drawer_type2, (ViewGroup) findViewById(R.id.fl_activity_base_container));
		}
		
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_BLUR_BEHIND, WindowManager.LayoutParams.FLAG_BLUR_BEHIND);
		
		// Drawer Content Setting
		String slideType = AppConfig.settings.get(AppConfig.slideColorKey);
		View inflatedView = null;
		
		if(slideType.equals("WHITE")){
			// With a root given, View.inflate returns that root, so inflatedView is the menu_right
			// container and the lookups below search inside it.
			inflatedView = View.inflate(this, R.layout.menu_type1, (ViewGroup) findViewById(R.id.menu_right));
		} else if (slideType.equals("GRAY")) {
			inflatedView = View.inflate(this, R.layout.menu_type2, (ViewGroup) findViewById(R.id.menu_right));
		} else if (slideType.equals("BLACK")) {
			inflatedView = View.inflate(this, R.layout.menu_type3, (ViewGroup) findViewById(R.id.menu_right));
		} else {
			inflatedView = View.inflate(this, R.layout.menu_default, (ViewGroup) findViewById(R.id.menu_right));
		}
		
		// main_base must be inflated before the web view and bottom bar lookups below, because
		// they find their views in it.
		View.inflate(this, R.layout.main_base, (ViewGroup) findViewById(R.id.base_frame));
		
		// Title styling needs JSON with both "color" and "align". If either key is missing,
		// getString throws and all styling below is skipped.
		if(!slideType.equals("DEFAULT")) {
			String titleInfo = AppConfig.settings.get(AppConfig.slideTInfoKey);
			
			if(titleInfo != null) {
				try {
					JSONObject titleObj = new JSONObject(titleInfo);
					String slideTitleType = titleObj.getString("color");
					String slideTitleAlign = titleObj.getString("align");
					
					if(slideTitleType != null && slideTitleAlign != null) {
						float densityFloat = getResources().getDisplayMetrics().density;
						// 16 dp is converted to px and rounded. At density 2.0 this is 32.5,
						// stored as 32.
						int paddingLeftInt = (int)(16.0f * densityFloat + 0.5f);
						
						RelativeLayout titleLayout = (RelativeLayout) inflatedView.findViewById(R.id.slideMenu_setting_titleLayout);
						LinearLayout titleTxtLayout = (LinearLayout) inflatedView.findViewById(R.id.slideMenu_setting_titleTextLayout);
						ImageView titleImg = (ImageView) inflatedView.findViewById(R.id.slideMenu_setting_title_img);
						TextView titleTxt = (TextView) inflatedView.findViewById(R.id.slideMenu_setting_title_txt);
						View sublineView = (View) inflatedView.findViewById(R.id.slideMenu_setting_sublineLayout);
						LinearLayout effectTitleLayout = (LinearLayout) inflatedView.findViewById(R.id.slideMenu_easy_titleLayout);
						ImageView effectTitleImg = (ImageView) inflatedView.findViewById(R.id.slideMenu_easy_title_img);
						TextView effectTitleTxt = (TextView) inflatedView.findViewById(R.id.slideMenu_easy_title_txt);
						View effectSublineView = (View) inflatedView.findViewById(R.id.slideMenu_easy_sublineLayout);
						LinearLayout versionTitleLayout = (LinearLayout) inflatedView.findViewById(R.id.slideMenu_version_titleLayout);
						ImageView versionTitleImg = (ImageView) inflatedView.findViewById(R.id.slideMenu_version_title_img);
						TextView versionTitleTxt = (TextView) inflatedView.findViewById(R.id.slideMenu_version_title_txt);
						View versionSublineView = (View) inflatedView.findViewById(R.id.slideMenu_version_sublineLayout);
						
						// The close button is found in the whole activity, not in inflatedView.
						if(closeLayout == null) {
							closeLayout = (LinearLayout) findViewById(R.id.ly_close2);
						}
						
						// A color other than BLACK, WHITE or GRAY, or an align other than CENTER
						// or LEFT, leaves the layout's own values.
						if(slideTitleType.equals("BLACK")) {
							titleLayout.setBackgroundColor(Color.parseColor("#dd000000"));
							titleImg.setImageResource(R.drawable.ic_setting_wh);
							titleTxt.setTextColor(Color.parseColor("#ffffff"));
							sublineView.setBackgroundColor(Color.parseColor("#444444"));
							
							closeLayout.setBackgroundResource(R.drawable.ic_close_wh);
							
							effectTitleLayout.setBackgroundColor(Color.parseColor("#dd000000"));
							effectTitleImg.setImageResource(R.drawable.ic_refresh_wh);
							effectTitleTxt.setTextColor(Color.parseColor("#ffffff"));
							effectSublineView.setBackgroundColor(Color.parseColor("#444444"));
							
							versionTitleLayout.setBackgroundColor(Color.parseColor("#dd000000"));
							versionTitleImg.setImageResource(R.drawable.ic_version_wh);
							versionTitleTxt.setTextColor(Color.parseColor("#ffffff"));
							versionSublineView.setBackgroundColor(Color.parseColor("#444444"));
						} else if (slideTitleType.equals("WHITE")) {
							titleLayout.setBackgroundColor(Color.parseColor("#eeffffff"));
							titleImg.setImageResource(R.drawable.ic_setting_bl);
							titleTxt.setTextColor(Color.parseColor("#555555"));
							sublineView.setBackgroundColor(Color.parseColor("#D1D1D1"));
							
							closeLayout.setBackgroundResource(R.drawable.ic_close_bl);
							
							effectTitleLayout.setBackgroundColor(Color.parseColor("#eeffffff"));
							effectTitleImg.setImageResource(R.drawable.ic_refresh_bl);
							effectTitleTxt.setTextColor(Color.parseColor("#555555"));
							effectSublineView.setBackgroundColor(Color.parseColor("#D1D1D1"));
							
							versionTitleLayout.setBackgroundColor(Color.parseColor("#eeffffff"));
							versionTitleImg.setImageResource(R.drawable.ic_version_grey);
							versionTitleTxt.setTextColor(Color.parseColor("#555555"));
							versionSublineView.setBackgroundColor(Color.parseColor("#D1D1D1"));
						} else if (slideTitleType.equals("GRAY")) {
							titleLayout.setBackgroundColor(Color.parseColor("#EE737373"));
							titleImg.setImageResource(R.drawable.ic_setting_wh);
							titleTxt.setTextColor(Color.parseColor("#ffffff"));
							sublineView.setBackgroundColor(Color.parseColor("#999999"));
							
							closeLayout.setBackgroundResource(R.drawable.ic_close_wh);
							
							effectTitleLayout.setBackgroundColor(Color.parseColor("#EE737373"));
							effectTitleImg.setImageResource(R.drawable.ic_refresh_wh);
							effectTitleTxt.setTextColor(Color.parseColor("#ffffff"));
							effectSublineView.setBackgroundColor(Color.parseColor("#999999"));
							
							versionTitleLayout.setBackgroundColor(Color.parseColor("#EE737373"));
							versionTitleImg.setImageResource(R.drawable.ic_version_wh);
							versionTitleTxt.setTextColor(Color.parseColor("#ffffff"));
							versionSublineView.setBackgroundColor(Color.parseColor("#999999"));
						}
						
						if (slideTitleAlign.equals("CENTER")) {
							titleTxtLayout.setGravity(Gravity.CENTER);
							effectTitleLayout.setGravity(Gravity.CENTER);
							versionTitleLayout.setGravity(Gravity.CENTER);
						} else if (slideTitleAlign.equals("LEFT")){
							titleTxtLayout.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
							titleTxtLayout.setPadding(paddingLeftInt, 0, 0, 0);
							
							effectTitleLayout.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
							effectTitleLayout.setPadding(paddingLeftInt, 0, 0, 0);
							
							versionTitleLayout.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
							versionTitleLayout.setPadding(paddingLeftInt, 0, 0, 0);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		
		mainWebView = (WebView) findViewById(R.id.web_view);

		setupWebView();
		
		// This reads mainWebView, so it must stay after the assignment above.
		updateUserAgent();
		
		bottomLayout = (LinearLayout) findViewById(R.id.bottomLayout);

		String bottomMenuHeight = AppConfig.settings.get(AppConfig.bottomMenuHeightKey);
		// The bar height is 40 dp for null, "basic" or unknown values, 50 for "middle" and 60 for
		// "high".
		int boHeight = 40;
		
		if(bottomMenuHeight != null) {
			if(!bottomMenuHeight.equals("basic")) {
				if(bottomMenuHeight.equals("middle")) {
					boHeight = 50;
				} else if(bottomMenuHeight.equals("high")) {
					boHeight = 60;
				}
			}
		}
		
		LinearLayout.LayoutParams bParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		// The height is converted from dp to px. For example, 50 dp at density 3.0 is 150 px.
		bParams.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, boHeight, getResources().getDisplayMetrics());

		bottomLayout.setLayoutParams(bParams);
		
		// Drawer Layout Setting
		drawerLayout = (DrawerLayout) findViewById(R.id.dl_activity_main_drawer);
        // The drawer starts locked closed, and drawerLocked mirrors that state.
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
		drawerLocked = true;
		
		this.mainWebView.setOnTouchListener(new View.OnTouchListener() {		
			@Override
		    public boolean onTouch(View v, MotionEvent event) {
					// While the keyboard is up the fab stays hidden, and touches pass through
					// untouched.
					if(isFolderHidden) {
						if(fab != null){
							fab.setVisibility(View.GONE);
						}
						
						return false;
					}
					
					// In fullscreen mode, screenDensity and folderSizeFactor hold the scroll Y at
					// touch down and touch up. A positive difference means the page scrolled
					// forward.
					if(isFolderFullscreen) {
						switch(event.getAction()) {
							case MotionEvent.ACTION_DOWN:
								screenDensity = mainWebView.getScrollY(); // scroll position when the touch starts
								break;
							case MotionEvent.ACTION_UP:
								folderSizeFactor = mainWebView.getScrollY(); // scroll position when the touch ends
								float direction = folderSizeFactor - screenDensity;
						
								Animation slideAnimation = null;
							
								// isFolderSmall and bigAnimPlaying alternate, so each direction
								// animates only once until the opposite direction is seen. A
								// difference of 0 plays nothing.
								if(0 < direction && !isFolderSmall) {
									slideAnimation = AnimationUtils.loadAnimation(MainActivity.this, R.anim.powerfolder_ss_small_animation);
								
									// A middle or high bottom bar uses its own animation variant.
									// A basic or absent setting keeps the plain one.
									String bottomMenuHeight = AppConfig.settings.get(AppConfig.bottomMenuHeightKey);
						
									if(bottomMenuHeight != null) {
										if(bottomMenuHeight.equals("middle")) {
											slideAnimation = AnimationUtils.loadAnimation(MainActivity.this, R.anim.powerfolder_ss_small_mtrans_animation);
										} else if (bottomMenuHeight.equals("high")) {
											slideAnimation = AnimationUtils.loadAnimation(MainActivity.this, R.anim.powerfolder_ss_small_htrans_animation);
										}
									}
								
								
									DisplayMetrics metrics = appContext.getResources().getDisplayMetrics();
									int devdpi = metrics.densityDpi;
									
									/** Bottom Menu Application Start **/
									if(bottomMenuHeight != null) {
										if (bottomMenuHeight.equals("middle")) {
											slideAnimation = AnimationUtils.loadAnimation(MainActivity.this, R.anim.powerfolder_ss_small_mtrans_animation);
										} else if (bottomMenuHeight.equals("high")) {
											slideAnimation = AnimationUtils.loadAnimation(MainActivity.this, R.anim.powerfolder_ss_small_htrans_animation);
										}
									}
									/** Bottom Menu Application End **/
	
									isFolderSmall = true;
									bigAnimPlaying = false;
								} else if (direction < 0 && !bigAnimPlaying){
									slideAnimation = AnimationUtils.loadAnimation(MainActivity.this, R.anim.powerfolder_ss_big_animation);
								
									DisplayMetrics metrics = appContext.getResources().getDisplayMetrics();
									int devdpi = metrics.densityDpi;
								
									/** Bottom Menu Application Start **/
									String bottomMenuHeight = AppConfig.settings.get(AppConfig.bottomMenuHeightKey);
								
									if(bottomMenuHeight != null) {
										if (bottomMenuHeight.equals("middle")) {
											slideAnimation = AnimationUtils.loadAnimation(MainActivity.this, R.anim.powerfolder_ss_big_mtrans_animation);
										} else if (bottomMenuHeight.equals("high")) {
											slideAnimation = AnimationUtils.loadAnimation(MainActivity.this, R.anim.powerfolder_ss_big_htrans_animation);
										}
									}
									/** Bottom Menu Application End **/
								
									bigAnimPlaying = true;
									isFolderSmall = false;
								} else {
									return false;
								}
						
								// Fill-after keeps the fab at the animation's end position after
								// it finishes.
								slideAnimation.setFillAfter(true);
							
								// This branch dereferences fab without the null check used
								// elsewhere, so fullscreen mode requires fab to be set.
								fab.startAnimation(slideAnimation);
								break;
						}
					}
				
				// The touch is never consumed, so the web view still scrolls and handles taps.
				return false;
			}

		});

		// This runs on every layout pass of the window, which is how keyboard show and hide are
		// detected.
		this.mainWebView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
    		@Override
    	    public void onGlobalLayout() {
    	        Rect rect = new Rect();
    	        mainWebView.getWindowVisibleDisplayFrame(rect);

    	        int screenHeight = mainWebView.getRootView().getHeight();
    	        // As an example, a root height of 2000 with a visible bottom of 1200 gives 800,
    	        // above the 300 threshold, so the keyboard counts as shown.
    	        int keypadHeight = screenHeight - rect.bottom;

    	        // the soft keyboard counts as shown when it covers more than 15% of the root view
    	        if (keypadHeight > screenHeight * 0.15) {
    	            isFolderHidden = true;
    	        	
    	        	if(fab != null){
        				// The animation is cleared before hiding, so a fill-after slide no longer
        				// holds the fab in its animated position when it becomes visible again.
        				fab.clearAnimation();
        				Animation anim = fab.getAnimation();
    				
        				if (anim != null){
        					anim.cancel();
        				}
    				
    	        		fab.setVisibility(View.GONE);
    	        	}

    	        	bottomLayout.setVisibility(View.GONE);
    	        } else {
    	        	isFolderHidden = false;
    	        	
    	        	if(fab != null){
    	        		fab.setVisibility(View.VISIBLE);
    	        	}        	
    	        
    	        	PrefStore prefStore = new PrefStore(MainActivity.this);
    					
    	        	// "N" returns without touching the bar, so a bar hidden by the keyboard stays
    	        	// hidden. "G" hides it, and any other value, including the default "Y", shows
    	        	// it.
    	        	if(prefStore.getString("PREF_BOTTOM_DISPLAY", "Y").equals("N")) {
    	            	return;
    	            } else {
    	            	if(prefStore.getString("PREF_BOTTOM_DISPLAY", "Y").equals("G")) {
            				bottomLayout.setVisibility(View.GONE);
                		} else {
            				bottomLayout.setVisibility(View.VISIBLE);
                		}
    	            }
    	        }
    	    }
    	});
	}

}
