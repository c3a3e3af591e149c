/*
 * Runs a search screen that finds people, shows up to 15 matches in a list, and opens a chat or a
 * forward confirmation when a row is tapped. Each text change picks a source from two stored
 * flags. Full corporate users query the local database directly. Other corporate users send a
 * keyword request, and the broadcast receiver registered in onCreate fills the shared list when a
 * result arrives. Both paths write into searchFriendAndGroups, which the adapter reads, and a row
 * tap goes through onclick_item to a chat, the add-friend dialog or the forward popup.
 */
package cn.com.midelia.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.midelia.base.BaseActivity;
import cn.com.midelia.bean.FriendGroupSearchEntity;
import cn.com.midelia.databases.constants.FocuConstants;
import cn.com.midelia.databases.utils.HeadUrlDaoHelper;
import cn.com.midelia.db.DB;
import cn.com.midelia.im.protocol.organization.GetOrganizationSearchProtocol;
import cn.com.midelia.im.protocol.organization.GetOrganizationSearchResultProtocol;
import cn.com.midelia.im.protocol.organization.OrganizationUserProtocol;
import cn.com.midelia.manage.ManageConfig;
import cn.com.midelia.util.MessageUtils;
import cn.com.midelia.util.Network;
import cn.com.midelia.util.ResourceUtils;
import cn.com.midelia.util.ShareDataUtils;
import cn.com.midelia.util.face.FocuFaceUtil;
import cn.com.midelia.widget.FocuTextWatcher;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.commons.lang.StringUtils;

@SuppressLint("NewApi")
public class UnitSearchActivity extends BaseActivity{
	private EditText search_edit = null;
	private Button cancle_btn = null;
	private ListView search_listView = null;
	private ImageView search_deleteimage = null;
	/**
	 * One list instance is shared by the adapter, the local-database path and the broadcast
	 * receiver. It must be cleared and refilled in place, never replaced, or the adapter stops
	 * seeing updates.
	 */
	private ArrayList<FriendGroupSearchEntity> searchFriendAndGroups = new ArrayList<FriendGroupSearchEntity>();
	private SearchFriendAdapter searchFriendAdapter = null;
	private Activity context = null;
	/**
	 * Stays -1 until onCreate reads it from shared preferences. onclick_item compares it with a
	 * row's id to block chatting with oneself.
	 */
	private int userId = -1;
	private String content = null;
	private String path  = null;
	private int messageType = -1;
	/**
	 * When 1, a row tap shows the forward popup carrying content, path and messageType on to the
	 * chat. Any other value opens a plain chat.
	 */
	private int forward = -1;
	private View layoutView;
	private PopupWindow popupWindow;
	boolean isCorpUser = false;
	boolean isFullCorp = false;
	/**
	 * Created with the activity, registered in onCreate and unregistered in onDestroy.
	 */
	getOrganizationSearchReceiver searchReceiver =new getOrganizationSearchReceiver() ;
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
    	context =this;
		// Layout, views and receiver are set up only when bDelete is false. Otherwise the activity
		// keeps its fields at their defaults.
		if (!bDelete) {
			setContentView(R.layout.search);
			userId= ShareDataUtils.getSharedIntData(context, "_userId");
			// With no extras, content and path stay null and messageType and forward stay -1. If
			// the bundle exists but lacks a key, Bundle.getInt returns 0 for it.
			if(getIntent()!=null && getIntent().getExtras()!=null){
				content = getIntent().getExtras().getString("content");
				path = getIntent().getExtras().getString("path");
				messageType = getIntent().getExtras().getInt("messageType");
				forward = getIntent().getExtras().getInt("forward");
			}
			initView();
			isCorpUser = ShareDataUtils.getSharedBooleanData(context, "_userIsCorpUser");
			isFullCorp = ShareDataUtils.getSharedBooleanData(context, "_userFullCorpUser");
			registerGetOrganizationResultReceiver();
		}
	}

    private void initView() {
		search_edit = (EditText) findViewById(R.id.search_edit);
		search_edit.setTextColor(Color.BLACK);
		cancle_btn = (Button) findViewById(R.id.search_bnt);
		search_listView = (ListView) findViewById(R.id.search_listView);
		search_deleteimage = (ImageView) findViewById(R.id.search_deleteimage);
		search_deleteimage.setVisibility(View.GONE);
		// The list is emptied before the adapter is bound, so the screen starts with no rows.
		searchFriendAndGroups.clear();
		searchFriendAdapter = new SearchFriendAdapter(searchFriendAndGroups);
		search_listView.setAdapter(searchFriendAdapter);
		cancle_btn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				UnitSearchActivity.this.finish();

			}
		});

		search_edit.addTextChangedListener(new FocuTextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
									  int count) {
				// The text is trimmed, so input made only of spaces is treated as empty and clears
				// the results.
				String search = search_edit.getText().toString().trim();
				ArrayList<FriendGroupSearchEntity> tempArrayList = null;
	    		if(search.length()>0){  
	    			// For non-corporate users a typed search does nothing. The list, background
	    			// and delete icon keep their previous state.
	    			if(!isCorpUser){
	    				return;
	    			}
					if(isFullCorp){
						searchFriendAndGroups.clear();
						tempArrayList=DB.getInstance(context).selectCorpEntity(userId, search);
						// Results are capped at 15 rows. For example, 40 matches keep indexes 0 to
						// 14, and 9 matches are all added.
						if(tempArrayList.size()<=15){
							searchFriendAndGroups.addAll(tempArrayList);
						}else{
							// subList is only a view of tempArrayList. addAll copies its elements
							// into the shared list.
							List<FriendGroupSearchEntity> tempArray=tempArrayList.subList(0, 15);
							searchFriendAndGroups.addAll(tempArray);
						}
						searchFriendAdapter.notifyDataSetChanged();
					}else{
		    			// This branch only sends the request and leaves the list untouched. The
		    			// rows appear later when getOrganizationSearchReceiver handles the reply.
		    			GetOrganizationSearchProtocol getOrganizationSearchProtocol =new GetOrganizationSearchProtocol() ;
		    			getOrganizationSearchProtocol.setKeyWords(search);
		    			ManageConfig.getInstance().CLIENT.getOrganizationSearch(getOrganizationSearchProtocol);
					}
	    			search_deleteimage.setVisibility(View.VISIBLE);
					search_listView.setBackgroundColor(Color.WHITE);
	    		}else{
	    			search_deleteimage.setVisibility(View.GONE);
					// A fully transparent colour, so the area behind shows through when there are
					// no results.
					search_listView.setBackgroundColor(Color.parseColor("#00000000"));
					searchFriendAndGroups.clear();
					searchFriendAdapter.notifyDataSetChanged();
	    		}
	    		// Moves the cursor to the end, which matters after the delete icon replaces the
	    		// text programmatically.
	    		search_edit.setSelection(search_edit.getText().length());
			}
	});
		
	search_edit.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				search_edit.setHint("");

			}
		});
	
	// Removes the last character of the trimmed text. For example, "abc" becomes "ab" and the icon
	// stays visible, while "a" becomes "" and the icon hides.
	search_deleteimage.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				String search = search_edit.getText().toString().trim();
		    	if(search.length()>1){
					search = search.substring(0, search.length()-1);
					// setText fires onTextChanged again, so the shorter keyword is searched anew.
					search_edit.setText(search);
					search_deleteimage.setVisibility(View.VISIBLE);
					search_listView.setBackgroundColor(Color.WHITE);
				}else{
					if(search.length() == 1){
						search = search.substring(0, search.length()-1);
					}
					search_edit.setText(search);
					search_deleteimage.setVisibility(View.GONE);
					search_listView.setBackgroundColor(Color.parseColor("#00000000"));
				}
			}
		});

	}

    /**
     * After a 1000 ms delay, toggles the soft keyboard from the Timer's background thread.
     */
    private void loadWindow(){
    	 Timer timer = new Timer();  
         timer.schedule(new TimerTask() {  
               
             public void run() {  
                 InputMethodManager inputManager =(InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);   
                 inputManager.toggleSoftInput(0,InputMethodManager.HIDE_NOT_ALWAYS); 
             }  
               
         }, 1000);  
    }
    
    /**
	 * 注册获取搜索结果广播接受者
	 */
	private void registerGetOrganizationResultReceiver() {

		IntentFilter intentFilter = new IntentFilter();
		// Broadcasts with any other action are not delivered to searchReceiver.
		intentFilter.addAction("cn.com.midelia.dingdang.organizationsearch.result");
		registerReceiver(searchReceiver, intentFilter);
	}

	/**
	 * 注销获取搜索结果广播接受者
	 */
	private void unregisterGetOrganizationResultReceiver() {

		unregisterReceiver(searchReceiver);
	}

	/**
	 * 接收组织架构搜索结果
	 */
	private class getOrganizationSearchReceiver extends BroadcastReceiver {

		public void onReceive(Context context, Intent intent) {
	  		// Replies that arrive after the field has been emptied are ignored, so a late result
	  		// cannot refill a cleared list.
	  		if(intent!=null && intent.hasExtra("getorganizationsearch") && search_edit!=null
	  				&& search_edit.getText().toString().trim().length()>0){
	  			Serializable serializable=intent.getSerializableExtra("getorganizationsearch");
	  			if (serializable != null && serializable instanceof GetOrganizationSearchResultProtocol) {
	  				GetOrganizationSearchResultProtocol resultProtocol=(GetOrganizationSearchResultProtocol)serializable;
	  				searchFriendAndGroups.clear();
	  				if(resultProtocol!=null){
	  					OrganizationUserProtocol[] organizationUserList = resultProtocol.getOrganizationUserList();
	  					
	  					// Same 15-row cap as the local path. A reply with 3 users gives 3 rows.
	  					for(int i = 0 ;i< organizationUserList.length&&i<15 ;i++){
	  						OrganizationUserProtocol itemProtocol = organizationUserList[i];
	  						FriendGroupSearchEntity friendGroupSearchEntity = new FriendGroupSearchEntity();
	  						friendGroupSearchEntity.friendgroup_id = itemProtocol.getId();
	  						friendGroupSearchEntity.friendgroup_loginname = itemProtocol.getLoginName();
	  						friendGroupSearchEntity.friend_sex = itemProtocol.getSex();
	  						friendGroupSearchEntity.friend_nickname = itemProtocol.getTrueName();
	  						friendGroupSearchEntity.friend_watchword = itemProtocol.getWatchword();
	  						// Type 1 marks a person. It selects the user avatar branch in getView
	  						// and the self and friend checks in onclick_item.
	  						friendGroupSearchEntity.type = 1;
	  						searchFriendAndGroups.add(friendGroupSearchEntity);
	  					}
	  				}
	  				searchFriendAdapter.notifyDataSetChanged();
	  			}
	  		}
		}
	}
	
	
    private class SearchFriendAdapter extends BaseAdapter{
    	
    	private ArrayList<FriendGroupSearchEntity> friendEntities;
    	private LayoutInflater layoutInflater;
    	
    	/**
    	 * Keeps the caller's list reference rather than a copy, so changes to
    	 * searchFriendAndGroups show after notifyDataSetChanged.
    	 */
    	public SearchFriendAdapter(ArrayList<FriendGroupSearchEntity> friendGroupSearchEntities) {
    		friendEntities = friendGroupSearchEntities;
    		layoutInflater = LayoutInflater.from(context);
		}
    	
    	/* (non-Javadoc)
         * @see android.widget.Adapter#getItem(int)
         */
        @Override
        public Object getItem(int position) {

	            return friendEntities.get(position);

        }

        /* (non-Javadoc)
         * @see android.widget.Adapter#getItemId(int)
         */
        @Override
        public long getItemId(int position) {

            // The row position doubles as its id, so ids are not stable across result refreshes.
            return position;

        }

        @Override
        public View getView(int position,
                View contentView, ViewGroup arg2) {

        	FriendGroupSearchEntity entity = friendEntities.get(position);
        	String otherName = "";
			String otherLoginName = "";
        	int otherType = 0;
        	int otherSex = 0;
        	int otherId = 0;
        	ViewHolder holder = null;
        	// A null entry leaves empty strings and type 0. No avatar branch matches, so the row's
        	// image is not changed.
        	if (entity != null) {
        		otherName = entity.getFriend_nickname();
        		otherLoginName = entity.getFriendgroup_loginname();
        		otherType = entity.getType();
        		otherSex = entity.getFriend_sex();
        		otherId = entity.getFriendgroup_id();
			}

        	// A new row is inflated whenever the recycled view's tag is not a ViewHolder.
        	if(contentView == null || contentView.getTag() == null || 
        			!(contentView.getTag() instanceof ViewHolder) ){
        		contentView = layoutInflater.inflate(R.layout.group_list_item_seach,null,false);
        		holder = new ViewHolder();
        		holder.head_image = (ImageView) contentView.findViewById(R.id.group_image);
        		holder.group_text1 = (TextView) contentView.findViewById(R.id.group_text1);
        		contentView.setTag(holder);
        	}else{
        		holder = (ViewHolder) contentView.getTag();
        	}
			// Shows nickname plus login name when a nickname exists. For example, "Li" with "li01"
			// gives "Li(li01)", and a blank nickname shows just "li01".
			String showName = otherLoginName;
			if (StringUtils.isNotBlank(otherName)) {
				showName = otherName+"(" + otherLoginName + ")";
			}
        	holder.group_text1.setText(showName);
			// Only types 1 (person) and 2 (group) set an image. Any other type keeps whatever the
			// inflated or recycled view already shows.
			switch (otherType) {
				case 1:
					String userLogo = HeadUrlDaoHelper.getUrlPath(otherId,FocuConstants.TYPE_USER);
					boolean isWoman = false;
					if (otherSex == 2) {
						isWoman = true;
					}
					String userLogoPath = "drawable://"+ (isWoman ? R.drawable.default_woman : R.drawable.default_man);
					if(StringUtils.isNotBlank(userLogo)){
						userLogoPath = userLogo;
					}
					ImageLoader.getInstance().displayImage(userLogoPath, holder.head_image);
					break;
				case 2:
					String groupLogo = HeadUrlDaoHelper.getUrlPath(otherId,FocuConstants.TYPE_GROUP);
					// For groups, the sex field chooses the avatar: 1 gives the discussion avatar,
					// and anything else the group avatar.
					String groupLogoPath = "drawable://"+ (otherSex == 1?R.drawable.discussion_avatar:R.drawable.group_avatar);
					if(StringUtils.isNotBlank(groupLogo)){
						groupLogoPath = groupLogo;
					}
					ImageLoader.getInstance().displayImage(groupLogoPath, holder.head_image);
					break;
			}
			// The tag is replaced by the entity so the click listener can read it back. This is
			// also why the ViewHolder check fails on reuse and each row is inflated fresh.
			contentView.setTag(entity);
			contentView.setOnClickListener(new View.OnClickListener(){

				@Override
				public void onClick(View v) {
					FriendGroupSearchEntity searchEntity=(FriendGroupSearchEntity)v.getTag();
					if(searchEntity!=null){
						onclick_item(searchEntity);
						
					}
				}
			});
            return contentView;
        }

        private class ViewHolder{
            public TextView group_text1;
            public ImageView head_image;
            
        }

        /* (non-Javadoc)
         * @see android.widget.Adapter#getCount()
         */
        @Override
        public int getCount() {

            // A null list reports zero rows.
            return friendEntities != null ? friendEntities.size() : 0;
            	
        }
        
    	
    }
    
    /**
     * Checks connectivity first, then login state. It then blocks selecting oneself, routes
     * non-chattable people to the add-friend dialog, and sends everyone else to forwarding or a
     * direct chat.
     */
    private void onclick_item(FriendGroupSearchEntity searchEntity){
		if(!Network.checkNetWork(context)){
			Toast.makeText(context, context.getString(ResourceUtils.getStringId(context, "network_not_error")), Toast.LENGTH_SHORT).show();
		}else{
			if(ManageConfig.CLIENT!=null && ManageConfig.CLIENT.isLogined()){
				int otherId = searchEntity.getFriendgroup_id();
				int otherType = searchEntity.getType();
				int otherSex = searchEntity.getFriend_sex();
				String otherName = searchEntity.getFriend_nickname();
				String otherLoginName = searchEntity.getFriendgroup_loginname();
				// Only person rows are compared with userId. A group whose id happens to equal
				// userId is not blocked.
				if(userId==otherId && otherType==1 ){
					if(forward ==1){
						Toast.makeText(context, "自己不能转发给自己", Toast.LENGTH_SHORT).show();
					}else{
						Toast.makeText(context, "自己与自己不能交谈", Toast.LENGTH_SHORT).show();
					}
				}else if(otherType==1 && !MessageUtils.isOpenChats(otherId, context)){
					Addfriend(otherId);
				}else{
					// The chat title uses only the nickname when one exists, unlike the list row,
					// which appends the login name.
					String showName = otherLoginName;
					if (StringUtils.isNotBlank(otherName)) {
						showName = otherName;
					}
					if(forward ==1){
						// Hides the keyboard before the popup appears over the screen.
						InputManagerMethod();
						PopWindow(otherId, showName,otherType,otherSex);
					}else{
						Intent intent = new Intent();
						Bundle bundle = new Bundle();
						bundle.putInt("id", otherId);
						bundle.putInt("institute", 88);
						bundle.putInt("type", otherType);
						bundle.putString("recently_nickname", showName);
						bundle.putInt("sex",otherSex);
						bundle.putSerializable("dope", 1);
						// Direct chat gets the same id, type, name and sex extras as openChats,
						// but without any forwarded content.
						intent.putExtras(bundle);intent.setClass(context,ChatActivity.class);
						startActivity(intent);
						// The search screen is finished, so going back from the chat skips it.
						finish();
					}
				}
			}else{
				Toast.makeText(context, "正在登陆中.....", Toast.LENGTH_SHORT).show();
			}
		}
	}
    
    /**
     * Shows a non-cancelable confirmation dialog. Confirming opens AddFriendSendMessageActivity
     * for friendId, and cancelling just closes the dialog.
     */
    public void Addfriend(final int friendId){
	
	
	new AlertDialog.Builder(context)
	.setTitle("加为好友")
	.setMessage("你现在没有和对方沟通的权限，需添加对方为好友，是否添加？").
	setPositiveButton("确定",
			new DialogInterface.OnClickListener() {// 添加按钮事件

					public void onClick(DialogInterface dialog,
							int whichButton) {
						// Connectivity is checked again on confirm, because the network may have
						// dropped while the dialog was open.
						if(!Network.checkNetWork(context)){
							Toast.makeText(context, context.getString(ResourceUtils.getStringId(context, "network_not_error")), Toast.LENGTH_SHORT).show();
						}else{
							Intent in = new Intent();
							in.putExtra("friendid", friendId);
							in.putExtra("permissions", 99);
							in.setClass(context,AddFriendSendMessageActivity.class);
							startActivity(in);
						}
						}
					}).setNegativeButton("取消",
							new DialogInterface.OnClickListener() {
	
								public void onClick(DialogInterface dialog, int whichButton) {
								}
							})
				.setCancelable(false).show();
	
    }

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Any exception is swallowed. For example, unregisterReceiver throws
		// IllegalArgumentException when bDelete skipped registration in onCreate.
		try {
			unregisterGetOrganizationResultReceiver();
			context = null;
			search_edit = null;
			cancle_btn = null;
			search_listView = null;
			search_deleteimage = null;
			if (searchFriendAndGroups != null) {
				searchFriendAndGroups.clear();
			}
			if (searchFriendAdapter != null) {
				searchFriendAdapter = null;
			}
			userId = -1;
		} catch (Exception e) {
		} finally {
			// A garbage collection is requested whether or not the cleanup succeeded.
			Runtime.getRuntime().gc();
		}
	}
	 
	 
    /**
     * Builds a centred confirmation popup that previews the item being forwarded, with confirm and
     * cancel buttons.
     */
    private void PopWindow(final int id,final String name,final int type,final int sex){
		   	 layoutView = View.inflate(context, R.layout.chat_forward_dialog, null);
		   	 TextView name_text = (TextView) layoutView.findViewById(R.id.chat_forward_dialog_name);
		   	 TextView content_text = (TextView) layoutView.findViewById(R.id.chat_forward_dialog_content);
		   	 Button cancel_btn = (Button) layoutView.findViewById(R.id.chat_forward_dialog_cancel1);
		   	 Button determain_btn = (Button) layoutView.findViewById(R.id.chat_forward_dialog_determain);
		   	 ImageView pictrue_image = (ImageView) layoutView.findViewById(R.id.chat_forward_dialog_pictrue);
		   	 name_text.setText(name);
		   	 
		   	 // messageType 1 shows the text with face codes rendered, 2 shows a voice label, and 3
		   	 // loads the image at path. Other values leave the preview empty.
		   	 switch(messageType){
		   	 case 1:
		   		 CharSequence str = FocuFaceUtil.replaceFace(context, content, false);
		   		 content_text.setText(str);
		   		 break;
		   	 case 2:
		   		 content_text.setText("语音");
		   		 break;
		   	 case 3:
		   		 // createFromPath returns null when the file cannot be decoded, so the image view
		   		 // then keeps its layout default.
		   		 Drawable dable = Drawable.createFromPath(path);
		   		 if(dable!=null){
		   			pictrue_image.setImageDrawable(dable);
		   		 }
		   		 break;
		   	 default:
		   		 break;
		   	 }
		   	
		   	 // The popup is focusable and spans the full width. A background drawable is set so
		   	 // that touches outside it can dismiss it.
		   	 popupWindow = new PopupWindow(layoutView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		   	 popupWindow.setBackgroundDrawable(new BitmapDrawable());
		   	 popupWindow.setOutsideTouchable(true);
		   	 popupWindow.showAtLocation(layoutView, Gravity.CENTER,0,0);

			determain_btn.setOnClickListener(new View.OnClickListener() {
				 public void onClick(View v) {
					 // openChats finishes the activity before the popup is dismissed here.
					 openChats(id, name, sex, type);
					 if(popupWindow.isShowing()){
						 popupWindow.dismiss();
					 }
				 }
			 });
		
		cancel_btn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if(popupWindow.isShowing()){
					popupWindow.dismiss();
				}
			}
				});
	   }
   /**
    * Starts ChatActivity with the recipient plus the forwarded payload. content and path are added
    * only when non-blank, while messageType is always passed, even -1.
    */
   private void openChats(int id,String name,int sex,int type){
	   Intent intent = new Intent();
		Bundle bundle = new Bundle();
		bundle.putInt("id", id);
		bundle.putString("recently_nickname", name);
		bundle.putInt("sex",sex);
		bundle.putInt("type", type);
		if(StringUtils.isNotBlank(content)){
			bundle.putString("content", content);
		}
		if(StringUtils.isNotBlank(path)){
			bundle.putString("path", path);
		}
		bundle.putInt("messageType", messageType);
		bundle.putSerializable("dope", 1);
		bundle.putInt("institute", 88);
		intent.putExtras(bundle);intent.setClass(context,ChatActivity.class);
		startActivity(intent);
		finish();
   }
   /**
    * Hides the soft keyboard using the search field's window token.
    */
   private void InputManagerMethod(){
	  InputMethodManager imm=(InputMethodManager)getSystemService(INPUT_METHOD_SERVICE); 
   	  imm.hideSoftInputFromWindow(search_edit.getWindowToken(),0);
	}
}
