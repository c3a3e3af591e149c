/*
 * Gives a ScrollView the same pull-down refresh header as RefreshableView, for content that is not
 * a list. A ScrollView takes one direct child, so init builds a vertical LinearLayout holding the
 * header first, and callers add their content to it through addChild. The drag state machine,
 * header rendering and stored update time match RefreshableView, except that a drag starts only at
 * scroll offset 0 and the view asks its parent not to intercept touches. The host enables pulling
 * with setOnRefreshListener and ends a refresh with finishRefreshing.
 */
package cn.com.midelia.widget;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.com.midelia.activity.R;

public class ScrollRefreshableView extends ScrollView {
	public static final int STATUS_PULL_TO_REFRESH = 0;
	public static final int STATUS_RELEASE_TO_REFRESH = 1;
	public static final int STATUS_REFRESHING = 2;
	public static final int STATUS_REFRESH_FINISHED = 3;
	public static final int LOADING = 4;
	public static final long ONE_MINUTE = 60 * 1000;
	public static final long ONE_HOUR = 60 * ONE_MINUTE;
	public static final long ONE_DAY = 24 * ONE_HOUR;
	/**
	 * A month counts as 30 days and a year as 12 months, 360 days, when bucketing the last-refresh
	 * age.
	 */
	public static final long ONE_MONTH = 30 * ONE_DAY;
	public static final long ONE_YEAR = 12 * ONE_MONTH;
	/**
	 * mId is appended to this prefix, so each id keeps its own saved time.
	 */
	private static final String UPDATED_AT = "updated_at";
	/**
	 * The header opens one pixel for every three dragged.
	 */
	private static final int RATIO = 3;
	/**
	 * Stays -1 until setOnRefreshListener supplies an id.
	 */
	private int mId = -1;

	private LinearLayout header;
	private int headContentWidth;
	/**
	 * Hidden offset of the header and, after RATIO, the drag needed to arm a refresh.
	 */
	private int headContentHeight;
	private ImageView arrow;
	private ProgressBar progressBar;
	private TextView description;
	private TextView updateAt;
	private RotateAnimation animation;
	private RotateAnimation reverseAnimation;
	private int currentStatus;
	/**
	 * True once yDown holds a start point captured at scroll offset 0; cleared on up or cancel.
	 */
	private boolean isRecored;
	private boolean isBack;
	private boolean canReturn;
	private int yDown;
	private boolean isRefreshable;
	private long lastUpdateTime;
	/**
	 * The single direct child of the ScrollView: position 0 is the header and added content
	 * follows.
	 */
	private LinearLayout innearLayout;

	private PullToRefreshListener mListener;
	private SharedPreferences preferences;

	public interface PullToRefreshListener {
		public void onRefresh();
	}

	public ScrollRefreshableView(Context context) {
		super(context);
		init(context);
	}

	public ScrollRefreshableView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		preferences = PreferenceManager.getDefaultSharedPreferences(context);

		// Fills the width and wraps the height, so the scroll view can scroll the full content.
		innearLayout = new LinearLayout(context);
		innearLayout.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		innearLayout.setOrientation(LinearLayout.VERTICAL);

		header = (LinearLayout) LayoutInflater.from(context).inflate(
				R.layout.news_to_refresh, null);
		progressBar = (ProgressBar) header
				.findViewById(R.id.news_to_refresh_progressBar1);
		arrow = (ImageView) header.findViewById(R.id.news_to_refresh_arrow);
		description = (TextView) header
				.findViewById(R.id.news_to_refresh_description);
		updateAt = (TextView) header
				.findViewById(R.id.news_to_refresh_update_at);
		// Measured by hand because the header has not been laid out yet.
		measureView(header);
		headContentWidth = header.getMeasuredWidth();
		headContentHeight = header.getMeasuredHeight();
		// Negative top padding equal to its height keeps the header above the visible area.
		header.setPadding(0, -1 * headContentHeight, 0, 0);
		header.invalidate();
		currentStatus = STATUS_REFRESH_FINISHED;
		innearLayout.addView(header);
		this.addView(innearLayout);

		// The arrow flips half a turn about its centre in 250 ms and holds that pose; the reverse
		// turn takes 200 ms.
		animation = new RotateAnimation(0, -180,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		animation.setInterpolator(new LinearInterpolator());
		animation.setDuration(250);
		animation.setFillAfter(true);
		reverseAnimation = new RotateAnimation(-180, 0,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		reverseAnimation.setInterpolator(new LinearInterpolator());
		reverseAnimation.setDuration(200);
		reverseAnimation.setFillAfter(true);

		currentStatus = STATUS_REFRESH_FINISHED;
		isRefreshable = false;
		canReturn = false;
		// mId is still -1 here, so the default key is read.
		refreshUpdatedAtValue();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (isRefreshable) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// Only a touch that starts with the content scrolled to the top can open the
				// header.
				if (getScrollY() == 0 && !isRecored) {
					isRecored = true;
					yDown = (int) event.getRawY();
				}
				break;
			// Releasing past the threshold refreshes and calls the listener; releasing short of it
			// collapses the header; during a refresh nothing changes.
			case MotionEvent.ACTION_UP:
				if (currentStatus != STATUS_REFRESHING
						&& currentStatus != LOADING) {
					if (currentStatus == STATUS_REFRESH_FINISHED) {
					}
					if (currentStatus == STATUS_PULL_TO_REFRESH) {
						currentStatus = STATUS_REFRESH_FINISHED;
						changeHeaderViewByState();
					}
					if (currentStatus == STATUS_RELEASE_TO_REFRESH) {
						currentStatus = STATUS_REFRESHING;
						changeHeaderViewByState();
						onRefresh();
					}
				}
				isRecored = false;
				isBack = false;
				break;
			case MotionEvent.ACTION_CANCEL:
				if (currentStatus == STATUS_PULL_TO_REFRESH
						|| currentStatus == STATUS_RELEASE_TO_REFRESH) {
					currentStatus = STATUS_REFRESH_FINISHED;
					changeHeaderViewByState();
				}
				isRecored = false;
				isBack = false;
				break;
			case MotionEvent.ACTION_MOVE:
				int temY = (int) event.getRawY();
				// If the finger went down while scrolled, the start is captured on the first move
				// made at the top.
				if (!isRecored && getScrollY() == 0) {
					isRecored = true;
					yDown = temY;
				}
				if (currentStatus != STATUS_REFRESHING && isRecored
						&& currentStatus != LOADING) {
					// With a 60 px header, a 150 px drag gives 50 after RATIO and stays in pull;
					// 180 px gives 60 and arms release; moving back to or above the start
					// collapses it.
					if (currentStatus == STATUS_RELEASE_TO_REFRESH) {
						canReturn = true;
						if (((temY - yDown) / RATIO < headContentHeight)
								&& (temY - yDown > 0)) {
							currentStatus = STATUS_PULL_TO_REFRESH;
							changeHeaderViewByState();
						} else if (temY - yDown <= 0) {
							currentStatus = STATUS_REFRESH_FINISHED;
							changeHeaderViewByState();
						}
					}
					if (currentStatus == STATUS_PULL_TO_REFRESH) {
						canReturn = true;
						if ((temY - yDown) / RATIO >= headContentHeight) {
							currentStatus = STATUS_RELEASE_TO_REFRESH;
							isBack = true;
							changeHeaderViewByState();
						} else if (temY - yDown <= 0) {
							currentStatus = STATUS_REFRESH_FINISHED;
							changeHeaderViewByState();
						}
					}
					if (currentStatus == STATUS_REFRESH_FINISHED) {
						if (temY - yDown > 0) {
							currentStatus = STATUS_PULL_TO_REFRESH;
							changeHeaderViewByState();
						}
					}
					if (currentStatus == STATUS_PULL_TO_REFRESH) {
						// E.g. -60 + 90/3 = -30 reveals half of a 60 px header.
						header.setPadding(0, -1 * headContentHeight
								+ (temY - yDown) / RATIO, 0, 0);
					}
					if (currentStatus == STATUS_RELEASE_TO_REFRESH) {
						header.setPadding(0, (temY - yDown) / RATIO
								- headContentHeight, 0, 0);
					}
					// Returning true skips the ScrollView's own handling, so the content does not
					// scroll during the pull.
					if (canReturn) {
						canReturn = false;
						return true;
					}
				}
				// Reached on moves not consumed above; it keeps an enclosing scrolling parent from
				// taking the gesture.
				if (getParent() != null) {
					getParent().requestDisallowInterceptTouchEvent(true);
				}
				break;
			}
		}
		return super.onTouchEvent(event);
	}

	/**
	 * Updates the header widgets for currentStatus and rewrites the update label on every call.
	 */
	private void changeHeaderViewByState() {
		switch (currentStatus) {
		case STATUS_PULL_TO_REFRESH:
			progressBar.setVisibility(View.GONE);
			description.setVisibility(View.VISIBLE);
			updateAt.setVisibility(View.VISIBLE);
			arrow.clearAnimation();
			arrow.setVisibility(View.VISIBLE);
			// Only on a return from release does the arrow turn back.
			if (isBack) {
				isBack = false;
				arrow.clearAnimation();
				arrow.startAnimation(reverseAnimation);
				description.setText(getResources().getString(
						R.string.news_to_refresh));
			} else {
				description.setText(getResources().getString(
						R.string.news_to_refresh));
			}
			break;
		case STATUS_RELEASE_TO_REFRESH:
			arrow.setVisibility(View.VISIBLE);
			progressBar.setVisibility(View.GONE);
			description.setVisibility(View.VISIBLE);
			updateAt.setVisibility(View.VISIBLE);
			arrow.clearAnimation();
			arrow.startAnimation(animation);
			description.setText(getResources().getString(
					R.string.news_release_to_refresh));
			break;
		case STATUS_REFRESHING:
			header.setPadding(0, 0, 0, 0);
			progressBar.setVisibility(View.VISIBLE);
			arrow.clearAnimation();
			arrow.setVisibility(View.GONE);
			description.setText(getResources().getString(
					R.string.news_refreshing));
			updateAt.setVisibility(View.VISIBLE);
			break;
		case STATUS_REFRESH_FINISHED:
			// Hides the header again and resets the arrow image left by the animations.
			header.setPadding(0, -1 * headContentHeight, 0, 0);
			progressBar.setVisibility(View.GONE);
			arrow.clearAnimation();
			arrow.setImageResource(R.drawable.news_to_refresh_arrow);
			description.setText(getResources().getString(
					R.string.news_to_refresh));
			updateAt.setVisibility(View.VISIBLE);
			break;
		}
		refreshUpdatedAtValue();
	}

	/**
	 * Measures the unattached header: width from its params against a zero unspecified parent
	 * spec, height exact when fixed, otherwise unconstrained.
	 */
	private void measureView(View child) {
		ViewGroup.LayoutParams p = child.getLayoutParams();
		if (p == null) {
			p = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
		}
		int childWidthSpc = ViewGroup.getChildMeasureSpec(0, 0, p.width);
		int lpHeight = p.height;
		int childHeightSpc;
		if (lpHeight > 0) {
			childHeightSpc = MeasureSpec.makeMeasureSpec(lpHeight,
					MeasureSpec.EXACTLY);
		} else {
			childHeightSpc = MeasureSpec.makeMeasureSpec(0,
					MeasureSpec.UNSPECIFIED);
		}
		child.measure(childWidthSpc, childHeightSpc);
	}

	/**
	 * Enables pull handling; the id chooses the timestamp key.
	 */
	public void setOnRefreshListener(PullToRefreshListener listener, int id) {
		mListener = listener;
		isRefreshable = true;
		mId = id;
	}

	/**
	 * The scroll position is left as is; the label is redrawn before the new time is committed.
	 */
	public void finishRefreshing() {
		currentStatus = STATUS_REFRESH_FINISHED;
		changeHeaderViewByState();
		invalidate();
		preferences.edit().putLong(UPDATED_AT + mId, System.currentTimeMillis())
				.commit();
	}

	private void onRefresh() {
		if (mListener != null) {
			mListener.onRefresh();
		}
	}

	/**
	 * Appends below the header and any content added earlier.
	 */
	public void addChild(View childView) {
		innearLayout.addView(childView);
	}

	/**
	 * The header counts as index 0, so index 1 places a view directly below it, while index 0
	 * would place it above the header.
	 */
	public void addChild(View childView, int index) {
		innearLayout.addView(childView, index);
	}

	/**
	 * Relative label from the stored time: -1 means never saved, a negative age means the clock is
	 * earlier, and integer division truncates, e.g. 150 minutes shows 2 hours.
	 */
	private void refreshUpdatedAtValue() {
		lastUpdateTime = preferences.getLong(UPDATED_AT + mId, -1);
		long currentTime = System.currentTimeMillis();
		long timePassed = currentTime - lastUpdateTime;
		String updateAtValue;
		if (lastUpdateTime == -1) {
			updateAtValue = getResources().getString(
					R.string.news_not_updated_yet);
		} else if (timePassed < 0) {
			updateAtValue = getResources().getString(R.string.news_time_error);
		} else if (timePassed < ONE_MINUTE) {
			updateAtValue = getResources().getString(
					R.string.news_updated_just_now);
		} else if (timePassed < ONE_HOUR) {
			long timeIntoFormat = timePassed / ONE_MINUTE;
			String value = timeIntoFormat + "分钟";
			updateAtValue = String.format(
					getResources().getString(R.string.news_updated_at), value);
		} else if (timePassed < ONE_DAY) {
			long timeIntoFormat = timePassed / ONE_HOUR;
			String value = timeIntoFormat + "小时";
			updateAtValue = String.format(
					getResources().getString(R.string.news_updated_at), value);
		} else if (timePassed < ONE_MONTH) {
			long timeIntoFormat = timePassed / ONE_DAY;
			String value = timeIntoFormat + "天";
			updateAtValue = String.format(
					getResources().getString(R.string.news_updated_at), value);
		} else if (timePassed < ONE_YEAR) {
			long timeIntoFormat = timePassed / ONE_MONTH;
			String value = timeIntoFormat + "个月";
			updateAtValue = String.format(
					getResources().getString(R.string.news_updated_at), value);
		} else {
			long timeIntoFormat = timePassed / ONE_YEAR;
			String value = timeIntoFormat + "年";
			updateAtValue = String.format(
					getResources().getString(R.string.news_updated_at), value);
		}
		updateAt.setText(updateAtValue);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		getParent().requestDisallowInterceptTouchEvent(true);
		return super.onInterceptTouchEvent(ev);
	}
}
