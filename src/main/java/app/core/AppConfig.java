package app.core;

import java.util.HashMap;

/**
 * 앱 설정 상수 클래스
 * 앱에서 사용되는 설정 키값들을 정의
 * 
 */
public class AppConfig {
	
	// 메뉴 이름 설정
	public static String[] notifyMenuNames = { "알림수신", "회원정보수정" }; // 알림 메뉴 이름 배열
	/**
	 * Every field here is public static and not final, so any code can reassign these values at
	 * runtime.
	 */
	public static String[] quickMenuNames = { "간편리뷰작성", "간편배송조회" }; // 빠른 메뉴 이름 배열
	/**
	 * These three arrays hold Korean display text, not lookup keys.
	 */
	public static String[] pushMenuNames = { "쇼핑몰 알림 메세지 보기" }; // 푸시 메뉴 이름 배열
	public static String appName = "sampleshop"; // 앱 이름
	public static String appCode = "sampleshop"; // 앱 코드
	/**
	 * siteUrl and secureSiteUrl differ only in scheme and both end with a slash. siteDomain is the
	 * bare host, with no scheme or slash.
	 */
	public static String siteUrl = "http://www.sampleshop.example/"; // 사이트 URL
	public static String secureSiteUrl = "https://www.sampleshop.example/"; // HTTPS 사이트 URL
	public static String siteDomain = "www.sampleshop.example"; // 사이트 도메인
	/**
	 * Starts at 0. unreadCount, by contrast, is kept as the string "0", not a number.
	 */
	public static int counter = 0; // 카운터 변수
	public static String unreadCount = "0"; // 읽지 않은 메시지 수
	public static String appInfoApiUrl = "http://platform-api.shopplatform.example/appinfo/list.html"; // 앱 정보 API URL
	public static String pushSenderId = "YOUR_PUSH_SENDER_ID"; // 구글 푸시 발신자 ID
	/**
	 * The action string is prefixed with the app package name, so a receiver has to register for
	 * exactly this value.
	 */
	public static String pushReceivedAction = "com.quavalio.powerapp.andcotton.noti.RECEIVED"; // 푸시 수신 액션
	public static String platformDomain = "www.shopplatform.example"; // 플랫폼 도메인
	/**
	 * The value is spelled "bacode", so a lookup for "barcode" will not match it.
	 */
	public static String barcodeParam = "bacode"; // 바코드 파라미터
	
	// API 설정 키값들
	public static String reviewKey = "review"; // 리뷰 사용 여부
	/**
	 * From here on the values are key names, matched exactly and case-sensitively. Each constant's
	 * value counts, not its field name.
	 */
	public static String pushColorKey = "pushcolor"; // 푸시 메시지 색상 설정
	public static String applyDayKey = "apply_day"; // 적용 기간 (일)
	public static String popupKey = "popup"; // 팝업 사용 여부
	public static String popupImageKey = "popup_image"; // 팝업 이미지 URL
	public static String popupLinkKey = "popup_link"; // 팝업 클릭 시 이동 링크
	public static String introKey = "intro_android"; // 안드로이드 인트로 사용 여부
	public static String useIntroImageKey = "use_intro_image"; // 인트로 이미지 사용 여부
	public static String pushBenefitKey = "push_benefit"; // 푸시 수신 혜택
	public static String invitationBenefitKey = "invitation_benefit"; // 친구 초대 혜택
	public static String isInvitationKey = "is_invitation"; // 초대 기능 사용 여부
	public static String serverKey = "server"; // 서버 설정
	public static String isJoinKey = "is_join"; // 회원가입 기능 사용 여부
	public static String backPathKey = "back_path"; // 뒤로가기 경로
	public static String forwardPathKey = "forward_path"; // 앞으로가기 경로
	public static String deliveryPathKey = "delivery_path"; // 배송조회 경로
	public static String invitePathKey = "invite_path"; // 친구초대 경로
	public static String reviewPathKey = "review_path"; // 리뷰 작성 경로
	public static String pushPathKey = "push_path"; // 푸시 설정 경로
	public static String menuPathKey = "menu_path"; // 메뉴 경로
	public static String passwordRuleKey = "password_rule"; // 비밀번호 규칙
	public static String updateDateKey = "update_date"; // 업데이트 날짜
	public static String homePathKey = "home_path"; // 홈 경로
	public static String categoryPathKey = "category_path"; // 카테고리 경로
	public static String mypagePathKey = "mypage_path"; // 마이페이지 경로
	public static String basketPathKey = "basket_path"; // 장바구니 경로
	public static String useBackButtonKey = "use_back_btn"; // 뒤로가기 버튼 사용 여부
	public static String useForwardButtonKey = "use_forward_btn"; // 앞으로가기 버튼 사용 여부
	public static String useHomeButtonKey = "use_home_btn"; // 홈 버튼 사용 여부
	public static String useCategoryButtonKey = "use_category_btn"; // 카테고리 버튼 사용 여부
	public static String useMypageButtonKey = "use_mypage_btn"; // 마이페이지 버튼 사용 여부
	public static String useBasketButtonKey = "use_basket_btn"; // 장바구니 버튼 사용 여부
	public static String useDeliveryButtonKey = "use_delivery_btn"; // 배송조회 버튼 사용 여부
	public static String useInviteButtonKey = "use_invite_btn"; // 친구초대 버튼 사용 여부
	public static String useReviewButtonKey = "use_review_btn"; // 리뷰 버튼 사용 여부
	public static String usePushButtonKey = "use_push_btn"; // 푸시 버튼 사용 여부
	public static String useMenuButtonKey = "use_menu_btn"; // 메뉴 버튼 사용 여부
	/**
	 * Some keys carry no underscore, such as "enddate", "shopname", "cartfree" and
	 * "alerton_couponnum". Copy key values rather than retyping them.
	 */
	public static String endDateKey = "enddate"; // 종료 날짜
	public static String authTypeKey = "auth_type"; // 인증 타입
	public static String menuColorKey = "menu_color"; // 메뉴 색상
	public static String shopNameKey = "shopname"; // 쇼핑몰 이름
	public static String androidVersionKey = "android_version"; // 안드로이드 버전
	public static String freeShopKey = "free_shop"; // 무료 쇼핑몰 여부
	public static String useJoinKey = "use_join"; // 회원가입 사용 여부
	public static String useInvitationKey = "use_invitation"; // 초대 기능 사용 여부
	/**
	 * blankValue, userAgentSuffix, storeVersionName and advertisingId start as the empty string.
	 */
	public static String blankValue = ""; // 빈 값
	public static String pushAgreeKey = "push_agree"; // 푸시 동의 여부
	public static String boardUploadHost = "boardupload.shopplatform.example"; // 게시판 업로드 호스트
	public static String useSimpleJoinKey = "use_simple_join"; // 간편가입 사용 여부
	public static String useCustomMenuButtonKey = "use_custom_menu_btn"; // 커스텀 메뉴 버튼 사용 여부
	public static String useOfflinePushKey = "use_offline_push"; // 오프라인 푸시 사용 여부
	/**
	 * Custom menu button keys run from 1 to 10. The custom slot keys further down run from 1 to
	 * 14.
	 */
	public static String useCustomMenu1ButtonKey = "use_custom_menu_1_btn"; // 커스텀 메뉴 1 버튼 사용 여부
	public static String useCustomMenu2ButtonKey = "use_custom_menu_2_btn"; // 커스텀 메뉴 2 버튼 사용 여부
	public static String useCustomMenu3ButtonKey = "use_custom_menu_3_btn"; // 커스텀 메뉴 3 버튼 사용 여부
	public static String useCustomMenu4ButtonKey = "use_custom_menu_4_btn"; // 커스텀 메뉴 4 버튼 사용 여부
	public static String useCustomMenu5ButtonKey = "use_custom_menu_5_btn"; // 커스텀 메뉴 5 버튼 사용 여부
	public static String useCustomMenu6ButtonKey = "use_custom_menu_6_btn"; // 커스텀 메뉴 6 버튼 사용 여부
	public static String useCustomMenu7ButtonKey = "use_custom_menu_7_btn"; // 커스텀 메뉴 7 버튼 사용 여부
	public static String useCustomMenu8ButtonKey = "use_custom_menu_8_btn"; // 커스텀 메뉴 8 버튼 사용 여부
	public static String useCustomMenu9ButtonKey = "use_custom_menu_9_btn"; // 커스텀 메뉴 9 버튼 사용 여부
	public static String useCustomMenu10ButtonKey = "use_custom_menu_10_btn"; // 커스텀 메뉴 10 버튼 사용 여부
	public static String custom1Name = "custom_1_name"; // 커스텀 메뉴 1 이름
	public static String custom2Name = "custom_2_name"; // 커스텀 메뉴 2 이름
	public static String custom3Name = "custom_3_name"; // 커스텀 메뉴 3 이름
	public static String custom4Name = "custom_4_name"; // 커스텀 메뉴 4 이름
	public static String custom5Name = "custom_5_name"; // 커스텀 메뉴 5 이름
	public static String custom6Name = "custom_6_name"; // 커스텀 메뉴 6 이름
	public static String custom7Name = "custom_7_name"; // 커스텀 메뉴 7 이름
	public static String custom8Name = "custom_8_name"; // 커스텀 메뉴 8 이름
	public static String custom9Name = "custom_9_name"; // 커스텀 메뉴 9 이름
	public static String custom10Name = "custom_10_name"; // 커스텀 메뉴 10 이름
	public static String custom1Link = "custom_1_link"; // 커스텀 메뉴 1 링크
	public static String custom2Link = "custom_2_link"; // 커스텀 메뉴 2 링크
	public static String custom3Link = "custom_3_link"; // 커스텀 메뉴 3 링크
	public static String custom4Link = "custom_4_link"; // 커스텀 메뉴 4 링크
	public static String custom5Link = "custom_5_link"; // 커스텀 메뉴 5 링크
	public static String custom6Link = "custom_6_link"; // 커스텀 메뉴 6 링크
	public static String custom7Link = "custom_7_link"; // 커스텀 메뉴 7 링크
	public static String custom8Link = "custom_8_link"; // 커스텀 메뉴 8 링크
	public static String custom9Link = "custom_9_link"; // 커스텀 메뉴 9 링크
	public static String custom10Link = "custom_10_link"; // 커스텀 메뉴 10 링크
	/**
	 * Menu path keys put the number after "menu_", as in "custom_menu_1_path".
	 */
	public static String customMenu1Path = "custom_menu_1_path"; // 커스텀 메뉴 1 경로
	public static String customMenu2Path = "custom_menu_2_path"; // 커스텀 메뉴 2 경로
	public static String customMenu3Path = "custom_menu_3_path"; // 커스텀 메뉴 3 경로
	public static String customMenu4Path = "custom_menu_4_path"; // 커스텀 메뉴 4 경로
	public static String customMenu5Path = "custom_menu_5_path"; // 커스텀 메뉴 5 경로
	public static String customMenu6Path = "custom_menu_6_path"; // 커스텀 메뉴 6 경로
	public static String customMenu7Path = "custom_menu_7_path"; // 커스텀 메뉴 7 경로
	public static String customMenu8Path = "custom_menu_8_path"; // 커스텀 메뉴 8 경로
	public static String customMenu9Path = "custom_menu_9_path"; // 커스텀 메뉴 9 경로
	public static String customMenu10Path = "custom_menu_10_path"; // 커스텀 메뉴 10 경로
	public static String snsFacebookKey = "sns_facebook"; // 페이스북 SNS 사용 여부
	public static String snsNaverKey = "sns_naver"; // 네이버 SNS 사용 여부
	public static String snsKakaoKey = "sns_kakao"; // 카카오 SNS 사용 여부
	public static String useRefreshButtonKey = "use_refresh_btn"; // 새로고침 버튼 사용 여부
	public static String refreshPathKey = "refresh_path"; // 새로고침 경로
	public static String bottomDisplayKey = "bottom_display"; // 하단 표시 여부
	public static String useScrapButtonKey = "use_scrap_btn"; // 스크랩 버튼 사용 여부
	public static String scrapPathKey = "scrap_path"; // 스크랩 경로
	public static String kakaoJsKeyName = "kakao_js_key"; // 카카오 JavaScript 키 이름
	public static String useShareFacebookKey = "use_share_fb"; // 페이스북 공유 사용 여부
	public static String useShareTwitterKey = "use_share_tw"; // 트위터 공유 사용 여부
	public static String useShareKakaoKey = "use_share_ka"; // 카카오 공유 사용 여부
	public static String useShareKakaoStoryKey = "use_share_ks"; // 카카오스토리 공유 사용 여부
	public static String useShareInstagramKey = "use_share_in"; // 인스타그램 공유 사용 여부
	public static String adultTypeKey = "adult_type"; // 성인 타입
	public static String logUrlKey = "log_url"; // 로그 URL
	public static String slideColorKey = "slide_color"; // 슬라이드 색상
	public static String menuUserInfoKey = "menu_user_info"; // 메뉴 사용자 정보
	public static String slideTypeKey = "slide_type"; // 슬라이드 타입
	public static String shopCategoryKey = "shop_category"; // 쇼핑몰 카테고리
	public static String userAgentSuffix = ""; // 앱 user agent 정보
	public static String adKey = "reeket_ad"; // 광고 설정
	/**
	 * Both ad URLs end in "?domain=", so whatever is appended becomes the domain query value.
	 */
	public static String adLinkBase = "http://ad-test.adservice.example/powerapp/links.html?domain="; // 광고 링크 기본 URL
	public static String adLinkFallback = "http://ad.adservice.example/powerapp/links.html?domain="; // 광고 링크 대체 URL
	public static String useKeywordKey = "use_keyword"; // 키워드 사용 여부
	public static String useIntroTimeKey = "use_intro_time"; // 인트로 시간 사용 여부
	public static String useIntroEffectKey = "use_intro_effect"; // 인트로 효과 사용 여부
	/**
	 * The capital T in "slide_T_info" is part of the key.
	 */
	public static String slideTInfoKey = "slide_T_info"; // 슬라이드 정보
	public static String colorKey = "color"; // 색상
	public static String alignKey = "align"; // 정렬
	/**
	 * A boxed Boolean, unlike the primitive flags at the bottom of the class.
	 */
	public static Boolean updateAvailable = false; // 스토어에 새 버전 있음
	public static String storeVersionName = ""; // 스토어 버전
	public static String appVersionName = "1.0.0"; // 앱 버전 이름
	public static String advertisingId = ""; // 광고 ID
	public static String androidAuthCodeKey = "android_authcode"; // 안드로이드 인증 코드
	public static String useAlertOnKey = "use_alerton"; // 알림 ON 사용 여부
	public static String alertOnDayKey = "alerton_day"; // 알림 ON 날짜
	public static String alertOnTimeKey = "alerton_time"; // 알림 ON 시간
	public static String alertOnCouponCountKey = "alerton_couponnum"; // 알림 ON 쿠폰 개수
	public static String alertOnPageUrlKey = "alerton_page_url"; // 알림 ON 페이지 URL
	public static String folderEnabledKey = "folder_yn"; // 폴더 사용 여부
	public static String folderTypeKey = "folder_type"; // 폴더 타입
	/**
	 * Unlike the other folder keys, these two start with "powerapp_f_".
	 */
	public static String folderOpenImageKey = "powerapp_f_open_img"; // 폴더 열림 이미지
	public static String folderCloseImageKey = "powerapp_f_close_img"; // 폴더 닫힘 이미지
	public static String folderRendingKey = "folder_rending"; // 폴더 렌더링
	public static String folderColorKey = "folder_color"; // 폴더 색상
	public static String folderOpacityKey = "folder_opacity"; // 폴더 투명도
	public static String folderCustomMenuButtonKey = "folder_custom_menu_btn"; // 폴더 커스텀 메뉴 버튼
	public static String customNameKey = "custom_name"; // 커스텀 이름
	public static String customLinkKey = "custom_link"; // 커스텀 링크
	public static String customImageKey = "custom_img"; // 커스텀 이미지
	public static String customUseKey = "custom_use"; // 커스텀 사용 여부
	public static String customRankKey = "custom_rank"; // 커스텀 순위
	public static String snsKey = "sns"; // SNS 키
	public static String deliveryKey = "delivery"; // 배송 키
	public static String telKey = "tel"; // 전화 키
	public static String productKey = "product"; // 상품 키
	public static String cartFreeKey = "cartfree"; // 장바구니 무료 키
	public static String bookmarkKey = "bookmark"; // 북마크 키
	public static String snsPathKey = "sns_path"; // SNS 경로
	/**
	 * Same value as deliveryPathKey, so both constants address the one "delivery_path" entry.
	 */
	public static String deliveryPathAltKey = "delivery_path"; // 배송 경로 (대체)
	public static String telPathKey = "tel_path"; // 전화 경로
	public static String productPathKey = "product_path"; // 상품 경로
	public static String cartFreePathKey = "cartfree_path"; // 장바구니 무료 경로
	public static String bookmarkPathKey = "bookmark_path"; // 북마크 경로
	public static String customSlot1 = "custom_1"; // 커스텀 슬롯 1
	public static String customSlot2 = "custom_2"; // 커스텀 슬롯 2
	public static String customSlot3 = "custom_3"; // 커스텀 슬롯 3
	public static String customSlot4 = "custom_4"; // 커스텀 슬롯 4
	public static String customSlot5 = "custom_5"; // 커스텀 슬롯 5
	public static String customSlot6 = "custom_6"; // 커스텀 슬롯 6
	public static String customSlot7 = "custom_7"; // 커스텀 슬롯 7
	public static String customSlot8 = "custom_8"; // 커스텀 슬롯 8
	public static String customSlot9 = "custom_9"; // 커스텀 슬롯 9
	public static String customSlot10 = "custom_10"; // 커스텀 슬롯 10
	/**
	 * Slots 11 to 14 have no matching custom name, link or button keys. Those exist only for 1 to
	 * 10.
	 */
	public static String customSlot11 = "custom_11"; // 커스텀 슬롯 11
	public static String customSlot12 = "custom_12"; // 커스텀 슬롯 12
	public static String customSlot13 = "custom_13"; // 커스텀 슬롯 13
	public static String customSlot14 = "custom_14"; // 커스텀 슬롯 14
	/**
	 * Slot path keys drop the underscore before the number: slot 1 is "custom_1" but its path key
	 * is "custom1_path".
	 */
	public static String customSlot1Path = "custom1_path"; // 커스텀 슬롯 1 경로
	public static String customSlot2Path = "custom2_path"; // 커스텀 슬롯 2 경로
	public static String customSlot3Path = "custom3_path"; // 커스텀 슬롯 3 경로
	public static String customSlot4Path = "custom4_path"; // 커스텀 슬롯 4 경로
	public static String customSlot5Path = "custom5_path"; // 커스텀 슬롯 5 경로
	public static String customSlot6Path = "custom6_path"; // 커스텀 슬롯 6 경로
	public static String customSlot7Path = "custom7_path"; // 커스텀 슬롯 7 경로
	public static String customSlot8Path = "custom8_path"; // 커스텀 슬롯 8 경로
	public static String customSlot9Path = "custom9_path"; // 커스텀 슬롯 9 경로
	public static String customSlot10Path = "custom10_path"; // 커스텀 슬롯 10 경로
	public static String customSlot11Path = "custom11_path"; // 커스텀 슬롯 11 경로
	public static String customSlot12Path = "custom12_path"; // 커스텀 슬롯 12 경로
	public static String customSlot13Path = "custom13_path"; // 커스텀 슬롯 13 경로
	public static String customSlot14Path = "custom14_path"; // 커스텀 슬롯 14 경로
	public static String appNotiClickKey = "app_noti_click"; // 앱 알림 클릭 여부
	public static String appIconClickKey = "app_icon_click"; // 앱 아이콘 클릭 여부
	public static String bottomMenuHeightKey = "bottom_menu_height"; // 하단 메뉴 높이
	public static String useLangKey = "use_lang"; // 언어 사용 여부
	public static String langDetailKey = "lang_detail"; // 언어 상세
	public static String useSlideMenuKey = "use_slide_menu"; // 슬라이드 메뉴 사용 여부
	public static String useLimitNoImageKey = "use_limit_no_image"; // 이미지 없는 제한 사용 여부
	
	// 애플리케이션 기본 설정 및 상태 변수들
	public static boolean useTestServer; // 테스트 서버와 관리자 ID 사용 여부
	/**
	 * Every value is a String, including those under the use_* flag keys. The field is null until
	 * some code assigns a map.
	 */
	public static HashMap<String,String> settings; // 설정값 해시맵
	/**
	 * Like useTestServer, this defaults to false until set.
	 */
	public static boolean isFirstRun; // 첫 실행 여부
}
