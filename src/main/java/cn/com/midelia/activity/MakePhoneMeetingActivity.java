/*
 * Screen for starting a phone meeting. It shows a theme field and the current user's name as host,
 * and opens AddPeopleToPhoneMeetingActivity with a "title" extra that says whether users are being
 * added or a host is being chosen. Both back controls in the top bar finish the screen.
 */
package cn.com.midelia.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.midelia.util.ShareDataUtils;

public class MakePhoneMeetingActivity extends Activity {
	
	private LinearLayout backLayout;
	private TextView    toptitle;
	private ImageButton backImageButton;
	
	private Button btnaddphonepeople;
	private EditText ettheme;
	private TextView etcompere;
	
	private String userName;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.phonemeeting_makecall);
		
		backLayout=(LinearLayout)findViewById(R.id.top_backlinearlayout);
		backImageButton=(ImageButton)findViewById(R.id.top_imagebutton);
		toptitle=(TextView)findViewById(R.id.top_title);
		toptitle.setText("电话会议");
		// The host field starts with the name stored under "_userName" in shared data.
		userName=ShareDataUtils.getSharedStringData(this, "_userName");
		ettheme=(EditText)findViewById(R.id.ettheme);
		etcompere=(TextView)findViewById(R.id.etcompere);
		etcompere.setText(userName);
		btnaddphonepeople=(Button)findViewById(R.id.phonemeeting_btncall);
		btnaddphonepeople.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// This is started with startActivity, so nothing chosen on the next screen comes
				// back through this call.
				Intent intent=new Intent(MakePhoneMeetingActivity.this,AddPeopleToPhoneMeetingActivity.class);
				intent.putExtra("title", "添加用户");
				startActivity(intent);
			}
		});
		
		etcompere.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(MakePhoneMeetingActivity.this,AddPeopleToPhoneMeetingActivity.class);
				intent.putExtra("title", "选择主持人");
				startActivity(intent);
			}
		});
		// Unlike the download screen, these views are not null-checked, so the layout must contain
		// both back controls.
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
