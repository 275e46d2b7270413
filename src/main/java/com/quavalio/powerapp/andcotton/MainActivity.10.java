package com.quavalio.powerapp.andcotton;

import android.annotation.SuppressLint;
import android.app.TimePickerDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Toast;
import androidx.appcompat.app.AppCompatActivity;
import androidx.drawerlayout.widget.DrawerLayout;
import app.core.AgreeDialog;
import app.core.AppConfig;
import app.core.AppState;
import app.core.AppState.PageType;
import app.core.CommonUtils;
import app.core.CommonUtils.LogLevel;
import app.core.DialogHelper;
import app.core.PrefStore;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Calendar;
import java.util.concurrent.ExecutionException;

@SuppressLint("NewApi")
public class MainActivity extends AppCompatActivity implements View.OnClickListener, View.OnTouchListener {

	public enum ScreenState {
		NONE, INIT, GALLY, SETTING, FILE_UPLOAD, COMPLETE
	}

    private WebView webView;
	static Context appContext;
	DrawerLayout drawerLayout;

	private AgreeDialog dialogHelper;
	TimePickerDialog.OnTimeSetListener startTimeListener;
	TimePickerDialog.OnTimeSetListener endTimeListener;

	ValueCallback<String> jsResultCallback;
	private FrameLayout frameLayout;
	private LinearLayout bottomBar;
	private LinearLayout bottomLayout2;

	private String inviteFlag;
	private String alertPrefix;
    private String lastPushPayload;

	private boolean loginCheckPending;

    public static WebView mainWebView;
    public static long lastActionTime;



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

	public enum AlimPopupState {
		DEFAULT,
		ALIM_ON_ALERTPOPUP_OPEN,
		ALIM_ON_NEVER_SHOW,
		ALIM_ON_MAINTAIN,
		ALIM_ON_CHANGE_YES,
		ALIM_ON_EVENT_COMPLETE,
		ALIM_ON_EVENT_END,
		;

		// Falls back to DEFAULT for unknown names
		public static AlimPopupState parse(String name) {
			final AlimPopupState value;

			try {
				value = valueOf(name);
			}catch(Exception e) {
				e.printStackTrace();
				return DEFAULT;
			}

			return value;
		}
	}

	private class AlarmReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Any broadcast refreshes the badge, and the intent contents are not read.
			updateBadgeState(true, true);
		}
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
									AsyncTask<Void, Void, String> dialogHelper = new DialogHelper(MainActivity.this, userId);

									try {
										// get() blocks this thread until DialogHelper returns. On
										// interruption or failure, userName keeps the value read
										// from PrefStore.
										userName = (String) dialogHelper.execute(new Void[0]).get();
									} catch (InterruptedException e) {
										e.printStackTrace();
									} catch (ExecutionException e) {
										e.printStackTrace();
									}
								}

								inviteFlag = (String) AppConfig.settings.get(AppConfig.isInvitationKey);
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
                                // Request code 1000 identifies this launch when the result comes
                                // back.
                                MainActivity.this.startActivityForResult(intent, 1000);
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

	}

}
