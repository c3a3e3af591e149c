/*
 * Shows a default avatar chosen by sex and online state and, for online users on some client
 * types, overlays a small client icon. setStatus picks both images, caches the icon drawable and
 * invalidates the view. onDraw paints the image and then the cached icon in the bottom-right
 * corner inside the padding.
 */
package cn.com.midelia.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import cn.com.midelia.activity.R;

/**
 * 带在线状态的头像：setStatus 按性别和在线状态显示默认头像（离线为灰色头像），
 * 在线且用手机客户端登录时，右下角再画一个手机图标（iOS 为 iPhone 图标）。
 */
public class FocuStatusImageView extends ImageView {

	/** 客户端类型：1 android，2 pc，3 手机，4 iOS */
	private static final int CLIENT_ANDROID = 1;
	/**
	 * Type 2 has no constant here and, like 0 or any other value, gets no icon.
	 */
	private static final int CLIENT_PHONE = 3;
	private static final int CLIENT_IOS = 4;

	/** 右下角的客户端图标，没有时为 null */
	private Drawable clientDrawable;

	public FocuStatusImageView(Context context) {
		super(context);
	}

	public FocuStatusImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public FocuStatusImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * @param clientType 客户端类型（1 android，2 pc，3 手机，4 iOS，0 未知）
	 * @param sex        2 为女，其他为男
	 * @param status     在线状态，0 和 3 为离线（3 为隐身）
	 */
	public void setStatus(int clientType, int sex, int status) {
		// Status 0 and 3 both count as offline, and an offline user never gets a client icon,
		// whatever the client type.
		boolean offline = (status == 0 || status == 3);
		boolean woman = (sex == 2);
		if (offline) {
			setImageResource(woman ? R.drawable.default_woman_offline : R.drawable.default_man_offline);
		} else {
			setImageResource(woman ? R.drawable.default_woman : R.drawable.default_man);
		}

		int clientId = 0;
		if (!offline) {
			if (clientType == CLIENT_IOS) {
				clientId = R.drawable.status_iphone;
			} else if (clientType == CLIENT_ANDROID || clientType == CLIENT_PHONE) {
				clientId = R.drawable.status_android;
			}
		}
		// The icon is loaded here rather than in onDraw; an id of 0 clears it, so a reused view
		// drops a stale icon.
		clientDrawable = clientId == 0 ? null : getResources().getDrawable(clientId);
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (clientDrawable != null) {
			// 图标占头像宽高的 1/3，贴右下角
			int size = Math.min(getWidth(), getHeight()) / 3;
			int right = getWidth() - getPaddingRight();
			int bottom = getHeight() - getPaddingBottom();
			clientDrawable.setBounds(right - size, bottom - size, right, bottom);
			clientDrawable.draw(canvas);
		}
	}
}
