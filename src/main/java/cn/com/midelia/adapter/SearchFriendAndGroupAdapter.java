/*
 * Adapts a list of search results, people and groups alike, into clickable list rows for a
 * subclass that decides how a chat or a forward is opened. getView shows each row as
 * "name(loginName)" with a head image, then stores the item on the row. A click reads the item
 * back and sends it through onclick_item. That method blocks choosing yourself and routes a person
 * you lack chat permission with to the add-friend dialog. Any other choice goes to popWindow in
 * forward mode or to openChat otherwise. The current user id and the forward flag are read once in
 * the constructor and shared by every click.
 */
package cn.com.midelia.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.midelia.activity.AddFriendSendMessageActivity;
import cn.com.midelia.activity.R;
import cn.com.midelia.bean.SearchFriendAndGroup;
import cn.com.midelia.databases.constants.FocuConstants;
import cn.com.midelia.databases.utils.HeadUrlDaoHelper;
import cn.com.midelia.util.MessageUtils;
import cn.com.midelia.util.Network;
import cn.com.midelia.util.ResourceUtils;
import cn.com.midelia.util.ShareDataUtils;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import org.apache.commons.lang.StringUtils;

public abstract class SearchFriendAndGroupAdapter extends BaseAdapter{
	private ArrayList<SearchFriendAndGroup> friendAndGroups;
	private LayoutInflater layoutInflater;
	private Context context;
	/**
	 * Logged-in user's id, read from shared data under "_userId"; onclick_item compares it with a
	 * clicked person's id to stop you choosing yourself.
	 */
	private int userId;
	private boolean isForward;
	public SearchFriendAndGroupAdapter(Context context,ArrayList<SearchFriendAndGroup> searchFriendAndGroups,int forward){
		this.context=context;
		this.friendAndGroups=searchFriendAndGroups;
		this.layoutInflater=LayoutInflater.from(context);
		userId=ShareDataUtils.getSharedIntData(context, "_userId");
		// Only forward == 1 turns on forward mode; 0 or any other value means a normal chat
		// search.
		isForward=forward==1?true:false;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so no rows are built and getItem is not reached.
		return friendAndGroups!=null?friendAndGroups.size():0;
	}

	@Override
	public Object getItem(int position) {
		return friendAndGroups.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so it changes whenever the list content shifts.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// Fields default to null and 0 when the item is null; a 0 type then matches no case in the
		// switch below.
		SearchFriendAndGroup itemFriendAndGroup = (SearchFriendAndGroup) getItem(position);
		String otherName=null,otherLoginName=null;
		int otherType=0,otherId=0,otherSex=0;
		if(itemFriendAndGroup!=null){
			otherLoginName=itemFriendAndGroup.otherLoginName;
			otherName=itemFriendAndGroup.otherName;
			otherType=itemFriendAndGroup.otherType;
			otherId=itemFriendAndGroup.otherId;
			otherSex=itemFriendAndGroup.sex;
		}
		// The click binding below replaces this tag with the item itself, so a recycled row
		// usually fails this check and is inflated afresh.
		if(convertView==null||convertView.getTag()==null||!(convertView.getTag() instanceof ViewHolder)){
			convertView=layoutInflater.inflate(R.layout.group_list_item, null, false);
			viewHolder=new ViewHolder();
			viewHolder.head_image=(ImageView) convertView.findViewById(ResourceUtils.getId(context, "group_image"));
			viewHolder.group_text1=(TextView) convertView.findViewById(ResourceUtils.getId(context, "group_text1"));
			convertView.setTag(viewHolder);
		}else{
			viewHolder=(ViewHolder) convertView.getTag();
		}
		String showName;
		// Example: name "Li" and login "li01" give "Li(li01)"; a blank name shows the login name
		// alone.
		if(StringUtils.isNotBlank(otherName))
			showName=otherName+"("+otherLoginName+")";
		else
			showName=otherLoginName;
		viewHolder.group_text1.setText(showName);
		String headShowUrl;
		// Type 1 is a person and type 2 a group; any other type makes no image call, so the image
		// view keeps what the layout set.
		switch (otherType) {
			case 1:
				String userLogo=HeadUrlDaoHelper.getUrlPath(otherId, FocuConstants.TYPE_USER);
				boolean isWoman=otherSex==2;
				// A stored logo URL wins; otherwise sex 2 picks the woman default and every other
				// value, 0 included, picks the man default.
				headShowUrl=StringUtils.isNotBlank(userLogo)?userLogo:"drawable://"+(isWoman?R.drawable.default_woman:R.drawable.default_man);
				ImageLoader.getInstance().displayImage(headShowUrl, viewHolder.head_image);
				break;
			case 2:
				String groupLogo=HeadUrlDaoHelper.getUrlPath(otherId, FocuConstants.TYPE_GROUP);
				// For groups the sex field selects the default art: 1 gives the discussion avatar,
				// anything else the group avatar.
				headShowUrl=StringUtils.isNotBlank(groupLogo)?groupLogo:"drawable://"+(otherSex==1?R.drawable.discussion_avatar:R.drawable.group_avatar);
				ImageLoader.getInstance().displayImage(headShowUrl, viewHolder.head_image);
				break;
			default:
				break;
		}
		// The item is kept on the row so the shared listener can find which entry was tapped
		// without holding the position.
		convertView.setTag(itemFriendAndGroup);
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SearchFriendAndGroup searchFriendAndGroup=(SearchFriendAndGroup) v.getTag();
				if(searchFriendAndGroup!=null){
					onclick_item(searchFriendAndGroup);
				}
			}
		});
		return convertView;
	}
	/**
	 * Caches the two views of an inflated row so they are not looked up again.
	 */
	private class ViewHolder {
		public TextView group_text1;
		public ImageView head_image;
	}
	
	/**
	 * Decides what a tap does, using the item's own fields rather than the row's display text.
	 */
	private void onclick_item(SearchFriendAndGroup searchFriendAndGroup) {
		int otherId=searchFriendAndGroup.otherId;
		int otherType=searchFriendAndGroup.otherType;
		int otherSex=searchFriendAndGroup.sex;
		String otherName=searchFriendAndGroup.otherName;
		String otherLoginName=searchFriendAndGroup.otherLoginName;
		// Only a person (type 1) can match yourself; a group with the same id as your user id
		// passes.
		if(userId==otherId&&otherType==1){
			if(isForward)
				Toast.makeText(context, "自己不能转发给自己", Toast.LENGTH_SHORT).show();
			else
				Toast.makeText(context, "自己与自己不能交谈", Toast.LENGTH_SHORT).show();
		}else{
			// Groups skip the permission check; only a person without an open chat is sent to the
			// add-friend prompt.
			if(otherType==1&&!MessageUtils.isOpenChats(otherId, context)){
				Addfriend(otherId);
			}else{
				// Falls back to the login name when the nickname is blank, without the
				// "name(login)" form shown in the row.
				String showName=otherName;
				if(StringUtils.isBlank(showName)) showName=otherLoginName;
				if(isForward)
					popWindow(otherId, showName, otherType, otherSex);
				else
					openChat(otherId, otherType, otherSex, showName);
			}
		}
	}
	/**
	 * Shows a dialog that cannot be dismissed by back or outside taps. Confirming without a
	 * network only shows a toast. With a network it starts AddFriendSendMessageActivity, passing
	 * the friend id and permissions 99. Cancel closes the dialog and does nothing else.
	 */
	public void Addfriend(final int friendId){
		new AlertDialog.Builder(context).setTitle("加为好友").setMessage("你现在没有和对方沟通的权限，需添加对方为好友，是否添加？")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						if(!Network.checkNetWork(context)){
							Toast.makeText(context, context.getString(ResourceUtils.getStringId(context, "network_not_error")), Toast.LENGTH_SHORT).show();
						}else{
							Intent tempIntent = new Intent();
							tempIntent.putExtra("friendid", friendId); 
							tempIntent.putExtra("permissions",99);
							tempIntent.setClass(context,AddFriendSendMessageActivity.class);
							context.startActivity(tempIntent);
						}
					}
				})
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
					}
				}).setCancelable(false).show();
	}
	/**
	 * Subclass hook for non-forward mode, called with the chosen id, type, sex and display name.
	 */
	public abstract void openChat(int otherId, int otherType, int otherSex, String showName);
	/**
	 * Subclass hook for forward mode; the argument order differs from openChat, with the name
	 * second.
	 */
	public abstract void popWindow(int otherId, String showName, int otherType,int otherSex);
}
