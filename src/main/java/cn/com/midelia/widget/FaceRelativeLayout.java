/*
 * Implements a chat input bar that switches between text entry, a voice-record button, a grid menu
 * and a paged emoji picker with three emoji sets. Inflation triggers onCreate, which looks up
 * child views and then builds pages, indicator dots and the pager adapter for the current set in
 * that order. faceTypeIndex (1, 2 or 3) selects which set's parallel lists of data, adapters, page
 * views and dots the other methods read. Pages are padded with a blank view at each end, so pager
 * positions are one higher than adapter indexes, and current holds that shifted index for item
 * clicks.
 */
package cn.com.midelia.widget;

import android.annotation.SuppressLint;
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import cn.com.midelia.activity.R;
import cn.com.midelia.adapter.FaceAdapter;
import cn.com.midelia.adapter.ViewPagerAdapter;
import cn.com.midelia.bean.FaceEntity;
import cn.com.midelia.util.ResourceUtils;
import cn.com.midelia.util.face.DouDouFaceConversionUtil;
import cn.com.midelia.util.face.HeziFaceConversionUtil;
import cn.com.midelia.util.face.QQFaceConversionUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

@SuppressLint("NewApi")
public class FaceRelativeLayout extends RelativeLayout implements AdapterView.OnItemClickListener,View.OnClickListener {

   /**
    * Adapter index of the visible emoji page, always one less than the pager position because page
    * 0 is a blank pad; onItemClick uses it to pick the adapter.
    */
   private int current = 0;// 当前图片的索引号

   private MyViewPager _ViewPager; // 表情容器
   private LinearLayout layout_point;// 小圆点图片的容器
   private EditText _messageEditText;
   private View faceView;// 表情界面
   private GridView menuView;
   private ImageButton _FaceImageButton;
   private ImageButton _QQFaceButton;
   private ImageButton _HeziFaceButton;
   private ImageButton _DouDouFaceButton;
   private Button _SendRecordButton;
   private Button _SendButton;
   
   private boolean showQQFace = false;

   private List<FaceAdapter> doudouAdapters;
   private List<FaceAdapter> heziAdapters;
   private List<FaceAdapter> qqAdapters;
   
   private List<List<FaceEntity>> doudouDatas;
   private List<List<FaceEntity>> heziDatas;
   private List<List<FaceEntity>> qqDatas;
   
   private ArrayList<View> doudouPageViews;// 每一页表情的listview
   private ArrayList<View> heziPageViews;// 每一页表情的listview
   private ArrayList<View> qqPageViews; // 每一页表情的listview
   
   private ArrayList<ImageView> doudouPointViews;// 表情页对应的底部小圆点
   private ArrayList<ImageView> heziPointViews;// 表情页对应的底部小圆点
   private ArrayList<ImageView> qqPointViews;// 表情页对应的底部小圆点
   
   /**
    * Selects the active emoji set: 1 for the doudou lists, 2 for the hezi lists, 3 for the qq
    * lists; any other value leaves every branch keyed on it doing nothing.
    */
   private int faceTypeIndex;
   
   private OnCorpusSelectedListener mListener;
   
   private Context context;
   
   public FaceRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
      super(context, attrs, defStyle);
      this.context = context;
   }

   public FaceRelativeLayout(Context context, AttributeSet attrs) {
      super(context, attrs);
      this.context = context;
   }

   public FaceRelativeLayout(Context context) {
      super(context);
      this.context = context;
   }

   public void setOnCorpusSelectedListener(OnCorpusSelectedListener listener){
      mListener = listener;
   }

   /**
    * Runs once children are inflated, so the findViewById calls in initView can succeed here but
    * not in the constructors.
    */
   @Override
   protected void onFinishInflate() {
      super.onFinishInflate();
      // Boolean.valueOf yields true only for the text "true" in any case, so any other resource
      // value hides the qq set and starts on set 1.
      showQQFace = Boolean.valueOf(context.getString(R.string.init_showqqface));
      faceTypeIndex = showQQFace ? 3 :  1;
      onCreate();
   }

   private void onCreate() {
      initView();// 初始化控件
      initPager();
      initPoint();
      initData();
   }
   
   @Override
   public void onClick(View v) {
      // Toggles the grid menu: closes whichever of the menu or face panel is open, otherwise opens
      // the menu and hides the keyboard so both do not cover the screen at once.
      if (v.getId() == R.id.focu_chats_bottom_face_imageButton) {// 表情图片
         if (menuView.getVisibility() == View.VISIBLE) {
            menuView.setVisibility(View.GONE);
            _FaceImageButton.setBackgroundResource(R.drawable.chat_add);
         } else if (faceView.getVisibility() == View.VISIBLE) {
            faceView.setVisibility(View.GONE);
            _FaceImageButton.setBackgroundResource(R.drawable.chat_add);
         } else {
            menuView.setVisibility(View.VISIBLE);
            _FaceImageButton.setBackgroundResource(R.drawable.chat_add_up);

            InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(_messageEditText.getWindowToken(), 0);
         }
      } else if (v.getId() == R.id.focu_chats_bottom_message_editText) {
         if (menuView.getVisibility() == View.VISIBLE) {
            menuView.setVisibility(View.GONE);
         }
         if (faceView.getVisibility() == View.VISIBLE) {
            faceView.setVisibility(View.GONE);
         }
         _FaceImageButton.setBackgroundResource(R.drawable.chat_add);
      } else if (v.getId() == R.id.focu_chats_bottom_expression_imageButton) {
         if (menuView.getVisibility() == View.VISIBLE) {
            menuView.setVisibility(View.GONE);
         }
         if (faceView.getVisibility() == View.VISIBLE) {
            faceView.setVisibility(View.GONE);
         }
         _FaceImageButton.setBackgroundResource(R.drawable.chat_add);
         _messageEditText.setText("");
         
         if (_messageEditText.getVisibility() == View.VISIBLE) { 
            _messageEditText.setVisibility(View.GONE);
            _FaceImageButton.setVisibility(View.GONE);
            _SendButton.setVisibility(View.GONE);
            
            _SendRecordButton.setVisibility(View.VISIBLE);
            v.setBackgroundResource(R.drawable.jianpan);
            
            // Calls the private method of this name, which hides the soft keyboard.
            InputMethodManager();
         } else {
            _messageEditText.setVisibility(View.VISIBLE);
            _FaceImageButton.setVisibility(View.VISIBLE);
            _SendButton.setVisibility(View.VISIBLE);
            
            _SendRecordButton.setVisibility(View.GONE); 
            v.setBackgroundResource(R.drawable.voice_button);
            
            // The keyboard is toggled after a 100 ms delay, so the focus request below has already
            // run by the time it shows.
            loadWindow();
            _messageEditText.setFocusable(true); 
            _messageEditText.requestFocus();
         }
         
      } else if (v.getId() == R.id.focu_chats_bottom_face_hezi 
              || v.getId() == R.id.focu_chats_bottom_face_qq 
              || v.getId() == R.id.focu_chats_bottom_face_dd) {
         
         // The tag holds the set number as text, so it must be a string parseable as an int or
         // this throws; clicking the already active set does nothing.
         int index = Integer.parseInt((String) v.getTag());
         if(faceTypeIndex != index){
            faceTypeIndex = index;
            changeFacePage(v);
         }
      }
   }

   /**
    * Rebuilds the picker for the newly chosen faceTypeIndex: clears old dots, moves the selection
    * highlight to the clicked button, then rebuilds pages, dots and the pager adapter in the same
    * order as onCreate.
    */
   private void changeFacePage(View view){
      if(layout_point != null){
         layout_point.removeAllViews();
      }
      
      _HeziFaceButton.setBackgroundResource(0);
      _QQFaceButton.setBackgroundResource(0);
      _DouDouFaceButton.setBackgroundResource(0);
      
      int resId = ResourceUtils.getDrawableId(context, "focu_face_selected");
      view.setBackgroundResource(resId);
      
      // Page views for a set are built only the first time it is shown and reused afterwards, but
      // dots are recreated on every switch because the old ones were just removed from
      // layout_point.
      initPager();
      initPoint();
      initData();
   }
   
   
   /**
    * Closes the menu if open, else the face panel if open, and returns whether a panel was closed;
    * either way the face button's icon is reset.
    */
   public boolean hideFaceView() {
      boolean res = true;
      _FaceImageButton.setBackgroundResource(R.drawable.chat_add);
      if (menuView.getVisibility() == View.VISIBLE) {
         menuView.setVisibility(View.GONE);
      } else if (faceView.getVisibility() == View.VISIBLE) {
         faceView.setVisibility(View.GONE);
      } else {
         res = false;
      }
      return res;
   }
   
   private void initView() {

      _ViewPager = (MyViewPager) findViewById(R.id.focu_chats_bottom_face_viewPager);
      _messageEditText = (EditText) findViewById(R.id.focu_chats_bottom_message_editText);
      layout_point = (LinearLayout) findViewById(R.id.focu_chats_bottom_markes_linearLayout);
      
      _FaceImageButton = (ImageButton) findViewById(R.id.focu_chats_bottom_face_imageButton);  
      _SendButton = (Button) findViewById(R.id.focu_chats_bottom_send_button);
      _SendRecordButton = (Button) findViewById(R.id.focu_chats_bottom_send_sound_button);
      
      faceView = findViewById(R.id.focu_chats_bottom_face_relativeLayout);
      menuView = (GridView) findViewById(R.id.focu_chats_bottom_menu_GridView);
      _QQFaceButton = (ImageButton)findViewById(R.id.focu_chats_bottom_face_qq);
      _HeziFaceButton = (ImageButton)findViewById(R.id.focu_chats_bottom_face_hezi);
      _DouDouFaceButton = (ImageButton)findViewById(R.id.focu_chats_bottom_face_dd);
      
      // With qq faces off, its selector button is hidden, leaving only sets 1 and 2 reachable by
      // tag clicks.
      if (!showQQFace) {
         if (_QQFaceButton.getVisibility() != View.GONE) {
            _QQFaceButton.setVisibility(View.GONE);
         }
      }
      
      // Highlights the button of the set chosen in onFinishInflate; since showQQFace only yields 3
      // or 1, the index-2 branch applies only if faceTypeIndex is set otherwise first.
      int resId = ResourceUtils.getDrawableId(context, "focu_face_selected");
      if(faceTypeIndex == 3){
         _QQFaceButton.setBackgroundResource(resId);
      }else if(faceTypeIndex == 1){
         _DouDouFaceButton.setBackgroundResource(resId);
      }else if(faceTypeIndex == 2){
         _HeziFaceButton.setBackgroundResource(resId);
      }

      _QQFaceButton.setOnClickListener(this);
      _HeziFaceButton.setOnClickListener(this);
      _DouDouFaceButton.setOnClickListener(this);
   }

   /**
    * 初始化表情列表listViews
    */
   private void initPager() {
      
      // Each branch builds only when the set's page list is null or empty, so a set is paged once
      // and then cached; the data list is also fetched from the set's conversion utility only if
      // not already held.
      if((faceTypeIndex == 1) && (doudouPageViews == null || doudouPageViews.size() == 0)){
         if(doudouDatas == null || doudouDatas.size() == 0){
            doudouDatas = DouDouFaceConversionUtil.getInstace().facePageList;
         }
         
         doudouPageViews = new ArrayList<View>();
         doudouAdapters = new ArrayList<FaceAdapter>();
         
         fillPageViews(doudouDatas, doudouPageViews, doudouAdapters);
      }else if((faceTypeIndex == 2) && (heziPageViews == null || heziPageViews.size() == 0)){
         if(heziDatas == null || heziDatas.size() == 0){
            heziDatas = HeziFaceConversionUtil.getInstace().facePageList;
         }
         
         heziPageViews = new ArrayList<View>();
         heziAdapters = new ArrayList<FaceAdapter>();
         
         fillPageViews(heziDatas, heziPageViews, heziAdapters);  
      }else if((faceTypeIndex == 3) && (qqPageViews == null || qqPageViews.size() == 0)){
         if(qqDatas == null || qqDatas.size() == 0){
            qqDatas = QQFaceConversionUtil.getInstace().facePageList;
         }
         qqPageViews = new ArrayList<View>();
         qqAdapters = new ArrayList<FaceAdapter>();
         
         fillPageViews(qqDatas, qqPageViews, qqAdapters);
      }
   }
   
   /**
    * 填充ViewPager的数据适配器
    * @param pageViews
    * @param adapters
    * @param datas
    */
   private void fillPageViews(List<List<FaceEntity>> datas, ArrayList<View> pageViews, List<FaceAdapter> adapters){
      
      // Nothing is built when any list is null; the callers always pass freshly created lists.
      if (pageViews == null || datas == null || adapters == null) {
         return;
      }
      
      // A blank page at the front and another at the end pad the real pages; with 3 data pages the
      // result has 5 views, indexes 0 and 4 being blanks.
      View nullView1 = new View(context);
      nullView1.setBackgroundColor(Color.TRANSPARENT);
      pageViews.add(nullView1);

      // One LayoutParams object is shared by every grid page built here.
      RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
      
      for (int i = 0; i < datas.size(); i++) {
         GridView view = new GridView(context);
         // Adapters are added in the same order as data pages, so adapters.get(k) serves pager
         // position k + 1.
         FaceAdapter adapter = new FaceAdapter(context, datas.get(i));
         view.setAdapter(adapter);
         view.setOnItemClickListener(this);
         view.setNumColumns(6);
         view.setBackgroundColor(Color.TRANSPARENT);
         view.setHorizontalSpacing(1);
         view.setVerticalSpacing(1);
         view.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
         view.setCacheColorHint(0);
         view.setPadding(5, 0, 5, 0);
         view.setSelector(new ColorDrawable(Color.TRANSPARENT));
         view.setLayoutParams(params);
         view.setGravity(Gravity.CENTER);
         adapters.add(adapter);
         pageViews.add(view);
      }

      View nullView2 = new View(context);
      nullView2.setBackgroundColor(Color.TRANSPARENT);
      pageViews.add(nullView2);
   }
   
   /**
    * 填充底部小圆点
    */
   private void initPoint() {
      if(faceTypeIndex == 1){
         doudouPointViews = new ArrayList<ImageView>();
         fillPointViews(doudouPageViews, doudouPointViews);
         
      }else if(faceTypeIndex == 2){
         heziPointViews = new ArrayList<ImageView>();
         fillPointViews(heziPageViews, heziPointViews);
         
      }else if(faceTypeIndex == 3){
         qqPointViews = new ArrayList<ImageView>();
         fillPointViews(qqPageViews, qqPointViews);
      }
   }

   /**
    * Adds one dot per page view, pads included, so dot indexes equal pager positions and
    * draw_Point can use the position directly.
    */
   private void fillPointViews(ArrayList<View> pageViews,ArrayList<ImageView> pointViews){
      
      if(pageViews != null){
         LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(new ViewGroup.LayoutParams(
                      ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
         
         params.leftMargin = 10;
         params.rightMargin = 10;
         params.width = 8;
         params.height = 8;
         
         ImageView imageView;
         for (int i = 0; i < pageViews.size(); i++) {
            imageView = new ImageView(context);
            // Dots for the two blank pad pages are hidden, so with 5 pages only dots 1 to 3 are
            // visible.
            if (i == 0 || i == pageViews.size() - 1) {
               imageView.setVisibility(View.GONE);
            }
            
            // Dot 1 starts pressed because the pager opens on position 1, the first real page.
            if (i == 1) {
               imageView.setBackgroundResource(R.drawable.focu_face_dot_pressed);
            } else {
               imageView.setBackgroundResource(R.drawable.focu_face_dot_normal);
            }
            
            if(pointViews != null){
               pointViews.add(imageView);
            }
            
            layout_point.addView(imageView, params);
         }
      }
   }
   
   /**
    * 填充表情数据
    */
   private void initData() {
      if(faceTypeIndex == 1){
         fillPageViews(doudouPageViews, doudouPointViews);
      }else if(faceTypeIndex == 2){
         fillPageViews(heziPageViews, heziPointViews);
      }else if(faceTypeIndex == 3){
         fillPageViews(qqPageViews, qqPointViews);
      }
   }

   /**
    * Installs the pager adapter for the active set and starts on position 1 with current 0,
    * matching the first real page and its adapter.
    */
   private void fillPageViews(final List<View> pageViews,final ArrayList<ImageView> pointViews){
      
      if(pageViews != null){
         _ViewPager.setAdapter(new ViewPagerAdapter(pageViews));
         _ViewPager.setCurrentItem(1);
         current = 0;
         _ViewPager.setOnPageChangeListener(new FaceOnPageChangeListener() {

            @Override
            public void onPageSelected(int arg0) {
               // Converts pager position to adapter index; on a blank pad page this is briefly -1
               // or the page count until the bounce below moves the pager.
               current = arg0 - 1;
               draw_Point(arg0);
               // Landing on either blank pad page bounces the pager to the nearest real page and
               // marks that page's dot pressed; for 5 pages, reaching 4 moves back to 3 and
               // presses dot 3.
               if (arg0 == pageViews.size() - 1 || arg0 == 0) {
                  if (arg0 == 0) {
                     _ViewPager.setCurrentItem(arg0 + 1); // 第二屏 ，够成循环
                     if(pointViews != null){
                        pointViews.get(1).setBackgroundResource(R.drawable.focu_face_dot_pressed);
                     }
                  } else {
                     _ViewPager.setCurrentItem(arg0 - 1);// 倒数第二屏
                     if(pointViews != null){
                        pointViews.get(arg0 - 1).setBackgroundResource(R.drawable.focu_face_dot_pressed);
                     }
                  }
               }
            }
         });
         
      }
      
   }
   
   /**
    * No-op implementation of all three callbacks so the anonymous subclass above only needs to
    * override onPageSelected.
    */
   private class FaceOnPageChangeListener implements ViewPager.OnPageChangeListener {

      @Override
      public void onPageScrollStateChanged(int arg0) {
      }

      @Override
      public void onPageScrolled(int arg0, float arg1, int arg2) {
      }

      @Override
      public void onPageSelected(int arg0) {
      }

   }

   /**
    * Marks the dot at the given pager position pressed and all others normal, using the dot list
    * of the active set; with no list built yet it does nothing.
    */
   public void draw_Point(int index) {
      
      ArrayList<ImageView> pointViews = null;
      
      if(faceTypeIndex == 1){
         pointViews = doudouPointViews;
      }else if(faceTypeIndex == 2){
         pointViews = heziPointViews;
      }else if(faceTypeIndex == 3){
         pointViews = qqPointViews;
      }
      
      if(pointViews != null){
         for (int i = 0; i < pointViews.size(); i++) {
            if (index == i) {
               pointViews.get(i).setBackgroundResource(R.drawable.focu_face_dot_pressed);
            } else {
               pointViews.get(i).setBackgroundResource(R.drawable.focu_face_dot_normal);
            }
         }
      }
   }

   @Override
   public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
      FaceEntity faceEntity = null;
      
      if(faceTypeIndex == 1){
         faceEntity = (FaceEntity) doudouAdapters.get(current).getItem(arg2);
      }else if(faceTypeIndex == 2){
         faceEntity = (FaceEntity) heziAdapters.get(current).getItem(arg2);
      }else if(faceTypeIndex == 3){
         faceEntity = (FaceEntity) qqAdapters.get(current).getItem(arg2);
      }

      if (faceEntity != null) {
         changeContent(faceEntity);
      }
   }

   private void changeContent(FaceEntity faceEntity) {

      // 如果点击了表情中的删除，就删除文本，或者刚好是文本一样的字符串右删除
      if (faceEntity.faceId == R.drawable.focu_face_item_delete_check) {
         int selection = _messageEditText.getSelectionStart();

         String content = _messageEditText.getText().toString();
         // At cursor 0 there is nothing to the left, so nothing is deleted.
         if (selection > 0) {
            String text = content.substring(0, selection);

            boolean idDelete = true;
            // Finds the last slash before the cursor; if the text from there to the cursor is a
            // face token known to any of the three sets, the whole token is removed. For "hi/xy"
            // with the cursor at 5, index is 2 and "/xy" is checked; if known, characters 2 to 5
            // go, leaving "hi".
            int index = text.lastIndexOf("/");

            if (index != -1 && index < selection) {

               text = content.substring(index, selection);

               boolean doudouText = DouDouFaceConversionUtil.getInstace().isExists(text);
               boolean heziText = HeziFaceConversionUtil.getInstace().isExists(text);
               boolean qqText = QQFaceConversionUtil.getInstace().isExists(text);

               if (doudouText || heziText || qqText) {
                  idDelete = false;
                  _messageEditText.getText().delete(index, selection);
               }
            }

            // Without a matching token only the one character before the cursor is deleted.
            if (idDelete) {
               _messageEditText.getText().delete(selection - 1, selection);
            }
         }
      } else {
         // Entries with an empty description are ignored, and the listener, when set, is told
         // before the span is appended.
         if (!TextUtils.isEmpty(faceEntity.faceDescribe)) {
            if(mListener != null){
               mListener.onCorpusSelected(faceEntity);
            }
            // The hezi utility builds the span for faces of every set, from the entry's drawable
            // id and description.
            SpannableString spannableString = HeziFaceConversionUtil.getInstace().addFace(this.getContext(), faceEntity.faceId, faceEntity.faceDescribe);
            _messageEditText.append(spannableString);
         }
      }
   }

   /**
    * 显示软键盘
    */
   private void loadWindow() {
      // The TimerTask runs on the Timer's own thread 100 ms later and cancels the timer after its
      // single run.
      final Timer timer = new Timer();
      timer.schedule(new TimerTask() {

         @Override
         public void run() {
            InputMethodManager inputManager = (InputMethodManager) context
                     .getSystemService(Context.INPUT_METHOD_SERVICE);
            // toggleSoftInput flips the keyboard state rather than forcing it open, so the result
            // depends on whether the keyboard is already up.
            inputManager.toggleSoftInput(0,InputMethodManager.HIDE_NOT_ALWAYS);
            timer.cancel();

         }
      }, 100L);
   }

   /**
    * Hides the keyboard bound to the message field's window, used when switching to voice mode.
    */
   private void InputMethodManager() {
      InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
      imm.hideSoftInputFromWindow(_messageEditText.getWindowToken(), 0);
   }
   
   /**
    * Callback for selected faces; only onCorpusSelected is invoked by this layout.
    */
   public interface OnCorpusSelectedListener{
      public void onCorpusSelected(FaceEntity type);
      public void onCorpusDeleted();
   }
}
