/*
 * Dismisses the video request dialog if it is still showing and resets the room id to -1. If the
 * dialog has already closed, nothing changes, so a room id set by accepting stays.
 */
package cn.com.midelia.activity;

import android.app.AlertDialog;

class MainActivity$RequestVideoReceiver$3 implements Runnable {

   final MainActivity.RequestVideoReceiver receiver;
   final AlertDialog alertDialog;

   MainActivity$RequestVideoReceiver$3(MainActivity.RequestVideoReceiver receiver, AlertDialog alertDialog) {
      this.receiver = receiver;
      this.alertDialog = alertDialog;
   }

   @Override
   public void run() {
      if(this.alertDialog != null && this.alertDialog.isShowing()) {
         this.alertDialog.dismiss();
         this.receiver.mainActivity.roomId = -1;
      }

   }
}
