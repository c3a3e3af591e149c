/*
 * Holds one file transfer record (id, md5, name, path, sizes, status codes, date, peer and sender
 * names) and moves it between Android components as a Parcelable. The constructor fills every
 * field through init, so a new record has empty strings and zeros, except status, which starts at
 * 2. writeToParcel writes the fifteen fields in a fixed order, and CREATOR.createFromParcel reads
 * them back in that same order into a new record. Adding or reordering a field means changing both
 * lists together, or later values land in the wrong fields.
 */
package cn.com.midelia.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class UpFile implements Parcelable{
	private int file_id;
	private int dir;
	private String md5;
	private String name;
	private String path;
	private long file_size;
	private long up_size;
	private int status;
	// 该状态是上传下载时的状态
	private int state;
	private int index;
	private String send_file_date;
	private String friend_name;
	private String send_username;
	private int file_come;
	// 文件记录的发送状态：0 正在上传，1 上传完成（upfile 表 _file_status）
	private int file_status;
	
	public UpFile() {
		init();
	}

	private void init() {
		file_id = 0;
		dir = 0;
		md5 = "";
		name = "";
		path = "";
		file_size = 0;
		up_size = 0;
		// status is the only field whose default is not zero or empty; a fresh record starts with
		// status 2.
		status = 2;
		state = 0;
		index = 0;
		send_file_date="";
		friend_name="";
		send_username="";
		file_come = 0;
		file_status = 0;
	}
	
	public String getSend_username() {
		return send_username;
	}

	public void setSend_username(String send_username) {
		this.send_username = send_username;
	}

	public int getFile_come() {
		return file_come;
	}

	public void setFile_come(int file_come) {
		this.file_come = file_come;
	}

	public String getFriend_name() {
		return friend_name;
	}

	public void setFriend_name(String friend_name) {
		this.friend_name = friend_name;
	}

	public String getSend_file_date() {
		return send_file_date;
	}

	public void setSend_file_date(String send_file_date) {
		this.send_file_date = send_file_date;
	}

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public int getFile_id() {
		return file_id;
	}

	public void setFile_id(int file_id) {
		this.file_id = file_id;
	}

	public int getDir() {
		return dir;
	}

	public void setDir(int dir) {
		this.dir = dir;
	}

	public String getMd5() {
		return md5;
	}

	public void setMd5(String md5) {
		this.md5 = md5;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public long getFile_size() {
		return file_size;
	}

	public void setFile_size(long file_size) {
		this.file_size = file_size;
	}

	public long getUp_size() {
		return up_size;
	}

	public void setUp_size(long up_size) {
		this.up_size = up_size;
	}

	public int getFile_status() {
		return file_status;
	}

	public void setFile_status(int file_status) {
		this.file_status = file_status;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	/**
	 * Returns the shared CREATOR instance, for callers that want it through a method rather than
	 * the field.
	 */
	public static Parcelable.Creator<UpFile> getCreator() {
		return CREATOR;
	}
	
	/** Parcelable */
	public static final Parcelable.Creator<UpFile> CREATOR = new Creator<UpFile>() {

		@Override
		public UpFile createFromParcel(Parcel source) {
			// Starting from new UpFile() runs init first, so any field not read below keeps its
			// default instead of being left null or zero by accident.
			UpFile cus = new UpFile();
			cus.file_id = source.readInt();
			cus.dir = source.readInt();
			// readString gives back null if a null string was written, even though init itself
			// never leaves these fields null.
			cus.md5 = source.readString();
			cus.name = source.readString();
			cus.path = source.readString();
			cus.file_size = source.readLong();
			cus.up_size = source.readLong();
			cus.status = source.readInt();
			cus.state = source.readInt();
			cus.index = source.readInt();
			cus.send_file_date=source.readString();
			cus.friend_name=source.readString();
			cus.send_username=source.readString();
			cus.file_come=source.readInt();
			cus.file_status=source.readInt();
			return cus;
		}

		@Override
		public UpFile[] newArray(int size) {
			return new UpFile[size];
		}
	};

	@Override
	public int describeContents() {
		// Zero means the parcel carries no file descriptors; every value written below is a plain
		// int, long or string.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// This write order is the parcel layout: it must match the read order in createFromParcel
		// field for field.
		dest.writeInt(file_id);
		dest.writeInt(dir);
		dest.writeString(md5);
		dest.writeString(name);
		dest.writeString(path);
		dest.writeLong(file_size);
		dest.writeLong(up_size);
		dest.writeInt(status);
		dest.writeInt(state);
		dest.writeInt(index);
		dest.writeString(send_file_date);
		dest.writeString(friend_name);
		dest.writeString(send_username);
		dest.writeInt(file_come);
		dest.writeInt(file_status);
	}
}
