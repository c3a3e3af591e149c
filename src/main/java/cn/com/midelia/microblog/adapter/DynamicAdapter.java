/*
 * Renders a list of microblog feed entries into recycled row views and wires each row's like,
 * collect, comment, delete and profile actions. getView reuses a ViewHolder stored in the row's
 * tag, resets it with initData, then fills the author, the text with mention and face spans, up to
 * six attachments, and an optional forwarded feed. Taps go to one OperateClick per row, which
 * either starts another activity or sends a request through MicroblogHttpUtil. When a request
 * succeeds, the handler changes the shared FeedDTO or the androidPagination list, calls a subclass
 * hook for deletes and collection changes, and then calls notifyDataSetChanged so the list
 * rebinds.
 */
package cn.com.midelia.microblog.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.midelia.activity.NewsProfileActivity;
import cn.com.midelia.activity.NewsSendActivity;
import cn.com.midelia.activity.NewsTextActivity;
import cn.com.midelia.activity.R;
import cn.com.midelia.microblog.MicroblogConfig;
import cn.com.midelia.microblog.bean.IndexBean;
import cn.com.midelia.microblog.bean.LikeFromBean;
import cn.com.midelia.microblog.bean.MarkFromBean;
import cn.com.midelia.microblog.bean.PictureBean;
import cn.com.midelia.microblog.bean.ResponseFromBean;
import cn.com.midelia.microblog.style.MicroblogUrlSpan;
import cn.com.midelia.microblog.style.MicroblogUserSpan;
import cn.com.midelia.microblog.util.MicroblogHttpUtil;
import cn.com.midelia.microblog.util.MicroblogResponseHandler;
import cn.com.midelia.microblog.util.MicroblogUtil;
import cn.com.midelia.microblog.widget.MicroblogGridView;
import cn.com.midelia.sns.dto.UserDTO;
import cn.com.midelia.sns.dto.feed.FeedDTO;
import cn.com.midelia.sns.dto.file.FileDTO;
import cn.com.midelia.sns.vo.FeedVO;
import cn.com.midelia.sns.vo.MarkVO;
import cn.com.midelia.util.ResourceUtils;
import cn.com.midelia.util.ToastUtils;
import cn.com.midelia.util.face.FocuFaceUtil;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;

public abstract class DynamicAdapter extends BaseAdapter {
	/**
	 * Caps how many entries of a feed's file list are examined, not how many pictures are shown:
	 * link files inside the first six also use up slots, and files from index six onward are
	 * skipped.
	 */
	private final int PICTURE_MAX = 6;
	private Context context;
	private LayoutInflater inflater;
	protected List<FeedDTO> androidPagination;
	/**
	 * The logged-in account, read once at construction; a row whose creator has this account gets
	 * the delete icon instead of the operate bar.
	 */
	private String myAccount = null;
	private int resManHeadId;
	private int resWoManHeadId;
	private int deleteResId;
	private ProgressDialog progressDialog = null;

	/**
	 * Mode passed in by the creator of the adapter; 1050 suppresses opening the profile on a head
	 * tap, and 1053 makes un-collecting also remove the feed from this list.
	 */
	private int employType = 0;

	/**
	 * Drawable and colour ids for the idle and active states of the collect and praise buttons,
	 * resolved once so binding only swaps ids.
	 */
	private int collectionNormal;
	private int collectionPressed;
	private int praiseNormal;
	private int praisePressed;
	private int colorNormal;
	private int colorPressed;

	/**
	 * Called after the server confirms a delete and before the feed is removed from
	 * androidPagination, so the subclass still sees it in the list.
	 */
	public abstract void deleteMicroblog(FeedDTO dto);

	/**
	 * Called after a mark or unmark succeeds; iscollection is the state before the toggle, so true
	 * means the feed was just removed from the collection.
	 */
	public abstract void changeCollection(int newsid, boolean iscollection);

	/**
	 * Resolves drawables and strings by name through ResourceUtils once, so getView does not
	 * repeat these lookups for every row.
	 */
	public DynamicAdapter(Context context, List<FeedDTO> androidPagination,
			int operate) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		this.androidPagination = androidPagination;
		employType = operate;
		myAccount = MicroblogConfig.getAccount(context);

		resManHeadId = ResourceUtils.getDrawableId(context, "default_man");
		resWoManHeadId = ResourceUtils.getDrawableId(context, "default_woman");

		deleteResId = ResourceUtils.getStringId(context, "delete_news");

		collectionNormal = ResourceUtils.getDrawableId(context,
				"focu_microblog_collection_normal");
		collectionPressed = ResourceUtils.getDrawableId(context,
				"focu_microblog_collection_pressed");
		praiseNormal = ResourceUtils.getDrawableId(context,
				"focu_microblog_praise_normal");
		praisePressed = ResourceUtils.getDrawableId(context,
				"focu_microblog_praise_pressed");

		// Grey for the idle state and orange for the active state of the praise and collect
		// labels.
		colorNormal = Color.parseColor("#A6A6A6");
		colorPressed = Color.parseColor("#FF7300");
	}

	@Override
	public int getCount() {
		return androidPagination.size();
	}

	@Override
	public Object getItem(int position) {
		return androidPagination.get(position);
	}

	/**
	 * The id is the position itself, so it no longer matches the same feed after an item is
	 * removed and the list shifts.
	 */
	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Holds the views of one inflated row plus the ids of the feed and creator it was last bound
	 * to; it is stored as the row's tag so a recycled row skips findViewById.
	 */
	private class ViewHolder {
		public int user_id;
		public int news_id;
		public TextView user_name, news_time, news_come, news_content,
				news_forward_content, comment_text, collection_text,
				praise_text, news_link_content, news_forward_link_content;
		public ImageView head_image, _deleteImageView, collection_image,
				praise_image, _arrorImageView;
		public int count;
		public MicroblogGridView _pictureGridView, _forwardPictureGridView;
		public LinearLayout forward_text_linear, comment_layout,
				collection_layout, praise_layout,_operateLayout;
	}

	/**
	 * Looks up every child view once per inflated row; some ids come from R and some are resolved
	 * by name at run time, so a layout missing either kind leaves a null field that getView would
	 * dereference.
	 */
	private void initView(View convertView, ViewHolder viewHondler) {
		viewHondler.comment_layout = (LinearLayout) convertView
				.findViewById(ResourceUtils.getId(context,
						"microblog_item_comment_layout"));
		viewHondler.collection_layout = (LinearLayout) convertView
				.findViewById(ResourceUtils.getId(context,
						"microblog_item_collection_layout"));
		viewHondler.praise_layout = (LinearLayout) convertView
				.findViewById(ResourceUtils.getId(context,
						"microblog_item_praise_layout"));

		viewHondler.comment_text = (TextView) convertView
				.findViewById(ResourceUtils.getId(context,
						"microblog_item_comment_text"));
		viewHondler.collection_text = (TextView) convertView
				.findViewById(ResourceUtils.getId(context,
						"microblog_item_collection_text"));
		viewHondler.praise_text = (TextView) convertView
				.findViewById(ResourceUtils.getId(context,
						"microblog_item_praise_text"));
		viewHondler.forward_text_linear = (LinearLayout) convertView
				.findViewById(R.id.news_enterprise_item_forward_linear);
		viewHondler.head_image = (ImageView) convertView
				.findViewById(R.id.news_enterprise_item_head);
		viewHondler.news_content = (TextView) convertView
				.findViewById(R.id.news_enterprise_item_newstext);

		viewHondler.news_time = (TextView) convertView
				.findViewById(R.id.news_enterprise_item_time);
		viewHondler.news_come = (TextView) convertView
				.findViewById(R.id.news_enterprise_item_login);
		viewHondler.user_name = (TextView) convertView
				.findViewById(R.id.news_enterprise_item_username);
		viewHondler.news_forward_content = (TextView) convertView
				.findViewById(R.id.news_enterprise_item_forward_text);

		viewHondler.praise_image = (ImageView) convertView
				.findViewById(ResourceUtils.getId(context,
						"microblog_item_praise_image"));
		viewHondler.collection_image = (ImageView) convertView
				.findViewById(ResourceUtils.getId(context,
						"microblog_item_collection_image"));

		viewHondler._pictureGridView = (MicroblogGridView) convertView
				.findViewById(R.id.news_enterprise_item_gridview);
		viewHondler._forwardPictureGridView = (MicroblogGridView) convertView
				.findViewById(R.id.news_enterprise_item_forward_gridview);

		viewHondler.news_link_content = (TextView) convertView
				.findViewById(ResourceUtils.getId(context,
						"news_enterprise_item_linkText"));
		viewHondler.news_forward_link_content = (TextView) convertView
				.findViewById(ResourceUtils.getId(context,
						"news_enterprise_item_forward_linkText"));
		viewHondler._arrorImageView = (ImageView) convertView
				.findViewById(ResourceUtils.getId(context,
						"news_enterprise_item_arrow"));

		viewHondler._deleteImageView = (ImageView) convertView
				.findViewById(ResourceUtils.getId(context,
						"microblog_head_item_del"));
		viewHondler._operateLayout = (LinearLayout) convertView
				.findViewById(ResourceUtils.getId(context,
						"news_enterprise_item_operate"));

		// a tap on the picture grid acts as a click on the whole item
		viewHondler._pictureGridView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_UP:
					convertView.performClick();
					break;
				}
				// Returning true consumes every touch, so the grid's own items never get clicks;
				// only ACTION_UP is turned into a row click.
				return true;
			}
		});

	}

	/**
	 * A recycled row still shows the previous feed's state, so every view that getView sets only
	 * conditionally is put back to its default here: grids and links hidden, delete hidden,
	 * operate bar shown, praise and collect idle.
	 */
	private void initData(ViewHolder viewHolder) {
		viewHolder.head_image.setImageResource(resManHeadId);

		viewHolder.user_name.setText(null);
		viewHolder.news_time.setText(null);
		viewHolder.news_come.setText(null);
		viewHolder.news_forward_content.setText(null);

		viewHolder.forward_text_linear.setVisibility(View.GONE);

		viewHolder._pictureGridView.setVisibility(View.GONE);
		viewHolder._forwardPictureGridView.setVisibility(View.GONE);

		viewHolder.praise_image.setImageResource(praiseNormal);
		viewHolder.praise_text.setTextColor(colorNormal);
		viewHolder.collection_image.setImageResource(collectionNormal);
		viewHolder.collection_text.setTextColor(colorNormal);
		viewHolder.news_link_content.setText(null);
		viewHolder.news_forward_link_content.setText(null);

		// Visibility is changed only when it differs, which avoids asking for a new layout pass
		// when the view is already in the wanted state.
		if (viewHolder.news_link_content.getVisibility() != View.GONE)
			viewHolder.news_link_content.setVisibility(View.GONE);
		if (viewHolder.news_forward_link_content.getVisibility() != View.GONE)
			viewHolder.news_forward_link_content.setVisibility(View.GONE);
		if (viewHolder._deleteImageView.getVisibility() != View.GONE) {
			viewHolder._deleteImageView.setVisibility(View.GONE);
		}
		if(viewHolder._operateLayout.getVisibility() != View.VISIBLE){
			viewHolder._operateLayout.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Binding order matters: initData must run before anything is shown, because each later step
	 * only turns views on or highlights them and never turns them back off.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		FeedDTO feedDTO = androidPagination.get(position);

		UserDTO _UserDTO = feedDTO.getCreateUser();

		ViewHolder viewHondler = null;

		// The tag type is checked so a view carrying some other tag is inflated fresh rather than
		// cast.
		if (convertView != null && convertView.getTag() != null
				&& convertView.getTag() instanceof ViewHolder) {
			viewHondler = (ViewHolder) convertView.getTag();
		} else {
			convertView = inflater.inflate(ResourceUtils.getLayoutId(context,
					"focu_microblog_item"), null);
			viewHondler = new ViewHolder();
			initView(convertView, viewHondler);
			convertView.setTag(viewHondler);
		}

		initData(viewHondler);

		String displayName = "";

		// With no creator the name stays empty, the head keeps the default male image, and the
		// delete icon stays hidden.
		if (_UserDTO != null) {
			if (_UserDTO.getName() == null) {
				displayName = _UserDTO.getAccount();
			} else {
				displayName = _UserDTO.getName();
			}
			viewHondler.user_id = _UserDTO.getId();
			viewHondler.user_name.setText(displayName);

			// Any sex value other than "M", ignoring case, gets the female default head; a
			// non-blank headUrl then replaces it asynchronously through the image loader.
			if (_UserDTO.getSex().equalsIgnoreCase("M")) {
				viewHondler.head_image.setImageResource(resManHeadId);
			} else {
				viewHondler.head_image.setImageResource(resWoManHeadId);
			}

			if (StringUtils.isNotBlank(_UserDTO.getHeadUrl())) {
				ImageLoader.getInstance().displayImage(_UserDTO.getHeadUrl(),
						viewHondler.head_image);
			}

			// For the user's own feed the delete icon replaces the like, comment and collect bar.
			if (_UserDTO.getAccount().equals(myAccount)) {

				viewHondler._deleteImageView.setVisibility(View.VISIBLE);
				viewHondler._operateLayout.setVisibility(View.GONE);
			}

		}
		viewHondler.news_time.setText(feedDTO.getCreateTimeStr());
		viewHondler.news_come.setText(feedDTO.getComeFrom());
		viewHondler.news_id = feedDTO.getId();

		List<UserDTO> mentions = feedDTO.getMentions();
		String dynamiContent = feedDTO.getContent();

		// Mentions go through MicroblogUtil.getSpanIndex, which returns the display text in slot 0
		// and a list of IndexBean ranges in slot 1; each range gets a clickable user span, and
		// faces are replaced afterwards on the spanned text.
		if (mentions != null && mentions.size() > 0) {

			Object[] objects = MicroblogUtil.getSpanIndex(dynamiContent,
					mentions);
			String resultContent = String.valueOf(objects[0]);
			@SuppressWarnings("unchecked")
			ArrayList<IndexBean> indexBeans = (ArrayList<IndexBean>) objects[1];

			SpannableString spannableString = new SpannableString(
					resultContent);

			if (indexBeans.size() > 0) {
				for (int i = 0; i < indexBeans.size(); i++) {
					IndexBean indexBean = indexBeans.get(i);
					spannableString.setSpan(new MicroblogUserSpan(context,
							indexBean.account), indexBean.start, indexBean.end,
							Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
				}
				// LinkMovementMethod is required for ClickableSpan-style spans to receive taps; it
				// is set only when at least one range was found.
				viewHondler.news_content.setMovementMethod(LinkMovementMethod
						.getInstance());
			}
			viewHondler.news_content.setText(FocuFaceUtil.replaceFace(context,
					spannableString, true));
		} else {
			// Without mentions, only face replacement is applied, through initMessage.
			viewHondler.news_content.setText(initMessage(context, dynamiContent));
		}

		List<FileDTO> fileDTOs = feedDTO.getFiles();

		// Images and documents become grid entries with download URLs built from the file id; link
		// files are not added to the grid but shown in the link text view instead.
		ArrayList<PictureBean> pictureUrlList = new ArrayList<PictureBean>();
		if (fileDTOs != null && fileDTOs.size() > 0) {
			for (int i = 0; i < fileDTOs.size(); i++) {
				if (i >= PICTURE_MAX) {
					break;
				}
				PictureBean pictureBean = null;
				FileDTO fileDTO = fileDTOs.get(i);
				if (fileDTO != null) {
					String type = fileDTO.getType();
					String fileName = fileDTO.getName();
					int id = fileDTO.getId();
					// The type is compared against fully qualified class names, so any other type
					// adds nothing; a null type would throw here.
					if (type.equals("cn.com.midelia.sns.po.file.ImagePO")) {
						pictureBean = new PictureBean(type,
								MicroblogConfig.getDownloadImage(id), fileName);
					} else if (type
							.equals("cn.com.midelia.sns.po.file.DocumentPO")) {
						pictureBean = new PictureBean(type,
								MicroblogConfig.getDownloadFile(id), fileName);
					} else if (type.equals("cn.com.midelia.sns.po.file.LinkPO")) {
						// If several link files occur, each one overwrites the link text, so the
						// last link within the first six files is the one shown.
						viewHondler.news_link_content.setVisibility(View.VISIBLE);
						SpannableString spannableString = new SpannableString(
								fileDTO.getTitle());
						spannableString.setSpan(new MicroblogUrlSpan(context,
								fileDTO.getUrl()), 0, spannableString.length(),
								Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
						viewHondler.news_link_content.setText(spannableString);
						viewHondler.news_link_content
								.setMovementMethod(LinkMovementMethod
										.getInstance());
					}
					if (pictureBean != null) {
						pictureUrlList.add(pictureBean);
					}
				}
			}
		}
		if (pictureUrlList.size() > 0) {
			viewHondler._pictureGridView.setVisibility(View.VISIBLE);
		}
		// The adapter is set even when the list is empty, so a recycled grid never keeps the
		// previous feed's pictures.
		viewHondler._pictureGridView.setAdapter(new PictureAdapter(context,
				pictureUrlList, displayName));

		FeedDTO forwardFeedDTO = feedDTO.getForwardDTO();
		// The forwarded feed goes through the same steps as the main feed, using the forward grid,
		// the forward link view and the forward text.
		if (forwardFeedDTO != null) {
			ArrayList<PictureBean> forwardPictureUrList = new ArrayList<PictureBean>();

			List<FileDTO> forwardFileDTOs = forwardFeedDTO.getFiles();
			if (forwardFileDTOs != null && forwardFileDTOs.size() > 0) {
				for (int i = 0; i < forwardFileDTOs.size(); i++) {
					if (i >= PICTURE_MAX) {
						break;
					}
					PictureBean forwardPictureBean = null;
					FileDTO forwardFileDTO = forwardFileDTOs.get(i);
					if (forwardFileDTO != null) {
						String type = forwardFileDTO.getType();
						String forwardFileName = forwardFileDTO.getName();
						int id = forwardFileDTO.getId();
						if (type.equals("cn.com.midelia.sns.po.file.ImagePO")) {
							forwardPictureBean = new PictureBean(type,
									MicroblogConfig.getDownloadImage(id),
									forwardFileName);
						} else if (type
								.equals("cn.com.midelia.sns.po.file.DocumentPO")) {
							forwardPictureBean = new PictureBean(type,
									MicroblogConfig.getDownloadFile(id),
									forwardFileName);
						} else if (type.equals("cn.com.midelia.sns.po.file.LinkPO")) {
							viewHondler.news_forward_link_content
									.setVisibility(View.VISIBLE);
							SpannableString spannableString = new SpannableString(
									forwardFileDTO.getTitle());
							spannableString.setSpan(new MicroblogUrlSpan(context,
									forwardFileDTO.getUrl()), 0, spannableString
									.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
							viewHondler.news_forward_link_content
									.setText(spannableString);
							viewHondler.news_forward_link_content
									.setMovementMethod(LinkMovementMethod
											.getInstance());
						}
						if (forwardPictureBean != null) {
							forwardPictureUrList.add(forwardPictureBean);
						}
					}
				}
			}
			if (forwardPictureUrList.size() > 0) {
				viewHondler._forwardPictureGridView.setVisibility(View.VISIBLE);
			}

			String content = forwardFeedDTO.getContent();
			List<UserDTO> forwardUserDTOs = forwardFeedDTO.getMentions();
			// The mention list is copied so that adding the synthetic creator below does not
			// change the forwarded FeedDTO's own list on each rebind.
			if (forwardUserDTOs == null) {
				forwardUserDTOs = new ArrayList<UserDTO>();
			} else {
				forwardUserDTOs = new ArrayList<UserDTO>(forwardUserDTOs);
			}

			UserDTO _forwardUserDTO = forwardFeedDTO.getCreateUser();

			if (_forwardUserDTO != null) {

				String account = _forwardUserDTO.getAccount();

				String name = _forwardUserDTO.getName();

				// Prefixes the forwarded text with the original author, e.g. account "li" and
				// content "hi" give " @li : hi".
				StringBuffer stringBuffer = new StringBuffer();
				stringBuffer.append(" @");
				stringBuffer.append(account);
				stringBuffer.append(" : ");
				stringBuffer.append(content);

				// A UserDTO for the forwarded author is added to the mentions so getSpanIndex also
				// marks the " @account" prefix as a user span.
				UserDTO userDTO = new UserDTO();
				userDTO.setAccount(account);
				userDTO.setName(name);
				forwardUserDTOs.add(userDTO);

				Object[] objects = MicroblogUtil.getSpanIndex(
						stringBuffer.toString(), forwardUserDTOs);
				String resultContent = String.valueOf(objects[0]);
				@SuppressWarnings("unchecked")
				ArrayList<IndexBean> indexBeans = (ArrayList<IndexBean>) objects[1];

				SpannableString spannableString = new SpannableString(
						resultContent);

				if (indexBeans.size() > 0) {
					for (int i = 0; i < indexBeans.size(); i++) {
						IndexBean indexBean = indexBeans.get(i);
						spannableString.setSpan(new MicroblogUserSpan(context,
								indexBean.account), indexBean.start,
								indexBean.end, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
					}
					viewHondler.news_forward_content
							.setMovementMethod(LinkMovementMethod.getInstance());
				}
				viewHondler.news_forward_content.setText(FocuFaceUtil
						.replaceFace(context, spannableString, true));

			} else {
				
				viewHondler.news_forward_content.setText(initMessage(context,
						content));
			}
			viewHondler.news_forward_content.setVisibility(View.VISIBLE);

			UserDTO forwardUserDTO = forwardFeedDTO.getCreateUser();

			String forwardDisplayName = "";
			// Unlike the main author, a blank name, not only a null one, falls back to the account
			// here.
			if (forwardUserDTO != null) {
				forwardDisplayName = forwardUserDTO.getName();
				if (StringUtils.isBlank(forwardDisplayName)) {
					forwardDisplayName = forwardUserDTO.getAccount();
				}
			}

			viewHondler._forwardPictureGridView.setAdapter(new PictureAdapter(
					context, forwardPictureUrList, forwardDisplayName));

			viewHondler.forward_text_linear.setVisibility(View.VISIBLE);
		}

		// Only the active state is set; the idle state was already applied by initData.
		if (feedDTO.isLike()) {
			viewHondler.praise_image.setImageResource(praisePressed);
			viewHondler.praise_text.setTextColor(colorPressed);
		}

		if (feedDTO.isMark()) {
			viewHondler.collection_image.setImageResource(collectionPressed);
			viewHondler.collection_text.setTextColor(colorPressed);
		}

		// One listener instance serves all five action views of this row and captures the feed
		// bound now; the next bind replaces it.
		OperateClick operateClick = new OperateClick(feedDTO, viewHondler);

		viewHondler.praise_layout.setOnClickListener(operateClick);
		viewHondler.comment_layout.setOnClickListener(operateClick);
		viewHondler.collection_layout.setOnClickListener(operateClick);
		viewHondler._deleteImageView.setOnClickListener(operateClick);
		viewHondler.head_image.setOnClickListener(operateClick);

		// The listener is re-set on every bind so a recycled row opens the feed it currently
		// shows, passing the feed id as "newsId".
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent intent = new Intent(context, NewsTextActivity.class);
				Bundle bundle = new Bundle();
				Log.i("weibo", "点击每一项进入的id参数为：" + feedDTO.getId());
				bundle.putInt("newsId", feedDTO.getId());
				intent.putExtras(bundle);
				context.startActivity(intent);

			}
		});

		return convertView;
	}

	/**
	 * Tells which action was tapped by comparing the clicked view with the holder's views by
	 * identity.
	 */
	private class OperateClick implements View.OnClickListener {
		private FeedDTO feedDTO;
		private ViewHolder viewHondler;

		public OperateClick(FeedDTO feedDTO, ViewHolder viewHondler) {
			this.feedDTO = feedDTO;
			this.viewHondler = viewHondler;
		}

		@Override
		public void onClick(final View v) {
			if (v == viewHondler.comment_layout) {
				sendComment(feedDTO);
			} else if (v == viewHondler.collection_layout) {
				operationMark(feedDTO);
			} else if (v == viewHondler.praise_layout) {
				operationLike(feedDTO);
			} else if (v == viewHondler._deleteImageView) {
				// Disabling the icon stops a second tap from stacking another dialog; the dialog
				// cannot be cancelled, so one of the two buttons always restores it.
				v.setClickable(false);
				new AlertDialog.Builder(context)
						.setMessage(deleteResId)
						.setCancelable(false)
						.setPositiveButton(android.R.string.ok,
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int whichButton) {
										v.setClickable(true);
										showProgressDialog();
										deleteFeed(feedDTO);
									}
								})
						.setNegativeButton(android.R.string.cancel,
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										v.setClickable(true);
									}
								}).show();
			} else if (v == viewHondler.head_image) {
				// open the creator's profile unless employType is 1050
				if (employType!=1050 && feedDTO.getCreateUser() != null){
					Intent intent = new Intent(context,
							NewsProfileActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("sender_account", feedDTO.getCreateUser()
							.getAccount());
					intent.putExtras(bundle);
					context.startActivity(intent);
				}
			}

		}

	}

	/**
	 * Opens the comment screen for a result with request code 1010; context must be an Activity
	 * for the cast to work, and the creator's id and name are read from the feed's creator.
	 */
	private void sendComment(FeedDTO feedDTO) {
		UserDTO userDTO = feedDTO.getCreateUser();
		Intent intent = new Intent(context, NewsSendActivity.class);
		Bundle bundle = new Bundle();
		bundle.putBoolean("senddynamic", false);
		bundle.putInt("key", 1);
		bundle.putInt("newsId", feedDTO.getId());
		bundle.putInt("sender_id", userDTO.getId());
		bundle.putString("sender_name", userDTO.getName());
		bundle.putString("content", feedDTO.getContent());
		bundle.putInt("forward", feedDTO.getForwardedId());
		intent.putExtras(bundle);
		((Activity) context).startActivityForResult(intent, 1010);
	}

	/**
	 * The creator's account is sent as both the creator and the login account, and an empty string
	 * is used when the feed has no creator.
	 */
	private void deleteFeed(final FeedDTO feedDTO) {

		UserDTO userDTO = feedDTO.getCreateUser();

		String account = "";
		if (userDTO != null) {
			account = userDTO.getAccount();
		}
		FeedVO feedVO = new FeedVO();
		feedVO.setId(feedDTO.getId());
		feedVO.setCreateUserAccount(account);
		feedVO.setLoginAccount(account);
		feedVO.setCorporationCode(MicroblogConfig.getCorpCode(context));

		MicroblogHttpUtil.get(context, "sns-delete-feed", account, feedVO,
				new MicroblogResponseHandler() {
					@Override
					public void onFailure(Throwable error, String content) {
						super.onFailure(error, content);
						Toast.makeText(context, error.getMessage(),
								Toast.LENGTH_SHORT).show();
						dismissProgressDialog();
					}

					@Override
					public void onSuccess(int statusCode, String content) {
						String msg = null;
						ResponseFromBean responseFromBean = MicroblogUtil
								.fromBean(content, ResponseFromBean.class);
						// A non-zero ret leaves the list unchanged and shows the server's message;
						// the progress dialog is dismissed in every outcome.
						if (responseFromBean.getRet() != 0) {
							msg = responseFromBean.getMsg();
						} else {
							msg = "删除动态成功";
							deleteMicroblog(feedDTO);
							androidPagination.remove(feedDTO);
							notifyDataSetChanged();
						}
						Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
						dismissProgressDialog();
					}

				});
	}

	/**
	 * The request chosen depends on the feed's current like state; the local flag and count change
	 * only after the server succeeds.
	 */
	private void operationLike(final FeedDTO feedDTO) {
		String account = MicroblogConfig.getAccount(context);
		MarkVO markVO = new MarkVO();
		markVO.setCreateUserAccount(account);
		markVO.setFeedId(feedDTO.getId());

		// The state is captured now, so the success handler toggles from the state the request was
		// based on, not from whatever the feed holds when the reply arrives.
		final boolean isLike;
		String method;
		if (feedDTO.isLike()) {
			isLike = true;
			method = "sns-cancel-like";
		} else {
			isLike = false;
			method = "sns-like";
		}

		MicroblogHttpUtil.get(context, method, account, markVO,
				new MicroblogResponseHandler() {
					@Override
					public void onFailure(Throwable error, String content) {
						super.onFailure(error, content);

						if (error != null
								&& StringUtils
										.isNotBlank(error.getMessage())) {
							ToastUtils.showShortToast(context, error
									.getMessage());
						} else {
							ToastUtils.showShortToast(context, content);
						}
					}

					@Override
					public void onSuccess(int statusCode, String content) {
						// Nothing changes unless the status is 200, ret is 0 and isPrimitive is
						// true; in the remaining cases with status 200 and ret 0 no message is
						// shown.
						if (statusCode == 200) {
							LikeFromBean _LikeFromBean = MicroblogUtil.fromBean(
									content, LikeFromBean.class);
							if (_LikeFromBean.getRet() != 0) {
								ToastUtils.showShortToast(context,
										_LikeFromBean.getMsg());
							} else if (_LikeFromBean.isPrimitive()) {
								int total;
								String msg;
								if (isLike) {
									total = feedDTO.getLikeTotal() - 1;

									// The count never goes below zero, e.g. cancelling with a
									// total of 0 gives -1, which is clamped back to 0.
									if (total < 0) {
										total = 0;
									}
									feedDTO.setLike(false);
									msg = "取消赞成功";
								} else {
									total = feedDTO.getLikeTotal() + 1;
									feedDTO.setLike(true);
									msg = "已赞成功";

								}
								feedDTO.setLikeTotal(total);

								ToastUtils.showShortToast(context, msg);
								notifyDataSetChanged();
							}
						}
					}
				});
	}

	/**
	 * Works like operationLike, but the mark state is read again inside the success handler
	 * instead of being captured when the request is sent.
	 */
	private void operationMark(final FeedDTO feedDTO) {

		MarkVO markVO = new MarkVO();

		String account = MicroblogConfig.getAccount(context);
		markVO.setCreateUserAccount(account);
		markVO.setFeedId(feedDTO.getId());
		String method;
		if (feedDTO.isMark()) {
			method = "sns-cancel-mark";
		} else {
			method = "sns-mark";
		}
		MicroblogHttpUtil.get(context, method, account, markVO,
				new MicroblogResponseHandler() {

					@Override
					public void onFailure(Throwable error, String content) {
						super.onFailure(error, content);
						Toast.makeText(context, error.getMessage(),
								Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onSuccess(int statusCode, String content) {
						MarkFromBean markFromBean = MicroblogUtil.fromBean(
								content, MarkFromBean.class);
						if (markFromBean.getRet() != 0) {
							Toast.makeText(context, markFromBean.getMsg(),
									Toast.LENGTH_SHORT).show();
						} else if (markFromBean.isPrimitive()) {
							String msg = null;

							boolean mark = feedDTO.isMark();
							if (mark) {
								msg = "取消收藏此动态成功!";
								// In mode 1053 an un-collected feed also disappears from this list
								// before the rebind.
								if (employType == 1053) {
									androidPagination.remove(feedDTO);
								}
							} else {
								msg = "收藏此动态成功!";
							}
							// The hook gets the old state, and only after that is the flag
							// flipped, e.g. a marked feed passes true and then becomes unmarked.
							changeCollection(feedDTO.getId(), mark);

							feedDTO.setMark(!mark);

							ToastUtils.showShortToast(context, msg);

							notifyDataSetChanged();
						}

					}
				});
	}


	/**
	 * Creates the spinner dialog once and reuses it for later deletes, showing the "deleteload"
	 * string.
	 */
	private void showProgressDialog() {
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(context);
			progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			progressDialog.setMessage(context.getString(ResourceUtils
					.getStringId(context, "deleteload")));
		}
		progressDialog.show();
	}

	/**
	 * Safe to call when no dialog was ever created or it is already hidden.
	 */
	private void dismissProgressDialog() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	/**
	 * Turns face codes in plain text into images, with no mention spans; it is used for content
	 * without mentions and for forwarded content without a creator.
	 */
	public SpannableString initMessage(Context context,String str) {
		return FocuFaceUtil.replaceFace(context, str, true);
	}
}
