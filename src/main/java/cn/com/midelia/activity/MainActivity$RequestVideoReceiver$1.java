/*
 * Decline handler for an incoming video request dialog. It resets the activity's room id to -1 and
 * sends a ResponsionVideoProtocol with a negative response back to the requester, addressed from
 * the current user.
 */
package cn.com.midelia.activity;

import android.content.DialogInterface;

import cn.com.midelia.im.protocol.p2p.video.RequestVideoProtocol;
import cn.com.midelia.im.protocol.p2p.video.ResponsionVideoProtocol;
import cn.com.midelia.manage.ManageConfig;

class MainActivity$RequestVideoReceiver$1 implements DialogInterface.OnClickListener {

   final MainActivity.RequestVideoReceiver receiver;
   final RequestVideoProtocol requestVideoProtocol;

   MainActivity$RequestVideoReceiver$1(MainActivity.RequestVideoReceiver receiver, RequestVideoProtocol requestVideoProtocol) {
      this.receiver = receiver;
      this.requestVideoProtocol = requestVideoProtocol;
   }

   @Override
   public void onClick(DialogInterface dialogInterface, int which) {
      this.receiver.mainActivity.roomId = -1;
      ResponsionVideoProtocol videoProtocol = new ResponsionVideoProtocol();
      videoProtocol.setReceID(this.requestVideoProtocol.getSendID());
      videoProtocol.setSendID(this.receiver.mainActivity.userId);
      videoProtocol.setResponsion(false);
      // The result of getInstance is discarded; the reply goes out through the static CLIENT
      // field.
      ManageConfig.getInstance();
      ManageConfig.CLIENT.sendResponsionVideo(videoProtocol);
   }
}
