/*
 * Shows the share-with-friends screen: the back controls finish it, and tapping the share row
 * starts ShareFriendActivity with "推荐给好友" in its "title" extra. The header title is always set to
 * that same fixed text, whatever the intent carries.
 */
package cn.com.midelia.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class TwoDimensionCodeActivity extends Activity {
	private RelativeLayout sharefriendLayout;
	private LinearLayout btnback;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mydimension);
		sharefriendLayout = (RelativeLayout) findViewById(R.id.sharefriends_setting);
		btnback = (LinearLayout) findViewById(R.id.top_backlinearlayout);
		// The back row is looked up without a null check, so the layout must contain it.
		btnback.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				TwoDimensionCodeActivity.this.finish();
			}
		});
		ImageButton backImageButton = (ImageButton) findViewById(R.id.top_imagebutton);
		// The image back button may be left out of the layout, so it is wired only when found.
		if (backImageButton != null) {
			backImageButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					TwoDimensionCodeActivity.this.finish();
				}
			});
		}
		if (getIntent() != null) {
			getIntent().getStringExtra("title");
		}
		TextView toptitle = (TextView) findViewById(R.id.top_title);
		toptitle.setText("推荐给好友");
		
		// Each tap starts a new ShareFriendActivity on top of this one, passing the title it
		// should show.
		sharefriendLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(TwoDimensionCodeActivity.this, ShareFriendActivity.class);
				intent.putExtra("title", "推荐给好友");
				startActivity(intent);
			}
		});
	}

}
