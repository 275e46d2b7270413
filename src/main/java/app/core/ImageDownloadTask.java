/*
 * Downloads the app's toolbar, menu and folder button images in the background and saves each as a
 * PNG in the app's private files directory, under the name getImageName derives from its URL.
 * doInBackground gathers the URLs from AppConfig.settings and CustomMenuManager, writing each
 * derived name into PrefStore under a slot key so the screens can find the saved file, then
 * fetches the list in order. onPreExecute shows a progress dialog on the UI thread and
 * onPostExecute removes it and sends message 0 to the IdleHandler, whether or not any image was
 * saved, because doInBackground catches every exception.
 */
package app.core;

import android.app.Activity;
import android.os.AsyncTask;

import com.quavalio.powerapp.andcotton.MainActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ImageDownloadTask extends AsyncTask<String, Void, Void> {
	
	/**
	 * Held so the dialog shown in onPreExecute can be dismissed again in onPostExecute.
	 */
	private ProgressDialog progressDialog;
	private Activity activity;
	/**
	 * Receives message 0 when the task ends; it gets no count or sign of which images were saved.
	 */
	private MainActivity.IdleHandler handler;

	/**
	 * 생성자
	 */
	public ImageDownloadTask(Activity activity, MainActivity.IdleHandler mainHandler) {
		this.activity = activity;
		this.handler = mainHandler;
	}

	/**
	 * The name keeps the prefix and drops the extension, e.g. ".../img/powerapp_home.png" gives
	 * "powerapp_home"; a file name without the prefix gets it, as the saved file does. An unset
	 * setting gives null, so the screen keeps its default image.
	 */
	private String getImageName(String src) {
		if (src == null) return null;
		src = src.trim();
		int a = src.indexOf("powerapp_");
		// The path must contain ".png"; without it b is -1 and substring throws
		// StringIndexOutOfBoundsException.
		int b = src.indexOf(".png");
		// For "img/back.png", a is -1, lastIndexOf("/") + 1 is 4 and b is 8, so the result is
		// "powerapp_back"; with the prefix present the cut starts at the prefix and keeps any text
		// after it up to ".png".
		return a == -1 ? "powerapp_" + src.substring(src.lastIndexOf("/") + 1, b) : src.substring(a, b);
	}
	/**
	 * Copies one byte per read until read returns -1, then flushes; neither stream is closed here,
	 * so the caller owns both.
	 */
	private void copyStream(InputStream is, OutputStream os) throws IOException {
		int ch;
		while ((ch = is.read()) != -1) {
			os.write(ch);
		}
		os.flush();
	}
	@Override
	protected void onPreExecute() {
		// Dismisses a dialog still held in the field before the reference is replaced, so it is
		// not left on screen.
		if(progressDialog != null) progressDialog.dismiss();
		progressDialog = ProgressDialog.showProgress(activity, "", "", true, false, null);
	}

	/**
	 * 기타 다른 이미지들에 대해서 가 있고 폴더형 메뉴를 쓰는 곳은 폴더이미지를 2개씩 추가해줌.
	 */
	@Override
	protected Void doInBackground(String... param) {
		// Each derived file name is written to preferences as soon as its URL is queued, before
		// any download, so a name is stored even when that image later fails to download.
		PrefStore prefStore = new PrefStore(activity);
		try {
			// 다운받을 이미지 리스트
			final ArrayList<String> downloadList = new ArrayList<String>();
			// 뒤로가기, 앞으로가기
			downloadList.add(AppConfig.settings.get(AppConfig.backPathKey));
			downloadList.add(AppConfig.settings.get(AppConfig.forwardPathKey));
			// 배송, 초대, 리뷰, 푸시, 메뉴, 홈, 카테고리, 마이
			downloadList.add(AppConfig.settings.get(AppConfig.deliveryPathKey));
			downloadList.add(AppConfig.settings.get(AppConfig.invitePathKey));
			downloadList.add(AppConfig.settings.get(AppConfig.reviewPathKey));
			downloadList.add(AppConfig.settings.get(AppConfig.pushPathKey));
			downloadList.add(AppConfig.settings.get(AppConfig.menuPathKey));
			downloadList.add(AppConfig.settings.get(AppConfig.homePathKey));
			downloadList.add(AppConfig.settings.get(AppConfig.categoryPathKey));
			downloadList.add(AppConfig.settings.get(AppConfig.mypagePathKey));
			downloadList.add(AppConfig.settings.get(AppConfig.basketPathKey));
			// 새로고침
			downloadList.add(AppConfig.settings.get(AppConfig.refreshPathKey));
			
			// Folder Type
			String folderEnabled = AppConfig.settings.get(AppConfig.folderEnabledKey);
			// 사용안함임
			if(folderEnabled == null || !folderEnabled.equals("Y")) {
				
			} else {
				// Reached only when folderEnabled is exactly "Y"; null or any other value skips
				// both the open/close images and the custom menu names.
				String folderType = AppConfig.settings.get(AppConfig.folderTypeKey);
				// 폴더형 메뉴에 닫기/열기 버튼이미지 추가
				if(folderType != null) {
					try {
						// Both keys are read before anything is queued, so if url_close is missing
						// getString throws and neither image is added; the local catch lets the
						// rest of the task go on.
						JSONObject folderTypeObj = new JSONObject(folderType);
						String openPath = folderTypeObj.getString("url_open");
						String closePath = folderTypeObj.getString("url_close");
						if(openPath != null && !openPath.isEmpty()) {
							// 열기 파일명
							downloadList.add(openPath);
							prefStore.putString(AppConfig.folderOpenImageKey, getImageName(openPath));
						}
						if(closePath != null && !closePath.isEmpty()) {
							// 닫기 파일명
							downloadList.add(closePath);
							prefStore.putString(AppConfig.folderCloseImageKey, getImageName(closePath));
						}
					} catch(Exception ex) {
						ex.printStackTrace();
					}
				}
				
				// 폴더형 메뉴 커스텀 네임
				String customMenuButton = AppConfig.settings.get(AppConfig.folderCustomMenuButtonKey);
				if(customMenuButton != null) {
					// Unlike the folder type block, a malformed array or an entry without
					// custom_name or custom_img is not caught here: the exception reaches the
					// outer catch and ends doInBackground before any image is downloaded.
					JSONArray customMenuArray = new JSONArray(customMenuButton);
					for(int i=0, size=customMenuArray.length(); i<size; i++) {
						JSONObject customMenuObj = customMenuArray.getJSONObject(i);
						String customMenuName = customMenuObj.getString("custom_name");
						String customMenuImage = customMenuObj.getString("custom_img");
						// Each name is compared against the fixed keys in order; an entry matching
						// none of them is neither downloaded nor recorded, and when two entries
						// share a name both images are queued and the later name overwrites the
						// preference.
						if(customMenuName != null) {
							// pref에 커스텀 이미지 명칭도 넣어줌.
							if(customMenuName.equals(AppConfig.snsKey)) {
								downloadList.add(customMenuImage);
								prefStore.putString(AppConfig.snsPathKey, getImageName(customMenuImage));
							} else if(customMenuName.equals(AppConfig.deliveryKey)) {
								downloadList.add(customMenuImage);
								prefStore.putString(AppConfig.deliveryPathAltKey, getImageName(customMenuImage));
							} else if(customMenuName.equals(AppConfig.telKey)) {
								downloadList.add(customMenuImage);
								prefStore.putString(AppConfig.telPathKey, getImageName(customMenuImage));
							} else if(customMenuName.equals(AppConfig.productKey)) {
								downloadList.add(customMenuImage);
								prefStore.putString(AppConfig.productPathKey, getImageName(customMenuImage));
							} else if(customMenuName.equals(AppConfig.cartFreeKey)) {
								downloadList.add(customMenuImage);
								prefStore.putString(AppConfig.cartFreePathKey, getImageName(customMenuImage));
							} else if(customMenuName.equals(AppConfig.bookmarkKey)) {
								downloadList.add(customMenuImage);
								prefStore.putString(AppConfig.bookmarkPathKey, getImageName(customMenuImage));
							} else if(customMenuName.equals(AppConfig.customSlot1)) {
								downloadList.add(customMenuImage);
								prefStore.putString(AppConfig.customSlot1Path, getImageName(customMenuImage));
							} else if(customMenuName.equals(AppConfig.customSlot2)) {
								downloadList.add(customMenuImage);
								prefStore.putString(AppConfig.customSlot2Path, getImageName(customMenuImage));
							} else if(customMenuName.equals(AppConfig.customSlot3)) {
								downloadList.add(customMenuImage);
								prefStore.putString(AppConfig.customSlot3Path, getImageName(customMenuImage));
							} else if(customMenuName.equals(AppConfig.customSlot4)) {
								downloadList.add(customMenuImage);
								prefStore.putString(AppConfig.customSlot4Path, getImageName(customMenuImage));
							} else if(customMenuName.equals(AppConfig.customSlot5)) {
								downloadList.add(customMenuImage);
								prefStore.putString(AppConfig.customSlot5Path, getImageName(customMenuImage));
							} else if(customMenuName.equals(AppConfig.customSlot6)) {
								downloadList.add(customMenuImage);
								prefStore.putString(AppConfig.customSlot6Path, getImageName(customMenuImage));
							} else if(customMenuName.equals(AppConfig.customSlot7)) {
								downloadList.add(customMenuImage);
								prefStore.putString(AppConfig.customSlot7Path, getImageName(customMenuImage));
							} else if(customMenuName.equals(AppConfig.customSlot8)) {
								downloadList.add(customMenuImage);
								prefStore.putString(AppConfig.customSlot8Path, getImageName(customMenuImage));
							} else if(customMenuName.equals(AppConfig.customSlot9)) {
								downloadList.add(customMenuImage);
								prefStore.putString(AppConfig.customSlot9Path, getImageName(customMenuImage));
							} else if(customMenuName.equals(AppConfig.customSlot10)) {
								downloadList.add(customMenuImage);
								prefStore.putString(AppConfig.customSlot10Path, getImageName(customMenuImage));
							} else if(customMenuName.equals(AppConfig.customSlot11)) {
								downloadList.add(customMenuImage);
								prefStore.putString(AppConfig.customSlot11Path, getImageName(customMenuImage));
							} else if(customMenuName.equals(AppConfig.customSlot12)) {
								downloadList.add(customMenuImage);
								prefStore.putString(AppConfig.customSlot12Path, getImageName(customMenuImage));
							} else if(customMenuName.equals(AppConfig.customSlot13)) {
								downloadList.add(customMenuImage);
								prefStore.putString(AppConfig.customSlot13Path, getImageName(customMenuImage));
							}else if(customMenuName.equals(AppConfig.customSlot14)) {
								downloadList.add(customMenuImage);
								prefStore.putString(AppConfig.customSlot14Path, getImageName(customMenuImage));
							}
						}
					}
				}
			}
			// 스크랩 이미지 폴더 있을 때만 있으니까 확인하고
			if(AppConfig.settings.get(AppConfig.scrapPathKey) != null) {
				downloadList.add(AppConfig.settings.get(AppConfig.scrapPathKey));
			}
			
			// Bottom bar items 0 to 9 feed customMenu1Path through customMenu10Path; a null item
			// leaves its preference unwritten and adds no URL.
			CustomMenuManager customMenuManager = CustomMenuManager.getInstance();
			CustomMenuManager.CustomMenuItem customMenuItem = null;
			// 하단바 메뉴 이미지
			customMenuItem = customMenuManager.getItem(0);
			if(customMenuItem != null) {
				downloadList.add(customMenuItem.path);
				prefStore.putString(AppConfig.customMenu1Path, getImageName(customMenuItem.path));
			}
			customMenuItem = customMenuManager.getItem(1);
			if(customMenuItem != null) {
				downloadList.add(customMenuItem.path);
				prefStore.putString(AppConfig.customMenu2Path, getImageName(customMenuItem.path));
			}
			customMenuItem = customMenuManager.getItem(2);
			if(customMenuItem != null) {
				downloadList.add(customMenuItem.path);
				prefStore.putString(AppConfig.customMenu3Path, getImageName(customMenuItem.path));
			}
			customMenuItem = customMenuManager.getItem(3);
			if(customMenuItem != null) {
				downloadList.add(customMenuItem.path);
				prefStore.putString(AppConfig.customMenu4Path, getImageName(customMenuItem.path));
			}
			customMenuItem = customMenuManager.getItem(4);
			if(customMenuItem != null) {
				downloadList.add(customMenuItem.path);
				prefStore.putString(AppConfig.customMenu5Path, getImageName(customMenuItem.path));
			}
			customMenuItem = customMenuManager.getItem(5);
			if(customMenuItem != null) {
				downloadList.add(customMenuItem.path);
				prefStore.putString(AppConfig.customMenu6Path, getImageName(customMenuItem.path));
			}
			customMenuItem = customMenuManager.getItem(6);
			if(customMenuItem != null) {
				downloadList.add(customMenuItem.path);
				prefStore.putString(AppConfig.customMenu7Path, getImageName(customMenuItem.path));
			}
			customMenuItem = customMenuManager.getItem(7);
			if(customMenuItem != null) {
				downloadList.add(customMenuItem.path);
				prefStore.putString(AppConfig.customMenu8Path, getImageName(customMenuItem.path));
			}
			customMenuItem = customMenuManager.getItem(8);
			if(customMenuItem != null) {
				downloadList.add(customMenuItem.path);
				prefStore.putString(AppConfig.customMenu9Path, getImageName(customMenuItem.path));
			}
			customMenuItem = customMenuManager.getItem(9);
			if(customMenuItem != null) {
				downloadList.add(customMenuItem.path);
				prefStore.putString(AppConfig.customMenu10Path, getImageName(customMenuItem.path));
			}


			OutputStream fileOut = null;
			for (int i = 0; i < downloadList.size(); i++) {
				// An entry left null by an unset setting is skipped.
				if (downloadList.get(i) == null) continue;
				String imgName = getImageName(downloadList.get(i).trim());
				String imgPath = activity.getFilesDir()+"/"+ imgName +".png";
				InputStream imageStream;
				try {
					imageStream = new URL(downloadList.get(i)).openStream();
					if(imageStream == null) continue;
					File imgFile = new File(imgPath);
					fileOut = new FileOutputStream(imgFile);
				} catch (IOException e) {
					// A failed image is skipped; the others are still fetched.
					continue;
				}
				try {
					copyStream(imageStream, fileOut);
				} catch (IOException e) {
					// A copy failure also moves on to the next URL; bytes written before the
					// failure remain in the file.
					continue;
				}
			}
			fileOut.close();
		} catch (Exception e) {
			// Any exception not caught inside, such as a JSON error from the custom menu array,
			// ends the work here; the method still returns normally, so onPostExecute runs.
			e.printStackTrace();
		}
		
		return null;
	}

	
	@Override
	protected void onPostExecute(Void result) {
		if(progressDialog != null) progressDialog.dismiss();
		handler.sendEmptyMessage(0);
	}
}
