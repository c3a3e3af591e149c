/*
 * Lets the user edit the chat server IP and port kept in shared preferences. onCreate takes
 * defaults from string resources and loads the saved values with those defaults as fallbacks.
 * initUI fills both fields and wires a single listener to all five controls. Reset wipes local
 * data and restores the defaults, OK validates and saves both values, wiping local data only when
 * the IP changed, and back and cancel save nothing. Each path that finishes sets ManageConfig's
 * ANDROID_STATUS to 0 first.
 */
package cn.com.midelia.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.midelia.context.MyApplication;
import cn.com.midelia.databases.utils.DaoHelper;
import cn.com.midelia.db.DB;
import cn.com.midelia.manage.ManageConfig;
import cn.com.midelia.util.ResourceUtils;
import cn.com.midelia.util.ShareDataUtils;
import cn.com.midelia.util.ToastUtils;

import org.apache.commons.lang.StringUtils;

public class PortSiteActivity extends Activity {
    public static String Tag = PortSiteActivity.class.getSimpleName();

    private Activity activityContext;
    private ImageButton backImageButton;
    private LinearLayout backLayout;
    private TextView toptitle;
    private EditText ip_editText, port_editText;
    private Button _ResetButton, _OkButton, _CancelButton;
    private String saveIp, defaultIp;

    /**
     * 8131 is used only when the init_port resource is blank; otherwise the resource value
     * replaces it.
     */
    private int savePort, defaultPort = 8131;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activityContext = PortSiteActivity.this;
        setContentView(ResourceUtils.getLayoutId(activityContext, "site"));

        defaultIp = this.getString(ResourceUtils.getStringId(activityContext, "init_ip"));
        String strport = this.getString(ResourceUtils.getStringId(activityContext, "init_port"));
        if (StringUtils.isNotBlank(strport)) {
            // The init_port resource must hold digits only, because this parse has no surrounding
            // catch.
            defaultPort = Integer.parseInt(strport);

        }
        // The IP key includes a leading space; every read and write in this class uses the same
        // spelling, so they must change together.
        saveIp = ShareDataUtils.getSharedStringData(activityContext, " _loginIp", defaultIp);
        savePort = ShareDataUtils.getSharedIntData(activityContext, "_loginPort", defaultPort);
        initUI();
    }

    public void initUI() {

        backLayout = (LinearLayout) findViewById(R.id.top_backlinearlayout);
        backImageButton = (ImageButton) findViewById(R.id.top_imagebutton);
        toptitle = (TextView) findViewById(R.id.top_title);
        toptitle.setText("端口设置");
        ip_editText = (EditText) findViewById(ResourceUtils.getId(activityContext, "ip_editText1"));
        ip_editText.setText(saveIp);
        // Moves the cursor to the end of the saved IP so typing appends to it.
        Editable et = ip_editText.getText();
        if (et instanceof Spannable) {
            Spannable spanText = (Spannable) et;
            Selection.setSelection(spanText, spanText.length());
        }
        port_editText = (EditText) findViewById(ResourceUtils.getId(activityContext, "port_editText2"));
        port_editText.setText(String.valueOf(savePort));
        _ResetButton = (Button) findViewById(ResourceUtils.getId(activityContext, "defaulting_btn"));
        _OkButton = (Button) findViewById(ResourceUtils.getId(activityContext, "determine_btn"));
        _CancelButton = (Button) findViewById(ResourceUtils.getId(activityContext, "cancel_btn"));

        MyOnClickListener myOnClickListener = new MyOnClickListener();

        _ResetButton.setOnClickListener(myOnClickListener);
        _OkButton.setOnClickListener(myOnClickListener);
        _CancelButton.setOnClickListener(myOnClickListener);
        backLayout.setOnClickListener(myOnClickListener);
        backImageButton.setOnClickListener(myOnClickListener);
    }

    /**
     * Checks that both fields are non-blank and that the port text parses with
     * Integer.parseInt, which throws for non-digits or values outside the int range.
     */
    public boolean validate() {
        boolean bTrue = false;
        String ip = ip_editText.getText().toString();
        // The IP is checked first, and the port only when the IP is present, so at most one toast
        // appears per attempt.
        if (StringUtils.isBlank(ip)) {
            ToastUtils.showShortToast(activityContext, R.string.ip);
        } else {
            String port = port_editText.getText().toString();
            if (StringUtils.isBlank(port)) {
                ToastUtils.showShortToast(activityContext, R.string.port_not_null);
            } else {
                try {
                    // The parsed value is discarded; the call only proves the text is a valid int,
                    // for example 8131 passes while 81a1 or 99999999999 fail.
                    Integer.parseInt(port);
                    bTrue = true;
                } catch (NumberFormatException e) {
                    ToastUtils.showShortToast(activityContext, R.string.port_not_null);
                }
            }
        }
        return bTrue;
    }

    /**
     * Branches on view id; only the OK branch can return without finishing, when validate fails.
     */
    public class MyOnClickListener implements OnClickListener {

        public void onClick(View v) {
            int viewId = v.getId();
            if (viewId == R.id.top_backlinearlayout || viewId == R.id.top_imagebutton) {
                ManageConfig.getInstance().ANDROID_STATUS = 0;
                PortSiteActivity.this.finish();
            } else if (viewId == R.id.defaulting_btn) {
                ManageConfig.getInstance().ANDROID_STATUS = 0;
                // Reset clears the local database and all DAO data before writing the default IP
                // and port back to preferences.
                DB.getInstance(activityContext).delete();
                DaoHelper.deleteAll(activityContext);
                ShareDataUtils.setSharedStringData(activityContext, " _loginIp", defaultIp);
                ShareDataUtils.setSharedIntData(activityContext, "_loginPort", defaultPort);
                Toast.makeText(activityContext, R.string.set_server_reok,
                        Toast.LENGTH_SHORT).show();
                PortSiteActivity.this.finish();

            } else if (viewId == R.id.determine_btn) {
                if (validate()) {
                    String ip = ip_editText.getText().toString();
                    // Only an IP change wipes local data; changing just the port keeps it.
                    if (!saveIp.equals(ip)) {
                        DB.getInstance(activityContext).delete();
                        DaoHelper.deleteAll(activityContext);
                        // Besides deleting rows, clears the entities cached in the DAO session so
                        // none from the old server survive.
                        MyApplication.getInstance().getDaoSession().clear();

                    }
                    ManageConfig.getInstance().ANDROID_STATUS = 0;
                    ShareDataUtils.setSharedStringData(activityContext, " _loginIp", ip);
                    // Parses the same text validate already accepted, so it yields the port shown
                    // in the field.
                    ShareDataUtils.setSharedIntData(activityContext, "_loginPort",
                            Integer.parseInt(port_editText.getText().toString()));
                    Toast.makeText(activityContext, R.string.set_server_success,
                            Toast.LENGTH_SHORT).show();

                    PortSiteActivity.this.finish();
                }
            } else if (viewId == R.id.cancel_btn) {
                // Cancel saves nothing, shows a not-set toast, and closes the screen.
                ManageConfig.getInstance().ANDROID_STATUS = 0;
                Toast.makeText(activityContext, R.string.set_server_not,
                        Toast.LENGTH_SHORT).show();

                PortSiteActivity.this.finish();
            }
        }
    }

}
