/*
 * Converts /[name] tags in text into scaled emoji image spans, from either a plain string or an
 * existing SpannableString, and builds the paged picker list of faces. getFileText must run before
 * lookups: ParseData fills faceHashMap, mapping tag to drawable name, and faceEntityList, which
 * getData splits into pages. dealExpression walks the text match by match and fetches each image
 * through getBitmap. getBitmap keeps up to 40 scaled bitmaps in a static least-recently-used cache
 * guarded by LOCKED. The face maps belong to the single instance returned by getInstace.
 */
package cn.com.midelia.util.face;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.util.Log;

import cn.com.midelia.bean.FaceEntity;
import cn.com.midelia.util.DisplayUtil;
import cn.com.midelia.util.FileUtils;
import cn.com.midelia.util.ResourceUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class HeziFaceConversionUtil {
    /**
     * 每一页表情的个数
     */
    private int pageSize = 17;

    private HeziFaceConversionUtil() {
    }
    
    /**
     * The JVM creates the instance once, the first time getInstace reads this holder, with no
     * explicit locking.
     */
    private static class Instance {
        private static final HeziFaceConversionUtil faceConversionUtil = new HeziFaceConversionUtil();
    }
    
    public static HeziFaceConversionUtil getInstace() {
        return Instance.faceConversionUtil;
    }

    /**
     * Maps tag text from the list file to a drawable name and also keeps tags with no drawable;
     * only /[xx] style tags are ever looked up.
     */
    public HashMap<String, String> faceHashMap = new HashMap<String, String>();

    private List<FaceEntity> faceEntityList = new ArrayList<FaceEntity>();
    /**
     * Each page has 18 entries: 17 faces or blank fillers, then a delete key.
     */
    public List<List<FaceEntity>> facePageList = new ArrayList<List<FaceEntity>>();
    
    private static final byte[] LOCKED = new byte[0];
    /**
     * IMG_CACHE_INDEX stores the bitmaps, and CACHE_ENTRIES lists their keys from most to least
     * recently used; both are modified only while holding LOCKED.
     */
    private static final Map<String, Bitmap> IMG_CACHE_INDEX = new HashMap<String, Bitmap>();
    private static final LinkedList<String> CACHE_ENTRIES = new LinkedList<String>();
    private static int CACHE_SIZE = 40;
    
    /**
     * A miss returns null; a hit moves the key to the front of the order list.
     */
    private static Bitmap useBitmap(String name) {
        synchronized (LOCKED) {
            Bitmap result = IMG_CACHE_INDEX.get(name);
            if (result == null)
                return null;
            if (CACHE_ENTRIES.remove(name))
                CACHE_ENTRIES.addFirst(name);
            return result;
        }
    }
    
    private static void destoryLast() {
        synchronized (LOCKED) {
            // removeLast throws NoSuchElementException on an empty list. getBitmap calls this when
            // 40 or more entries exist, or after an OutOfMemoryError.
            String path = CACHE_ENTRIES.removeLast();
            if (path.length() > 0) {
                IMG_CACHE_INDEX.remove(path);
            }
        }
    }
    
    public static Bitmap getBitmap(Context context, String filePath, int size) {
        Bitmap result = null;
        try {
            // Evicts before lookup, keeping at most CACHE_SIZE (40) entries. The key is name plus
            // size, e.g. "smile" and 50 give "smile50". Evicted bitmaps are not recycled, as image
            // spans may still draw them. This cache is separate from the one in the other face class.
            if (CACHE_ENTRIES.size() >= CACHE_SIZE) {
                destoryLast();
            }
            result = useBitmap(filePath + size);
            // A recycled bitmap is handled like a miss and built again.
            if (result == null || result.isRecycled()) {
                result = createBitmap(context, filePath, size);
                synchronized (LOCKED) {
                    if (result != null) {
                        IMG_CACHE_INDEX.put(filePath + size, result);
                        // Removing the key first keeps it in the order list at most once, also
                        // when a recycled bitmap is replaced under the same key.
                        CACHE_ENTRIES.remove(filePath + size);
                        CACHE_ENTRIES.addFirst(filePath + size);
                    }
                }
            }
        } catch (OutOfMemoryError e) {
            // After an OutOfMemoryError, one entry is evicted and creation is tried once more.
            // That bitmap is not cached, and another OutOfMemoryError propagates to the caller.
            destoryLast();
            result = createBitmap(context, filePath, size);
        }
        return result;
    }
    
    private static Bitmap createBitmap(Context context, String name, int size) {
        Bitmap b = null;
        try {
            // Looks up the drawable by name, decodes it and scales it to a size-by-size square;
            // any exception returns null.
            int id = ResourceUtils.getDrawableId(context, name);
            b = BitmapFactory.decodeResource(context.getResources(), id);
            b = Bitmap.createScaledBitmap(b, size, size, true);
        } catch (Exception e) {
            
        }
        return b;
    }
    
    /** 将文本中的表情标记替换为表情图片 */
    public SpannableString getExpressionString(Context context, String str, boolean isBoy) {
        // 50 px unless isBoy, which uses 80 dp converted to pixels with the display density.
        int size = 50;
        if (isBoy) {
            size = DisplayUtil.dip2px(80, context.getResources().getDisplayMetrics().density);
        }
        // Spans go onto a new SpannableString built from str, and that object is returned.
        SpannableString spannableString = new SpannableString(str);
        // Matches "/[", then one or more characters other than / and ], then "]", e.g. "/[smile]"
        // in "ok/[smile]".
        Pattern sinaPatten = Pattern.compile("\\/\\[[^\\/\\]]+\\]", Pattern.CASE_INSENSITIVE); // 表情格式:/[xx]
        try {
            dealExpression(context, spannableString, sinaPatten, 0, size);
        } catch (Exception e) {
            Log.e("dealExpression", e.getMessage());
        }
        return spannableString;
    }
    
    /** 将文本中的表情标记替换为表情图片 */
    public SpannableString getExpressionString(Context context, SpannableString spannableString, boolean isBoy) {
        int size = 50;
        if (isBoy) {
            size = DisplayUtil.dip2px(80, context.getResources().getDisplayMetrics().density);
        }
        Pattern sinaPatten = Pattern.compile("\\/\\[[^\\/\\]]+\\]", Pattern.CASE_INSENSITIVE); // 表情格式:/[xx]
        try {
            // This overload sets spans directly on the caller's object and returns that same
            // object.
            dealExpression(context, spannableString, sinaPatten, 0, size);
        } catch (Exception e) {
            Log.e("dealExpression", e.getMessage());
        }
        return spannableString;
    }

    /**
     * Shares the instance lock with ParseData, so a lookup waits while data reloads.
     */
    public synchronized boolean isExists(String key) {
        return faceHashMap.containsKey(key);
    }
    
    public SpannableString addFace(Context context, int imgId, String spannableString) {
        if (TextUtils.isEmpty(spannableString)) {
            return null;
        }
        // Scales the image to a fixed 40 by 40 and spans all the text; null or empty text returns
        // null.
        Bitmap b = BitmapFactory.decodeResource(context.getResources(), imgId);
        b = Bitmap.createScaledBitmap(b, 40, 40, true);
        ImageSpan imageSpan = new ImageSpan(context, b);
        SpannableString spannable = new SpannableString(spannableString);
        spannable.setSpan(imageSpan, 0, spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannable;
    }

    /**
     * 实现文本转换成表情
     * 
     * @param context
     * @param spannableString
     *            源字符串
     * @param patten
     *            正则表达式
     * @param start
     *            从start开始
     * @param size
     *            表情图片大小
     * @throws Exception
     */
    private void dealExpression(Context context, SpannableString spannableString, Pattern patten, int start, int size)
            throws Exception {
        Matcher matcher = patten.matcher(spannableString);
        // Every call restarts the matcher at index 0 and skips matches before start. The first tag
        // it replaces triggers a recursive call from that tag's end, then the loop breaks, so
        // recursion depth equals the number of replaced tags. Example: "/[a]x/[b]" gets a span at
        // 0 to 4, and the call from 4 adds one at 5 to 9.
        while (matcher.find()) {
            String key = matcher.group();
            if (matcher.start() < start) {
                continue;
            }
            String name = faceHashMap.get(key);
            // Unknown tags, and tags whose image cannot be built, are left as plain text.
            if (TextUtils.isEmpty(name))
                continue;
            Bitmap bitMap = getBitmap(context, name, size);
            if (bitMap == null) {
                continue;
            }
            ImageSpan imageSpan = new ImageSpan(bitMap);

            int end = matcher.start() + key.length();
            // INCLUSIVE_EXCLUSIVE lets text typed at the span start join the span, but not text
            // typed at its end.
            spannableString.setSpan(imageSpan, matcher.start(), end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            if (end < spannableString.length()) { // 如果整个字符串还未验证完，则继续。。
                dealExpression(context, spannableString, patten, end, size);
            }
            break;
        }
    }

    public synchronized void getFileText(Context context) {
        // Rebuilds all face data from the lines of the list named hezifacelist.
        ParseData(FileUtils.getEmojiFile(context, "hezifacelist"), context);
    }

    private synchronized void ParseData(List<String> data, Context context) {
        // Null data keeps the previously loaded maps and pages.
        if (data == null) {
            return;
        }
        faceHashMap.clear();
        faceEntityList.clear();
        facePageList.clear();
        try {
            FaceEntity entity = null;
            for (String line : data) {
                // Each line reads file.ext,tag. A missing comma, or a first field without a dot,
                // throws and ends parsing; entries read so far remain and no pages are built.
                String[] text = line.split(",");
                String fileName = text[0].substring(0, text[0].lastIndexOf("."));
                faceHashMap.put(text[1], fileName);
                int resID = context.getResources().getIdentifier(fileName, "drawable", context.getPackageName());
                // A face enters the picker only if this package has a drawable of that name; its
                // tag mapping is stored regardless.
                if (resID != 0) {
                    entity = new FaceEntity();
                    entity.faceId = resID;
                    entity.faceName = fileName;
                    entity.faceDescribe = text[1];
                    faceEntityList.add(entity);
                }
            }
            // 生成数据表情分页
            int pageCount = faceEntityList.size() % pageSize != 0 ? (int) Math.ceil(faceEntityList.size()
                    / pageSize + 0.1) : (int) Math.ceil(faceEntityList.size() / pageSize);
            // pageCount equals the ceiling of size / 17. With 35 entries, 35 / 17 = 2 and 2.1
            // rounds up to 3; 34 entries give 2 and an empty list gives 0.
            for (int index = 0; index < pageCount; index++) {
                facePageList.add(getData(context, index));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    private List<FaceEntity> getData(Context context, int page) {
        // For 35 entries, page 2 covers index 34 alone, then adds 16 empty fillers and the delete
        // key, 18 entries in all.
        int startIndex = page * pageSize;
        int endIndex = startIndex + pageSize;

        if (endIndex > faceEntityList.size()) {
            endIndex = faceEntityList.size();
        }
        // 不够一页用空白表情填充
        List<FaceEntity> list = new ArrayList<FaceEntity>();
        list.addAll(faceEntityList.subList(startIndex, endIndex));
        if (list.size() < pageSize) {
            for (int i = list.size(); i < pageSize; i++) {
                FaceEntity object = new FaceEntity();
                list.add(object);
            }
        }
        // After padding the list always has pageSize entries, so the delete entry is appended on
        // every page.
        if (list.size() == pageSize) {
            FaceEntity object = new FaceEntity();
            object.faceId = ResourceUtils.getDrawableId(context, "focu_face_item_delete_check");
            list.add(object);
        }
        return list;
    }
}
