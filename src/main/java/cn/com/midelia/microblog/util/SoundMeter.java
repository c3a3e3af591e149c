/*
 * Drives one MediaRecorder at a time. start builds and starts it only when storage is mounted and
 * no recorder is running, stop ends and releases it, and getAmplitude reads it in between.
 */
package cn.com.midelia.microblog.util;

import android.media.MediaRecorder;
import android.os.Environment;

import java.io.IOException;

/**
 * 发动态时的录音：录成 AMR 文件放在 SD 卡根目录，录音时可读当前音量。
 */
public class SoundMeter {

	private MediaRecorder mRecorder = null;

	/**
	 * 开始录音
	 * 
	 * @param name 文件名，如 "12345.amr"
	 */
	public void start(String name) {
		if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			return;
		}
		// A second start while recording is ignored, so the first file keeps going.
		if (mRecorder == null) {
			mRecorder = new MediaRecorder();
			try {
				mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
				mRecorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
				mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
				mRecorder.setOutputFile(Environment.getExternalStorageDirectory() + "/" + name);
				mRecorder.prepare();
				mRecorder.start();
			} catch (IllegalStateException e) {
				e.printStackTrace();
				release();
			} catch (IOException e) {
				e.printStackTrace();
				release();
			}
		}
	}

	/** 停止录音 */
	public void stop() {
		if (mRecorder != null) {
			try {
				mRecorder.stop();
			} catch (RuntimeException e) {
				e.printStackTrace();
			}
			release();
		}
	}

	private void release() {
		if (mRecorder != null) {
			mRecorder.release();
			mRecorder = null;
		}
	}

	/**
	 * 当前音量，约 0 到 12（最大振幅 32767 / 2700）
	 */
	public double getAmplitude() {
		if (mRecorder != null) {
			try {
				// For example, a peak of 13500 gives 5.0.
				return mRecorder.getMaxAmplitude() / 2700.0;
			} catch (RuntimeException e) {
				return 0;
			}
		}
		return 0;
	}
}
