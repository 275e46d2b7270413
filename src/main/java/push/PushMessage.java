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
		this.checkYn = checkYn;
		this.silentYn = silentYn;
	}
}
