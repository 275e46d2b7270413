/*
 * Holds one pushed shop location: its coordinates, plus an optional title, address and image
 * address.
 */
package database;

/**
 * 위치(오프라인 매장) 푸시의 위치 기록
 * id 는 같은 푸시의 push 테이블 _id.
 */
public class LocationRecord {
	public long id;
	public double latitude;
	public double longitude;
	/** 매장 이름 */
	public String title;
	public String address;
	public String imageUrl;

	public static class Builder {
		private final LocationRecord record = new LocationRecord();

		/**
		 * The id and coordinates are required up front, and the other fields come from chained
		 * setters. build returns this same object, so setter calls made after build still change
		 * it.
		 */
		public Builder(long id, double latitude, double longitude) {
			record.id = id;
			record.latitude = latitude;
			record.longitude = longitude;
		}

		public Builder setShopName(String shopName) {
			record.title = shopName;
			return this;
		}

		public Builder setAddress(String address) {
			record.address = address;
			return this;
		}

		public Builder setImageUrl(String imageUrl) {
			record.imageUrl = imageUrl;
			return this;
		}

		public LocationRecord build() {
			return record;
		}
	}
}
