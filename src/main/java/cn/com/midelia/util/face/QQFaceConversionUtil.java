/*
 * Turns face codes in text into inline bitmaps and builds paged face-picker data, all through one
 * shared instance. getFileText must run first: it parses the face list into faceHashMap (code to
 * drawable name), faceEntityList and facePageList, and getExpressionString replaces nothing until
 * then because the map starts empty. Bitmaps for every caller come from a static cache keyed by
 * drawable name plus pixel size. CACHE_ENTRIES orders those keys from most to least recently used,
 * so the tail is evicted once 120 are held. Parsing and lookups synchronize on the instance, while
 * the cache synchronizes on LOCKED.
 */
package cn.com.midelia.util.face;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ImageSpan;

import cn.com.midelia.bean.FaceEntity;
import cn.com.midelia.util.DisplayUtil;
import cn.com.midelia.util.FileUtils;
import cn.com.midelia.util.ResourceUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * QQ表情工具
 */
public class QQFaceConversionUtil {

	/**
	 * Lock for both cache collections, which must change together so every key in the recency list
	 * has its bitmap in the map.
	 */
	private final static byte[] LOCKED = new byte[0];
	/** 内存中缓存的表情图片 **/
	private final static Map<String, Bitmap> IMG_CACHE_INDEX = new HashMap<String, Bitmap>();
	/** 缓存图片的key，最近使用的在最前 **/
	private final static LinkedList<String> CACHE_ENTRIES = new LinkedList<String>();
	/** 图片缓存的最大数量 **/
	private static int CACHE_SIZE = 120;
	/** 每页多少个表情 **/
	private int pageSize = 17;
	/** 保存于内存中的表情HashMap **/
	public HashMap<String, String> faceHashMap = new HashMap<String, String>();
	/** 表情列表 **/
	private List<FaceEntity> faceEntityList = new ArrayList<FaceEntity>();
	/** 每一页的集合 **/
	public List<List<FaceEntity>> facePageList = new ArrayList<List<FaceEntity>>();
	
	private QQFaceConversionUtil() {
		
	}
	
	/**
	 * Holder-class idiom: the instance is created on first call, and class initialization
	 * guarantees it is created once.
	 */
	public static QQFaceConversionUtil getInstace() {
		return Instance.faceConversionUtil;
	}
	
	private static class Instance {
		private static final QQFaceConversionUtil faceConversionUtil = new QQFaceConversionUtil();
	}

	/**
     * 在spannableString中查找表情符号，找到则以表情图片代替
     *
     * @param context 上下文
     * @param spannableString 字符串
     * @param flag 是否显示大图
     * @return 替换表情后的字符串
     */
    public SpannableString getExpressionString(Context context, SpannableString spannableString, boolean flag) {
        // Pixel side of the square face bitmap: 50 as is, or 70 dp converted by screen density for
        // the large style.
        int faceSize = 50;

        if (flag) {
            faceSize = DisplayUtil.dip2px(70, context.getResources().getDisplayMetrics().density);
        }
        // 匹配数据 text
        String text = spannableString.toString();
        // Text with no slash is returned without any matching.
        if (text.indexOf("/") != -1) {
            Iterator<Map.Entry<String, String>> iter = faceHashMap.entrySet().iterator();
            // 遍历所有的表情的key
            while (iter.hasNext()) {
                Map.Entry<String, String> entry = iter.next();
                String key = entry.getKey();
                // Keys are searched in a plain copy of the text, and spans go onto the
                // SpannableString at the same offsets; this works because setting spans never
                // changes the characters.
                int start = text.indexOf(key);
                // 存在表情符号
                while (start != -1) {
                    try {
                        // 创建表情图片
                        dealExpression(context, spannableString, entry.getValue(), start,
                                start + key.length(), faceSize);
                    } catch (Exception e) {
                        // 忽略单个表情的失败
                    }
                    // Resumes after the current match so no occurrence is matched twice; for key
                    // "/ab" in "/ab/ab" spans are set at 0 and 3.
                    start = text.indexOf(key, start + key.length());
                }
            }
        }
        return spannableString;
	}

	/**
	 * Handles only the first match at or after start, then recurses from that match's end, so each
	 * call sets at most one span and recursion depth grows with the number of faces. Matches whose
	 * code has no map entry or whose bitmap cannot be made are skipped.
	 */
	private void dealExpression(Context context,
			SpannableString spannableString, Pattern patten, int start, int size)
			throws Exception {
		Matcher matcher = patten.matcher(spannableString);
		while (matcher.find()) {
			String key = matcher.group();
			// 跳过起始位置之前的匹配
			if (matcher.start() < start) {
				continue;
			}
			String value = faceHashMap.get(key);
			if (TextUtils.isEmpty(value)) {
				continue;
			}
			Bitmap bitmap = getBitmap(context, value, size);
			if (bitmap == null) {
				continue;
			}
			// 获取图片资源
			ImageSpan imageSpan = new ImageSpan(bitmap);
			int end = matcher.start() + key.length();
			// 将选中的表情图片和对应的表情字符串替换
			spannableString.setSpan(imageSpan, matcher.start(), end,
					Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
			if (end < spannableString.length()) {
				// 如果整个字符串还未验证完，则继续。。
				dealExpression(context, spannableString, patten, end, size);
			}
			break;
		}
	}
	
	/**
	 * Returns the cached bitmap or null; on a hit its key moves to the list head so destoryLast
	 * evicts it last.
	 */
	private static Bitmap useBitmap(String url) {
        synchronized (LOCKED) {
            Bitmap bitmap = IMG_CACHE_INDEX.get(url);
            if (bitmap != null && CACHE_ENTRIES.remove(url)) {
                CACHE_ENTRIES.addFirst(url);
            }
            return bitmap;
        }
    }

    /**
     * Evicts the least recently used bitmap. removeLast throws NoSuchElementException
     * if the list is empty.
     */
    private static void destoryLast() {
        synchronized (LOCKED) {
            String url = CACHE_ENTRIES.removeLast();
            // An empty key is dropped from the list without touching the map.
            if (url.length() > 0) {
                IMG_CACHE_INDEX.remove(url);
            }
        }

    }

    /**
     * 从缓存中取出表情图片，没有则创建并缓存
     * @param context the context
     * @param emoji   the expression resource name
     * @param w       the bitmap size
     * @return Bitmap
     */
    public static Bitmap getBitmap(Context context, String emoji , int w) {
        Bitmap bitMap = null;

        try {
            // Makes room before the lookup, so at 120 keys the tail is evicted even when this call
            // turns out to be a hit.
            if (CACHE_ENTRIES.size() >= CACHE_SIZE) {
                destoryLast();
            }
            
            // The key joins name and size, so "smile" at 50 px is cached as "smile50", apart from
            // any other size of the same drawable.
            bitMap = useBitmap(emoji+w);
            if (bitMap == null || bitMap.isRecycled()) {
                bitMap = createBitmap(context, emoji , w);
                if (bitMap != null) {
                    synchronized (LOCKED) {
                        IMG_CACHE_INDEX.put(emoji+w, bitMap);
                        // Removing first keeps the list free of duplicates when a recycled bitmap
                        // is replaced under an existing key.
                        CACHE_ENTRIES.remove(emoji+w);
                        CACHE_ENTRIES.addFirst(emoji+w);
                    }
                }
            }

        } catch (OutOfMemoryError e) {
            // On out-of-memory one entry is evicted and the bitmap decoded again; that result is
            // returned uncached, and a second OutOfMemoryError propagates because createBitmap
            // only catches Exception.
            destoryLast();
            bitMap = createBitmap(context, emoji , w);
        }
        return bitMap;
    }
    
    /**
     * Scales the decoded drawable to a w by w square; any exception from the id lookup, decoding
     * or scaling yields null.
     */
    private static Bitmap createBitmap(Context context, String emoji, int w) {
    	Bitmap bitmap = null;
        try {
        	int id = ResourceUtils.getDrawableId(context, emoji);
        	Bitmap src = BitmapFactory.decodeResource(context.getResources(), id);
        	bitmap = Bitmap.createScaledBitmap(src, w, w, true);
		} catch (Exception e) {
		}
        return bitmap;
	}

	/**
	 * Sets one span over start to end with a cached bitmap; nothing is set when getBitmap returns
	 * null.
	 */
	private void dealExpression(Context context,
			SpannableString spannableString, String faceResName, int start,
			int end, int size) throws Exception {
		
		Bitmap bitmap = getBitmap(context, faceResName, size);
		
		if (bitmap != null) {
			// 获取图片资源
			ImageSpan imageSpan = new ImageSpan(bitmap);
			// 将选中的表情图片和对应的表情字符串替换
			spannableString.setSpan(imageSpan, start, end,
					Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		}
	}

	/**
	 * Wraps the whole string in one span showing drawable imgId at a fixed 40 by 40 px; null or
	 * empty input gives null.
	 */
	public SpannableString addFace(Context context, int imgId,
			String spannableString) {
		if (TextUtils.isEmpty(spannableString)) {
			return null;
		}
		Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(),
				imgId);
		bitmap = Bitmap.createScaledBitmap(bitmap, 40, 40, true);
		ImageSpan imageSpan = new ImageSpan(context, bitmap);
		SpannableString spannable = new SpannableString(spannableString);
		spannable.setSpan(imageSpan, 0, spannableString.length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		return spannable;
	}

	public synchronized void getFileText(Context context) {
        // Reloads everything from the lines FileUtils returns for "qqfacelist".
        ParseData(FileUtils.getEmojiFile(context , "qqfacelist"), context);
	}

	public synchronized boolean isExists(String text) {
		return faceHashMap.containsKey(text);
	}

	/**
	 * Each line is "file.ext,code". A null list keeps the previous data; otherwise all three
	 * collections are rebuilt. A line that fails to parse stops the loop, leaving what was added
	 * so far.
	 */
	private synchronized void ParseData(List<String> data, Context context) {
		if (data == null) {
			return;
		}
		faceHashMap.clear();
		faceEntityList.clear();
		facePageList.clear();
		try {
			FaceEntity entity = null;
			for (String str : data) {
				String[] text = str.split(",");
				String fileName = text[0]
						.substring(0, text[0].lastIndexOf("."));
				// Every code enters the map even with no matching drawable, but only lines whose
				// drawable exists become picker entries.
				faceHashMap.put(text[1], fileName);
				int resID = context.getResources().getIdentifier(fileName,
						"drawable", context.getPackageName());
				if (resID != 0) {
					entity = new FaceEntity();
					entity.faceId = resID;
					entity.faceName = fileName;
					entity.faceDescribe = text[1];
					faceEntityList.add(entity);
				}
			}
			int pageSize2 = 0;
			// Rounds the page count up: 40 faces gives 40 / 17 = 2 and ceil(2.1) = 3 pages, 34
			// gives exactly 2, and an empty list gives none.
			if (faceEntityList.size() % pageSize != 0) {
				pageSize2 = (int) Math.ceil(faceEntityList.size() / pageSize
						+ 0.1);
			} else {
				pageSize2 = (int) Math.ceil(faceEntityList.size() / pageSize);
			}
			for (int i = 0; i < pageSize2; i++) {
				facePageList.add(getData(context, i));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 将表情列表按照一页显示多少个分割成各个页面
	 */
	private List<FaceEntity> getData(Context context, int page) {
		// Page 2 of 40 faces copies indices 34 to 39, then pads with 11 blank entries and appends
		// the delete icon.
		int pageCount = page * pageSize;
		int nextPageStart = pageCount + pageSize;
		int total = faceEntityList.size();
		int endIndex = nextPageStart > total ? total : nextPageStart;// 防止越界
		List<FaceEntity> list = new ArrayList<FaceEntity>();
		list.addAll(faceEntityList.subList(pageCount, endIndex));
		// 末尾添加空表情，补齐一页
		if (list.size() < pageSize) {
			for (int i = list.size(); i < pageSize; i++) {
				FaceEntity object = new FaceEntity();
				list.add(object);
			}
		}
		// 末尾添加删除图标
		if (list.size() == pageSize) {
			FaceEntity object = new FaceEntity();
			object.faceId = ResourceUtils.getDrawableId(context ,"focu_face_item_delete_check");
			list.add(object);
		}
		return list;
	}
}
