/*
 * Paged call-history request: the caller sets the record type, page number and page size, and
 * toJson writes them as "histype", "pagenum" and "pagesize" beside the base keys. All three are 0
 * after initialize, and also when fromJson finds a key missing or not numeric.
 */
package cn.com.midelia.im.protocol.makecall;

import cn.com.midelia.im.protocol.BaseProtocol;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 历史通话记录请求（860013），分页。
 */
public class MakeCallGetHisPortocol extends BaseProtocol {

	private static final long serialVersionUID = 1L;
	/** 记录类型 */
	private int hisType;
	/** 页码 */
	private int pageNum;
	/** 每页条数 */
	private int pageSize;

	public MakeCallGetHisPortocol() {
		initialize();
	}

	public int getHisType() {
		return hisType;
	}

	public void setHisType(int hisType) {
		this.hisType = hisType;
	}

	public int getPageNum() {
		return pageNum;
	}

	public void setPageNum(int pageNum) {
		this.pageNum = pageNum;
	}

	public int getPageSize() {
		return pageSize;
	}

	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}

	@Override
	public void initialize() {
		super.initialize();
		hisType = 0;
		// No paging range is enforced here; whatever page number and size are set, including 0 or
		// negative values, go out unchanged.
		pageNum = 0;
		pageSize = 0;
	}

	@Override
	public JSONObject toJson() {
		JSONObject json = super.toJson();
		try {
			json.put("histype", hisType);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			json.put("pagenum", pageNum);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			json.put("pagesize", pageSize);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}

	/**
	 * 缺少的键取 initialize() 的默认值。
	 */
	@Override
	public void fromJson(JSONObject json) {
		if (json == null) {
			initialize();
			return;
		}
		super.fromJson(json);
		// has guards the key and optInt's default covers a non-numeric value, so "histype":"x"
		// also gives 0.
		hisType = json.has("histype") ? json.optInt("histype", 0) : 0;
		pageNum = json.has("pagenum") ? json.optInt("pagenum", 0) : 0;
		pageSize = json.has("pagesize") ? json.optInt("pagesize", 0) : 0;
	}
}
