/*
 * Holds an app's name, ID and icon bitmap in private fields that have no accessors.
 */
package cn.com.midelia.bean;

import android.graphics.Bitmap;

public class AppListView {
	
   private String appname;
   private int appid;
   private Bitmap appIcon;
   
}
