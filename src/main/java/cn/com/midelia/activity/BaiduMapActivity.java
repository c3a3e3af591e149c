/*
 * Shows a location as text in one of two modes, chosen in onCreate by whether the intent carries a
 * "latitude" extra. In view mode the passed coordinates and address go to showPosition and the
 * send controls are hidden. In pick mode the fields are prefilled from getLastLocation, and the
 * send button runs sendPosition. sendPosition validates the input and returns it under the same
 * three extra keys that view mode reads.
 */
package cn.com.midelia.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.midelia.service.LocationService;
import cn.com.midelia.util.ToastUtils;

import org.apache.commons.lang.StringUtils;

/**
 * 位置消息的位置界面，两种用法：
 * <ul>
 * <li>选择位置：ChatActivity 以请求码4打开（不带参数），填好经纬度和地址后点“发送”，
 * 以 latitude、longitude（double）和 address 返回 RESULT_OK；</li>
 * <li>查看位置：点击聊天中的位置消息时带 latitude、longitude、address 打开，只显示该位置。</li>
 * </ul>
 * 地图只是显示方式，这里用文字显示位置，不接地图SDK。
 */
public class BaiduMapActivity extends Activity {

	/**
	 * Shared by both modes; only showPosition and the no-position placeholder write it.
	 */
	private TextView positionText;
	private EditText latitudeEdit;
	private EditText longitudeEdit;
	private EditText addressEdit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.baidu_map);

		LinearLayout backLayout = (LinearLayout) findViewById(R.id.top_backlinearlayout);
		ImageButton backButton = (ImageButton) findViewById(R.id.top_imagebutton);
		TextView title = (TextView) findViewById(R.id.top_title);
		Button sendButton = (Button) findViewById(R.id.top_rightbutton);
		View.OnClickListener backListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		};
		backLayout.setOnClickListener(backListener);
		backButton.setOnClickListener(backListener);

		positionText = (TextView) findViewById(R.id.baidu_map_position);
		LinearLayout pickLayout = (LinearLayout) findViewById(R.id.baidu_map_pick_layout);
		latitudeEdit = (EditText) findViewById(R.id.baidu_map_latitude);
		longitudeEdit = (EditText) findViewById(R.id.baidu_map_longitude);
		addressEdit = (EditText) findViewById(R.id.baidu_map_address);

		Intent intent = getIntent();
		// Only the presence of "latitude" selects view mode. A missing "longitude" falls back to
		// 0, and a missing address arrives as null, which showPosition skips.
		if (intent != null && intent.hasExtra("latitude")) {
			// 查看位置
			title.setText(R.string.baidu_map_show_title);
			sendButton.setVisibility(View.GONE);
			pickLayout.setVisibility(View.GONE);
			showPosition(intent.getDoubleExtra("latitude", 0),
					intent.getDoubleExtra("longitude", 0), intent.getStringExtra("address"));
		} else {
			// 选择位置：先填入手机最近一次的位置
			title.setText(R.string.baidu_map_pick_title);
			sendButton.setVisibility(View.VISIBLE);
			sendButton.setText(R.string.baidu_map_send);
			pickLayout.setVisibility(View.VISIBLE);
			// Null when neither LocationService nor any enabled provider has a fix, or when
			// location permission is missing.
			Location location = getLastLocation();
			if (location != null) {
				latitudeEdit.setText(String.valueOf(location.getLatitude()));
				longitudeEdit.setText(String.valueOf(location.getLongitude()));
				// No address is known yet, so only the two coordinate lines are shown.
				showPosition(location.getLatitude(), location.getLongitude(), null);
			} else {
				positionText.setText(R.string.baidu_map_no_position);
			}
			sendButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					sendPosition();
				}
			});
		}
	}

	/** 在地图位置上显示经纬度和地址 */
	private void showPosition(double latitude, double longitude, String address) {
		StringBuilder builder = new StringBuilder();
		// isNotBlank drops null, empty or whitespace-only addresses, so there is no blank first
		// line. For example, address "A" with 31.2 and 121.5 gives "A", then the latitude label ":
		// 31.2", then the longitude label ": 121.5".
		if (StringUtils.isNotBlank(address)) {
			builder.append(address).append("\n");
		}
		builder.append(getString(R.string.baidu_map_latitude)).append(": ").append(latitude).append("\n");
		builder.append(getString(R.string.baidu_map_longitude)).append(": ").append(longitude);
		positionText.setText(builder.toString());
	}

	/** 检查输入的位置，返回给聊天界面发送 */
	private void sendPosition() {
		double latitude;
		double longitude;
		// Empty or non-numeric text such as "abc" throws here; the screen stays open with an error
		// toast.
		try {
			latitude = Double.parseDouble(latitudeEdit.getText().toString().trim());
			longitude = Double.parseDouble(longitudeEdit.getText().toString().trim());
		} catch (NumberFormatException e) {
			ToastUtils.showShortToast(this, getString(R.string.baidu_map_position_error));
			return;
		}
		// The bounds are inclusive: a latitude of 90 passes and 90.1 is rejected, and longitude is
		// checked the same way against ±180.
		if (latitude < -90 || latitude > 90 || longitude < -180 || longitude > 180) {
			ToastUtils.showShortToast(this, getString(R.string.baidu_map_position_error));
			return;
		}
		String address = addressEdit.getText().toString().trim();
		// The address is required; text made only of spaces is trimmed to empty and rejected.
		if (StringUtils.isBlank(address)) {
			ToastUtils.showShortToast(this, getString(R.string.baidu_map_address_null));
			return;
		}
		Intent data = new Intent();
		data.putExtra("latitude", latitude);
		data.putExtra("longitude", longitude);
		data.putExtra("address", address);
		setResult(RESULT_OK, data);
		finish();
	}

	/** LocationService 记下的位置，没有时取系统最近一次的定位 */
	private Location getLastLocation() {
		// A location cached by LocationService wins even if a provider has a newer fix.
		if (LocationService.lastLocation != null) {
			return LocationService.lastLocation;
		}
		Location best = null;
		try {
			LocationManager manager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
			// getProviders(true) lists only enabled providers. The fix with the largest getTime is
			// kept, so fixes at 1000 and 2000 give the one at 2000.
			for (String provider : manager.getProviders(true)) {
				Location location = manager.getLastKnownLocation(provider);
				if (location != null && (best == null || location.getTime() > best.getTime())) {
					best = location;
				}
			}
		} catch (SecurityException e) {
			// Thrown when location permission is missing; whatever was found before the throw,
			// possibly null, is still returned.
			Log.w("BaiduMapActivity", "no location permission", e);
		}
		return best;
	}
}
