/*
 * Turns a ListView into a list with a pull-down refresh header and a load-more footer. The header
 * is measured once at construction and hidden by a negative top padding equal to its height.
 * onTouchEvent moves a state machine through pull, release and refreshing, widening that padding
 * as the finger drags, and changeHeaderViewByState redraws the header for each state. The host
 * enables pulling with setOnRefreshListener and calls finishRefreshing when its reload ends, which
 * collapses the header and stores the time shown in the label. Reaching the last row shows the
 * footer and calls the load-more listener until onLoadMoreComplete hides it again.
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
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.com.midelia.activity.R;

public class RefreshableView extends ListView implements AbsListView.OnScrollListener {
  public static final int STATUS_PULL_TO_REFRESH = 0;
  public static final int STATUS_RELEASE_TO_REFRESH = 1;
  public static final int STATUS_REFRESHING = 2;
  public static final int STATUS_REFRESH_FINISHED = 3;

  /**
   * LOADING blocks drag handling the same way STATUS_REFRESHING does.
   */
  public static final int LOADING = 4;
  /**
   * Millisecond spans used to bucket the age of the last refresh; a month counts as 30 days and a
   * year as 12 of those, i.e. 360 days.
   */
  public static final long ONE_MINUTE = 60 * 1000;
  public static final long ONE_HOUR = 60 * ONE_MINUTE;
  public static final long ONE_DAY = 24 * ONE_HOUR;
  public static final long ONE_MONTH = 30 * ONE_DAY;
  public static final long ONE_YEAR = 12 * ONE_MONTH;
  /**
   * The view's id is appended to this prefix, so each list keeps its own last-refresh time, e.g.
   * id 2 reads and writes "updated_at2".
   */
  private static final String UPDATED_AT = "updated_at";
  /**
   * Finger travel is divided by this, so the header opens one pixel for every three dragged.
   */
  private static final int RATIO = 3;
  /**
   * Stays -1 until setOnRefreshListener supplies an id, so earlier lookups use the key
   * "updated_at-1".
   */
  private int mId = -1;

  private LinearLayout header;
  public LinearLayout loadmore;
  private int headContentWidth;
  /**
   * Measured once in init; it is both the hidden offset and the pull distance, after RATIO, needed
   * to arm a refresh.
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
   * True once a drag start point is held in yDown; cleared on up or cancel.
   */
  private boolean isRecored;
  /**
   * Set by onScroll; a drag start is only recorded while this is 0, i.e. the header row is at the
   * top.
   */
  private int firstitemIndex;
  private int visiblelastIndex;
  private int visibleItemCount;
  /**
   * Set on entering release, so the next return to pull plays the reverse arrow animation.
   */
  private boolean isBack;
  /**
   * Marks a move event spent on the header, so onTouchEvent consumes it instead of scrolling the
   * list.
   */
  private boolean canReturn;
  /**
   * Raw screen Y, so the reference point is not shifted when the header padding moves the list's
   * content.
   */
  private int yDown;
  private boolean isRefreshable;
  private long lastUpdateTime;
  private View loadmoreView;

  private PullToRefreshListener mListener;
  private OnLoadMoreListener loadMoreListener;
  private SharedPreferences preferences;

  public interface PullToRefreshListener {
    public void onRefresh();
  }
  
  public interface OnLoadMoreListener{
	  public void onLoadMore();
  }

  public RefreshableView(Context context) {
    super(context);
    init(context);
  }

  public RefreshableView(Context context, AttributeSet attrs) {
    super(context, attrs);
    init(context);
  }

  private void init(Context context) {
    preferences = PreferenceManager.getDefaultSharedPreferences(context);

    //Loadmore
    loadmoreView = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.news_load_more, null);
    loadmore = (LinearLayout) loadmoreView.findViewById(R.id.news_load_more_linearlayout);
    // The footer row stays attached and only its inner layout is hidden, so the last adapter
    // position is always this row.
    this.addFooterView(loadmoreView);
    loadmore.setVisibility(View.GONE);
    
    header = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.news_to_refresh, null);
    progressBar = (ProgressBar) header.findViewById(R.id.news_to_refresh_progressBar1);
    arrow = (ImageView) header.findViewById(R.id.news_to_refresh_arrow);
    description = (TextView) header.findViewById(R.id.news_to_refresh_description);
    updateAt = (TextView) header.findViewById(R.id.news_to_refresh_update_at);
    // The header has not been laid out yet, so it is measured by hand to learn the height needed
    // to hide it.
    measureView(header);
    headContentWidth = header.getMeasuredWidth();
    headContentHeight = header.getMeasuredHeight();
    // A top padding of minus its own height pushes the header fully above the list's top edge,
    // e.g. -60 for a 60 px header.
    header.setPadding(0, -1 * headContentHeight, 0, 0);
    header.invalidate();
    currentStatus = STATUS_REFRESH_FINISHED;
    this.setOnScrollListener(this);
    addHeaderView(header, null, false);

    // Flips the arrow half a turn about its centre in 250 ms; fillAfter keeps it flipped once the
    // animation ends. The reverse turn below takes 200 ms.
    animation = new RotateAnimation(0, -180, RotateAnimation.RELATIVE_TO_SELF, 0.5f,
        RotateAnimation.RELATIVE_TO_SELF, 0.5f);
    animation.setInterpolator(new LinearInterpolator());
    animation.setDuration(250);
    animation.setFillAfter(true);
    reverseAnimation = new RotateAnimation(-180, 0, RotateAnimation.RELATIVE_TO_SELF, 0.5f,
        RotateAnimation.RELATIVE_TO_SELF, 0.5f);
    reverseAnimation.setInterpolator(new LinearInterpolator());
    reverseAnimation.setDuration(200);
    reverseAnimation.setFillAfter(true);

    currentStatus = STATUS_REFRESH_FINISHED;
    isRefreshable = false;
    canReturn = false;
    // mId is still -1 here, so the label shows the time stored under the default key.
    refreshUpdatedAtValue();
  }

  @Override
  public boolean onTouchEvent(MotionEvent event) {
    if (isRefreshable) {
      switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
          // The start point is taken only with the list at its top, so drags in mid-list never
          // open the header.
          if (firstitemIndex == 0 && !isRecored) {
            isRecored = true;
            yDown = (int) event.getRawY();
          }
          break;
        case MotionEvent.ACTION_UP:
          // Releasing past the threshold starts a refresh and calls the listener; releasing short
          // of it snaps the header back; during a refresh the release changes nothing.
          if (currentStatus != STATUS_REFRESHING && currentStatus != LOADING) {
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
          // If the finger went down mid-list and the list has since reached its top, the start
          // point is captured on this first move instead.
          if (!isRecored && firstitemIndex == 0) {
            isRecored = true;
            yDown = temY;
          }
          if (currentStatus != STATUS_REFRESHING && isRecored && currentStatus != LOADING) {
            // With a 60 px header, a 90 px drag gives 30 after RATIO and stays in pull; 180 px or
            // more gives 60 and arms release; moving back to or above the start collapses the
            // header.
            if (currentStatus == STATUS_RELEASE_TO_REFRESH) {
              canReturn = true;
              // Pins the list at its first row so the gesture stretches the header instead of
              // scrolling rows.
              setSelection(0);
              if (((temY - yDown) / RATIO < headContentHeight) && (temY - yDown > 0)) {
                currentStatus = STATUS_PULL_TO_REFRESH;
                changeHeaderViewByState();
              } else if (temY - yDown <= 0) {
                currentStatus = STATUS_REFRESH_FINISHED;
                changeHeaderViewByState();
              }
            }
            if (currentStatus == STATUS_PULL_TO_REFRESH) {
              canReturn = true;
              setSelection(0);
              if ((temY - yDown) / RATIO >= headContentHeight) {
                currentStatus = STATUS_RELEASE_TO_REFRESH;
                isBack = true;
                changeHeaderViewByState();
              } else if (temY - yDown <= 0) {
                currentStatus = STATUS_REFRESH_FINISHED;
                changeHeaderViewByState();
              }
            }
            // A downward move from rest enters pull; canReturn is not set on this path, so this
            // event still reaches the list.
            if (currentStatus == STATUS_REFRESH_FINISHED) {
              if (temY - yDown > 0) {
                currentStatus = STATUS_PULL_TO_REFRESH;
                changeHeaderViewByState();
              }
            }
            if (currentStatus == STATUS_PULL_TO_REFRESH) {
              // Top padding grows from -height by a third of the drag, e.g. -60 + 90/3 = -30 shows
              // half of a 60 px header.
              header.setPadding(0, -1 * headContentHeight + (temY - yDown) / RATIO, 0, 0);
            }
            if (currentStatus == STATUS_RELEASE_TO_REFRESH) {
              header.setPadding(0, (temY - yDown) / RATIO - headContentHeight, 0, 0);
            }
            // Consuming the event keeps ListView from also scrolling by the same motion.
            if (canReturn) {
              canReturn = false;
              return true;
            }
          }
          break;
      }
    }
    return super.onTouchEvent(event);
  }

  /**
   * Sets visibility, arrow animation and text of the header for currentStatus, then rewrites the
   * update-time label on every call.
   */
  private void changeHeaderViewByState() {
    switch (currentStatus) {
      case STATUS_PULL_TO_REFRESH:
        progressBar.setVisibility(View.GONE);
        description.setVisibility(View.VISIBLE);
        updateAt.setVisibility(View.VISIBLE);
        arrow.clearAnimation();
        arrow.setVisibility(View.VISIBLE);
        // isBack is true only when coming back from release, so only then does the arrow turn
        // back.
        if (isBack) {
          isBack = false;
          arrow.clearAnimation();
          arrow.startAnimation(reverseAnimation);
          description.setText(getResources().getString(R.string.news_to_refresh));
        } else {
          description.setText(getResources().getString(R.string.news_to_refresh));
        }
        break;
      case STATUS_RELEASE_TO_REFRESH:
        arrow.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
        description.setVisibility(View.VISIBLE);
        updateAt.setVisibility(View.VISIBLE);
        arrow.clearAnimation();
        arrow.startAnimation(animation);
        description.setText(getResources().getString(R.string.news_release_to_refresh));
        break;
      case STATUS_REFRESHING:
        // Zero padding shows the header at its natural height while the listener works.
        header.setPadding(0, 0, 0, 0);
        progressBar.setVisibility(View.VISIBLE);
        arrow.clearAnimation();
        arrow.setVisibility(View.GONE);
        description.setText(getResources().getString(R.string.news_refreshing));
        updateAt.setVisibility(View.VISIBLE);
        break;
      case STATUS_REFRESH_FINISHED:
        // Hides the header again and resets the arrow image left by earlier animations.
        header.setPadding(0, -1 * headContentHeight, 0, 0);
        progressBar.setVisibility(View.GONE);
        arrow.clearAnimation();
        arrow.setImageResource(R.drawable.news_to_refresh_arrow);
        description.setText(getResources().getString(R.string.news_to_refresh));
        updateAt.setVisibility(View.VISIBLE);
        break;
    }
    refreshUpdatedAtValue();
  }

  /**
   * Measures a view with no parent: width from its layout params against a zero unspecified parent
   * spec, height exact when fixed, otherwise unconstrained so the content reports its natural
   * height.
   */
  private void measureView(View child) {
    ViewGroup.LayoutParams p = child.getLayoutParams();
    // Inflated with a null root, the header can lack layout params, so fill-width, wrap-height
    // params are used instead.
    if (p == null) {
      p = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
          ViewGroup.LayoutParams.WRAP_CONTENT);
    }
    int childWidthSpc = ViewGroup.getChildMeasureSpec(0, 0, p.width);
    int lpHeight = p.height;
    int childHeightSpc;
    if (lpHeight > 0) {
      childHeightSpc = MeasureSpec.makeMeasureSpec(lpHeight, MeasureSpec.EXACTLY);
    } else {
      childHeightSpc = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
    }
    child.measure(childWidthSpc, childHeightSpc);
  }

  /**
   * Turns pull handling on; the id selects which stored timestamp this list shows and writes.
   */
  public void setOnRefreshListener(PullToRefreshListener listener, int id) {
    mListener = listener;
    isRefreshable = true;
    mId = id;
  }

  public void setOnLoadMoreListener(OnLoadMoreListener loadMoreListener){
	  this.loadMoreListener = loadMoreListener;
  }
  
  /**
   * The label is redrawn inside changeHeaderViewByState before the new time is committed, so it
   * shows the new time from the next state change on.
   */
  public void finishRefreshing() {
    currentStatus = STATUS_REFRESH_FINISHED;
    changeHeaderViewByState();
    invalidate();
    scrollTo(0, 0);
    preferences.edit().putLong(UPDATED_AT + mId, System.currentTimeMillis()).commit();
  }
  
  /**
   * Called by the host after its load-more work; the footer stays hidden until the next scroll
   * reaches the end.
   */
  public void onLoadMoreComplete(){
	  loadmore.setVisibility(View.GONE);
  }

  private void onRefresh() {
    if (mListener != null) {
      mListener.onRefresh();
    }
  }
  
  private void onLoadMore(){
	  if(loadMoreListener!=null){
		  loadMoreListener.onLoadMore();
	  }
	  
  }

  /**
   * Turns the stored timestamp into a relative label from the largest span that fits, truncating
   * by integer division, e.g. 150 minutes gives 2 in the hour bucket and 40 days gives 1 in the
   * month bucket.
   */
  private void refreshUpdatedAtValue() {
    lastUpdateTime = preferences.getLong(UPDATED_AT + mId, -1);
    long currentTime = System.currentTimeMillis();
    long timePassed = currentTime - lastUpdateTime;
    String updateAtValue;
    // -1 is the default returned when no time was ever saved under this key.
    if (lastUpdateTime == -1) {
      updateAtValue = getResources().getString(R.string.news_not_updated_yet);
    } else if (timePassed < 0) {
      updateAtValue = getResources().getString(R.string.news_time_error);
    } else if (timePassed < ONE_MINUTE) {
      updateAtValue = getResources().getString(R.string.news_updated_just_now);
    } else if (timePassed < ONE_HOUR) {
      long timeIntoFormat = timePassed / ONE_MINUTE;
      // The count with its unit suffix is substituted into the news_updated_at format string.
      String value = timeIntoFormat + "分钟";
      updateAtValue = String.format(getResources().getString(R.string.news_updated_at), value);
    } else if (timePassed < ONE_DAY) {
      long timeIntoFormat = timePassed / ONE_HOUR;
      String value = timeIntoFormat + "小时";
      updateAtValue = String.format(getResources().getString(R.string.news_updated_at), value);
    } else if (timePassed < ONE_MONTH) {
      long timeIntoFormat = timePassed / ONE_DAY;
      String value = timeIntoFormat + "天";
      updateAtValue = String.format(getResources().getString(R.string.news_updated_at), value);
    } else if (timePassed < ONE_YEAR) {
      long timeIntoFormat = timePassed / ONE_MONTH;
      String value = timeIntoFormat + "个月";
      updateAtValue = String.format(getResources().getString(R.string.news_updated_at), value);
    } else {
      long timeIntoFormat = timePassed / ONE_YEAR;
      String value = timeIntoFormat + "年";
      updateAtValue = String.format(getResources().getString(R.string.news_updated_at), value);
    }
    updateAt.setText(updateAtValue);
  }

  @Override
  public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
      int totalItemCount) {
    firstitemIndex = firstVisibleItem;
    this.visibleItemCount = visibleItemCount;
    // Adapter position of the lowest visible row, header and footer included.
    visiblelastIndex = firstitemIndex + visibleItemCount - 1;
  }

/**
 * When a fling starts or scrolling stops with the last position, the footer row, in view, the
 * footer is shown and the load-more listener is called; otherwise the footer is hidden. Each such
 * state change calls the listener again, so a fling at the bottom that then stops reaches it
 * twice.
 */
@Override
public void onScrollStateChanged(AbsListView view, int scrollState) {
	switch (scrollState){
	case OnScrollListener.SCROLL_STATE_FLING:
		if(visiblelastIndex == view.getCount()-1)
		{
		  loadmore.setVisibility(View.VISIBLE);
		  onLoadMore();
		}
		else
		  loadmore.setVisibility(View.GONE);
		break;
	case OnScrollListener.SCROLL_STATE_IDLE:
		if(visiblelastIndex == view.getCount()-1)
		{
		  loadmore.setVisibility(View.VISIBLE);
		  onLoadMore();
		}
		else
		  loadmore.setVisibility(View.GONE);
		break;
	default:
		break;
	}
	
}
}
