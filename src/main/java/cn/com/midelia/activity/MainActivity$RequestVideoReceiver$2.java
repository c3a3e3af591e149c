/*
 * Accept handler for an incoming video request. It keeps the request's GUID, parsed as an int, as
 * the room id, records the sender's id and display name as the current friend, and then connects
 * to a fixed host and port.
 */
package cn.com.midelia.activity;

import android.content.DialogInterface;

import cn.com.midelia.im.protocol.p2p.video.RequestVideoProtocol;

class MainActivity$RequestVideoReceiver$2 implements DialogInterface.OnClickListener {

   final MainActivity.RequestVideoReceiver receiver;
   final RequestVideoProtocol requestVideoProtocol;

   MainActivity$RequestVideoReceiver$2(MainActivity.RequestVideoReceiver receiver, RequestVideoProtocol requestVideoProtocol) {
      this.receiver = receiver;
      this.requestVideoProtocol = requestVideoProtocol;
   }

   @Override
   public void onClick(DialogInterface dialogInterface, int which) {
      // parseInt throws NumberFormatException when the GUID is not decimal integer text.
      this.receiver.mainActivity.roomId = Integer.parseInt(this.requestVideoProtocol.getGuid());
      this.receiver.mainActivity.friendId = this.requestVideoProtocol.getSendID();
      this.receiver.mainActivity.friendName = this.requestVideoProtocol.getDisplayName();
      this.receiver.mainActivity.anychat.Connect("demo.anychat.cn", 8906);
   }
}
