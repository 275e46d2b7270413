/*
 * Binds a list of push-message records to rows showing a title, an HTML body with tappable links,
 * a date, an optional image and action buttons. bindRow inflates or reuses a row through a
 * ViewHolder, then sets each button's visibility from the record's type, flags and login state,
 * stored preferences and app settings, and attaches click handlers. In-app navigation clicks the
 * trigger view from setClickTrigger, then loads into the shared web view from AppState; receive,
 * check and share taps go to the constructor's listener. While clickLocked is set, check boxes
 * show and most taps are ignored.
 */
package com.quavalio.powerapp.andcotton.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.core.AppConfig;
import app.core.AppState;
import app.core.CommonUtils;
import app.core.FontLoader;
import app.core.PrefStore;

import com.quavalio.powerapp.andcotton.CommonWebView;
import com.quavalio.powerapp.andcotton.R;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Scanner;
import java.util.regex.Pattern;

import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.FailReason;

import database.LocationRecord;
import database.LocationStore;
import model.PushItem;

public class PushAdapter extends BaseAdapter {

	/**
	 * Callbacks receive the row position, which indexes the items list passed to the constructor.
	 */
	public interface OnPushActionListener {
		public void onCheckClick(int position);

		public void onShareClick(int position, View v);

		public void onReceiveClick(int position);
	}

	/**
	 * 라다아테 필드
	 */
	private LayoutInflater inflater = null;
	private ArrayList<PushItem> items;
	private OnPushActionListener listener;

	/**
	 * Holder of the row most recently bound; each bindRow call replaces it, so callbacks that run
	 * later must capture their own copy.
	 */
	private ViewHolder holder;

	/**
	 * True in edit mode: shows the check boxes and blocks link, receive and share taps, while
	 * check taps still go through.
	 */
	private boolean clickLocked;
	/**
	 * Clicked before any in-app navigation; must be set through setClickTrigger before a link,
	 * image, direct or login tap, or those handlers fail on null.
	 */
	private TextView clickTrigger;
	private Context context;

	class ViewHolder {
		TextView title;
		TextView contact;
		TextView date;
		TextView receiveButton;
		TextView directButton;
		ImageView image;
		ImageView smallImage;

		// 수정모드 체크확인
		TextView checkView;

		LinearLayout loadingLayout;
		ProgressBar loadingProgress;

		TextView locationButton;

		TextView loginButton;

		ImageView shareImage;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return bindRow(position, convertView, parent);
	}

	/**
	 * Sets up the shared image loader so bindRow can use ImageLoader.getInstance.
	 */
	public PushAdapter(Context context, ArrayList<PushItem> items, OnPushActionListener listener) {
		this.inflater = LayoutInflater.from(context);
		this.items = items;
		CommonUtils.initImageLoader(context);
		this.context = context;
		this.listener = listener;
	}

	private Spannable linkify(String text) {
		Spannable spannable = new SpannableStringBuilder(text);
		Pattern pattern = Pattern.compile("(https?)://[-a-zA-Z0-9ㄱ-ㅎ가-힣+&@#/%?=~_|!:,.;]*[-a-zA-Z0-9+&@#/%=~_|]");

		Linkify.addLinks(spannable, pattern, "");

		final int length = spannable.length();
		URLSpan[] urls = spannable.getSpans(0, length, URLSpan.class);
		for (URLSpan span : urls) {
			final int start = spannable.getSpanStart(span);
			final int end = spannable.getSpanEnd(span);
			if (start < 0 || end < 0)
				break;
			final String url = span.getURL();

			// The stock span is removed and a subclass placed on the same range, because only
			// onClick needs to change.
			spannable.removeSpan(span);

			spannable.setSpan(new URLSpan(url) {
				@Override
				public void onClick(View widget) {
					clickTrigger.performClick();
					AppState.getInstance().getWebView().loadUrl(url);
				}
			}, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

		}

		return spannable;
	}

	public void setClickTrigger(TextView btn) {
		clickTrigger = btn;
	}

	public void setClickLocked(boolean locked) {
		clickLocked = locked;
	}

	/**
	 * Fills one row for position, reusing convertView when given. Visibility is set explicitly for
	 * each element because a recycled row still carries the previous record's state.
	 */
	@SuppressLint("InflateParams")
	private View bindRow(final int position, View thisView, ViewGroup parent) {

		View rowView = null;

		if (thisView == null) {

			rowView = null;

			holder = new ViewHolder();

			// Inflated without a parent, so the list attaches it; labels and the icon font are set
			// only here because they do not depend on the record.
			rowView = inflater.inflate(R.layout.activity_pushhistory_row, null);

			rowView.setTag(holder);

			holder.contact = (TextView) rowView.findViewById(R.id.tv_contact);
			holder.title = (TextView) rowView.findViewById(R.id.tv_title);
			holder.date = (TextView) rowView.findViewById(R.id.tv_date);
			holder.image = (ImageView) rowView.findViewById(R.id.pushimg);
			holder.smallImage = (ImageView) rowView.findViewById(R.id.small_pushimg);
			holder.receiveButton = (TextView) rowView.findViewById(R.id.btn_receive);
			holder.directButton = (TextView) rowView.findViewById(R.id.btn_direct);

			holder.checkView = (TextView) rowView.findViewById(R.id.pushHistoryActivity_rowTvCheck);
			holder.loadingLayout = (LinearLayout) rowView.findViewById(R.id.activityPushHistory_llLoadingImg);
			holder.loadingProgress = (ProgressBar) rowView.findViewById(R.id.activityPushHistory_pbLoadingImg);

			// The check box text is an icon-font glyph, so it needs this typeface to render.
			Typeface typeface = FontLoader.getTypeface(this.context, FontLoader.FontType.TITLE_FONT);
			holder.checkView.setTypeface(typeface);

			holder.locationButton = (TextView) rowView.findViewById(R.id.btn_location);
			holder.loginButton = (TextView) rowView.findViewById(R.id.btn_login);

			holder.shareImage = (ImageView) rowView.findViewById(R.id.pushHistoryActivity_rowTvShareImageView);

			holder.receiveButton.setText(CommonUtils.getLocalizedText(context, R.string.pushHistoryActivityRow_benefitTxt));
			holder.directButton.setText(CommonUtils.getLocalizedText(context, R.string.pushHistoryActivityRow_viewUrlTxt));

			holder.locationButton.setText(CommonUtils.getLocalizedText(context, R.string.pushHistoryActivityRow_checkLocationTxt));
			holder.loginButton.setText(CommonUtils.getLocalizedText(this.context, R.string.pushHistoryActivityRow_loginTxt));

		} else {
			rowView = thisView;
			holder = (ViewHolder) rowView.getTag();
		}

		// 혜택 값이 숫자가 아닐 수 있으므로 형변환 오류를 catch로 처리
		try {
			// A numeric type above zero marks a shareable benefit; zero or less hides share and
			// receive. A non-numeric type such as "location" throws here, skipping the rest of
			// this block, including the share-flag check.
			if (Integer.parseInt(items.get(position).getType()) <= 0) {
				holder.shareImage.setVisibility(View.GONE);
				holder.receiveButton.setVisibility(View.GONE);
			} else {
				holder.shareImage.setVisibility(View.VISIBLE);
				holder.receiveButton.setVisibility(View.VISIBLE);

				// A receive flag of Y means the benefit was already taken, so the receive button
				// is hidden again.
				if (items.get(position).getReceiveFlag().equals("Y"))
					holder.receiveButton.setVisibility(View.GONE);
			}

			// 공유 플래그가 Y이면 공유 버튼 숨김
			if (items.get(position).getShareFlag() != null && !items.get(position).getShareFlag().isEmpty()) {
				if (items.get(position).getShareFlag().equals("Y")) {
					holder.shareImage.setVisibility(View.GONE);
				}
			}

		} catch (NumberFormatException e) {
			e.printStackTrace();
		}

		// 위치 혜택일 때 혜택받기 버튼 없앰
		if (items.get(position).getType().equals("location")) {
			holder.receiveButton.setVisibility(View.GONE);
		}

		// 받을 수 없는 혜택이면 혜택받기 버튼 없앰
		if (!items.get(position).isReceivable()) {
			holder.receiveButton.setVisibility(View.GONE);
		}

		// 수정 모드 여부
		if (clickLocked) {
			holder.checkView.setVisibility(View.VISIBLE);
		} else {
			holder.checkView.setVisibility(View.GONE);
		}

		// Checked state comes from the record, not the view, so a recycled row shows the right
		// glyph.
		if (items.get(position).isSelected()) {
			holder.checkView.setText(R.string.fontAwesome_selectedCheckSquare);
		} else {
			holder.checkView.setText(R.string.fontAwesome_emptySquare);
		}

		// Direct navigation needs a non-empty link URL; the final copy isDirectEnabled lets the
		// click handlers read this row's value.
		boolean directEnabled = false;

		if (items.get(position).getLinkUrl() != null && !items.get(position).getLinkUrl().isEmpty()) {
			directEnabled = true;
		}

		if (directEnabled) {
			holder.directButton.setVisibility(View.VISIBLE);
		} else {
			holder.directButton.setVisibility(View.GONE);
		}

		// 00.푸시 연동 수신동의 상태값 지정
		PrefStore prefStore = new PrefStore(context);
		// When the stored consent value is N, its default, and the stored number equals this
		// record's type, the direct button is hidden even if a link exists.
		String alimId = prefStore.getString("ALIM_ON_ALERTPOPUP_COUPONNUM", null);
		String alimValue = prefStore.getString("PREF_ALIM_VALUE", "N");

		// 02. 수신동의 값이 N 이고 알람아이디와 같으면 다이렉트 없애기 처리
		if (alimValue.equals("N") && alimId != null) {
			if (items.get(position).getType() != null && items.get(position).getType().equals(alimId))
				holder.directButton.setVisibility(View.GONE);
		}

		Spanned fromHtml = null;

		// The two-argument fromHtml exists from API 24; the check is strict, so API 24 itself
		// takes the single-argument branch below.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N) {

			holder.title.setText(Html.fromHtml(items.get(position).getTitle(), Html.FROM_HTML_MODE_LEGACY));

			String contents = items.get(position).getContent();

			// Each body line gets a <br> so line breaks survive HTML parsing, then the last four
			// characters drop the trailing tag: "a", newline, "b" becomes "a<br>b<br>" and then
			// "a<br>b". An empty body yields no lines and passes through as an empty string.
			StringBuilder builder = new StringBuilder();
			Scanner scanner = new Scanner(contents);
			while (scanner.hasNextLine()) {
				builder.append(scanner.nextLine()).append("<br>");
			}

			contents = builder.toString();

			// 마지막 "<br>" 제거
			fromHtml = Html.fromHtml(contents.length() >= 4 ? contents.substring(0, contents.length() - 4) : contents,
					Html.FROM_HTML_MODE_COMPACT);

		} else {
			holder.title.setText(Html.fromHtml(items.get(position).getTitle()));

			String contents = items.get(position).getContent();

			StringBuilder builder = new StringBuilder();
			Scanner scanner = new Scanner(contents);
			while (scanner.hasNextLine()) {
				builder.append(scanner.nextLine()).append("<br>");
			}

			contents = builder.toString();
			fromHtml = Html.fromHtml(contents.length() >= 4 ? contents.substring(0, contents.length() - 4) : contents);

		}
		// String.valueOf keeps only the parsed text and drops any spans from the HTML, so links in
		// the body come only from linkify.
		Spannable span = linkify(String.valueOf(fromHtml));

		holder.contact.setText(span);
		holder.contact.setMovementMethod(LinkMovementMethod.getInstance());
		holder.date.setText(items.get(position).getDate());
		// Both image views and the spinner start hidden on each bind, clearing what a recycled row
		// showed before.
		holder.image.setVisibility(View.GONE);
		holder.smallImage.setVisibility(View.GONE);
		holder.loadingLayout.setVisibility(View.GONE);

		// 이미지가 있는 경우
		if (items.get(position).getImageUrl() != null && !items.get(position).getImageUrl().isEmpty()) {
			// INVISIBLE keeps the image views' space during the size lookup; the branches below
			// make the final choice.
			holder.image.setVisibility(View.INVISIBLE);
			holder.smallImage.setVisibility(View.INVISIBLE);

			// A width of 0 means the size is not known yet: the bitmap is fetched, its size stored
			// in the record, and notifyDataSetChanged rebinds the row so the else branch can pick
			// a view.
			if (items.get(position).getImageWidth() == 0) {
				final ViewHolder rowHolder = holder; // the callbacks update this row, not the last one bound
				ImageLoader.getInstance().loadImage(items.get(position).getImageUrl(), new ImageLoadingListener() {

					@Override
					public void onLoadingStarted(String imageUri, View view) {
						// Callbacks post their work to the row's view so visibility changes run on
						// the UI thread.
						rowHolder.loadingLayout.post(new Runnable() {

							@Override
							public void run() {
								rowHolder.loadingLayout.setVisibility(View.VISIBLE);
							}
						});
					}

					@Override
					public void onLoadingFailed(String imageUri, View view, FailReason reason) {
						rowHolder.loadingLayout.post(new Runnable() {

							@Override
							public void run() {
								rowHolder.image.setVisibility(View.GONE);
								rowHolder.smallImage.setVisibility(View.GONE);
								rowHolder.loadingLayout.setVisibility(View.GONE);
								// Clearing the URL makes the next bind take the no-image path, so
								// a failed image is not fetched again.
								items.get(position).setImageUrl("");
								notifyDataSetChanged();
							}
						});
					}

					@Override
					public void onLoadingComplete(String imageUri, View view, final Bitmap loadedImage) {
						rowHolder.loadingLayout.post(new Runnable() {

							@Override
							public void run() {
								rowHolder.loadingLayout.setVisibility(View.GONE);

								items.get(position).setImageWidth(loadedImage.getWidth());
								items.get(position).setImageHeight(loadedImage.getHeight());

								// Only a positive width triggers a rebind; a zero width would send
								// the row back into this lookup.
								if (loadedImage.getWidth() > 0) {
									notifyDataSetChanged();
								}
							}
						});
					}

					@Override
					public void onLoadingCancelled(String imageUri, View view) {
						rowHolder.loadingLayout.post(new Runnable() {

							@Override
							public void run() {
								rowHolder.loadingLayout.setVisibility(View.GONE);
							}
						});
					}
				});

			} else {

				// Images narrower than 640 pixels go in the small view, wider ones in the full
				// view: 480 wide picks smallImage, 640 picks image.
				if (items.get(position).getImageWidth() < 640) {
					holder.smallImage.setVisibility(View.VISIBLE);
					holder.image.setVisibility(View.GONE);

					ImageLoader.getInstance().displayImage(items.get(position).getImageUrl(), holder.smallImage,
							CommonUtils.defaultImageOptions());
				} else {
					holder.smallImage.setVisibility(View.GONE);
					holder.image.setVisibility(View.VISIBLE);

					ImageLoader.getInstance().displayImage(items.get(position).getImageUrl(), holder.image,
							CommonUtils.defaultImageOptions());
				}
			}

		}

		// 위치 푸시인 경우 위치 확인 버튼 표시
		if (items.get(position).getKind().equals("location")) {
			holder.locationButton.setVisibility(View.VISIBLE);

			// The store is opened just for the lookup and closed before the click handler reads
			// the record's coordinates and title for the map page.
			LocationStore store = new LocationStore(context);
			store.open();
			final LocationRecord item = store.find(items.get(position).getLocationId());
			store.close();

			// Location rows show the title as plain text, replacing the HTML-rendered title set
			// above.
			holder.title.setText(items.get(position).getTitle());
			holder.locationButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					Intent intent = new Intent(context, CommonWebView.class);
					intent.putExtra("isAd", false);
					intent.putExtra("isMap", true);
					intent.putExtra("mUrl", "http://pushapp2.example/api/map.html");
					intent.putExtra("latitude", item.latitude);
					intent.putExtra("longitude", item.longitude);
					intent.putExtra("mTitle", item.title);
					context.startActivity(intent);
				}
			});

		} else {
			holder.locationButton.setVisibility(View.GONE);
		}

		/*---------------------------------------리스너 등록  ---------------------------------------*/
		final boolean isDirectEnabled = directEnabled;

		holder.smallImage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				CommonUtils.log(CommonUtils.LogLevel.ERROR, "LoadUrl :" + AppConfig.siteUrl + "m/" + items.get(position).getLinkUrl());

				if (!clickLocked && isDirectEnabled) {
					clickTrigger.performClick();

					// Video watch links open in a fixed external app package; other links load
					// siteUrl plus "m/" plus the link, so "event/1.html" becomes siteUrl +
					// "m/event/1.html".
					if (items.get(position).getLinkUrl().contains("youtube.com/watch")) {
						Intent web = new Intent(Intent.ACTION_VIEW);
						web.setData(Uri.parse(items.get(position).getLinkUrl()));
						web.setPackage("com.google.android.youtube");
						context.startActivity(web);
					} else {
						AppState.getInstance().getWebView().loadUrl(AppConfig.siteUrl + "m/" + items.get(position).getLinkUrl());
					}
				}

			}
		});

		holder.image.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				CommonUtils.log(CommonUtils.LogLevel.ERROR, "LoadUrl :" + AppConfig.siteUrl + "m/" + items.get(position).getLinkUrl());

				if (!clickLocked && isDirectEnabled) {
					clickTrigger.performClick();
					if (items.get(position).getLinkUrl().contains("youtube.com/watch")) {
						Intent web = new Intent(Intent.ACTION_VIEW);
						web.setData(Uri.parse(items.get(position).getLinkUrl()));
						web.setPackage("com.google.android.youtube");
						context.startActivity(web);
					} else {
						AppState.getInstance().getWebView().loadUrl(AppConfig.siteUrl + "m/" + items.get(position).getLinkUrl());
					}
				}
			}
		});

		holder.directButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				CommonUtils.log(CommonUtils.LogLevel.ERROR, "LoadUrl :" + AppConfig.siteUrl + "m/" + items.get(position).getLinkUrl());

				// Unlike the image taps, the direct button always loads through the web view, even
				// for video links.
				if (!clickLocked && isDirectEnabled) {
					clickTrigger.performClick();
					AppState.getInstance().getWebView().loadUrl(AppConfig.siteUrl + "m/" + items.get(position).getLinkUrl());
				}
			}
		});

		holder.receiveButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!clickLocked) {
					listener.onReceiveClick(position);
				}
			}
		});

		// Not gated by clickLocked; the check view is visible only in edit mode, so taps arrive
		// only then.
		holder.checkView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				listener.onCheckClick(position);
			}
		});

		holder.shareImage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!clickLocked) {
					listener.onShareClick(position, v);
				}
			}
		});

		// Settings 값이 모두 false면 공유기능 비활성화 되도록 함
		if (AppConfig.settings.get(AppConfig.useShareKakaoKey).equals("false")
				&& AppConfig.settings.get(AppConfig.useShareFacebookKey).equals("false")
				&& AppConfig.settings.get(AppConfig.useShareTwitterKey).equals("false")
				&& AppConfig.settings.get(AppConfig.useShareKakaoStoryKey).equals("false")) {
			// The share icon is hidden when all four share settings hold the string "false".
			holder.shareImage.setVisibility(View.GONE);
		}

		// Reset first so a recycled row does not keep a login button from another record.
		holder.loginButton.setVisibility(View.GONE);

		// 로그인이 필요한 푸시 처리
		if (items.get(position).isLoginRequired()) {
			holder.shareImage.setVisibility(View.GONE);
			// For a logged-out user the login button is shown, and if the receive button was
			// visible it is replaced by the login button with the receive-after-login label.
			if (!items.get(position).isLoggedIn()) {
				holder.loginButton.setVisibility(View.VISIBLE);

				if (holder.receiveButton.getVisibility() == View.VISIBLE) {
					holder.receiveButton.setVisibility(View.GONE);

					holder.loginButton.setText(CommonUtils.getLocalizedText(context, R.string.receiveBenefitAfterLogin_txt));
				}
			}
		}

		// 로그인 페이지로 이동
		holder.loginButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Login opens siteUrl + "m/login.html" in the shared web view and is not blocked
				// in edit mode.
				clickTrigger.performClick();
				AppState.getInstance().getWebView().loadUrl(AppConfig.siteUrl + "m/login.html");
			}
		});

		return rowView;
	}
}
