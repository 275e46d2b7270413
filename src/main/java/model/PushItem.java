package model;

/**
 * 푸시함 한 건 (push 테이블의 한 행 + 서버 혜택 정보)
 * 푸시함 화면과 어댑터가 서로 다른 이름으로 같은 값을 읽는다.
 */
public class PushItem {
	/**
	 * Several getters are aliases of one field. Setting a field changes every getter that reads
	 * it.
	 */
	private int id;
	private String checkYn;
	private boolean receivable;
	private boolean selected;
	private String key;
	private String keyName;
	private String loadUrl;
	private String regDate;
	private boolean benefit;
	private boolean benefitFlag;
	private String title;
	private String message;
	private String imgUrl;
	private int imgWidth;
	private int imgHeight;
	private String ctp;

	public int getId() { return id; }
	public void setId(int id) { this.id = id; }
	/** 위치 푸시의 위치 기록 id = 푸시 id */
	public int getLocationId() { return id; }

	/**
	 * checkYn stays null until set, and getReceiveFlag then returns null.
	 */
	public void setCheckYn(String checkYn) { this.checkYn = checkYn; }
	/** 혜택 수령 여부 (Y/N) */
	public String getReceiveFlag() { return checkYn; }

	/** 서버가 알려준 혜택 받기 가능 여부 */
	public boolean isReceivable() { return receivable; }
	public void setReceivable(boolean receivable) { this.receivable = receivable; }

	/** 편집 모드 선택 여부 */
	public boolean isSelected() { return selected; }
	public void setSelected(boolean selected) { this.selected = selected; }

	public String getKey() { return key; }
	public void setKey(String key) { this.key = key; }
	/** 키의 앞부분 (번호 또는 location) */
	public void setKeyName(String keyName) { this.keyName = keyName; }
	/**
	 * getType and getKind both return keyName, set by setKeyName.
	 */
	public String getType() { return keyName; }
	public String getKind() { return keyName; }

	public String getLoadUrl() { return loadUrl; }
	public void setLoadUrl(String loadUrl) { this.loadUrl = loadUrl; }
	/**
	 * getLoadUrl, getLinkUrl and getLinkPath all return the same loadUrl.
	 */
	public String getLinkUrl() { return loadUrl; }
	public String getLinkPath() { return loadUrl; }

	public void setRegDate(String regDate) { this.regDate = regDate; }
	public String getDate() { return regDate; }

	/** 혜택 푸시 여부 (받으려면 로그인 필요) */
	public boolean isBenefit() { return benefit; }
	public void setBenefit(boolean benefit) { this.benefit = benefit; }
	public boolean isLoginRequired() { return benefit; }

	/** 로그인 상태 */
	public void setBenefitFlag(boolean benefitFlag) { this.benefitFlag = benefitFlag; }
	/**
	 * Returns the value given to setBenefitFlag.
	 */
	public boolean isLoggedIn() { return benefitFlag; }

	public String getTitle() { return title; }
	public void setTitle(String title) { this.title = title; }
	public String getMessage() { return message; }
	public void setMessage(String message) { this.message = message; }
	public String getContent() { return message; }

	public String getImgUrl() { return imgUrl; }
	public void setImgUrl(String imgUrl) { this.imgUrl = imgUrl; }
	public String getImageUrl() { return imgUrl; }
	/**
	 * Writes the same field as setImgUrl.
	 */
	public void setImageUrl(String imgUrl) { this.imgUrl = imgUrl; }
	public int getImgWidth() { return imgWidth; }
	public int getImgHeight() { return imgHeight; }
	/**
	 * Same value as getImgWidth. Height has only getImgHeight.
	 */
	public int getImageWidth() { return imgWidth; }
	public void setImageWidth(int imgWidth) { this.imgWidth = imgWidth; }
	public void setImageHeight(int imgHeight) { this.imgHeight = imgHeight; }

	/** 공유 허용 여부 (Y/N) */
	public void setCtp(String ctp) { this.ctp = ctp; }
	public String getShareFlag() { return ctp; }
}
