/*
 * Resolves paths under the external storage root, creates directories and files there, copies
 * streams into files and removes directory trees. Every instance method appends the caller's
 * relative dir directly after sdPath. Stream copies all go through the private write. When write
 * is given a length, it sends progress broadcasts to this app's own package through the stored
 * context. The static helpers read an assets list, delete recursively and format sizes without
 * needing an instance.
 */
package cn.com.midelia.util;

import android.content.Context;
import android.content.Intent;
import android.os.Environment;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * SD卡文件操作。目录参数都是相对SD卡根目录的路径（例如 init_download 字符串给出的下载目录）。
 */
public class FileUtils {

	/**
	 * Used only by broadcastDownProgress; the static getEmojiFile takes its own context.
	 */
	private Context context;

	/** SD卡根目录 */
	private String sdPath;

	/**
	 * 只保存context，不调用它：服务在字段初始化时就创建本对象，那时context还不可用。
	 */
	public FileUtils(Context context) {
		this.context = context;
		// Computed once and ending in a separator, so a relative dir can be appended by plain
		// concatenation; an empty dir gives the root itself.
		this.sdPath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator;
	}

	/** 创建（如不存在）SD卡上的目录 */
	public File createDir(String dir) {
		File file = new File(sdPath + dir);
		if (!file.exists()) {
			// mkdirs also creates missing parents; its result is not checked, so the returned File
			// may still not exist.
			file.mkdirs();
		}
		return file;
	}

	/** SD卡上 dir 目录下名为 fileName 的文件（不创建） */
	public File getFile(String fileName, String dir) {
		return new File(sdPath + dir, fileName);
	}

	/** SD卡上 dir 目录下的文件是否存在 */
	public boolean isFileExist(String fileName, String dir) {
		return getFile(fileName, dir).exists();
	}

	/** 删除SD卡上 dir 目录下的文件，删除成功返回true */
	public boolean deleteFile(String fileName, String dir) {
		File file = getFile(fileName, dir);
		// The short-circuit returns false for a missing file without calling delete.
		return file.exists() && file.delete();
	}

	/**
	 * 文件的完整路径，目录不存在时创建
	 * 
	 * @param create
	 *            为true时文件不存在则创建空文件
	 */
	public String getPath(String fileName, String dir, boolean create) throws IOException {
		File file = new File(createDir(dir), fileName);
		if (create && !file.exists()) {
			file.createNewFile();
		}
		return file.getAbsolutePath();
	}

	/**
	 * 保存到 dir 目录时使用的文件名：把不能用于文件名的字符（路径分隔符、: * ? " < > | 和控制字符）
	 * 换成 "_"，使它只表示目录下的一个文件，同名文件仍得到同一个名称。名称为空、或是 "." ".." 时返回""。
	 */
	public String replaceName(String name, String dir) {
		if (name == null) {
			return "";
		}
		// Example: " a/b:c.txt " becomes " a_b_c.txt " after the replacement, then "a_b_c.txt"
		// after the trim.
		String result = name.replaceAll("[\\\\/:*?\"<>|\\p{Cntrl}]", "_").trim();
		// "." or ".." would name the directory itself or its parent, so they are rejected along
		// with names left empty.
		if (result.length() == 0 || result.equals(".") || result.equals("..")) {
			return "";
		}
		return result;
	}

	/**
	 * 把输入流写到SD卡上 path 目录下的 fileName 文件（已有则覆盖）
	 * 
	 * @return 写好的文件，出错时返回null
	 */
	public File write2SDFromInput(String path, String fileName, InputStream input) {
		// A contentLen of -1 turns off progress broadcasts inside write.
		return write(path, fileName, input, -1, 0);
	}

	/**
	 * 同 write2SDFromInput，写入时按百分比发送下载进度广播
	 * "cn.com.midelia.haoxun.downprogress.result"（progress、downfile_name、download=-100、downfileid），
	 * 百分比每变化一次发一次。contentLen 不大于0时不发。
	 * 
	 * @param contentLen
	 *            文件总长度
	 * @param fileId
	 *            下载记录的id，放在 downfileid 中
	 */
	public File write2SDFromInputProgress(String path, String fileName, InputStream input, long contentLen,
			long fileId) {
		return write(path, fileName, input, contentLen, fileId);
	}

	private File write(String path, String fileName, InputStream input, long contentLen, long fileId) {
		File file = null;
		OutputStream output = null;
		try {
			// The directory is created first; FileOutputStream then truncates any existing file of
			// that name.
			file = new File(createDir(path), fileName);
			output = new FileOutputStream(file);
			byte[] buffer = new byte[4 * 1024];
			long written = 0;
			int lastProgress = 0;
			int len;
			// The input is read to its end but not closed here; the caller keeps ownership of it.
			while ((len = input.read(buffer)) != -1) {
				output.write(buffer, 0, len);
				written += len;
				if (contentLen > 0) {
					// Integer percent of the bytes so far, computed in long so large files do not
					// overflow. Example: contentLen 10000 with 4096-byte reads gives 40, 81, then
					// 100, so three broadcasts.
					int progress = (int) (written * 100 / contentLen);
					// The cap covers a stream longer than the announced contentLen.
					if (progress > 100) {
						progress = 100;
					}
					// Only a rise in the percent sends a broadcast, so there are at most 100 per
					// file and none for 0%.
					if (progress > lastProgress) {
						lastProgress = progress;
						broadcastDownProgress(progress, fileName, fileId);
					}
				}
			}
			output.flush();
		} catch (IOException e) {
			e.printStackTrace();
			// On any read or write error the caller gets null instead of the File.
			file = null;
		} finally {
			try {
				if (output != null) {
					output.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return file;
	}

	private void broadcastDownProgress(int progress, String fileName, long fileId) {
		Intent intent = new Intent();
		intent.setAction("cn.com.midelia.haoxun.downprogress.result");
		intent.putExtra("progress", progress);
		intent.putExtra("downfile_name", fileName);
		intent.putExtra("download", -100);
		intent.putExtra("downfileid", fileId);
		// Setting the package limits delivery to receivers inside this app.
		intent.setPackage(context.getPackageName());
		context.sendBroadcast(intent);
	}

	/**
	 * 读取 assets 中的表情列表文件，每行一项（"文件名.扩展名,表情代码"），空行跳过。
	 * 
	 * @param name
	 *            assets 中的文件名，例如 "qqfacelist"
	 * @return 各行内容，文件读不到时返回null
	 */
	public static List<String> getEmojiFile(Context context, String name) {
		BufferedReader reader = null;
		try {
			// The list is opened from the given context's assets and decoded as UTF-8.
			reader = new BufferedReader(new InputStreamReader(context.getAssets().open(name), "UTF-8"));
			List<String> list = new ArrayList<String>();
			String line;
			while ((line = reader.readLine()) != null) {
				line = line.trim();
				// Lines are trimmed first, so lines holding only spaces are skipped too.
				if (line.length() > 0) {
					list.add(line);
				}
			}
			return list;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} finally {
			try {
				if (reader != null) {
					reader.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 在SD卡上 dir 目录下建文件（目录不存在时创建）
	 * 
	 * @param create
	 *            为true时文件不存在则创建空文件
	 * @return 该文件
	 */
	public File createFileInSDCard(String fileName, String dir, boolean create) throws IOException {
		File file = new File(createDir(dir), fileName);
		if (create && !file.exists()) {
			file.createNewFile();
		}
		return file;
	}

	/**
	 * 删除目录下的所有文件和子目录
	 * 
	 * @param deleteDir
	 *            为true时连目录本身一起删除
	 * @return 全部删除成功时为true（目录不存在也为true）
	 */
	public static boolean deleteFiles(File dir, boolean deleteDir) {
		if (dir == null || !dir.exists()) {
			return true;
		}
		boolean result = true;
		// listFiles gives null for a plain file or an unlistable path; then only the deleteDir
		// step runs, which for a plain file deletes the file itself.
		File[] files = dir.listFiles();
		if (files != null) {
			for (int i = 0; i < files.length; i++) {
				if (files[i].isDirectory()) {
					// Subdirectories are always removed with their contents. The &= keeps deleting
					// after a failure, so one undeletable entry makes the result false without
					// stopping the rest.
					result &= deleteFiles(files[i], true);
				} else {
					result &= files[i].delete();
				}
			}
		}
		if (deleteDir) {
			result &= dir.delete();
		}
		return result;
	}

	/** 文件大小的显示，例如 1536 得到 "1.5KB" */
	public static String FormetFileSize(long size) {
		return Util.formatSize(size);
	}
}
