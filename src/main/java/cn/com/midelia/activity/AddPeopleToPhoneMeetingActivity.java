/*
 * Shows a screen for adding people to a phone meeting, with three source rows plus the usual back
 * controls, and the title comes from the "title" extra. Clicking a row shows a toast naming its
 * source, meaning the organization, the phone contacts or past phone meetings, and starts nothing
 * else. Both back controls finish the activity.
 */
package cn.com.midelia.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

/**
 * 创建电话会议，添加人员的布局
 */

public class AddPeopleToPhoneMeetingActivity extends Activity {

	private LinearLayout backLayout = null;
	private ImageButton backImageButton = null;
	private TextView toptitle = null;
	private RelativeLayout organizationRelayout;
	private RelativeLayout contactsRelayout;
	private RelativeLayout phonemeetingRelayout;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.phonemeeting_addpeople);
		String titlename = "标题太帅，无法显示";
		// The title shown in the top bar is taken from the intent's "title" extra.
		if(getIntent() != null)  titlename = getIntent().getStringExtra("title");
		
		backLayout = (LinearLayout)findViewById(R.id.top_backlinearlayout);
		backImageButton = (ImageButton)findViewById(R.id.top_imagebutton);
		toptitle = (TextView)findViewById(R.id.top_title);
		toptitle.setText(titlename);
		
		organizationRelayout = (RelativeLayout)findViewById(R.id.addphone_organization);
		contactsRelayout = (RelativeLayout)findViewById(R.id.addphone_contacts);
		phonemeetingRelayout = (RelativeLayout)findViewById(R.id.addphone_phonemeeting);
		
		// Each of the three rows has its own listener, and the only effect of a click is a toast
		// with that row's text.
		organizationRelayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Toast.makeText(AddPeopleToPhoneMeetingActivity.this, "从组织架构添加人员", 3000).show();
			}
		});
		
		contactsRelayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Toast.makeText(AddPeopleToPhoneMeetingActivity.this, "从手机联系人添加数据", 3000).show();
			}
		});
		
		phonemeetingRelayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Toast.makeText(AddPeopleToPhoneMeetingActivity.this, "从电话会议记录中点添加数据", 3000).show();
			}
		});
		
		// The back layout and the image button both finish the activity, so either one closes it.
		backLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		backImageButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
