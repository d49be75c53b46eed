// Stand-in for the xunzhi call recorder PhoneService: while running it follows the call state; from off-hook
// to idle it records the microphone into a new file in getFilesDir(), then broadcasts "SHOW" with extra "file".
package com.xunzhi.recordphone;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.MediaRecorder;
import android.os.IBinder;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import java.io.File;

public class PhoneService extends Service {

	private TelephonyManager telephony;
	private PhoneStateListener listener;
	private MediaRecorder recorder;
	private File file;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		telephony = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		listener = new PhoneStateListener() {
			@Override
			public void onCallStateChanged(int state, String number) {
				if (state == TelephonyManager.CALL_STATE_OFFHOOK && recorder == null) {
					startRecording();
				} else if (state == TelephonyManager.CALL_STATE_IDLE && recorder != null) {
					stopRecording();
					Intent intent = new Intent("SHOW");
					intent.setPackage(getPackageName());
					intent.putExtra("file", file.getAbsolutePath());
					sendBroadcast(intent);
				}
			}
		};
		telephony.listen(listener, PhoneStateListener.LISTEN_CALL_STATE);
	}

	private void startRecording() {
		file = new File(getFilesDir(), "call_" + System.currentTimeMillis() + ".3gp");
		recorder = new MediaRecorder();
		try {
			file.createNewFile();
			recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
			recorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
			recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
			recorder.setOutputFile(file.getAbsolutePath());
			recorder.prepare();
			recorder.start();
		} catch (Exception e) {
			// the call goes unrecorded; the (empty) file is still reported
		}
	}

	private void stopRecording() {
		try {
			recorder.stop();
		} catch (RuntimeException e) {
			// nothing was recorded
		}
		recorder.release();
		recorder = null;
	}

	@Override
	public void onDestroy() {
		telephony.listen(listener, PhoneStateListener.LISTEN_NONE);
		if (recorder != null) {
			recorder.release();
			recorder = null;
		}
		super.onDestroy();
	}
}
