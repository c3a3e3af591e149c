/*
 * Shows the about screen, with a title from the "title" intent extra and a version line built from
 * Util.getVersionName, and both back controls finish the activity. Two public View handlers act on
 * string resources found by name: one opens the "http" value as a URL in FocuBrowserActivity, the
 * other dials the clicked text or the "phone" value.
 */
package cn.com.midelia.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.midelia.base.BaseActivity;
import cn.com.midelia.util.ResourceUtils;
import cn.com.midelia.util.Util;

import org.apache.commons.lang.StringUtils;

/**
 * 关于我们的界面显示
 */
public class AboutUsActivity extends BaseActivity{
	
	private LinearLayout backLayout = null;
	private ImageButton backImageButton = null;
	private TextView toptitle = null;
	private TextView tvversion;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about_us_activity);
		String titlename = "标题太帅，无法显示";
		if(getIntent() != null)  titlename = getIntent().getStringExtra("title");
		
		backLayout = (LinearLayout)findViewById(R.id.top_backlinearlayout);
		backImageButton = (ImageButton)findViewById(R.id.top_imagebutton);
		toptitle = (TextView)findViewById(R.id.top_title);
		toptitle.setText(titlename);
		
		tvversion = (TextView) findViewById(R.id.versiontext);
		// getString with an argument fills the version name into the format held by abot_version.
		tvversion.setText(getString(R.string.abot_version, Util.getVersionName(this)));
		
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
	
	/**
	 * 关于界面内功能，内嵌浏览器
	 */
	public void onclick_openbrowser(View view){
		// The resource id is looked up by name at runtime through ResourceUtils, so no
		// compile-time R field is needed.
		String http = getString(ResourceUtils.getStringId(this, "http"));
		if(StringUtils.isNotBlank(http)) {
			String urlStr = http.startsWith("http:") ? http : "http://" + http;
			Intent intent = new Intent();
			intent.setClass(this, FocuBrowserActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("requestUrl", urlStr);
			// The request type 1 and the fixed page title travel in the same bundle as the URL.
			bundle.putInt("requestType", 1);
			bundle.putString("titlename", "官方主页");
			intent.putExtras(bundle);
			startActivity(intent);
		}
	}
	
	/**
	 * 关于界面内功能，拨打电话
	 */
	public void onclick_dialPhone(View view){
		String number = getString(ResourceUtils.getStringId(this, "phone"));
		
		// prefer the number shown on the clicked view, if it is a TextView
		try{
			// A view that is not a TextView makes this cast throw, which the empty catch swallows,
			// leaving the resource number in place.
			TextView tv = ((TextView)view);
			number = tv.getText().toString();
		}catch (Exception e) {
		}
		
		if(StringUtils.isNotBlank(number)) {
			// Dashes are stripped before dialing, so "010-1234-5678" is dialed as "01012345678".
			number = number.replace("-", "");
			Util.callPhone(this, number);
		}
	}
}
