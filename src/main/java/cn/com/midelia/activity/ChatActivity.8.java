package cn.com.midelia.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;
import cn.com.midelia.base.BaseActivity;
import cn.com.midelia.bean.ChatEntity;
import cn.com.midelia.bean.PictureEntity;
import cn.com.midelia.bean.RegularMessage;
import cn.com.midelia.context.MyApplication;
import cn.com.midelia.databases.constants.FocuConstants;
import cn.com.midelia.databases.utils.FriendChatRecordDaoHelper;
import cn.com.midelia.db.DB;
import cn.com.midelia.manage.FocuTempData;
import cn.com.midelia.util.DisplayUtil;
import cn.com.midelia.util.FileUtils;
import cn.com.midelia.util.ImageUtils;
import cn.com.midelia.util.RegularUtils;
import cn.com.midelia.util.ResourceUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Vector;

import org.apache.commons.lang.StringUtils;

@SuppressLint("NewApi")
public class ChatActivity extends BaseActivity {
	
	// 聊天消息列表
		private ArrayList<ChatEntity> mDataArraylist = new ArrayList<ChatEntity>();
		
		private FileUtils fileUtils = new FileUtils(ChatActivity.this);
		private int chatType = -1;// 1 个人消息2 是指群消息
		
		
		private int userId = -1;
		private Activity activityContext;
		private int sex = -1;
		private String soundCache;// 发信息时候创建的路径
		private long speechTime;//语音时间
		private double lat;
		private double lng;
		private String address;
		private String content;
		private AnimationDrawable animationDrawable;
		/**
		 * A single MediaPlayer is shared by all rows. yinpin, m, textView and animationDrawable
		 * describe the clip started last, and the holder fields point at the holder of the row
		 * bound last.
		 */
		private class ChatMsgViewAdapter extends BaseAdapter {
			private boolean showLeftName = true;// 聊天界面是否显示他人名称
			private MediaPlayer mediaPlayer = new MediaPlayer();
			String yinpin = "";
			int m = 0;// 上次点击播放语音的一侧：1 右边，2 左边
			AnimationDrawable animationDrawable = null;
			LeftViewHolder left_viewHolder = null;
			RightViewHolder right_viewHolder = null;
			RightApproveViewHolder rightApproveViewHolder = null;
			IDoApproveViewHolder idoApproveViewHolder = null;
			HeDoApproveViewHolder hedoApproveViewHoder = null;
			RightMapViewHolder rightMapViewHolder = null;
			LeftMapViewHolder leftMapViewHolder = null;
			private class LeftImageViewHolder{
				TextView _TimeTextView;
				TextView _NameTextView;
				ImageView _HeadImageView;
				LinearLayout _ContentLayout;
			}

			ImageView left_imageView;
			LinearLayout _left_linear;
			LinearLayout _right_linear;
			TextView textView;
			private ImageLoader imageLoader = ImageLoader.getInstance();
			private boolean isChange = false;
			@Override
			public View getView(final int position, View convertView, ViewGroup parent) {
				final ChatEntity chatEntity = mDataArraylist.get(position);
				String headUrl = "";
				int sex = 0;
				int messageState = chatEntity.messageState;
				int dataType = chatEntity.dataType;
				// Rows whose dataId equals MYDEVICES_ID come from the user's own devices. They get
				// a device icon instead of a head image and a fixed name instead of the sender's.
				boolean isDevice = chatEntity.dataId==FocuConstants.MYDEVICES_ID.intValue() ? true:false;
				// The second switch picks right or left holders by isMySend, not by this value.
				// getItemViewType must therefore return 0 for exactly the rows with isMySend set.
				// Otherwise right_viewHolder or left_viewHolder belongs to another row or is still
				// null.
				int layoutType = getItemViewType(position);//界面的控制类型0为右边，1为左边
				LeftImageViewHolder leftImageViewHolder = null;
				switch (layoutType) {
				case 0:
					headUrl = chatEntity.myuserHeadUrl;
					sex = chatEntity.myuserSex;
					
					// A blank head URL falls back to the bundled default picture; sex 2 picks the
					// woman picture and any other value the man picture.
					if (!StringUtils.isNotBlank(headUrl)) {
						headUrl = "drawable://" + (sex == 2 ? R.drawable.default_woman : R.drawable.default_man);
					}
					Log.i("person","在chatActivity中获取的图片地址为："+headUrl);
					if(chatEntity.messageType == 11){
						// A recycled view is reused only if its tag holds this layout's holder.
						// The list mixes several layouts, so a view from another message type is
						// inflated again.
						if (convertView == null || convertView.getTag() == null || !(convertView.getTag() instanceof RightMapViewHolder)) {
							convertView = LayoutInflater.from(ChatActivity.this).inflate(R.layout.chat_item_msg_map_right, null);
							rightMapViewHolder = new RightMapViewHolder();
							rightMapViewHolder.tvName = (TextView) convertView.findViewById(R.id.chat_item_left_name);
							rightMapViewHolder.ivImage = (ImageView) convertView.findViewById(R.id.iv_userhead);		
							rightMapViewHolder.tvSendTime= (TextView) convertView.findViewById(R.id.datetime);
							rightMapViewHolder.tvAddress = (TextView) convertView.findViewById(R.id.chat_item_map_tvaddress);
							
							rightMapViewHolder.sendmessage_state = (ProgressBar) convertView.findViewById(R.id.chat_map_progressbar);
							rightMapViewHolder.sendmessage_error = (ImageView) convertView.findViewById(R.id.chat_map_senderror);
							rightMapViewHolder._MessageStateView = (TextView)convertView.findViewById(R.id.messagestate_textview);
							rightMapViewHolder.mapLayout = (LinearLayout)convertView.findViewById(R.id.chat_item_msg_map_right_linear);
							convertView.setTag(rightMapViewHolder);
						}else{
							rightMapViewHolder = (RightMapViewHolder) convertView.getTag();
						}
						imageLoader.displayImage(isDevice?"drawable://"+ R.drawable.mobiledevices_online:headUrl, rightMapViewHolder.ivImage, (sex == 2 ? FocuTempData.womanOptions : FocuTempData.manOptions));
						if (rightMapViewHolder.tvName.getVisibility() != View.VISIBLE)
							rightMapViewHolder.tvName.setVisibility(View.VISIBLE);
						if(isDevice){
							rightMapViewHolder.tvName.setText("我的设备");
						}
						else
						   rightMapViewHolder.tvName.setText(chatEntity.myuserName);
						rightMapViewHolder.tvSendTime.setText(chatEntity.sendTime);
						
						// The delivery state is shown only for dataType 1 rows not sent from my
						// own device; states 1 and 2 set the text and 0 hides it.
						if(dataType == 1 && !isDevice)
						{
							rightMapViewHolder._MessageStateView.setVisibility(View.VISIBLE);
							if(messageState == 0)
								rightMapViewHolder._MessageStateView.setVisibility(View.GONE);
							else if(messageState == 1)
							{
								rightMapViewHolder._MessageStateView.setText("送达");
								rightMapViewHolder._MessageStateView.setBackgroundResource(R.drawable.focu_text_messagestate);
							}
							else if(messageState==2)
							{
								rightMapViewHolder._MessageStateView.setText("已读");
								rightMapViewHolder._MessageStateView.setBackgroundResource(R.drawable.focu_text_messagestate);
							}
						}
						else
						{
							rightMapViewHolder._MessageStateView.setVisibility(View.GONE);
						}
						String mapMsg = chatEntity.messageContent;
						// Map content is split on commas, then each piece on colons, keeping the
						// last token. Piece 0 is the latitude, piece 1 the longitude, and piece 3
						// the address with its last character removed; piece 2 and later pieces
						// are ignored. For example, "a:30.5,b:114.3,c:x,d:Road 7}" gives 30.5,
						// 114.3 and "Road 7". A non-numeric latitude or longitude throws
						// NumberFormatException, and an address containing a comma or colon is cut
						// at it.
						String[] firstArry = mapMsg.split(",");
						for(int i=0;i<firstArry.length;i++)
						{
							String[] arg = firstArry[i].split(":");
							if(i==0){
								lat =  Double.parseDouble(arg[arg.length-1]);
							}else if(i==1){
								lng =  Double.parseDouble(arg[arg.length-1]);
							}else if( i==3){
								address =  arg[arg.length-1];
								StringBuffer buffer = new StringBuffer(address);
								buffer.deleteCharAt(buffer.length() - 1);
								address = buffer.toString();
							}
						}
						
						rightMapViewHolder.tvAddress.setText(address);
						View.OnClickListener mapMsgListener = new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								Intent i = new Intent(ChatActivity.this,BaiduMapActivity.class);
								i.putExtra("latitude", lat);
								i.putExtra("longitude", lng);
								i.putExtra("address", address);
								startActivity(i);
								
							}
						};
						rightMapViewHolder.mapLayout.setOnClickListener(mapMsgListener);
						rightMapViewHolder.ivImage.setOnClickListener(new View.OnClickListener(){

							@Override
							public void onClick(View v) {
								
								Intent intent = new Intent(ChatActivity.this,PersonalActivity.class);
								startActivity(intent);
									
							}
							
						});
						
					}
					else if(chatEntity.messageType==6)
					{

						//判别我回复给别人的那些批示
						if (convertView == null || convertView.getTag() == null ||  !(convertView.getTag() instanceof IDoApproveViewHolder)) {
							convertView = LayoutInflater.from(ChatActivity.this).inflate(R.layout.chat_item_msg_approve_right, null);
							idoApproveViewHolder = new IDoApproveViewHolder();
							idoApproveViewHolder.tvName = (TextView) convertView.findViewById(R.id.chat_item_right_name);		
							idoApproveViewHolder.tvImage = (ImageView) convertView.findViewById(R.id.iv_userhead);	
							idoApproveViewHolder.tvSendTime= (TextView) convertView.findViewById(R.id.datetime);
							idoApproveViewHolder.tvcontent=(TextView)convertView.findViewById(R.id.approve_right_textcontent);
							idoApproveViewHolder.tvapproveImage=(ImageView)convertView.findViewById(R.id.approve_right_image);
							convertView.setTag(idoApproveViewHolder);
						}else{
							idoApproveViewHolder = (IDoApproveViewHolder) convertView.getTag();
						}

						imageLoader.displayImage(isDevice?"drawable://"+ R.drawable.mobiledevices_online:headUrl, idoApproveViewHolder.tvImage, (sex == 2 ? FocuTempData.womanOptions : FocuTempData.manOptions));
						if (idoApproveViewHolder.tvName.getVisibility() != View.VISIBLE)
							idoApproveViewHolder.tvName.setVisibility(View.VISIBLE);
						if(isDevice)
							idoApproveViewHolder.tvName.setText("我的设备");
						else
							idoApproveViewHolder.tvName.setText(chatEntity.myuserName);
						idoApproveViewHolder.tvSendTime.setText(chatEntity.sendTime);

						// The regex "\\:answer:" matches one backslash followed by ":answer:". The
						// yes/no handlers below build the text with two backslashes. If it arrives
						// that way, "Go?\\:answer:1" splits into "Go?\" and "1", and the
						// deleteCharAt below drops the leftover backslash. Content without the
						// separator yields a single element, and contents[1] throws.
						String contents[]=chatEntity.messageContent.split("\\\\:answer:");//收到的消息格式为 批示内容\:answer:答案
                        Log.i("456","获取到到的contents数据");
						
                        for(int i=0;i<contents.length;i++)
                         {
                        	Log.i("456","我回复别人的数据为"+contents[i]);
                         }

                        StringBuffer stringbuffer = new StringBuffer(contents[0]);  
                        stringbuffer.deleteCharAt(stringbuffer.length() - 1);
                        idoApproveViewHolder.tvcontent.setText(stringbuffer.toString()); 
                        
                        if(contents[1].equals("-1"))
                        {
                        	idoApproveViewHolder.tvapproveImage.setBackgroundResource(R.drawable.ps_no);
                        }
                        else if(contents[1].equals("1"))
                        {
                        	idoApproveViewHolder.tvapproveImage.setBackgroundResource(R.drawable.ps_ok);
                        }
                    	
                    	//点击头像
    					
                    	idoApproveViewHolder.tvImage.setOnClickListener(new View.OnClickListener(){

    						@Override
    						public void onClick(View v) {
    							
    							Intent intent = new Intent(ChatActivity.this,PersonalActivity.class);
    							startActivity(intent);
    								
    						}
    					});
	
					}
					
					else{
						
						if (convertView == null || convertView.getTag() == null ||  !(convertView.getTag() instanceof RightViewHolder)) {
							convertView = LayoutInflater.from(ChatActivity.this).inflate(R.layout.chat_item_msg_text_right, null);
							right_viewHolder = new RightViewHolder();
							initViewRight(convertView, right_viewHolder);
							convertView.setTag(right_viewHolder);
						}else{
							right_viewHolder = (RightViewHolder) convertView.getTag();
						}
						initDataRight(right_viewHolder);
						imageLoader.displayImage(isDevice?"drawable://"+ R.drawable.mobiledevices_online:headUrl, right_viewHolder.tvImage, (sex == 2 ? FocuTempData.womanOptions : FocuTempData.manOptions));
						if (right_viewHolder.tvName.getVisibility() != View.VISIBLE)
							right_viewHolder.tvName.setVisibility(View.VISIBLE);
						if(isDevice)
							right_viewHolder.tvName.setText("我的设备");
						else
							right_viewHolder.tvName.setText(chatEntity.myuserName);
					}
					
					break;
				case 1:
					headUrl = chatEntity.otheruserHeadUrl;
					// For dataType 2 rows the sex comes from chatEntity.sex, otherwise from
					// otheruserSex.
					sex = dataType==2 ? chatEntity.sex : chatEntity.otheruserSex;
					
					if (!StringUtils.isNotBlank(headUrl)) {
						headUrl = "drawable://" + (sex == 2 ? R.drawable.default_woman : R.drawable.default_man);
					}
					
					// The picture grid layout is used only while isChange is set. Otherwise
					// received type 3 rows go through the text layout and initMessage.
					if(chatEntity.messageType==3&&isChange)
					{
						if (convertView == null || convertView.getTag() == null || convertView.getTag() instanceof LeftImageViewHolder) {
							convertView = getLayoutInflater().inflate(R.layout.chat_item_left_image, null);
							leftImageViewHolder = new LeftImageViewHolder();
							leftImageViewHolder._TimeTextView = (TextView)convertView.findViewById(R.id.time_textView);
							leftImageViewHolder._NameTextView = (TextView)convertView.findViewById(R.id.name_textView);
							leftImageViewHolder._HeadImageView = (ImageView)convertView.findViewById(R.id.head_imageView);
							leftImageViewHolder._ContentLayout = (LinearLayout)convertView.findViewById(R.id.content_linearLayout);
							convertView.setTag(leftImageViewHolder);
						}else{
							leftImageViewHolder = (LeftImageViewHolder) convertView.getTag();
						}
						imageLoader.displayImage(isDevice?"drawable://"+ R.drawable.pcdevices_online:headUrl, leftImageViewHolder._HeadImageView, (sex == 2 ? FocuTempData.womanOptions : FocuTempData.manOptions));
					
					}
					else if(chatEntity.messageType==5) 
					{
						
						if (convertView == null || convertView.getTag() == null ||  !(convertView.getTag() instanceof RightApproveViewHolder)) {
							convertView = getLayoutInflater().inflate(R.layout.chat_item_msg_approve_left, null);
							rightApproveViewHolder = new RightApproveViewHolder();
							rightApproveViewHolder.tvName = (TextView) convertView.findViewById(R.id.chat_item_left_name);
							rightApproveViewHolder.tvImage = (ImageView) convertView.findViewById(R.id.iv_userhead);
							rightApproveViewHolder.tvSendTime= (TextView) convertView.findViewById(R.id.datetime);
							rightApproveViewHolder.tvContent = (TextView) convertView.findViewById(R.id.chat_item_msg_approve_left_content);
							rightApproveViewHolder.btnYes=(LinearLayout) convertView.findViewById(R.id.approve_yes);
							rightApproveViewHolder.btnNo=(LinearLayout) convertView.findViewById(R.id.approve_no);
							rightApproveViewHolder.decisionLayout = (LinearLayout) convertView.findViewById(R.id.chat_item_msg_approve_decision);
							convertView.setTag(rightApproveViewHolder);
						}else{
							rightApproveViewHolder = (RightApproveViewHolder) convertView.getTag();
						}
						
						Log.i("approvetest", "0新加载时定义界面是否隐藏的值为"+chatEntity.isHide);
						Log.i("approvetest", "item id:[" +  chatEntity.databaseId + "]");
						if(isDevice)
							rightApproveViewHolder.tvName.setText("我的电脑");
						 else if(chatEntity.dataType == 2){
							 rightApproveViewHolder.tvName.setText(chatEntity.sendName);
						 }
						 else if (showLeftName) {
							 rightApproveViewHolder.tvName.setText(chatEntity.dataName);
						 }
						  rightApproveViewHolder.tvSendTime.setText(chatEntity.sendTime);
						  rightApproveViewHolder.tvContent.setVisibility(View.VISIBLE);
						  
						  // initMessage is called with width 0 for the approval request text. The
						  // same text is sent back with the answer.
						  final CharSequence textContents =  initMessage(chatEntity.messageContent,chatEntity.pictureMd5,0);
						  rightApproveViewHolder.tvContent.setText(textContents);
						  imageLoader.displayImage(isDevice?"drawable://"+ R.drawable.pcdevices_online:headUrl, rightApproveViewHolder.tvImage, (sex == 2 ? FocuTempData.womanOptions : FocuTempData.manOptions));
						 
						  rightApproveViewHolder.btnYes.setOnClickListener(new View.OnClickListener() {
								
								@Override
								public void onClick(View v) {
									Log.i("approvetest", "clicking yes item id:[" + chatEntity.databaseId + "]");
									// The record is hidden in the database and the entity is
									// switched to type 1. On its next bind this row goes through
									// the plain text layout instead of the yes/no buttons.
									FriendChatRecordDaoHelper.updateHideStae(chatEntity.databaseId);
									chatEntity.messageType = 1;
									
									// This appends two backslashes, ":answer:" and the mark, so
									// "Go?" becomes "Go?\\:answer:1". The text is set in the field
									// content before validateContent, which takes no text
									// argument.
									content= textContents+"\\\\:answer:"+1;
									
									//把批示类容发送对方
									validateContent(activityContext, 6, false);
									
								}
							});
						  
						    rightApproveViewHolder.btnNo.setOnClickListener(new View.OnClickListener() {
								
								@Override
								public void onClick(View v) {
									chatEntity.messageType = 1;
									FriendChatRecordDaoHelper.updateHideStae(chatEntity.databaseId);
									content= (textContents+"\\\\:answer:-1");
									
									//把批示类容发送对方
									validateContent(activityContext, 6, false);
								}
							});
						  
						  //点击头像
						rightApproveViewHolder.tvImage.setOnClickListener(new View.OnClickListener(){

							@Override
							public void onClick(View v) {
								// In a one-to-one chat (chatType 1) the head opens the friend.
								// Otherwise it opens the sender of the message at this position.
								if(chatType == 1){
									selectFriend(getFriendId());
								}
								else
									selectFriend(mDataArraylist.get(position).sendId);
									
								}
								
							});
						 
					}
					
					else if(chatEntity.messageType==6)
					{

						//判别别人回复到我的批示
						if (convertView == null || convertView.getTag() == null ||  !(convertView.getTag() instanceof HeDoApproveViewHolder)) {
							convertView = getLayoutInflater().inflate(R.layout.chat_item_msg_approve_hedo, null);
							hedoApproveViewHoder = new HeDoApproveViewHolder();
							hedoApproveViewHoder.tvName = (TextView) convertView.findViewById(R.id.chat_item_left_name);
							hedoApproveViewHoder.tvImage = (ImageView) convertView.findViewById(R.id.iv_userhead);
							hedoApproveViewHoder.tvSendTime= (TextView) convertView.findViewById(R.id.datetime);
							hedoApproveViewHoder.tvcontent=(TextView) convertView.findViewById(R.id.chat_item_msg_approve_hedo_content);
							hedoApproveViewHoder.tvapproveImage=(ImageView)convertView.findViewById(R.id.approve_hedo_image);	
							convertView.setTag(hedoApproveViewHoder);
						}else{
							hedoApproveViewHoder = (HeDoApproveViewHolder) convertView.getTag();
						}
						
						imageLoader.displayImage(isDevice?"drawable://"+ R.drawable.pcdevices_online:headUrl, hedoApproveViewHoder.tvImage, (sex == 2 ? FocuTempData.womanOptions : FocuTempData.manOptions));

						   hedoApproveViewHoder.tvName.setVisibility(View.VISIBLE);
						   if(isDevice)
							   hedoApproveViewHoder.tvName.setText("我的电脑");
						   else if(chatEntity.dataType == 2){
							   hedoApproveViewHoder.tvName.setText(chatEntity.sendName);
						   }
						   else if (showLeftName) {
							   hedoApproveViewHoder.tvName.setText(chatEntity.dataName);
					       }
						   hedoApproveViewHoder.tvSendTime.setText(chatEntity.sendTime);
						   // Same format and split as the outgoing approval row. contents[0] loses
						   // its last character, and contents[1] chooses the mark: "-1" gives
						   // ps_no, "1" gives ps_ok, and any other value leaves the image as it
						   // was.
						   String contents[]=chatEntity.messageContent.split("\\\\:answer:");//收到的消息格式为 批示内容\:answer:答案
		                   Log.i("456","获取到到的contents数据");
							
		                   for(int i=0;i<contents.length;i++)
		                   {
		                        Log.i("456","别人回复我的批示为"+contents[i]); 
	                       }

		                  StringBuffer stringbuffer = new StringBuffer(contents[0]);  
		                  stringbuffer.deleteCharAt(stringbuffer.length() - 1);
		                  hedoApproveViewHoder.tvcontent.setText(stringbuffer.toString()); 
		                     
		                  if(contents[1].equals("-1"))
		                   {
		                       hedoApproveViewHoder.tvapproveImage.setBackgroundDrawable(getResources().getDrawable(R.drawable.ps_no));
		                   }
		                   else if(contents[1].equals("1"))
		                   {
		                       hedoApproveViewHoder.tvapproveImage.setBackgroundDrawable(getResources().getDrawable(R.drawable.ps_ok));
		                   }
		                  
		                //点击头像
		                 hedoApproveViewHoder.tvImage.setOnClickListener(new View.OnClickListener(){

		    				@Override
		    				public void onClick(View v) {
		    					if(chatType == 1){
		    						selectFriend(getFriendId());
		    					}
		    					else
		    						selectFriend(mDataArraylist.get(position).sendId);
		    						
		    				}
		    					
		    			});
					}
					else if(chatEntity.messageType == 11){
						Log.i("maptest123", "获取的数据格式是"+chatEntity.messageContent);
						String mapMsg = chatEntity.messageContent;
						// Same parse as the outgoing map row. It writes the activity fields lat,
						// lng and address, which the map click listener below passes to
						// BaiduMapActivity.
						String[] firstArry = mapMsg.split(",");
						for(int i=0;i<firstArry.length;i++)
						{
							String[] arg = firstArry[i].split(":");
							if(i==0){
								lat =  Double.parseDouble(arg[arg.length-1]);
							}else if(i==1){
								lng =  Double.parseDouble(arg[arg.length-1]);
							}else if( i==3){
								address =  arg[arg.length-1];
								StringBuffer buffer = new StringBuffer(address);
								buffer.deleteCharAt(buffer.length() - 1);
								address = buffer.toString();
							}
						}
						if (convertView == null || convertView.getTag() == null ||  !(convertView.getTag() instanceof LeftMapViewHolder)) {
							convertView = LayoutInflater.from(ChatActivity.this).inflate(R.layout.chat_item_msg_map_left, null);
							leftMapViewHolder = new LeftMapViewHolder();
							leftMapViewHolder.tvName = (TextView) convertView.findViewById(R.id.chat_item_left_name);
							leftMapViewHolder.ivImage = (ImageView) convertView.findViewById(R.id.iv_userhead);		
							leftMapViewHolder.tvSendTime= (TextView) convertView.findViewById(R.id.datetime);
							leftMapViewHolder.tvAddress = (TextView) convertView.findViewById(R.id.chat_item_map_tvaddress);
							leftMapViewHolder.mapLayout = (LinearLayout)convertView.findViewById(R.id.chat_item_msg_map_left_linear);
							convertView.setTag(leftMapViewHolder);
						}else{
							leftMapViewHolder = (LeftMapViewHolder) convertView.getTag();
						}
						imageLoader.displayImage(isDevice?"drawable://"+ R.drawable.pcdevices_online:headUrl, leftMapViewHolder.ivImage, (sex == 2 ? FocuTempData.womanOptions : FocuTempData.manOptions));
						
						leftMapViewHolder.tvName.setVisibility(View.VISIBLE);
						
						if(isDevice)
							leftMapViewHolder.tvName.setText("我的电脑");
						else if(chatEntity.dataType == 2){
							leftMapViewHolder.tvName.setText(chatEntity.sendName);
						}
						else if (showLeftName) {
							leftMapViewHolder.tvName.setText(chatEntity.dataName);
						}
						leftMapViewHolder.tvSendTime.setText(chatEntity.sendTime);
						leftMapViewHolder.tvAddress.setText(address);
						View.OnClickListener mapMsgListener = new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								Intent i = new Intent(ChatActivity.this,BaiduMapActivity.class);
								i.putExtra("latitude", lat);
								i.putExtra("longitude", lng);
								i.putExtra("address", address);
								startActivity(i);
								
							}
						};
						leftMapViewHolder.mapLayout.setOnClickListener(mapMsgListener);
						leftMapViewHolder.ivImage.setOnClickListener(new View.OnClickListener(){

							@Override
							public void onClick(View v) {
								if(chatType == 1){
									selectFriend(getFriendId());
								}
								else
									selectFriend(mDataArraylist.get(position).sendId);
									
							}
							
						});
					}
					else
					{
						if (convertView == null || convertView.getTag() == null || !(convertView.getTag() instanceof LeftViewHolder)) {
							convertView = LayoutInflater.from(ChatActivity.this).inflate(R.layout.chat_item_msg_text_left, null);
							left_viewHolder = new LeftViewHolder();
							initViewLeft(convertView, left_viewHolder);
							convertView.setTag(left_viewHolder);
						}else{
							left_viewHolder = (LeftViewHolder) convertView.getTag();
						}
						initDataLeft(left_viewHolder);
						imageLoader.displayImage(isDevice?"drawable://"+ R.drawable.pcdevices_online:headUrl, left_viewHolder.tvImage, (sex == 2 ? FocuTempData.womanOptions : FocuTempData.manOptions));
					}
					break;
					
				
				default:
					break;
				}
				boolean isHedo = false;
				boolean isImage = false;
				
				//在加载数据的时候区分数据类型
				switch(chatEntity.messageType) {
				case 1:
					DisplayMetrics dm = new DisplayMetrics();
					getWindowManager().getDefaultDisplay().getMetrics(dm); 					
					// The text width given to initMessage is the screen width minus 250 px, so a
					// 1080 px wide screen gives 830.
					int screenwidth = dm.widthPixels - 250;
					CharSequence textContent =  initMessage(chatEntity.messageContent, chatEntity.pictureMd5, screenwidth) ;
					if (chatEntity.isMySend) {
						
						right_viewHolder.tvSendTime.setText(chatEntity.sendTime);
						right_viewHolder.tvContent.setVisibility(View.VISIBLE);
						
						// When showEmotionIcons returns true it has filled the content container
						// itself. setText is then skipped, and the click listener further down
						// goes on the container instead of tvContent.
						isHedo = showEmotionIcons((LinearLayout)right_viewHolder.tvContent.getParent(),textContent);
						if (!isHedo) {
							right_viewHolder.tvContent.setText(textContent);
						}
						right_viewHolder.tvName.setVisibility(View.VISIBLE);
						right_viewHolder.tvImage.setVisibility(View.VISIBLE);
						
						// When erase returns true, the row's name and head are hidden. The record
						// is deleted locally, its leading "@@" is dropped, and isImage stops the
						// content listeners from being attached below.
						if(erase((LinearLayout) ((LinearLayout) right_viewHolder.tvContent.getParent()).getParent(), position, textContent))
						{
							right_viewHolder.tvName.setVisibility(View.GONE);
							right_viewHolder.tvImage.setVisibility(View.GONE);
							MyApplication.getInstance().getDaoSession().getFriendChatRecordDao().deleteByKey(chatEntity.databaseId);
							Log.w("erase", "====ChatActivity deleted database id [" + chatEntity.databaseId + "] content [" + chatEntity.messageContent + "] from local database");
							
							// This deletes the same databaseId from the group table too, whatever
							// chatType is.
							MyApplication.getInstance().getDaoSession().getGroupChatRecordDao().deleteByKey(chatEntity.databaseId);
							Log.w("getView", "====ChatActivity deleted database id [" + chatEntity.databaseId + "] group message content [" + chatEntity.messageContent + "] from local database");
							String old = chatEntity.messageContent;
							// This drops the first two characters, the length of "@@"; content
							// shorter than two characters throws StringIndexOutOfBoundsException.
							// The entity keeps the shortened text for later binds.
							chatEntity.messageContent = chatEntity.messageContent.substring("@@".length());
							Log.w("getView", "====ChatActivity change item.messageContent from [" + old + "] to [" + chatEntity.messageContent + "] after starting countdown");
							isImage = true;
						}
						
						//update state for chat item
						if (dataType == 1 && !isDevice){
							right_viewHolder._MessageStateView.setVisibility(View.VISIBLE);
							if(messageState == 0)
								right_viewHolder._MessageStateView.setVisibility(View.GONE);
							else if(messageState == 1)//送达
							{
								right_viewHolder._MessageStateView.setText("送达");
								right_viewHolder._MessageStateView.setBackgroundResource(R.drawable.focu_text_messagestate);
							}
							else if(messageState == 2)//已读
							{
								right_viewHolder._MessageStateView.setText("已读");
								right_viewHolder._MessageStateView.setBackgroundResource(R.drawable.focu_text_messagestate);
							}
							
						}else
							right_viewHolder._MessageStateView.setVisibility(View.GONE);
					} else {
						
						left_viewHolder.tvName.setVisibility(View.VISIBLE);		
						if(isDevice)
							    left_viewHolder.tvName.setText("我的电脑");
						else if(chatEntity.dataType == 2){
							    left_viewHolder.tvName.setText(chatEntity.sendName);
						 }
						else if (showLeftName) {
								left_viewHolder.tvName.setText(chatEntity.dataName);
						}
						left_viewHolder.tvSendTime.setText(chatEntity.sendTime);
						left_viewHolder.tvContent.setVisibility(View.VISIBLE);
						isHedo = showEmotionIcons((LinearLayout)left_viewHolder.tvContent.getParent(),textContent);
						if (!isHedo) {
							left_viewHolder.tvContent.setText(textContent);
						}
						left_viewHolder.tvName.setVisibility(View.VISIBLE);
						left_viewHolder.tvImage.setVisibility(View.VISIBLE);
						if(erase((LinearLayout) ((LinearLayout) left_viewHolder.tvContent.getParent()).getParent(), position, textContent))
						{
							left_viewHolder.tvName.setVisibility(View.GONE);
							left_viewHolder.tvImage.setVisibility(View.GONE);
							
							MyApplication.getInstance().getDaoSession().getFriendChatRecordDao().deleteByKey(chatEntity.databaseId);
							Log.w("getView", "====ChatActivity deleted database id [" + chatEntity.databaseId + "] content [" + chatEntity.messageContent + "] from local database");
							MyApplication.getInstance().getDaoSession().getGroupChatRecordDao().deleteByKey(chatEntity.databaseId);
							Log.w("getView", "====ChatActivity deleted database id [" + chatEntity.databaseId + "] group message content [" + chatEntity.messageContent + "] from local database");
							String old = chatEntity.messageContent;
							// Same as the outgoing branch: the first two characters are removed
							// and the shortened text stays on the entity.
							chatEntity.messageContent = chatEntity.messageContent.substring("@@".length());
							Log.w("getView", "====ChatActivity change item.messageContent from [" + old + "] to [" + chatEntity.messageContent + "] after starting countdown");
							isImage = true;
						}
					}
					
					break;
				case 3:
					
					if (chatEntity.isMySend) {
						Drawable drawable = getResources().getDrawable(R.drawable.default_pictrue);
						right_viewHolder.tvContent.setVisibility(View.VISIBLE);
						//右边
						right_viewHolder.tvSendTime.setText(chatEntity.sendTime);
						SpannableString ss = new SpannableString(chatEntity.messageContent);
						// If the picture cannot be loaded from the path, the default picture is
						// shown as a left compound drawable. Otherwise an ImageSpan covers the
						// whole path text.
						Bitmap bm = ImageUtils.getimage(chatEntity.messageContent, 0);
						if(bm != null){
							ImageSpan span = new ImageSpan(activityContext, bm,ImageSpan.ALIGN_BASELINE);
							ss.setSpan(span, 0, chatEntity.messageContent.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
							right_viewHolder.tvContent.setText(ss);
						}else{
							right_viewHolder.tvContent.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
						}
					} else {
						if(isChange)
						{
							 if(isDevice)
								 leftImageViewHolder._NameTextView.setText("我的电脑");
						      else if(chatEntity.dataType==2){
							      leftImageViewHolder._NameTextView.setText(chatEntity.sendName);
						      }
						     else{
						    	 leftImageViewHolder._NameTextView.setText(chatEntity.dataName);
						     }
							 
							 leftImageViewHolder._TimeTextView.setText(chatEntity.sendTime);
							
						     // If the entity carries no picture md5 list, the md5 values are
						     // parsed from the message text.
						     Vector<String> md5Vector = chatEntity.pictureMd5;
						     if(md5Vector == null || md5Vector.size() == 0 ){
						    	 RegularMessage mes = RegularUtils.testMessagePic(chatEntity.messageContent);
						    	 md5Vector = mes.getMd5();
						     }
						     if(md5Vector != null && md5Vector.size() > 0){
						    	 // Each thumbnail is a 120 dp square converted to pixels for the
						    	 // current density.
						    	 int width = DisplayUtil.dip2px(120, ChatActivity.this.getResources().getDisplayMetrics().density);
						    	 for(int i = 0; i < md5Vector.size(); i++){
						    		 String md5 = md5Vector.get(i);
						    		 // Only pictures found in the local database for userId are
						    		 // shown. A local file path is preferred over the download
						    		 // URL, and the default picture stays if both are blank.
						    		 PictureEntity entity = DB.getInstance(activityContext).selectPicture(userId, md5);
						    		 if(entity != null){
						    			 ImageView view = new ImageView(ChatActivity.this.activityContext);
						    			 view.setScaleType(ImageView.ScaleType.CENTER_CROP);
						    			 LinearLayout.LayoutParams params  = new LinearLayout.LayoutParams(width, width);
						    			 params.leftMargin = 8;
						    			 params.rightMargin = 8;
						    			 params.topMargin = 8;
						    			 params.bottomMargin = 8;
						    			 view.setLayoutParams(params);
						    			 view.setImageResource(R.drawable.default_pictrue);
						    			 if(StringUtils.isNotBlank(entity.pictureFilePath)){
						    				 imageLoader.displayImage("file://" + entity.pictureFilePath, view); 
						    			 }
						    			 else if(StringUtils.isNotBlank(entity.pictureDownUrl)){
						    				 imageLoader.displayImage(entity.pictureDownUrl, view); 
						    			 }
						    			
						    			 leftImageViewHolder._ContentLayout.addView(view);
						    		 }
						    	 }
						     }
						}
							
						else{
							left_viewHolder.tvContent.setVisibility(View.VISIBLE);
							left_viewHolder.tvName.setVisibility(View.VISIBLE);
						    if(isDevice)
				   	    	    left_viewHolder.tvName.setText("我的电脑");
				   	        else if(chatEntity.dataType==2){
				   		        left_viewHolder.tvName.setText(chatEntity.sendName);
				   	         }
				   	        else if (showLeftName) {
				   	    					left_viewHolder.tvName.setText(chatEntity.dataName);
				   			}
						
							left_viewHolder.tvSendTime.setText(chatEntity.sendTime);
							Vector<String> vector = chatEntity.pictureMd5;
							// initMessage is cast to SpannableString. A null result shows "图片显示错误"
							// instead.
							SpannableString spannable = (SpannableString) initMessage(chatEntity.messageContent,vector, 0) ;
							if(spannable!=null)
								left_viewHolder.tvContent.setText(spannable);
							else{
								left_viewHolder.tvContent.setText("图片显示错误");
							}
						}
					}
					break;
				case 2:
					// Voice rows are filled only when the file exists under soundCache; otherwise
					// none of the holder's voice views are set for this row.
					if (fileUtils.isFileExist(chatEntity.messageContent, soundCache)) {
						if (chatEntity.isMySend) {
							//右边
							right_viewHolder.tvSendTime.setText(chatEntity.sendTime);
							//default voice to show
							right_viewHolder.tv_sound.setVisibility(View.VISIBLE);
							right_viewHolder.tv_sound.setBackgroundResource(ResourceUtils.getDrawableId(activityContext, "chatto_voice_playing_f3"));
							right_viewHolder.tvSpeech_time.setVisibility(View.VISIBLE);
							// The right side shows the duration before the quote, e.g. 12", and
							// the left side after it, "12.
							right_viewHolder.tvSpeech_time.setText(chatEntity.speechTime + "\"");
						} else {
							//左边
							left_viewHolder.tvSendTime.setText(chatEntity.sendTime);
							left_viewHolder.tv_sound.setVisibility(View.VISIBLE);
							left_viewHolder.tv_sound.setBackgroundResource(ResourceUtils.getDrawableId(activityContext, "chatto_voice_playing_left3"));
							left_viewHolder.tvName.setVisibility(View.VISIBLE);
							if(isDevice)
				   	    	    left_viewHolder.tvName.setText("我的电脑");
							if (chatEntity.dataType == 2) {
								left_viewHolder.tvName.setText(chatEntity.sendName);
							} else if (showLeftName) {
								left_viewHolder.tvName.setText(chatEntity.dataName);
							}
							left_viewHolder.tvSpeech_time.setVisibility(View.VISIBLE);
							left_viewHolder.tvSpeech_time.setText("\""+chatEntity.speechTime);
							// isMediaplay 1 marks a received clip not yet played. The left click
							// handler sets it to 2 and updates the record.
							if (chatEntity.isMediaplay==1) {
								left_viewHolder.is_mediaplay.setVisibility(View.VISIBLE);
							}
						}
					}
					break;

				default:
					break;
				}
					
				if (chatEntity.isMySend) {
					if(chatEntity.messageType==5)
					{  		
						right_viewHolder.tvSendTime.setText(chatEntity.sendTime);
						right_viewHolder.tvContent.setVisibility(View.VISIBLE);
						right_viewHolder.tvContent.setText(chatEntity.messageContent);	
					}
					else if(chatEntity.messageType != 11 && chatEntity.messageType != 6){
						right_viewHolder.tvImage.setOnClickListener(new View.OnClickListener(){

							@Override
							public void onClick(View v) {
								
								Intent intent = new Intent(ChatActivity.this,PersonalActivity.class);
								startActivity(intent);
									
							}
							
						});
					
						right_viewHolder.chat_item_msg_text_right_linear.setOnClickListener(new View.OnClickListener() {
	
							@Override
							public void onClick(View v) {
								String path = chatEntity.messageContent;
								// A voice clip plays only if the path contains ".amr", the file
								// exists under soundCache, and its size is above 0.
								boolean ret1 = StringUtils.isNotBlank(path) && -1 != path
										.lastIndexOf(".amr");
								File absSoundPath = fileUtils.getFile(path, soundCache);
								boolean ret2 = StringUtils.isNotBlank(path) && absSoundPath.exists();
								if (chatEntity.messageType == 2 && ret1 && ret2) {
									long size = absSoundPath.length();
									int voice_imageId = ResourceUtils.getId(activityContext, "chat_item_msg_text_right_sound");
									
									if (size > 0) {
										// While playing, tapping a different clip stops it and
										// starts the new one. Tapping the clip stored in yinpin
										// only stops it.
										if (mediaPlayer.isPlaying()) {
											if (!yinpin.equals(path)) {
												if (animationDrawable != null) {
													animationDrawable.stop();
												}
												
												if(m == 1)
													textView.setBackgroundResource(R.drawable.chatto_voice_playing_f3);
												else if(!chatEntity.isMySend)
													textView.setBackgroundResource(R.drawable.chatto_voice_playing_f3);
												else
													textView.setBackgroundResource(R.drawable.chatto_voice_playing_left3);
												textView.invalidate();
												
												// reset brings MediaPlayer back to its idle state,
												// the only state in which setDataSource is accepted.
												mediaPlayer.stop();
												mediaPlayer.reset();
												_right_linear = (LinearLayout) v;
												textView = (TextView) v.findViewById(voice_imageId);
												mediaPlayer.setVolume(100, 100);
												
												try {
													mediaPlayer.setDataSource(absSoundPath.toString());
													mediaPlayer.prepare();
												} catch (IOException e) {
													e.printStackTrace();
												}
												textView.setBackgroundResource(R.anim.chatto);
												// R.anim.chatto must be an animation-list so that
												// the background can be cast to AnimationDrawable.
												animationDrawable = (AnimationDrawable) textView.getBackground();
												animationDrawable.start();
												mediaPlayer.start();
											}else {
												if (animationDrawable != null) {
													animationDrawable.stop();
												}
												
												textView.setBackgroundResource(R.drawable.chatto_voice_playing_f3);
												textView.invalidate();
												
												mediaPlayer.stop();
												mediaPlayer.reset();
											}
										} else {
											_right_linear = (LinearLayout) v;
											textView = (TextView) v.findViewById(voice_imageId);
											mediaPlayer.setVolume(100, 100);
											try {
												mediaPlayer.setDataSource(absSoundPath.toString());
												mediaPlayer.prepare();
											} catch (IOException e) {
												e.printStackTrace();
											}
											textView.setBackgroundResource(R.anim.chatto);
											animationDrawable = (AnimationDrawable) textView.getBackground();
											animationDrawable.start();
											
											mediaPlayer.start();
										}
	
										// MediaPlayer holds one completion listener, and each tap
										// replaces it. It restores the icon on textView, the view
										// of the clip started last.
										mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener(){
	
											@Override
											public void onCompletion(MediaPlayer mp) {
												if (animationDrawable != null) {
													animationDrawable.stop();
												}
												textView.setBackgroundResource(R.drawable.chatto_voice_playing_f3);
												textView.invalidate();
												
												mediaPlayer.reset();
											}
	
										});
										
										mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener(){
	
											@Override
											public boolean onError(MediaPlayer mp, int what,
													int extra) {
												if (animationDrawable != null) {
													animationDrawable.stop();
												}
												
												textView.setBackgroundResource(R.drawable.chatto_voice_playing_f3);
												textView.invalidate();
												
												mediaPlayer.reset();
												// Returning false makes MediaPlayer also call the
												// completion listener, which resets the player
												// again.
												return false;
											}
											
										});
										
										// yinpin remembers the clip just started, so a second tap
										// on the same path stops playback instead of restarting
										// it.
										yinpin = path;
									}
								}
								
								// Records the right side as last tapped. A later tap that switches
								// clips uses this to choose the idle icon put back on the previous
								// view.
								m = 1;
							}
							
						});
						
						if(!isImage)
						{
							View v = right_viewHolder.tvContent;
							if(isHedo)
								v = convertView.findViewById(R.id.chat_item_msg_text_right);
							v.setOnClickListener(new View.OnClickListener(){
		
								@Override
								public void onClick(View v) {
							          // Before opening ZoomPictureActivity, a picture row shows a
							          // toast in three cases: the path is blank, the file is
							          // missing, or the file does not decode.
							          if(chatEntity.messageType == 3)
							          {
										String path = chatEntity.messageContent;
										String msg = "";
										if(StringUtils.isBlank(path))
											msg = "图片下载中..";
										else{
											if(!new File(path).exists()){
												msg = getString(ResourceUtils.getStringId(activityContext, "delete_pictrue"));
											}
											else{
												// The bitmap is decoded only to check that the file
												// is readable; it is then discarded.
												Bitmap bm = BitmapFactory.decodeFile(path);
												if(bm == null){
													msg = "图片损毁,无法查看";
												}
											}
										}
									
									
										if(StringUtils.isNotBlank(msg))
											Toast.makeText(activityContext, msg, Toast.LENGTH_SHORT).show();
										else{
											Intent intent = new Intent(ChatActivity.this,ZoomPictureActivity.class);
											Bundle bundle = new Bundle();
											bundle.putString("path", path);
											intent.putExtras(bundle);
											startActivity(intent);
										}
									
							          }
							          else if (chatEntity.messageType == 1)
							          {
							        	  // Text messages open their pictures only when the text
							        	  // matches the picture pattern.
							        	  RegularMessage mes = RegularUtils.testMessagePic(chatEntity.messageContent);
							        	  if(mes.isIs_regular()){
											   initMessage(mes.getMd5(), 1);
										  }
							          }
								}
								
							});
						
							longListener(right_viewHolder.tvContent, chatEntity);
						}
					}
				} else {
					// Left listeners are attached only to rows using the text layout. Types 5, 11
					// and 6 and the isChange picture grid set up their own.
					if(!isChange && chatEntity.messageType != 5 && chatEntity.messageType != 11 && chatEntity.messageType != 6){
							left_viewHolder.tvImage.setOnClickListener(new View.OnClickListener(){
	
								@Override
								public void onClick(View v) {
									if(chatType == 1){
										selectFriend(getFriendId());
									}
									else
										selectFriend(mDataArraylist.get(position).sendId);
										
								}
								
							});
							left_viewHolder.chat_item_msg_text_left_linear.setOnClickListener(new View.OnClickListener() {
	
								@Override
								public void onClick(View v) {
									if(chatEntity.messageType == 2){
										String path = chatEntity.messageContent;
										boolean ret1 = StringUtils.isNotBlank(path) && -1 != path
												.lastIndexOf(".amr");
										File absSoundPath = fileUtils.getFile(path, soundCache);
										boolean ret2 = StringUtils.isNotBlank(path) && absSoundPath.exists();
										if (ret1 && ret2) {
											long size = absSoundPath.length();
											int voice_imageId = ResourceUtils.getId(activityContext, "chat_item_msg_text_left_sound");
											int is_mediaplayId = ResourceUtils.getId(activityContext, "is_mediaplay");
											if (size > 0) {
												if (mediaPlayer.isPlaying()) {
													if (!yinpin.equals(path)) {
														if (animationDrawable != null) {
															animationDrawable.stop();
														}
														
														if(m == 2)
															textView.setBackgroundResource(R.drawable.chatto_voice_playing_left3);
														else if(!chatEntity.isMySend)
															textView.setBackgroundResource(R.drawable.chatto_voice_playing_f3);
														else
															textView.setBackgroundResource(R.drawable.chatto_voice_playing_left3);
														textView.invalidate();
														
														mediaPlayer.stop();
														mediaPlayer.reset();
														_left_linear = (LinearLayout) v;
														textView = (TextView) v.findViewById(voice_imageId);
														left_imageView = (ImageView)v.findViewById(is_mediaplayId);
														mediaPlayer.setVolume(100, 100);
														
														try {
															mediaPlayer.setDataSource(absSoundPath.toString());
															mediaPlayer.prepare();
														} catch (IOException e) {
															e.printStackTrace();
														}
														textView.setBackgroundResource(R.anim.chatto_left);
														animationDrawable = (AnimationDrawable) textView.getBackground();
														animationDrawable.start();
														mediaPlayer.start();
													}else {
														if (animationDrawable != null) {
															animationDrawable.stop();
														}
														
														textView.setBackgroundResource(R.drawable.chatto_voice_playing_left3);
														textView.invalidate();
														
														mediaPlayer.stop();
														mediaPlayer.reset();
													}
												} else {
													_left_linear = (LinearLayout) v;
													textView = (TextView) v.findViewById(voice_imageId);
													left_imageView = (ImageView)v.findViewById(is_mediaplayId);
													mediaPlayer.setVolume(100, 100);
													try {
														mediaPlayer.setDataSource(absSoundPath.toString());
														mediaPlayer.prepare();
													} catch (IOException e) {
														e.printStackTrace();
													}
													
													textView.setBackgroundResource(R.anim.chatto_left);
													animationDrawable = (AnimationDrawable) textView.getBackground();
													animationDrawable.start();
													mediaPlayer.start();
												}
	
												mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener(){
	
													@Override
													public void onCompletion(MediaPlayer mp) {
														if (animationDrawable != null) {
															animationDrawable.stop();
														}
														textView.setBackgroundResource(R.drawable.chatto_voice_playing_left3);
														textView.invalidate();
														
														mediaPlayer.reset();
													}
	
												});
												
												mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener(){
	
													@Override
													public boolean onError(MediaPlayer mp, int what,
															int extra) {
														if (animationDrawable != null) {
															animationDrawable.stop();
														}
														
														textView.setBackgroundResource(R.drawable.chatto_voice_playing_left3);
														textView.invalidate();
														
														mediaPlayer.reset();
														return false;
													}
													
												});
												
												yinpin = path;
											}
											// m is set, and the played state is stored, whenever
											// the path contains ".amr" and the file exists, even
											// when its size is 0 and nothing was played.
											m = 2;
											//更新语音播放状态
											FriendChatRecordDaoHelper.updateMediaState(chatEntity.databaseId);
											// left_imageView is only assigned when a clip starts.
											// It can still be null here or point at the dot of an
											// earlier row.
											if(left_imageView != null)
											   left_imageView.setVisibility(View.GONE);
											// The entity is marked played (2) so that later binds
											// no longer show the unplayed dot set when isMediaplay
											// is 1.
											chatEntity.isMediaplay = 2;
										}
									}
								
								}
								
							});
							if(!isImage)
							{
								View v = left_viewHolder.tvContent;
								if(isHedo)
									v = convertView.findViewById(R.id.chat_item_msg_text_left);
								v.setOnClickListener(new View.OnClickListener(){
			
									@Override
									public void onClick(View v) {
										if(chatEntity.messageType == 3)
										     initMessage(chatEntity.pictureMd5,1);
									    else if (chatEntity.messageType == 1)
									    {
									    	RegularMessage mes = RegularUtils.testMessagePic(chatEntity.messageContent);
							        	  if(mes.isIs_regular()){
											   initMessage(mes.getMd5(), 1);
										  }
									    }
										 
									}
									
								});
							
								longListener(left_viewHolder.tvContent, chatEntity);	
							}
					}
				}
				return convertView;
			}
		}
		/**
		 * Holds the views of the received text, voice and picture layout, filled by initViewLeft.
		 */
		private static class LeftViewHolder {
			public boolean isComMsg = true;
			public int sendId;
			public ImageView tvImage;
			public TextView tvName;
			public TextView tvSendTime;
			public TextView tvContent;
			public TextView tv_sound; // 录音图片
			public TextView tvSpeech_time;// 录音时间
			public ImageView is_mediaplay; // 该录音消息没有播放的小圆圈
			public LinearLayout chat_item_msg_text_left_linear;
			public TextView erase;
		}

		/**
		 * Holds the views of the sent text, voice and picture layout, filled by initViewRight,
		 * including the delivery state view.
		 */
		private static class RightViewHolder {
			public boolean isComMsg = true;
			public int sendId;
			public ImageView tvImage;
			public TextView tvName;
			public TextView tvSendTime;
			public TextView tvContent;
			public TextView tv_sound;
			public TextView tvSpeech_time;
			public LinearLayout chat_item_msg_text_right_linear;
			public TextView erase;
			public ProgressBar sendmessage_state;
			public ImageView sendmessage_error;
			public TextView _MessageStateView;
			
		}
		
		/**
		 * Used for received approval requests (type 5) with the chat_item_msg_approve_left layout,
		 * including the yes and no buttons.
		 */
		private static class RightApproveViewHolder
		{
			     public TextView tvName;
				 public ImageView tvImage;
				 public TextView tvSendTime;
				 public TextView tvContent;
				 public LinearLayout btnYes,btnNo;
				 public LinearLayout decisionLayout;
				 
		}
		private static class IDoApproveViewHolder
		{
			     public TextView tvName;
				 public ImageView tvImage;
				 public TextView tvSendTime;
				 public TextView tvcontent;
				 public ImageView tvapproveImage;
				 
		}
		/**
		 * Used for approval answers received (type 6 on the left); tvapproveImage shows the ps_ok
		 * or ps_no mark.
		 */
		private static class HeDoApproveViewHolder
		{
			     public TextView tvName;
				 public ImageView tvImage;
				 public TextView tvSendTime;
				 public TextView tvcontent;
				 public ImageView tvapproveImage;
		}
		
		/**
		 * Holds the views of a sent map message (type 11), including the delivery state view.
		 */
		private static class RightMapViewHolder{
				 public TextView tvName;
				 public ImageView ivImage;		
				 public TextView tvSendTime;
				 public LinearLayout mapLayout;
				 public ImageView ivMapImage;
				 public TextView tvAddress;
				 public ProgressBar sendmessage_state;
				 public ImageView sendmessage_error;
				 public TextView _MessageStateView;// 送达状态或者已阅状态
		}
		/**
		 * Holds the views of a received map message (type 11).
		 */
		private static class LeftMapViewHolder{
			 public TextView tvName;
			 public ImageView ivImage;		
			 public TextView tvSendTime;
			 public LinearLayout mapLayout;
			 public ImageView ivMapImage;
			 public TextView tvAddress;
			
		}		
		
}
