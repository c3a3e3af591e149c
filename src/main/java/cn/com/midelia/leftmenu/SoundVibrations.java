/*
 * Shows three checkboxes, each tied to one boolean in shared preferences: a box starts from the
 * stored value and every change is written straight back under the same key.
 */
package cn.com.midelia.leftmenu;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import cn.com.midelia.activity.R;
import cn.com.midelia.util.ShareDataUtils;

/**
 * 侧滑菜单“声音与振动”：新消息声音（_loginMute）、振动（_loginShake）、听筒播放语音（_audioPlay）
 */
public class SoundVibrations extends LinearLayout {

	public SoundVibrations(Context context) {
		super(context);
		setOrientation(VERTICAL);
		addCheckBox(context, R.string.leftmenu_sound, "_loginMute");
		addCheckBox(context, R.string.leftmenu_vibration, "_loginShake");
		addCheckBox(context, R.string.leftmenu_audioplay, "_audioPlay");
	}

	/** 一个开关，显示并保存 key 对应的设置 */
	private void addCheckBox(final Context context, int textId, final String key) {
		CheckBox checkBox = new CheckBox(context);
		checkBox.setText(textId);
		checkBox.setPadding(20, 30, 20, 30);
		// The stored value is set before the listener is attached, so filling in the initial state
		// does not write to preferences.
		checkBox.setChecked(ShareDataUtils.getSharedBooleanData(context, key));
		checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Written on every toggle; there is no separate save step.
				ShareDataUtils.setSharedBooleanData(context, key, isChecked);
			}
		});
		addView(checkBox, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
	}
}
