/*
 * Holds one bookmark as plain fields with getters and setters: id, title, page URL, image URL and
 * a checked flag. getThumbnail returns the same image URL, so imgUrl is both the page image and
 * the list thumbnail.
 */
package model;

/**
 * 북마크 한 건 (bookmark 테이블의 한 행)
 */
public class Bookmark {
	private int id;
	private String title;
	private String url;
	/**
	 * Also what getThumbnail returns, so changing it changes the thumbnail too.
	 */
	private String imgUrl;
	private boolean checked;

	public int getId() { return id; }
	public void setId(int id) { this.id = id; }
	public String getTitle() { return title; }
	public void setTitle(String title) { this.title = title; }
	public String getUrl() { return url; }
	public void setUrl(String url) { this.url = url; }
	public String getImgUrl() { return imgUrl; }
	public void setImgUrl(String imgUrl) { this.imgUrl = imgUrl; }
	/** 목록 썸네일 = 페이지 이미지 */
	public String getThumbnail() { return imgUrl; }
	public boolean isChecked() { return checked; }
	public void setChecked(boolean checked) { this.checked = checked; }
}
