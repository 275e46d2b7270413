/*
 * Asks the shop server, by device id and position, whether a shop has an offline push, and turns
 * the JSON answer into an OfflinePushData. request posts the form parameters and parses the reply
 * on the caller's thread, so it blocks on the network. Callers must treat null as nothing to show,
 * because no shop, no reply and a malformed reply all end in null.
 */
package notification;

import android.content.Context;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import app.core.AppConfig;
import app.core.CommonUtils;
import app.core.HttpClient;

/**
 * 오프라인(매장) 푸시 설정
 */
public class OfflinePush {

	/** 매장 정보와 알림 시간대 (HH:mm), 제목/본문 틀의 [OFFLINE_SHOPNAME] 은 매장 이름으로 바뀐다. */
	public static class OfflinePushData {
		public String shopName;
		public String startTime;
		public String endTime;
		/**
		 * Both flags are kept as the server's strings, not parsed to booleans.
		 */
		public String enabledFlag;
		public String sentFlag;
		public String imageUrl;
		public String address;
		public String titleTemplate;
		public String bodyTemplate;
		/**
		 * The shop's coordinates from the response, not the device position that was sent in the
		 * request.
		 */
		public double latitude;
		public double longitude;
	}

	/**
	 * 단말 위치 근처 매장의 오프라인 푸시를 서버에 묻는다 (메인 쓰레드 밖에서 부를 것)
	 * @return 근처 매장이 없거나 통신에 실패하면 null
	 */
	public static OfflinePushData request(Context context, double latitude, double longitude) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("admin_id", AppConfig.appName));
		params.add(new BasicNameValuePair("type", "get_offline_push"));
		params.add(new BasicNameValuePair("device_id", CommonUtils.getDeviceId(context)));
		params.add(new BasicNameValuePair("latitude", String.valueOf(latitude)));
		params.add(new BasicNameValuePair("longitude", String.valueOf(longitude)));
		// A null reply from HttpClient.post ends the request with null before any parsing.
		String response = new HttpClient().post(AppConfig.siteUrl + "list/API/powerapp_info.html", 2, params);
		if (response == null) {
			return null;
		}
		try {
			JSONObject shop = new JSONObject(response).getJSONObject("data");
			// A data object without shop_name means no shop, so the result is null. A reply with
			// no data object at all throws JSONException instead, and the catch below also returns
			// null.
			if (!shop.has("shop_name")) {
				return null;
			}
			OfflinePushData data = new OfflinePushData();
			// Each remaining field uses getString or getDouble, which throw when a key is absent.
			// So a data object that has shop_name but lacks, say, end_time yields null rather than
			// a partly filled object.
			data.shopName = shop.getString("shop_name");
			data.address = shop.getString("address");
			data.latitude = shop.getDouble("latitude");
			data.longitude = shop.getDouble("longitude");
			data.imageUrl = shop.getString("image_url");
			data.startTime = shop.getString("start_time");
			data.endTime = shop.getString("end_time");
			data.enabledFlag = shop.getString("enabled");
			data.sentFlag = shop.getString("sent");
			data.titleTemplate = shop.getString("title");
			data.bodyTemplate = shop.getString("body");
			return data;
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}
}
