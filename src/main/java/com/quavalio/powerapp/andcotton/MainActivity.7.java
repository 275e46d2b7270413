package com.quavalio.powerapp.andcotton;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import androidx.appcompat.app.AppCompatActivity;
import androidx.drawerlayout.widget.DrawerLayout;
import app.core.AgreeDialog;
import app.core.AppConfig;
import app.core.CommonUtils;
import app.core.FileUploader;
import app.core.PrefStore;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.util.HashMap;
import java.util.Map;

@SuppressLint("NewApi")
public class MainActivity extends AppCompatActivity implements View.OnClickListener, View.OnTouchListener {

	private static final int FILECHOOSER_FILEUPLOAD = 10001;
	private static final int FILECHOOSER_IMAGEUPLOAD = 10004;
	private static final int NETWORK_ERROR = 400;
	private static final int SETTING = 1000;
	private static final int APP_EXIT = 30005;

	private static final int IMAGE_GALLY = 10002;
	private static final int ALIM_AGREE_POPUP = 10000;
	private static final int ALERT_POPUP_ACTIVITY = 6666;

	/**
	 * 페이지 종류 정보.
	 */
	public enum ScreenState
	{
		NONE,
		INIT,
		GALLY,
		SETTING,
		FILE_UPLOAD,
		COMPLETE;
	}

	/**
	 * 현재 화면 정보
	 */
	private ScreenState currentScreen;

	/**
	 * 업로드 관련
	 */
	private FileUploader paramStore;
	private String host;
	private String fileObjName;
	private String mode;
	private String alertPrefix;
	private String lastPushPayload;
	private String entryNo;

	/**
	 * 네트워크 복구 후 다시 불러올 URL
	 */
	String pendingUrl = null;
	boolean ignoreNextUrl = false;

	/**
	 * 알림 on/off에 따른 처리 state 값
	 */
	public enum AlimPopupState
	{
		DEFAULT,
		ALIM_ON_ALERTPOPUP_OPEN,
		ALIM_ON_NEVER_SHOW,
		ALIM_ON_MAINTAIN,
		ALIM_ON_CHANGE_YES,
		ALIM_ON_EVENT_COMPLETE,
		ALIM_ON_EVENT_END;

		/**
		 * Unknown names, and null, which makes valueOf throw, map to DEFAULT.
		 */
		public static AlimPopupState parse(String state) {
			try { return valueOf(state); } catch (Exception e) {
				e.printStackTrace();

			}
			return DEFAULT;
		}
	}

	private LinearLayout bottomBar;
	private ImageView alimToggleImage;

	private AgreeDialog dialogHelper;

	private FrameLayout frameLayout;

	/**
	 * 서랍 관련 Layout
	 */
	DrawerLayout drawerLayout;

	/**
	 * 업로드 configs
	 */
	Uri cameraImageUri;

	static Context appContext;

	public static WebView mainWebView;

	private WebView webView;

	// AppConfig settings 변수는 Key, Value 를 가지는 Map 형식 변수입니다.

	ValueCallback<Uri> fileUploadCallback;
	ValueCallback<Uri[]> filePathCallback;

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

					AssetFileDescriptor fileDescriptor = null;
					fileDescriptor = getContentResolver().openAssetFileDescriptor(image_uri, "r");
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

					UploadHandler handler = new UploadHandler();
					// Only a pick made in GALLY builds a new FileUploader with the page
					// parameters. Any other pick reuses the existing paramStore. Moving to SETTING
					// keeps the reset at the end of this method from clearing it.
					if (currentScreen == ScreenState.GALLY) {

						paramStore = new FileUploader(MainActivity.this);

						currentScreen = ScreenState.SETTING;

						paramStore.putParam("isBaroTalk", "true");
						paramStore.putParam("host", host);
						paramStore.putParam("fileobj_name", fileObjName);
						paramStore.putParam("mode", mode);
						paramStore.putParam("auth_code", alertPrefix);
						paramStore.putParam("user_no", lastPushPayload);
						paramStore.putParam("no", entryNo);
					}

					paramStore.uploadFile(byteArray, real_path_with_extension, handler);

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

							if( !drawerLayout.C(Gravity.RIGHT) ) {
								drawerLayout.J(Gravity.RIGHT);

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
						pref.setInt("ALIM_ON_CLOSE_COUNT", closeCnt);
						return;
					}
				} else if (isNeverNonShow) { // '그만보기' 버튼 누른 경우
					saveAlimState(AlimPopupState.ALIM_ON_EVENT_COMPLETE);
					return;
				} else if (isPushAgree) {

					// Unlike the other choices this does not return, so the GALLY reset at the end
					// still runs.
					pref.setBoolean("PREF_AGREE_DIALOG", false);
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

}
