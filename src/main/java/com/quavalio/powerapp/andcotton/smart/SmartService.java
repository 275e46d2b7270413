package com.quavalio.powerapp.andcotton.smart;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * 앱 유지 서비스
 * RestartAlarm 이 5분마다 ACTION.RESTART.Smart 로 다시 시작한다. 종료되면 시스템이 다시 띄운다.
 */
public class SmartService extends Service {
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// START_STICKY asks the system to recreate the service after it is killed, usually with a
		// null intent.
		return START_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		// Binding is not supported.
		return null;
	}
}
