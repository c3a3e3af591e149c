package cn.com.midelia.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.view.ViewPager;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import cn.com.midelia.activity.R;
import cn.com.midelia.adapter.FaceAdapter;
import cn.com.midelia.adapter.ViewPagerAdapter;
import cn.com.midelia.bean.FaceEntity;
import cn.com.midelia.util.face.DouDouFaceConversionUtil;
import cn.com.midelia.util.face.HeziFaceConversionUtil;
import cn.com.midelia.util.face.QQFaceConversionUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 发动态、评论页（布局 news_send）底部的表情栏。
 * <p>
 * 布局里放在本控件中的：表情按钮 news_send_face，表情面板 news_send_bottom_tab_facelist_linearLayout
 * （开始时隐藏），面板里的表情页 news_send_bottom_tab_viewPager、页码点 news_send_bottom_tab_markes、
 * 表情种类 news_send_bottom_tab_face_hezi 和 news_send_bottom_tab_face_qq。
 * 点表情按钮显示或隐藏面板，点一个表情就把它加到输入框 news_send_editText（删除键删掉光标前的
 * 一个表情或字符）。hideFaceView() 收起面板，供页面在拍照、选图、返回键时调用。
 */
public class NewsFaceRelativeLayout extends RelativeLayout implements AdapterView.OnItemClickListener,
		View.OnClickListener {

	private static final int TYPE_HEZI = 2;
	private static final int TYPE_QQ = 3;

	private Context context;
	private View faceButton;
	private View faceView;
	private ViewPager viewPager;
	private LinearLayout layoutPoint;
	private View heziButton;
	private View qqButton;

	private boolean showQQFace;
	private int faceType;
	private final List<ImageView> pointViews = new ArrayList<ImageView>();

	public NewsFaceRelativeLayout(Context context) {
		super(context);
		this.context = context;
	}

	public NewsFaceRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	public NewsFaceRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// 同聊天页：只有 init_showqqface 为 "true" 时才有 QQ 表情，并且默认显示它
		showQQFace = Boolean.valueOf(context.getString(R.string.init_showqqface));
		faceType = showQQFace ? TYPE_QQ : TYPE_HEZI;

		faceButton = findViewById(R.id.news_send_face);
		faceView = findViewById(R.id.news_send_bottom_tab_facelist_linearLayout);
		viewPager = (ViewPager) findViewById(R.id.news_send_bottom_tab_viewPager);
		layoutPoint = (LinearLayout) findViewById(R.id.news_send_bottom_tab_markes);
		heziButton = findViewById(R.id.news_send_bottom_tab_face_hezi);
		qqButton = findViewById(R.id.news_send_bottom_tab_face_qq);

		faceView.setVisibility(View.GONE);
		if (!showQQFace) {
			qqButton.setVisibility(View.GONE);
		}
		faceButton.setOnClickListener(this);
		heziButton.setOnClickListener(this);
		qqButton.setOnClickListener(this);
		showFaces();
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.news_send_face) {
			if (faceView.getVisibility() == View.VISIBLE) {
				faceView.setVisibility(View.GONE);
			} else {
				faceView.setVisibility(View.VISIBLE);
				hideSoftInput();
			}
		} else if (id == R.id.news_send_bottom_tab_face_hezi || id == R.id.news_send_bottom_tab_face_qq) {
			int type = (id == R.id.news_send_bottom_tab_face_qq) ? TYPE_QQ : TYPE_HEZI;
			if (type != faceType) {
				faceType = type;
				showFaces();
			}
		}
	}

	/**
	 * 收起表情面板。
	 *
	 * @return 面板原来开着时为 true（返回键据此只收起面板、不离开页面）
	 */
	public boolean hideFaceView() {
		if (faceView.getVisibility() == View.VISIBLE) {
			faceView.setVisibility(View.GONE);
			return true;
		}
		return false;
	}

	/** 按当前种类填表情页（每页一个 6 列表格）和页码点 */
	private void showFaces() {
		int selected = R.drawable.focu_face_selected;
		heziButton.setBackgroundResource(faceType == TYPE_HEZI ? selected : 0);
		qqButton.setBackgroundResource(faceType == TYPE_QQ ? selected : 0);

		List<List<FaceEntity>> pages = (faceType == TYPE_QQ)
				? QQFaceConversionUtil.getInstace().facePageList
				: HeziFaceConversionUtil.getInstace().facePageList;

		List<View> pageViews = new ArrayList<View>();
		for (List<FaceEntity> page : pages) {
			GridView grid = new GridView(context);
			grid.setAdapter(new FaceAdapter(context, page));
			grid.setOnItemClickListener(this);
			grid.setNumColumns(6);
			grid.setBackgroundColor(Color.TRANSPARENT);
			grid.setHorizontalSpacing(1);
			grid.setVerticalSpacing(1);
			grid.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
			grid.setCacheColorHint(0);
			grid.setPadding(5, 0, 5, 0);
			grid.setSelector(new ColorDrawable(Color.TRANSPARENT));
			grid.setGravity(Gravity.CENTER);
			pageViews.add(grid);
		}

		layoutPoint.removeAllViews();
		pointViews.clear();
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		params.leftMargin = 10;
		params.rightMargin = 10;
		params.width = 8;
		params.height = 8;
		for (int i = 0; i < pageViews.size(); i++) {
			ImageView point = new ImageView(context);
			point.setBackgroundResource(i == 0 ? R.drawable.focu_face_dot_pressed : R.drawable.focu_face_dot_normal);
			pointViews.add(point);
			layoutPoint.addView(point, params);
		}

		viewPager.setAdapter(new ViewPagerAdapter(pageViews));
		viewPager.setCurrentItem(0);
		viewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				for (int i = 0; i < pointViews.size(); i++) {
					pointViews.get(i).setBackgroundResource(
							i == position ? R.drawable.focu_face_dot_pressed : R.drawable.focu_face_dot_normal);
				}
			}
		});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		FaceEntity faceEntity = (FaceEntity) parent.getItemAtPosition(position);
		if (faceEntity != null) {
			changeContent(faceEntity);
		}
	}

	/** 删除键删掉光标前的一个表情代码（“/”开头且是已知表情）或一个字符，其他表情加到光标处 */
	private void changeContent(FaceEntity faceEntity) {
		EditText editText = getEditText();
		if (faceEntity.faceId == R.drawable.focu_face_item_delete_check) {
			int selection = editText.getSelectionStart();
			if (selection > 0) {
				String content = editText.getText().toString();
				int index = content.substring(0, selection).lastIndexOf("/");
				if (index != -1) {
					String text = content.substring(index, selection);
					if (DouDouFaceConversionUtil.getInstace().isExists(text)
							|| HeziFaceConversionUtil.getInstace().isExists(text)
							|| QQFaceConversionUtil.getInstace().isExists(text)) {
						editText.getText().delete(index, selection);
						return;
					}
				}
				editText.getText().delete(selection - 1, selection);
			}
		} else if (!TextUtils.isEmpty(faceEntity.faceDescribe)) {
			SpannableString spannableString = HeziFaceConversionUtil.getInstace().addFace(context,
					faceEntity.faceId, faceEntity.faceDescribe);
			int selection = Math.max(editText.getSelectionStart(), 0);
			editText.getText().insert(selection, spannableString);
		}
	}

	/** 输入框在本控件里，或在同一页面的别处 */
	private EditText getEditText() {
		View editText = findViewById(R.id.news_send_editText);
		if (editText == null) {
			editText = getRootView().findViewById(R.id.news_send_editText);
		}
		return (EditText) editText;
	}

	private void hideSoftInput() {
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(getWindowToken(), 0);
	}
}
