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
			MainActivity.this.refreshState( true, true );
		}
	}

	static Context					appContext;
	public static WebView 			mainWebView;
	public static long				lastActionTime;
	public static long				lastActionTime2;
	/**
	 * These five statics describe the one alert on screen. The offline alert in openCallUrl sets
	 * them and clears alertShowing when OK is tapped.
	 */
	public static boolean			alertShowing;     // 중복 다이얼로그 방지
	public static Dialog			alertDialog;      // 현재 표시중인 다이얼로그 참조
	public static String			alertMessage;     // 다이얼로그 메시지
	public static JsResult			pendingAlertResult;
	public static View.OnClickListener alertClickListener;

	// ==================== UI 컴포넌트 ====================
	private WebView				subWebView;
	private LinearLayout		overlayLayout;
	private String				pageTitle;        // 웹페이지 타이틀
	private LinearLayout		baseContainer2;
	ImageView					fab;
	private LinearLayout		bottomBar;
	private LinearLayout		folderContainer;
	DrawerLayout				drawerLayout;
	private EditText			keywordEdit;
	private FrameLayout			baseContainer;
	private ImageView			logoImage;
	private EditText			codeEdit;
	private ImageView			alimToggleImage;
	private LinearLayout		alimOptionLayout;
	private Bitmap				barcodeBitmap;        // 바코드 비트맵
	private ImageView			managerToggleImage;
	private LinearLayout		bottomLayout2;
	private LinearLayout		bottomLayout3;
	private LinearLayout		bottomLayout4;
	private LinearLayout		barcodeLineLayout;
	private CoordinatorLayout.f_2	coordinatorParams;
	private LinearLayout		alimSettingLayout;
	private TextView			lblBadge;
	private int					folderMarginBase;
	private LinearLayout		alimDetailLayout;
	ChildWebView				auxWebView;
	private LinearLayout		languageLayout;
	ChildWebView				rightMenuHandler;
	private LinearLayout		alimLayout;
	private ImageView			barcodeImage;         // 바코드 이미지 뷰
	private int					deviceSdkVersion;
	private LinearLayout		menuGroupLayout;
	private LinearLayout		tabLayout;
	ValueCallback<Uri[]>		filePathCallback;		// 이미지파일 선택 관련 변수
	private FrameLayout			contentFrame;
	Uri							cameraImageUri;			// 카메라 이미지파일 선택 관련 변수
	private LinearLayout		barcodeButtonLayout;
	ProgressBar					mProgressBar;
	private TextView			couponText;
	private FileUploader		paramStore;
	private float				screenDensity;       // 터치 시작 시 스크롤 위치
	private TextView			pointText;
	private LinearLayout		badgeLayout;
	private float				folderSizeFactor;    // 터치 종료 시 스크롤 위치
	private TextView			couponCountText;
	boolean						auxWebViewActive;
	private LinearLayout		bottomLayout;
	boolean						pageLoaded;
	private LinearLayout		noticeLayout;
	private OneDayPopupDialog	dailyPopup;
	private LinearLayout		eventLayout;
	private LinearLayout		eventLayout2;
	private String				entryNo;
	private LinearLayout		qnaLayout;
	private LinearLayout		categoryTabLayout;
	private TextView			userNameText;
	private ImageView			arrowImage;
	private TextView			userIdText;
	private TextView			userGroupText;
	private TextView			recentVersionText;
	private AgreeDialog			dialogHelper;
	private TextView			versionText;
	private TooltipDialog		tooltipDialog;
	private View.OnClickListener menuClickListener;
	private TextView			accountManager;
	private LinearLayout		couponCountLayout;
	private TextView			orderManager;
	private LinearLayout		couponBannerLayout;
	private LinearLayout		closeLayout;
	private ImageView			locationAlimIcon;
	private AppState			sessionManager;
	private String				notiClickValue;
	private String				directLink;
	private LinearLayout		languageDialog;
	private LinearLayout		settingMenuLayout;
	private TextView			deliveryManager;
	private LinearLayout		footerLayout;
	private TextView			barcodeNumberText;    // 바코드 번호 텍스트
	private ArrayList<String>	imageUrls;
	private String				cachedValue;
	private ArrayList<String>	linkUrls;
	private String				childLoginText;
	private String				secureKey;
	ValueCallback<Uri>			fileUploadCallback;		// 이미지파일 선택 관련 변수
	private TextView			fileNameText;
	private LinearLayout		settingLayout;
	private String				memberKey;
	private String				secretKey;
	private String				dailyPopupUrl;
	private UpdateReceiver		updateReceiver;
	String						activeFolderKey = null;
	boolean						urlLoaded = false;
	private Dialog				loadingDialog = null;
	private final long			waitInterval;
	private long				waitStartTime;
	private final Handler		mainHandler;
	private ArrayList<String>	historyUrls;
	private String				dailyPopupLink;
	boolean						isLoading;
	private boolean				initialized;
	private String				orderNumber;
	private final int			delayMillis;
	private boolean				barcodeShown;
	private ScreenState			screenState;
	private String				uploadUrl;
	private String				uploadName;
	private String				uploadPath;
	private String				uploadType;
	private String				uploadParam;
	private String				uploadResult;
	private boolean				alarmEnabled;
	private boolean				guestModeEnabled;
	private String				currentUrl;
	private boolean				pushReceived;
	private boolean				menuOpened;
	private int					menuIndex;
	private boolean				hasTitleSetting;     // 폴더가 열려 있는지
	private int					folderCellWidth;     // 폴더 안의 메뉴버튼 사이즈값
	private boolean				isFolderFullscreen;
	private int					screenWidth;         // 화면 넓이
	private boolean				slideEnabled;
	private boolean				topMenuEnabled;
	private boolean				bottomMenuEnabled;
	private boolean				floatingEnabled;
	private Animation			folderAnimation;
	String						startUrl;
	private int					backPressCount;
	private boolean				isFolderSmall;       // 폴더 작음 여부값
	private boolean				bigAnimPlaying;      // 큰폴더용 애니메이션 적용 여부
	private boolean				isFolderHidden;      // 폴더 버튼을 숨기는지
	private boolean				confirmDialogShowing;
	private Dialog				confirmDialog;
	String						confirmMessage;
	JsResult					pendingConfirmResult;
	private View.OnClickListener dialogClickListener;
	private String				startTime;
	private String				endTime;
	private CompoundButton.OnCheckedChangeListener checkedListener;
	private boolean				alimChanged;
	private boolean				managerChanged;
	private TimePickerDialog.OnTimeSetListener startTimeListener;
	private TimePickerDialog.OnTimeSetListener endTimeListener;
	ValueCallback<String>		valueCallback;
	boolean						settingChanged;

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
				// setAlimTime call handles both.
				MainActivity.this.setAlimTime( "1", hourOfDay, minute );
			}
		};
		endTimeListener = new TimePickerDialog.OnTimeSetListener() {
			@Override
			public void onTimeSet( TimePicker picker, int hourOfDay, int minute ) {
				MainActivity.this.setAlimTime( "2", hourOfDay, minute );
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
					float scale = ( (float) cellWidth / 200.0F );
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
					baseContainer.removeAllViews();

					LinearLayout baseLayout = new LinearLayout( appContext );
					LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams( LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT );
					baseLayout.setLayoutParams( layoutParams1 );
					baseLayout.setBackground( ld );

					// The opacity setting must parse as a float. Only the background layer gets
					// this alpha; the icons stay fully opaque.
					baseLayout.setAlpha( Float.parseFloat( opacityValue ) );

					baseContainer.addView( baseLayout );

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
															dialog.show2();
														}
													} );
												}
											} );

										} else if( key.equals( "tel" ) ) {
											Intent callIntent = new Intent( Intent.ACTION_DIAL, Uri.parse( "tel:" + menuLink ) );
											startActivity( callIntent );
										} else if( key.equals( "product" ) ) {
											new ProductLoadTask().execute( new String[0] );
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
						baseContainer.addView( llRoot );
					} else {
						if( 2 < rowCount ) {
							ScrollView scrollView = new ScrollView( appContext );
							// The scroll view is two rows of scale * 300 px tall. That is slightly
							// taller than two cells, because cells subtract 57 px each.
							FrameLayout.LayoutParams svlp = new FrameLayout.LayoutParams( FrameLayout.LayoutParams.MATCH_PARENT, (int) ( scale * 300.0F ) * 2 );
							scrollView.setLayoutParams( svlp );
							scrollView.addView( llRoot );
							baseContainer.addView( scrollView );
						} else {
							baseContainer.addView( llRoot );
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

	/**
	 * Any URL that doesn't contain the build domain counts as external. The field currentUrl is
	 * used when the WebView has no URL yet. The result is false when neither URL is known.
	 */
	private boolean isExternalUrl() {
		String strUrl = mainWebView.getUrl();
		if( strUrl != null ) {
			boolean isTalk = strUrl.contains( AppConfig.buildDomain );
			return !isTalk;
		} else if( this.currentUrl != null ) {
			boolean isTalk = this.currentUrl.contains( AppConfig.buildDomain );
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
			new DataFetchThread( MainActivity.this, progressDialog, alimColor ).start();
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
}
