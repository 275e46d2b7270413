package com.quavalio.powerapp.andcotton;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.net.Uri;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;
import androidx.appcompat.app.AppCompatActivity;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.drawerlayout.widget.DrawerLayout;
import bookmark.BookmarkDialog;
import app.core.AgreeDialog;
import app.core.AppConfig;
import app.core.AppState;
import app.core.ChildWebView;
import app.core.CommonUtils;
import app.core.FileUploader;
import app.core.OneDayPopupDialog;
import app.core.PrefStore;
import app.core.ProgressDialog;
import app.core.TooltipDialog;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import org.json.JSONArray;
import org.json.JSONObject;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.text.TextUtils;
import app.core.AgreeDialog.ConfirmListener;
import app.core.AlimRegisterTask;
import app.core.AppState.PageType;
import app.core.CryptoUtil;
import app.core.PushAgreeTask;
import app.core.TooltipDialog.DismissListener;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.List;
import java.util.concurrent.ExecutionException;
import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import android.text.Html;
import android.util.TypedValue;
import android.view.Display;
import android.widget.CheckBox;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import app.core.CustomMenuManager;
import java.util.Map;
import android.Manifest;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Environment;
import android.os.PowerManager;
import androidx.core.app.NotificationCompat;
import com.google.zxing.WriterException;
import com.google.zxing.BarcodeFormat;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import app.core.FontLoader;
import com.bumptech.glide.Glide;
import org.json.JSONException;
import com.bumptech.glide.request.target.DrawableImageViewTarget;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.DownloadListener;
import android.webkit.URLUtil;
import android.webkit.WebBackForwardList;
import android.webkit.WebHistoryItem;
import android.webkit.WebSettings;
import android.widget.ArrayAdapter;
import android.widget.ZoomButtonsController;
import app.core.PushAgreeDialog;
import app.core.WebViewConfigurer;
import com.quavalio.powerapp.andcotton.receiver.NotificationReceiver;
import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.Objects;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import android.provider.Settings;
import static app.core.AppConfig.adultTypeKey;
import static app.core.AppConfig.appName;
import static app.core.AppConfig.appNotiClickKey;
import static app.core.AppConfig.appVersionName;
import static app.core.AppConfig.storeVersionName;
import static app.core.AppConfig.freeShopKey;
import static app.core.AppConfig.logUrlKey;
import static app.core.AppConfig.adKey;
import static app.core.AppConfig.settings;
import static app.core.AppConfig.shopNameKey;
import static app.core.AppConfig.siteUrl;
import static app.core.AppConfig.slideColorKey;
import static app.core.AppConfig.unreadCount;
import static app.core.CommonUtils.LogLevel.ERROR;
import static app.core.CommonUtils.LogLevel.INFO;
import android.app.AlarmManager;
import android.view.KeyEvent;
import app.core.PushAuthTask;
import app.core.SplashTask;
import push.PushMessage;
import com.google.android.material.snackbar.Snackbar;
import java.text.ParseException;
import android.os.Message;
import app.core.CommonUtils.LogLevel;
import app.core.DialogHelper;
import push.PushMessage;
import notification.LocationAlarmActivity;
import notification.LocationHelper;
import android.util.Base64;
import android.webkit.JavascriptInterface;
import android.webkit.WebViewClient;
import org.jsoup.select.Elements;
import org.jsoup.Jsoup;
import java.net.URLDecoder;
import android.annotation.TargetApi;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.webkit.WebResourceRequest;
import androidx.browser.customtabs.CustomTabColorSchemeParams;
import androidx.browser.customtabs.CustomTabsClient;
import androidx.browser.customtabs.CustomTabsIntent;
import androidx.browser.customtabs.CustomTabsServiceConnection;
import java.net.URISyntaxException;
import android.app.Activity;
import app.core.HttpClient;
import app.core.HttpClient;
import app.core.PushAlertDialog;
import java.text.NumberFormat;
import java.util.Random;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import android.webkit.WebChromeClient;
import app.core.MediaScanner;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
/**
 * Main screen activity. It hosts the main WebView, the floating folder button with its pop-up menu
 * grid, and the notification and settings toggles. Most dialog state is kept in static fields so
 * other classes can reach the current dialog.
 */
@SuppressLint("NewApi")
public class MainActivity extends AppCompatActivity implements View.OnClickListener, View.OnTouchListener {

	/**
	 * 현재 표시 중인 화면 상태를 나타내는 enum
	 */
	public enum ScreenState {
		NONE,
		INIT,
		GALLY,
		SETTING,
		FILE_UPLOAD,
		COMPLETE
	}


	// 브로드캐스트 수신 시 화면 상태 갱신
	private class UpdateReceiver extends BroadcastReceiver {
		@Override
		public void onReceive( Context context, Intent intent ) {
			MainActivity.this.updateBadgeState( true, true );
		}
	}


	
	static Context appContext;

	
	public static WebView mainWebView;


	
	public static long introStartTime = 0;

	
	public static long introEndTime;


    
	public static boolean alertShowing = false;

	
	public static Dialog alertDialog = null;

      // 현재 표시중인 다이얼로그 참조
	
	public static String alertMessage;

     // 다이얼로그 메시지
	
	public static JsResult pendingAlertResult;

	
	public static View.OnClickListener alertClickListener;


	// ==================== UI 컴포넌트 ====================
	
	WebView subWebView;

	
	LinearLayout overlayLayout;

	
	String pageTitle;

        // 웹페이지 타이틀
	
	LinearLayout deliveryLayout;

	
	ImageView fab;

	
	LinearLayout menuCloseButton;

	
	LinearLayout folderContainer;

	
	DrawerLayout drawerLayout;

	
	EditText keywordEdit;

	
	FrameLayout folderFrame;

	
	ImageView pushBadgeImage;

	
	EditText codeEdit;

	
	ImageView alimToggleImage;

	
	LinearLayout alimOptionLayout;

	
	Bitmap barcodeBitmap;

        // 바코드 비트맵
	
	ImageView managerToggleImage;

	
	LinearLayout bottomLayout2;

	
	LinearLayout bottomLayout3;

	
	LinearLayout bottomLayout4;

	
	LinearLayout barcodeLineLayout;


    // ===== UI =====
    
	CoordinatorLayout.LayoutParams coordinatorParams;

	
	LinearLayout alimSettingLayout;

	
	TextView lblBadge;

	
	int folderMarginBase;

	
	LinearLayout alimDetailLayout;

	
	ChildWebView auxWebView;

	
	LinearLayout languageLayout;

	
	ChildWebView nestedChildWebView;

	
	LinearLayout alimLayout;

	
	ImageView barcodeImage;

         // 바코드 이미지 뷰
	
	int deviceSdkVersion;

	
	LinearLayout menuGroupLayout;

	
	LinearLayout tabLayout;

	
	ValueCallback<Uri[]> filePathCallback;

		// 이미지파일 선택 관련 변수
	
	FrameLayout contentFrame;

	
	Uri cameraImageUri;

			// 카메라 이미지파일 선택 관련 변수
	
	LinearLayout barcodeButtonLayout;

	
	ProgressBar mProgressBar;

	
	TextView couponText;

	
	FileUploader fileUploader;

	
	float screenDensity;

       // 터치 시작 시 스크롤 위치
	
	TextView reserveText;

	
	LinearLayout badgeLayout;

	
	float folderSizeFactor;

    // 터치 종료 시 스크롤 위치
	
	TextView pointText;

	
	boolean auxWebViewActive;

	
	LinearLayout bottomLayout;

	
	boolean pageLoaded;

	
	LinearLayout reviewLayout;

	
	OneDayPopupDialog dailyPopup;

	
	LinearLayout eventLayout;

	
	LinearLayout joinLayout;


    
	String entryNo = null;

	
	LinearLayout qnaLayout;

	
	LinearLayout reserveLayout;

	
	TextView userNameText;

	
	ImageView arrowImage;

	
	TextView userIdText;

	
	TextView userGroupText;

	
	TextView recentVersionText;

	
	AgreeDialog pushOffDialog;

	
	TextView versionText;

	
	TooltipDialog tooltipDialog;

	
	View.OnClickListener menuClickListener;

	
	TextView accountManager;

	
	LinearLayout couponLayout;

	
	TextView orderManager;

	
	LinearLayout pointLayout;

	
	LinearLayout closeLayout;

	
	ImageView locationAlimIcon;

	
	AppState sessionManager;

	
	String notiClickValue;

	
	String directLink;

    
	Dialog languageDialog = null;

	
	LinearLayout settingMenuLayout;

	
	TextView deliveryManager;

	
	LinearLayout footerLayout;

	
	TextView barcodeNumberText;

    // 바코드 번호 텍스트
	
	ArrayList<String> imageUrls;

	
	String cachedValue;

	
	ArrayList<String> linkUrls;

    
	TextView childLoginText;

	
	String secureKey;

	
	ValueCallback<Uri> fileUploadCallback;

		// 이미지파일 선택 관련 변수
	
	TextView fileNameText;

	
	LinearLayout settingLayout;

	
	String memberKey;

	
	String secretKey;

	
	String dailyPopupUrl;

	
	UpdateReceiver updateReceiver;

	
	String activeFolderKey = null;

	
	boolean urlLoaded = false;

	
	Dialog loadingDialog = null;

	
	long waitInterval;

	
	long waitStartTime;

	
	Handler mainHandler;

	
	ArrayList<String> historyUrls;

	
	String dailyPopupLink;

	
	boolean isLoading;

	
	boolean initialized;

	
	String orderNumber;

	
	int delayMillis;

	
	boolean barcodeShown;

	
	ScreenState screenState;

	
	String uploadUrl;

	
	String uploadName;

	
	String uploadPath;

	
	String uploadType;

	
	String uploadParam;

	
	String uploadResult;

	
	boolean alarmEnabled;


    
	boolean guestModeEnabled = false;


    
	String currentUrl = null;

	
	boolean pushReceived;

	
	boolean menuOpened;

	
	int menuIndex;

	
	boolean hasTitleSetting;

     // 폴더가 열려 있는지
	
	int folderCellWidth;

     // 폴더 안의 메뉴버튼 사이즈값
	
	boolean isFolderFullscreen;

	
	int screenWidth;

         // 화면 넓이
	
	boolean slideEnabled;

	
	boolean topMenuEnabled;

	
	boolean bottomMenuEnabled;

	
	boolean floatingEnabled;

	
	Animation folderAnimation;

	
	String startUrl;

	
	int backPressCount;

	
	boolean isFolderSmall;

       // 폴더 작음 여부값
	
	boolean bigAnimPlaying;

      // 큰폴더용 애니메이션 적용 여부
	
	boolean isFolderHidden;

      // 폴더 버튼을 숨기는지
	
	boolean confirmDialogShowing;

	
	Dialog confirmDialog;

	
	String confirmMessage;

	
	JsResult pendingConfirmResult;

	
	View.OnClickListener dialogClickListener;

	
	String startTime;

	
	String endTime;

	
	CompoundButton.OnCheckedChangeListener checkedListener;

	
	boolean alimChanged;

	
	boolean managerChanged;

	
	TimePickerDialog.OnTimeSetListener startTimeListener;

	
	TimePickerDialog.OnTimeSetListener endTimeListener;

	
	ValueCallback<String> valueCallback;

	
	boolean settingChanged;


	public MainActivity() {
		waitInterval = 2000L;
		waitStartTime = 0L;
		mainHandler = new Handler();
		historyUrls = new ArrayList<>();
		dailyPopupLink = null;
		isLoading = false;
		initialized = false;
		orderNumber = "";
		delayMillis = 500;
		barcodeShown = false;
		screenState = ScreenState.NONE;
		uploadUrl = null;
		uploadName = null;
		uploadPath = null;
		uploadType = null;
		uploadParam = null;
		uploadResult = null;
		alarmEnabled = true;
		guestModeEnabled = true;
		currentUrl = null;
		pushReceived = false;
		menuOpened = false;
		menuIndex = 0;
		hasTitleSetting = false;
		folderCellWidth = 0;
		isFolderFullscreen = false;
		screenWidth = 0;
		slideEnabled = false;
		topMenuEnabled = false;
		bottomMenuEnabled = false;
		floatingEnabled = false;
		folderAnimation = null;
		startUrl = null;
		backPressCount = 0;
		isFolderSmall = false;
		bigAnimPlaying = false;
		isFolderHidden = false;
		confirmDialogShowing = false;
		confirmDialog = null;
		confirmMessage = null;
		pendingConfirmResult = null;
		dialogClickListener = null;
		startTime = null;
		endTime = null;
		checkedListener = new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged( CompoundButton button, boolean isChecked ) {
				int id = button.getId();
				PrefStore prefStore = new PrefStore( MainActivity.this );
				String prefKey;
				// Each notification switch writes its checked state to its own preference key.
				// Switches with any other id are ignored and nothing is stored.
				if( id == R.id.select_led ) {
					prefKey = "PREF_LED_VALUE";
				} else if( id == R.id.select_vibration ) {
					prefKey = "PREF_VIBRATION_VALUE";
				} else if( id == R.id.select_sound ) {
					prefKey = "PREF_SOUND_VALUE";
				} else {
					if( id != R.id.select_screen ) {
						return;
					}
					prefKey = "PREF_SCREEN_VALUE";
				}
				prefStore.putBoolean( prefKey, isChecked );
			}
		};
		alimChanged = false;
		managerChanged = false;
		startTimeListener = new TimePickerDialog.OnTimeSetListener() {
			@Override
			public void onTimeSet( TimePicker picker, int hourOfDay, int minute ) {
				// "1" marks the start of the notification time window and "2" the end. The same
				// setTimeText call handles both.
				MainActivity.this.setTimeText( "1", hourOfDay, minute );
			}
		};
		endTimeListener = new TimePickerDialog.OnTimeSetListener() {
			@Override
			public void onTimeSet( TimePicker picker, int hourOfDay, int minute ) {
				MainActivity.this.setTimeText( "2", hourOfDay, minute );
			}
		};
		valueCallback = new ValueCallback<String>() {
			@Override
			public void onReceiveValue( String value ) {
				CommonUtils.log( CommonUtils.LogLevel.DEBUG, "mValueCallback onReceiveValue : " + value );
			}
		};
		settingChanged = false;
	}


	/**
	 * Opens or closes the folder menu. Opening rebuilds the whole icon grid from the custom menu
	 * JSON each time. Closing restores the main WebView's touch handling. Any exception while
	 * building the grid is printed, and the folder then stays hidden.
	 */
	private void setFolderOpen( boolean open ) {
		if( open ) {
			PrefStore prefStore = new PrefStore( this );
			String l_imgPath = getFilesDir() + "/" + prefStore.getString( AppConfig.folderCloseImageKey, "FOLDER_TYPE_URL_CLOSE_PATH" ) + ".png";
			loadImageOrDefault( fab, l_imgPath, R.drawable.powerfolder_close );

			// While the folder is open, every touch on the main WebView is consumed. The page
			// behind the folder can't scroll or receive clicks until the folder closes.
			mainWebView.setOnTouchListener( new View.OnTouchListener() {
				@Override
				public boolean onTouch( View view, MotionEvent event ) {
					return true;
				}
			} );
			mainWebView.setOnClickListener( null );
			mainWebView.setOnLongClickListener( null );
			hasTitleSetting = true;
			Point size = new Point();
			getWindowManager().getDefaultDisplay().getSize( size );

			DisplayMetrics metrics = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics( metrics );
			int displayWidth = metrics.widthPixels;

			String customButtonValue = AppConfig.settings.get( AppConfig.folderCustomMenuButtonKey );
			if( customButtonValue != null && !customButtonValue.isEmpty() ) {
				try {
					int menuCount = new JSONArray( customButtonValue ).length();

					int nOrientation = this.getResources().getConfiguration().orientation;	// 화면 방향 얻기
					int columnCount;
					if( nOrientation == Configuration.ORIENTATION_PORTRAIT ) {
						// The cell width is measured only in portrait. Landscape reuses the last
						// portrait value, or screenWidth / 5 if none was stored. For example,
						// portrait at 1080 px gives 216 px cells, and a 1920 px landscape width
						// then gives 1920 / 216 = 8 columns.
						folderCellWidth = ( displayWidth / 5 );
						columnCount = 5;
					} else {
						columnCount = ( displayWidth / ( folderCellWidth == 0 ? ( screenWidth / 5 ) : folderCellWidth ) );
					}

					int rowCount;
					// Row examples with 5 columns: 4 items give 1 row, 7 items give 7 / 5 + 1 = 2
					// rows, and 10 items divide evenly into 2 rows.
					if( menuCount <= columnCount ) {
						rowCount = 1;
					} else if( 5 < menuCount && ( menuCount % columnCount ) == 0 ) {
						rowCount = ( menuCount / columnCount );
					} else {
						rowCount = ( menuCount / columnCount ) + 1;
					}

					// Landscape always gets at least two rows. Unused cells are filled with
					// transparent placeholders, so the panel height stays the same for short
					// menus.
					if( nOrientation != Configuration.ORIENTATION_PORTRAIT ) {
						if( rowCount == 1 ) {
							rowCount++;
						}
					}

					int cellWidth = ( displayWidth / columnCount );
					// Sizes are scaled against a 200 px reference cell. A 216 px cell gives a
					// scale of 1.08 and a cell height of (int)(1.08 * 300) - 57 = 267 px.
					float scale = ( cellWidth / 200.0F );
					int menuEntryIndex = 0;

					String colorValue = AppConfig.settings.get( AppConfig.folderColorKey );
					String opacityValue = AppConfig.settings.get( AppConfig.folderOpacityKey );

					LinearLayout llRoot = new LinearLayout( appContext );
					LinearLayout.LayoutParams lpRoot = new LinearLayout.LayoutParams( LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT );
					float[] radiiTop = { 45, 45, 45, 45, 0, 0, 0, 0 }; // 좌상단, 우상단만 곡률
					float[] radiiAll = { 75, 75, 75, 75, 75, 75, 75, 75 };
					llRoot.setOrientation( LinearLayout.VERTICAL );
					llRoot.setLayoutParams( lpRoot );
					ShapeDrawable sd1 = new ShapeDrawable( new RoundRectShape( radiiTop, null, null ) );
					ShapeDrawable sd2 = new ShapeDrawable( new RoundRectShape( radiiTop, null, radiiAll ) );
					// The color setting is expected as hex digits without '#'. A missing or
					// malformed value makes parseColor throw. The catch at the end then leaves the
					// folder hidden.
					sd2.getPaint().setColor( Color.parseColor( "#" + colorValue ) ); // 색
					sd2.getPaint().setStyle( Paint.Style.FILL ); // Fill 형식
					sd2.getPaint().setAntiAlias( true );
					Drawable[] layers = {sd1, sd2};
					LayerDrawable ld = new LayerDrawable( layers );

					// Old folder content is removed first, so reopening does not stack a second
					// grid on top of the previous one.
					folderFrame.removeAllViews();

					LinearLayout baseLayout = new LinearLayout( appContext );
					LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams( LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT );
					baseLayout.setLayoutParams( layoutParams1 );
					baseLayout.setBackground( ld );

					// The opacity setting must parse as a float. Only the background layer gets
					// this alpha; the icons stay fully opaque.
					baseLayout.setAlpha( Float.parseFloat( opacityValue ) );

					folderFrame.addView( baseLayout );

					for( int j = 0; j < rowCount; j++ ) {
						LinearLayout llSub1 = new LinearLayout( this );
						LinearLayout.LayoutParams lpSub1 = new LinearLayout.LayoutParams( LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT );
						llSub1.setLayoutParams( lpSub1 );
						llSub1.setOrientation( LinearLayout.HORIZONTAL );
						llSub1.setBackgroundColor( Color.parseColor( "#00000000" ) );

						for( int k = 0; k < columnCount; k++ ) {
							LinearLayout llSub2 = new LinearLayout( this );
							LinearLayout.LayoutParams lpSub2 = new LinearLayout.LayoutParams( cellWidth, (int) ( scale * 300.0F ) - 57 );
							llSub2.setLayoutParams( lpSub2 );
							llSub2.setOrientation( LinearLayout.VERTICAL );
							llSub2.setGravity( Gravity.CENTER_VERTICAL | Gravity.CENTER_HORIZONTAL );
							llSub2.setBackgroundColor( Color.parseColor( "#00000000" ) );

							// 가로 화면이거나 density 가 2.0 이면 여백을 절반으로
							int padding = ( displayWidth / 25 );
							if( nOrientation != Configuration.ORIENTATION_PORTRAIT || getResources().getDisplayMetrics().density == 2.0 ) {
								padding /= 2;
							}

							llSub2.setPadding( padding, padding, padding, padding );

							ImageView ivIcon = new ImageView( this );
							ivIcon.setLayoutParams( new LinearLayout.LayoutParams( LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT ) );
							// Once every menu entry has been placed, the remaining cells get empty
							// transparent icons to keep the grid aligned.
							if( menuCount <= menuEntryIndex ) {
								ivIcon.setBackgroundColor( Color.parseColor( "#00000000" ) );
							} else {

								JSONObject menuItem = findMenuItemJson( menuEntryIndex );
								String menuName = menuItem.getString( AppConfig.customNameKey );
								String menuFilePath = getIconFilePath( menuName );
								String menuLink = menuItem.getString( AppConfig.customLinkKey );

								try {
									loadImageOrDefault( ivIcon, menuFilePath, R.drawable.powerfolder_bookmark );
								} catch ( Exception e1 ) {
									e1.printStackTrace();
									// Skipping here also skips the menuEntryIndex increment. The
									// row gets one cell fewer, and the same entry is tried again
									// in the next cell.
									continue;
								}
								ivIcon.setTag( menuName );
								ivIcon.setOnClickListener( new View.OnClickListener() {
									@Override
									public void onClick( View v ) {

										// 폴더 닫기
										setFolderOpen( false );

										String key = (String) v.getTag();
										if( key.equals( "bookmark" ) ) {
											String strJs = "(function() { const metas = document.getElementsByTagName('meta'); for(i = 0; i < metas.length; i++) { if(metas[i].getAttribute('property') == 'og:title') { return metas[i].getAttribute('content'); }} })();";

											// WebView에 JavaScript 실행
											mainWebView.evaluateJavascript( strJs, new ValueCallback<String>() {
												@Override
												public void onReceiveValue( String title ) { // 현재 페이지 타이틀을 받아 온다
													// evaluateJavascript reports a result of undefined
													// as the string "null". In that case the WebView's
													// own title is used instead.
													if( title == null || title.isEmpty() || title.equals( "null" ) ) {
														pageTitle = mainWebView.getTitle();
													} else {
														pageTitle = title;
														// The script result arrives JSON-encoded, so the
														// surrounding double quotes are cut off. Escaped
														// characters inside the title remain escaped.
														pageTitle = pageTitle.substring( 1, pageTitle.length() - 1 );
													}

													String imageJs = "(function() { const metas = document.getElementsByTagName('meta'); for(i = 0; i < metas.length; i++) { if(metas[i].getAttribute('property') == 'og:image') { return metas[i].getAttribute('content'); }} })();";

													// 타이틀을 받은 뒤 대표 이미지를 받아 온다
													mainWebView.evaluateJavascript( imageJs, new ValueCallback<String>() {
														@Override
														public void onReceiveValue( String value ) {

															String imgUrl = null, url = mainWebView.getUrl();

															if( value != null && !value.isEmpty() ) {
																// Every double quote is removed, not only the
																// enclosing pair.
																imgUrl = value.replace( "\"", "" );
															}

															LayoutInflater inflater = (LayoutInflater) MainActivity.this.getSystemService( LAYOUT_INFLATER_SERVICE );
															View view = inflater.inflate( R.layout.powerfolder_bookmark_dialog, null );
															BookmarkDialog dialog = new BookmarkDialog( MainActivity.this, view );
															dialog.setBookmarkData( -1, pageTitle, url, imgUrl, true );
															dialog.show();
														}
													} );
												}
											} );

										} else if( key.equals( "tel" ) ) {
											Intent callIntent = new Intent( Intent.ACTION_DIAL, Uri.parse( "tel:" + menuLink ) );
											startActivity( callIntent );
										} else if( key.equals( "product" ) ) {
											new ProductListTask().execute( new String[0] );
										} else if( key.equals( "delivery" ) ) {

											// Delivery tracking needs a logged-in session.
											// Otherwise the login page loads with the current page
											// as return_url, so the user comes back here
											// afterwards.
											if( AppState.getInstance().isEnabled() ) { // 로그인 상태일때
												Intent intentDlvy = new Intent( MainActivity.this, DeliveryActivity.class );
												startActivity( intentDlvy );
											} else {

												Toast.makeText( MainActivity.this, CommonUtils.getLocalizedText( appContext, R.string.delivery_toast ), Toast.LENGTH_LONG ).show();

												String strReturnUrl = "";
												try {
													// UTF-8 is always supported by Java, so the catch
													// branch is not reached in practice and return_url
													// stays encoded.
													strReturnUrl = URLEncoder.encode( mainWebView.getUrl(), "utf-8" );
												} catch ( UnsupportedEncodingException e ) {
													e.printStackTrace();
												}

												mainWebView.loadUrl( AppConfig.siteUrl + "m/login.html?return_url=" + strReturnUrl );
											}

											sessionManager.setPageType( AppState.PageType.NONE );
										} else if( key.equals( "cartfree" ) ) {
											setFolderOpen( false );
											mainWebView.loadUrl( AppConfig.siteUrl + "m/" + menuLink );
										} else if( key.equals( "sns" ) ) {
											Intent it = new Intent( Intent.ACTION_SEND );
											it.setType( "text/plain" );
											it.putExtra( Intent.EXTRA_TEXT, mainWebView.getUrl() );
											Intent chooser = Intent.createChooser( it, "퍼가기" );
											startActivity( chooser );
										} else if( key.startsWith( "custom" ) ) {
											mainWebView.loadUrl( AppConfig.siteUrl + "m/" + menuLink );
										}
									}
								} );
							}
							llSub2.addView( ivIcon );
							llSub1.addView( llSub2 );
							menuEntryIndex++;
						}
						llRoot.addView( llSub1 );
					}

					// Portrait never scrolls. In landscape the grid gets a scroll view only when
					// it has more than two rows.
					if( nOrientation == Configuration.ORIENTATION_PORTRAIT ) {
						folderFrame.addView( llRoot );
					} else {
						if( 2 < rowCount ) {
							ScrollView scrollView = new ScrollView( appContext );
							// The scroll view is two rows of scale * 300 px tall. That is slightly
							// taller than two cells, because cells subtract 57 px each.
							FrameLayout.LayoutParams svlp = new FrameLayout.LayoutParams( FrameLayout.LayoutParams.MATCH_PARENT, (int) ( scale * 300.0F ) * 2 );
							scrollView.setLayoutParams( svlp );
							scrollView.addView( llRoot );
							folderFrame.addView( scrollView );
						} else {
							folderFrame.addView( llRoot );
						}
					}

					folderContainer.setVisibility( View.VISIBLE );
				} catch ( Exception e1 ) {
					e1.printStackTrace();
				}
			}
		} else {
			PrefStore prefStore = new PrefStore( this );
			String l_imgPath = getFilesDir() + "/" + prefStore.getString( AppConfig.folderOpenImageKey, "FOLDER_TYPE_URL_OPEN_PATH" ) + ".png";
			loadImageOrDefault( fab, l_imgPath, R.drawable.powerfolder_open );
			mainWebView.setOnTouchListener( new View.OnTouchListener() {
				@Override
				public boolean onTouch( View view, MotionEvent event ) {
					// In hidden mode the folder button disappears on the first touch of the page.
					if( isFolderHidden ) {
						if( fab != null ) {
							fab.setVisibility( View.GONE );
						}
					} else if( isFolderFullscreen ) {
						switch ( event.getAction() ) {
							case MotionEvent.ACTION_DOWN :
								// The scroll offset is recorded when the finger goes down and
								// compared with the offset when it lifts. A positive difference
								// means the page scrolled down.
								screenDensity = mainWebView.getScrollY();
								break;

							case MotionEvent.ACTION_UP :
								folderSizeFactor = mainWebView.getScrollY();

								// 스크롤 방향에 따라 폴더 버튼 축소/확대
								Animation anim;
								// The two flags make each animation play only once per direction
								// change. Repeated scrolls the same way return early without
								// restarting the animation.
								if( 0 < ( folderSizeFactor - screenDensity ) && isFolderSmall == false ) {
									anim = AnimationUtils.loadAnimation( MainActivity.this, R.anim.powerfolder_ss_small_animation );
									isFolderSmall = true;
									bigAnimPlaying = false;
								} else if( ( folderSizeFactor - screenDensity ) < 0 && bigAnimPlaying == false ) {
									anim = AnimationUtils.loadAnimation( MainActivity.this, R.anim.powerfolder_ss_big_animation );
									bigAnimPlaying = true;
									isFolderSmall = false;
								} else {
									return false;
								}

								// Fill-after keeps the button at its final scale once the
								// animation ends.
								anim.setFillAfter( true );
								fab.startAnimation( anim );

								break;
						}
					}

					// Returning false leaves every touch to the WebView, so scrolling and clicks
					// still work while the folder is closed.
					return false;
				}
			} );

			hasTitleSetting = false;

			folderContainer.setVisibility( View.GONE );
		}
	}


	/**
	 * Opens the given site path in BlankActivity and passes the current page as return_url. When
	 * offline, it shows a network error alert instead and never starts the activity.
	 */
	private void openCallUrl( String tempUrl ) {

		if( !CommonUtils.isNetworkConnected( this ) ) {

			alertClickListener = new View.OnClickListener() {
				@Override
				public void onClick( View v ) {
					int id = v.getId();
					if( id == R.id.commonAlertDialog_okLayout ) {
						CommonUtils.dismissAlertDialog();
						alertShowing = false;
					}
				}
			};

			alertMessage = CommonUtils.getLocalizedText( appContext, R.string.networkError_txt );
			alertDialog = CommonUtils.showAlertDialog( appContext, alertMessage, alertClickListener, true );
			alertShowing = true;
			alertDialog.show();
			return;
		}

		Intent it = new Intent( this, BlankActivity.class );
		it.putExtra( "return_url", mainWebView.getUrl() );
		it.putExtra( "call_url", AppConfig.siteUrl + "/m/" + tempUrl );
		startActivity( it );
	}


	private boolean checkLoginState( String menuPassword ) {
		boolean isLogin = AppState.getInstance().isEnabled();
		return true;
	}


	/** A child window keeps the page's interface "android" only while it loads the shop's own site. */
	void keepBridgeOnSite(WebView view, String url) {
		if (url.contains(AppConfig.siteDomain)) {
			view.addJavascriptInterface(new JsBridge(), "android");
		} else {
			view.removeJavascriptInterface("android");
		}
	}

	/**
	 * Any URL that doesn't contain the build domain counts as external. The field currentUrl is
	 * used when the WebView has no URL yet. The result is false when neither URL is known.
	 */
	private boolean isExternalUrl() {
		String strUrl = mainWebView.getUrl();
		if( strUrl != null ) {
			boolean isTalk = strUrl.contains( AppConfig.siteDomain );
			return !isTalk;
		} else if( this.currentUrl != null ) {
			boolean isTalk = this.currentUrl.contains( AppConfig.siteDomain );
			return !isTalk;
		}
		return false;
	}


	/**
	 * Nothing happens before initialization. The server state is fetched in the background only
	 * for a logged-in session, behind a progress dialog. The toggle images are then set from the
	 * stored preferences.
	 */
	private void refreshToggleStates( String alimColor ) {
		if( initialized == false )
			return;

		AppState appState = AppState.getInstance();

		if( appState.isEnabled() ) {
			ProgressDialog progressDialog = ProgressDialog.showProgress( MainActivity.this, "", "", true, false, null );
			new UserInfoThread( MainActivity.this, progressDialog, alimColor ).start();
		}

		PrefStore prefStore = new PrefStore( this );
		// The toggle preferences store "Y" or "N". A missing value counts as "N", so the toggle
		// shows off.
		String alimSetting = prefStore.getString( "PREF_ALIM_VALUE", "N" );
		if( alimSetting.equals( "Y" ) ) {
			String pointColor = AppConfig.settings.get( AppConfig.slideColorKey );
			if( pointColor.equals( "DEFAULT" ) == false ) {

			}

			alimToggleImage.setImageResource( R.drawable.toggle_on );
		} else {
			String pointColor = AppConfig.settings.get( AppConfig.slideColorKey );
			if( pointColor.equals( "DEFAULT" ) == false ) {

			}

			alimToggleImage.setImageResource( R.drawable.toggle_off );
		}

		String managerSetting = prefStore.getString( "PREF_MANAGER_VALUE", "N" );
		if( managerSetting.equals( "Y" ) ) {
			String pointColor = AppConfig.settings.get( AppConfig.slideColorKey );
			if( pointColor.equals( "DEFAULT" ) == false ) {

			}

			managerToggleImage.setImageResource( R.drawable.toggle_on );
		} else {
			String pointColor = AppConfig.settings.get( AppConfig.slideColorKey );
			if( pointColor.equals( "DEFAULT" ) == false ) {

			}

			managerToggleImage.setImageResource( R.drawable.toggle_off );
		}
	}


    
	WebView webView;


    
	String alimValue;


    
	String alertPrefix;


    
	ScreenState currentScreen;

    
	boolean loginCheckPending;


    // ########## 알림 팝업관련 ####################
    public enum AlimPopupState {
        DEFAULT,
        ALIM_ON_ALERTPOPUP_OPEN,
        ALIM_ON_NEVER_SHOW,
        ALIM_ON_MAINTAIN,
        ALIM_ON_CHANGE_YES,
        ALIM_ON_EVENT_COMPLETE,
        ALIM_ON_EVENT_END;

        /**
         * valueOf is exact and case-sensitive; an unknown name or null throws, and both fall back
         * to DEFAULT.
         */
        public static AlimPopupState parse(String value) {
            try {
                return AlimPopupState.valueOf(value);
            } catch (Exception e) {
                e.printStackTrace();
                return DEFAULT;
            }
        }
    }


    
	TooltipDialog alimPopup;

    
	View.OnClickListener defaultClickListener;

    /**
     * With auto-login "Y", either loads redirectUrl or, when it is null, sends message 1 to
     * SessionEventHandler. Otherwise only DELIVERY, INVITE, REVIEW and QNA build a login URL
     * returning to the current page.
     */
    private void redirectToLogin(String redirectUrl, PageType pageType) {
        String loginUrl = "";

        PrefStore store = new PrefStore(this);
        String autoLoginEnabled = store.getString("PREF_AUTOLOGIN_VALUE", "");
        final String loginShopUrl = AppConfig.siteUrl + "m/login.html";

        // A missing preference reads as "", which counts as not auto-login.
        if (autoLoginEnabled.equals("Y")) {
            if(redirectUrl!=null){
                mainWebView.loadUrl(redirectUrl);
            }else{
                new SessionEventHandler().sendEmptyMessage(1);
            }
        } else {

            final String returnArg = "?return_url=";
            String message = null;
            String encodedUrl = "";

            if (pageType.equals(PageType.DELIVERY)) {
                message = CommonUtils.getLocalizedText(MainActivity.appContext, R.string.delivery_toast);
                try {
                    encodedUrl = URLEncoder.encode(mainWebView.getUrl(), "utf-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                loginUrl = AppConfig.siteUrl + "m/login.html" + returnArg + encodedUrl;
                mainWebView.loadUrl(loginUrl);
            } else if (pageType.equals(PageType.INVITE)) {
                message = CommonUtils.getLocalizedText(MainActivity.appContext, R.string.invite_toast);
                try {
                    encodedUrl = URLEncoder.encode(mainWebView.getUrl(), "utf-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                loginUrl = AppConfig.siteUrl + "m/login.html" + returnArg + encodedUrl;
                mainWebView.loadUrl(loginUrl);
            } else if (pageType.equals(PageType.REVIEW)) {
                message = CommonUtils.getLocalizedText(MainActivity.appContext, R.string.review_toast);
                try {
                    encodedUrl = URLEncoder.encode(mainWebView.getUrl(), "utf-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                loginUrl = AppConfig.siteUrl + "m/login.html" + returnArg + encodedUrl;
                mainWebView.loadUrl(loginUrl);
            } else if (pageType.equals(PageType.QNA)) {

                message = CommonUtils.getLocalizedText(MainActivity.appContext, R.string.qna_toast);
                try {
                    encodedUrl = URLEncoder.encode(mainWebView.getUrl(), "utf-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                loginUrl = AppConfig.siteUrl + "m/login.html" + returnArg + encodedUrl;

                mainWebView.loadUrl(loginUrl);
            }

            if (drawerLayout.isDrawerOpen(Gravity.RIGHT)) {
                drawerLayout.closeDrawer(Gravity.RIGHT);
            }

            // Cleared on every non-auto-login call, whatever page type was passed.
            sessionManager.setPageType(PageType.NONE);

            // message stays null for other page types, so they show no toast.
            if (message != null) {
                Toast.makeText(this, message, Toast.LENGTH_LONG).show();
            } else {
                mainWebView.loadUrl(loginShopUrl);
            }
        }
    }

    /**
     * Only INIT moves to GALLY; any other screen state is left as is.
     */
    private void openImagePicker() {

        if (currentScreen == ScreenState.INIT) {
            currentScreen = ScreenState.GALLY;
        }
        Intent getAlbumIntent = new Intent(Intent.ACTION_PICK);
        getAlbumIntent.setType("vnd.android.cursor.dir/image");
        startActivityForResult(getAlbumIntent, IMAGE_GALLY);
    }

    /**
     * Returns "" when encryption throws; otherwise "PowerApp_" plus the encrypted device id, on
     * one line.
     */
    private String getDeviceKey() {

        String deviceId = "";
        try {
            deviceId = CryptoUtil.encrypt(CommonUtils.getDeviceId(MainActivity.this), "ENCRYPTION_KEY_PLACEHOLDER");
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

        // The prefix is added only on success, so callers can detect failure with isEmpty().
        if (!deviceId.isEmpty()) {
            deviceId = "PowerApp_" + deviceId;
        }

        // Line breaks in the encrypted text are removed so the key is a single line.
        return deviceId.replace("\n", "");
    }

    private void updateAlimState(boolean enabled) {
    }

    private void showPushOffDialog(String format) {

        pushOffDialog = new AgreeDialog(MainActivity.this, new ConfirmListener() {

            @Override
            public void onConfirm() {

                PrefStore store = new PrefStore(MainActivity.this);

                String toast = CommonUtils.getLocalizedText(MainActivity.appContext, R.string.push_off_toast_msg);
                // The two placeholders take the shop name and the format argument, giving
                // "<message>\nShop (X)" for format "X".
                toast = toast + "\n" + "%s (%s)";

                String slideColor = AppConfig.settings.get(AppConfig.slideColorKey);

                slideColor.equals("DEFAULT");

                alimToggleImage.setImageResource(R.drawable.toggle_off);
                setLayoutVisibility(false);
                // "N" is the off value persisted under PREF_ALIM_VALUE.
                alimValue = "N";
                store.putString("PREF_ALIM_VALUE", alimValue);

                alimSettingLayout.setVisibility(View.GONE);
                alimOptionLayout.setVisibility(View.GONE);
                alimDetailLayout.setVisibility(View.GONE);

                // The agree task runs only when AppState is enabled. Tasks started with execute() run
                // one after another, so it completes before AlimRegisterTask starts.
                if (AppState.getInstance().isEnabled()) {
                    View parent = findViewById(R.id.fl_activity_base_container);
                    PushAgreeTask agreeTask = new PushAgreeTask(MainActivity.this, false, parent);
                    agreeTask.execute(alimValue);
                }

                new AlimRegisterTask(MainActivity.this, alimValue).execute();
                toast = String.format(toast, AppConfig.settings.get(AppConfig.shopNameKey), format);
                CommonUtils.showToast(MainActivity.this, toast);
                resetAlimPopup();
            }
        });
        pushOffDialog.show();
    }

    /**
     * Reads through the static appContext, so it must be set before this is called.
     */
    public static AlimPopupState getAlimPopupState() {
        PrefStore store = new PrefStore(appContext);
        // The state is stored as the enum name; a missing key yields DEFAULT.
        String settings = store.getString("ALIM_ON_ALERTPOPUP_STATE", AlimPopupState.DEFAULT.toString());
        return AlimPopupState.parse(settings);
    }

    private void showAlimPopup() {

        defaultClickListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                alimPopup.dismiss();
            }
        };

        alimPopup = new TooltipDialog(this, defaultClickListener, new DismissListener() {

            @Override
            public void onDismiss() {
                drawerLayout.openDrawer(Gravity.RIGHT);
            }
        });

        alimPopup.show();
    }

    public static String getCustomTabPackage(Context context, String url)
    {
        String packageName = null;
        PackageManager pm = context.getPackageManager();

        Intent viewIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        ResolveInfo defaultViewHandlerInfo = pm.resolveActivity(viewIntent, 0);
        String defaultViewHandlerPackageName = null;
        if (defaultViewHandlerInfo != null) {
            defaultViewHandlerPackageName = defaultViewHandlerInfo.activityInfo.packageName;
        }

        // Candidates are all activities that can view the URL; a package is kept only if it also
        // exposes the custom tabs service action.
        List<ResolveInfo> resolvedActivityList = pm.queryIntentActivities(viewIntent, 0);
        List<String> packagesSupportingCustomTabs = new ArrayList<String>();
        for (ResolveInfo info : resolvedActivityList) {
            Intent serviceIntent = new Intent();
            serviceIntent.setAction("android.support.customtabs.action.CustomTabsService");
            serviceIntent.setPackage(info.activityInfo.packageName);
            if (pm.resolveService(serviceIntent, 0) != null) {
                packagesSupportingCustomTabs.add(info.activityInfo.packageName);
            }
        }

        if (!packagesSupportingCustomTabs.isEmpty()) {

            // With a single qualifying package it is used even if it is not the default handler.
            if (packagesSupportingCustomTabs.size() == 1) {
                packageName = packagesSupportingCustomTabs.get(0);
            } else if (!TextUtils.isEmpty(defaultViewHandlerPackageName)
                    && !hasSpecializedHandler(context, viewIntent)
                    && packagesSupportingCustomTabs.contains(defaultViewHandlerPackageName)) {
                // Returns the browser default only when several packages qualify, it supports
                // custom tabs itself, and no app has claimed this URL with a host-and-path filter.
                return defaultViewHandlerPackageName;
            } else if (packagesSupportingCustomTabs.contains("com.android.chrome")) {
                packageName = "com.android.chrome";
            } else if (packagesSupportingCustomTabs.contains("com.chrome.beta")) {
                packageName = "com.chrome.beta";
            } else if (packagesSupportingCustomTabs.contains("com.chrome.dev")) {
                packageName = "com.chrome.dev";
            } else if(packagesSupportingCustomTabs.contains("com.google.android.apps.chrome")){
                packageName = "com.google.android.apps.chrome";
            }
        }
        return packageName;
    }


    /**
     * Maps a shortcut key to "<filesDir>/<stored name>.png"; for stored name "icon_a" that is
     * ".../icon_a.png". Unknown keys and unset names return null.
     */
    private String getIconFilePath(String shortcutKey) {

        String iconFilePath = null;
        String iconFileName = null;
        PrefStore store = new PrefStore(this);

        if (shortcutKey.equals("sns")) {
            iconFileName = store.getString(AppConfig.snsPathKey, null);
        } else if (shortcutKey.equals("delivery")) {
            iconFileName = store.getString(AppConfig.deliveryPathAltKey, null);
        } else if (shortcutKey.equals("tel")) {
            iconFileName = store.getString(AppConfig.telPathKey, null);
        } else if (shortcutKey.equals("product")) {
            iconFileName = store.getString(AppConfig.productPathKey, null);
        } else if (shortcutKey.equals("cartfree")) {
            iconFileName = store.getString(AppConfig.cartFreePathKey, null);
        } else if (shortcutKey.equals("bookmark")) {
            iconFileName = store.getString(AppConfig.bookmarkPathKey, null);
        } else if (shortcutKey.equals("custom_1")) {
            iconFileName = store.getString(AppConfig.customSlot1Path, null);
        } else if (shortcutKey.equals("custom_2")) {
            iconFileName = store.getString(AppConfig.customSlot2Path, null);
        } else if (shortcutKey.equals("custom_3")) {
            iconFileName = store.getString(AppConfig.customSlot3Path, null);
        } else if (shortcutKey.equals("custom_4")) {
            iconFileName = store.getString(AppConfig.customSlot4Path, null);
        } else if (shortcutKey.equals("custom_5")) {
            iconFileName = store.getString(AppConfig.customSlot5Path, null);
        } else if (shortcutKey.equals("custom_6")) {
            iconFileName = store.getString(AppConfig.customSlot6Path, null);
        } else if (shortcutKey.equals("custom_7")) {
            iconFileName = store.getString(AppConfig.customSlot7Path, null);
        } else if (shortcutKey.equals("custom_8")) {
            iconFileName = store.getString(AppConfig.customSlot8Path, null);
        } else if (shortcutKey.equals("custom_9")) {
            iconFileName = store.getString(AppConfig.customSlot9Path, null);
        } else if (shortcutKey.equals("custom_10")) {
            iconFileName = store.getString(AppConfig.customSlot10Path, null);
        } else if (shortcutKey.equals("custom_11")) {
            iconFileName = store.getString(AppConfig.customSlot11Path, null);
        } else if (shortcutKey.equals("custom_12")) {
            iconFileName = store.getString(AppConfig.customSlot12Path, null);
        } else if (shortcutKey.equals("custom_13")) {
            iconFileName = store.getString(AppConfig.customSlot13Path, null);
        } else if (shortcutKey.equals("custom_14")) {
            iconFileName = store.getString(AppConfig.customSlot14Path, null);
        } else {
            iconFilePath = null;
        }

        if(iconFileName==null) return null;
        iconFilePath = getFilesDir() + "/" + iconFileName + ".png";
        return iconFilePath;
    }

    /**
     * i is zero-based while rank is one-based: i = 0 matches rank "1". The first matching item
     * wins.
     */
    private JSONObject findMenuItemJson(int i) {
        try {

            String customMenu = AppConfig.settings.get(AppConfig.folderCustomMenuButtonKey);
            JSONArray menuItems = new JSONArray(customMenu);

            int count = menuItems.length();
            for (int j = 0; j < count; ++j) {
                JSONObject item = menuItems.getJSONObject(j);
                int rank = Integer.parseInt(item.getString(AppConfig.customRankKey));
                if (i + 1 == rank) {
                    return item;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    private void goBackOrToast(){
        // Without back history a toast is shown instead of leaving the page.
        if (mainWebView.canGoBack()) {
            mainWebView.goBack();
        } else {
            Toast.makeText(this, CommonUtils.getLocalizedText(MainActivity.appContext, R.string.notFindMovePage_txt),
                    Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * True when some handler's resolved filter names both a data authority and a data path,
     * meaning it targets specific URLs rather than whole schemes. Runtime exceptions are logged
     * and count as false.
     */
    private static boolean hasSpecializedHandler(Context context, Intent intent) {
        try {
            PackageManager pm = context.getPackageManager();
            // GET_RESOLVED_FILTER is what fills ResolveInfo.filter; without it every filter would
            // be null and this would always return false.
            List<ResolveInfo> handlers = pm.queryIntentActivities(intent, PackageManager.GET_RESOLVED_FILTER);
            if (handlers.size() == 0) {
                return false;
            }
            for (ResolveInfo resolveInfo : handlers) {
                IntentFilter filter = resolveInfo.filter;
                if (filter == null) continue;
                // Filters that match only by scheme, with no authority or no path, do not count as
                // specialized.
                if (filter.countDataAuthorities() == 0 || filter.countDataPaths() == 0) continue;
                if (resolveInfo.activityInfo == null) continue;
                return true;
            }
        } catch (RuntimeException e) {
            CommonUtils.log(CommonUtils.LogLevel.ERROR, "Runtime exception while getting specialized handlers");
        }
        return false;
    }

    
	LinearLayout bacodeLineLayout;

    
	EditText managerStartInput;

    
	ImageView bacodeImage;

    
	EditText managerEndInput;

    
	LinearLayout alimKeywordLayout;

    
	CoordinatorLayout.LayoutParams params;

    
	TextView joinTxt2;

    
	int retryCount;

    
	LinearLayout updateLayout;

    
	int bottomIconSize;

    
	FrameLayout menuUserInfoFrame;

    
	LinearLayout mypageLayout;

    
	boolean isFolderAnimating;

    

    
	LinearLayout emoneyLayout;

    
	String uuid;

    
	LinearLayout alimLocationLayout;

    
	TextView emoneyText;

    
	TextView openSourceText;

    

    
	TextView messageView1;

    
	LinearLayout pushLayout;

    
	LinearLayout slideScrollLayout;

    
	String managerValue;

    
	LinearLayout subMenuLayout;

    
	LinearLayout bacodeButtonLayout;

    
	LinearLayout inviteLayout;

    
	ArrayList<String> menuItems = new ArrayList<String>();

    
	String alertStr;

    
	String folderMode;

    
	int loadMode;

    
	Dialog progressDialog;

    
	JsResult group;

    
	boolean noDeliveryNumber;

    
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
            menuCloseButton = findViewById(R.id.ly_close);

            closeLayout = findViewById(R.id.ly_close2);

            alimLayout = findViewById(R.id.btn_alim);

            alimSettingLayout = findViewById(R.id.btn_alim_manner);
            managerStartInput = findViewById(R.id.start_edit);
            managerEndInput = findViewById(R.id.end_edit);
            updateLayout = findViewById(R.id.btn_update);
            languageLayout = findViewById(R.id.btn_language);
            reviewLayout = findViewById(R.id.btn_review);
            deliveryLayout = findViewById(R.id.btn_delivery);
            pushLayout = findViewById(R.id.btn_push);
            alimToggleImage = findViewById(R.id.iconAlim);
            managerToggleImage = findViewById(R.id.iconAlim2);
            inviteLayout = findViewById(R.id.btn_invite);

            locationAlimIcon = findViewById(R.id.locationAlim2);
            alimLocationLayout = findViewById(R.id.btn_alim_location_setting);

            mypageLayout = findViewById(R.id.user_info_linear);
            mypageLayout.setOnClickListener(this);
            menuUserInfoFrame = findViewById(R.id.menu_user_info_frame);
            userInfoFrame = menuUserInfoFrame;

            slideScrollLayout = findViewById(R.id.slide_scroll);
            slideScrollLayout.setOnClickListener(this);

            userNameText = findViewById(R.id.user_name_text);
            userIdText = findViewById(R.id.user_id_text);
            userGroupText = findViewById(R.id.user_group_text);
            menuGroupLayout = findViewById(R.id.menu_group_linear);
            reserveLayout = findViewById(R.id.user_reserve_linear);
            reserveLayout.setOnClickListener(this);
            emoneyLayout = findViewById(R.id.user_emoney_linear);
            emoneyLayout.setOnClickListener(this);
            pointLayout = findViewById(R.id.user_point_linear);
            pointLayout.setOnClickListener(this);
            couponLayout = findViewById(R.id.user_coupon_linear);
            couponLayout.setOnClickListener(this);
            reserveText = findViewById(R.id.user_reserve_text);
            emoneyText = findViewById(R.id.user_emoney_text);
            pointText = findViewById(R.id.user_point_text);
            couponText = findViewById(R.id.user_coupon_text);
            bottomLayout2 = findViewById(R.id.btn_login);
            loginLayout = bottomLayout2;

            childLoginText = findViewById(R.id.btn_child_login);
            childLoginText.setOnClickListener(this);
            // The invite row is hidden only for the exact value "NOT".
            if (AppConfig.settings.get(AppConfig.useInvitationKey).equals("NOT")) {
                inviteLayout.setVisibility(View.GONE);
            }
            joinTxt2 = findViewById(R.id.join_txt);
            badgeText = joinTxt2;
            alimOptionLayout = findViewById(R.id.btn_alim_manager_setting);
            joinLayout = findViewById(R.id.btn_join);
            if (AppConfig.settings.get(AppConfig.reviewKey).equals("YES")) {
                reviewLayout.setVisibility(View.VISIBLE);
            } else {
                reviewLayout.setVisibility(View.GONE);
            }
            alimKeywordLayout = findViewById(R.id.btn_alim_keyword);
            if (AppConfig.settings.get(AppConfig.reviewKey).equals("YES")) {
                reviewLayout.setVisibility(View.VISIBLE);
            } else {
                reviewLayout.setVisibility(View.GONE);
            }

            pushBadgeImage = findViewById(R.id.pushBadgeBtn);
            pushBadgeImage.setVisibility(View.GONE);
            bottomLayout4 = findViewById(R.id.noti_config_ly);
            alimDetailLayout = bottomLayout4;

            // Each notification option defaults to on when it has never been stored.
            boolean led = prefStore.getBoolean("PREF_LED_VALUE", true);
            boolean vibration = prefStore.getBoolean("PREF_VIBRATION_VALUE", true);
            boolean sound = prefStore.getBoolean("PREF_SOUND_VALUE", true);
            boolean screen = prefStore.getBoolean("PREF_SCREEN_VALUE", true);

            CheckBox ledCheckBox = findViewById(R.id.select_led);
            CheckBox vibrationCheckBox = findViewById(R.id.select_vibration);
            CheckBox soundCheckBox = findViewById(R.id.select_sound);
            CheckBox screenCheckBox = findViewById(R.id.select_screen);

            screenCheckBox.setChecked(screen);
            ledCheckBox.setChecked(led);
            vibrationCheckBox.setChecked(vibration);
            soundCheckBox.setChecked(sound);

            // Listeners are attached only after setChecked restores the stored state, so restoring
            // does not fire checkedListener and write the same values back.
            ledCheckBox.setOnCheckedChangeListener(checkedListener);
            vibrationCheckBox.setOnCheckedChangeListener(checkedListener);
            soundCheckBox.setOnCheckedChangeListener(checkedListener);
            screenCheckBox.setOnCheckedChangeListener(checkedListener);


            joinLayout.setOnClickListener(this);

            menuCloseButton.setOnClickListener(this);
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
            reviewLayout.setOnClickListener(this);
            deliveryLayout.setOnClickListener(this);
            pushLayout.setOnClickListener(this);
            inviteLayout.setOnClickListener(this);
            alimKeywordLayout.setOnClickListener(this);
            managerStartInput.setOnTouchListener(this);
            managerEndInput.setOnTouchListener(this);
            alimLocationLayout.setOnClickListener(this);


            bacodeImage = findViewById(R.id.bacode_img);
            bacodeButtonLayout = findViewById(R.id.bacode_btn);
            barcodeButtonLayout = bacodeButtonLayout;
            bacodeLineLayout  = findViewById(R.id.bacode_line);
            barcodeNumberText = findViewById(R.id.bacode_txt);

            eventLayout = findViewById(R.id.btn_event);
            openSourceText = findViewById(R.id.open_source_text);
            openSourceText.setText(Html.fromHtml("Serviced by <b>PowerApp.</b> opensource license."));
            openSourceText.setOnClickListener(this);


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

            qnaLayout = findViewById(R.id.btn_qna);
            qnaLayout.setOnClickListener(this);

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
                folderFrame = findViewById(R.id.folderFrameLayout);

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
                        params.width = (int) (params.width / 1.5);
                        params.height = (int) (params.height / 1.5);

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


    
	TextView badgeText;

    
	FrameLayout userInfoFrame;

	LinearLayout loginLayout;

	TextView alimStatusText;

    
	long lastBackPressTime;


    
	boolean ignoreNextUrl = false;


    
	View.OnClickListener clickHandler;


    /**
     * 현재 적용된 로케일 코드
     */
    
	String currentLocale;


    /**
     * 알림 팝업을 보여줄지 여부를 판단합니다.
     *
     * 판단 기준:
     * - 저장된 유효일이 없으면 팝업을 보여줘야 합니다.
     * - 저장된 날짜가 오늘이고 상태가 ALIM_ON_NEVER_SHOW이면 상태를 초기화하고 보여줍니다.
     * - 저장된 날짜가 이번 달의 오늘 이후이면 상태를 초기화하고 보여주지 않습니다.
     */
    private boolean shouldShowAlertPopup() {

        Calendar today = Calendar.getInstance();
        PrefStore pref = new PrefStore(MainActivity.this);
        String alertValidDate = pref.getString("ALIM_ON_ALERTPOPUP_VALIDDAY", null);

        // With no saved date the popup is always shown. Otherwise only the part before the first
        // space is read and split on '-' into year, month and day.
        if (alertValidDate != null) {
            String[] dateParts = alertValidDate.split(" ")[0].split("-");
            int Year = Integer.valueOf(dateParts[0]);
            int Month = Integer.valueOf(dateParts[1]);
            int Day = Integer.valueOf(dateParts[2]);

            // 오늘 '알림 받기 & 설정'을 한 경우 해당일에 오늘 이 메세지를 다시보지않음 선택한 경우
            if (Year == today.get(Calendar.YEAR) && Month == (today.get(Calendar.MONTH) + 1) && Day == today.get(Calendar.DAY_OF_MONTH)
                    && getAlimPopupState() == AlimPopupState.ALIM_ON_NEVER_SHOW) {
                // Same calendar day with ALIM_ON_NEVER_SHOW resets the state to DEFAULT and shows
                // the popup. Calendar.MONTH is zero-based, hence the +1: a saved month 3 matches a
                // MONTH value of 2.
                saveAlimState(AlimPopupState.DEFAULT);
                return true;
            }
            //유효일이 미래인 경우
            else if (Year == today.get(Calendar.YEAR) && Month == (today.get(Calendar.MONTH) + 1) && Day > today.get(Calendar.DAY_OF_MONTH)) {
                // A later day in the current month and year resets the state but hides the popup.
                saveAlimState(AlimPopupState.DEFAULT);
                return false;
            }
        } else {
            return true;
        }
        // Any other saved date hides the popup and leaves the state untouched. This includes an
        // earlier day, or the same day without ALIM_ON_NEVER_SHOW.
        return false;
    }


    /**
     * 루팅 여부 확인
     */
    private boolean isDeviceRooted() {
        boolean rooted = false;
        try {
            // exec throws when no su binary can be started, so reaching the next line means one
            // was found and the device counts as rooted.
            Runtime.getRuntime().exec("su");
            rooted = true;
        } catch (Exception e) {
            rooted = false;
        }
        if (!rooted) {
            // A build signed with test keys counts as rooted even when no su binary is found.
            if (Build.TAGS != null && Build.TAGS.contains("test-keys")) {
                rooted = true;
            } else {
                String path = Environment.getExternalStorageDirectory() + "";
                final String[] PATHS = new String[]{"/sbin/su",
                        "/system/bin/su", "/system/xbin/su",
                        "/data/local/xbin/su", "/data/local/bin/su",
                        "/data/data/com.noshufou.android.su",
                        "/system/sd/xbin/su", "/system/bin/failsafe/su",
                        "/data/local/su", "/system/app/SuperUser.apk",
                        "/data/app/com.android.rooting.apk"};
                for (int i = 0; i < PATHS.length; i++) {
                    // Each path is checked as given and again under the external storage
                    // directory. The first hit ends the loop.
                    if ((new File(PATHS[i]).exists()) || (new File(path + PATHS[i]).exists())) {
                        rooted = true;
                        break;
                    }
                }
            }
        }
        return rooted;
    }


    private FrameLayout wrapWithBadge(LinearLayout itemImage, ImageView itemText) {

        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        // Weight 1 shares the parent LinearLayout's space equally among the wrapped items.
        param.weight = 1;

        FrameLayout wrapper = new FrameLayout(this);
        wrapper.setLayoutParams(param);

        itemImage.addView(itemText);
        wrapper.addView(itemImage);

        // badgeLayout is reassigned on every call, so it points only at the badge of the most
        // recently wrapped item. The badge starts hidden and sits top-right, over the item in the
        // same FrameLayout.
        badgeLayout = new LinearLayout(this);
        LinearLayout.LayoutParams param2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        param2.weight = 1;
        badgeLayout.setGravity(Gravity.TOP | Gravity.RIGHT);
        badgeLayout.setLayoutParams(param2);
        badgeLayout.setVisibility(View.GONE);

        ImageView imageView = new ImageView(this);
        imageView.setImageResource(R.drawable.bottom_push_n);
        imageView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        badgeLayout.addView(imageView);

        wrapper.addView(badgeLayout);

        long millisecond = System.currentTimeMillis();
        Calendar calDate = Calendar.getInstance();

        String strCurDateTime = new SimpleDateFormat("yyyyMMddHHmmssSSS").format(new Date(millisecond));

        calDate.setTimeInMillis(millisecond);

        return wrapper;
    }


    final void onNetworkError(WebView view) {
        // The flag is set and loading stopped before the error screen opens.
        this.webView = view;
        view.stopLoading();
        this.ignoreNextUrl = true;

        Intent intent = new Intent(MainActivity.this, NetworkErrorActivity.class);
        startActivityForResult(intent, NETWORK_ERROR);
    }

    /**
     * 알림 혜택 노티피케이션 표시
     */
    private void showAlimBenefitNotification(boolean isShowOnlyNoti) {

        NotificationManager mNotificationManager;
        PrefStore pref = new PrefStore(MainActivity.appContext);

        String couponNum = pref.getString("ALIM_ON_ALERTPOPUP_COUPONNUM", null);
        String eventPageUrl = pref.getString("ALIM_ON_ALERTPOPUP_EVENTPAGEURL", null);

        // With neither a coupon number nor an event URL stored, nothing is logged and the popup
        // state stays as it is.
        if ((couponNum == null || couponNum.isEmpty()) && (eventPageUrl == null || eventPageUrl.isEmpty()))
            return;

        String titleText = CommonUtils.getLocalizedText(MainActivity.appContext, R.string.alimOnBenifitTitle_txt);
        String contentText = CommonUtils.getLocalizedText(MainActivity.appContext, R.string.alimOnBenefitMessage_txt);

        GCMIntentService.NotificationSettings settings = new GCMIntentService.NotificationSettings();
        // PUSH 설정 SharedPreferences 로 부터 가져오기
        PrefStore storage = pref;
        settings.led = (storage.getBoolean("PREF_LED_VALUE", true));
        settings.vibration = (storage.getBoolean("PREF_VIBRATION_VALUE", true));
        settings.sound = (storage.getBoolean("PREF_SOUND_VALUE", true));
        settings.screen = (storage.getBoolean("PREF_SCREEN_VALUE", true));

        // The suffix is added only when absent, so calling this again does not stack it. A null
        // coupon number stays null.
        if (couponNum != null && !couponNum.endsWith("|makepowerapp")) {
            couponNum += "|makepowerapp";
        }
        // The log entry and the ALIM_ON_EVENT_COMPLETE state are written before the isShowOnlyNoti
        // check, so both happen even when no notification is shown.
        GCMIntentService.saveLog(MainActivity.appContext, contentText, "", titleText, couponNum, eventPageUrl, "Y", "Y", "N");

        saveAlimState(AlimPopupState.ALIM_ON_EVENT_COMPLETE);

        // 저장만 필요한 경우 알림을 띄우지 않고 종료
        if (isShowOnlyNoti) {
            return;
        }

        mNotificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);

        //pending Intent
        Intent intent = new Intent(MainActivity.appContext, NotificationReceiveActivity.class);
        intent.setAction(AppConfig.pushReceivedAction);
        intent.putExtra("push_key", couponNum);

        PendingIntent contentIntent = null;
        // From API 31 every PendingIntent must declare its mutability, so FLAG_IMMUTABLE is added
        // there. FLAG_CANCEL_CURRENT drops any earlier intent with request code 0, so the current
        // push_key extra is the one delivered.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            contentIntent = PendingIntent.getActivity(MainActivity.appContext, 0, intent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_CANCEL_CURRENT);
        } else {
            contentIntent = PendingIntent.getActivity(MainActivity.appContext, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
        }

        String appTitle = getString(R.string.app_name);
        // The channel id is the app name plus "_1". Changing it makes Android create a separate
        // channel.
        String noticeID = getString(R.string.app_name) + "_1";
        String channelTitle = getString(R.string.app_name);

        /* O 버전 대응 */
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            // Create channel to show notifications.
            //알림 채널 띄우기
            NotificationManager mNotifyManager_ = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            // An app cannot change a channel's vibration once the channel exists. So the vibration
            // choice below applies only when this id is first created, and later changes to
            // PREF_VIBRATION_VALUE leave the channel as it was.
            NotificationChannel Channel = mNotifyManager_.getNotificationChannel(noticeID);
            if (Channel == null) {

                NotificationChannel notificationChannel = new NotificationChannel(noticeID, appTitle, NotificationManager.IMPORTANCE_HIGH);
                if (settings.vibration) {
                    notificationChannel.enableVibration(true);
                    notificationChannel.setVibrationPattern(new long[]{100, 1000});
                } else {
                    notificationChannel.enableVibration(false);
                }
                notificationChannel.setDescription(channelTitle);
                mNotifyManager_.createNotificationChannel(notificationChannel);
            }

            NotificationCompat.Builder notification__ = new NotificationCompat.Builder(this, noticeID);

            if (settings.led) {
                // The arguments are an ARGB colour, then 2000 ms on and 5000 ms off.
                notification__.setLights(0xFFFF4500, 2000, 5000);
            }

            if (settings.screen) {
                PowerManager pm = (PowerManager) MainActivity.appContext.getSystemService(Context.POWER_SERVICE);
                boolean isScreenOn;
                // isInteractive exists from API 20. Older releases only offer isScreenOn.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) {
                    isScreenOn = pm.isInteractive(); // check if screen is on
                } else {
                    isScreenOn = pm.isScreenOn(); // check if screen is on
                }

                if (!isScreenOn) {
                    // get PowerManager.WakeLock
                    int wakeFlags = PowerManager.SCREEN_DIM_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP;
                    PowerManager.WakeLock wl = pm.newWakeLock(wakeFlags, "powerapp:notificationLock");
                    // Makes sure the screen turns on
                    wl.acquire(3000);
                }
            }

            notification__.setContentTitle(titleText)
                    .setSmallIcon(R.drawable.noti_bell)
                    .setContentText(contentText)
                    .setAutoCancel(true)
                    .setContentIntent(contentIntent)
                    .setTicker(contentText)
                    .setVibrate(new long[]{100, 1000});
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                notification__.setSmallIcon(R.drawable.noti_bell);
                Bitmap icon = BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher);
                notification__.setLargeIcon(icon);
                notification__.setColor(Color.parseColor("#7A7A7A"));

            }

            Notification misuNotification = notification__.build();
            // The fixed id 100 makes a newer benefit notification replace the previous one instead
            // of stacking. The pre-O branch below uses the same id.
            mNotifyManager_.notify(100, misuNotification);

        } else {
            Bitmap icon = BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher);
            int iconId;
            iconId = R.drawable.ic_launcher;

            NotificationCompat.Builder notification__ = new NotificationCompat.Builder(MainActivity.appContext);
            notification__.setSmallIcon(iconId);
            notification__.setTicker(contentText);
            notification__.setContentTitle(titleText);
            notification__.setContentText(contentText);
            notification__.setAutoCancel(true);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                notification__.setSmallIcon(R.drawable.noti_bell);
                notification__.setLargeIcon(icon);
                notification__.setColor(Color.parseColor("#7A7A7A"));
            }

            notification__ = settings.apply(MainActivity.appContext, notification__);

            notification__.setContentIntent(contentIntent);
            notification__.setPriority(2);
            Notification misuNotification = notification__.build();

            mNotificationManager.notify(100, misuNotification);
        }

    }


    /**
     * Alert dialog
     */
    final void showAlertDialog() {
        // alertShowing, alertDialog and alertMessage are static, so only one alert is tracked
        // across all instances. alertMessage must be set before this is called.
        alertShowing = true;

        alertClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.commonAlertDialog_okLayout:
                        if (pendingAlertResult != null) {
                            // A JavaScript alert stays blocked until its JsResult is confirmed.
                            // Dismissing the dialog alone would not release the page.
                            pendingAlertResult.confirm();
                        }
                        CommonUtils.dismissAlertDialog();
                        alertShowing = false;
                        break;
                }
            }
        };

        alertDialog = CommonUtils.showAlertDialog(MainActivity.appContext, alertMessage, alertClickListener, this.alarmEnabled);
        alertShowing = true;
        alertDialog.show();
    }


    /**
     * confirm dialog
     */
    final void showConfirmDialog() {
        confirmDialogShowing = true;

        clickHandler = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.commonConfirmDialog_cancelLayout:
                        // Cancel and OK each resolve the pending JavaScript confirm, and both then
                        // dismiss the dialog below.
                        if (pendingConfirmResult != null) {
                            pendingConfirmResult.cancel();
                        }
                        break;
                    case R.id.commonConfirmDialog_okLayout:
                        if (pendingConfirmResult != null) {
                            pendingConfirmResult.confirm();
                        }
                        break;
                    default:
                        // Clicks on any other view return here, leaving the dialog open and
                        // confirmDialogShowing set.
                        return;
                }
                CommonUtils.dismissConfirmDialog();
                confirmDialogShowing = false;
            }
        };

        loadingDialog = CommonUtils.showConfirmDialog(MainActivity.appContext, confirmMessage, clickHandler, this.alarmEnabled);
        confirmDialogShowing = true;
        loadingDialog.show();
    }

    public static void saveAlimState(AlimPopupState state) {
        PrefStore pref = new PrefStore(MainActivity.appContext);
        // The constant's name is stored, and parse reads it back. Renaming a constant makes
        // previously stored values parse as DEFAULT.
        pref.putString("ALIM_ON_ALERTPOPUP_STATE", state.toString());
    }

    /**
     * User-Agent 초기화
     *
     * @param childWebView
     */
    final void setupUserAgent(ChildWebView childWebView) {
        String currentUserAgent = childWebView.getSettings().getUserAgentString();
        String marketing = "FBPixel_" + AppConfig.advertisingId;
        String POWERAPP_BUILD = ";powerapp_build_20160615; makeshopapp";
        CommonUtils.log(CommonUtils.LogLevel.ERROR, "User-Agent before: " + childWebView.getSettings().getUserAgentString());
        // The fixed suffix marks an agent that was already extended, so calling this again on the
        // same WebView does not append the fields twice. The result is the original agent,
        // ";FBPixel_" plus advertisingId, ";" plus the device key, then the suffix.
        if (currentUserAgent.endsWith(POWERAPP_BUILD)) {
            CommonUtils.log(CommonUtils.LogLevel.ERROR, "User-Agent : " + childWebView.getSettings().getUserAgentString());
        } else {
            childWebView.getSettings().setUserAgentString(currentUserAgent + ";" + marketing + ";" + getDeviceKey() + POWERAPP_BUILD);
            CommonUtils.log(CommonUtils.LogLevel.ERROR, "User-Agent after: " + childWebView.getSettings().getUserAgentString());
        }
    }


    /**
     * 메뉴 화면 갱신 (사용자 정보, 알림 설정, 버전 정보)
     */
    private void refreshMainScreen() {
        // 저장된 언어 설정 적용
        applyLocale();

        // applyLocale runs before this check, so the saved language applies even before the views
        // are set up. Everything below needs those views.
        if (!initialized) return;

        PrefStore pref = new PrefStore(MainActivity.this);
        boolean loginValid = AppState.getInstance().isEnabled();
        if (!loginValid) {
            //       비로그인
            barcodeButtonLayout.setVisibility(View.GONE);
            bacodeLineLayout.setVisibility(View.GONE);
            barcodeNumberText.setVisibility(View.GONE);
            qnaLayout.setVisibility(View.GONE);
            bacodeImage.setVisibility(View.GONE);
            loginLayout.setVisibility(View.VISIBLE);

            // These visibility changes run 20 ms later on this thread's looper. The barcode,
            // toggle and version updates below therefore run before them.
            final Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mypageLayout.setVisibility(View.GONE);
                    if (AppConfig.settings.get(AppConfig.menuUserInfoKey).equals("Y")) {
                        bottomLayout2.setVisibility(View.VISIBLE);
                        userInfoFrame.setVisibility(View.VISIBLE);
                    } else {
                        userInfoFrame.setVisibility(View.GONE);
                        bottomLayout2.setVisibility(View.GONE);
                        if(closeLayout != null)
                        closeLayout.setVisibility(View.VISIBLE);
                    }
                }
            }, 20);

        } else {
            // 로그인
            final String userId = pref.getString("PREF_USER_ID", "");

            final Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    loginLayout.setVisibility(View.GONE);
                    bottomLayout2.setVisibility(View.GONE);
                    if (AppConfig.settings.get(AppConfig.menuUserInfoKey).equals("Y")) {
                        userInfoFrame.setVisibility(View.VISIBLE);
                        mypageLayout.setVisibility(View.VISIBLE);
                        userNameText.setText("" + pref.getString("PREF_USER_NAME", ""));
                        userIdText.setText("(" + pref.getString("PREF_USER_ID", "") + ")");
                    } else {
                        userInfoFrame.setVisibility(View.GONE);
                        mypageLayout.setVisibility(View.GONE);
                        if(closeLayout != null)
                        closeLayout.setVisibility(View.VISIBLE);
                    }
                    qnaLayout.setVisibility(View.VISIBLE);
                }
            }, 20);

            if (AppConfig.settings.get(AppConfig.barcodeParam).equals("YES")) {

                // 아이디에 한글 등 기타 문자가 있으면 바코드를 쓰지 않는다.
                for (int i = 0; i < userId.length(); i++) {
                    int type = Character.getType(userId.charAt(i));
                    if (type == Character.OTHER_LETTER) {
                        barcodeButtonLayout.setVisibility(View.GONE);
                        barcodeNumberText.setVisibility(View.GONE);
                        bacodeLineLayout.setVisibility(View.GONE);
                        AppConfig.settings.put(AppConfig.barcodeParam, "NO");
                        break;
                    }
                }
            }

            if (!AppConfig.settings.get(AppConfig.barcodeParam).equals("YES")) {
                barcodeButtonLayout.setVisibility(View.GONE);
                barcodeNumberText.setVisibility(View.GONE);

                bacodeLineLayout.setVisibility(View.GONE);

            } else {

                barcodeButtonLayout.setVisibility(View.VISIBLE);
                bacodeLineLayout.setVisibility(View.VISIBLE);

                barcodeNumberText.setVisibility(View.VISIBLE);
                barcodeNumberText.setText(userId);
                bacodeImage.setVisibility(View.VISIBLE);
                try {
                    // CODE_128 at 400 by 100 pixels, stretched to the view by FIT_XY. If encoding
                    // fails, the view keeps whatever bitmap it had.
                    barcodeBitmap = CommonUtils.encodeBarcode(userId, BarcodeFormat.CODE_128, 400, 100);
                    bacodeImage.setScaleType(ImageView.ScaleType.FIT_XY);
                    bacodeImage.setImageBitmap(barcodeBitmap);
                } catch (WriterException e) {
                    e.printStackTrace();
                }
            }
        }

        // Alim toggle image
        alimValue = pref.getString("PREF_ALIM_VALUE", "N");
        if (alimValue.equals("Y")) {
            if (AppConfig.settings.get(AppConfig.slideColorKey).equals("DEFAULT")) {
                alimToggleImage.setImageResource(R.drawable.toggle_on);
            } else {
                alimToggleImage.setImageResource(R.drawable.toggle_on);
            }
            alimValue = "Y";
            alimSettingLayout.setVisibility(View.VISIBLE);
            alimOptionLayout.setVisibility(View.VISIBLE);
            alimDetailLayout.setVisibility(View.VISIBLE);
        } else {
            if (AppConfig.settings.get(AppConfig.slideColorKey).equals("DEFAULT")) {
                alimToggleImage.setImageResource(R.drawable.toggle_off);
            } else {
                alimToggleImage.setImageResource(R.drawable.toggle_off);
            }
            alimValue = "N";
            alimSettingLayout.setVisibility(View.GONE);
            alimOptionLayout.setVisibility(View.GONE);
            alimDetailLayout.setVisibility(View.GONE);
        }

        // A PREF_MANAGER_VALUE other than "Y" is treated as "N", and the input fields are cleared.
        managerValue = pref.getString("PREF_MANAGER_VALUE", "N");
        String managerStartValue = pref.getString("PREF_MANAGER_START_VALUE", "");
        String managerEndValue = pref.getString("PREF_MANAGER_END_VALUE", "");

        if (managerValue.equals("Y")) {
            managerValue = "Y";
            if (alimValue.equals("N")) {
                alimSettingLayout.setVisibility(View.GONE);
            } else {
                alimSettingLayout.setVisibility(View.VISIBLE);
            }
            managerStartInput.setText(managerStartValue);
            managerEndInput.setText(managerEndValue);
        } else {
            managerValue = "N";
            alimSettingLayout.setVisibility(View.GONE);
            managerStartInput.setText("");
            managerEndInput.setText("");
        }

        // When both times are empty, manager mode is forced off and "N" is stored, even if
        // PREF_MANAGER_VALUE was "Y".
        if ((managerStartValue == null || managerStartValue.length() == 0)
                && (managerEndValue == null || managerEndValue.length() == 0)) {
            managerValue = "N";
            alimSettingLayout.setVisibility(View.GONE);
            pref.putString("PREF_MANAGER_VALUE", "N");
        }

        if (AppConfig.settings.get(AppConfig.useJoinKey).equals("false")) {
            badgeText.setText(CommonUtils.getLocalizedText(MainActivity.appContext, R.string.btn_join));

        } else {
            if (!AppConfig.settings.get(AppConfig.useSimpleJoinKey).equals("YES")) {
                badgeText.setText(CommonUtils.getLocalizedText(MainActivity.appContext, R.string.btn_join));

            } else {
                badgeText.setText(CommonUtils.getLocalizedText(MainActivity.appContext, R.string.join_txt));

            }
        }

        // These views are looked up and the click listener set again on every refresh.
        bottomLayout4 = (LinearLayout) findViewById(R.id.btn_version_info);
        CommonUtils.log(CommonUtils.LogLevel.ERROR, "mVersionInfo_btn :" + bottomLayout4);
        bottomLayout4.setOnClickListener(this);

        versionText = (TextView) findViewById(R.id.btn_version_txt);
        recentVersionText = (TextView) findViewById(R.id.btn_version_txt2);

        alimStatusText = (TextView) findViewById(R.id.slide_alarm_txt);
        String alimNotiText = getString(R.string.alim_noti_txt);
        // From API 33, posting notifications needs the POST_NOTIFICATIONS runtime permission.
        // Without it the stored alarm value becomes "N". The toggle above was already drawn from
        // the old value, so it shows the change only on the next refresh.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (checkSelfPermission(Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {
                alimNotiText = alimNotiText + getString(R.string.slide_alarm_txt);
                pref.putString("PREF_ALIM_VALUE", "N");
            }
        }

        alimStatusText.setText(alimNotiText);

        String currVerTxt = CommonUtils.getLocalizedText(MainActivity.appContext, R.string.appCurrentVersion_txt);
        versionText.setText(currVerTxt + " " + AppConfig.storeVersionName);
        CommonUtils.log(CommonUtils.LogLevel.ERROR, "==>STOREVERSION :" + AppConfig.storeVersionName);

        // An empty storeVersionName shows the searching text, and updateAvailable selects the update
        // prompt in red bold.
        if (AppConfig.storeVersionName.isEmpty()) {
            recentVersionText.setText(CommonUtils.getLocalizedText(MainActivity.appContext, R.string.recent_version_search_txt));
        } else if (AppConfig.updateAvailable && !AppConfig.storeVersionName.isEmpty()) {
            recentVersionText.setText(CommonUtils.getLocalizedText(MainActivity.appContext, R.string.need_to_update_txt));
            recentVersionText.setTextColor(Color.rgb(249, 118, 118));
            recentVersionText.setPaintFlags(recentVersionText.getPaintFlags() | Paint.FAKE_BOLD_TEXT_FLAG);
        } else {
            recentVersionText.setText(CommonUtils.getLocalizedText(MainActivity.appContext, R.string.recent_version_txt));
        }

    }


    /**
     * Pads each part to two digits, so hour 9 and minute 5 give "09:05". Index "1" fills the start
     * field, and any other value fills the end field.
     */
    private void setTimeText(String index, int hourOfDay, int minute) {
        String hour, min;
        if (String.valueOf(hourOfDay).length() == 1) {
            hour = "0" + String.valueOf(hourOfDay);
        } else {
            hour = String.valueOf(hourOfDay);
        }
        if (String.valueOf(minute).length() == 1) {
            min = "0" + String.valueOf(minute);
        } else {
            min = String.valueOf(minute);
        }
        if (index.equals("1")) {
            managerStartInput.setText(hour + ":" + min);
        } else {
            managerEndInput.setText(hour + ":" + min);
        }
    }


    /**
     * 로케일(언어) 설정 및 앱 리소스 업데이트
     * 기본값(null) 시 'kr'로 설정합니다.
     */
    private void applyLocale() {
        PrefStore pref = new PrefStore(this);
        // 기본값 "kr" 설정
        currentLocale = pref.getString("PREF_SAVED_LOCALE", null);
        // With no saved choice the locale is "kr".
        if (currentLocale == null) {
            currentLocale = "kr";
        }
        // 언어변경 버튼 노출 관련 설정값을 확인하여 한국어로 고정
        if (AppConfig.settings != null && AppConfig.settings.get(AppConfig.freeShopKey) != null) {
            // freeShopKey "true" or useLangKey "N" forces "kr" over the saved choice.
            if (AppConfig.settings.get(AppConfig.freeShopKey).equals("true")) {
                currentLocale = "kr";
            }
            String useLangChk = AppConfig.settings.get(AppConfig.useLangKey);
            if (useLangChk != null && useLangChk.equals("N")) {
                currentLocale = "kr";
            }
        }

        Locale locale = new Locale(currentLocale);

        // 시스템 로케일을 변경하는게 아니라, '현재 액티비티 리소스'만 변경하는 방식
        Configuration config = new Configuration();
        config.setLocale(locale);
        // 리소스 매니저를 업데이트하여 새로운 로케일 적용
        // 이 메서드는 context.getResources()를 통해 접근되는 리소스에 영향을 줍니다.
        getResources().updateConfiguration(config, null);
    }


    /**
     * 파일 존재 여부 체크 후, 이미지 설정
     */
    private void loadImageOrDefault(ImageView imageView, String filePath, int defaultResId) {
        // decodeFile returns null for files it cannot decode. That case and a missing file both
        // fall back to the resource.
        File file = new File(filePath);
        if (file.exists()) {
            Bitmap bitmap = BitmapFactory.decodeFile(filePath);
            if (bitmap != null) {
                imageView.setImageBitmap(bitmap);
                return;
            }
        }
        imageView.setImageResource(defaultResId);
    }

	
	ArrayList<String> history;

	boolean barDisplay;

	
	ProgressBar progressBar;

	
	
	FrameLayout baseFrame;

	
	boolean drawerLocked;

	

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

					final android.graphics.Typeface typeface = FontLoader.getTypeface(appContext, FontLoader.FontType.TITLE_FONT);
					final Dialog dialog = new Dialog(appContext);

                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
    		        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    		        LayoutInflater layoutInflater = (LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE);
    		        View dialogView = layoutInflater.inflate(R.layout.powerfolder_product_dialog, null);
    		        final LinearLayout contentLayout = (LinearLayout) dialogView.findViewById(R.id.powerFolderProductDialog_contentLayout);
                    TextView closeTv = (TextView) dialogView.findViewById(R.id.powerFolderProductDialog_closeTv);
                    closeTv.setTypeface(typeface);
                    TextView cancelTv = (TextView) dialogView.findViewById(R.id.powerFolderProductDialog_cancleTv);
                    closeTv.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							dialog.dismiss();
						}
					});
                    cancelTv.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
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
    		        if(Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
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
                                            DrawableImageViewTarget target = new DrawableImageViewTarget(image);
                                            Glide.with(appContext)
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
		prefStore.putString("ALIM_ON_ALERTPOPUP_VALIDDAY", mFormat.format(c.getTime()));
	}

	
	private void updateUserAgent() {
		String oldUserAgent = mainWebView.getSettings().getUserAgentString();
		String fbPixelVal = "FBPixel_" + AppConfig.advertisingId;
        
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
						View sublineView = inflatedView.findViewById(R.id.slideMenu_setting_sublineLayout);
						LinearLayout effectTitleLayout = (LinearLayout) inflatedView.findViewById(R.id.slideMenu_easy_titleLayout);
						ImageView effectTitleImg = (ImageView) inflatedView.findViewById(R.id.slideMenu_easy_title_img);
						TextView effectTitleTxt = (TextView) inflatedView.findViewById(R.id.slideMenu_easy_title_txt);
						View effectSublineView = inflatedView.findViewById(R.id.slideMenu_easy_sublineLayout);
						LinearLayout versionTitleLayout = (LinearLayout) inflatedView.findViewById(R.id.slideMenu_version_titleLayout);
						ImageView versionTitleImg = (ImageView) inflatedView.findViewById(R.id.slideMenu_version_title_img);
						TextView versionTitleTxt = (TextView) inflatedView.findViewById(R.id.slideMenu_version_title_txt);
						View versionSublineView = inflatedView.findViewById(R.id.slideMenu_version_sublineLayout);
						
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

		setWebViewSetting();
		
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

 // 알림 수락 동의여부
    
	FrameLayout baseLayout;

 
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
                startDownload(url, userAgent, contentDisposition, mimeType, null);
            }
        });

        // 텍스트 크기 100% 고정
        mainWebView.getSettings().setTextZoom(100);

        new WebViewConfigurer(this).attachTo(mainWebView);
        
        CookieManager.getInstance();

        //반드시 이 부분추가해야 HTTPS사이트에 섞여있는 HTTP 이미지 리소스 표시됨 (HTTP 스크립트는 막음).
        mainWebView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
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
                String useLimitNoImage = AppConfig.settings.get(AppConfig.useLimitNoImageKey);
                
                if(useLimitNoImage != null) {
                    if (useLimitNoImage.equalsIgnoreCase("y")) return false;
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
        if("YES".equals(dailyPopup) && (getDate.isEmpty() || !current_date.equals(getDate))) {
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

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {

            if(!prefStore.getBoolean("PREF_AGREE_DIALOG",false) && PackageManager.PERMISSION_GRANTED == checkSelfPermission(Manifest.permission.POST_NOTIFICATIONS)
                    && Objects.equals(alimValue, "N")){
                handler = new AgreeHandler();
                PushAgreeDialog agreeDialog = new PushAgreeDialog(this, rootView, handler, baseView);
                agreeDialog.show();
            } else {
                if(AppState.getInstance().isEnabled()){
                    AsyncTask<String, Void, Boolean> task = new PushAgreeTask(this,false,baseView);
                    task.execute(prefStore.getString("PREF_ALIM_VALUE", "N"));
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
                    task.execute(prefStore.getString("PREF_ALIM_VALUE", "N"));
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
            int step = indexToGo - currentIndex;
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
        if (pushBadgeImage != null) {
            pushBadgeImage.setVisibility(logoVisibility);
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


	
	static final int FILECHOOSER_FILEUPLOAD = 10001;

	
	static final int FILECHOOSER_IMAGEUPLOAD = 10004;

	
	static final int NETWORK_ERROR = 400;

	
	static final int SETTING = 1000;

	
	static final int APP_EXIT = 30005;


	
	static final int IMAGE_GALLY = 10002;

	
	static final int ALIM_AGREE_POPUP = 10000;

	
	static final int ALERT_POPUP_ACTIVITY = 6666;

	
	String host;

	
	String fileObjName;

	
	String mode;

	
	String userNo;


	/**
	 * 네트워크 복구 후 다시 불러올 URL
	 */
	
	String pendingUrl = null;


	
	FrameLayout frameLayout;


	/**
	 * Intent 실행 후 결과값 처리
	 * @param requestCode 요청 코드
	 * @param resultCode 결과 코드
	 * @param data 결과 데이터
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);


		if( requestCode==ALIM_AGREE_POPUP )
		{
			if( data!=null ) {
				String linkYn = data.getStringExtra("linkYn");
				if( linkYn.equals("Y") )
				{
					String url = AppConfig.settings.get(AppConfig.popupLinkKey);
					Map<String,String> map = new HashMap<String, String>();
					// Every page loaded from the popup link carries the "PowerApp" request header.
					map.put("PowerApp", "PowerApp");
					mainWebView.loadUrl(url, map);
				}
			}
		}
		else if (requestCode == FILECHOOSER_IMAGEUPLOAD) {

			if (filePathCallback == null) return;
			Uri[] results = null;

			if(resultCode == RESULT_OK) {

				if(data != null){

					String dataString = data.getDataString();

					// With data present the picked content is used, so the camera capture file is
					// deleted. Without data, the capture itself becomes the result.
					if(dataString != null) {
						results = new Uri[]{Uri.parse(dataString)};
					}

					// 캡쳐된 이미지를 삭제처리
					if(cameraImageUri != null){
						CommonUtils.deleteUri(appContext, cameraImageUri);
					}
				}
				else{

					// 기본이미지로 설정
					if(cameraImageUri != null) {
						results = new Uri[]{cameraImageUri};
					}
				}

			}
			else{
				// 카메라 촬영취소도 내부 캡쳐파일 삭제처리
				if(cameraImageUri != null){
					CommonUtils.deleteUri(appContext, cameraImageUri);

				}

				// cameraImageUri is cleared only on cancel. A successful result leaves it set.
				cameraImageUri = null;
			}

			// 결과 리턴
			filePathCallback.onReceiveValue(results);

			// The callback is dropped after one delivery so a later result cannot reach it twice.
			filePathCallback = null;
			return;

		}
		else if (requestCode == FILECHOOSER_FILEUPLOAD) {

			// Results arriving with no pending callback are ignored.
			if (fileUploadCallback == null) return;
			Uri result = null;

			if (data != null &&  resultCode == RESULT_OK) {
				result = data.getData();
			}

			fileUploadCallback.onReceiveValue(result);
			fileUploadCallback = null;
		}
		else if (requestCode == IMAGE_GALLY) {

			//uri 파일을 서버로 업로드하는 과정
			if (data != null) {

				
				Uri image_uri = data.getData();
				BitmapFactory.Options options;
				Bitmap bitmap = null;
				try {

					AssetFileDescriptor fileDescriptor = getContentResolver().openAssetFileDescriptor(image_uri, "r");
					options = new BitmapFactory.Options();
					// A sample size of 4 decodes at a quarter of each side, e.g. 4000x3000 becomes
					// 1000x750, one sixteenth of the pixels.
					options.inSampleSize = 4;
					bitmap = BitmapFactory.decodeFileDescriptor(fileDescriptor.getFileDescriptor(), null,
							options);

					Cursor cursor = getApplicationContext().getContentResolver().query(image_uri,
							new String[]{MediaStore.Images.ImageColumns.ORIENTATION}, null, null, null);

					int orientation = -1;
					if (cursor.getCount() == 1) {
						cursor.moveToFirst();
						orientation = cursor.getInt(0);
						CommonUtils.log(CommonUtils.LogLevel.ERROR, "orientation :" + orientation);
					}

					// orientation stays -1 unless the query returns exactly one row, so -1 also
					// leads here. The bitmap is then reloaded from the DATA path, replacing the
					// sampled decode.
					if (orientation != 0) {
						Cursor c = getContentResolver().query(image_uri, null, null, null, null);
						c.moveToFirst();
						String file_path = c.getString(c.getColumnIndex(MediaStore.Images.Media.DATA));
						bitmap = CommonUtils.loadRotatedBitmap(file_path, orientation);
					}

					ByteArrayOutputStream stream = new ByteArrayOutputStream();
					bitmap.compress(Bitmap.CompressFormat.JPEG, 80, stream);
					byte[] byteArray = stream.toByteArray();

					File file = new File(image_uri.getPath());
					if (file.exists()) {
						file.delete();
					}

					Cursor c = getContentResolver().query(image_uri, null, null, null, null);
					c.moveToFirst();
					String real_path_with_extension = c.getString(c.getColumnIndex(MediaStore.Images.Media.DATA));

					FileUploadHandler handler = new FileUploadHandler();
					// Only a pick made in GALLY builds a new FileUploader with the page
					// parameters. Any other pick reuses the existing fileUploader. Moving to SETTING
					// keeps the reset at the end of this method from clearing it.
					if (currentScreen == ScreenState.GALLY) {

						fileUploader = new FileUploader(MainActivity.this);

						currentScreen = ScreenState.SETTING;

						fileUploader.putParam("isBaroTalk", "true");
						fileUploader.putParam("host", host);
						fileUploader.putParam("fileobj_name", fileObjName);
						fileUploader.putParam("mode", mode);
						fileUploader.putParam("auth_code", alertPrefix);
						fileUploader.putParam("user_no", userNo);
						fileUploader.putParam("no", entryNo);
					}

					fileUploader.uploadFile(byteArray, real_path_with_extension, handler);

				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

		}
		else if (requestCode == SETTING) {

			if (data != null) {

				Bundle extras = data.getExtras();
				boolean isNotiSetting = false;

				if (extras != null) {
					isNotiSetting = extras.getBoolean("isNotiSettingY");
				}

				if( isNotiSetting )
				{
					// The drawer step runs 500 ms after returning, and the alim click 500 ms after
					// that. Both steps are skipped when drawerLayout.C(Gravity.RIGHT) is true.
					new Handler().postDelayed(new Runnable() {

						@Override
						public void run() {

							if( !drawerLayout.isDrawerOpen(Gravity.RIGHT) ) {
								drawerLayout.openDrawer(Gravity.RIGHT);

								new Handler().postDelayed(new Runnable() {

									@Override
									public void run() {
										LinearLayout alimBtn = (LinearLayout) findViewById(R.id.btn_alim);
										alimBtn.performClick();
									}
								}, 500);

							}
						}
					}, 500);

				}

			}
		}
		else if(requestCode == NETWORK_ERROR)
		{

			// While still offline, the error screen is reopened under the same request code, so
			// this branch repeats until a connection is back.
			if( !CommonUtils.isNetworkConnected(this) )
			{
				Intent intent = new Intent(this, NetworkErrorActivity.class);
				startActivityForResult(intent, NETWORK_ERROR);
			}
			else
			{
				if( pendingUrl != null )
				{
					webView.loadUrl(pendingUrl);
				}
				else
				{
					webView.reload();
				}
				// Both flags are cleared only after a reload has been issued.
				ignoreNextUrl = false;
				pendingUrl = null;
			}

		}
		else if(requestCode == APP_EXIT)
		{
			if( data != null )
			{
				Bundle bundle = data.getExtras();
				boolean isFinish = false;
				if( bundle != null ) {
					// Any "end" value ending in "Y" finishes the activity.
					isFinish = bundle.getString("end").endsWith("Y");
				}
				if(isFinish ) {
					finish();
				}
			}
		}
		else if (requestCode == ALERT_POPUP_ACTIVITY) {       // 알림 설정

			if (resultCode == RESULT_OK) {
				PrefStore pref = new PrefStore(MainActivity.this);

				boolean isClose = data.getBooleanExtra("isCloseAlimOnAlertPopup", false);
				boolean isNeverNonShow = data.getBooleanExtra("isNeverNonShowAlimOnAlertPopup", false);
				boolean isPushAgree =  data.getBooleanExtra("isShowPushAgreeDialog", false);
				if (isClose) {     // '닫기' 버튼 누른 경우
					int closeCnt = pref.getInt("ALIM_ON_CLOSE_COUNT", 0);
					closeCnt++;

					// The count adds this close to the stored closes. The third close ends the
					// event for good without storing the count. The first and second act like
					// 'later' and save the new count.
					if (closeCnt == 3) {
						// '닫기' 버튼 누른 경우 3번째 부터는  alim on  다시 보이지 않음
						saveAlimState(AlimPopupState.ALIM_ON_EVENT_END);
						return;
					} else {
						// '닫기' 누르면 '나중에하기' 와 같음
						// 알림 on 상태저장 및 저장 시간 갱신
						saveAlimState(AlimPopupState.ALIM_ON_NEVER_SHOW);
						saveAlertPopupExpiry();
						pref.putInt("ALIM_ON_CLOSE_COUNT", closeCnt);
						return;
					}
				} else if (isNeverNonShow) { // '그만보기' 버튼 누른 경우
					saveAlimState(AlimPopupState.ALIM_ON_EVENT_COMPLETE);
					return;
				} else if (isPushAgree) {

					// Unlike the other choices this does not return, so the GALLY reset at the end
					// still runs.
					pref.putBoolean("PREF_AGREE_DIALOG", false);
					initAlimDialog();

				} else { //'나중에하기를 누른경우
					// 알림 on 상태저장 및 저장 시간을 갱신
					saveAlimState(AlimPopupState.ALIM_ON_NEVER_SHOW);
					saveAlertPopupExpiry();
				}

			}
		}

		// Every request code reaches this check, so a GALLY state left behind by a pick that began
		// no upload (no data, or a failure before the state change) falls back to NONE.
		if( currentScreen == ScreenState.GALLY )
		{
			currentScreen = ScreenState.NONE;
		}
	}

    
	CoordinatorLayout.LayoutParams layoutParams;

    
	LinearLayout leftLayout;

    
	LinearLayout alimManagerLayout;

    
	LinearLayout qrLayout;

    
	ImageView qrImage;

    
	LinearLayout versionLayout;

    
	boolean isCloseMenu;

    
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

                            // execute() runs tasks one after another, so PushAgreeTask finishes
                            // before AlimRegisterTask starts. A task failure is only logged, and
                            // registration still goes ahead.
                            if (AppState.getInstance().isEnabled()) {
                                View parent = this.findViewById(R.id.fl_activity_base_container);
                                AsyncTask<String, Void, Boolean> pushAgree = new PushAgreeTask(this, false, parent);
                                pushAgree.execute(alimValue);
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
                            pushAgree.execute(alimValue);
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
                if(drawerLayout.isDrawerOpen(5)) {
                    drawerLayout.closeDrawer(5);
                } else {
                    drawerLayout.openDrawer(5);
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
                if (drawerLayout.isDrawerOpen(5)) {
                    drawerLayout.closeDrawer(5);
                } else {
                    drawerLayout.openDrawer(5);
                }
                // Unlike the open-source screen, this one starts at once, with no delay.
                Intent keywordIntent = new Intent(MainActivity.this, KeywordActivity.class);
                startActivity(keywordIntent);
                break;
            // 알림 설정 - 위치 알림 (결과는 onRequestPermissionsResult 128)
            case R.id.btn_alim_location_setting:
                requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, 128);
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
                drawerLayout.closeDrawer(5);
                break;

            // 알림 리스트 (닫기)
            case R.id.ly_close:
            case R.id.ly_close2:
                if (drawerLayout.isDrawerOpen(5)) {
                    drawerLayout.closeDrawer(5);
                } else {
                    drawerLayout.openDrawer(5);
                }
                break;

            // 우측 슬라이드 (로그인)
            case R.id.btn_child_login:
                if(drawerLayout.isDrawerOpen(5)) {
                    drawerLayout.closeDrawer(5);
                } else {
                    drawerLayout.openDrawer(5);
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
                if (drawerLayout.isDrawerOpen(5)) {
                    drawerLayout.closeDrawer(5);
                } else {
                    drawerLayout.openDrawer(5);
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
                if (drawerLayout.isDrawerOpen(5)) {
                    drawerLayout.closeDrawer(5);
                } else {
                    drawerLayout.openDrawer(5);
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
                if (drawerLayout.isDrawerOpen(5)) {
                    drawerLayout.closeDrawer(5);
                } else {
                    drawerLayout.openDrawer(5);
                }
                if (externalUrl) {
                    redirectToLogin(null, AppState.PageType.REVIEW);
                } else {
                    CommonUtils.evaluateJs(mainWebView, "javascript:checkPowerappLoginState();", jsResultCallback);
                }
                break;
            //이벤트
            case R.id.btn_event :
                if (drawerLayout.isDrawerOpen(5)) {
                    drawerLayout.closeDrawer(5);
                } else {
                    drawerLayout.openDrawer(5);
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
                // The store page is skipped only when updateAvailable is false and storeVersionName is
                // non-empty. In every other case the market details page for this package opens.
                if (!AppConfig.updateAvailable && !AppConfig.storeVersionName.isEmpty()) {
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
            case R.drawable.custom_4: case R.drawable.custom_5: case R.drawable.custom_6: case R.drawable.custom_7:
            case R.drawable.custom_8: case R.drawable.custom_9: case R.drawable.custom_10:
                // custom_N is slot N - 1, as buildBottomMenu names the buttons
                CustomMenuManager.CustomMenuItem item2 = customMenuManager.getItem(Integer.parseInt(getResources().getResourceEntryName(v.getId()).substring("custom_".length())) - 1);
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
                if (drawerLayout.isDrawerOpen(5)) {
                    drawerLayout.closeDrawer(5);
                    handler.sendEmptyMessage(1);
                } else {
                    drawerLayout.openDrawer(5);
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

    
	LinearLayout topLayout;

    
	int layoutWidth;


    
	LinearLayout menuLayout;

    
	FrameLayout mainContainer;


    
	String lastFolderKey;

 // 딥링크
    
	String extraQuery;


    
	AlarmReceiver alarmReceiver;


    // 디퍼드 딥링크 url
    
	String deepLinkUrl;


    // 디퍼드 처리 여부
    
	boolean deferredUrlLoaded;


    
	boolean isSettingDirty;


	private class AlarmReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Any broadcast refreshes the badge, and the intent contents are not read.
			updateBadgeState(true, true);
		}
	}


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        switch (newConfig.orientation) {
            case Configuration.ORIENTATION_PORTRAIT:
                alarmEnabled = true;
                break;
            case Configuration.ORIENTATION_LANDSCAPE:
                alarmEnabled = false;
                break;
        }

        if (hasTitleSetting) {
            setFolderOpen(true);
        }

        if (alertShowing) {
            showAlertDialog();
        }

        if (confirmDialogShowing) {
            showConfirmDialog();
        }
    }


    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        appContext = this;

        // ===== 기본 초기화 =====
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        screenWidth = displayMetrics.widthPixels;

        alarmReceiver = new AlarmReceiver();

        initialized = false;

        CommonUtils.log(ERROR, "++onCreate++");

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        setContentView(R.layout.activity_main);

        // ===== SharedPreferences =====
        PrefStore pref = new PrefStore(this);
        String activeLogin = pref.getString("PREF_AUTOLOGIN_VALUE", "");

        // ===== AppState 초기화 =====
        sessionManager = AppState.getInstance();
        sessionManager.setCallback(new SessionEventHandler());

        if (activeLogin.equals("Y")) {
            AppState.getInstance().setEnabled(true);
        } else {
            AppState.getInstance().setEnabled(false);
        }

        FrameLayout container = findViewById(R.id.fl_activity_main_container);

        // :: 초기 스플래시 이미지
        arrowImage = new ImageView(this);
        arrowImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        arrowImage.setBackgroundColor(Color.BLACK);

        LinearLayout.LayoutParams lp =
                new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT);
        arrowImage.setLayoutParams(lp);
        container.addView(arrowImage);

        // ===== Intent =====
        Intent splashIntent = getIntent();
        secureKey = splashIntent.getStringExtra("msecurekey");
        memberKey = splashIntent.getStringExtra("mkey");
        directLink = splashIntent.getStringExtra("direct_link");
        extraQuery = splashIntent.getStringExtra("keywordParam");
        notiClickValue = splashIntent.getStringExtra("noticlick");
        deepLinkUrl = splashIntent.getStringExtra("PERF_FACEBOOK_DEFERREDURL");

        CommonUtils.log(INFO, "mNotiTime :" + notiClickValue);

        // ===== ImageLoader 초기화 =====
        CommonUtils.initImageLoader(getApplicationContext());
        CommonUtils.logWithTag(ERROR, "ImageLoader",
                AppConfig.siteUrl + "shopimages/" + AppConfig.appName + "/" + "powerapp_intro_android.png");

        // ===== 화면 정보 =====
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);

        // ===== 스플래시 태스크 실행 =====
        IdleHandler handler = new IdleHandler();
        boolean isSuccess = false;
        try {
            isSuccess = new SplashTask(this, arrowImage, handler, unreadCount).execute().get();
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        }

        // ===== 언어 설정 =====
        applyLocale();

        // ===== 버전 체크 =====
        if (storeVersionName.isEmpty()) {
            new VersionCheckTask().execute(appVersionName);
        }

        // ===== 결과 처리 =====
        CommonUtils.log(ERROR, "isSuccess : " + isSuccess);

        boolean isRooted = isDeviceRooted();
        CommonUtils.log(ERROR, "isRooted :" + isRooted);

        if (isRooted) {
            alertClickListener = new ChromeOpenClickListener(this);
            alertMessage = CommonUtils.getLocalizedText(appContext, R.string.rootingDevice_txt);

            alertDialog = CommonUtils.showAlertDialog(appContext, alertMessage, alertClickListener, true);
            alertShowing = true;
            alertDialog.show();
        }

        CommonUtils.log(ERROR, "--onCreate--");
    }


    @Override
    public void onDestroy() {
        CommonUtils.log(ERROR, "onDestroy ++");

        CommonUtils.log(ERROR, "++onDestroy preference reset++");
        CommonUtils.log(ERROR, "--onDestroy preference reset--");

        // ===== WebView / 쿠키 정리 =====
        if (unreadCount != "403") {
            try {
                flushCookies();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // ===== 언어 설정 Dialog 정리 =====
        if (languageDialog != null) {
            languageDialog.dismiss();
            languageDialog = null;
        }

        super.onDestroy();

        CommonUtils.log(ERROR, "onDestroy --");

        // ===== 브로드 리시버 해제 =====
        unregisterReceiver(alarmReceiver);
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {

            // ===== 1. 우측 메뉴 WebView =====
            if (auxWebViewActive && isFolderAnimating) {
                if (nestedChildWebView != null) {
                    if (nestedChildWebView.canGoBack()) {
                        nestedChildWebView.goBack();
                    } else {
                        isFolderAnimating = false;
                        nestedChildWebView.close();
                    }
                }
                return false;
            }

            // ===== 2. 보조 WebView =====
            if (auxWebViewActive) {
                if (auxWebView != null) {
                    if (auxWebView.canGoBack()) {
                        auxWebView.goBack();
                    } else {
                        auxWebViewActive = false;
                        auxWebView.close();
                    }
                }
                return false;
            }

            // ===== 3. Drawer 처리 =====
            if (drawerLayout == null) {
                finish();
                return false;
            }

            if (drawerLayout.isDrawerOpen(Gravity.RIGHT)) {
                drawerLayout.closeDrawer(Gravity.RIGHT);
                return false;
            }

            // ===== 4. 폴더 메뉴 닫기 =====
            if (hasTitleSetting) {
                setFolderOpen(false);
                return false;
            }

            // ===== 5. WebView 이력 처리 =====
            if (mainWebView.canGoBack()) {
                handleBackPress();
            } else {

                // ===== 6. 두 번 눌러 종료 =====
                long currentTime = System.currentTimeMillis();
                long gap = currentTime - lastBackPressTime;
                boolean doubleTap = (0 <= gap && 2000 >= gap);

                if (doubleTap) {
                    if (settings.get(adKey).equals("Y")) {
                        Intent popupIntent = new Intent(this, PopupActivity.class);
                        startActivityForResult(popupIntent, APP_EXIT);
                    } else {
                        finish();
                    }
                } else {
                    lastBackPressTime = currentTime;
                    if (settings.get(adKey).equals("N")) {
                        Toast.makeText(this, CommonUtils.getLocalizedText(appContext, R.string.appExit_txt), Toast.LENGTH_SHORT).show();
                    }
                }
            }
            return true;
        }
        return false;
    }


    @Override
    protected void onNewIntent(Intent intent) {
        CommonUtils.log(ERROR, "main onNewIntent()");
        super.onNewIntent(intent);
        this.isSettingDirty = true;

        if (intent != null) {
            String deferredDeepLink = intent.getStringExtra("PERF_FACEBOOK_DEFERREDURL");

            // ===== 디퍼드 링크 처리 =====
            if (deferredDeepLink != null && !deferredUrlLoaded) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (deferredDeepLink.startsWith("http")) {
                            mainWebView.loadUrl(deferredDeepLink);
                            deferredUrlLoaded = true;
                        }
                    }
                }, 2000);
            }
        }

        // 노티 푸시 처리
        if (intent != null && intent.getBooleanExtra("status", false)) {
            this.directLink = intent.getStringExtra("direct_link");
            this.extraQuery = intent.getStringExtra("keywordParam");

            if (directLink != null && !directLink.isEmpty() && !directLink.equals("Y")) {
                if (directLink != null && directLink.startsWith("/m/")) {
                    String url = AppConfig.siteUrl + directLink;

                    if (extraQuery != null && !extraQuery.isEmpty()) {
                        url += (url.contains("?") ? "&" : "?") + extraQuery;
                    }
                    mainWebView.loadUrl(url);
                } else {
                    String currentUrl = mainWebView.getUrl();

                    if (extraQuery != null && !extraQuery.isEmpty()) {
                        currentUrl += (currentUrl.contains("?") ? "&" : "?") + extraQuery;
                        mainWebView.loadUrl(currentUrl);
                    }
                }
            } else if (directLink != null && !directLink.isEmpty()) {
                boolean isFree = settings.get(freeShopKey).equals("true");
                String type = settings.get(appNotiClickKey);

                if (!isFree && (type != null && type.equals("HISTORY"))) {
                    Intent historyIntent = new Intent(this, PushHistoryActivity.class);
                    startActivityForResult(historyIntent, SETTING);
                    return;
                }

                if (appName.equals("odeshop")) {
                    Intent historyIntent = new Intent(this, PushHistoryActivity.class);
                    startActivityForResult(historyIntent, SETTING);
                }
                // free_shop 이 아니면서 지정된 샵인 경우 푸시 히스토리 노출
                else if (!isFree && (appName.equals("curiouswiz") || appName.equals("wground") || appName.equals("tivamall"))) {
                    Intent historyIntent = new Intent(this, PushHistoryActivity.class);
                    startActivityForResult(historyIntent, SETTING);
                } else {
                    if (intent.getStringExtra("noticlick") != null && directLink.equals("Y")) {
                        try {
                            CommonUtils.getOnetimeRkey(this);
                        } catch (ParseException e1) {
                            e1.printStackTrace();
                        }
                    }

                    AppState.getInstance();
                    PushMessage message = CommonUtils.getFirstPushMessage(this);

                    if (message != null) {
                        // 혜택 여부는 백그라운드에서 받고, 받은 뒤 onPostExecute 에서 이어 간다
                        new PushBenefitTask(this, message.subId) {
                            @Override
                            protected void onPostExecute(Boolean isMember) {
                                if (isMember) {
                                    if (message.isLoginRequired()) {
                                        if (message.url != null && message.url.length() > 0) {
                                            PushAuthTask pushAuthTask = new PushAuthTask(MainActivity.this, message.databaseId);
                                            pushAuthTask.setUrl(message.url);
                                            pushAuthTask.setWebView(mainWebView);
                                            pushAuthTask.execute(message.subId);
                                        } else {
                                            new Handler().postDelayed(new Runnable() {
                                                @Override
                                                public void run() {
                                                    Intent historyIntent = new Intent(MainActivity.this, PushHistoryActivity.class);
                                                    startActivityForResult(historyIntent, SETTING);
                                                }
                                            }, 1000); // 1초 지연 실행
                                        }
                                    } else {
                                        if (message.url != null && message.url.length() > 0) {
                                            if (!message.url.startsWith("http")) {
                                                message.url = AppConfig.siteUrl + "m/" + message.url;
                                            }

                                            new Handler().postDelayed(new Runnable() {
                                                @Override
                                                public void run() {
                                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                                                        Snackbar.make(
                                                                findViewById(R.id.fl_activity_base_container),
                                                                CommonUtils.getLocalizedText(appContext, R.string.doLoginForBenefit_txt),
                                                                Snackbar.LENGTH_LONG).show();
                                                    } else {
                                                        CommonUtils.showToast(MainActivity.this,
                                                                CommonUtils.getLocalizedText(appContext, R.string.doLoginForBenefit_txt));
                                                    }
                                                    mainWebView.loadUrl(message.url);
                                                }
                                            }, 2000);
                                        } else {
                                            new Handler().postDelayed(new Runnable() {
                                                @Override
                                                public void run() {
                                                    if (settings.get(adultTypeKey).equals("N")) {
                                                        Intent historyIntent = new Intent(MainActivity.this, PushHistoryActivity.class);
                                                        startActivityForResult(historyIntent, SETTING);
                                                    } else {
                                                        loginCheckPending = true;
                                                        CommonUtils.evaluateJs(mainWebView, "javascript:checkPowerappLoginState();", jsResultCallback);
                                                    }
                                                }
                                            }, 1000); // 1초 지연 실행
                                        }
                                    }
                                } else {
                                    if (message.url != null && message.url.length() > 0) {

                                        // http 로 시작하지 않으면 사이트 주소를 붙임
                                        if (!message.url.startsWith("http")) {
                                            message.url = AppConfig.siteUrl + "m/" + message.url;
                                        }

                                        new Handler().postDelayed(new Runnable() {

                                            @Override
                                            public void run() {
                                                mainWebView.loadUrl(message.url);
                                            }
                                        }, 2000);
                                    } else {
                                        new Handler().postDelayed(new Runnable() {

                                            @Override
                                            public void run() {
                                                if (message.isLoginRequired()) {
                                                    Intent historyIntent = new Intent(MainActivity.this, PushHistoryActivity.class);
                                                    startActivityForResult(historyIntent, SETTING);
                                                } else {
                                                    if (!settings.get(adultTypeKey).equals("N")) {
                                                        loginCheckPending = true;
                                                        CommonUtils.evaluateJs(mainWebView, "javascript:checkPowerappLoginState();", jsResultCallback);
                                                    } else {
                                                        Intent historyIntent = new Intent(MainActivity.this, PushHistoryActivity.class);
                                                        startActivityForResult(historyIntent, SETTING);
                                                    }
                                                }
                                            }
                                        }, 1000);
                                    }
                                }
                            }
                        }.execute();
                    } // push message null check
                }
            } else {
                String currentUrl = mainWebView.getUrl();

                if (extraQuery != null && !extraQuery.isEmpty()) {
                    currentUrl += (currentUrl.contains("?") ? "&" : "?") + extraQuery;
                    mainWebView.loadUrl(currentUrl);
                }
            }
        }

        // 딥링크
        if (intent != null && intent.getScheme() != null && intent.getScheme().length() > 0) {
            if (intent.getScheme().equals(String.format("mk-%s", appName))) {
                CommonUtils.log(ERROR, "Scheme  : " + intent.getScheme());
                CommonUtils.log(ERROR, "Data  : " + intent.getDataString());

                Uri uri = intent.getData();
                String url = uri.getQueryParameter("url");
                String approvalKey = uri.getQueryParameter("approval_key");

                CommonUtils.log(ERROR, "url : " + url);

                if (url == null) {
                    if (approvalKey != null) {
                        if (approvalKey.equals("Cancel3001")) {
                            setIntent(null);
                            new Handler().postDelayed(new Runnable() {

                                @Override
                                public void run() {
                                    String url = siteUrl + "/m/basket.html";

                                    mainWebView.loadUrl(url);
                                }
                            }, 1000);
                            return;
                        }
                    }

                    String data = intent.getDataString();

                    CommonUtils.log(ERROR, "Data : " + data);

                    int index = data.indexOf("http://");

                    if (index == -1) {
                        index = 0;
                    }

                    final String target = data.substring(index, data.length());

                    setIntent(null);
                    if (!isWebUrl(target)) {
                        CommonUtils.log(ERROR, "ignored url : " + target);
                        return;
                    }

                    new Handler().postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            mainWebView.loadUrl(target);
                        }
                    }, 1000);
                } else {
                    setIntent(null);
                    if (!isWebUrl(url)) {
                        CommonUtils.log(ERROR, "ignored url : " + url);
                        return;
                    }
                    new Handler().postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            mainWebView.loadUrl(url);
                        }
                    }, 1000);
                }
            }
        }
    }


    private static boolean isWebUrl(String url) {
        String scheme = Uri.parse(url).getScheme();
        return scheme != null && (scheme.equalsIgnoreCase("http") || scheme.equalsIgnoreCase("https"));
    }


    @Override
    protected void onPause() {
        try {
            flushCookies();
        } catch(Exception ex) {
            ex.printStackTrace();
        }

        super.onPause();

        if (mainWebView != null)
            mainWebView.onPause();
        if (auxWebView != null)
            auxWebView.onPause();
        if (nestedChildWebView != null)
            nestedChildWebView.onPause();

        try {
            CommonUtils.getOnetimeRkey(this);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        AppConfig.isFirstRun = false;

        if (settings != null) {
            settings.get(logUrlKey);
        }
    }


    @Override
    public void onRequestPermissionsResult(final int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 128: {
                boolean result = true;

                for (int r : grantResults) {
                    if (r != PackageManager.PERMISSION_GRANTED) {
                        result = false;
                        break;
                    }
                }

                final PrefStore pref = new PrefStore(this);

                // 시간표시
                String nowDate = new SimpleDateFormat("yyyy.MM.dd", Locale.KOREA).format(new Date());

                if (result) {
                    LocationHelper helper = LocationHelper.getInstance();
                    try {
                        if (helper.isLocationOn(this)) {
                            String title = CommonUtils.getLocalizedText(appContext, R.string.setLocationAlim_txt) + "\n%s" + " " + "(%s)";
                            String theme = settings.get(slideColorKey);

                            if (theme.equals("DEFAULT")) {
                                locationAlimIcon.setImageResource(R.drawable.toggle_on);
                            }
                            else {
                                locationAlimIcon.setImageResource(R.drawable.toggle_on);
                            }

                            lastFolderKey = "Y";

                            pref.putString("PREF_LOCATION_VALUE", "Y");

                            // 오프라인 푸시를 쓰는 쇼핑몰이면 위치 알림 알람을 켠다
                            if ("true".equals(settings.get(AppConfig.useOfflinePushKey))) {
                                helper.startTracking(this);
                            }

                            updateAlimState(false);

                            String toastAlarm = String.format(title, settings.get(shopNameKey), nowDate);

                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                                Snackbar.make(
                                        findViewById(R.id.fl_activity_base_container),
                                        toastAlarm,
                                        Snackbar.LENGTH_LONG).show();
                            } else {
                                CommonUtils.showToast(MainActivity.this, toastAlarm);
                            }
                        } else {
                            Intent locationSettingsIntent = new Intent();
                            locationSettingsIntent.setAction(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                            locationSettingsIntent.addCategory(Intent.CATEGORY_DEFAULT);
                            startActivityForResult(locationSettingsIntent, 10005);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    String title = CommonUtils.getLocalizedText(appContext, R.string.offLocationAlim_txt) + "\n%s" + " " + "(%s)";
                    String theme = settings.get(slideColorKey);

                    if (theme.equals("DEFAULT")) {
                        locationAlimIcon.setImageResource(R.drawable.toggle_off);
                    }
                    else {
                        locationAlimIcon.setImageResource(R.drawable.toggle_off);
                    }

                    lastFolderKey = "N";

                    pref.putString("PREF_LOCATION_VALUE", "N");

                    Intent intent = new Intent(this, LocationAlarmActivity.class);
                    PendingIntent sender = PendingIntent.getActivity(
                            this, 0, intent, Build.VERSION.SDK_INT >= Build.VERSION_CODES.S
                                    ? PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE
                                    : PendingIntent.FLAG_UPDATE_CURRENT);

                    AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
                    alarmManager.cancel(sender);

                    LocationHelper.getInstance().cancelAlarm(this);

                    String toastAlarm = String.format(title, settings.get(shopNameKey), nowDate);

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                        Snackbar.make(
                                findViewById(R.id.fl_activity_base_container),
                                toastAlarm,
                                Snackbar.LENGTH_LONG).show();
                    } else {
                        CommonUtils.showToast(MainActivity.this, toastAlarm);
                    }
                }

                // 팝업 표시여부 갱신
                pref.putBoolean("PREF_LOCATION_DIALOG", true);
            }

            break;
        }
    }


    @Override
    public void onResume() {
        applyLocale();

        IntentFilter filter = new IntentFilter();
        filter.addAction("com.quavalio.powerapp.andcotton.pushbadge");
        registerReceiver(alarmReceiver, filter, Context.RECEIVER_EXPORTED);

        CommonUtils.log(ERROR, "onResume ++ ");

        AgreeHandler agreeHandler = new AgreeHandler();
        AppState.getInstance().setHandler(agreeHandler);

        super.onResume();

        if (mainWebView != null) {
            mainWebView.onResume();

            boolean activeLogin = AppState.getInstance().isVisible();

            if (mainWebView != null && mainWebView.getUrl() != null && activeLogin) {
                AppState.getInstance().setMessage(mainWebView.getUrl());
                mainWebView.loadUrl(siteUrl + "m/login.html");
                AppState.getInstance().setVisible(false);
            }
        }

        if (auxWebView != null)
            auxWebView.onResume();
        if (nestedChildWebView != null)
            nestedChildWebView.onResume();

        // 새 인텐트 수신 후 뱃지 갱신
        if (this.isSettingDirty) {
            this.isSettingDirty = false;
            updateBadgeState(false, false);
        }

        CommonUtils.log(ERROR, "onResume -- ");
    }


	
	String inviteFlag;




    @Override
	protected void onSaveInstanceState(Bundle outState) {
		CommonUtils.log(LogLevel.ERROR, "++onSaveInstanceState++");
		super.onSaveInstanceState(outState);
		CommonUtils.log(LogLevel.ERROR, "--onSaveInstanceState--");
	}


	@Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (v.getId()) {
        case R.id.start_edit:
            // Only ACTION_UP opens the picker, so one gesture shows one dialog. The picker starts
            // at the current time in 24-hour mode.
            if (event.getAction() == MotionEvent.ACTION_UP) {
                Calendar calendar = Calendar.getInstance();
                TimePickerDialog timeDialog = new TimePickerDialog(this, startTimeListener,
                        calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), true);

                timeDialog.show();
            }
            break;

        case R.id.end_edit:
            if (event.getAction() == MotionEvent.ACTION_UP) {
                Calendar calendar = Calendar.getInstance();
                TimePickerDialog timeDialog = new TimePickerDialog(this, endTimeListener,
                        calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), true);

                timeDialog.show();
            }
            break;
        default:
            break;
        }

        // Returning false leaves the event unconsumed, so the view's own touch handling still
        // runs.
        return false;
    }


	/**
	 * new Handler() inside handleMessage binds to the looper of the thread running it, so the
	 * delayed loads run on this handler's thread.
	 */
	@SuppressLint("HandlerLeak")
	public class SessionEventHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				// When arg1 is 1, the session is marked enabled before the page type is read, so
				// that branch already takes the enabled path.
				case 1:
					if(msg.arg1 == 1)
						AppState.getInstance().setEnabled(true);

					CommonUtils.log(LogLevel.ERROR, "SessionEventHandler ++ ");
					AppState state = AppState.getInstance();
					// A null page type is treated as NONE because a switch on a null enum throws
					// NullPointerException.
					PageType pageType = state.getPageType() == null ? PageType.NONE : state.getPageType();

					switch (pageType) {
						case QNA:
							if (drawerLayout.isDrawerOpen(Gravity.RIGHT)) {
								drawerLayout.closeDrawer(Gravity.RIGHT);
							}

							if (AppState.getInstance().isEnabled()) {
								Handler handler = new Handler();
								// The page loads 2000 ms later, after the page type has already
								// been reset to NONE.
								handler.postDelayed(new Runnable() {
									@Override
									public void run() {
										mainWebView.loadUrl(AppConfig.siteUrl + "m/mypage.html?mypage_type=mym2mwrite");
									}
								},2000);

                                // Every branch resets the page type to NONE, so a repeated message
                                // with what 1 falls through to default and does nothing.
                                state.setPageType(PageType.NONE);
							} else {
                                Toast.makeText(MainActivity.this, CommonUtils.getLocalizedText(MainActivity.appContext, R.string.qna_toast), Toast.LENGTH_LONG).show();
                                state.setPageType(PageType.NONE);
                            }

							break;
						case REVIEW:
							if (drawerLayout.isDrawerOpen(Gravity.RIGHT)) {
								drawerLayout.closeDrawer(Gravity.RIGHT);
							}

							if (AppState.getInstance().isEnabled()) {
								Handler handler = new Handler();
								handler.postDelayed(new Runnable() {
									@Override
									public void run() {
										mainWebView.loadUrl(AppConfig.siteUrl + "m/simple_review.html");
									}
								},2000);

                                state.setPageType(PageType.NONE);

							} else {
                                Toast.makeText(MainActivity.this, CommonUtils.getLocalizedText(MainActivity.appContext, R.string.review_toast), Toast.LENGTH_LONG).show();
                                String url = "";
                                try {
                                    // The current URL is UTF-8 encoded so its own ? and & stay
                                    // inside the return_url value. If encoding fails, url stays
                                    // empty and the login page gets an empty return_url.
                                    url = URLEncoder.encode(mainWebView.getUrl(), "utf-8");
                                } catch (UnsupportedEncodingException e) {
                                    e.printStackTrace();
                                }
                                mainWebView.loadUrl(AppConfig.siteUrl + "m/login.html?return_url=" + url);
                                state.setPageType(PageType.NONE);
                            }

							break;
						case DELIVERY:
							if (drawerLayout.isDrawerOpen(Gravity.RIGHT)) {
								drawerLayout.closeDrawer(Gravity.RIGHT);
							}

							if (AppState.getInstance().isEnabled()) {
								Intent intent = new Intent(MainActivity.this, DeliveryActivity.class);
								MainActivity.this.startActivity(intent);
                                state.setPageType(PageType.NONE);
							} else {
                                Toast.makeText(MainActivity.this, CommonUtils.getLocalizedText(MainActivity.appContext, R.string.delivery_toast), Toast.LENGTH_LONG).show();
                                String url = "";
                                try {
                                    url = URLEncoder.encode(mainWebView.getUrl(), "utf-8");
                                } catch (UnsupportedEncodingException e) {
                                    e.printStackTrace();
                                }
                                mainWebView.loadUrl(AppConfig.siteUrl + "m/login.html?return_url=" + url);
                                state.setPageType(PageType.NONE);
                            }

							break;
						case INVITE:
                            if (drawerLayout.isDrawerOpen(Gravity.RIGHT)) {
                                drawerLayout.closeDrawer(Gravity.RIGHT);
                            }

							if (AppState.getInstance().isEnabled()) {
								PrefStore store = new PrefStore(MainActivity.this);
								String userId = store.getString("PREF_USER_ID", "");
								String userName = store.getString("PREF_USER_NAME", "");

								if (userName == null || userName.length() == 0) {
									AsyncTask<Void, Void, String> userNameTask = new DialogHelper(MainActivity.this, userId);

									try {
										// get() blocks this thread until DialogHelper returns. On
										// interruption or failure, userName keeps the value read
										// from PrefStore.
										userName = userNameTask.execute().get();
									} catch (InterruptedException e) {
										e.printStackTrace();
									} catch (ExecutionException e) {
										e.printStackTrace();
									}
								}

								inviteFlag = AppConfig.settings.get(AppConfig.isInvitationKey);
								String txt = "";
								// parseBoolean gives false for null or any text other than "true"
								// (ignoring case), and then no invitation line is added.
								if (Boolean.parseBoolean(inviteFlag)) {
									if (userName.length() != 0)
										txt = String.format(CommonUtils.getLocalizedText(MainActivity.appContext, R.string.edit_inviteFirst) + " %s" +
												CommonUtils.getLocalizedText(MainActivity.appContext, R.string.edit_inviteLast) +
												":%s\n", userName, userId);
									else
										txt = String.format(CommonUtils.getLocalizedText(MainActivity.appContext, R.string.edit_invite) + ":%s\n", userId);
								}

								String shopAppInstall = CommonUtils.getLocalizedText(MainActivity.appContext, R.string.shopAppInstall_txt);

								// The message is the shop name, a space and the install text on
								// one line, then the optional invitation line, then the app page
								// URL under siteUrl.
								txt = AppConfig.settings.get(AppConfig.shopNameKey) + " " + shopAppInstall + "\n"
										+ txt + AppConfig.siteUrl + "m/app.html";

								Intent it = new Intent();
								it.setAction(Intent.ACTION_SEND);
								it.putExtra(Intent.EXTRA_TEXT, txt);
								it.setType("text/plain");
								it.putExtra(Intent.EXTRA_TITLE, getResources().getText(R.string.send_to));
								MainActivity.this.startActivity(it);

                                state.setPageType(PageType.NONE);
							} else {
                                Toast.makeText(MainActivity.this, CommonUtils.getLocalizedText(MainActivity.appContext, R.string.invite_toast), Toast.LENGTH_LONG).show();
                                String url = "";
                                try {
                                    url = URLEncoder.encode(mainWebView.getUrl(), "utf-8");
                                } catch (UnsupportedEncodingException e) {
                                    e.printStackTrace();
                                }
                                mainWebView.loadUrl(AppConfig.siteUrl + "m/login.html?return_url=" + url);
                                state.setPageType(PageType.NONE);
                            }
							break;
						case PUSH:
							if (drawerLayout.isDrawerOpen(Gravity.RIGHT)) {
								drawerLayout.closeDrawer(Gravity.RIGHT);
							}

							// Any adult type other than "N" asks the page for its login state
							// instead of opening push history. The flag is set before the script
							// is evaluated, so it is already true when a result reaches
							// jsResultCallback.
							if(!AppConfig.settings.get(AppConfig.adultTypeKey).equals("N")) {
								loginCheckPending = true;
								CommonUtils.evaluateJs(mainWebView, "javascript:checkPowerappLoginState();", jsResultCallback);
                                state.setPageType(PageType.NONE);
							} else {
								Intent intent = new Intent(MainActivity.this, PushHistoryActivity.class);
                                MainActivity.this.startActivityForResult(intent, SETTING);
                                state.setPageType(PageType.NONE);
							}
							break;
						// MORE only toggles the right drawer.
						case MORE:
							if (drawerLayout.isDrawerOpen(Gravity.RIGHT)) {
								drawerLayout.closeDrawer(Gravity.RIGHT);
                                state.setPageType(PageType.NONE);
							} else {
								drawerLayout.openDrawer(Gravity.RIGHT);
                                state.setPageType(PageType.NONE);
							}
							break;
						default:
							break;
					}
					CommonUtils.log(LogLevel.ERROR, "SessionEventHandler -- ");
					break;
				// After 2 s, this loads the stored title as a URL when it is non-empty. Otherwise
				// it steps back, but only when the web view has history.
				case 2:
					Handler backHandler = new Handler();
					backHandler.postDelayed(new Runnable() {
						@Override
						public void run() {
							// The value is read when the runnable runs, so a title set during the
							// 2 s wait is used.
							String lastUrl = AppState.getInstance().getTitle();

							if (lastUrl != null && lastUrl.length() != 0) {
								CommonUtils.log(LogLevel.ERROR, "backurl : " + lastUrl);
								mainWebView.loadUrl(lastUrl);
							} else {
								if (mainWebView.canGoBack())
									MainActivity.this.handleBackPress();
							}
						}
					}, 2000);
					break;
				// Uses the same arg1 rule as what 1. After 2 s, it loads the stored message as a
				// URL, or the main page when that is null or empty.
				case 3:
					if(msg.arg1 == 1)
						AppState.getInstance().setEnabled(true);

					Handler handler = new Handler();
					handler.postDelayed(new Runnable() {
						@Override
						public void run() {
							String redirectUrl = AppState.getInstance().getMessage();

							if (null == redirectUrl || redirectUrl.length() == 0) {
								redirectUrl = AppConfig.siteUrl + "m/main.html";
							}
							mainWebView.loadUrl(redirectUrl);
						}
					}, 2000);
					break;
				default:
					break;
			}
		}

	}





    @SuppressLint("HandlerLeak")
    public class IdleHandler extends Handler {
		private boolean pending = false;

        @Override
        public void handleMessage(Message msg) {

            final int what = msg.what;

            switch (what) {
                case 0: {
                    if (!drawerLocked) {
                        setupMainLayout();
                    }

                    boolean isFreeShop = AppConfig.settings.get(AppConfig.freeShopKey).equals("true");

                    Map<String, Integer> badgeCounts = AppState.getInstance().getBadgeCounts();
                    buildBottomMenu(badgeCounts, isFreeShop);

                    if (AppConfig.settings.get(AppConfig.bottomDisplayKey).equals("Y")) {
                        bottomLayout.setVisibility(View.VISIBLE);
                    } else if (AppConfig.settings.get(AppConfig.bottomDisplayKey).equals("N")) {
                        bottomLayout.setVisibility(View.GONE);
                    } else {
                        bottomLayout.setVisibility(View.GONE);

                        // 알림받기 toolTip띄우기
                        final PrefStore prefs = new PrefStore(MainActivity.this);
                       boolean isTooltipShown = prefs.getBoolean("PREF_TOOLTIP", false);

                        if (!isTooltipShown) {
                            Handler handler = new Handler();
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {

                                    showAlimPopup();
                                    prefs.putBoolean("PREF_TOOLTIP", true);
                                }
                            }, 2000);
                        }
                    }

                    // 인트로 노출 시간이 지난 뒤 메인 화면으로 전환
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            CommonUtils.log(CommonUtils.LogLevel.ERROR, "" + arrowImage);
                            if (arrowImage != null) {
                                drawerLayout.setDrawerListener(new DrawerLayout.DrawerListener() {
                                    private ArrayList<Float> offsets = new ArrayList<Float>();

                                    @Override
                                    public void onDrawerStateChanged(int newState) {
                                    }

                                    @Override
                                    public void onDrawerSlide(View drawerView, float slideOffset) {
                                        offsets.add(slideOffset);
                                        if (offsets.size() == 3) {
                                            float start = offsets.get(0);
                                            float finalValue = offsets.get(2);
                                            // 여는 방향으로 슬라이드한 경우
                                            if (!(start > finalValue)) {
                                                refreshMainScreen();

                                                LocationHelper helper = LocationHelper.getInstance();
                                                try {
                                                    boolean isOn = helper.isLocationOn(MainActivity.this);
                                                    if (!isOn) {
                                                        locationAlimIcon.setImageResource(R.drawable.toggle_off);
                                                        lastFolderKey = "N";
                                                        PrefStore prefs = new PrefStore(MainActivity.this);
                                                        prefs.putString("PREF_LOCATION_VALUE", "N");

                                                        Intent locationAlarmIntent = new Intent(MainActivity.this, LocationAlarmActivity.class);
                                                        PendingIntent pendingIntent =  null;
                                                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                                                          pendingIntent = PendingIntent.getActivity(MainActivity.this, 0, locationAlarmIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);
                                                        } else {
                                                            pendingIntent = PendingIntent.getActivity(MainActivity.this, 0, locationAlarmIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                                                        }
                                                        AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
                                                        alarmManager.cancel(pendingIntent);
                                                        helper.stopTracking(MainActivity.this);
                                                    }
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }

                                                if (!isNetworkReady) {
                                                    boolean isExternalUrl = isExternalUrl();
                                                    isNetworkReady = true;
                                                    if (!isExternalUrl) {
                                                        CommonUtils.evaluateJs(mainWebView, "javascript:checkPowerappLoginState();", jsResultCallback);
                                                    }
                                                }
                                            }
                                            offsets.clear();
                                        }
                                    }

                                    @Override
                                    public void onDrawerOpened(View drawerView) {
                                        isNetworkReady = false;
                                    }

                                    @Override
                                    public void onDrawerClosed(View drawerView) {

                                        PrefStore prefs = new PrefStore(MainActivity.this);
                                        isNetworkReady = false;
                                        // 시작값, 종료값 저장
                                        if (managerValue.equals("Y")) {
                                            if (managerStartInput.getText().toString().isEmpty()) {
                                                prefs.putString("PREF_MANAGER_START_VALUE", "");
                                            } else {
                                                prefs.putString("PREF_MANAGER_START_VALUE", managerStartInput.getText().toString());
                                            }
                                            if (managerEndInput.getText().toString().isEmpty()) {
                                                prefs.putString("PREF_MANAGER_END_VALUE", "");
                                            } else {
                                                prefs.putString("PREF_MANAGER_END_VALUE", managerEndInput.getText().toString());
                                            }
                                        }
                                    }
                                });
                                final FrameLayout container = findViewById(R.id.fl_activity_main_container);

                                final Animation fadeInAnimation = AnimationUtils.loadAnimation(MainActivity.this, R.anim.fadein);
                                fadeInAnimation.setAnimationListener(new Animation.AnimationListener() {
                                    @Override
                                    public void onAnimationStart(Animation animation) {
                                        initialized = true;

                                        container.removeView(arrowImage);
                                        arrowImage = null;
                                    }

                                    @Override
                                    public void onAnimationEnd(Animation animation) {
                                        if (pending) return;

                                        if ("true".equals(AppConfig.settings.get(AppConfig.useSlideMenuKey))) {
                                            drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
                                        }


                                        addProgressBar(container);
                                        mainWebView.setVisibility(View.VISIBLE);

                                        initAlimDialog();
                                        showDailyPopup();
                                    }

                                    @Override
                                    public void onAnimationRepeat(Animation animation) {
                                    }
                                });
                                introEndTime = System.currentTimeMillis();
                                long intro = (introEndTime - introStartTime) / 1000;
                                String useIntroTimeString = AppConfig.settings.get(AppConfig.useIntroTimeKey);
                                if (useIntroTimeString != null && !useIntroTimeString.equals("")) {
                                    int useIntroTime = Integer.parseInt(useIntroTimeString);
                                }

                                Animation fadeOutAnimation = AnimationUtils.loadAnimation(MainActivity.this, R.anim.fadeout);
                                if (!AppConfig.settings.get(AppConfig.freeShopKey).equals("true")) {
                                    String useIntroEffect = AppConfig.settings.get(AppConfig.useIntroEffectKey);
                                    if (useIntroEffect != null) {
                                        if (useIntroEffect.equals("SLIDE_UP")) {
                                            fadeOutAnimation = AnimationUtils.loadAnimation(MainActivity.this, R.anim.slideup);
                                        } else if (useIntroEffect.equals("SLIDE_DOWN")) {
                                            fadeOutAnimation = AnimationUtils.loadAnimation(MainActivity.this, R.anim.slidedown);
                                        } else if (useIntroEffect.equals("SLIDE_LEFT")) {
                                            fadeOutAnimation = AnimationUtils.loadAnimation(MainActivity.this, R.anim.slideleft);
                                        } else if (useIntroEffect.equals("SLIDE_RIGHT")) {
                                            fadeOutAnimation = AnimationUtils.loadAnimation(MainActivity.this, R.anim.slideright);
                                        } else if (useIntroEffect.equals("EXPAND")) {
                                            fadeOutAnimation = AnimationUtils.loadAnimation(MainActivity.this, R.anim.expand);
                                        } else if (useIntroEffect.equals("REDUCE")) {
                                            fadeOutAnimation = AnimationUtils.loadAnimation(MainActivity.this, R.anim.reduce);
                                        }
                                    }
                                }
                                fadeOutAnimation.setAnimationListener(new Animation.AnimationListener() {
                                    @Override
                                    public void onAnimationStart(Animation animation) {

                                        final AppState sessionManager = AppState.getInstance();
                                        boolean isCallPush = false;

                                        if (directLink != null && !directLink.startsWith("/m/") && directLink.equals("Y")) {
                                            boolean isFreeShop = AppConfig.settings.get(AppConfig.freeShopKey).equals("true");
                                            String appNotiClick = AppConfig.settings.get(AppConfig.appNotiClickKey);

                                            if (!isFreeShop && appNotiClick != null && appNotiClick.equals("HISTORY")) {
                                                // 푸시히스토리로 이동한다.
                                                Intent newIntent = new Intent(MainActivity.this, PushHistoryActivity.class);
                                                MainActivity.this.startActivityForResult(newIntent, SETTING);

                                                return;
                                            }

                                            if (AppConfig.appName.equals("storeone")) {
                                                Intent newIntent = new Intent(MainActivity.this, PushHistoryActivity.class);
                                                MainActivity.this.startActivityForResult(newIntent, SETTING);
                                            } else if (isFreeShop == false && (AppConfig.appName.equals("storetwo") || AppConfig.appName.equals("storethree") || AppConfig.appName.equals("storefour"))) {
                                                Intent newIntent = new Intent(MainActivity.this, PushHistoryActivity.class);
                                                MainActivity.this.startActivityForResult(newIntent, SETTING);
                                            } else {
                                                isCallPush = true;

                                                PushMessage pushInfo = CommonUtils.getFirstPushMessage(MainActivity.this);
                                                if (pushInfo == null) return;

                                                final String deliveryKey = pushInfo.deliveryKey;
                                                if (deliveryKey == null || deliveryKey.length() <= 0) return;

                                                final String pushTitle = pushInfo.pushTitle;
                                                final String pushMessage = pushInfo.pushMessage;
                                                if (pushTitle == null || pushMessage == null) return;

                                                if (!pushInfo.deliveryKey.equals("00")) {
                                                    // 혜택 여부는 백그라운드에서 받고, 받은 뒤 onPostExecute 에서 이어 간다
                                                    new PushBenefitTask(MainActivity.this, pushInfo.deliveryKey) {
                                                        @Override
                                                        protected void onPostExecute(Boolean doNext) {
                                                            if (doNext) {
                                                                if (sessionManager.isEnabled()) {
                                                                    if (pushInfo.pageUrl != null && pushInfo.pageUrl.length() > 0) {
                                                                        int databaseId = pushInfo.databaseId;
                                                                        final PushAuthTask authTask = new PushAuthTask(MainActivity.this, databaseId);
                                                                        authTask.setUrl(pushInfo.pageUrl);
                                                                        authTask.setWebView(mainWebView);
                                                                        authTask.execute(pushInfo.deliveryKey);

                                                                    } else {
                                                                        final Handler handler = new Handler();
                                                                        handler.postDelayed(new Runnable() {
                                                                            @Override
                                                                            public void run() {
                                                                                Intent newIntent = new Intent(MainActivity.this, PushHistoryActivity.class);
                                                                                MainActivity.this.startActivityForResult(newIntent, SETTING);
                                                                            }
                                                                        },  1000);
                                                                    }

                                                                } else {
                                                                    if (pushInfo.pageUrl != null && pushInfo.pageUrl.length() > 0) {
                                                                        if (!pushInfo.pageUrl.startsWith("http")) {
                                                                            pushInfo.pageUrl = AppConfig.siteUrl + "m/" + pushInfo.pageUrl;
                                                                        }

                                                                        Handler handler = new Handler();
                                                                        handler.postDelayed(new Runnable() {
                                                                            @Override
                                                                            public void run() {
                                                                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                                                                                    Snackbar.make(
                                                                                            findViewById(R.id.fl_activity_base_container),
                                                                                            "혜택을 받으려면 로그인이 필요합니다.\n(푸시내용보기에서 버튼 선택)",
                                                                                            Snackbar.LENGTH_LONG
                                                                                    ).show();
                                                                                } else {
                                                                                    CommonUtils.showToast(MainActivity.this, "혜택을 받으려면 로그인이 필요합니다.\n(푸시내용보기에서 버튼 선택)");
                                                                                }
                                                                                mainWebView.loadUrl(pushInfo.pageUrl);
                                                                            }
                                                                        }, 2000);
                                                                    } else {
                                                                        final Handler handler = new Handler();
                                                                        handler.postDelayed(new Runnable() {
                                                                            @Override
                                                                            public void run() {
                                                                                if (!AppState.getInstance().isEnabled()) {
                                                                                    if (!AppConfig.settings.get(AppConfig.adultTypeKey).equals("N")) {
                                                                                        loginCheckPending = true;
                                                                                        CommonUtils.evaluateJs(mainWebView, "javascript:checkPowerappLoginState();", jsResultCallback);

                                                                                    } else {
                                                                                        Intent newIntent = new Intent(MainActivity.this, PushHistoryActivity.class);
                                                                                        MainActivity.this.startActivityForResult(newIntent, SETTING);
                                                                                    }
                                                                                } else {
                                                                                    Intent newIntent = new Intent(MainActivity.this, PushHistoryActivity.class);
                                                                                    MainActivity.this.startActivityForResult(newIntent, SETTING);
                                                                                }
                                                                            }
                                                                        },  1000);
                                                                    }
                                                                }
                                                            } else {
                                                                if (pushInfo.pageUrl != null && pushInfo.pageUrl.length() > 0) {
                                                                    if (!pushInfo.pageUrl.startsWith("http")) {
                                                                        pushInfo.pageUrl = AppConfig.siteUrl + "m/" + pushInfo.pageUrl;
                                                                    }

                                                                    Handler handler = new Handler();
                                                                    handler.postDelayed(new Runnable() {
                                                                        @Override
                                                                        public void run() {
                                                                            mainWebView.loadUrl(pushInfo.pageUrl);
                                                                        }
                                                                    }, 2000);

                                                                } else {
                                                                    final Handler handler = new Handler();
                                                                    handler.postDelayed(new Runnable() {
                                                                        @Override
                                                                        public void run() {
                                                                            if (!AppState.getInstance().isEnabled()) {
                                                                                if (!AppConfig.settings.get(AppConfig.adultTypeKey).equals("N")) {
                                                                                    loginCheckPending = true;
                                                                                    CommonUtils.evaluateJs(mainWebView, "javascript:checkPowerappLoginState();", jsResultCallback);

                                                                                } else {
                                                                                    Intent newIntent = new Intent(MainActivity.this, PushHistoryActivity.class);
                                                                                    MainActivity.this.startActivityForResult(newIntent, SETTING);
                                                                                }
                                                                            } else {
                                                                                Intent newIntent = new Intent(MainActivity.this, PushHistoryActivity.class);
                                                                                MainActivity.this.startActivityForResult(newIntent, SETTING);
                                                                            }
                                                                        }
                                                                    },  1000);

                                                                }
                                                            }
                                                        }
                                                    }.execute();
                                                } else {
                                                    if (!sessionManager.isEnabled()) {
                                                        sessionManager.setPageType(AppState.PageType.PUSH);
                                                        Handler powerboardHandler = sessionManager.getHandler();
                                                        powerboardHandler.sendEmptyMessage(1);

                                                    } else {
                                                        Handler handler = new Handler();
                                                        handler.postDelayed(new Runnable() {
                                                            @Override
                                                            public void run() {
                                                                Intent newIntent = new Intent(MainActivity.this, PushHistoryActivity.class);
                                                                MainActivity.this.startActivityForResult(newIntent, SETTING);
                                                            }
                                                        }, 1000);
                                                    }
                                                }
                                            }
                                        }

                                        final PrefStore prefs = new PrefStore(MainActivity.this);
                                        int mkcnt = prefs.getInt("PREF_BADGE_COUNT", 0);
                                        if (mkcnt > 0 && isCallPush == false) {
                                            boolean isFreeShop = AppConfig.settings.get(AppConfig.freeShopKey).equals("true");
                                            String appIconClick = AppConfig.settings.get(AppConfig.appIconClickKey);

                                            if (!isFreeShop && appIconClick != null && appIconClick.equals("MAIN")) {
                                                // 메인페이지로 이동
                                                updateBadgeState(true, true);
                                                return;
                                            }

                                            PushMessage pushInfo = CommonUtils.getFirstPushMessage(MainActivity.this);
                                            if (pushInfo == null) return;
                                            PrefStore pushPrefs = new PrefStore(MainActivity.this);
                                            String tmpKey = pushInfo.deliveryKey.replace("|makepowerapp", "");
                                            boolean isLocationKey = tmpKey.equals("location");

                                            String location = prefs.getString("PREF_ALIM_VALUE", "N");

                                            if (!tmpKey.equals("00") && !isLocationKey && location.equals("Y") && Integer.parseInt(tmpKey) > -2) {
                                                pushPrefs.putString("PREF_ONETIME_RKEY_VALUE", pushInfo.deliveryKey.replace("|makepowerapp", ""));
                                                pushPrefs.putString("PREF__ONETIME__RKEY_INPUT_TIME", CommonUtils.getCurrentDate("yyyy-MM-dd HH:mm:ss"));
                                                NotificationReceiver.PushStatsTask task = new NotificationReceiver.PushStatsTask();
                                                task.setParams(pushInfo.deliveryKey.replace("|makepowerapp", ""), getApplicationContext());
                                                CommonUtils.log(CommonUtils.LogLevel.INFO, "delieveryKey :" + pushInfo.deliveryKey.replace("|makepowerapp", ""));
                                                task.execute("http://push.example/api/daily_push_stats2.html");
                                            }

                                            new Handler().postDelayed(new Runnable() {
                                                @Override
                                                public void run() {
                                                    if (!AppState.getInstance().isEnabled()) {
                                                        if (!AppConfig.settings.get(AppConfig.adultTypeKey).equals("N")) {
                                                            loginCheckPending = true;
                                                            CommonUtils.evaluateJs(mainWebView, "javascript:checkPowerappLoginState();", jsResultCallback);

                                                        } else {
                                                            Intent newIntent = new Intent(MainActivity.this, PushHistoryActivity.class);
                                                            MainActivity.this.startActivityForResult(newIntent, SETTING);
                                                        }
                                                    } else {
                                                        Intent newIntent = new Intent(MainActivity.this, PushHistoryActivity.class);
                                                        MainActivity.this.startActivityForResult(newIntent, SETTING);
                                                    }
                                                }
                                            }, 1000);
                                        }
                                    }

                                    @Override
                                    public void onAnimationRepeat(Animation animation) {
                                    }

                                    @Override
                                    public void onAnimationEnd(Animation animation) {
                                        container.startAnimation(fadeInAnimation);

                                        AlimPopupState alimPopupState = getAlimPopupState();
                                        if (alimPopupState == AlimPopupState.ALIM_ON_MAINTAIN) {
                                            if (GCMIntentService.isDaytime()) {
                                                PrefStore prefs = new PrefStore(appContext);

                                                Calendar current = Calendar.getInstance();
                                                String validDay = prefs.getString("ALIM_ON_ALERTPOPUP_VALIDDAY", null);

                                                if (validDay == null) {
                                                    saveAlimState(AlimPopupState.DEFAULT);

                                                } else {
                                                    String[] dateAndTime = validDay.split(" ");
                                                    String[] ymd = dateAndTime[0].split("-");
                                                    String[] hourAndMinute = dateAndTime[1].split(":");
                                                    int year = Integer.valueOf(ymd[0]);
                                                    int month = Integer.valueOf(ymd[1]);
                                                    int day = Integer.valueOf(ymd[2]);

                                                    int hourOfDay = Integer.valueOf(hourAndMinute[0]);

                                                    Calendar validTime = Calendar.getInstance();
                                                    validTime.clear();
                                                    validTime.set(year, month - 1, day, hourOfDay, 0);
                                                    boolean isDateOver = !validTime.after(current);

                                                    if (isDateOver) {
                                                        showAlimBenefitNotification(false);
                                                    }
                                                }
                                            }
                                        }

                                    }
                                });
                                container.startAnimation(fadeOutAnimation);
                            }
                        }
                    }, (TextUtils.isEmpty(AppConfig.settings.get(AppConfig.useIntroTimeKey)) ? 2 : Integer.parseInt(AppConfig.settings.get(AppConfig.useIntroTimeKey))) * 1000);

                    break;
                }
                case 1: {
                    CommonUtils.LogLevel logLevel = CommonUtils.LogLevel.INFO;
                    CommonUtils.log(logLevel, "logUrl :" + AppConfig.settings.get(AppConfig.logUrlKey));
                    if (AppConfig.settings.get(AppConfig.logUrlKey) != null) {
                        CommonUtils.log(logLevel, "mNotiTime :" + notiClickValue);
                        if (notiClickValue != null) {
                            try {
                                CommonUtils.getOnetimeRkey(MainActivity.this);
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    if (!drawerLocked) {
                        setupMainLayout();
                    }

                    String gatewayUrl = AppConfig.useTestServer ? "https://test.example/m/member.html?type=login&msecure_key=" : AppConfig.siteUrl + "m/member.html?type=login&msecure_key=";
                    gatewayUrl += secureKey + "&mkey=" + memberKey + "&auto_login=Y";
                    if (extraQuery != null) gatewayUrl = gatewayUrl + "&" + extraQuery;

                    if (secureKey == null || secureKey.isEmpty()) gatewayUrl = AppConfig.siteUrl + "m/";
                    if (secureKey == null || secureKey.isEmpty()) {
                        if (extraQuery != null) gatewayUrl = gatewayUrl + "?" + extraQuery;
                    }

                    Map<String, String> extraHeaders = new HashMap<String, String>();
                    extraHeaders.put("PowerApp", "PowerApp");
                    mainWebView.loadUrl(gatewayUrl, extraHeaders);

                    if (directLink != null && directLink.startsWith("/m/")) {
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                CommonUtils.log(CommonUtils.LogLevel.ERROR, "AppConfig.DOMAIN+mDirectLink is " + AppConfig.siteUrl + directLink);
                                mainWebView.loadUrl(AppConfig.siteUrl + directLink, extraHeaders);
                            }
                        }, 2000);
                    }

                    if (!deferredUrlLoaded && deepLinkUrl != null) {
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (deepLinkUrl.startsWith("http")) {
                                    mainWebView.loadUrl(deepLinkUrl);
                                    deferredUrlLoaded = true;
                                }
                            }
                        }, 2000);
                    }

                    CookieManager.getInstance().setCookie(gatewayUrl, "refurl=powerapp");
                    flushCookies();

                    sessionManager.setWebView(mainWebView);
                    boolean isRooted = isDeviceRooted();
                    CommonUtils.log(CommonUtils.LogLevel.ERROR, "isRooted :" + isRooted);

                    if (isRooted) {
                        alertClickListener = new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (v.getId() == R.id.commonAlertDialog_okLayout) {
                                    CommonUtils.dismissAlertDialog();
                                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(AppConfig.siteUrl + "m/"));
                                    intent.setPackage("com.android.chrome");
                                    startActivity(intent);

                                    finish();
                                    alertShowing = false;
                                }
                            }
                        };

                        MainActivity.alertMessage = CommonUtils.getLocalizedText(appContext, R.string.rootingDevice_txt);
                        MainActivity.alertDialog = CommonUtils.showAlertDialog(appContext, MainActivity.alertMessage, alertClickListener, true);
                        MainActivity.alertShowing = true;

                        MainActivity.alertDialog.show();
                    }
                    break;
                }
                case 9999: {
                    MainActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(AppConfig.siteUrl));
                            ResolveInfo info = getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
                            if (info != null) {
                                ActivityInfo activityInfo = info.activityInfo;
                                if (activityInfo.name.equals("com.android.internal.app.ResolverActivity")) {
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                        intent.setPackage("com.android.chrome");
                                    }
                                }

                                appContext.startActivity(intent);

                            } else {
                                finish();
                            }
                        }
                    });
                    break;
                }
                case 8888: {
                    MainActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(AppConfig.siteUrl));
                            ResolveInfo info = getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
                            if (info != null) {
                                ActivityInfo activityInfo = info.activityInfo;
                                if (activityInfo.name.equals("com.android.internal.app.ResolverActivity")) {
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                        intent.setPackage("com.android.chrome");
                                    }
                                }

                                appContext.startActivity(intent);

                            } else {
                                finish();
                            }
                        }
                    });
                    break;
                }
                default:
                    break;
            }
        }
	}


    
	boolean isNetworkReady;


    
	FrameLayout contentContainer;

    
	public static long lastTimestamp;

    
	LinearLayout headerLayout;

    
	AgreeDialog agreeDialog;

    
	LinearLayout userInfoLayout;

    
	String pageUrl;

    
	int tabIndex;


    // WebView Custom Event Class
    private class UrlOverrideClient extends WebViewClient {
        @Override
        public void onLoadResource(WebView view, String url) {
            if (url.contains("instagram_link=")) {
                if (view.getHitTestResult().getType() > 0) {
                    Intent itt = new Intent(Intent.ACTION_VIEW, Uri.parse(url));

                    view.getContext().startActivity(itt); // 인스타그램 페이지 링크 이동

                    CommonUtils.log(CommonUtils.LogLevel.ERROR, "view.getHitTestResult().getType() : " + view.getHitTestResult().getType());
                    view.stopLoading();

                    CommonUtils.log(CommonUtils.LogLevel.ERROR, "RESLOAD : " + Uri.parse(url).toString());
                }
            }
        }
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            if(url != null) {
                if (url.contains("m/login.html")) {
                    // Posting defers the scroll to top until after this callback has returned.
                    mainWebView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mainWebView.scrollTo(0, 0);
                        }
                    }, 0L);
                }
            }
            if(AppConfig.appName.equals("naning9") || AppConfig.appName.equals("naning0")
                    || AppConfig.appName.equals("neufhotel") ){
                // For links whose href has "/m/" after position 0, appends the utm parameters with
                // "&" when a .html link already has "?", and with "?" otherwise.
                String eval = "javascript:aTagArr = document.getElementsByTagName(\"a\");"
                        +"for(var i = 0; i < aTagArr.length; i++){"
                        +"var hrefValue =aTagArr[i].href;"
                        +"var n = hrefValue.indexOf(\"/m/\"); var m = hrefValue.indexOf(\".html\");"
                        +"if(n > 0){ "
                        +"if(m > 0){ if(aTagArr[i].href.indexOf(\"?\") > 0){"
                        +"aTagArr[i].href=hrefValue+\"&utm_source=APP&utm_medium=hybrid&utm_campaign=Appandroid;\"}else{"
                        +"aTagArr[i].href=aTagArr[i].href+\"?utm_source=APP&utm_medium=hybrid&utm_campaign=Appandroid;\"}}else{"
                        +"aTagArr[i].href=aTagArr[i].href+\"?utm_source=APP&utm_medium=hybrid&utm_campaign=Appandroid;\"}}}";
               CommonUtils.evaluateJs(view,eval, jsResultCallback);
            }
                if (progressBar != null) {
                    progressBar.setVisibility(View.GONE);
                }


                if (url.contains("http://pggw.kcp.co.kr/card.do")) {
                    String renewScript = "javascript:metaArr = document.getElementsByTagName(\"meta\");"
                            + "for(var i = 0; i < metaArr.length; i++){"
                            + "metaName = metaArr[i].name;"
                            + "if(metaName==\"viewport\"){metaArr[i].content=\"width=device-width, initial-scale=1.0, maximum-scale=1.0, minimum-scale=1.0\"}}";
                    CommonUtils.evaluateJs(view, renewScript, jsResultCallback);
                }

                if (url.contains("m/order.html")) {

                    // Values are written into hidden fields of form1 and escaped so they stay
                    // inside the quotes. A null or empty value, including a null rkey after a
                    // ParseException, writes nothing.
                    String rawRefer = CommonUtils.getValidReferrer(MainActivity.this);
                    String refer = null;
                    try {
                        refer = CommonUtils.getOnetimeRkey(MainActivity.this);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    if (refer != null && refer.length() > 0) {

                        String script = String.format("javascript:document.form1.powerapp_rkey.value = '%s';", escapeJsString(refer));
                        CommonUtils.evaluateJs(view, script, jsResultCallback);
                    }

                    if (rawRefer != null && rawRefer.length() > 0) {
                        String script = String.format("javascript:document.form1.powerapp_install_referrer.value = '%s';", escapeJsString(rawRefer));
                        CommonUtils.evaluateJs(view, script, jsResultCallback);
                    }
                }
                if (url.contains("order_complete.html")) {
                    if (AppConfig.settings.get(AppConfig.logUrlKey) != null) {
                        try {
                            // Only the call itself is needed here; its return value is not used.
                            CommonUtils.getOnetimeRkey(MainActivity.this);
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                        Uri uri = Uri.parse(url);

                        orderNumber = uri.getQueryParameter("ordernum");
                        CommonUtils.log(CommonUtils.LogLevel.ERROR, "url getQueryParameter : " + orderNumber);

                        // The script returns the first address word matching a region name plus
                        // the word after it, or nothing if no td cell matches.
                        String script = "javascript:function getDeliveryInfo() {" +
                                "     var getTd = document.getElementsByTagName('td');" +
                                "     var localEight = new Array('서울', '경기','경기도','경남','경상남도','경북','경상북도','부산','전남','전라남도','전북','전라북도','충남','충청남도','충북','충청북도','대전','강원','강원도','제주','제주도','대구','울산','인천','광주','세종');" +
                                "    for (i = 0; i < getTd.length; i++) {" +
                                "         for (j = 0; j < localEight.length; j++) {" +
                                "             var tdTxt = document.getElementsByTagName('td')[i].outerText;" +
                                "             if (tdTxt.match(localEight[j])) {" +
                                "                 var sign = /^[가-힣a-zA-Z\\s]+$/;" +
                                "                 var out_text = '';" +
                                "                 for (var j = 0; j < tdTxt.length; j++) {" +
                                "                     if (sign.test(tdTxt.charAt(j))) {" +
                                "                         out_text += tdTxt.charAt(j);" +
                                "                     }" +
                                "                 }" +
                                "                 var outTxtArray = out_text.split(' ');" +
                                "                 for (var i1 = 0; i1 < outTxtArray.length; i1++) {" +
                                "                     for (var i2 = 0; i2 < localEight.length; i2++) {" +
                                "                         var txt = String(outTxtArray[i1]);" +
                                "                         if (txt.match(localEight[i2])) {" +
                                "                             out_text = outTxtArray[i1] + ' ' + outTxtArray[i1 + 1];" +
                                "                             return out_text;" +
                                "                         }" +
                                "                     }" +
                                "                 }" +
                                "                 break;" +
                                "             }" +
                                "         }" +
                                "     }" +
                                " };" +
                                " getDeliveryInfo();";
                        CommonUtils.evaluateJs(view, script, new ValueCallback<String>() {
                            @Override
                            public void onReceiveValue(final String value) {
                                CommonUtils.log(CommonUtils.LogLevel.DEBUG, "================= onReceiveValue : " + value);
                                // The callback value is spliced in verbatim as a JS expression, so
                                // it must already be a JS literal. A null value inserts nothing.
                                String script = "javascript:window.android.processContent(document.getElementById('mk_totalprice').innerHTML,MSLOG_var," + (value == null ? "" : value) + ");";
                                CommonUtils.evaluateJs(view, script, jsResultCallback);
                            }
                        });
                    }
                }
                if (url.contains("search.html")) {
                    // reads the search keyword and starts the basket task with it
                    String script = "javascript:document.getElementById('keyword_search').value;";
                    CommonUtils.evaluateJs(view, script, new ValueCallback<String>() {
                        @Override
                        public void onReceiveValue(final String value) {
                            CommonUtils.log(CommonUtils.LogLevel.DEBUG, "================= onReceiveValue : " + value.replaceAll("\"", ""));

                            // Quotes are stripped before encoding. If UTF-8 encoding fails, the
                            // keyword is passed on unencoded.
                            String keyword = value.replaceAll("\"", "");
                            try {
                                keyword = URLEncoder.encode(keyword, "UTF-8");
                            } catch (UnsupportedEncodingException e) {
                                e.printStackTrace();
                            }
                            new BasketInfoTask(MainActivity.this, CommonUtils.getDeviceId(MainActivity.this), AppConfig.appName, keyword, "Y").execute();
                        }
                    });

                }

                // on the fourth finished page, the alert-on popup may be offered
                if(pageCount==3) {
                    String useAlertOn = AppConfig.settings.get(AppConfig.useAlertOnKey);

                    if (useAlertOn == null || useAlertOn.isEmpty() || !useAlertOn.equals("YES")) {
                        // Returning here skips the pageCount increment, so pageCount stays 3 and
                        // this check runs again on the next finished page.
                        return;
                    }
                        String couponCount = AppConfig.settings.get(AppConfig.alertOnCouponCountKey);

                        String pageUrl = AppConfig.settings.get(AppConfig.alertOnPageUrlKey);


                            // The state is read afresh at each check. Only DEFAULT can open the
                            // popup below, and END, NEVER_SHOW, MAINTAIN, CHANGE_YES and
                            // ALERTPOPUP_OPEN do nothing.
                            if(getAlimPopupState() == AlimPopupState.ALIM_ON_EVENT_END) return;

                            if (getAlimPopupState() == AlimPopupState.ALIM_ON_EVENT_COMPLETE) {
                                if (!shouldShowAlertPopup()) {
                                    return;
                                }
                            }

                            if (getAlimPopupState() == AlimPopupState.DEFAULT) {
                                // The popup opens only while PREF_ALIM_VALUE is missing or still
                                // "N".
                                String prefAlimTmpState = new PrefStore(MainActivity.this).getString("PREF_ALIM_VALUE", "N");
                                if (prefAlimTmpState.equals("N")) {
                                    // The state is saved before the popup starts, so a later pass
                                    // through this check sees ALERTPOPUP_OPEN and does not open it
                                    // a second time.
                                    saveAlimState(AlimPopupState.ALIM_ON_ALERTPOPUP_OPEN);
                                    Intent alertPopupIntent = new Intent(MainActivity.this, AlimOnAlertPopupActivity.class);
                                    startActivityForResult(alertPopupIntent, ALERT_POPUP_ACTIVITY);
                                }
                            }
                }
                pageCount++;

        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // While ignoreNextUrl is set, nothing in this method runs, including the network check
            // and the super call.
            if (ignoreNextUrl)return;
            if (!CommonUtils.isNetworkConnected(MainActivity.this)) {
                // When offline, the method returns before super is called and before currentUrl is
                // updated.
                onNetworkError(view);
                return;
            }

            if (url.contains("join_complete.html")) {
            }

            super.onPageStarted(view, url, favicon);
            CommonUtils.log(CommonUtils.LogLevel.ERROR, "onPageStarted : " + url);
            currentUrl = url;


            if (guestModeEnabled) {
                if (url.contains(AppConfig.siteDomain)) {
                    final String script = "javascript:checkPowerappLoginState();";
                    CommonUtils.evaluateJs(mainWebView, script, jsResultCallback);
                    // Cleared after the first page on the site domain, so the login-state script
                    // runs once per enabling.
                    guestModeEnabled = false;
                }
            }
            String cookie = CookieManager.getInstance().getCookie(url);
            // Only the cookie length is logged, never its content.
            if (cookie != null && cookie.length() > 0) {
                CommonUtils.log(CommonUtils.LogLevel.ERROR, "cookie length : " + cookie.length());
            }
            AppState.getInstance().setTitle(url);

            if (progressBar != null) {
                progressBar.setVisibility(View.VISIBLE);
            }
            // the one-time rkey is refreshed on every page but a logout page
            if (!url.contains("logout.html") || url.contains("login.html")) {
                if (AppConfig.settings.get(AppConfig.logUrlKey) != null)
                    try {
                        CommonUtils.getOnetimeRkey(MainActivity.this);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
            }

            if(url.contains("youtube.com")){
                mainWebView.stopLoading();

                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(url));
                // setPackage limits the intent to the YouTube app alone, and the web view load is
                // stopped first so the page is not also shown in the web view.
                intent.setPackage("com.google.android.youtube");
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException ignored) {
                }
            }
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            // super is called even when ignoreNextUrl is set. Only offline errors are handled
            // here, and any other error is left to the default handling.
            if (ignoreNextUrl)return;
            if (!CommonUtils.isNetworkConnected(MainActivity.this)) {
                onNetworkError(view);
            }
        }

        private Intent parseIntentUri(String url) throws URISyntaxException {
            Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
            intent.setComponent(null);
            intent.setSelector(null);
            intent.setFlags(intent.getFlags() & ~(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                    | Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION | Intent.FLAG_GRANT_PREFIX_URI_PERMISSION));
            return intent;
        }

        @Override
        @TargetApi(Build.VERSION_CODES.N)
        public boolean shouldOverrideUrlLoading(WebView webView, WebResourceRequest request) {
            String url = request.getUrl().toString();

            if(ignoreNextUrl){
                return false;
            }

            if (!CommonUtils.isNetworkConnected(MainActivity.this)) {
                pendingUrl = url;
                onNetworkError(webView);
                return false;
            }
            ignoreNextUrl = false;
            CommonUtils.log(CommonUtils.LogLevel.DEBUG, "shouldOverrideUrlLoading : " + url);

            if (url.startsWith("intent://addshortcut") && url.contains("naversearchapp")) {
                Intent intent = null;
                try {
                    intent = parseIntentUri(url);
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(MainActivity.this, CommonUtils.getLocalizedText(appContext, R.string.launchAfterAppInstall_txt), Toast.LENGTH_LONG).show();
                } catch (URISyntaxException e) {
                    e.printStackTrace();
                }
                return true;
            } else if (url.startsWith("naversearchapp://addshortcut")) {
                Intent intent = null;
                try {
                    intent = parseIntentUri(url);
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                } catch (URISyntaxException e) {
                    e.printStackTrace();
                }
                return true;
            } else if (url.startsWith("intent:bandapp")) {
                Intent intent = null;
                try {
                    intent = parseIntentUri(url);
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(MainActivity.this, CommonUtils.getLocalizedText(appContext, R.string.launchAfterAppInstall_txt), Toast.LENGTH_LONG).show();
                } catch (URISyntaxException e) {
                    e.printStackTrace();
                }
                return true;
            } else if (url.contains("about:blank")) {
                return false;
            } else if (url.contains("app.html")) {
                Toast.makeText(MainActivity.this, CommonUtils.getLocalizedText(appContext, R.string.alreadyAppLanched_txt), Toast.LENGTH_LONG).show();
                return true;
            } else if (url.contains("facebook.com/dialog/oauth")) {
                CustomTabsServiceConnection mProxyConnection = new CustomTabsServiceConnection() {
                    @Override
                    public void onCustomTabsServiceConnected(ComponentName componentName, CustomTabsClient customTabsClient) {
                        CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();
                        CustomTabColorSchemeParams defaultColors = new CustomTabColorSchemeParams.Builder()
                                .setToolbarColor(Color.BLACK)
                                .setNavigationBarColor(Color.BLACK).build();

                        builder.setDefaultColorSchemeParams(defaultColors);
                        builder.setShareState(CustomTabsIntent.SHARE_STATE_ON);
                        CustomTabsIntent customTabsIntent = builder.build();

                        String packageName = getCustomTabPackage(MainActivity.this, url);
                        CommonUtils.log(CommonUtils.LogLevel.ERROR, "packageName :" + packageName);
                        if (packageName == null) {
                            webView.loadUrl(url);
                        } else {
                            customTabsIntent.intent.setPackage(packageName);
                            Bundle headers = new Bundle();
                            headers.putString("app", "powerapp");
                            customTabsIntent.intent.putExtra("com.android.browser.headers", headers);

                            customTabsClient.warmup(0L);

                            customTabsIntent.launchUrl(MainActivity.this, Uri.parse(url));
                        }
                    }

                    @Override
                    public void onServiceDisconnected(ComponentName componentName) {

                    }
                };


                // 커스텀 탭을 지원하는 브라우저가 없으면 웹뷰에서 연다
                String customTabPackage = getCustomTabPackage(MainActivity.this, url);
                if (customTabPackage == null) {
                    webView.loadUrl(url);
                } else {
                    CustomTabsClient.bindCustomTabsService(appContext, customTabPackage, mProxyConnection);
                }
                return true;

            } else if (url.contains("powerapp://powerappReg")) {
                if(AppConfig.settings.get(AppConfig.useJoinKey).equals("false")){
                    alertClickListener = new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (view.getId() == R.id.commonAlertDialog_okLayout) {
                                CommonUtils.dismissAlertDialog();
                                alertShowing = false;
                            }
                        }
                    };

                    alertMessage = getString(R.string.impossibleJoinInMobile_txt);
                    alertDialog = CommonUtils.showAlertDialog(appContext, alertMessage, alertClickListener, true);
                    alertShowing = true;
                    alertDialog.show();

                } else {
                    /**
                     * 회원가입
                     */
                    if(AppConfig.settings.get(AppConfig.useSimpleJoinKey).equals("YES")){
                        AppState.getInstance().setActivity(MainActivity.this);
                        String load_url = AppConfig.siteUrl + "m/powerapp_join.html";

                        Intent intent = new Intent(MainActivity.this, CommonWebView.class);
                        intent.putExtra("isAd", false);
                        intent.putExtra("mUrl", load_url);
                        intent.putExtra("isJoin", true);
                        intent.putExtra("mTitle", getString(R.string.btn_join));


                        startActivity(intent);
                        mainWebView.goBack();
                    }else{
                        mainWebView.loadUrl(AppConfig.siteUrl + "m/join_contract.html");
                    }
                }

                return true;
            } else if (url.contains("powerapp://login")) {
                // < --- 로그인 정보 전달 --- >
                PrefStore prefStore = new PrefStore(MainActivity.this);

                Uri uri = Uri.parse(url);

                secureKey = uri.getQueryParameter("msecure_key");
                memberKey = uri.getQueryParameter("mkey");
                String snsType = uri.getQueryParameter("sns_login_type");
                String returnUrl = uri.getQueryParameter("returnurl");

                String userName = uri.getQueryParameter("user_name");
                String user_id = uri.getQueryParameter("u_id");
                String user_name = uri.getQueryParameter("u_name");

                String decryptedId = null;
                String decryptedName = null;

                try {
                    decryptedId = CryptoUtil.decrypt(user_id, "YOUR_AES_KEY");
                    decryptedName = CryptoUtil.decrypt(user_name, "YOUR_AES_KEY");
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

                AppState.getInstance().setEnabled(true);


                String input = url;
                String[] userIdArray = input.split("&");

                if (userIdArray == null || userIdArray.length == 0) {
                    return false;
                }

                String userId = null;
                for (int i = 0; i < userIdArray.length; i++) {
                    if (userIdArray[i].contains("user_id")) {
                        userId = userIdArray[i].replace("user_id=", "");
                    }
                }

                if (userId == null) {
                    return false;
                }

                if (userName == null || userName.length() == 0) {
                    userName = "";
                }

                String author = "";
                String decodedUserId = null;
                try {
                    author = URLDecoder.decode(userName, "EUC-KR");
                    decodedUserId = URLDecoder.decode(userId, "EUC-KR");
                } catch (UnsupportedEncodingException e1) {
                    e1.printStackTrace();
                }

                CommonUtils.log(CommonUtils.LogLevel.ERROR, "decodedUserName : " + author);

                if (decodedUserId == null) {
                    return false;
                }

                prefStore.putString("PREF_USER_ID", decodedUserId);
                prefStore.putString("PREF_USER_NAME", author);

                if (AppConfig.settings.get(AppConfig.menuUserInfoKey).equals("Y")) {
                    userNameText.setText("" + prefStore.getString("PREF_USER_NAME", ""));
                    userIdText.setText("(" + prefStore.getString("PREF_USER_ID", "") + ")");
                }
                if (decryptedId != null) {
                    if (!decodedUserId.equals(decryptedId)) {
                        prefStore.putString("PREF_USER_ID", decryptedId);
                    }
                }
                if (decryptedName != null) {

                    if (!author.equals(decryptedName)) {
                        prefStore.putString("PREF_USER_NAME", decryptedName);
                    }
                }

                prefStore.putString("PREF_AUTOLOGIN_VALUE", "Y");

                if (AppState.getInstance().isEnabled()) {
                    View aView = findViewById(R.id.fl_activity_base_container);
                    AsyncTask<String, Void, Boolean> pushAgreeTask = new PushAgreeTask(MainActivity.this, false, aView);

                    pushAgreeTask.execute(prefStore.getString("PREF_ALIM_VALUE", "N"));
                }

                AlimRegisterTask alimRegisterTask = new AlimRegisterTask(MainActivity.this,
                        prefStore.getString("PREF_ALIM_VALUE", "N"));
                alimRegisterTask.execute();

                if (snsType == null || snsType.length() == 0) {
                    mainWebView.clearCache(true);
                    flushCookies();
                }

                String login_url = AppConfig.siteUrl + "m/member.html?type=login&msecure_key=" + secureKey + "&mkey=" + memberKey + "&auto_login=Y&returnurl=" + returnUrl;

                if (snsType != null && snsType.length() > 0) {
                    login_url = login_url + "&sns_login_type=" + snsType;
                }

                final String URL = login_url;

                final Map<String, String> headers = new HashMap<>();
                headers.put("PowerApp", "PowerApp");

                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mainWebView.loadUrl(URL, headers);
                    }
                }, 500);

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    CookieManager.getInstance().flush();
                } else {
                    CookieSyncManager.getInstance().sync();
                }

                return true;
            } else if (url.contains("powerapp://modify")) { // 회원수정 처리
                PrefStore prefStore = new PrefStore(MainActivity.this);

                Uri uri = Uri.parse(url);

                String returnUrl = uri.getQueryParameter("returnurl");
                String userName = uri.getQueryParameter("user_name");

                String user_id = uri.getQueryParameter("u_id");
                String user_name = uri.getQueryParameter("u_name");

                String decryptedId = null;
                String decryptedName = null;

                try {
                    decryptedId = CryptoUtil.decrypt(user_id, "YOUR_AES_KEY");
                    decryptedName = CryptoUtil.decrypt(user_name, "YOUR_AES_KEY");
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

                if (userName == null || userName.length() == 0) {
                    userName = "";
                }
                String author = "";
                try {
                    author = URLDecoder.decode(userName, "EUC-KR");
                } catch (UnsupportedEncodingException e1) {
                    e1.printStackTrace();
                }

                CommonUtils.log(CommonUtils.LogLevel.ERROR, "decodedUserName : " + author);

                prefStore.putString("PREF_USER_NAME", author);

                String pref_user_id = prefStore.getString("PREF_USER_ID", "");

                if (pref_user_id != null && pref_user_id.length() != 0) {
                    if (decryptedId != null && !pref_user_id.equals(decryptedId)) {
                        prefStore.putString("PREF_USER_ID", decryptedId);
                    }
                }

                if (decryptedName != null) {
                    if (!author.equals(decryptedName)) {
                        prefStore.putString("PREF_USER_NAME", decryptedName);
                    }
                }


                if (AppState.getInstance().isEnabled()) {
                    View aView = findViewById(R.id.fl_activity_base_container);
                    AsyncTask<String, Void, Boolean> pushAgreeTask = new PushAgreeTask(MainActivity.this, false, aView);

                    pushAgreeTask.execute(prefStore.getString("PREF_ALIM_VALUE", "N"));
                }

                AlimRegisterTask alimRegisterTask = new AlimRegisterTask(MainActivity.this,
                        prefStore.getString("PREF_ALIM_VALUE", "N"));
                alimRegisterTask.execute();

                mainWebView.loadUrl(AppConfig.siteUrl + returnUrl);
            } else if (url.contains("m/product_detail.html")) {
                Intent intent = new Intent(MainActivity.this, PopupWebview.class);
                intent.putExtra("mTitle", CommonUtils.getLocalizedText(appContext, R.string.zoomView_txt));
                intent.putExtra("mUrl", url);
                startActivity(intent);
            } else if (url.startsWith("powerapp://powerappUpload")) {
                Uri uri = Uri.parse(url);

                fileUploader = new FileUploader(MainActivity.this);
                for (int i = 0; i < fileUploader.getParamCount(); i++) {
                    String value = uri.getQueryParameter(fileUploader.getParamKey(i));
                    fileUploader.putParam(fileUploader.getParamKey(i), value);
                }
                openImagePicker();

                return true;
            } else if (url.startsWith("powerappad://powerappAD")) {
                Uri uri = Uri.parse(url);
                String load_url = uri.getQueryParameter("load_url");

                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(load_url));
                startActivity(intent);

                return true;
            } else if (url.startsWith("lguthepay")) {
                Intent intent = null;
                try {
                    intent = parseIntentUri(url);
                    startActivity(intent);
                } catch (URISyntaxException e) {
                    e.printStackTrace();
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
                return true;
            } else if (url.contains("ispmobile")) {
                Intent intent = null;
                try {
                    intent = parseIntentUri(url);
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=kvp.jjy.MispAndroid320"));
                    startActivity(intent);
                } catch (URISyntaxException e) {
                    e.printStackTrace();
                }
                return true;
            } else if (url.startsWith("intent://") && url.contains("lottecard")) {
                Intent intent = null;
                try {
                    intent = parseIntentUri(url);
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    String packageName = url.substring(url.lastIndexOf("package=") + "package=".length(), url.indexOf(";end"));
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));

                } catch (URISyntaxException e) {
                    e.printStackTrace();
                }
                return true;
            } else if (url.contains("mpocket.online.ansimclick")) {
                Intent intent = null;
                try {
                    intent = parseIntentUri(url);
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=kr.co.samsungcard.mpocket"));
                    startActivity(intent);
                } catch (URISyntaxException e) {
                    e.printStackTrace();
                }
                return true;
            } else if (url.startsWith("vguardcheck://") || url.startsWith("vguardstart://") || url.startsWith("vguardend://") ||
                    url.startsWith("ahnlabv3mobileplus") || url.startsWith("intent://mvaccine")) {
                Intent intent = null;
                try {
                    intent = parseIntentUri(url);
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    if (url.startsWith("intent://mvaccine")) {
                        intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.TouchEn.mVaccine.webs"));
                        startActivity(intent);
                    } else {
                        e.printStackTrace();
                    }
                } catch (URISyntaxException e) {
                    e.printStackTrace();
                }
                return true;
            } else if (url.contains("shinhan-sr-ansimclick") || url.contains("com.shcard.smartpay")) {
                Intent intent = null;

                try {
                    flushCookies();
                    intent = parseIntentUri(url);
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.shcard.smartpay"));
                    startActivity(intent);
                } catch (URISyntaxException e) {
                    e.printStackTrace();
                }

                return true;
            } else if (url.contains("hdcardappcardansimclick://")) {
                Intent intent = null;

                try {
                    intent = parseIntentUri(url);
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.hyundaicard.appcard"));
                    startActivity(intent);
                } catch (URISyntaxException e) {
                    e.printStackTrace();
                }

                return true;
            } else if (url.startsWith("wallet")) {
                Intent intent = null;

                try {
                    intent = parseIntentUri(url);
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    intent = new Intent(Intent.ACTION_VIEW, Uri.parse("samsungapps://ProductDetail/com.sec.android.wallet"));
                    startActivity(intent);
                    e.printStackTrace();
                } catch (URISyntaxException e) {
                    e.printStackTrace();
                }

                return true;
            } else if (url.startsWith("intent://")) {
                Intent intent = null;

                try {
                    intent = parseIntentUri(url);
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    if (url.contains("com.hanaskcard.paycla")) {
                        intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.hanaskcard.paycla"));
                        startActivity(intent);
                    } else if (url.contains("com.skp.android.paypin")) {
                        intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.skp.android.paypin"));
                        startActivity(intent);
                    } else if (url.indexOf("intent://citispayapp") <= -1) {
                        Intent oIntent = null;

                        try {
                            oIntent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                            Intent marketLaunch = new Intent(Intent.ACTION_VIEW);

                            if (oIntent.getPackage().equals("com.kakao.talk")
                                    || oIntent.getPackage().equals("com.kakao.story")
                                    || oIntent.getPackage().equals("jp.naver.line.android")
                                    || oIntent.getPackage().equals("com.nhn.android.band")) {
                                mainWebView.stopLoading();
                                Toast.makeText(MainActivity.this, CommonUtils.getLocalizedText(appContext, R.string.launchAfterAppInstall_txt), Toast.LENGTH_LONG).show();
                                return true;
                            } else {
                                String marketData = "market://details?id=" + oIntent.getPackage();
                                marketLaunch.setData(Uri.parse(marketData));
                                startActivity(marketLaunch);
                            }

                        } catch (Exception e1) {
                            e1.printStackTrace();
                            mainWebView.stopLoading();
                            Toast.makeText(MainActivity.this, CommonUtils.getLocalizedText(appContext, R.string.launchAfterAppInstall_txt), Toast.LENGTH_LONG).show();
                            return true;
                        }

                    } else {
                        intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.citibank.cardapp"));
                        startActivity(intent);
                    }

                    e.printStackTrace();
                } catch (URISyntaxException e) {
                    e.printStackTrace();
                }

                return true;
            } else if (url.startsWith("market://details?id=")) {
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    startActivity(intent);
                } catch (ActivityNotFoundException ignored) {
                }
                return true;
            } else if (url.startsWith("intent:") && url.contains("kakao")) {
                Intent intent = null;
                try {
                    intent = parseIntentUri(url);
                    startActivity(intent);
                    return true;
                } catch (ActivityNotFoundException e) {
                    if (intent == null) {
                        return false;
                    }
                    String packageName = intent.getPackage();
                    if (packageName != null) {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
                        return true;
                    } else {
                        try {
                            intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                            if (intent.getAction().contains("kakao")) {
                                webView.loadUrl(intent.getStringExtra("browser_fallback_url"));
                                return true;
                            }
                        } catch (Exception e1) {
                            e1.printStackTrace();
                        }
                    }
                    return false;
                } catch (Exception e) {
                    e.printStackTrace();
                    return false;
                }
            } else if (url.startsWith("http://") || url.startsWith("https://")) {
                return super.shouldOverrideUrlLoading(webView, url);
            } else {
                if (url.startsWith("intent:kakaolink://send")) {
                    Intent intent = null;
                    try {
                        intent = parseIntentUri(url);
                        startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        Toast.makeText(MainActivity.this, CommonUtils.getLocalizedText(appContext, R.string.launchAfterAppInstall_txt), Toast.LENGTH_LONG).show();
                    } catch (URISyntaxException e) {
                        e.printStackTrace();
                    }

                    return true;
                }

                if (url.startsWith("intent:storylink://posting")) {
                    Intent intent = null;
                    try {
                        intent = parseIntentUri(url);
                        startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        Toast.makeText(MainActivity.this, CommonUtils.getLocalizedText(appContext, R.string.launchAfterAppInstall_txt), Toast.LENGTH_LONG).show();
                    } catch (URISyntaxException e) {
                        e.printStackTrace();
                    }

                    return true;
                }

                Intent intent = null;
                try {
                    intent = parseIntentUri(url);
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    if (url.indexOf("paypin://") > -1) {
                        intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.skp.android.paypin"));
                        startActivity(intent);
                    } else {
                        try {
                            Intent oIntent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);

                            Intent marketLaunch = new Intent(Intent.ACTION_VIEW);
                            String marketData = "market://details?id=" + oIntent.getPackage();
                            marketLaunch.setData(Uri.parse(marketData));
                            startActivity(marketLaunch);
                        } catch (URISyntaxException e1) {
                            e1.printStackTrace();
                        }
                    }
                    e.printStackTrace();
                } catch (URISyntaxException e) {
                    e.printStackTrace();
                }
            }

            return true;
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {

            if (ignoreNextUrl) {
                return false;
            } else {
                if (!CommonUtils.isNetworkConnected(MainActivity.this)) {

                    pendingUrl = url;
                    onNetworkError(view);
                    return false;
                }

                ignoreNextUrl = false;
                CommonUtils.log(CommonUtils.LogLevel.DEBUG, "shouldOverrideUrlLoading : " + url);

                if (url.startsWith("intent://addshortcut") && url.contains("naversearchapp")) {
                    view.stopLoading();
                    try {
                        Intent naverIntent = parseIntentUri(url);
                        startActivity(naverIntent);
                    } catch (ActivityNotFoundException e) {
                        Toast.makeText(MainActivity.this, CommonUtils.getLocalizedText(appContext, R.string.launchAfterAppInstall_txt), Toast.LENGTH_LONG)
                                .show();
                    } catch (URISyntaxException e) {
                        e.printStackTrace();
                    }
                    return true;
                } else if (url.startsWith("naversearchapp://addshortcut")) {
                    try {
                        Intent naverIntent = parseIntentUri(url);
                        startActivity(naverIntent);
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                    } catch (URISyntaxException e) {
                        e.printStackTrace();
                    }
                    return true;
                } else if (url.startsWith("intent:bandapp")) {
                    try {
                        Intent bandIntent = parseIntentUri(url);
                        startActivity(bandIntent);
                    } catch (ActivityNotFoundException e) {
                        Toast.makeText(MainActivity.this, CommonUtils.getLocalizedText(appContext, R.string.launchAfterAppInstall_txt), Toast.LENGTH_LONG)
                                .show();
                    } catch (URISyntaxException e) {
                        e.printStackTrace();
                    }
                    return true;
                } else if (url.contains("about:blank")) {
                    return false;
                } else if (url.contains("app.html")) {
                    // 기보유 앱으로 접속
                    Toast.makeText(MainActivity.this, CommonUtils.getLocalizedText(appContext, R.string.alreadyAppLanched_txt), Toast.LENGTH_LONG).show();
                    return true;
                } else if (url.contains("facebook.com/dialog/oauth")) {
                    CustomTabsServiceConnection mCustomTabsConnection = new CustomTabsServiceConnection() {

                        @Override
                        public void onCustomTabsServiceConnected(ComponentName name, CustomTabsClient client) {
                            CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();
                            CustomTabColorSchemeParams params = new CustomTabColorSchemeParams.Builder().setToolbarColor(Color.BLACK).setNavigationBarColor(Color.BLACK).build();
                            builder.setDefaultColorSchemeParams(params);
                            builder.setShareState(CustomTabsIntent.SHARE_STATE_ON);
                            CustomTabsIntent customTabsIntent = builder.build();
                            String packageName = getCustomTabPackage(MainActivity.this, url);
                            CommonUtils.log(CommonUtils.LogLevel.ERROR, "packageName :" + packageName);
                            if (packageName == null) {
                                view.loadUrl(url);
                            } else {
                                customTabsIntent.intent.setPackage(packageName);

                                Bundle headers = new Bundle();
                                headers.putString("app", "powerapp");
                                customTabsIntent.intent.putExtra("com.android.browser.headers", headers);
                                client.warmup(0L);
                                customTabsIntent.launchUrl(MainActivity.this, Uri.parse(url));
                            }
                        }

                        @Override
                        public void onServiceDisconnected(ComponentName name) {

                        }

                    };
                    // 커스텀 탭을 지원하는 브라우저가 없으면 웹뷰에서 연다
                    String customTabPackage = getCustomTabPackage(MainActivity.this, url);
                    if (customTabPackage == null) {
                        view.loadUrl(url);
                    } else {
                        CustomTabsClient.bindCustomTabsService(appContext, customTabPackage, mCustomTabsConnection);
                    }

                    return true;
                }

                else if (url.contains("powerapp://powerappReg")) {
                    if (AppConfig.settings.get(AppConfig.useJoinKey).equals("false")) {
                        alertClickListener = new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                switch (v.getId()) {
                                    case R.id.commonAlertDialog_okLayout:
                                        CommonUtils.dismissAlertDialog();
                                        alertShowing = false;
                                        break;
                                }
                            }
                        };
                        alertMessage = getString(R.string.impossibleJoinInMobile_txt);
                        alertDialog = CommonUtils.showAlertDialog(appContext, alertMessage, alertClickListener, true);
                        alertShowing = true;
                        alertDialog.show();
                    } else if (AppConfig.settings.get(AppConfig.useSimpleJoinKey).equals("YES")) {

                        AppState.getInstance().setActivity(MainActivity.this);
                        String simpleJoinUrl = AppConfig.siteUrl + "m/powerapp_join.html";

                        Intent intent = new Intent(MainActivity.this, CommonWebView.class);
                        intent.putExtra("isAd", false);
                        intent.putExtra("mUrl", simpleJoinUrl);
                        intent.putExtra("isJoin", true);
                        intent.putExtra("mTitle", getString(R.string.btn_join));

                        startActivity(intent);
                        mainWebView.goBack();
                    } else {
                        mainWebView.loadUrl(AppConfig.siteUrl + "m/join_contract.html");
                    }
                    return true;
                } else if (url.contains("powerapp://login")) {
                    PrefStore prefStore = new PrefStore(MainActivity.this);
                    Uri uri = Uri.parse(url);
                    secureKey = uri.getQueryParameter("msecure_key");
                    memberKey = uri.getQueryParameter("mkey");
                    String snsLoginType = uri.getQueryParameter("sns_login_type");
                    String returnUrl = uri.getQueryParameter("returnurl");
                    String userNameParam = uri.getQueryParameter("user_name");
                    String userIdParam = uri.getQueryParameter("u_id");
                    String userNameEncParam = uri.getQueryParameter("u_name");
                    String userId = null;
                    String userName = null;

                    try {
                        userId = CryptoUtil.decrypt(userIdParam, "ENCRYPTION_KEY_PLACEHOLDER");
                        userName = CryptoUtil.decrypt(userNameEncParam, "ENCRYPTION_KEY_PLACEHOLDER");
                    } catch (
                            InvalidKeyException e) {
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

                    AppState.getInstance().setEnabled(true);

                    String[] splits = url.split("&");

                    if (splits == null || splits.length == 0) {
                        return false;
                    }

                    String value = null;
                    for (int i = 0; i < splits.length; i++) {
                        if (splits[i].contains("user_id")) {
                            value = splits[i].replace("user_id=", "");
                        }
                    }

                    if (value == null) {
                        return false;
                    }

                    if (userNameParam == null || userNameParam.length() == 0) {
                        userNameParam = "";
                    }

                    // both stay unset if decoding fails
                    String decodedUserName = "";
                    String decodedUserId = null;
                    try {
                        decodedUserName = URLDecoder.decode(userNameParam, "EUC-KR");
                        decodedUserId = URLDecoder.decode(value, "EUC-KR");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }

                    CommonUtils.log(CommonUtils.LogLevel.ERROR, "decodedUserName : " + decodedUserName);

                    if (decodedUserId == null) {
                        return false;
                    }
                    // 사용자의 동일정보 저장
                    prefStore.putString("PREF_USER_ID", decodedUserId);
                    prefStore.putString("PREF_USER_NAME", decodedUserName);
                    if (AppConfig.settings.get(AppConfig.menuUserInfoKey).equals("Y")) {
                        userNameText.setText("" + prefStore.getString("PREF_USER_NAME", ""));
                        userIdText.setText("(" + prefStore.getString("PREF_USER_ID", "") + ")");
                    }
                    if (userId != null && !decodedUserId.equals(userId)) {
                        prefStore.putString("PREF_USER_ID", userId);
                    }
                    if (userName != null && !decodedUserName.equals(userName)) {
                        prefStore.putString("PREF_USER_NAME", userName);
                    }
                    prefStore.putString("PREF_AUTOLOGIN_VALUE", "Y");
                    // *자동로그인* preference에 String 값을 저장함.
                    if (AppState.getInstance().isEnabled()) {
                        View parent = findViewById(R.id.fl_activity_base_container);
                        PushAgreeTask pushAgreeTask = new PushAgreeTask(MainActivity.this, false, parent);
                        pushAgreeTask.execute(prefStore.getString("PREF_ALIM_VALUE", "N"));
                    }
                    //  수신동의 값 저장
                    AlimRegisterTask alimRegisterTask = new AlimRegisterTask(MainActivity.this, prefStore.getString("PREF_ALIM_VALUE", "N"));
                    alimRegisterTask.execute();

                    if (snsLoginType == null || snsLoginType.length() == 0) {
                        mainWebView.clearCache(true);
                        flushCookies();
                    }
                    String loginUrl = AppConfig.siteUrl + "m/member.html?type=login&msecure_key=" + secureKey + "&mkey=" + memberKey
                            + "&auto_login=Y&returnurl=" + returnUrl;
                    if (snsLoginType != null) {
                        if (snsLoginType.length() > 0) {
                            loginUrl += "&sns_login_type=" + snsLoginType;
                        }
                    }

                    Map<String, String> headers = new HashMap<>();
                    headers.put("PowerApp", "PowerApp");

                    final String finalUrl = loginUrl;
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mainWebView.loadUrl(finalUrl, headers);
                        }
                    }, 500);

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        CookieManager.getInstance().flush();
                    } else {
                        CookieSyncManager.getInstance().sync();
                    }

                    return true;
                } else if (url.contains("powerapp://modify")) {
                    PrefStore prefStore = new PrefStore(MainActivity.this);
                    Uri uri = Uri.parse(url);

                    String returnUrl = uri.getQueryParameter("returnurl");
                    String userNameParam = uri.getQueryParameter("user_name");

                    String userIdParam = uri.getQueryParameter("u_id");
                    String userNameEncParam = uri.getQueryParameter("u_name");
                    String userId = null;
                    String userName = null;

                    try {
                        userId = CryptoUtil.decrypt(userIdParam, "ENCRYPTION_KEY_PLACEHOLDER");
                        userName = CryptoUtil.decrypt(userNameEncParam, "ENCRYPTION_KEY_PLACEHOLDER");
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

                    if (userNameParam == null || userNameParam.length() == 0) {
                        userNameParam = "";
                    }

                    try {
                        userNameParam = URLDecoder.decode(userNameParam, "EUC-KR");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                        userNameParam = "";
                    }

                    CommonUtils.log(CommonUtils.LogLevel.ERROR, "decodedUserName : " + userNameParam);

                    //Preference에 저장 시작
                    prefStore.putString("PREF_USER_NAME", userNameParam);
                    String savedUserId = prefStore.getString("PREF_USER_ID", "");

                    if (userId != null && savedUserId != null && savedUserId.length() != 0 && !savedUserId.equals(userId)) {
                        prefStore.putString("PREF_USER_ID", userId);
                    }
                    if (userName != null && !userNameParam.equals(userName)) {
                        prefStore.putString("PREF_USER_NAME", userName);
                    }

                    if (AppState.getInstance().isEnabled()) {
                        View parent = findViewById(R.id.fl_activity_base_container);
                        PushAgreeTask pushAgreeTask = new PushAgreeTask(MainActivity.this, false, parent);
                        pushAgreeTask.execute(prefStore.getString("PREF_ALIM_VALUE", "N"));
                    }
                    AlimRegisterTask alimRegisterTask = new AlimRegisterTask(MainActivity.this, prefStore.getString("PREF_ALIM_VALUE", "N"));
                    alimRegisterTask.execute();

                    mainWebView.loadUrl(AppConfig.siteUrl + returnUrl);
                    return true;
                } else if (url.contains("m/product_detail.html")) {
                    Intent intent = new Intent(MainActivity.this, PopupWebview.class);
                    intent.putExtra("mTitle", CommonUtils.getLocalizedText(appContext, R.string.zoomView_txt));
                    intent.putExtra("mUrl", url);
                    startActivity(intent);
                    return true;
                } else if (url.startsWith("powerapp://powerappUpload")) {
                    Uri uriParam = Uri.parse(url);
                    fileUploader = new FileUploader(MainActivity.this);
                    for (int i = 0; i < fileUploader.getParamCount(); i++) {
                        String paramValue = uriParam.getQueryParameter(fileUploader.getParamKey(i));
                        fileUploader.putParam(fileUploader.getParamKey(i), paramValue);
                    }
                    openImagePicker();
                    return true;
                } else if (url.startsWith("powerappad://powerappAD")) {
                    Uri uriParam = Uri.parse(url);
                    String loadUrl = uriParam.getQueryParameter("load_url");

                    Intent adIntent = new Intent(Intent.ACTION_VIEW);
                    adIntent.setData(Uri.parse(loadUrl));
                    startActivity(adIntent);
                    return true;
                } else if (url.startsWith("lguthepay")) {
                    try {
                        Intent lgutc_intent = parseIntentUri(url);
                        startActivity(lgutc_intent);
                    } catch (URISyntaxException e) {
                        e.printStackTrace();
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                    }
                    return true;
                } else if (url.contains("ispmobile")) {
                    try {
                        Intent isp_intent = parseIntentUri(url);
                        startActivity(isp_intent);
                    } catch (ActivityNotFoundException e) {
                        Intent isp = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=kvp.jjy.MispAndroid320"));
                        startActivity(isp);
                    } catch (URISyntaxException e) {
                        e.printStackTrace();
                    }
                    return true;
                } else if (url.startsWith("intent://") && url.contains("lottecard")) {
                    try {
                        Intent lottecard_intent = parseIntentUri(url);
                        startActivity(lottecard_intent);
                    } catch (ActivityNotFoundException e) {
                        String packageName = url.substring(url.lastIndexOf("package=") + 8, url.indexOf(";end"));
                        Intent lottecard = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
                        startActivity(lottecard);
                    } catch (URISyntaxException e) {
                        e.printStackTrace();
                    }
                    return true;
                } else if (url.contains("mpocket.online.ansimclick")) {
                    try {
                        Intent sam_intent = parseIntentUri(url);
                        startActivity(sam_intent);
                    } catch (ActivityNotFoundException e) {
                        Intent sam = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=kr.co.samsungcard.mpocket"));
                        startActivity(sam);
                    } catch (URISyntaxException e) {
                        e.printStackTrace();
                    }
                    return true;
                } else if (url.startsWith("vguardcheck://") || url.startsWith("vguardstart://") || url.startsWith("vguardend://") || url.startsWith("ahnlabv3mobileplus") || url.startsWith("intent://mvaccine")) {
                    try {
                        Intent vg_intent = parseIntentUri(url);
                        startActivity(vg_intent);
                    } catch (ActivityNotFoundException e) {
                        if (url.startsWith("intent://mvaccine")) {
                            Intent vg = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.TouchEn.mVaccine.webs"));
                            startActivity(vg);
                        } else
                            e.printStackTrace();
                    } catch (URISyntaxException e) {
                        e.printStackTrace();
                    }
                    return true;
                } else if (url.contains("shinhan-sr-ansimclick") || url.contains("com.shcard.smartpay")) {
                    try {
                        flushCookies();
                        Intent shiCard = parseIntentUri(url);
                        startActivity(shiCard);
                    } catch (ActivityNotFoundException e) {
                        Intent shi = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.shcard.smartpay"));
                        startActivity(shi);
                    } catch (URISyntaxException e) {
                        e.printStackTrace();
                    }
                    return true;
                } else if (url.contains("hdcardappcardansimclick://")) {
                    try {
                        Intent hy_intent = parseIntentUri(url);
                        startActivity(hy_intent);
                    } catch (ActivityNotFoundException e) {
                        Intent hy = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.hyundaicard.appcard"));
                        startActivity(hy);
                    } catch (URISyntaxException e) {
                        e.printStackTrace();
                    }
                    return true;
                } else if (url.startsWith("wallet")) {
                    try {
                        Intent wallet = parseIntentUri(url);
                        startActivity(wallet);
                    } catch (ActivityNotFoundException e) {
                        Intent gowallet = new Intent(Intent.ACTION_VIEW, Uri.parse("samsungapps://ProductDetail/com.sec.android.wallet"));
                        startActivity(gowallet);
                        e.printStackTrace();
                    } catch (URISyntaxException e) {
                        e.printStackTrace();
                    }
                    return true;
                } else if (url.startsWith("intent://")) {
                    try {
                        Intent intent = parseIntentUri(url);
                        startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        Intent intent;
                        if (url.contains("com.hanaskcard.paycla")) {
                            intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.hanaskcard.paycla"));
                            startActivity(intent);
                        } else if (url.contains("com.skp.android.paypin")) {
                            intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.skp.android.paypin"));
                            startActivity(intent);
                        } else if (url.indexOf("intent://citispayapp") > -1) {
                            intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.citibank.cardapp"));
                            startActivity(intent);
                        } else {
                            try {
                                Intent AtIntent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);

                                Intent marketIntent = new Intent(Intent.ACTION_VIEW);

                                if (AtIntent.getPackage().equals("com.kakao.talk") || AtIntent.getPackage().equals("com.kakao.story")
                                        || AtIntent.getPackage().equals("jp.naver.line.android") || AtIntent.getPackage().equals("com.nhn.android.band")) { // 카카오톡, 카카오스토리, 라인, 밴드 앱이 설치 안되어 있을 때
                                    mainWebView.stopLoading();
                                    Toast.makeText(MainActivity.this, CommonUtils.getLocalizedText(appContext, R.string.launchAfterAppInstall_txt),
                                            Toast.LENGTH_LONG).show();
                                    return true;
                                }

                                marketIntent.setData(Uri.parse("market://details?id=" + AtIntent.getPackage()));
                                startActivity(marketIntent);
                            } catch (Exception e1) {
                                e1.printStackTrace();
                                mainWebView.stopLoading();
                                Toast.makeText(MainActivity.this, CommonUtils.getLocalizedText(appContext, R.string.launchAfterAppInstall_txt), Toast.LENGTH_LONG)
                                        .show();
                                return true;
                            }
                        }
                        e.printStackTrace();
                    } catch (URISyntaxException e) {
                        e.printStackTrace();
                    }
                    return true;
                } else if (url.startsWith("market://details?id=")) {
                    try {
                        Intent intentTmp = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        startActivity(intentTmp);
                    } catch (ActivityNotFoundException e) {
                    }
                    return true;
                } else if (url.contains("youtube.com")) {
                    mainWebView.stopLoading();
                    Intent youTubeIntent = new Intent(Intent.ACTION_VIEW);
                    youTubeIntent.setData(Uri.parse(url));
                    youTubeIntent.setPackage("com.google.android.youtube");
                    try {
                        startActivity(youTubeIntent);
                    } catch (ActivityNotFoundException e) {
                    }
                    return true;
                } else if (url.startsWith("http://") || url.startsWith("https://")) {
                    return super.shouldOverrideUrlLoading(view, url);
                } else if (url.startsWith("intent:kakaolink://send")) {
                    try {
                        Intent kakaoLink = parseIntentUri(url);
                        startActivity(kakaoLink);
                    } catch (ActivityNotFoundException e) {
                        Toast.makeText(MainActivity.this, CommonUtils.getLocalizedText(appContext, R.string.launchAfterAppInstall_txt), Toast.LENGTH_LONG)
                                .show();
                    } catch (URISyntaxException e) {
                        e.printStackTrace();
                    }
                    return true;
                } else if (url.startsWith("intent:storylink://posting")) {
                    try {
                        Intent storyLink = parseIntentUri(url);
                        startActivity(storyLink);
                    } catch (ActivityNotFoundException e) {
                        Toast.makeText(MainActivity.this, CommonUtils.getLocalizedText(appContext, R.string.launchAfterAppInstall_txt), Toast.LENGTH_LONG)
                                .show();
                    } catch (URISyntaxException e) {
                        e.printStackTrace();
                    }
                    return true;
                }

                // getting intent url and start activity
                try {
                    Intent intent = parseIntentUri(url);
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    if (url.indexOf("paypin://") > -1) {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.skp.android.paypin"));
                        startActivity(intent);
                    } else {
                        try {
                            Intent AtIntent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);

                            Intent marketIntent = new Intent(Intent.ACTION_VIEW);

                            marketIntent.setData(Uri.parse("market://details?id=" + AtIntent.getPackage()));
                            startActivity(marketIntent);
                        } catch (URISyntaxException e1) {
                            e1.printStackTrace();
                        }
                    }
                    e.printStackTrace();
                } catch (URISyntaxException e) {
                    e.printStackTrace();
                }
                return true;
            }
        }
	}


    public class JsBridge {
        /**
         * 파워앱 연동 - 파워앱 연동키 생성
         */
        @JavascriptInterface
        public void powerappPushRkey() {
            String referer = CommonUtils.getValidReferrer(MainActivity.this);        //referer 값 생성
            String one_rkey = null;

            try {
                one_rkey = CommonUtils.getOnetimeRkey(MainActivity.this);                //파워앱이 생성한 1회용 키
            } catch (ParseException e) {
                e.printStackTrace();
            }

            final String script;
            if (one_rkey != null || referer == null || !referer.equals("")) {
                script = "javascript:return_powerapp_add_data('" + (one_rkey == null ? "" : one_rkey) + "' , '" + referer + "');";

                if (mainWebView != null) {
                    mainWebView.post(new Runnable() {

                        @Override
                        public void run() {
                            CommonUtils.evaluateJs(mainWebView, script, jsResultCallback);
                        }
                    });
                }
            }
        }

        @JavascriptInterface
        public void powerapp_check_usim() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (!CommonUtils.isSafeDevice(MainActivity.this)){
                        CommonUtils.evaluateJs(mainWebView, "javascript:return_powerapp_check_usim('N');", jsResultCallback);
                    }
                    else{
                        CommonUtils.evaluateJs(mainWebView, "javascript:return_powerapp_check_usim('Y');", jsResultCallback);
                    }
                }
            });
        }

        @JavascriptInterface
        public void processContent(final String price, final String variant, final String address) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    String mKey= "";
                    try {
                        mKey = CommonUtils.getOnetimeRkey(MainActivity.this);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }

                    CommonUtils.log(CommonUtils.LogLevel.ERROR, "get price :" + price);
                    CommonUtils.log(CommonUtils.LogLevel.ERROR, "get value :" + orderNumber);
                    // 연동키 값은 로그에 남기지 않는다
                    CommonUtils.log(CommonUtils.LogLevel.ERROR, "get mKey :" + (mKey == null ? "null" : "***"));
                    CommonUtils.log(CommonUtils.LogLevel.ERROR, "get var :" + variant);
                    CommonUtils.log(CommonUtils.LogLevel.ERROR, "get addr :" + address);


                    if (mKey != null && !mKey.isEmpty()) {
                        PrefStore pref = new PrefStore(MainActivity.this);
                        pref.getString("PREF__ONETIME__RKEY_INPUT_TIME", "");
                    }
                }
            });
        }

        @JavascriptInterface
        public void simpleReg() {
            CommonUtils.log(CommonUtils.LogLevel.ERROR, "++simpleReg++");
        }

        /**
         * 회원 자동로그인 연동 : 멤버키 전달받고 권한부여
         */
        @JavascriptInterface
        public void powerappLogin(String memberKey, String userName) {
            AppState appState = AppState.getInstance();
            appState.setEnabled(true);
            PrefStore pref = new PrefStore(MainActivity.this);

            String userIdPref = pref.getString("PREF_USER_ID", "");
            String userNamePref = pref.getString("PREF_USER_NAME", "");

            try {
                memberKey = CryptoUtil.decrypt(memberKey, "REPLACE_WITH_32_BYTE_SECRET_KEY!");
                userName = CryptoUtil.decrypt(userName, "REPLACE_WITH_32_BYTE_SECRET_KEY!");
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

            if (memberKey != null) {
                if (!memberKey.equals(userIdPref)) {
                    pref.putString("PREF_USER_ID", memberKey);
                }
            }

            if (userName != null) {
                if (!userName.equals(userNamePref)) {
                    pref.putString("PREF_USER_NAME", userName);
                }
            }

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (AppConfig.settings.get(AppConfig.menuUserInfoKey).equals("Y")) {
                        userNameText.setText("" + pref.getString("PREF_USER_NAME", ""));
                        userIdText.setText("(" + pref.getString("PREF_USER_ID", "") + ")");
                    }
                }
            });

            pref.putString("PREF_AUTOLOGIN_VALUE", "Y");


            if (appState.isEnabled()) {
                //알림설정 동의 여부 물어보기
                View mRoot = findViewById(R.id.fl_activity_base_container);
                PushAgreeTask pushTask = new PushAgreeTask(MainActivity.this, false, mRoot);

                try {
                    pushTask.execute(pref.getString("PREF_ALIM_VALUE", "N")).get();
                } catch (InterruptedException e1) {
                    e1.printStackTrace();
                } catch (ExecutionException e1) {
                    e1.printStackTrace();
                }
            }
            new AlimRegisterTask(MainActivity.this, pref.getString("PREF_ALIM_VALUE", "N")).execute();
        }

        /**
         * 회원 자동로그인 연동 : 멤버키 전달받고 권한부여
         */
        @JavascriptInterface
        public void powerappLogin(String memberKey, String userName, final String agreeYN, String textMsg) {
            AppState appState = AppState.getInstance();
            appState.setEnabled(true);
            PrefStore pref = new PrefStore(MainActivity.this);

            String userIdPref = pref.getString("PREF_USER_ID", "");
            String userNamePref = pref.getString("PREF_USER_NAME", "");

            try {
                memberKey = CryptoUtil.decrypt(memberKey, "REPLACE_WITH_32_BYTE_SECRET_KEY!");
                userName = CryptoUtil.decrypt(userName, "REPLACE_WITH_32_BYTE_SECRET_KEY!");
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

            if (memberKey != null) {
                if (!memberKey.equals(userIdPref)) {
                    pref.putString("PREF_USER_ID", memberKey);
                }
            }

            if (userName != null) {
                if (!userName.equals(userNamePref)) {
                    pref.putString("PREF_USER_NAME", userName);
                }
            }

            pref.putString("PREF_AUTOLOGIN_VALUE", "Y");


            if (appState.isEnabled()) {
                if (agreeYN != null) {
                    String AgreeStr;
                    if (agreeYN.equals("Y")) {
                        pref.putString("PREF_ALIM_VALUE", "Y");
                        AgreeStr = CommonUtils.getLocalizedText(appContext, R.string.joinPushAgree_txt);
                    }else{
                        pref.putString("PREF_ALIM_VALUE", "N");
                        AgreeStr = CommonUtils.getLocalizedText(appContext, R.string.joinPushNonAgree_txt);
                    }

                    final String date_format = "yyyy.MM.dd";
                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat(date_format, Locale.KOREA);

                    String sDate = simpleDateFormat.format(new Date());

                    String msg = String.format(AgreeStr, AppConfig.settings.get(AppConfig.shopNameKey), sDate);

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                        View mRoot = findViewById(R.id.fl_activity_base_container);
                        Snackbar.make(mRoot, msg, Snackbar.LENGTH_LONG).show();
                    } else {
                        CommonUtils.showToast(MainActivity.this, msg);
                    }

                }
                new AlimRegisterTask(MainActivity.this, pref.getString("PREF_ALIM_VALUE", "N")).execute();
            }
        }

        /**
         * 회원 로그아웃 연동
         */
        @JavascriptInterface
        public void powerappLogout() {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    CommonUtils.log(CommonUtils.LogLevel.ERROR, "powerappLogout ++");
                    AppState appState = AppState.getInstance();
                    if (appState.isEnabled()) {
                        CommonUtils.log(CommonUtils.LogLevel.ERROR, "is Login");
                        PrefStore pref = new PrefStore(MainActivity.this);

                        pref.putString("PREF_USER_ID", "");
                        pref.putString("PREF_USER_NAME", "");

                        if (pref.getString("PREF_AUTOLOGIN_VALUE", "").equals("Y")) {
                            pref.putString("PREF_AUTOLOGIN_VALUE", "");
                        }
                        flushCookies();
                    }

                    AppState.getInstance().setEnabled(false);
                    CommonUtils.log(CommonUtils.LogLevel.ERROR, "powerappLogout --");
                }
            });
        }

        /**
         * 회원 로그아웃 연동
         */
        @JavascriptInterface
        public void powerappLogout(final String check, String url) {
            CommonUtils.log(CommonUtils.LogLevel.ERROR, "powerappLogout2 check :" + check);
            CommonUtils.log(CommonUtils.LogLevel.ERROR, "powerappLogout2 returnUrl :" + url);


            if (!(url.startsWith("http://") || url.startsWith("https://"))) {
                url = AppConfig.siteUrl + url;
            }

            final String target = url;
            mainHandler.post(new Runnable() {
                @JavascriptInterface
                public void powerappAgree(String check) {
                    CommonUtils.log(CommonUtils.LogLevel.ERROR, "powerappAgree ++" + check);
                }

                @Override
                public void run() {
                    CommonUtils.log(CommonUtils.LogLevel.ERROR, "powerappLogout2 ++");
                    if (check.equals("Y")) {
                        AppState appState = AppState.getInstance();
                        if (appState.isEnabled()) {

                            PrefStore pref = new PrefStore(MainActivity.this);

                            pref.putString("PREF_USER_ID", "");

                            pref.putString("PREF_USER_NAME", "");

                            if (pref.getString("PREF_AUTOLOGIN_VALUE", "").equals("Y")) {
                                pref.putString("PREF_AUTOLOGIN_VALUE", "");
                            }
                            flushCookies();
                        }

                        AppState.getInstance().setEnabled(false);

                        new Handler().postDelayed(new Runnable() {

                            @Override
                            public void run() {
                                mainWebView.loadUrl(target);
                            }
                        }, 1000);
                    }
                    CommonUtils.log(CommonUtils.LogLevel.ERROR, "powerappLogout2 --");
                }
            });
        }

        /**
         * 회원 쇼핑몰 연동 - 장바구니 실시간 연동
         */
        @JavascriptInterface
        public void basket_call(final String basketData) {
            if (basketData == null || basketData.isEmpty()) {
                return;
            }

            long now = System.currentTimeMillis();
            Date date = new Date(now);
            SimpleDateFormat sdfNow = new SimpleDateFormat("yyyy-MM-dd");
            String formatDate = sdfNow.format(date).toString();

            PrefStore pref = new PrefStore(MainActivity.this);


            String pushDate = pref.getString("PREF_MANTOMANPUSH_DATE", null);
            if (pushDate != null) {
                int push = Integer.parseInt(pushDate.replace("-", ""));
                int nowDate = Integer.parseInt(formatDate.replace("-", ""));
                if (push < nowDate) {
                } else
                    return;
            }

            // 세 번 인코딩된 Base64 데이터
            byte[] basketData2 = Base64.decode(basketData, 0);
            basketData2 = Base64.decode(basketData2, 0);
            basketData2 = Base64.decode(basketData2, 0);

            String val, cXname, cMname, cSname;
            try {
                val = URLDecoder.decode(new String(basketData2, "EUC-KR"), "EUC-KR");

                JSONObject jsonDocument = new JSONObject(val);
                if (jsonDocument != null) {
                    JSONObject jsonObject = jsonDocument;
                    if (jsonObject != null) {
                        if (jsonObject.opt("step") != null) {
                            val = jsonObject.getString("step");
                            if (val != null && val.equals("B")) {
                                BasketInfoTask basketInfoTask = new BasketInfoTask(MainActivity.this, CommonUtils.getDeviceId(MainActivity.this), AppConfig.appName, basketData, "N");
                                basketInfoTask.execute();

                                pref.putString("PREF_MANTOMANPUSH_DATE", formatDate);
                            }
                        } else {
                            cXname = jsonObject.getString("cXname");
                            cMname = jsonObject.getString("cMname");
                            cSname = jsonObject.getString("cSname");

                            if (cXname == null || cXname.isEmpty()) {
                                val = null;
                            } else if (cMname != null && !cMname.isEmpty()) {
                                if (cSname == null || cSname.isEmpty()) {
                                    val = cMname;
                                } else {
                                    val = cSname;
                                }
                            } else {
                                val = cXname;
                            }

                            if (val != null) {
                                String cName = pref.getString("PREF_MANTOMANPUSH_CNAME", null);

                                if (cName != null) {
                                    if (val.equals(cName)) {
                                        BasketInfoTask basketInfoTask = new BasketInfoTask(MainActivity.this, CommonUtils.getDeviceId(MainActivity.this), AppConfig.appName, basketData, "N");
                                        basketInfoTask.execute();

                                        pref.putString("PREF_MANTOMANPUSH_DATE", formatDate);
                                    }
                                }

                                pref.putString("PREF_MANTOMANPUSH_CNAME", val);
                            }
                        }
                    }
                }
            } catch (UnsupportedEncodingException | JSONException e) {
                e.printStackTrace();
            }
        }

        @JavascriptInterface
        public void showHTML(String html) {
            CommonUtils.log(CommonUtils.LogLevel.ERROR, "++showHTML++");
        }

        @JavascriptInterface
        public void closeWindow() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    CommonUtils.evaluateJs(auxWebView, "javascript:window.close();", jsResultCallback);
                }
            });
        }

        @JavascriptInterface
        public void checkPowerappLoginState(String check, String getKey) {
            CommonUtils.log(CommonUtils.LogLevel.ERROR, "checkPowerappLoginState Login :" + check);
            // 로그인 키 값은 로그에 남기지 않는다
            CommonUtils.log(CommonUtils.LogLevel.ERROR, "checkPowerappLoginState LoginKey :" + (getKey == null ? "null" : "***"));

            PrefStore pref = new PrefStore(MainActivity.this);

            if (check.equals("N")) {
                CommonUtils.log(CommonUtils.LogLevel.ERROR, check);
                AppState.getInstance().setEnabled(false);

                pref.putString("PREF_AUTOLOGIN_VALUE", "N");
            } else {
                AppState.getInstance().setEnabled(true);

                pref.putString("PREF_AUTOLOGIN_VALUE", "Y");
            }

            if (loginCheckPending) {
                loginCheckPending = false;
                // 로그인 상태
                if (!check.equals("N")) {
                    Intent historyIntent = new Intent(MainActivity.this, PushHistoryActivity.class);
                    startActivityForResult(historyIntent, SETTING);


                } else {
                    //로그아웃상태 (웹뷰는 UI 스레드에서만 다룸)
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(MainActivity.this, CommonUtils.getLocalizedText(appContext, R.string.alimCheckAfterLogin_txt), Toast.LENGTH_SHORT).show();
                            String encodedUrl = "";
                            try {
                                encodedUrl = URLEncoder.encode(mainWebView.getUrl(), "utf-8");
                            } catch (UnsupportedEncodingException e) {
                                e.printStackTrace();
                            }
                            mainWebView.loadUrl(AppConfig.siteUrl + "m/login.html?return_url=" + encodedUrl);
                        }
                    });
                }

                sessionManager.setPageType(AppState.PageType.NONE);
            } else {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        SessionEventHandler sessionEventHandler = new SessionEventHandler();
                        sessionEventHandler.sendEmptyMessage(1);

                        refreshMainScreen();
                        refreshToggleStates(getKey);
                    }
                });
            }
        }

        @JavascriptInterface
        public void getRequestUrl(String memberUrl) {
            CommonUtils.log(CommonUtils.LogLevel.ERROR, "memberUrl : " + memberUrl);
        }

        @JavascriptInterface
        public void getRequestUrl(String memberUrl, String guestUrl) {
            CommonUtils.log(CommonUtils.LogLevel.ERROR, "getRequestUrl ++");
            if (memberUrl != null) {
                if (memberUrl.length() > 0) {
                    memberUrl = URLDecoder.decode(memberUrl);
                    if (!(memberUrl.startsWith("http://") || memberUrl.startsWith("https://")))   //memberUrl.startsWith("http://") = false
                    {
                        CommonUtils.log(CommonUtils.LogLevel.ERROR, "memberUrl.startsWith(http:// or http://) == false");
                        memberUrl = AppConfig.siteUrl + memberUrl;
                    }
                }
            }

            if (guestUrl != null) {
                if (guestUrl.length() > 0) {
                    guestUrl = URLDecoder.decode(guestUrl);
                    if (!(guestUrl.startsWith("http://") || guestUrl.startsWith("https://"))) {
                        guestUrl = AppConfig.siteUrl + guestUrl;
                    }
                }
            }

            CommonUtils.log(CommonUtils.LogLevel.ERROR, "memberUrl : " + memberUrl);
            CommonUtils.log(CommonUtils.LogLevel.ERROR, "guestUrl : " + guestUrl);

            AppState app = AppState.getInstance();
            app.setLastPath(guestUrl);
            app.setLastUrl(memberUrl);
            CommonUtils.log(CommonUtils.LogLevel.ERROR, "getRequestUrl --");
        }

        @JavascriptInterface
        public void outbrowser(String url) {
            if (url != null) {
                if (!url.isEmpty()) {
                    Intent i = new Intent(Intent.ACTION_VIEW);
                    i.setData(Uri.parse(url));
                    startActivity(i);
                }
            }
        }

        /**
         * 회원 쇼핑몰 연동 - 웹에서 이미지 업로드 시 앱에서 인식
         */
        @JavascriptInterface
        public void barotalkUpload(String host, String objName, String mode, String alert, String referUrl, String entryNo) {
            currentScreen = ScreenState.INIT;
            try {
                MainActivity.this.host = URLDecoder.decode(host, "EUC-KR");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            MainActivity.this.fileObjName = objName;
            MainActivity.this.mode = mode;
            MainActivity.this.alertPrefix = alert;
            MainActivity.this.userNo = referUrl;
            MainActivity.this.entryNo = entryNo;

            openImagePicker();
        }
    }


    private class VersionCheckTask extends AsyncTask<String, String, String> {

        private String playStoreUrl = "https://play.google.com/store/apps/details?id="; // 스토어 링크
        private String storeUrl;    // 스토어 주소
        private String storeVersion; // 스토어 버전
        private String appVersion;  // 현재 버전

        @Override
        protected String doInBackground(String... params) {
            try {
                storeUrl = playStoreUrl + getPackageName();

                Elements versionCells = Jsoup.connect(storeUrl).get().select(".htlgb");
                appVersion = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
                storeVersion = versionCells.get(6).text();

                if (storeVersion != null) {

                    AppConfig.storeVersionName = storeVersion;

                    storeVersion = storeVersion.replace(".", "");
                    appVersion = appVersion.replace(".", "");

                    CommonUtils.log(CommonUtils.LogLevel.ERROR, "storeVersion :" + storeVersion);
                    CommonUtils.log(CommonUtils.LogLevel.ERROR, "mAppVersion :" + appVersion);
                    if (Integer.parseInt(appVersion) < Integer.parseInt(storeVersion)) {
                        AppConfig.updateAvailable = true;
                    }
                }
                return versionCells.get(6).text();
            } catch (Exception e) {
                e.printStackTrace();
                return "";
            }
        }

        @Override
        protected void onPostExecute(String resVal) {
            super.onPostExecute(resVal);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
    }

    
	public static long savedTime;


    
	int stateCode;


    
	String savedText;

    
	int pageCount = 0;


    
	Animation animation;


    
	String extraValue;



    private static String escapeJsString(String value) {
        StringBuilder sb = new StringBuilder(value.length());
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9')
                    || c == '=' || c == '&' || c == '-' || c == '_' || c == '.' || c == '%') {
                sb.append(c);
            } else {
                sb.append(String.format(Locale.ROOT, "\\u%04x", (int) c));
            }
        }
        return sb.toString();
    }

    
	LinearLayout mainLayout;

    
	LinearLayout midLayout;

    
	public static long lastEventTime;

    
	FrameLayout containerLayout;

	
	boolean alimPopupKey;

	
	boolean alimCouponKey;


	
	FrameLayout frameContainer;


	/**
	 * Asks the server whether the pushed item carries a benefit. The callers override onPostExecute
	 * to go on with the push once the answer is in.
	 */
	private class PushBenefitTask extends AsyncTask<Void, Void, Boolean> {
		private boolean benefit;
		private Activity activity;
		private String pushList;

		PushBenefitTask(Activity activity, String pushList) {
			this.activity = activity;
			// The "|makepowerapp" marker is stripped before the value is sent as push_list, and
			// the stripped value is also the key looked up in "data" below. For example,
			// "1234|makepowerapp" becomes "1234".
			this.pushList = pushList.replace("|makepowerapp", "");
		}

		@Override
		protected Boolean doInBackground(Void... voids) {
			String url = AppConfig.siteUrl + "list/API/powerapp_info.html";
			HttpClient client = new HttpClient();
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("admin_id", AppConfig.appName));
			params.add(new BasicNameValuePair("type", "GET_PUSH_BENEFIT_LIST"));
			// The plain text has the form appName|clientId|powerapp and is only sent in encrypted
			// form as "q".
			String qParam = AppConfig.appName + "|" + CommonUtils.getDeviceId(activity) + "|powerapp";
			CommonUtils.LogLevel level = CommonUtils.LogLevel.ERROR;
			CommonUtils.log(level, "qParam : " + qParam);
			try {
				String encrypted = CryptoUtil.encrypt(qParam, "ENCRYPTION_KEY_PLACEHOLDER");
				CommonUtils.log(level, "qParam : " + encrypted);
				params.add(new BasicNameValuePair("q", encrypted));
				params.add(new BasicNameValuePair("push_list", pushList));
				CommonUtils.log(level, "push_list : " + pushList);
				String response = client.post(url, 2, params);
				CommonUtils.log(level, "response : " + response);
				JSONObject json = new JSONObject(response);
				if (json.getBoolean("result")) {
					JSONObject data = json.getJSONObject("data");
					if (data.length() > 0) {
						// benefit flag of the pushed item
						benefit = data.getJSONObject(pushList).getBoolean("benefit");
					}
				}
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
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Any failure leaves benefit at its default of false.
			return benefit;
		}

		@Override
		protected void onPostExecute(Boolean result) {
		}

		@Override
		protected void onPreExecute() {
		}
	}


	/**
	 * Fetches the user's push agreement and account values in the background, then updates the
	 * side menu and the agreement indicator.
	 */
	private class UserInfoThread extends Thread {
		private Context context;
		private ProgressDialog progressDialog;
		private String loginIdKey;
		private String userGroup = "";
		private String userReserve = "";
		private String userEmoney = "";
		private String userPoint = "";
		private String userCoupon = "";

		public UserInfoThread(Context context, ProgressDialog progressDialog, String loginIdKey) {
			this.context = context;
			this.progressDialog = progressDialog;
			this.loginIdKey = loginIdKey;
		}

		public void run() {
			PrefStore fileStore = new PrefStore(context);
			String userId = fileStore.getString("PREF_USER_ID", "");
			// Flag 0 is Base64.DEFAULT, so the encoded id carries a trailing line break. The
			// server receives it exactly in that form.
			String encodedId = android.util.Base64.encodeToString(userId.getBytes(), 0);

			HttpClient client = new HttpClient();
			String url = "https://" + AppConfig.settings.get(AppConfig.serverKey) + ".storebuilder.example/list/API/powerapp_join.html";
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			// 푸시 동의 여부 체크하는 api

			String pushAgreeCode = "Y";
			boolean isUserUpdate = false;

			// Both branches send the same fields. Only admin_id differs.
			if (AppConfig.useTestServer) {
				params.add(new BasicNameValuePair("admin_id", "sampleadmin"));
				params.add(new BasicNameValuePair("type", "update_user_info"));
				params.add(new BasicNameValuePair("user_id", encodedId));
				params.add(new BasicNameValuePair("login_id_key", loginIdKey));

			} else {
				params.add(new BasicNameValuePair("admin_id", AppConfig.appName));
				params.add(new BasicNameValuePair("type", "update_user_info"));
				params.add(new BasicNameValuePair("user_id", encodedId));
				params.add(new BasicNameValuePair("login_id_key", loginIdKey));
			}

			String response = client.post(url, 2, params);
			CommonUtils.log(CommonUtils.LogLevel.ERROR, response);

			if (response != null) {
				try {
					JSONObject json = new JSONObject(response);

					// getString throws on a missing key and skips every later read. The fields
					// after that point keep their defaults: "Y" for push_agree, false for
					// user_update and "" for the user values.
					Boolean result = Boolean.valueOf(json
							.getString("result"));
					String msg = json.getString("msg");

					pushAgreeCode = json.getString("push_agree");

					// user_update is read only when a user id is stored. Otherwise isUserUpdate
					// stays false and the indicator below stays visible.
					if (userId != null && userId.length() != 0) {
						isUserUpdate = Boolean.valueOf(json
								.getString("user_update"));
					}
					if (json.has("user_group")) {
						userGroup = json.getString("user_group");
					}
					if (json.has("user_reserve")) {
						userReserve = json.getString("user_reserve");
					}
					if (json.has("user_emoney")) {
						userEmoney = json.getString("user_emoney");
					}
					if (json.has("user_point")) {
						userPoint = json.getString("user_point");
					}
					if (json.has("user_coupon")) {
						userCoupon = json.getString("user_coupon");
					}
				} catch (JSONException e) {
					// Ignore these
					e.printStackTrace();
				}
			}

			// These are copied into final locals so the Runnable can capture them.
			final String pushAgreeCode2 = pushAgreeCode;
			final boolean isUserUpdate2 = isUserUpdate;

			// This thread runs off the main thread, so every view change is posted back to the UI
			// thread.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {

					if (progressDialog != null) {
						progressDialog.dismiss();
					}

					refreshMainScreen();

					if (AppState.getInstance().isEnabled() && AppConfig.settings.get(AppConfig.menuUserInfoKey).equals("Y")) {
						String userId = fileStore.getString("PREF_USER_ID", "");
						String userName = fileStore.getString("PREF_USER_NAME", "");

						userNameText.setText("" + userName);
						userIdText.setText("(" + userId + ")");

						userGroupText.setVisibility(View.INVISIBLE);
						menuGroupLayout.setVisibility(View.VISIBLE);
						reserveLayout.setVisibility(View.GONE);
						pointLayout.setVisibility(View.GONE);
						emoneyLayout.setVisibility(View.GONE);
						couponLayout.setVisibility(View.GONE);

						// The whole group is hidden when all four values are empty, even though
						// the code below may show individual rows inside it.
						if ((userPoint == null || userPoint.isEmpty()) && (userReserve == null || userReserve.isEmpty()) && (userEmoney == null || userEmoney.isEmpty())
								&& (userCoupon == null || userCoupon.isEmpty())) {
							menuGroupLayout.setVisibility(View.GONE);
						}
						if (userGroup != null && !userGroup.isEmpty()) {
							userGroupText.setVisibility(View.VISIBLE);
							userGroupText.setText(userGroup);
						}
						//reserve
						if (userReserve != null && !userReserve.isEmpty()) {
							reserveLayout.setVisibility(View.VISIBLE);

							// Integer values are shown with locale grouping, so "12500" becomes
							// "12,500" under a comma-grouping locale. Decimals or values beyond
							// the int range fall back to the raw text.
							try {
								int value = Integer.parseInt(userReserve);
								reserveText.setText(NumberFormat.getIntegerInstance().format(value));

							} catch (Exception e) {
								reserveText.setText(userReserve);
							}
						}
						//emoney
						if (userEmoney != null && !userEmoney.isEmpty()) {
							emoneyLayout.setVisibility(View.VISIBLE);
							try {
								int value = Integer.parseInt(userEmoney);
								emoneyText.setText(NumberFormat.getIntegerInstance().format(value));
							} catch (Exception e) {
								emoneyText.setText(userEmoney);
							}
						}
						//point
						if (userPoint != null && !userPoint.isEmpty()) {
							pointLayout.setVisibility(View.VISIBLE);
							try {
								int value = Integer.parseInt(userPoint) ;
								pointText.setText(NumberFormat.getIntegerInstance().format(value));
							} catch (Exception e) {
								pointText.setText(userPoint);
							}
						}
						//couponCount
						if (userCoupon != null && !userCoupon.isEmpty()) {
							couponLayout.setVisibility(View.VISIBLE);
							try {
								int value = Integer.parseInt(userCoupon);
								// The "장" counter suffix is appended whether or not the value
								// parses.
								couponText.setText(NumberFormat.getIntegerInstance().format(value) + "장");
							}catch (Exception e){
								couponText.setText(userCoupon + "장");
							}
						}

					}
					PrefStore prefStore = new PrefStore(MainActivity.this);
					String savedAlimValue = prefStore.getString("PREF_ALIM_VALUE", "N");

					// This runs only when the server's agreement differs from the stored one. The
					// stored value, not the server's, is what gets sent.
					if (!savedAlimValue.equals(pushAgreeCode2)) {
						View parentLayout = findViewById(R.id.fl_activity_base_container);
						PushAgreeTask pushaAgreeTask = new PushAgreeTask( MainActivity.this, false, parentLayout);
						pushaAgreeTask.execute(fileStore.getString("PREF_ALIM_VALUE", "N"));
					}

					ImageView imageView = (ImageView) findViewById(R.id.ledonView);

					// After a user update the indicator is hidden and its animation stopped. In
					// every other case it stays visible and animated.
					if (AppState.getInstance().isEnabled() && isUserUpdate2) {
						imageView.setVisibility(View.GONE);
						Animation anim = AnimationUtils.loadAnimation(MainActivity.this, R.anim.transparent);
						imageView.clearAnimation();
						imageView.animate().cancel();
					} else {
						imageView.setVisibility(View.VISIBLE);
						imageView.startAnimation(AnimationUtils.loadAnimation(MainActivity.this, R.anim.transparent));
					}
				}
			});
		}
	}


	@SuppressLint("HandlerLeak")
	public class AgreeHandler extends Handler {
		public void handleMessage(android.os.Message msg) {
			PrefStore poref = new PrefStore(MainActivity.this);
			PushHandler push;

			// Message 1000 saves the coupon count and event page settings before the toggle state
			// is refreshed.
			if (msg.what == 1000) {

				String alert_day = AppConfig.settings.get(AppConfig.alertOnDayKey);
				String alert_time = AppConfig.settings.get(AppConfig.alertOnTimeKey);
				String alert_couponnum = AppConfig.settings.get(AppConfig.alertOnCouponCountKey);
				String alert_eventurl = AppConfig.settings.get(AppConfig.alertOnPageUrlKey);

				poref.putString("ALIM_ON_ALERTPOPUP_COUPONNUM", alert_couponnum);
				poref.putString("ALIM_ON_ALERTPOPUP_EVENTPAGEURL", alert_eventurl);

				// If both values are empty, this return also skips the whole alim and manager
				// refresh below.
				if ((alert_couponnum == null || alert_couponnum.isEmpty()) && (alert_eventurl == null || alert_eventurl.isEmpty())) {
					return;
				}
				// When day and time are both 0, the push handler is told directly. Otherwise the
				// user confirms through a dialog whose text begins with the day value.
				if (Integer.parseInt(alert_day) == 0 && Integer.parseInt(alert_time) == 0) {
					push = new PushHandler();
					android.os.Message sub_msg = new android.os.Message();
					sub_msg.what = 1000;
					push.sendMessage(sub_msg);
				} else {
					final View layout = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.alimonpush_dialog, (ViewGroup) findViewById(R.id.rootLayout));
					push = new PushHandler();
					new PushAlertDialog(MainActivity.this, layout, push).showMessage(alert_day + CommonUtils.getLocalizedText(appContext, R.string.maintainAlimPush_txt));
				}
			}

			// 회원알리미 설정 조회
			alimValue = poref.getString("PREF_ALIM_VALUE", "N");

			// Any stored value other than "Y" is treated as "N".
			if (alimValue.equals("Y")) {
				alimValue = "Y";

				if (AppConfig.settings.get(AppConfig.slideColorKey).equals("DEFAULT")) {
					alimToggleImage.setImageResource(R.drawable.toggle_on);
				} else {
					alimToggleImage.setImageResource(R.drawable.toggle_on);
				}
				alimDetailLayout.setVisibility(View.VISIBLE);
				alimSettingLayout.setVisibility(View.VISIBLE);
				alimOptionLayout.setVisibility(View.VISIBLE);
			} else {
				alimValue = "N";
				if (AppConfig.settings.get(AppConfig.slideColorKey).equals("DEFAULT")) {
					alimToggleImage.setImageResource(R.drawable.toggle_off);
				} else {
					alimToggleImage.setImageResource(R.drawable.toggle_off);
				}
				alimDetailLayout.setVisibility(View.GONE);
				alimSettingLayout.setVisibility(View.GONE);
				alimOptionLayout.setVisibility(View.GONE);
			}

			if (alimValue.equals("N")) {
				alimSettingLayout.setVisibility(View.GONE);
			} else {
				alimSettingLayout.setVisibility(View.VISIBLE);
				if (AppConfig.settings.get(AppConfig.useKeywordKey).equals("true")) {
					alimKeywordLayout.setVisibility(View.VISIBLE);
				} else {
					alimKeywordLayout.setVisibility(View.GONE);
				}
			}
			managerValue = poref.getString("PREF_MANAGER_VALUE", "N");
			String managerStart = poref.getString("PREF_MANAGER_START_VALUE", "");
			String managerEnd = poref.getString("PREF_MANAGER_END_VALUE", "");

			// This block runs last, so its alimSettingLayout visibility overrides the choices made
			// above. With the manager setting off, the layout is always hidden and both inputs are
			// cleared.
			if (managerValue.equals("Y")) {
				managerValue = "Y";
				if (alimValue.equals("N")) {
					alimSettingLayout.setVisibility(View.GONE);
				} else {
					alimSettingLayout.setVisibility(View.VISIBLE);
				}
				managerStartInput.setText(managerStart);
				managerEndInput.setText(managerEnd);
			} else {
				managerValue = "N";
				alimSettingLayout.setVisibility(View.GONE);
				managerStartInput.setText("");
				managerEndInput.setText("");
			}

			if (AppState.getInstance().isEnabled()) {
				View parentLayout = MainActivity.this.findViewById(R.id.fl_activity_base_container);
				PushAgreeTask pushaAgreeTask = new PushAgreeTask(MainActivity.this, false, parentLayout);

				pushaAgreeTask.execute(poref.getString("PREF_ALIM_VALUE", "N"));
			}
			// Registration always runs with the stored alim value, whether or not AppState is
			// enabled.
			AlimRegisterTask alimRegisterTask = new AlimRegisterTask(MainActivity.this, poref.getString("PREF_ALIM_VALUE", "N"));
			alimRegisterTask.execute();

		}
	}


	/**
	 * Scrapes product links and image URLs from the header product list, then shows the product
	 * dialog.
	 */
	public class ProductListTask extends AsyncTask<String, String, String> {

		@Override
		protected String doInBackground(String... params) {
			Random random = new Random();
			// The random "r" parameter makes each request URL differ, so a cached response is not
			// reused.
			int r_num = random.nextInt(1000000);

			HttpClient client = new HttpClient();
			String siteUrl = AppConfig.siteUrl;
			String url = siteUrl + "/m/neoproduct_list.action.html?" + "r=" + r_num;

			List<NameValuePair> productListParams = new ArrayList<NameValuePair>();
			productListParams.add(new BasicNameValuePair("action_mode", "get_view_product_list"));
			productListParams.add(new BasicNameValuePair("design_id", "1"));
			productListParams.add(new BasicNameValuePair("page_type", "header"));
			// The WebView's cookies for the /m/ path are sent so the server sees the same session
			// as the page.
			String productListJson = client.post(url, 2, productListParams, CookieManager.getInstance().getCookie(AppConfig.siteUrl + "/m/"));
			CommonUtils.log(CommonUtils.LogLevel.ERROR, productListJson);
			if (productListJson != null) {
				try {
					JSONObject json = new JSONObject(productListJson);
					String html = json.getString("html");
					// Without an "<li>" entry, history and historyUrls keep whatever they held
					// before.
					if (html.contains("<li>")) {
						CommonUtils.log(CommonUtils.LogLevel.ERROR, "aaa :" + html);
						// Splitting on double quotes exposes attribute values as separate pieces.
						// A piece containing both markers counts only as a product link.
						String split1[] = html.split("\"");
						ArrayList<String> productListUrl = new ArrayList<String>();
						ArrayList<String> productImageUrl = new ArrayList<String>();
						if (productListUrl.size() > 0) {
							productListUrl.clear();
							productImageUrl.clear();
						}
						for (String split : split1) {
							if (split.contains("/m/product.html")) {
								productListUrl.add(split);
							} else if (split.contains("images")) {
								productImageUrl.add(split);
							}
						}
						// history keeps the first occurrence of each product link, while
						// historyUrls keeps every image in order. The two lists can therefore
						// differ in length.
						history = new ArrayList<String>();
						historyUrls = new ArrayList<String>();
						for (int i = 0; i < productListUrl.size(); i++) {
							if (!history.contains(productListUrl.get(i))) {
								history.add(productListUrl.get(i));
							}
						}
						historyUrls = productImageUrl;
						for (String str : history) {
							CommonUtils.log(CommonUtils.LogLevel.ERROR, "ㅇㅇㅇ : " + str);
						}
						for (String str : historyUrls) {
							CommonUtils.log(CommonUtils.LogLevel.ERROR, "ㅇㅇㅇ : " + str);
						}
					} else {
						CommonUtils.log(CommonUtils.LogLevel.ERROR, "aaa : 없음!");
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			// The result is always "", so the dialog is shown even when the fetch or parsing
			// failed.
			return "";
		}
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			showProductDialog();
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

	}



	@SuppressLint("HandlerLeak")
	public class FileUploadHandler extends Handler {
		public void handleMessage(android.os.Message msg) {
			if (msg.what == 1) {
				String responseStr = (String) msg.obj;

				try {
					JSONObject json = new JSONObject(responseStr);

					Boolean result = Boolean.valueOf(json.getString("result"));
					String message = json.getString("msg");
					String return_app_path = json.getString("file_name");
					String return_app_file_obj = json.getString("fileobj_name");
					if (result) {
						// JSONObject.quote turns both values into escaped JS string literals, so a
						// quote in a file name keeps the call well formed.
						CommonUtils.evaluateJs(mainWebView,	"javascript:return_app_path(" + JSONObject.quote(return_app_file_obj) + "," + JSONObject.quote(return_app_path) + ")", jsResultCallback);
					} else {
						alertClickListener = new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								if (v.getId() == R.id.commonAlertDialog_okLayout) {
									// The shared flag is cleared only when the OK area is pressed.
									CommonUtils.dismissAlertDialog();
									alertShowing = false;
								}
							}
						};

						// The single-argument decode uses the platform default charset.
						alertMessage = URLDecoder.decode(message);
						alertDialog = CommonUtils.showAlertDialog(appContext, alertMessage, alertClickListener, true);
						alertShowing = true;
						alertDialog.show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					// A reply that is not JSON is passed raw to the page only when the screen is
					// COMPLETE. The screen state and upload params are then reset. In any other
					// state the reply is dropped.
					if (responseStr != null) {
						if (currentScreen == ScreenState.COMPLETE) {
							mainWebView.loadUrl("javascript:barotalkCallBackMessage(" + JSONObject.quote(responseStr) + ");");

							currentScreen = ScreenState.NONE;
							fileUploader.getParams().clear();
						}
					}
				}
			}
		}
	}


	
	boolean isMainPageVisible;


	
	boolean pushChecked;


	
	boolean backPressedOnce;


	
	ValueCallback<String> scriptCallback;


	
	FrameLayout mainFrame;


	/**
	 * Hands a web view's download to DownloadManager in the public Downloads folder, for the main
	 * web view and both child windows. On API 32 and below a missing storage grant is requested and
	 * this download is dropped, so the user starts it again. The file name is looked up in the
	 * background; afterEnqueue, when given, runs once the request is made.
	 */
	void startDownload(String url, final String userAgent, final String contentDisposition, final String mimeType, final Runnable afterEnqueue) {
		if ((Build.VERSION.SDK_INT <= Build.VERSION_CODES.S_V2)) {//S_V2 이하는 저장소 권한 요청 처리 필요
			if (getApplicationContext().checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
				requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
				return;
			}
		}

		final String escapedUrl = url.replace(" ","%20");
		// 파일명은 백그라운드에서 얻고, 받은 뒤 onPostExecute 에서 다운로드를 요청
		new FileNameFetchTask() {
			@Override
			protected void onPostExecute(String fileName) {
				String url = escapedUrl;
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
				if (afterEnqueue != null) afterEnqueue.run();
			}
		}.execute(escapedUrl);
	}

	// Follows redirects and returns the file name from the Content-Disposition header.
	static class FileNameFetchTask extends AsyncTask<String, Void, String> {

		@Override
		protected String doInBackground(String... params) {

			HttpURLConnection conn = null;
			String filename = null;
			try {
				conn = (HttpURLConnection) (new URL(params[0]))
						.openConnection();
				conn.connect();

				int bFinishLoop = 100;
				conn.setInstanceFollowRedirects(false);

				for (int i = 0; i < bFinishLoop; i++) {
					try {
						final String location = conn.getHeaderField("Location");

						if (location != null) {
							conn = (HttpURLConnection) (new URL(location)
									.openConnection());
							conn.connect();
							conn.setInstanceFollowRedirects(false);
						} else {
							bFinishLoop = i + 1;
						}
					} catch (Exception e) {
						e.printStackTrace();
						break;
					}
				}

				String disposition = conn
						.getHeaderField("Content-Disposition");

				if (disposition != null) {
					String[] items = disposition.split(";");
					for (String item : items) {
						if (item.trim().startsWith("filename=")) {
							filename = item
									.replaceFirst(
											"(?i)^.*filename=\"?([^\"]+)\"?.*$",
											"$1").trim();
							break;
						}
					}
				}
			} catch (MalformedURLException e) {
				e.printStackTrace();
			} catch (ProtocolException e) {
				e.printStackTrace();

			} catch (FileNotFoundException e) {
				e.printStackTrace();

			} catch (IOException e) {
				e.printStackTrace();

			} catch (Exception e) {
				e.printStackTrace();

			} finally {
				if (conn != null) {
					conn.disconnect();
				}
			}
			return filename;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);

		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

		}

	}


	private class BasketInfoTask extends
			AsyncTask<Void, Void, Boolean> {

		private Activity activity;

		private String uuid;

		private String shopId;

		private String query;

		private final String type;

		BasketInfoTask(Activity activity, String uuid, String shopId,
				String query, String type) {
			this.activity = activity;
			this.uuid = uuid;
			this.shopId = shopId;
			this.query = query;
			this.type = type;
		}

		@Override
		protected void onPreExecute() {

		}

		@Override
		protected Boolean doInBackground(Void... params) {
			String url = "http://applog.example/api/basket_info2.html";

			CommonUtils.log(CommonUtils.LogLevel.ERROR, "url : " + url);

			String appNameEncode = null;
			try {
				appNameEncode = URLEncoder.encode(getString(R.string.app_name),
						"UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				appNameEncode = "";
			}

			try {
				uuid = CryptoUtil.encrypt(uuid, "YOUR_SECRET_KEY");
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

			HttpClient client = new HttpClient();

			List<BasicNameValuePair> postParams = new ArrayList<BasicNameValuePair>();
			postParams.add(new BasicNameValuePair("shop_id", shopId));
			postParams.add(new BasicNameValuePair("uuid", uuid
					.replace("\n", "")));
			postParams.add(new BasicNameValuePair("q", query));
			postParams.add(new BasicNameValuePair("type", type));

			postParams.add(new BasicNameValuePair("category",
					AppConfig.settings.get(AppConfig.shopCategoryKey)));
			postParams.add(new BasicNameValuePair("domain",
					AppConfig.siteUrl));
			postParams.add(new BasicNameValuePair("shop_name", appNameEncode));
			postParams.add(new BasicNameValuePair("gadId", AppConfig.advertisingId));

			String response = client.post(url, 2, postParams);

			CommonUtils.log(CommonUtils.LogLevel.ERROR, "param : " + postParams);

			CommonUtils.log(CommonUtils.LogLevel.ERROR, "response : "
					+ response);

			return false;
		}

		@Override
		protected void onPostExecute(Boolean result) {

		}
	}


	private class ImageSaveTask extends AsyncTask<String, Void, Void> {
		private final String downloadDir = "/Download";
		private String fileName;
		private String filePath;

		@Override
		protected Void doInBackground(String... params) {

			String extStorageDirectory = Environment
					.getExternalStorageDirectory().toString()
					+ downloadDir;
			File file = new File(extStorageDirectory);
			if (!file.exists()) {
				file.mkdirs();
			}

			Date date = new Date();
			SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd_HHmmss",
					Locale.KOREA);
			fileName = String.valueOf(format.format(date));

			String image_URL = params[0];
			File mediaFile = new File(extStorageDirectory + "/" + fileName);
			boolean exists = mediaFile.exists();
			filePath = extStorageDirectory + "/" + fileName + ".jpeg";

			try {

				URL url = new URL(image_URL);
				HttpURLConnection urlConnection = (HttpURLConnection) url
						.openConnection();

				// Buffer sized to the response length, or 8 KB when the length isn't given
				byte[] buffer = new byte[urlConnection.getContentLength() > 0 ? urlConnection.getContentLength() : 8192];
				InputStream instream = urlConnection.getInputStream();

				File imageFile = new File(filePath);
				FileOutputStream fOut = new FileOutputStream(imageFile);

				int byteRead = 0;
				while ((byteRead = instream.read(buffer)) > 0) {
					fOut.write(buffer, 0, byteRead);
				}

				instream.close();
				fOut.close();
				urlConnection.disconnect();

			} catch (Exception e) {
				e.printStackTrace();
				filePath = null; // nothing saved: no scan, no toast
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			if (filePath == null) return;
			MediaScanner.getInstance(MainActivity.this).scanFile(
					filePath);
			Toast.makeText(
					MainActivity.this,
					CommonUtils.getLocalizedText(appContext,
							R.string.completeImgSave_txt),
					Toast.LENGTH_LONG).show();

		}

	}


	/**
	 * 푸시 기록 화면을 열거나 알림 설정 메시지의 유효 기간을 저장하는 핸들러.
	 */
	@SuppressLint("HandlerLeak")
	public class PushHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {

			PrefStore pref = new PrefStore(appContext);
			switch (msg.what) {

			// 푸시 기록 화면 열기
			case 1000:
				showAlimBenefitNotification(true);
				Intent intent = new Intent(MainActivity.this,
						PushHistoryActivity.class);
				startActivityForResult(intent, SETTING);
				break;

			// 알림 설정 메시지를 설정된 일 수 뒤에 다시 보여주기
			case 2000:
				String alertOnDay = AppConfig.settings
						.get(AppConfig.alertOnDayKey);
				String alertOnTime = AppConfig.settings
						.get(AppConfig.alertOnTimeKey);

				Calendar cal = Calendar.getInstance();
				cal.set(Calendar.DAY_OF_MONTH,
						cal.get(Calendar.DAY_OF_MONTH)
								+ Integer.parseInt(alertOnDay));
				cal.set(Calendar.HOUR_OF_DAY, Integer.parseInt(alertOnTime));
				cal.set(Calendar.MINUTE, 0);
				cal.set(Calendar.SECOND, 0);

				SimpleDateFormat sdf = new SimpleDateFormat(
						"yyyy-MM-dd HH:mm:ss");
				pref.putString("ALIM_ON_ALERTPOPUP_VALIDDAY", sdf.format(cal.getTime()));
				saveAlimState(AlimPopupState.ALIM_ON_MAINTAIN);

				break;

			default:
				break;
			}
		}
	}


	public class FullscreenChromeClient extends WebChromeClient {
		private WebChromeClient.CustomViewCallback customViewCallback;

		private FrameLayout fullscreenContainer;
		private int originalOrientation;
		private Activity activity = null;
		private final FrameLayout.LayoutParams COVER_SCREEN_PARAMS = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
		private View customView;

		public FullscreenChromeClient(Activity activity) {
			this.activity = activity;
		}

		private void setFullscreen(boolean fullscreen) {
			Window win = this.activity.getWindow();
			WindowManager.LayoutParams winParams = win.getAttributes();
			if (fullscreen) {
				winParams.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
			} else {
				winParams.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;

				if (this.customView != null)
					this.customView.setSystemUiVisibility(0);
			}

			win.setAttributes(winParams);
		}

		@Override
		public void onHideCustomView() {
			if (this.customView == null) {
				return;
			}

			setFullscreen(false);
			FrameLayout decorView = (FrameLayout) this.activity.getWindow().getDecorView();
			decorView.removeView(this.fullscreenContainer);
			this.fullscreenContainer = null;
			this.customView = null;
			this.customViewCallback.onCustomViewHidden();
			this.activity.setRequestedOrientation(this.originalOrientation);
		}

		@Override
		public void onShowCustomView(View view, int requestedOrientation, WebChromeClient.CustomViewCallback callback) {
			onShowCustomView(view, callback);
		}

		@Override
		public void onShowCustomView(View view, WebChromeClient.CustomViewCallback callback) {

			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {

				if (this.customView != null) {
					callback.onCustomViewHidden();
					return;
				}

				this.originalOrientation = this.activity.getRequestedOrientation();
				FrameLayout decorView = (FrameLayout) this.activity.getWindow().getDecorView();
				this.fullscreenContainer = new FullscreenContainer(this.activity);
				this.fullscreenContainer.addView(view, this.COVER_SCREEN_PARAMS);
				this.fullscreenContainer.setBackgroundColor(Color.BLACK);
				decorView.addView(this.fullscreenContainer, this.COVER_SCREEN_PARAMS);
				this.customView = view;
				setFullscreen(true);
				this.customViewCallback = callback;
			}

			super.onShowCustomView(view, callback);

		}

		// Consumes all touches so they don't reach the views behind the fullscreen view.
		private class FullscreenContainer extends FrameLayout {
			public FullscreenContainer(Context context) {
				super(context);
			}

			@Override
			public boolean onTouchEvent(MotionEvent event) {
				return true;
			}
		}
	}

	class WebChromeClientImpl extends FullscreenChromeClient {
		final MainActivity mainActivity;

		WebChromeClientImpl(MainActivity mainActivity, Activity activity) {
			mainActivity.super(activity);
			this.mainActivity = mainActivity;
		}

		@Override
		public boolean onJsConfirm(WebView view, String url, String message, final JsResult result)  {

	        if (message.length()==1) {
				if(message.equals("N")) {
	                CommonUtils.log(CommonUtils.LogLevel.ERROR, message);
					AppState.getInstance().setEnabled(false);
				} else {
					AppState.getInstance().setEnabled(true);
	                CommonUtils.log(CommonUtils.LogLevel.ERROR, message);
				}
				//Confirm is accepted by default
				result.confirm();
				return true;
			}

	        mainActivity.confirmMessage = message;
	        mainActivity.pendingConfirmResult = result;
	        mainActivity.showConfirmDialog();

			return true;
		}

		@Override
		public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {

	        if (message.length()==1) {
	            result.confirm();
	            return true;
	        }

	        MainActivity.alertMessage = message;
	            MainActivity.pendingAlertResult = result;
	            mainActivity.showAlertDialog();

	            return true;
	        }



	    @Override
	    public boolean onShowFileChooser(
	    		WebView webView, ValueCallback<Uri[]> filePathCallback,
	    		WebChromeClient.FileChooserParams fileChooserParams) {

	    	CommonUtils.log(CommonUtils.LogLevel.ERROR, "++onShowFileChooser++");

	        mainActivity.filePathCallback = filePathCallback;

	        /**
	         * 카메라 직접 촬영을 위한 Intent
	         */
	        Intent cIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

	        mainActivity.cameraImageUri = CommonUtils.createImageUri(MainActivity.appContext);
			cIntent.putExtra(MediaStore.EXTRA_OUTPUT, mainActivity.cameraImageUri);

			Intent iIntent = new Intent(Intent.ACTION_GET_CONTENT);
			iIntent.addCategory(Intent.CATEGORY_OPENABLE);
			iIntent.setType("*/*");

			Intent chooserIntent = Intent.createChooser(iIntent, "File Select");
			chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[]{cIntent});

			mainActivity.startActivityForResult(chooserIntent, FILECHOOSER_IMAGEUPLOAD);

	        return true;
	    }
 
	    // Legacy file chooser entry points
	    public void openFileChooser(ValueCallback<Uri> uploadMsg) {
	        openFileChooser(uploadMsg, "");
	    }
 	
	    public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {

	        mainActivity.fileUploadCallback = uploadMsg;
	        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
	        intent.addCategory(Intent.CATEGORY_OPENABLE);
	        intent.setType("*/*");
	        mainActivity.startActivityForResult(Intent.createChooser(intent, "File Chooser"), FILECHOOSER_FILEUPLOAD);
	    }
 
	    @Override
	    public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
	        openFileChooser(uploadMsg, "");
	    }
 

		@Override
		public void onProgressChanged (WebView view, int newProgress)
		{
			if (mainActivity.progressBar != null) {
				mainActivity.progressBar.setProgress(newProgress);
			}
		}

		@Override
		public void onCloseWindow(WebView webView) {
			CommonUtils.log(CommonUtils.LogLevel.ERROR, "-- onCloseWindow --");
		} 

		@Override
		public boolean onCreateWindow(final WebView webView, boolean isDialog,
									  boolean isUserGesture, Message resultMsg) 
		{
			CommonUtils.log(CommonUtils.LogLevel.ERROR, "++ onCreateWindow ++");
			CommonUtils.log(CommonUtils.LogLevel.ERROR, "onCreateView Url : "+webView.getUrl());

			// lock the drawer closed
			mainActivity.drawerLayout.setDrawerLockMode(1);

			// 자식 웹뷰 생성 
			mainActivity.auxWebViewActive = true;
			mainActivity.auxWebView = new ChildWebView(mainActivity);

			mainActivity.auxWebView.getSettings().setAllowFileAccess(true);
			mainActivity.auxWebView.getSettings().setDatabaseEnabled(true);
			mainActivity.auxWebView.getSettings().setJavaScriptEnabled(true);
			mainActivity.auxWebView.getSettings().setDomStorageEnabled(true);
			mainActivity.auxWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
			mainActivity.auxWebView.getSettings().setSupportMultipleWindows(true);
			mainActivity.auxWebView.getSettings().setUseWideViewPort(true);
			mainActivity.auxWebView.getSettings().setLoadWithOverviewMode(true);
			mainActivity.auxWebView.getSettings().setBuiltInZoomControls(true);
			mainActivity.auxWebView.getSettings().setDisplayZoomControls(false);
			mainActivity.auxWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
			mainActivity.auxWebView.getSettings().setAllowFileAccess(true);
			mainActivity.auxWebView.getSettings().setAllowFileAccessFromFileURLs(false);
			mainActivity.auxWebView.getSettings().setAllowUniversalAccessFromFileURLs(false);
			mainActivity.setupUserAgent(mainActivity.auxWebView);

	        mainActivity.auxWebView.setDownloadListener(new DownloadStartListener(this));

			if( Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH ) {
				mainActivity.auxWebView.getSettings().setTextZoom(100);
			}

			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)  {
				CommonUtils.log(CommonUtils.LogLevel.ERROR, "++ mChildWebView onCloseWindow ++");
				CookieManager.getInstance().setAcceptThirdPartyCookies(mainActivity.auxWebView, true);
				mainActivity.auxWebView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
			}

	        mainActivity.auxWebView.addJavascriptInterface(mainActivity.new JsBridge(), "android");

			mainActivity.auxWebView.setWebChromeClient(new ChildWindowSetup(this, mainActivity));
			mainActivity.auxWebView.setWebViewClient(new ChildViewClient(this));

			WebView.WebViewTransport webViewTransport = (WebView.WebViewTransport) resultMsg.obj;

			MainActivity.mainWebView.setVisibility(View.GONE);

			FrameLayout container = (FrameLayout) mainActivity.findViewById(R.id.fl_activity_child_container2);

			container.addView(mainActivity.auxWebView);

			webViewTransport.setWebView(mainActivity.auxWebView);
			resultMsg.sendToTarget();

			CommonUtils.log(CommonUtils.LogLevel.ERROR, "-- onCreateWindow --");
			return true;
		}

	}
}
