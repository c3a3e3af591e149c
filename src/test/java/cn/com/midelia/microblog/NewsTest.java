/*
 * Exercises the microblog screens in Robolectric against a local server that BehindTheCheck
 * starts, logged in as account 80001 over an IMClient. Other accounts act through sns(), which
 * posts form calls straight to the server's /sns endpoint, and outcomes are checked both on screen
 * and by asking the server again. Screens a page starts for a result are built by hand and their
 * results fed back with answer(), the way the system would return them. Asynchronous work is
 * awaited by polling BehindTheCheck.waitFor with timeouts. waitQuietly wraps that poll for lambdas
 * that cannot throw InterruptedException.
 */
package cn.com.midelia.microblog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Base64;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import cn.com.midelia.BehindTheCheck;
import cn.com.midelia.activity.FileSDActivity;
import cn.com.midelia.activity.FocuBrowserActivity;
import cn.com.midelia.activity.MainActivity;
import cn.com.midelia.activity.MicroblogPicturePreviewActivity;
import cn.com.midelia.activity.MicroblogUpdateActivity;
import cn.com.midelia.activity.NewsActivity;
import cn.com.midelia.activity.NewsContactActivity;
import cn.com.midelia.activity.NewsDynamicAllActivity;
import cn.com.midelia.activity.NewsDynamicFollowActivity;
import cn.com.midelia.activity.NewsProfileActivity;
import cn.com.midelia.activity.NewsSendActivity;
import cn.com.midelia.activity.NewsTextActivity;
import cn.com.midelia.activity.R;
import cn.com.midelia.databases.utils.GroupInfoDaoHelper;
import cn.com.midelia.im.IMClient;
import cn.com.midelia.sns.dto.feed.FeedDTO;
import cn.com.midelia.util.ShareDataUtils;
import cn.com.midelia.widget.RefreshableView;
import imstub.StandInServer;

/** The news (microblog) jobs against the stand-in server, behind the licence check; zhangsan is account 80001. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class NewsTest {

	private StandInServer server;
	private IMClient client;
	private Activity login;

	@Before
	public void setUp() throws Exception {
		// The server must be up before the client is prepared against its port, and login needs
		// both.
		server = BehindTheCheck.startServer();
		login = Robolectric.buildActivity(Activity.class).setup().get();
		client = BehindTheCheck.prepareClient(login, server);
		// The login alone is not enough to open the news screens: they need the microblog
		// addresses that arrive afterwards in the configuration, hence the wait below.
		BehindTheCheck.login(client, server, "zhangsan", "123456");
		// the configuration (30004) brings the microblog addresses
		assertTrue(BehindTheCheck.waitFor(
				() -> !ShareDataUtils.getSharedStringData(login, "_userMicroblogUrl").isEmpty(), 30000));
	}

	@After
	public void tearDown() {
		// The client logs out while the server still runs. Stopping the server first would leave
		// the logout with nothing to reach.
		client.loginOut();
		server.stop();
	}

	/** A second party calling the microblog API directly. */
	private JSONObject sns(String method, String account, JSONObject vo) throws Exception {
		// Only the JSON payload is URL-encoded into data. The method and account go in raw, so
		// they must not contain & or =.
		String form = "method=" + method + "&account=" + account + "&data=" + URLEncoder.encode(vo.toString(), "UTF-8");
		// setDoOutput turns the request into a POST carrying the form as its body.
		HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + server.port() + "/sns").openConnection();
		c.setDoOutput(true);
		try (OutputStream out = c.getOutputStream()) {
			out.write(form.getBytes(StandardCharsets.UTF_8));
		}
		// Reads the whole reply as UTF-8 JSON. For an error status, HttpURLConnection throws from
		// getInputStream, which fails the calling test.
		try (InputStream in = c.getInputStream()) {
			return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
		}
	}

	private static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	private static int rows(ListView list) {
		// Counts data rows only, leaving out header and footer views. For example, an adapter
		// count of 12 with one header and one footer gives 10. A list without an adapter yet
		// counts as 0, so waits can poll before the first load.
		return list.getAdapter() == null ? 0 : list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	/** The text row i of a feed list shows. */
	private static String row(ListView list, int i) {
		return ((TextView) rowView(list, i).findViewById(R.id.news_enterprise_item_newstext)).getText().toString();
	}

	/**
	 * Sends a down, ten evenly spaced moves 10 ms apart and an up at 200 ms, all at x = 100. For a
	 * drag from 100 to 600, move 5 lands at 100 + 500 * 5 / 10 = 350. The tests use this 500-pixel
	 * pull to trigger a refresh.
	 */
	private static void drag(View view, float fromY, float toY) {
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, fromY, 0));
		for (int i = 1; i <= 10; i++) {
			view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 100, fromY + (toY - fromY) * i / 10, 0));
		}
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, 100, toY, 0));
	}

	private static View rowView(ListView list, int i) {
		// Asks the adapter for a fresh view at the position past the headers instead of reading a
		// laid-out child, so rows off screen can be read and clicked as well.
		return list.getAdapter().getView(list.getHeaderViewsCount() + i, null, list);
	}

	/** Picks an item of the title or more menu that is showing. */
	private static void pickMenu(String item) {
		// Uses the popup the app showed last, so the menu must have been opened just before.
		// Clicks the first row whose text matches and fails if none does.
		PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(menu.isShowing());
		ListView list = (ListView) menu.getContentView().findViewById(R.id.microblog_more_content_list);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (((TextView) rowView(list, i).findViewById(R.id.microblog_menu_item_text)).getText().toString().equals(item)) {
				list.performItemClick(null, i, i);
				return;
			}
		}
		throw new AssertionError("no menu item " + item);
	}

	@Test
	public void theFeedLoadsPagesAndRefreshesOnPull() throws Exception {
		// Eight posts by 80002 on top of the four the server already holds make twelve. The first
		// page then shows ten, and the footer brings the remaining two.
		for (int i = 1; i <= 8; i++) {
			sns("sns-share", "80002", new JSONObject().put("loginAccount", "80002").put("content", "第" + i + "条").put("comeFrom", 2));
		}
		NewsActivity news = Robolectric.buildActivity(NewsActivity.class).setup().visible().get();
		ListView list = (ListView) news.findViewById(R.id.news_enterprise_listView);
		assertTrue(BehindTheCheck.waitFor(() -> rows(list) == 10, 20000));
		assertEquals("第8条", row(list, 0));
		// Before any pull, the refresh header is collapsed to zero height.
		assertEquals(0, news.findViewById(R.id.xlistview_header_content).getHeight()); // the refresh head waits for a pull

		news.findViewById(R.id.xlistview_footer_content).performClick();
		assertTrue(BehindTheCheck.waitFor(() -> rows(list) == 12, 20000));

		sns("sns-share", "80003", new JSONObject().put("loginAccount", "80003").put("content", "新的一条").put("comeFrom", 2));
		// The pull reloads from page one, so the list drops back to ten rows with the new post on
		// top.
		drag(list, 100, 600);
		assertTrue(BehindTheCheck.waitFor(() -> rows(list) == 10 && "新的一条".equals(row(list, 0)), 20000));
	}

	@Test
	public void aColleaguesPostsLoadTheNextPageAtTheListsEnd() throws Exception {
		// Nine new posts plus the two 80002 already has make eleven: one full page of ten, then
		// one more.
		for (int i = 1; i <= 9; i++) {
			sns("sns-share", "80002", new JSONObject().put("loginAccount", "80002").put("content", "第" + i + "条").put("comeFrom", 2));
		}
		Intent intent = new Intent(login, NewsDynamicAllActivity.class).putExtra("key", 1).putExtra("sender_account", "80002");
		NewsDynamicAllActivity all = Robolectric.buildActivity(NewsDynamicAllActivity.class, intent).setup().visible().get();
		RefreshableView list = (RefreshableView) all.findViewById(R.id.news_profile_allnews_listView);
		assertTrue(BehindTheCheck.waitFor(() -> rows(list) == 10, 20000));
		// Calls the list's scroll callbacks directly. Reporting every item as visible and then the
		// idle state is what makes the list fetch the next page.
		list.onScroll(list, 0, list.getCount(), list.getCount());
		list.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		assertTrue(BehindTheCheck.waitFor(() -> rows(list) == 11, 20000));
	}

	@Test
	public void theTabsListTheirPostsAndAnEmptyListShowsItsHint() throws Exception {
		NewsActivity news = Robolectric.buildActivity(NewsActivity.class).setup().visible().get();
		ListView list = (ListView) news.findViewById(R.id.news_enterprise_listView);
		TextView title = (TextView) news.findViewById(R.id.news_tab_textView);
		// The home tab starts with the four posts the server holds.
		assertTrue(BehindTheCheck.waitFor(() -> rows(list) == 4, 20000));

		title.performClick();
		pickMenu("提到我的");
		assertTrue(BehindTheCheck.waitFor(() -> rows(list) == 1, 20000));
		assertEquals("提到我的", title.getText().toString());
		assertEquals("hello @张三 欢迎来到企业动态", row(list, 0));
		// its author deletes it; a pull empties the list
		sns("sns-delete-feed", "80002", new JSONObject().put("id", 101).put("createUserAccount", "80002"));
		drag(list, 100, 600);
		assertTrue(BehindTheCheck.waitFor(() -> rows(list) == 0, 20000));

		title.performClick();
		pickMenu("我的动态");
		assertTrue(BehindTheCheck.waitFor(() -> rows(list) == 1 && row(list, 0).equals("团队合影"), 20000));
		View mine = rowView(list, 0);
		// On the user's own post the like/comment bar is hidden.
		assertEquals(View.GONE, mine.findViewById(R.id.news_enterprise_item_operate).getVisibility());
		assertEquals(View.VISIBLE, list.getVisibility());

		// delete my only post, then pull: the list gives way to the hint
		rowView(list, 0).findViewById(R.id.microblog_head_item_del).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertTrue(BehindTheCheck.waitFor(() -> rows(list) == 0, 20000));
		assertEquals("删除动态成功", toast());
		drag(list, 100, 600);
		assertTrue(BehindTheCheck.waitFor(() -> news.findViewById(R.id.microblog_hint).getVisibility() == View.VISIBLE, 20000));
		assertEquals(View.GONE, list.getVisibility());
		// Looking up post 102 now answers ret 1, where a successful call in these tests answers 0.
		assertEquals(1, sns("sns-get-feed-by-id", "80001", new JSONObject().put("id", 102)).getInt("ret"));
	}

	@Test
	public void theMainScreenShowsTheNewsBadgeWhenANewerPostExists() throws Exception {
		// Stores post 104 as the last one seen, with its badge off, so the post made next is newer
		// and should light the badge.
		ShareDataUtils.setSharedStringData(login, "headBean", "{\"dynamicId\":104,\"show\":false}");
		sns("sns-share", "80002", new JSONObject().put("loginAccount", "80002").put("content", "新动态").put("comeFrom", 2));
		// Main is opened only once group 501 for user 1001 is stored, because the screen reads it
		// when it starts.
		assertTrue(BehindTheCheck.waitFor(() -> GroupInfoDaoHelper.getGroupInfo(1001, 501) != null, 30000));
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("isLoggedMain", true);
		MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().visible().get();

		assertEquals(View.VISIBLE, main.findViewById(R.id.moving_news_relativeLayout).getVisibility());
		assertTrue(BehindTheCheck.waitFor(() -> main.findViewById(R.id.dynamic_frameLayout).getVisibility() == View.VISIBLE, 30000));
		main.findViewById(R.id.moving_news_relativeLayout).performClick();
		// Opening the news area clears the badge and starts NewsActivity.
		assertEquals(View.GONE, main.findViewById(R.id.dynamic_frameLayout).getVisibility());
		assertEquals(NewsActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	/** The home feed's size as another user sees it. */
	private int homeTotal(String account) throws Exception {
		// Asks for the first page of ten but reads totalCount, which counts every post the account
		// can see, not just that page.
		JSONObject vo = new JSONObject().put("loginAccount", account).put("pageNo", 1).put("pageSize", 10);
		return sns("sns-get-feed-list-home", account, vo).getJSONObject("result").getInt("totalCount");
	}

	/** Runs the screen a page started for a result and hands its result back, as the system does. */
	private static <T extends Activity> T answer(Activity caller, ShadowActivity.IntentForResult started, Class<T> type,
			Consumer<T> use) throws Exception {
		// Builds the started screen from the caller's own intent and lets use drive it. use must
		// make the screen finish, or the 20 s wait fails. The result code and intent are then
		// delivered to the caller under the original request intent.
		T screen = Robolectric.buildActivity(type, started.intent).setup().visible().get();
		use.accept(screen);
		assertTrue(BehindTheCheck.waitFor(screen::isFinishing, 20000));
		shadowOf(caller).receiveResult(started.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
		return screen;
	}

	@Test
	public void aPostMentionsAColleagueGoesOutPrivateAndAnEmptyOneSendsNothing() throws Exception {
		NewsActivity news = Robolectric.buildActivity(NewsActivity.class).setup().visible().get();
		ListView list = (ListView) news.findViewById(R.id.news_enterprise_listView);
		assertTrue(BehindTheCheck.waitFor(() -> rows(list) == 4, 20000));
		news.findViewById(R.id.news_enterprise_more).performClick();
		pickMenu("发布动态");
		ShadowActivity.IntentForResult compose = shadowOf(news).getNextStartedActivityForResult();
		// The compose screen is built from the intent the menu started for a result, so its result
		// can be handed back to the feed later.
		NewsSendActivity send = Robolectric.buildActivity(NewsSendActivity.class, compose.intent).setup().visible().get();

		// Sending with nothing typed only shows a toast; the server total stays at four.
		send.findViewById(R.id.news_send_send).performClick();
		assertEquals("你还没输入任何内容", toast());
		assertEquals(4, homeTotal("80001"));

		send.findViewById(R.id.news_send_dlef).performClick();
		answer(send, shadowOf(send).getNextStartedActivityForResult(), NewsContactActivity.class, contacts -> {
			ListView people = (ListView) contacts.findViewById(R.id.news_contact_listView);
			// The contact list holds three people. Clicking the row for account 80002 returns that
			// person to the compose screen.
			assertTrue(waitQuietly(() -> rows(people) == 3));
			for (int i = 0; i < rows(people); i++) {
				View row = rowView(people, i);
				if (((TextView) row.findViewById(R.id.news_contact_listview_item_name)).getText().toString().equals("李四")) {
					row.performClick();
				}
			}
		});
		EditText text = (EditText) send.findViewById(R.id.news_send_editText);
		// The editor holds the account number between spaces, and the feed later shows it as the
		// person's name.
		assertEquals(" @80002 ", text.getText().toString());
		text.append("周末聚餐");
		// Toggles the post to self-only, shown as the button's new label.
		send.findViewById(R.id.news_commentary_send_open).performClick();
		assertEquals("自己", ((TextView) send.findViewById(R.id.news_commentary_send_open)).getText().toString());
		send.findViewById(R.id.news_send_send).performClick();
		assertTrue(BehindTheCheck.waitFor(send::isFinishing, 20000));
		assertEquals("动态发布成功", toast());
		// Handing back the compose result is what puts the new post at the top of the feed.
		shadowOf(news).receiveResult(compose.intent, shadowOf(send).getResultCode(), shadowOf(send).getResultIntent());

		assertEquals(" @李四 周末聚餐", row(list, 0));
		// The private post counts for its author (five) but not for 80002, whose total stays at
		// four.
		assertEquals(5, homeTotal("80001"));
		assertEquals(4, homeTotal("80002"));
	}

	@Test
	public void aPostCarriesUpToSixPicturesUploadedFirstOrAFileFromTheCard() throws Exception {
		NewsSendActivity send = Robolectric.buildActivity(NewsSendActivity.class).setup().visible().get();
		// Each round takes a camera picture by writing PNG to the EXTRA_OUTPUT path the screen
		// asked for. It then returns RESULT_OK with no data and confirms the preview screen that
		// follows.
		for (int i = 0; i < 6; i++) {
			send.findViewById(R.id.news_send_photo).performClick();
			ShadowActivity.IntentForResult camera = shadowOf(send).getNextStartedActivityForResult();
			Uri photo = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
			Files.write(Paths.get(photo.getPath()), PNG); // what the camera takes
			shadowOf(send).receiveResult(camera.intent, Activity.RESULT_OK, null);
			answer(send, shadowOf(send).getNextStartedActivityForResult(), MicroblogPicturePreviewActivity.class,
					preview -> preview.findViewById(R.id.microblog_preview_upload).performClick());
		}
		assertEquals(6, ((GridView) send.findViewById(R.id.news_send_bottom_tab_gridview)).getAdapter().getCount());
		// With six pictures the file button is disabled, and a seventh photo press only toasts
		// without starting the camera.
		assertFalse(send.findViewById(R.id.news_send_file).isEnabled());
		send.findViewById(R.id.news_send_photo).performClick();
		assertEquals("最多上传6张图片", toast());
		assertNull(shadowOf(send).getNextStartedActivityForResult());
		send.findViewById(R.id.news_send_send).performClick();
		assertTrue(BehindTheCheck.waitFor(send::isFinishing, 20000));
		FeedDTO posted = (FeedDTO) shadowOf(send).getResultIntent().getSerializableExtra("feeddto");
		// A post with pictures and no typed text gets default text that includes surrounding
		// spaces.
		assertEquals(" 分享图片 ", posted.getContent());
		assertEquals(6, posted.getFiles().size());

		// The file picker needs mounted external storage to list the test file.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Files.write(new File(Environment.getExternalStorageDirectory(), "周报.txt").toPath(), "本周完成".getBytes(StandardCharsets.UTF_8));
		NewsSendActivity second = Robolectric.buildActivity(NewsSendActivity.class).setup().visible().get();
		second.findViewById(R.id.news_send_file).performClick();
		answer(second, shadowOf(second).getNextStartedActivityForResult(), FileSDActivity.class, files -> {
			ListView list = (ListView) files.findViewById(R.id.file_listview);
			for (int i = 0; i < list.getAdapter().getCount(); i++) {
				if (((File) list.getAdapter().getItem(i)).getName().equals("周报.txt")) list.performItemClick(null, i, i);
			}
			// Picks the first entry of the dialog shown after choosing the file, which sends the
			// file to the compose screen.
			ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 0, 0); // 发送
		});
		// While the file is still uploading, send only reports progress. A second send after the
		// upload completes posts the feed.
		second.findViewById(R.id.news_send_send).performClick();
		assertEquals("文件正在上传中...", toast());
		TextView progress = (TextView) second.findViewById(R.id.news_fileUp_text);
		assertTrue(BehindTheCheck.waitFor(() -> progress.getText().toString().equals("上传完成"), 20000));
		second.findViewById(R.id.news_send_send).performClick();
		assertTrue(BehindTheCheck.waitFor(second::isFinishing, 20000));
		posted = (FeedDTO) shadowOf(second).getResultIntent().getSerializableExtra("feeddto");
		assertEquals("分享附件", posted.getContent());
		assertEquals("周报.txt", posted.getFiles().get(0).getName());
		// The attachment's type is the server-side document class name, as the server returns it.
		assertEquals("cn.com.midelia.sns.po.file.DocumentPO", posted.getFiles().get(0).getType());
	}

	private NewsTextActivity page(int newsId) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewsTextActivity.class).putExtra("newsId", newsId);
		return Robolectric.buildActivity(NewsTextActivity.class, intent).setup().visible().get();
	}

	private static String comment(ListView list, int i) {
		return ((TextView) rowView(list, i).findViewById(R.id.news_dynamic_text_item_news_content)).getText().toString();
	}

	/** Opens the compose screen a page started, types and sends. */
	private static NewsSendActivity compose(Activity page, String title, String words) {
		// Uses getNextStartedActivity, not the for-result variant, because the page starts its
		// compose screen without asking for a result.
		Intent started = shadowOf(page).getNextStartedActivity();
		NewsSendActivity send = Robolectric.buildActivity(NewsSendActivity.class, started).setup().visible().get();
		assertEquals(title, ((TextView) send.findViewById(R.id.news_send_title)).getText().toString());
		((EditText) send.findViewById(R.id.news_send_editText)).setText(words);
		send.findViewById(R.id.news_send_send).performClick();
		// Finishing the compose screen is the sign the send went through, so nothing here returns
		// its result to the page.
		assertTrue(waitQuietly(send::isFinishing));
		return send;
	}

	private static void popupItem(int id) {
		// Clicks a view inside the popup shown last, so a row must have been tapped just before.
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(id).performClick();
	}

	@Test
	public void aPostsPageTakesCommentsAndRepliesAndDeletesMyComment() throws Exception {
		NewsTextActivity page = page(101);
		ListView comments = (ListView) page.findViewById(R.id.news_dynamic_text_listView);
		// The page lists post 101's two comments newest first, with a reply shown as " @name :
		// text".
		assertTrue(BehindTheCheck.waitFor(() -> rows(comments) == 2, 20000));
		assertEquals("评论(2)", ((TextView) page.findViewById(R.id.news_dynamic_text_comment)).getText().toString());
		assertEquals(" @王五 : 谢谢大家", comment(comments, 0));
		assertEquals("说得好", comment(comments, 1));

		page.findViewById(R.id.microblog_detail_comment_layout).performClick();
		compose(page, "发评论", "赞同");
		assertEquals("评论成功", toast());
		// A new comment goes to the top, pushing the older two to rows 1 and 2.
		assertTrue(BehindTheCheck.waitFor(() -> rows(comments) == 3 && comment(comments, 0).equals("赞同"), 20000));

		// Row 2 is now the oldest comment. Its popup's first item replies to it.
		rowView(comments, 2).performClick(); // 王五's 说得好
		popupItem(R.id.news_popwindow_text1); // 回复
		compose(page, "回复评论", "收到");
		assertEquals("回复评论成功", toast());
		assertTrue(BehindTheCheck.waitFor(() -> rows(comments) == 4 && comment(comments, 0).equals(" @王五 : 收到"), 20000));

		// After the reply took row 0, the test's own comment sits at row 1. Its popup's second
		// item deletes it.
		rowView(comments, 1).performClick(); // my 赞同
		popupItem(R.id.news_popwindow_text2); // 删除
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertTrue(BehindTheCheck.waitFor(() -> rows(comments) == 3, 20000));
		assertEquals("删除评论成功", toast());
		assertEquals("评论(3)", ((TextView) page.findViewById(R.id.news_dynamic_text_comment)).getText().toString());
		JSONObject stored = sns("sns-get-feed-by-id", "80001", new JSONObject().put("id", 101).put("loginAccount", "80001"));
		// The server copy of post 101 also holds three replies after the delete.
		assertEquals(3, stored.getJSONObject("result").getJSONArray("baseReplyPOs").length());
	}

	@Test
	public void aPostsPageLikesMarksAndForwards() throws Exception {
		// The feed is opened first so that the forward at the end can be seen reaching the list
		// behind the page.
		NewsActivity news = Robolectric.buildActivity(NewsActivity.class).setup().visible().get();
		ListView feed = (ListView) news.findViewById(R.id.news_enterprise_listView);
		assertTrue(BehindTheCheck.waitFor(() -> rows(feed) == 4, 20000));
		NewsTextActivity page = page(101);
		TextView likes = (TextView) page.findViewById(R.id.news_dynamic_text_collection);
		assertTrue(BehindTheCheck.waitFor(() -> likes.getText().toString().equals("赞(0)"), 20000));
		assertEquals(View.VISIBLE, page.findViewById(R.id.microblog_detail_operate_layout).getVisibility());

		// A second tap on like undoes the first, each time with its own toast and the count moving
		// between 0 and 1.
		page.findViewById(R.id.microblog_detail_praise_layout).performClick();
		assertTrue(BehindTheCheck.waitFor(() -> "已赞成功".equals(toast()), 20000));
		assertEquals("赞(1)", likes.getText().toString());
		page.findViewById(R.id.microblog_detail_praise_layout).performClick();
		assertTrue(BehindTheCheck.waitFor(() -> "取消赞成功".equals(toast()), 20000));
		assertEquals("赞(0)", likes.getText().toString());

		page.findViewById(R.id.microblog_detail_collection_layout).performClick();
		assertTrue(BehindTheCheck.waitFor(() -> "收藏此动态成功!".equals(toast()), 20000));
		// Checks the server after each mark and unmark through the first page of the marked list.
		JSONObject vo = new JSONObject().put("loginAccount", "80001").put("pageNo", 1).put("pageSize", 10);
		assertEquals(1, sns("sns-get-my-mark-feed", "80001", vo).getJSONObject("result").getInt("totalCount"));
		page.findViewById(R.id.microblog_detail_collection_layout).performClick();
		assertTrue(BehindTheCheck.waitFor(() -> "取消收藏此动态成功!".equals(toast()), 20000));
		assertEquals(0, sns("sns-get-my-mark-feed", "80001", vo).getJSONObject("result").getInt("totalCount"));

		page.findViewById(R.id.microblog_detail_forward_layout).performClick();
		// Forwarding with empty text sends default content, and the stored post keeps the id it
		// forwards.
		compose(page, "转发动态", "");
		assertEquals("动态转发成功", toast());
		JSONObject forward = sns("sns-get-feed-list-home", "80001", vo).getJSONObject("result").getJSONArray("list").getJSONObject(0);
		assertEquals("转发动态", forward.getString("content"));
		assertEquals(101, forward.getInt("forwardedId"));
		assertTrue(BehindTheCheck.waitFor(() -> rows(feed) == 5 && row(feed, 0).equals("转发动态"), 20000)); // the feed behind
	}

	@Test
	public void likingAPostItsAuthorHasJustDeletedShowsTheServersWordAndChangesNothing() throws Exception {
		NewsTextActivity page = page(101);
		TextView likes = (TextView) page.findViewById(R.id.news_dynamic_text_collection);
		assertTrue(BehindTheCheck.waitFor(() -> likes.getText().toString().equals("赞(0)"), 20000));
		// The author deletes post 101 after the page has loaded, so the page still shows it as
		// present.
		assertEquals(0, sns("sns-delete-feed", "80002", new JSONObject().put("id", 101).put("createUserAccount", "80002")
				.put("loginAccount", "80002")).getInt("ret"));

		// The like call fails on the server. The page shows the server's message and leaves the
		// count at 0.
		page.findViewById(R.id.microblog_detail_praise_layout).performClick();
		assertTrue(BehindTheCheck.waitFor(() -> "该动态不存在或已被删除".equals(toast()), 20000));
		assertEquals("赞(0)", likes.getText().toString());
	}

	@Test
	public void myPostsPageEditsItRefusingUnchangedTextAndDeletesIt() throws Exception {
		NewsTextActivity page = page(102);
		TextView text = (TextView) page.findViewById(R.id.news_dynamic_text_news);
		assertTrue(BehindTheCheck.waitFor(() -> text.getText().toString().equals("团队合影"), 20000));
		// The user's own post hides the like/comment bar on its page too.
		assertEquals(View.GONE, page.findViewById(R.id.microblog_detail_operate_layout).getVisibility());

		page.findViewById(R.id.news_enterprise_more).performClick();
		pickMenu("修改动态");
		answer(page, shadowOf(page).getNextStartedActivityForResult(), MicroblogUpdateActivity.class, edit -> {
			// Sending the unchanged text is refused with a toast, and the screen stays open for a
			// real edit.
			edit.findViewById(R.id.news_send_send).performClick();
			assertEquals("内容未做修改...", toast());
			((EditText) edit.findViewById(R.id.news_send_editText)).setText("团队合影（春季）");
			edit.findViewById(R.id.news_send_send).performClick();
		});
		assertEquals("修改动态成功.", toast());
		assertEquals("团队合影（春季）", text.getText().toString());

		// Deleting from the page closes it and drops the user's total from four to three.
		page.findViewById(R.id.microblog_head_item_del).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertTrue(BehindTheCheck.waitFor(page::isFinishing, 20000));
		assertEquals("删除动态成功", toast());
		assertEquals(3, homeTotal("80001"));
	}

	@Test
	public void aSecondEditOfMyPostStartsFromTheFirstEditsText() throws Exception {
		NewsTextActivity page = page(102);
		TextView text = (TextView) page.findViewById(R.id.news_dynamic_text_news);
		assertTrue(BehindTheCheck.waitFor(() -> text.getText().toString().equals("团队合影"), 20000));
		page.findViewById(R.id.news_enterprise_more).performClick();
		pickMenu("修改动态");
		answer(page, shadowOf(page).getNextStartedActivityForResult(), MicroblogUpdateActivity.class, edit -> {
			((EditText) edit.findViewById(R.id.news_send_editText)).setText("团队合影（春季）");
			edit.findViewById(R.id.news_send_send).performClick();
		});

		page.findViewById(R.id.news_enterprise_more).performClick();
		pickMenu("修改动态");
		// The second edit screen is only set up, not answered, since the test checks the text it
		// starts from.
		MicroblogUpdateActivity again = Robolectric.buildActivity(MicroblogUpdateActivity.class,
				shadowOf(page).getNextStartedActivityForResult().intent).setup().get();
		assertEquals("团队合影（春季）", ((EditText) again.findViewById(R.id.news_send_editText)).getText().toString());
		again.findViewById(R.id.news_send_send).performClick();
		// Sending that text unchanged is refused, which shows the first edit is now the baseline.
		assertEquals("内容未做修改...", toast());
	}

	private static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	@Test
	public void aColleaguesCardShowsLastPostsFollowListsAndAllPosts() throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewsProfileActivity.class).putExtra("sender_account", "80002");
		NewsProfileActivity profile = Robolectric.buildActivity(NewsProfileActivity.class, intent).setup().visible().get();
		ListView posts = (ListView) profile.findViewById(R.id.news_profile_listView);
		// 80002's card shows two recent posts, one followed account and one follower.
		assertTrue(BehindTheCheck.waitFor(() -> rows(posts) == 2, 20000));
		assertEquals("李四", text(profile, R.id.news_profile_userName));
		assertEquals("公司主页上线了", row(posts, 0));
		assertEquals("2", text(profile, R.id.news_profile_dynamic_count));
		assertEquals("1", text(profile, R.id.news_profile_guanzhu_count)); // 李四 follows 王五
		assertEquals("1", text(profile, R.id.news_profile_listeners_count)); // 张三 follows 李四

		View follow = profile.findViewById(R.id.news_profile_add_guanzhu_linear);
		assertEquals(View.VISIBLE, follow.getVisibility());
		// The user already follows 80002, so the first tap unfollows and the second follows again.
		// The server then reports followType 1.
		follow.performClick();
		assertTrue(BehindTheCheck.waitFor(() -> "取消该关注人成功".equals(toast()), 20000));
		follow.performClick();
		assertTrue(BehindTheCheck.waitFor(() -> "加关注人成功".equals(toast()), 20000));
		JSONObject me = new JSONObject().put("targetAccount", "80002").put("loginAccount", "80001");
		assertEquals(1, sns("sns-get-user-message", "80001", me).getJSONObject("result").getInt("followType"));

		profile.findViewById(R.id.news_profile_guanzhu).performClick();
		answerList(profile, NewsDynamicFollowActivity.class, R.id.follow_listview, "关注", "王五");
		profile.findViewById(R.id.news_profile_listeners_linear).performClick();
		answerList(profile, NewsDynamicFollowActivity.class, R.id.follow_listview, "收听我的", "张三");

		profile.findViewById(R.id.news_profile_dynamic_linear).performClick();
		ShadowActivity.IntentForResult started = shadowOf(profile).getNextStartedActivityForResult();
		// The all-posts screen hands back result code 10404 and its total in totalcount when its
		// back button is pressed.
		NewsDynamicAllActivity all = answer(profile, started, NewsDynamicAllActivity.class, screen -> {
			ListView list = (ListView) screen.findViewById(R.id.news_profile_allnews_listView);
			assertTrue(waitQuietly(() -> rows(list) == 2));
			assertEquals("全部动态", text(screen, R.id.news_tab_textView));
			screen.findViewById(R.id.news_enterprise_back).performClick();
		});
		assertEquals(10404, shadowOf(all).getResultCode());
		assertEquals(2, shadowOf(all).getResultIntent().getIntExtra("totalcount", -1));

		Intent mine = new Intent(RuntimeEnvironment.getApplication(), NewsProfileActivity.class).putExtra("sender_account", "80001");
		NewsProfileActivity own = Robolectric.buildActivity(NewsProfileActivity.class, mine).setup().visible().get();
		// On the user's own card the follow button is hidden.
		assertEquals(View.GONE, own.findViewById(R.id.news_profile_add_guanzhu_linear).getVisibility());
	}

	/** Opens a people list the profile started and checks its title and only row. */
	private static void answerList(Activity profile, Class<? extends Activity> type, int listId, String title, String name) {
		// The people list is started for a result, but only its contents are checked; no result
		// goes back.
		Intent started = shadowOf(profile).getNextStartedActivityForResult().intent;
		Activity screen = Robolectric.buildActivity(type, started).setup().visible().get();
		ListView list = (ListView) screen.findViewById(listId);
		assertTrue(waitQuietly(() -> rows(list) == 1));
		assertEquals(title, text(screen, R.id.news_tab_textView));
		// Checks the one row by the name it shows.
		assertTrue(((TextView) rowView(list, 0).findViewById(R.id.news_profile_item_usernaem)).getText().toString().equals(name));
	}

	@Test
	public void aNameInAPostOpensTheProfileAndASharedLinkOpensThePage() throws Exception {
		NewsActivity news = Robolectric.buildActivity(NewsActivity.class).setup().visible().get();
		ListView list = (ListView) news.findViewById(R.id.news_enterprise_listView);
		assertTrue(BehindTheCheck.waitFor(() -> rows(list) == 4, 20000));

		// Row 3 holds the post that mentions the user. Its first clickable span covers the @name
		// and opens that account's profile.
		TextView text = (TextView) rowView(list, 3).findViewById(R.id.news_enterprise_item_newstext);
		Spanned spanned = (Spanned) text.getText();
		ClickableSpan[] names = spanned.getSpans(0, spanned.length(), ClickableSpan.class);
		assertEquals("@张三", spanned.subSequence(spanned.getSpanStart(names[0]), spanned.getSpanEnd(names[0])).toString());
		names[0].onClick(text);
		Intent profile = shadowOf(news).getNextStartedActivity();
		assertEquals(NewsProfileActivity.class.getName(), profile.getComponent().getClassName());
		assertEquals("80001", profile.getStringExtra("sender_account"));

		// Row 0 carries a shared link whose span opens the in-app browser on the server's home
		// page.
		TextView link = (TextView) rowView(list, 0).findViewById(R.id.news_enterprise_item_linkText);
		assertEquals("公司主页", link.getText().toString());
		Spanned linked = (Spanned) link.getText();
		linked.getSpans(0, linked.length(), ClickableSpan.class)[0].onClick(link);
		Intent page = shadowOf(news).getNextStartedActivity();
		assertEquals(FocuBrowserActivity.class.getName(), page.getComponent().getClassName());
		assertEquals("http://127.0.0.1:" + server.port() + "/FocuIMManage/home.html", page.getStringExtra("requestUrl"));
	}

	/**
	 * Turns the checked InterruptedException unchecked so the wait can run inside Consumer and
	 * other lambdas that cannot throw it.
	 */
	private static boolean waitQuietly(BooleanSupplier condition) {
		try {
			return BehindTheCheck.waitFor(condition, 20000);
		} catch (InterruptedException e) {
			throw new IllegalStateException(e);
		}
	}

	/** A 16 x 16 PNG. */
	private static final byte[] PNG = Base64.getDecoder().decode(
			"iVBORw0KGgoAAAANSUhEUgAAABAAAAAQCAYAAAAf8/9hAAAAGUlEQVR42mOwqr76nxLMMGrAqAGjBgwXAwBEu4kf999HAwAAAABJRU5ErkJggg==");
}
