// Stand-in for the xunzhi call recorder PhoneService: while running it follows the call state; from off-hook
// to idle it records the microphone (16-bit mono PCM, 8 kHz, through AudioRecord) into a new file in
// getFilesDir(), then broadcasts "SHOW" with extra "file".
package com.xunzhi.recordphone;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.IBinder;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class PhoneService extends Service {

	private TelephonyManager telephony;
	private PhoneStateListener listener;
	private AudioRecord recorder;
	private Thread writer;
	private volatile boolean recording;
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
		file = new File(getFilesDir(), "call_" + System.currentTimeMillis() + ".pcm");
		final int size = AudioRecord.getMinBufferSize(8000, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
		recorder = new AudioRecord(MediaRecorder.AudioSource.MIC, 8000, AudioFormat.CHANNEL_IN_MONO,
				AudioFormat.ENCODING_PCM_16BIT, size);
		recorder.startRecording();
		recording = true;
		final AudioRecord source = recorder;
		writer = new Thread(new Runnable() {
			@Override
			public void run() {
				byte[] buffer = new byte[size];
				try (FileOutputStream out = new FileOutputStream(file)) {
					while (recording) {
						int read = source.read(buffer, 0, buffer.length);
						if (read > 0) {
							out.write(buffer, 0, read);
						}
					}
				} catch (IOException e) {
					// the call goes unrecorded
				}
			}
		});
		writer.start();
	}

	private void stopRecording() {
		recording = false;
		try {
			writer.join();
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
		recorder.stop();
		recorder.release();
		recorder = null;
	}

	@Override
	public void onDestroy() {
		telephony.listen(listener, PhoneStateListener.LISTEN_NONE);
		if (recorder != null) {
			stopRecording();
		}
		super.onDestroy();
	}
}
