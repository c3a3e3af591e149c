package cn.com.midelia.util;

import android.widget.CheckBox;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 文件传输记录列表一行（布局 file_list_item）的控件，上传和下载列表共用
 */
public class FileViewHolder {
	/** 文件名 */
	public TextView file_name;
	/** 发给谁 / 谁发来 */
	public TextView messgae_text;
	/** 时间 */
	public TextView date_text;
	/** 传输进度 */
	public ProgressBar progressBar;
	/** 编辑时的选择框 */
	public CheckBox checkBox;
}
