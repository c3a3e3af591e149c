/*
 * Accept handler for an incoming video request: it stores the room and caller on the activity,
 * then starts the SDK connect whose callbacks in BaseActivity finish joining the room.
 */
package cn.com.midelia.base;

import android.content.DialogInterface;

import cn.com.midelia.im.protocol.p2p.video.RequestVideoProtocol;

/**
 * 收到请求语音 接受，拒绝事件监听器 接受请求 视频/语音
 */
class AcceptVideoClickListener implements DialogInterface.OnClickListener
{

	final RequestVideoProtocol requestVideoProtocol;

	final BaseActivity activity;

	AcceptVideoClickListener(BaseActivity activity,
			RequestVideoProtocol requestVideoProtocol)
	{
		this.activity = activity;
		this.requestVideoProtocol = requestVideoProtocol;
	}

	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		// 记下房间与对方信息后连接视频服务器
		activity.roomId = Integer.parseInt(requestVideoProtocol.getGuid());
		activity.friendName = requestVideoProtocol.getDisplayName();
		activity.friendId = requestVideoProtocol.getSendID();
		// The GUID must be a decimal integer or parseInt throws before this connect starts; the
		// login callback later enters the stored room.
		activity.anychat.Connect("demo.anychat.cn", 8906);
	}
}
