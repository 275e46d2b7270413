package app.core;

/**
 * 커스텀 하단 메뉴 관리 (싱글톤)
 * 설정에서 받은 custom_menu_1 ~ 10 의 이름/링크/이미지 경로를 0 ~ 9 슬롯에 보관한다.
 * 비어 있는 슬롯은 null.
 */
public class CustomMenuManager {
	private static final CustomMenuManager instance = new CustomMenuManager();
	/**
	 * Slot i holds custom_menu_(i+1). Any index outside 0–9 throws ArrayIndexOutOfBoundsException.
	 */
	private final CustomMenuItem[] items = new CustomMenuItem[10];

	public static class CustomMenuItem {
		public String name;
		public String link;
		public String path;
	}

	public static CustomMenuManager getInstance() {
		return instance;
	}

	public CustomMenuItem newItem() {
		return new CustomMenuItem();
	}

	/**
	 * Synchronized so that threads reading and writing slots see the same array contents.
	 */
	public synchronized void setItem(int index, CustomMenuItem item) {
		items[index] = item;
	}

	public synchronized CustomMenuItem getItem(int index) {
		return items[index];
	}
}
