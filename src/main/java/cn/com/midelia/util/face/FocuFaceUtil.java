/*
 * Replaces face codes in text with images by running the Hezi, DouDou and QQ converters in turn.
 * The SpannableString returned by the first converter is passed to the other two and then
 * returned. Each converter's list is read from assets only while its faceHashMap is empty.
 */
package cn.com.midelia.util.face;

import android.content.Context;
import android.text.SpannableString;
import android.text.TextUtils;

/**
 * 把文本中的表情代码（"/[xx]"）换成表情图片。三套表情（盒子、豆豆、QQ）的列表在第一次使用时
 * 从 assets 中的 hezifacelist、doudoufacelist、qqfacelist 读入。
 */
public class FocuFaceUtil {

	/**
	 * @param content
	 *            文本
	 * @param flag
	 *            是否显示大图（聊天等处为true）
	 * @return 替换表情后的文本
	 */
	public static SpannableString replaceFace(Context context, String content, boolean flag) {
		// Loading here means conversion works even if nothing loaded the lists earlier.
		loadFaces(context);
		SpannableString result = HeziFaceConversionUtil.getInstace().getExpressionString(context, content, flag);
		DouDouFaceConversionUtil.getInstace().getExpressionString(context, result, flag);
		QQFaceConversionUtil.getInstace().getExpressionString(context, result, flag);
		return result;
	}

	/**
	 * 同 replaceFace(Context, String, boolean)，保留 content 上已有的样式（如@用户的链接）
	 */
	public static SpannableString replaceFace(Context context, SpannableString content, boolean flag) {
		SpannableString result = replaceFace(context, content.toString(), flag);
		// Spans of every type (Object.class) from the original are copied onto the result at the
		// same offsets, starting at 0.
		TextUtils.copySpansFrom(content, 0, content.length(), Object.class, result, 0);
		return result;
	}

	/** 尚未读入的表情列表在此读入（程序启动时也读入，表情面板要用） */
	public static void loadFaces(Context context) {
		// The emptiness of each map is the only marker of whether its list has been loaded; each
		// converter is checked on its own.
		if (HeziFaceConversionUtil.getInstace().faceHashMap.isEmpty()) {
			HeziFaceConversionUtil.getInstace().getFileText(context);
		}
		if (DouDouFaceConversionUtil.getInstace().faceHashMap.isEmpty()) {
			DouDouFaceConversionUtil.getInstace().getFileText(context);
		}
		if (QQFaceConversionUtil.getInstace().faceHashMap.isEmpty()) {
			QQFaceConversionUtil.getInstace().getFileText(context);
		}
	}
}
