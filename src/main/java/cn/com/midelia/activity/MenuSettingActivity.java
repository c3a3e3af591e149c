/*
 * Builds a settings screen from a sliding container that holds a left menu and an info panel, and
 * makes that container the content view. The left menu and the info panel both receive the
 * container so they can switch what it shows. The settings sub-views are created here and exposed
 * as public fields.
 */
package cn.com.midelia.activity;

import android.content.Context;
import android.os.Bundle;

import cn.com.midelia.base.BaseActivity;
import cn.com.midelia.leftmenu.ApplicationFavorites;
import cn.com.midelia.leftmenu.AuthenticationSettings;
import cn.com.midelia.leftmenu.ChangePassword;
import cn.com.midelia.leftmenu.InfoView;
import cn.com.midelia.leftmenu.Jingle;
import cn.com.midelia.leftmenu.LeftMenuView;
import cn.com.midelia.leftmenu.MyMoveView;
import cn.com.midelia.leftmenu.SoundVibrations;

import java.io.Serializable;

public class MenuSettingActivity extends BaseActivity implements Serializable {
	private static final long serialVersionUID = 1L;

	private MyMoveView myMoveView;
	public InfoView infoView;
	private LeftMenuView leftMenuView;
	public ApplicationFavorites myApplication;
	public AuthenticationSettings authenticationSettings;
	public SoundVibrations soundVibrations;
	public ChangePassword changePassword;
	public Jingle jingle;
	private Context context;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// context is set first because every view below is built from it.
		context = this;
		
		myMoveView = new MyMoveView(context);
		leftMenuView = new LeftMenuView(this, myMoveView);//因为他要控件显示层的跳转，所以要传入myMoveView做控制参数
		infoView = new InfoView(context);
		infoView.setMyMoveView(myMoveView);//显示层要操作控件层的跳转，所以设置此变量。
		infoView.init();
		myApplication = new ApplicationFavorites(context);
		authenticationSettings = new AuthenticationSettings(context);
		soundVibrations = new SoundVibrations(context);
		changePassword = new ChangePassword(context);
		jingle = new Jingle(context);

		// The content view is set only after the container holds both views and tab 1 is selected.
		myMoveView.setMainView(infoView,leftMenuView,1);
		myMoveView.getLeft_show_view().setCurrentTab(1);

		setContentView(myMoveView);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

	}
}
