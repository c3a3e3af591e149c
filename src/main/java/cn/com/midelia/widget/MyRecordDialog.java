package cn.com.midelia.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.midelia.activity.R;

/**
 * 按住说话时的录音提示框：显示话筒音量（setVolum，0 到 9 级），
 * 手指移到按钮上方时（setFinger(true)）改为“松开手指，取消发送”。
 */
public class MyRecordDialog extends Dialog {

	/** 音量 0..9 级对应的图片 */
	private static final int[] VOLUME_IMAGES = { R.drawable.voice1, R.drawable.voice2,
			R.drawable.voice3, R.drawable.voice4, R.drawable.voice5, R.drawable.voice6,
			R.drawable.voice7, R.drawable.voice8, R.drawable.voice9, R.drawable.voice10 };

	private ImageView image;
	private TextView text;
	private int volum = 0;
	private boolean fingerUp = false;

	public MyRecordDialog(Context context) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.my_record_dialog);
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		setCanceledOnTouchOutside(false);
		image = (ImageView) findViewById(R.id.my_record_dialog_image);
		text = (TextView) findViewById(R.id.my_record_dialog_text);
		refresh();
	}

	/** 话筒音量，0 到 9 级（录音振幅 * 10 / 32768） */
	public void setVolum(int volum) {
		this.volum = Math.max(0, Math.min(VOLUME_IMAGES.length - 1, volum));
		refresh();
	}

	/** true：手指已移到按钮上方，松开即取消发送 */
	public void setFinger(boolean fingerUp) {
		this.fingerUp = fingerUp;
		refresh();
	}

	private void refresh() {
		if (fingerUp) {
			image.setImageResource(R.drawable.rcd_cancel_icon);
			text.setText("松开手指，取消发送");
		} else {
			image.setImageResource(VOLUME_IMAGES[volum]);
			text.setText("手指上滑，取消发送");
		}
	}
}
