/*
 * Records 16 kHz mono 16-bit PCM on a background thread and, once stopped, encodes the raw file
 * into a 32 kbps mono MP3 with the jump3r LAME encoder. startRecording opens the raw file and the
 * AudioRecord, then starts a thread that runs writeRaw. stopRecordingAndConvertFile clears
 * isRecording, waits for that thread and then converts the file. The volatile isRecording flag is
 * what tells the writer thread to stop.
 */
package com.seldato.kuaidi.ui;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import com.seldato.kuaidi.log.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

import de.sciss.jump3r.lowlevel.LameEncoder;

/**
 * Records 16-bit mono PCM from the microphone into rawPath, then encodes it into an MP3 at mp3Path.
 */
public class AudioRecorder2Mp3Util {
	private static final int SAMPLE_RATE = 16000;
	/**
	 * In kbps, passed to LameEncoder as its bitrate.
	 */
	private static final int BITRATE = 32;
	private String rawPath;
	private String mp3Path;
	private AudioRecord audioRecord;
	private FileOutputStream rawOut;
	private Thread thread;
	private volatile boolean isRecording = false;

	public AudioRecorder2Mp3Util(Context context, String rawPath, String mp3Path) {
		this.rawPath = rawPath;
		this.mp3Path = mp3Path;
	}

	public boolean startRecording() {
		// A second call while recording returns false and keeps the current file and thread.
		if (isRecording) {
			return false;
		}
		try {
			rawOut = new FileOutputStream(rawPath);
		} catch (IOException e) {
			Logger.i("log", e.toString());
			return false;
		}
		// The minimum size is in bytes and each sample is two bytes, so the worker reads
		// bufferSize / 2 shorts at a time; for example, 1280 bytes gives 640 samples.
		final int bufferSize = AudioRecord.getMinBufferSize(SAMPLE_RATE,
				AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
		audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE,
				AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, bufferSize);
		audioRecord.startRecording();
		isRecording = true;
		thread = new Thread(new Runnable() {
			@Override
			public void run() {
				writeRaw(bufferSize / 2);
			}
		});
		thread.start();
		return true;
	}

	// Writes the samples little-endian until isRecording turns false.
	private void writeRaw(int size) {
		short[] buffer = new short[size];
		byte[] bytes = new byte[size * 2];
		try {
			while (isRecording) {
				int read = audioRecord.read(buffer, 0, size);
				for (int i = 0; i < read; i++) {
					// Low byte first, then high byte: sample 0x1234 is written as 0x34, 0x12,
					// which is the little-endian order the encoder is later told to expect.
					bytes[i * 2] = (byte) buffer[i];
					bytes[i * 2 + 1] = (byte) (buffer[i] >> 8);
				}
				// read can be zero or a negative error code; in that case nothing is written and
				// the loop reads again.
				if (read > 0) {
					rawOut.write(bytes, 0, read * 2);
				}
			}
			// The file is closed only after the loop ends, so once stop has joined this thread the
			// raw file is complete.
			rawOut.close();
		} catch (IOException e) {
			Logger.i("log", e.toString());
		}
	}

	public boolean stopRecordingAndConvertFile() {
		if (!isRecording) {
			return false;
		}
		stop();
		// This format must match what writeRaw wrote: 16 kHz, 16 bits, one channel, signed, and
		// not big-endian.
		LameEncoder encoder = new LameEncoder(new javax.sound.sampled.AudioFormat(SAMPLE_RATE, 16, 1, true, false),
				BITRATE, LameEncoder.CHANNEL_MODE_MONO, LameEncoder.QUALITY_MIDDLE, false);
		byte[] pcm = new byte[encoder.getPCMBufferSize()];
		byte[] mp3 = new byte[encoder.getMP3BufferSize()];
		try {
			FileInputStream in = new FileInputStream(rawPath);
			FileOutputStream out = new FileOutputStream(mp3Path);
			int read;
			while ((read = in.read(pcm)) > 0) {
				out.write(mp3, 0, encoder.encodeBuffer(pcm, 0, read, mp3));
			}
			// encodeFinish flushes the frames the encoder still holds, so its output must follow
			// the last encodeBuffer.
			out.write(mp3, 0, encoder.encodeFinish(mp3));
			in.close();
			out.close();
			return true;
		} catch (IOException e) {
			Logger.i("log", e.toString());
			return false;
		} finally {
			encoder.close();
		}
	}

	// Ends the writer thread and frees the AudioRecord.
	private void stop() {
		// Order matters: the flag ends the loop, join waits until writeRaw has closed the file,
		// and only then is the AudioRecord stopped and released, so read never runs on a released
		// recorder.
		isRecording = false;
		try {
			thread.join();
		} catch (InterruptedException e) {
			Logger.i("log", e.toString());
		}
		audioRecord.stop();
		audioRecord.release();
		audioRecord = null;
	}

	/**
	 * 1 deletes the raw file, 2 the MP3, 3 both.
	 */
	public void cleanFile(int cleanFlag) {
		if ((cleanFlag & 1) != 0) {
			new File(rawPath).delete();
		}
		if ((cleanFlag & 2) != 0) {
			new File(mp3Path).delete();
		}
	}

	public void close() {
		// Only stops recording; the raw file is neither converted nor deleted.
		if (isRecording) {
			stop();
		}
	}
}
