/*
 * Fetches resources over HTTP with HttpURLConnection and either returns the body as text or hands
 * the response stream to FileUtils to be written under a directory. The three file methods share
 * one pattern: build a FileUtils from the Context, open a stream, let FileUtils write it, then
 * close the stream in finally. They differ in whether an existing file skips the download and in
 * how they report the outcome: an int code, a path, or a path with string codes. Those methods
 * print exceptions and turn them into return values, while the stream and size helpers throw them
 * to the caller.
 */
package cn.com.midelia.socket;

import android.content.Context;

import cn.com.midelia.util.FileUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

public class HttpDownLoader {

	/**
	 * Reads the whole body line by line; readLine drops line terminators, so a body of "a\nb"
	 * comes back as "ab". On failure the text read so far, possibly empty, is returned.
	 */
	public String download(String urlStr) {
		StringBuffer sb = new StringBuffer();
		String line = null;
		BufferedReader buffer = null;
		try {
			URL url = new URL(urlStr);
			HttpURLConnection urlConn = (HttpURLConnection) url.openConnection();
			buffer = new BufferedReader(new InputStreamReader(urlConn.getInputStream()));
			while ((line = buffer.readLine()) != null) {
				sb.append(line);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				buffer.close();
			} catch (Exception e2) {
				e2.printStackTrace();
			}
		}
		return sb.toString();
	}

	public int downFile(Context context, String urlStr, String path, String fileName) {
		InputStream inputStream = null;
		try {
			FileUtils fileUtils = new FileUtils(context);
			// An existing file counts as done: returns 1 without opening a connection.
			if (fileUtils.isFileExist(fileName, path)) {
				return 1;
			} else {
				inputStream = getInputStreamFromUrl(urlStr);
				// A null result from FileUtils means the write failed and maps to -1; success
				// falls through to 0.
				File resultFile = fileUtils.write2SDFromInput(path, fileName, inputStream);
				if (resultFile == null) {
					return -1;
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
			return -1;
		} finally {
			try {
				if (inputStream != null)
					inputStream.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return 0;
	}

	/**
	 * Returns the live response stream; the caller owns it and must close it, as downFile and
	 * downPicture do in finally.
	 */
	public InputStream getInputStreamFromUrl(String urlStr) throws MalformedURLException, IOException {
		URL url = new URL(urlStr);
		HttpURLConnection urlConn = (HttpURLConnection) url.openConnection();
		InputStream inputStream = urlConn.getInputStream();
		return inputStream;
	}

	/**
	 * Opens the connection the same way as getInputStreamFromUrl and returns the open stream for
	 * the caller to close.
	 */
	public InputStream getInputStreamFromUrlProgress(String name, String urlStr) throws MalformedURLException, IOException {
		URL url = new URL(urlStr);
		HttpURLConnection urlConn = (HttpURLConnection) url.openConnection();
		InputStream inputStream = urlConn.getInputStream();
		return inputStream;
	}

	/**
	 * Reads only the Content-Length header, then disconnects; the int from getContentLength is
	 * widened to long and is -1 when the server sends no length.
	 */
	public long getInputStreamFromUrlFileSize(String name, String urlStr) throws MalformedURLException, IOException {
		URL url = new URL(urlStr);
		HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
		try {
			long size = urlConnection.getContentLength();
			return size;
		} finally {
			urlConnection.disconnect();
		}
	}

	/**
	 * Downloads even when the file already exists, and returns the absolute path written or an
	 * empty string on failure.
	 */
	public String downPicture(Context context, String urlStr, String path, String fileName) {
		InputStream inputStream = null;
		String file_path = "";
		try {
			FileUtils fileUtils = new FileUtils(context);
			inputStream = getInputStreamFromUrl(urlStr);
			File resultFile = fileUtils.write2SDFromInput(path, fileName, inputStream);
			if (resultFile == null) {
				return "";
			} else {
				file_path = resultFile.getAbsolutePath();
			}

		} catch (Exception e) {
			e.printStackTrace();
			return "";
		} finally {
			try {
				if (inputStream != null)
					inputStream.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return file_path;
	}

	/**
	 * Result codes: "1" when the file already exists, "2" when FileUtils returns null, "" on any
	 * exception, otherwise the absolute path of the written file.
	 */
	public String downFilePath(Context context, String urlStr, String path, String fileName, long file_size, long file_id) {
		InputStream inputStream = null;
		String file_path = "";
		try {
			FileUtils fileUtils = new FileUtils(context);
			if (fileUtils.isFileExist(fileName, path)) {
				return "1";
			} else {
				URL url = new URL(urlStr);
				URLConnection connection = (URLConnection) url.openConnection();
				connection.connect();
				inputStream = connection.getInputStream();
				long contentLen = connection.getContentLength();
				// Only a length of exactly 0 falls back to the caller's file_size; the total goes
				// with file_id to write2SDFromInputProgress.
				if (contentLen == 0)
					contentLen = file_size;
				if (inputStream == null) {
					throw new RuntimeException("inputStream is null");
				}
				File resultFile = fileUtils.write2SDFromInputProgress(path, fileName, inputStream, contentLen, file_id);
				if (resultFile == null) {
					return "2";
				} else {
					file_path = resultFile.getAbsolutePath();
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
			return "";
		} finally {
			try {
				if (inputStream != null)
					inputStream.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return file_path;
	}

}
