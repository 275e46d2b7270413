package app.core;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.quavalio.powerapp.andcotton.BlankActivity;
import com.quavalio.powerapp.andcotton.smart.SmartService;

import java.util.Calendar;

/**
 * 서비스 자동 재시작을 위한 알람 관리 유틸리티 클래스
 * SmartService 재시작 알람을 등록/취소하고 BlankActivity 알람을 정리
 */
public class RestartAlarm {
	
	/**
	 * SmartService 재시작 스케줄링
	 * 2초 후부터 5분 간격으로 SmartService 재시작 시도
	 */
	public static void scheduleRestart(Context context) {		
		// cancelRestart must rebuild this PendingIntent with the same request code 14, target and
		// action, or AlarmManager.cancel will not match it.
		int alarmId = 14; // SmartService 재시작용 알람 ID
		Calendar calNow = Calendar.getInstance();
		calNow.setTimeInMillis(System.currentTimeMillis());
		// The first run fires 2 s from now, and RTC_WAKEUP wakes the device for it.
		calNow.add(Calendar.SECOND, 2); // 2초 후 시작
		
		// BlankActivity 알람 정리
		cancelBlankAlarm(context); 
		
		// SmartService 재시작을 위한 Intent 설정
		Intent restartIntent = new Intent(context, SmartService.class);
		restartIntent.setAction("ACTION.RESTART.Smart"); // 커스텀 액션
		PendingIntent alarmIntent = PendingIntent.getService(context, alarmId, restartIntent, PendingIntent.FLAG_IMMUTABLE);
 
		// 5분 간격으로 반복 실행되는 알람 설정
		AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		// The interval is 5 * 60 * 1000 = 300000 ms, five minutes, repeating until cancelRestart.
		alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, calNow.getTimeInMillis(), 5 * 60 * 1000, alarmIntent);
	}
	
	/**
	 * BlankActivity 관련 알람 취소
	 */
	private static void cancelBlankAlarm(Context context) {
		int alarmId = 16; // BlankActivity 알람 ID
		Intent blankIntent = new Intent(context, BlankActivity.class);
		// This matches only an alarm whose PendingIntent used request code 16 and BlankActivity as
		// its target.
		PendingIntent alarmIntent = PendingIntent.getActivity(context, alarmId, blankIntent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);
		
		AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		alarmManager.cancel(alarmIntent); // 알람 취소
	}
 
	/**
	 * SmartService 재시작 스케줄 취소
	 */
	public static void cancelRestart(Context context) {		
		int alarmId = 14; // SmartService 재시작용 알람 ID
		Intent restartIntent = new Intent(context, SmartService.class);
		restartIntent.setAction("ACTION.RESTART.Smart");
		PendingIntent alarmIntent = PendingIntent.getService(context, alarmId, restartIntent, PendingIntent.FLAG_IMMUTABLE);
		
		AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		alarmManager.cancel(alarmIntent); // 서비스 재시작 알람 취소
	}
}
