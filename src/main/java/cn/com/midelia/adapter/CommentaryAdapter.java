/*
 * Abstract list adapter for the comments and replies of a feed item. Each row shows an avatar, a
 * display name, text with mention links and faces, up to six attachments in a grid, an optional
 * link line and the time. Subclasses decide what happens when the comment icon or the avatar is
 * tapped, through operateReply and operateHead. Tapping a row opens popWindow, which offers reply
 * (launching NewsSendActivity) and, for the viewer's own comments, delete. Delete asks for
 * confirmation in a dialog, sends a request, and on success CommentaryResponse removes the row
 * from aList, the list shared with the caller.
 */
package cn.com.midelia.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.com.midelia.activity.NewsSendActivity;
import cn.com.midelia.activity.R;
import cn.com.midelia.microblog.MicroblogConfig;
import cn.com.midelia.microblog.adapter.PictureAdapter;
import cn.com.midelia.microblog.bean.IndexBean;
import cn.com.midelia.microblog.bean.PictureBean;
import cn.com.midelia.microblog.bean.ResponseFromBean;
import cn.com.midelia.microblog.style.MicroblogUrlSpan;
import cn.com.midelia.microblog.style.MicroblogUserSpan;
import cn.com.midelia.microblog.util.MicroblogHttpUtil;
import cn.com.midelia.microblog.util.MicroblogResponseHandler;
import cn.com.midelia.microblog.util.MicroblogUtil;
import cn.com.midelia.microblog.widget.MicroblogGridView;
import cn.com.midelia.receiver.SendReceiver;
import cn.com.midelia.sns.dto.UserDTO;
import cn.com.midelia.sns.dto.file.FileDTO;
import cn.com.midelia.sns.dto.reply.BaseReplyDTO;
import cn.com.midelia.sns.vo.CommentVO;
import cn.com.midelia.sns.vo.ReplyVO;
import cn.com.midelia.util.ResourceUtils;
import cn.com.midelia.util.ToastUtils;
import cn.com.midelia.util.Util;
import cn.com.midelia.util.face.FocuFaceUtil;

import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;

public abstract class CommentaryAdapter extends BaseAdapter {
	private static final String Tag = "CommentaryAdapter";
	// 获取最大图片数量
	private final int PICTURE_MAX = 6;
	private LayoutInflater inflater = null;
	private Context context;
	private List<BaseReplyDTO> aList;
	/**
	 * The logged-in account; comparing it with a comment creator's account decides whether delete
	 * is offered.
	 */
	private String account = null;// 用户名
	/**
	 * Default avatar resource ids are resolved once here rather than on every bind.
	 */
	private int manResId;
	private int womanResId;
	private PopupWindow popupWindow = null;

	public CommentaryAdapter(Context context, List<BaseReplyDTO> arrayList) {
		this.context = context;
		this.aList = arrayList;
		inflater = LayoutInflater.from(context);
		account = MicroblogConfig.getAccount(context);
		// 默认头像
		manResId = ResourceUtils.getDrawableId(context, "default_man");
		womanResId = ResourceUtils.getDrawableId(context, "default_woman");
	}

	@Override
	public int getCount() {
		// A null list is treated as empty; the other list methods do not check for null.
		return aList != null ? aList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return aList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final BaseReplyDTO commentEntity = aList.get(position);
		UserDTO _userDTO = commentEntity.getCreateUser();
		UserDTO _replyUserDTO = commentEntity.getReplyUser();
		if (commentEntity != null) {
			ViewHolder viewHolder = null;
			if (convertView == null) {
				convertView = inflater.inflate(
					R.layout.news_dynamic_text_item, null);
				viewHolder = new ViewHolder();
				initView(convertView, viewHolder);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			// Reset because a recycled row may still show a link from an earlier item; it is shown
			// again only when a LinkPO attachment is found.
			viewHolder.news_linkContent.setText(null);
			// 是否显示
			if (viewHolder.news_linkContent.getVisibility() != View.GONE)
				viewHolder.news_linkContent.setVisibility(View.GONE);
			// 默认头像
			viewHolder.head_image.setImageResource(R.drawable.default_man);
			// Falls back to the account when the name is null, and stays empty when there is no
			// creator.
			String displayName = "";
			if (_userDTO != null) {
				// 显示的名称
				if (_userDTO.getName() == null) {
					displayName = _userDTO.getAccount();
				} else {
					displayName = _userDTO.getName();
				}
				// 定义头像图片
				if (_userDTO.getSex().equalsIgnoreCase("M")) {
					viewHolder.head_image.setImageResource(manResId);
				} else {
					viewHolder.head_image.setImageResource(womanResId);
				}
				// 头像文件
				if (StringUtils.isNotBlank(_userDTO.getHeadUrl())) {
					ImageLoader.getInstance().displayImage(_userDTO.getHeadUrl(),
						viewHolder.head_image);
				}
			}
			viewHolder.user_name.setText(displayName);
			List<UserDTO> mentions = commentEntity.getMentions();
			StringBuffer stringBuffer = new StringBuffer();
			// For a reply, the text becomes " @account : " followed by the content; for example,
			// account "li" and content "ok" give " @li : ok". The reply user is added to a copy of
			// the mentions, so the entity's own list is not modified.
			if (_replyUserDTO != null) {
				String name = _replyUserDTO.getName();
				String account = _replyUserDTO.getAccount();
				stringBuffer.append(" @");
				stringBuffer.append(account);
				stringBuffer.append(" : ");
				UserDTO userDTO = new UserDTO();
				userDTO.setAccount(account);
				userDTO.setName(name);
				mentions = mentions != null ? new ArrayList<UserDTO>(mentions)
					: new ArrayList<UserDTO>();
				mentions.add(userDTO);
			}
			// 动态内容显示
			stringBuffer.append(commentEntity.getContent());
			// Element 0 is the text to display and element 1 is the list of mention ranges; the
			// spans are placed on that returned text.
			Object[] objects = MicroblogUtil.getSpanIndex(
				stringBuffer.toString(), mentions);
			String resultContent = String.valueOf(objects[0]);
			ArrayList<IndexBean> indexBeans = (ArrayList<IndexBean>) objects[1];
			SpannableString spannableString = new SpannableString(resultContent);
			if (indexBeans.size() > 0) {
				IndexBean indexBean = null;
				for (int i = 0; i < indexBeans.size(); i++) {
					indexBean = indexBeans.get(i);
					// 给指定的片段文字设定超链接
					spannableString.setSpan(new MicroblogUserSpan(context,
						indexBean.account), indexBean.start, indexBean.end,
						Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
				}
				// Spans only receive clicks with LinkMovementMethod, which is set only when at
				// least one mention exists.
				viewHolder.news_content.setMovementMethod(LinkMovementMethod
					.getInstance());
			}
			viewHolder.news_content.setText(FocuFaceUtil.replaceFace(context,
				spannableString, true));
			List<FileDTO> fileDTOs = commentEntity.getFiles();
			ArrayList<PictureBean> pictureUrlList = new ArrayList<PictureBean>();
			if (fileDTOs != null && fileDTOs.size() > 0) {
				PictureBean pictureBean = null;
				// At most PICTURE_MAX files are examined: with 8 files only the first 6 are looked
				// at. A link among them still counts toward the six but is not added to the grid.
				for (int i = 0; i < fileDTOs.size() && i < PICTURE_MAX; i++) {
					FileDTO fileDTO = fileDTOs.get(i);
					pictureBean = null;
					if (fileDTO != null) {
						String type = fileDTO.getType();
						String fileName = fileDTO.getName();
						int id = fileDTO.getId();
						// Types are matched by full class-name strings. Images and documents
						// become grid entries with download URLs built from the file id, links
						// fill the link line, and other types are skipped.
						if (type
							.equals("cn.com.midelia.sns.po.file.ImagePO")) {
							// 获取图片url
							pictureBean = new PictureBean(type,
								MicroblogConfig.getDownloadImage(id),
								fileName);
						} else if (type
							.equals("cn.com.midelia.sns.po.file.DocumentPO")) {
							// 获取文件url
							pictureBean = new PictureBean(type,
								MicroblogConfig.getDownloadFile(id),
								fileName);
						} else if (type
							.equals("cn.com.midelia.sns.po.file.LinkPO")) {
							// With several link attachments, each one overwrites the previous one,
							// so the last one is shown.
							viewHolder.news_linkContent.setVisibility(View.VISIBLE);
							SpannableString tempSpan = new SpannableString(
								fileDTO.getTitle());
							tempSpan
								.setSpan(new MicroblogUrlSpan(context,
									fileDTO.getUrl()), 0,
									tempSpan.length(),
									Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
							viewHolder.news_linkContent.setText(tempSpan);
							viewHolder.news_linkContent
								.setMovementMethod(LinkMovementMethod
									.getInstance());
						}
						if (pictureBean != null) {
							pictureUrlList.add(pictureBean);
						}
					}
				}
			}

			// The grid is hidden when there are no entries, but it still gets a new PictureAdapter
			// on every bind.
			if (pictureUrlList.size() > 0) {
				viewHolder._pictureGridView.setVisibility(View.VISIBLE);
			} else {
				viewHolder._pictureGridView.setVisibility(View.GONE);
			}
			viewHolder._pictureGridView.setAdapter(new PictureAdapter(context,
				pictureUrlList, displayName));

			viewHolder.news_time.setText(commentEntity.getCreateTimeStr());

			// Listeners are set again on every bind so they capture the current entity and
			// position.
			viewHolder.commentary_image
				.setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
						operateReply(commentEntity);
					}
				});

			viewHolder.head_image.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					operateHead(commentEntity);
				}
			});

			// 点击弹出操作菜单
			convertView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// A missing creator is compared as an empty account.
					UserDTO createUser = commentEntity.getCreateUser();
					String userAccount;
					if (createUser != null) {
						userAccount = createUser.getAccount();
					} else {
						userAccount = "";
					}
					// true means the comment belongs to someone else, so the menu offers reply
					// only; 1 marks the entry as a comment.
					popWindow(!account.equals(userAccount), commentEntity,
						position, 1);
				}
			});

		}
		return convertView;
	}

	/**
	 * 初始化动态item中的view变量
	 * 
	 * @param convertView
	 * @param viewHolder
	 */
	private void initView(final View convertView, final ViewHolder viewHolder) {
		viewHolder.head_image = (ImageView) convertView
			.findViewById(R.id.news_dynamic_text_item_head_image);
		viewHolder.commentary_image = (ImageView) convertView
			.findViewById(R.id.news_dynamic_text_item_commentary_image);
		viewHolder.news_content = (TextView) convertView
			.findViewById(R.id.news_dynamic_text_item_news_content);
		viewHolder.news_time = (TextView) convertView
			.findViewById(R.id.news_dynamic_text_item_time);
		viewHolder.user_name = (TextView) convertView
			.findViewById(R.id.news_dynamic_text_item_name);
		viewHolder.news_linkContent = (TextView) convertView
			.findViewById(R.id.news_dynamic_text_item_linkText);
		viewHolder._pictureGridView = (MicroblogGridView) convertView
			.findViewById(R.id.news_dynamic_text_item_gridview);
		// Consumes every touch on the grid and turns ACTION_UP into a click on the whole row, so
		// tapping the pictures opens the row menu. Because true is returned, the grid's own item
		// clicks are not handled.
		viewHolder._pictureGridView.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_UP:
					convertView.performClick();
					break;
				case MotionEvent.ACTION_DOWN:
					break;
				case MotionEvent.ACTION_MOVE:
					break;
				default:
					break;
				}
				return true;
			}
		});
	}

	/**
	 * 列表项中的控件
	 */
	private class ViewHolder {
		// 头像
		private ImageView head_image;
		// 评论
		private ImageView commentary_image;
		// 名字
		private TextView user_name;
		// 时间
		private TextView news_time;
		// 内容
		private TextView news_content;
		// 链接文件中的内容
		private TextView news_linkContent;
		// 图片控件
		private MicroblogGridView _pictureGridView;

	}

	/**
	 * 接口回调
	 * 
	 * @param entity
	 *            评论实体类
	 */
	public abstract void operateReply(BaseReplyDTO entity);

	/**
	 * 接口回调
	 * 
	 * @param entity
	 *            评论实体类
	 */
	public abstract void operateHead(BaseReplyDTO entity);

	/**
	 * 弹出回复/删除菜单
	 * 
	 * @param flag
	 *            是否为他人的评论(不可删除)
	 * @param baseReplyDTO
	 *            评论实体数据
	 * @param position
	 *            列表中的位置
	 * @param len
	 *            1 评论, 其它 回复
	 */
	public void popWindow(boolean flag, final BaseReplyDTO baseReplyDTO, final int position, final int len) {
		// A null entity shows nothing.
		if (baseReplyDTO != null) {
			View layoutView = View.inflate(context, R.layout.news_popwindow,
				null);
			TextView textView_1 = (TextView) layoutView
				.findViewById(R.id.news_popwindow_text1);
			TextView textView_2 = (TextView) layoutView
				.findViewById(R.id.news_popwindow_text2);
			TextView textView_3 = (TextView) layoutView
				.findViewById(R.id.news_popwindow_text3);
			TextView textView_4 = (TextView) layoutView
				.findViewById(R.id.news_popwindow_text4);
			TextView textView_5 = (TextView) layoutView
				.findViewById(R.id.news_popwindow_text5);

			LinearLayout lin1 = (LinearLayout) layoutView
				.findViewById(R.id.news_popwindow_line1);
			LinearLayout lin2 = (LinearLayout) layoutView
				.findViewById(R.id.news_popwindow_line2);
			LinearLayout lin3 = (LinearLayout) layoutView
				.findViewById(R.id.news_popwindow_line3);
			LinearLayout lin4 = (LinearLayout) layoutView
				.findViewById(R.id.news_popwindow_line4);

			textView_1.setText("回复");

			// For someone else's comment only item 1 stays visible and all four separators are
			// shown. For one's own comment item 2 becomes delete, while items 3 to 5 and
			// separators 2 to 4 are hidden.
			if (flag == true) {
				textView_2.setVisibility(View.GONE);
				textView_3.setVisibility(View.GONE);
				textView_4.setVisibility(View.GONE);
				textView_5.setVisibility(View.GONE);
				lin1.setVisibility(View.VISIBLE);
				lin2.setVisibility(View.VISIBLE);
				lin3.setVisibility(View.VISIBLE);
				lin4.setVisibility(View.VISIBLE);
			} else {
				textView_2.setText("删除");
				textView_3.setVisibility(View.GONE);
				textView_4.setVisibility(View.GONE);
				textView_5.setVisibility(View.GONE);
				lin2.setVisibility(View.GONE);
				lin3.setVisibility(View.GONE);
				lin4.setVisibility(View.GONE);
			}

			textView_1.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (popupWindow != null) {
						popupWindow.dismiss();
					}
					String commentName = null;
					// Entry type 1 takes the creator's name; any other value takes the reply
					// user's name.
					switch (len) {
					case 1:
						// 评论
						Util.SystemToPrintln(Tag, "评论", 2);
						UserDTO createUser = baseReplyDTO.getCreateUser();
						commentName = createUser != null ? createUser.getName() : null;
						break;
					default:
						// 回复
						Util.SystemToPrintln(Tag, "回复评论", 2);
						commentName = baseReplyDTO.getReplyUser().getName();
						break;
					}
					// key 3 with senddynamic false, plus this entry's id and its feed id, tell
					// NewsSendActivity what is being replied to.
					Intent intent = new Intent(context, NewsSendActivity.class);
					Bundle bundle = new Bundle();
					bundle.putBoolean("senddynamic", false);
					bundle.putInt("key", 3);
					bundle.putString("commentary_name", commentName);
					bundle.putInt("commentary_id", baseReplyDTO.getId());
					bundle.putInt("newsId", baseReplyDTO.getFeedId());
					intent.putExtras(bundle);
					context.startActivity(intent);
				}
			});
			textView_2.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (popupWindow != null) {
						popupWindow.dismiss();
					}
					// Any len other than 1 is passed on as 2, which deleteNews treats as a reply.
					deleteNews(baseReplyDTO, position, len == 1 ? 1 : 2);
				}
			});
			// A full-screen popup; the click listener on its root view below dismisses it when the
			// area around the items is tapped.
			popupWindow = new PopupWindow(layoutView,
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT, true);
			popupWindow.setBackgroundDrawable(new BitmapDrawable());
			popupWindow.setOutsideTouchable(true);
			popupWindow.showAtLocation(layoutView, Gravity.CENTER, 0, 0);
			layoutView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (popupWindow != null) {
						popupWindow.dismiss();
					}

				}
			});
		}
	}

	/**
	 * 删除评论或回复
	 * 
	 * @param baseReplyDTO
	 * @param position
	 * @param len
	 */
	private void deleteNews(final BaseReplyDTO baseReplyDTO, final int position, final int len) {
		// The creator's account is sent as both the creator and the login account.
		final int replyId = baseReplyDTO.getId();
		final String account = baseReplyDTO.getCreateUser().getAccount();
		// Not cancelable, so only OK or cancel closes the dialog. OK sends sns-delete-comment with
		// a CommentVO for len 1, and sns-delete-reply with a ReplyVO otherwise.
		new AlertDialog.Builder(context)
			.setMessage(R.string.delete_news)
			.setCancelable(false)
			.setPositiveButton(android.R.string.ok,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						switch (len) {
						case 1: {
							CommentVO commentVO = new CommentVO();
							commentVO.setId(replyId);
							commentVO.setCreateUserAccount(account);
							commentVO.setLoginAccount(account);
							MicroblogHttpUtil.get(context,
								"sns-delete-comment", account, commentVO,
								new CommentaryResponse(position));
						}
							break;
						default: {
							ReplyVO replyVO = new ReplyVO();
							replyVO.setId(replyId);
							replyVO.setCreateUserAccount(account);
							replyVO.setLoginAccount(account);
							MicroblogHttpUtil.get(context,
								"sns-delete-reply", account, replyVO,
								new CommentaryResponse(position));
						}
							break;

						}
					}
				}).setNegativeButton(ResourceUtils.getStringId(context, "focu_cancel"), null)
			.show();
	}

	/**
	 * 删除评论的结果处理
	 */
	private class CommentaryResponse extends MicroblogResponseHandler {

		/**
		 * The list position captured when the menu was opened; on success that row is removed.
		 */
		private int position = 0;

		/**
		 * @param delPosition 删除的位置
		 */
		public CommentaryResponse(int delPosition) {
			position = delPosition;
		}

		@Override
		public void onFailure(Throwable error, String content) {
			super.onFailure(error, content);
			ToastUtils.showShortToast(context, content);
		}

		@Override
		public void onSuccess(int code, String content) {
			// A ret of 0 means success; any other value shows the server's message and leaves the
			// list unchanged.
			ResponseFromBean responseFromBean = new Gson().fromJson(content,
				ResponseFromBean.class);
			if (responseFromBean.getRet() != 0) {
				ToastUtils.showShortToast(context, responseFromBean.getMsg());
			} else {
				ToastUtils.showShortToast(context, "删除评论成功");
				// The bounds check keeps the removal from throwing when the position is out of
				// range.
				if (position >= 0 && position < aList.size()) {
					aList.remove(position);
				}
				// Refreshes the list, then broadcasts that a comment was deleted.
				notifyDataSetChanged();
				// 发送广播
				SendReceiver.BroadCastDeleteCommentary();
			}
		}

	}

	/**
	 * 初始化消息
	 * 
	 * @param messages
	 * @return
	 */
	public SpannableString initMessage(String messages, boolean is_sart) {
		// Returns the message with face codes replaced by images.
		SpannableString spannableString = FocuFaceUtil.replaceFace(context,
			messages, true);
		return spannableString;
	}

}
