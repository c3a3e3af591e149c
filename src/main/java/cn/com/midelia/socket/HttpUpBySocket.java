/*
 * Uploads one local file as a single-part multipart form and returns the reply body as UTF-8 text.
 * One path writes a hand-built HTTP/1.1 request over a raw socket and broadcasts progress; the
 * other uses HttpURLConnection and sends no progress. Both paths wrap the file bytes in the same
 * part head and tail and fix Content-Length in advance as head plus file plus tail, so the file
 * must keep its size while it is sent. The socket path parses the reply itself through
 * readResponse, readLine, copy and readAll. A non-200 status, a failed connection or a short read
 * ends in an exception.
 */
package cn.com.midelia.socket;

import android.util.Log;

import cn.com.midelia.receiver.SendReceiver;
import cn.com.midelia.util.Util;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URL;

/**
 * 文件上传：以 multipart/form-data 表单（文件字段 "file"，与 HttpRequestUtil 相同）POST 文件，返回服务器应答内容。
 */
public class HttpUpBySocket {
	private static final String TAG = "HttpUpBySocket";

	/** 表单中文件字段的名称 */
	private static final String FORM_NAME = "file";
	private static final String CHARSET = "UTF-8";
	/**
	 * READ_TIMEOUT bounds each blocking read, not the whole upload.
	 */
	private static final int CONNECT_TIMEOUT = 25000;
	private static final int READ_TIMEOUT = 30000;
	private static final int BUFFER_SIZE = 8192;

	/**
	 * 通过 Socket 上传文件（群文件空间），边发送边广播上传进度
	 * （cn.com.midelia.haoxun.upprogress.result，upfile_name 为 name + friendName，即 LoadActivity 进度条的键）。
	 * 
	 * @param url
	 *            上传地址
	 * @param path
	 *            本地文件路径
	 * @param name
	 *            文件名
	 * @param fileSize
	 *            文件大小
	 * @param friendName
	 *            共享对象（群）的名称
	 * @return 服务器应答内容
	 * @throws Exception
	 *             连接、发送失败或服务器应答不是 200
	 */
	public static String uploadBySocket(String url, String path, String name, long fileSize, String friendName)
			throws Exception {
		Util.SystemToPrintln(TAG, "uploadBySocket name=" + name + ", size=" + fileSize, Log.VERBOSE);
		FormFile formFile = new FormFile(path, FORM_NAME);
		String boundary = newBoundary();
		// The part's filename is the caller's name, not the name of the file on disk.
		byte[] partHead = getPartHead(boundary, formFile, name);
		byte[] partTail = getPartTail(boundary);
		long fileLength = formFile.file.length();
		// For example, a 200-byte head, a 10000-byte file and a 40-byte tail give Content-Length
		// 10240, and the bytes written below must add up to exactly that.
		long contentLength = partHead.length + fileLength + partTail.length;

		URL requestUrl = new URL(url);
		// URL.getPort returns -1 when the address names no port, so the scheme default is used
		// instead, for example 80 for http.
		int port = requestUrl.getPort() == -1 ? requestUrl.getDefaultPort() : requestUrl.getPort();
		// getFile keeps the query string, so parameters in the upload address reach the server. An
		// empty path becomes / so the request line stays valid.
		String target = requestUrl.getFile();
		if (target == null || target.length() == 0) {
			target = "/";
		}
		StringBuilder request = new StringBuilder();
		request.append("POST ").append(target).append(" HTTP/1.1\r\n");
		request.append("Host: ").append(requestUrl.getHost());
		// The port goes into the Host header only when the address spelled one out.
		if (requestUrl.getPort() != -1) {
			request.append(':').append(requestUrl.getPort());
		}
		request.append("\r\n");
		request.append("Content-Type: multipart/form-data; boundary=").append(boundary).append("\r\n");
		request.append("Content-Length: ").append(contentLength).append("\r\n");
		// Asking the server to close after replying lets readResponse fall back to reading until
		// end of stream when the reply has no length header.
		request.append("Connection: close\r\n");
		request.append("\r\n");

		String progressKey = name + friendName;
		Socket socket = new Socket();
		try {
			socket.connect(new InetSocketAddress(requestUrl.getHost(), port), CONNECT_TIMEOUT);
			// Reads of the reply time out, so a silent server raises SocketTimeoutException
			// instead of blocking forever.
			socket.setSoTimeout(READ_TIMEOUT);
			OutputStream out = new BufferedOutputStream(socket.getOutputStream(), BUFFER_SIZE);
			out.write(request.toString().getBytes(CHARSET));
			out.write(partHead);
			InputStream in = new FileInputStream(formFile.file);
			try {
				byte[] buffer = new byte[BUFFER_SIZE];
				int len;
				int lastScale = -1;
				while ((len = in.read(buffer)) != -1) {
					out.write(buffer, 0, len);
					formFile.sendByte += len;
					// Progress is computed only for a non-empty file, so an empty file produces no
					// progress broadcast.
					if (fileLength > 0) {
						int scale = formFile.getSendScale();
						// Broadcasts only when the scale value changes, so a large file sends one
						// broadcast per distinct value rather than one per 8192-byte buffer.
						if (scale != lastScale) {
							lastScale = scale;
							SendReceiver.broadcastUpProgressResult(scale, progressKey);
						}
					}
				}
			} finally {
				in.close();
			}
			out.write(partTail);
			// The buffered stream may still hold the tail. Without flush, the server would keep
			// waiting for the remaining Content-Length bytes and no reply would come.
			out.flush();
			return readResponse(new BufferedInputStream(socket.getInputStream()));
		} finally {
			try {
				// Closing the socket also closes its streams. A failure to close is ignored so
				// that it cannot replace the returned reply or the exception already thrown.
				socket.close();
			} catch (IOException e) {
			}
		}
	}

	/**
	 * 以 HTTP POST 上传图片
	 * 
	 * @param url
	 *            上传地址
	 * @param path
	 *            本地图片路径
	 * @param index
	 *            本次上传的序号（只用于日志）
	 * @return 服务器应答内容
	 * @throws Exception
	 *             连接、发送失败或服务器应答不是 200
	 */
	public static String uploadPhotoPost(String url, String path, int index) throws Exception {
		Util.SystemToPrintln(TAG, "uploadPhotoPost index=" + index + ", path=" + path, Log.VERBOSE);
		FormFile formFile = new FormFile(path, FORM_NAME);
		String boundary = newBoundary();
		// Here the part's filename is the file's own name as taken by FormFile.
		byte[] partHead = getPartHead(boundary, formFile, formFile.fileName);
		byte[] partTail = getPartTail(boundary);
		long contentLength = partHead.length + formFile.file.length() + partTail.length;

		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		try {
			connection.setConnectTimeout(CONNECT_TIMEOUT);
			connection.setReadTimeout(READ_TIMEOUT);
			connection.setDoOutput(true);
			connection.setUseCaches(false);
			connection.setRequestMethod("POST");
			connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
			// Fixed-length streaming sends the body as it is written instead of holding the whole
			// file in memory, and it requires exactly contentLength bytes to be written.
			connection.setFixedLengthStreamingMode(contentLength);
			OutputStream out = connection.getOutputStream();
			out.write(partHead);
			InputStream in = new FileInputStream(formFile.file);
			try {
				byte[] buffer = new byte[BUFFER_SIZE];
				int len;
				while ((len = in.read(buffer)) != -1) {
					out.write(buffer, 0, len);
				}
			} finally {
				in.close();
			}
			out.write(partTail);
			out.close();
			// Any status other than 200, including other 2xx codes, ends in an IOException.
			int code = connection.getResponseCode();
			if (code != HttpURLConnection.HTTP_OK) {
				throw new IOException("HTTP " + code);
			}
			InputStream responseIn = connection.getInputStream();
			try {
				return new String(readAll(responseIn), CHARSET);
			} finally {
				responseIn.close();
			}
		} finally {
			connection.disconnect();
		}
	}

	private static String newBoundary() {
		// The boundary is a fixed prefix plus the current time in hex; for example, a time of 255
		// ms gives the suffix ff.
		return "----FocuFormBoundary" + Long.toHexString(System.currentTimeMillis());
	}

	/**
	 * Builds the part header: the opening delimiter, Content-Disposition with the form field and
	 * filename, the part's Content-Type, and the blank line after which the file bytes follow.
	 */
	private static byte[] getPartHead(String boundary, FormFile formFile, String fileName) throws IOException {
		StringBuilder head = new StringBuilder();
		head.append("--").append(boundary).append("\r\n");
		head.append("Content-Disposition: form-data; name=\"").append(formFile.formName)
				.append("\"; filename=\"").append(fileName).append("\"\r\n");
		head.append("Content-Type: ").append(formFile.contentType).append("\r\n");
		head.append("\r\n");
		return head.toString().getBytes(CHARSET);
	}

	private static byte[] getPartTail(String boundary) throws IOException {
		// The leading CRLF ends the file data before the closing delimiter. It is counted in the
		// tail bytes, so the computed length includes it.
		return ("\r\n--" + boundary + "--\r\n").getBytes(CHARSET);
	}

	/**
	 * 读取 Socket 上的 HTTP 应答：状态行、头，再按 chunked、Content-Length 或读到连接关闭取得内容
	 */
	private static String readResponse(InputStream in) throws IOException {
		String statusLine = readLine(in);
		if (statusLine == null) {
			throw new IOException("no response");
		}
		// The status code is the second space-separated token: HTTP/1.1 200 OK splits into three
		// tokens, and status[1] is 200. A line with no code also fails.
		String[] status = statusLine.split(" ");
		if (status.length < 2 || !"200".equals(status[1])) {
			throw new IOException(statusLine);
		}
		long length = -1;
		boolean chunked = false;
		String line;
		// Headers end at the first empty line or at end of stream. Lines with no colon after their
		// first character are skipped.
		while ((line = readLine(in)) != null && line.length() > 0) {
			int colon = line.indexOf(':');
			if (colon <= 0) {
				continue;
			}
			String key = line.substring(0, colon).trim();
			String value = line.substring(colon + 1).trim();
			if ("Content-Length".equalsIgnoreCase(key)) {
				// A non-numeric length throws NumberFormatException rather than IOException.
				length = Long.parseLong(value);
			} else if ("Transfer-Encoding".equalsIgnoreCase(key) && value.toLowerCase().contains("chunked")) {
				chunked = true;
			}
		}
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		// Chunked transfer takes precedence when both headers are present.
		if (chunked) {
			while (true) {
				String sizeLine = readLine(in);
				if (sizeLine == null) {
					break;
				}
				// Chunk extensions after a semicolon are dropped before the hex size is parsed;
				// for example, 1a;name=x gives 26 bytes.
				int semicolon = sizeLine.indexOf(';');
				if (semicolon >= 0) {
					sizeLine = sizeLine.substring(0, semicolon);
				}
				int size = Integer.parseInt(sizeLine.trim(), 16);
				if (size == 0) {
					break;
				}
				copy(in, body, size);
				// Consumes the CRLF that follows each chunk's data, so the next read starts at a
				// size line.
				readLine(in);
			}
		} else if (length >= 0) {
			copy(in, body, length);
		} else {
			// With neither chunked transfer nor a length, the body runs until the server closes
			// the connection.
			body.write(readAll(in));
		}
		return new String(body.toByteArray(), CHARSET);
	}

	/** 读一行（以 \n 结束，去掉 \r），流结束且没有内容时返回 null */
	private static String readLine(InputStream in) throws IOException {
		// Reads one byte at a time so that no body bytes past the line end are consumed. The
		// collected bytes are then decoded together as UTF-8.
		ByteArrayOutputStream line = new ByteArrayOutputStream();
		int b;
		while ((b = in.read()) != -1) {
			if (b == '\n') {
				break;
			}
			if (b != '\r') {
				line.write(b);
			}
		}
		// A last line without a newline is still returned, and a blank line returns an empty
		// string. Only end of stream with nothing collected gives null.
		if (b == -1 && line.size() == 0) {
			return null;
		}
		return new String(line.toByteArray(), CHARSET);
	}

	private static void copy(InputStream in, OutputStream out, long length) throws IOException {
		byte[] buffer = new byte[BUFFER_SIZE];
		long left = length;
		while (left > 0) {
			// Asks for no more than the bytes still owed, so nothing past the requested length is
			// taken from the stream.
			int len = in.read(buffer, 0, (int) Math.min(buffer.length, left));
			if (len == -1) {
				throw new IOException("response ended early");
			}
			out.write(buffer, 0, len);
			left -= len;
		}
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[BUFFER_SIZE];
		int len;
		while ((len = in.read(buffer)) != -1) {
			out.write(buffer, 0, len);
		}
		return out.toByteArray();
	}
}
