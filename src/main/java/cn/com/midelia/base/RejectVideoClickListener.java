/*
 * Reject handler for an incoming video request: it drops any pending room and tells the caller the
 * request was refused.
 */
package cn.com.midelia.base;

import android.content.DialogInterface;

import cn.com.midelia.im.protocol.p2p.video.RequestVideoProtocol;
import cn.com.midelia.im.protocol.p2p.video.ResponsionVideoProtocol;
import cn.com.midelia.manage.ManageConfig;
import cn.com.midelia.util.ShareDataUtils;

class RejectVideoClickListener implements DialogInterface.OnClickListener
{
	final RequestVideoProtocol requestVideoProtocol;

	final BaseActivity activity;

	RejectVideoClickListener(BaseActivity activity,
			RequestVideoProtocol requestVideoProtocol)
	{
		this.activity = activity;
		this.requestVideoProtocol = requestVideoProtocol;
	}

	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		// 通知对方你拒绝他的视频/声音呼叫
		activity.roomId = -1;
		// The reply goes to the request's sender, from the saved _userId, with responsion false,
		// and is sent through ManageConfig's shared IM client, which must already exist.
		ResponsionVideoProtocol responsionVideoProtocol = new ResponsionVideoProtocol();
		responsionVideoProtocol.setReceID(requestVideoProtocol.getSendID());
		responsionVideoProtocol.setSendID(ShareDataUtils.getSharedIntData(
				activity.activityContext, "_userId"));
		responsionVideoProtocol.setResponsion(false);
		
		ManageConfig.getInstance().CLIENT
				.sendResponsionVideo(responsionVideoProtocol);
	}
}
