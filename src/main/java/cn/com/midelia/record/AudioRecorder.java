package cn.com.midelia.record;

import android.media.MediaRecorder;
import android.os.Environment;

import java.io.File;
import java.io.IOException;

public class AudioRecorder {
	final MediaRecorder mediaRecorder = new MediaRecorder();
	final String path;

	/**
	 * Creates a new audio recording at the given path.
	 * 
	 * @param path
	 *            The path of the audio file, relative to the external storage
	 *            directory.
	 */
	public AudioRecorder(String path) {
		this.path = sanitizePath(path);
	}

	/**
	 * Full path of the audio file.
	 */
	private String sanitizePath(String path) {
		if (!path.startsWith("/")) {
			path = "/" + path;
		}
		if (!path.contains(".")) {
			path += ".amr";
		}
		return Environment.getExternalStorageDirectory().getAbsolutePath()
				+ path;
	}

	private boolean flag = false;

	/**
	 * Starts a new recording.
	 * 
	 * @throws IOException
	 *             Thrown in case the SD card is not mounted or the file can't
	 *             be created at the given location
	 */
	public boolean start() throws IOException {
		boolean www = false;
		flag = true;
		String state = android.os.Environment.getExternalStorageState();
		if (!state.equals(android.os.Environment.MEDIA_MOUNTED)) {
			throw new IOException("SD Card is not mounted, It is " + state + ".");
		}
		// make sure the directory we plan to store the recording in exists
		File directory = new File(path).getParentFile();
		File my = new File(path);
		if (!directory.exists() && !directory.mkdirs()) {
			throw new IOException("Path to file could not be created");
		}

		try {
			mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
			mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
			mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
			mediaRecorder.setAudioChannels(1);
			mediaRecorder.setAudioEncodingBitRate(1200);
			mediaRecorder.setAudioSamplingRate(8000);
			mediaRecorder.setOutputFile(path);
		} catch (Exception e) {
			IOException ioe = new IOException("Audio recorder could not be configured: " + e.getMessage());
			ioe.initCause(e);
			throw ioe;
		}

		mediaRecorder.prepare();
		try {
			mediaRecorder.start();
		} catch (Exception e) {
			flag = false;
			mediaRecorder.release();
		} finally {
			if (my.exists() && my.length() != 0) {
				www = true;
			}
		}
		return www;

	}

	/**
	 * Stops a recording that has been previously started.
	 */
	public void stop() throws IllegalStateException {
		if (flag) {
			try {
				mediaRecorder.stop();
			} catch (Exception e) {

			}
			mediaRecorder.release();
		}
	}

	public MediaRecorder getMediaRecorder() {
		return mediaRecorder;
	}

}
