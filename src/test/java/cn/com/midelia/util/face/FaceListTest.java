/*
 * Robolectric checks of the face lists: once getFileText has run, QQFaceConversionUtil maps a face
 * code to its drawable name and pages the faces, while FocuFaceUtil.replaceFace puts an image span
 * over each face code but keeps the text.
 */
package cn.com.midelia.util.face;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.text.SpannableString;
import android.text.style.ImageSpan;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.com.midelia.activity.R;
import cn.com.midelia.bean.FaceEntity;

/** The face lists shipped in assets, as the face panel pages them and messages show them. */
@RunWith(RobolectricTestRunner.class)
public class FaceListTest {

	private final Context context = RuntimeEnvironment.getApplication();

	@Test
	public void qqListFillsOnePageEndingWithTheDeleteKey() {
		QQFaceConversionUtil util = QQFaceConversionUtil.getInstace();
		// The map and page list read below are filled by this call, so it must come first.
		util.getFileText(context);

		assertEquals("qqface1", util.faceHashMap.get("/[微笑]"));
		assertEquals(1, util.facePageList.size());
		List<FaceEntity> page = util.facePageList.get(0);
		assertEquals(18, page.size());
		assertEquals(R.drawable.qqface1, page.get(0).faceId);
		assertEquals(0, page.get(3).faceId);
		assertEquals(R.drawable.focu_face_item_delete_check, page.get(17).faceId);
	}

	@Test
	public void replaceFaceMarksEveryFaceCodeOfEachList() {
		// Four face codes in all, with /[微笑] twice, so four spans are expected; each repeat gets
		// its own span.
		String text = "a/[微笑]b/[豆豆大笑]/[盒子流泪]/[微笑]";
		SpannableString shown = FocuFaceUtil.replaceFace(context, text, false);

		ImageSpan[] spans = shown.getSpans(0, shown.length(), ImageSpan.class);
		assertEquals(4, spans.length);
		// Spans leave the characters as they were, so the plain text equals the input.
		assertEquals(text, shown.toString());
		assertTrue(shown.getSpanStart(spans[0]) >= 0);
		// After "a" at index 0, the first /[微笑] starts at index 1, so a span must cover it.
		assertNotEquals(0, shown.getSpans(1, 2, ImageSpan.class).length);
	}
}
