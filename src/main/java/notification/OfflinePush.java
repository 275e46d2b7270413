package notification;

/**
 * 오프라인(매장) 푸시 설정
 */
public class OfflinePush {

	/** 매장 정보와 알림 시간대 (HH:mm), 제목/본문 틀의 [OFFLINE_SHOPNAME] 은 매장 이름으로 바뀐다. */
	public static class OfflinePushData {
		public String shopName;
		public String startTime;
		public String endTime;
		public String enabledFlag;
		public String sentFlag;
		public String imageUrl;
		public String address;
		public String titleTemplate;
		public String bodyTemplate;
		public double latitude;
		public double longitude;
	}
}
