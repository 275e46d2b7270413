/*
 * Keeps one shared set of app-wide state: the current page type, title, visibility, enabled and
 * paused flags, last URL and path, a message, badge counts, two MainActivity handlers, an activity
 * and a web view. Callers reach it only through getInstance() and read or change fields with plain
 * getters and setters. Page type, title, flags and badge counts start as null or false until a
 * setter runs.
 */
package app.core;

import android.app.Activity;
import android.webkit.WebView;

import com.quavalio.powerapp.andcotton.MainActivity;

import java.util.Map;

/**
 * 앱 전역 상태 관리 클래스
 * 싱글톤 패턴으로 앱 전역에서 공통으로 사용되는 상태 정보를 관리
 */
public class AppState {
	/**
	 * Created eagerly when the class loads, so getInstance() never returns null and needs no lazy
	 * check.
	 */
	private static AppState instance = new AppState(); // 싱글톤 인스턴스
	private AppState() {
	} // 생성자: 외부에서 생성 불가, getInstance()로만 접근 가능
	public static AppState getInstance() {
		return instance;
	} // 싱글톤 인스턴스 반환
	public enum PageType { MAIN, DELIVERY, PUSH, INVITE, MORE, NONE, QNA, REVIEW }
	private PageType pageType; // 현재 페이지 타입
	private String title; // 페이지 제목
	private boolean visible; // 화면 표시 여부
	private boolean enabled; // 활성화 여부
	private boolean paused; // 일시정지 여부
	private String lastUrl, lastPath, message;
	private Map<String, Integer> badgeCounts;
	private MainActivity.AgreeHandler handler;
	private MainActivity.SessionEventHandler callback;
	private Activity activity;
	private WebView webView; 

	public PageType getPageType() { return pageType; }
	/**
	 * A null or empty title both come back as "", so callers can use the result without a null
	 * check; getMessage follows the same rule.
	 */
	public String getTitle() { return ((title == null) || title.length() == 0) ? "" : this.title; }
	/**
	 * Returns the same map reference passed to setBadgeCounts, so changes made through it are seen
	 * by every caller.
	 */
	public Map<String, Integer> getBadgeCounts() { return this.badgeCounts; }
	public boolean isVisible() { return visible; }
	public boolean isEnabled() { return enabled; }
	public boolean isPaused() { return paused; }
	public String getMessage() { return ((message == null) || message.length() == 0) ? "" : this.message; }
	public MainActivity.AgreeHandler getHandler() { return handler; }
	public MainActivity.SessionEventHandler getCallback() { return callback; }
	public WebView getWebView() { return webView; }
	public void setActivity(Activity activity) { this.activity = activity; }
	/**
	 * Logs each page change at ERROR level before storing it; a null type is logged as "null".
	 */
	public void setPageType(PageType type) { CommonUtils.log(CommonUtils.LogLevel.ERROR, "" + type); this.pageType = type; }
	public void setTitle(String title) { this.title = title; }
	public void setBadgeCounts(Map<String, Integer> badgeCount) { this.badgeCounts = badgeCount; }
	public void setLastPath(String lastPath) { this.lastPath = lastPath; }
	public void setVisible(boolean visible) { this.visible = visible; }
	public void setEnabled(boolean enabled) { this.enabled = enabled; }
	public void setPaused(boolean paused) { this.paused = paused; }
	public void setLastUrl(String lastUrl) { this.lastUrl = lastUrl; }
	public void setMessage(String message) { this.message = message; }
	public void setHandler(MainActivity.AgreeHandler handler) { this.handler = handler; }
	public void setCallback(MainActivity.SessionEventHandler callback) { this.callback = callback; }
	public void setWebView(WebView webView) { this.webView = webView; }
}
