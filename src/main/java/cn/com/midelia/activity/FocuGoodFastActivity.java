/*
 * Shows an about screen with a back button, a version label built from the app's version name and
 * two rows shown only when the init_showabout_info string is "true". Two public click handlers
 * open the home page in FocuBrowserActivity or dial a phone number.
 */
package cn.com.midelia.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.com.midelia.util.ResourceUtils;
import cn.com.midelia.util.Util;

import org.apache.commons.lang.StringUtils;

/**
 * 类功能描述:关于页面
 */
public class FocuGoodFastActivity extends cn.com.midelia.base.BaseActivity{

    private Context activityContext;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activityContext = this;
        this.setContentView(R.layout.about_jingle);
        initView();
    }

    private void initView() {
        Button _BackButton =(Button)findViewById(R.id.about_jingle_btn_back);
        // The back button is null-checked, but the version view and the two rows are used without
        // a check.
        if (_BackButton != null) {
            _BackButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    FocuGoodFastActivity.this.finish();
                }
            });
        }
        TextView _VersionView = (TextView) findViewById(R.id.about_jingle_version_number);
        _VersionView.setText(this.getString(R.string.abot_version, Util.getVersionName(activityContext)));
        // Boolean.valueOf is true only for "true", ignoring case; any other text hides both rows.
        boolean iscospread = Boolean.valueOf(getString(R.string.init_showabout_info));
        View _aboutView2 = (View) findViewById(R.id.relativeLayout2);
        if (!iscospread) {
            _aboutView2.setVisibility(View.GONE);
        }
        View _aboutView4 = (View) findViewById(R.id.relativeLayout4);
        if (!iscospread) {
            _aboutView4.setVisibility(View.GONE);
        }
    }

    /**
     * 访问官方主页
     * @param clickView
     */
    public void onclick_openbrowser(View clickView)
    {
        String orignString = this.getString(ResourceUtils.getStringId(activityContext, "http"));
        if (StringUtils.isNotBlank(orignString)) {
            if (!orignString.startsWith("http:") && !orignString.startsWith("https:")) {
                orignString = "http://" +orignString;
            }
            Intent mIntent = new Intent();
            mIntent.setClass(activityContext, FocuBrowserActivity.class);
            Bundle _Bundle = new Bundle();
            _Bundle.putString("requestUrl", orignString);
            // requestType 1 and the title are passed to FocuBrowserActivity as they stand.
            _Bundle.putInt("requestType", 1);
            _Bundle.putString("titlename", "官方主页");
            mIntent.putExtras(_Bundle);
            activityContext.startActivity(mIntent);
    }

    }

    /**
     * 打开拨号页面
     *
     * @param clickView
     */
    public void onclick_dialPhone(View clickView) {
        String orignString = this.getString(ResourceUtils.getStringId(activityContext, "phone"));
        // The clicked view's text replaces the resource number; if the view is not a TextView the
        // cast throws and the resource number is kept.
        try {
            TextView textView = (TextView) clickView;
            orignString = textView.getText().toString();
        } catch (Exception e) {
        }

        if (StringUtils.isNotBlank(orignString)) {
            // Dashes are removed before dialing, e.g. "400-123-4567" becomes "4001234567".
            orignString = orignString.replace("-", "");
            Util.callPhone(activityContext, orignString);
        }
    }

    /**
     * 关闭Activity ，释放资源
     */
    @Override
    public void onDestroy (){
        super.onDestroy();
        Runtime.getRuntime().gc();
    }

}
