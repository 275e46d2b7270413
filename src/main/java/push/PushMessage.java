package push;

/**
 * 푸시 한 건 (push 테이블의 한 행)
 */
public class PushMessage {
	public int databaseId;
	public String pushMessage;
	public String pushTitle;
	public String imageUrl;
	public String regDate;
	public String deliveryKey;
	public String pageUrl;
	/** = deliveryKey (푸시 키, 예: "15|makepowerapp") */
	public String subId;
	/** = pageUrl (푸시를 누르면 열 페이지) */
	public String url;
	public String checkYn;
	public String silentYn;

	public PushMessage(int databaseId, String pushMessage, String pushTitle, String imageUrl, String regDate,
			String deliveryKey, String pageUrl, String checkYn, String silentYn) {
		this.databaseId = databaseId;
		this.pushMessage = pushMessage;
		this.pushTitle = pushTitle;
		this.imageUrl = imageUrl;
		this.regDate = regDate;
		this.deliveryKey = deliveryKey;
		this.pageUrl = pageUrl;
		// subId and url are copied once. Later assignments to deliveryKey or pageUrl do not change
		// them.
		this.subId = deliveryKey;
		this.url = pageUrl;
		this.checkYn = checkYn;
		this.silentYn = silentYn;
	}

	/** 혜택을 아직 받지 않은 푸시 (받으려면 로그인 필요) */
	public boolean isLoginRequired() {
		// Anything but "Y", including null, counts as not yet received.
		return !"Y".equals(checkYn);
	}
}
