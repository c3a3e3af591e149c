/*
 * Shows a settings screen with three check boxes, each tied to one boolean in shared preferences:
 * "_loginMute", "_loginShake" and "_audioPlay". Each box's stored value is restored when the
 * screen opens, and every later toggle is written straight back. The two back controls close the
 * screen, and the title comes from the launching intent.
 */
package cn.com.midelia.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.midelia.base.BaseActivity;
import cn.com.midelia.util.ShareDataUtils;

public class SoundVibrationActivity extends BaseActivity {

	/**
	 * Set to the activity in onCreate before initView runs, so the listeners and preference calls
	 * below can use it.
	 */
	private Context  context = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		setContentView(R.layout.sound_vibrations);
		initView();
	}

	/**
	 * Each lookup is null-checked, so a layout without one of these views simply skips that
	 * control; the title view is the exception.
	 */
	private void initView() {
		LinearLayout  _BackButton = (LinearLayout)findViewById(R.id.top_backlinearlayout);
		if (_BackButton != null) {
			_BackButton.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View arg0)
				{
					finish();
				}
			});	
		}
		ImageButton  backImageButton = (ImageButton)findViewById(R.id.top_imagebutton);
		if (backImageButton != null) {
			backImageButton.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View arg0)
				{
					finish();
				}
			});
		}
		// The default survives only when getIntent() returns null; otherwise the "title" extra
		// replaces it.
		String  title = "标题";
		if (getIntent() != null) {
			title = getIntent().getStringExtra("title");
		}
		TextView  toptitle = (TextView)findViewById(R.id.top_title);
		toptitle.setText(title);
		
		CheckBox  _SoundCheckBox = (CheckBox) findViewById(R.id.sound_vibration_checkbox);
		if (_SoundCheckBox != null) {
			// The listener is attached before setChecked below, so restoring the stored state may
			// fire it, which only writes the same value back.
			_SoundCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
			{
				@Override
				public void onCheckedChanged(CompoundButton arg0,
						boolean arg1) {
					ShareDataUtils.setSharedBooleanData(context, "_loginMute", arg1);
				}
			});
			
			boolean  mutelogin = ShareDataUtils.getSharedBooleanData(context, "_loginMute");
			_SoundCheckBox.setChecked(mutelogin);
		}
		
		CheckBox  _VibrationCheckBox = (CheckBox) findViewById(R.id.sound_vibration_shock_checkbox);
		if (_VibrationCheckBox != null) {
			_VibrationCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
			{
				@Override
				public void onCheckedChanged(CompoundButton arg0,
						boolean arg1) {
					ShareDataUtils.setSharedBooleanData(context, "_loginShake", arg1);
				}
			});
			
			boolean  shake = ShareDataUtils.getSharedBooleanData(context, "_loginShake");
			_VibrationCheckBox.setChecked(shake);
		}
		
		CheckBox  _AudioPlayCheckBox = (CheckBox) findViewById(R.id.sound_vibration_audioplay_checkbox);
		if (_AudioPlayCheckBox != null) {
			_AudioPlayCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
			{
				@Override
				public void onCheckedChanged(CompoundButton arg0,
						boolean arg1) {
					ShareDataUtils.setSharedBooleanData(context, "_audioPlay", arg1);
				}
			});
			
			boolean tempCheck = ShareDataUtils.getSharedBooleanData(context,"_audioPlay");
			_AudioPlayCheckBox.setChecked(tempCheck);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Requests a garbage collection every time the screen returns to the foreground, and again
		// in onDestroy.
		Runtime.getRuntime().gc();
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		Runtime.getRuntime().gc();
	}
}
