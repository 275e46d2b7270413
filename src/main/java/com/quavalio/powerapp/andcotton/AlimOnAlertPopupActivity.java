/*
 * Shows the prompt to turn notifications on, with a message that fills in the coupon count from
 * the app settings. It reports the pressed button back to the caller through its activity result.
 */
package com.quavalio.powerapp.andcotton;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import app.core.AppConfig;
import app.core.CommonUtils;

/**
 * 알림 켜기 안내 팝업
 * 결과(RESULT_OK)의 extra 로 고른 버튼을 알린다:
 * 닫기 isCloseAlimOnAlertPopup, 그만보기 isNeverNonShowAlimOnAlertPopup, 알림 받기 isShowPushAgreeDialog, 나중에 (없음)
 */
public class AlimOnAlertPopupActivity extends Activity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_alim_on_alert_popup);
		((TextView) findViewById(R.id.alimOnPopup_title)).setText(CommonUtils.getLocalizedText(this, R.string.alimOnTitle_txt));
		((TextView) findViewById(R.id.alimOnPopup_message)).setText(
				String.format(CommonUtils.getLocalizedText(this, R.string.alimOnPopupMessage_txt),
						AppConfig.settings.get(AppConfig.alertOnCouponCountKey)));
		findViewById(R.id.alimOnPopup_close).setOnClickListener(this);
		findViewById(R.id.alimOnPopup_never).setOnClickListener(this);
		findViewById(R.id.alimOnPopup_agree).setOnClickListener(this);
		findViewById(R.id.alimOnPopup_later).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		Intent result = new Intent();
		int id = v.getId();
		// Each button sets at most one boolean extra. "Later" sets none but still returns
		// RESULT_OK, so the caller tells it apart by all three extras being absent. Leaving with
		// the back key returns the Activity default, RESULT_CANCELED.
		if (id == R.id.alimOnPopup_close) result.putExtra("isCloseAlimOnAlertPopup", true);
		else if (id == R.id.alimOnPopup_never) result.putExtra("isNeverNonShowAlimOnAlertPopup", true);
		else if (id == R.id.alimOnPopup_agree) result.putExtra("isShowPushAgreeDialog", true);
		setResult(RESULT_OK, result);
		finish();
	}
}
