/*
 * Orders organization entries with departments (type 0) first, then by ascending position, then by
 * ascending id. It returns zero only when the type group, position and id all match.
 */
package cn.com.midelia.comparator;

import cn.com.midelia.bean.CorpEntity;

import java.util.Comparator;

/**
 * 组织架构排序：部门（corp_type 0）在前、人员在后；同类按显示位置 corp_position 升序，
 * 位置相同按 id 升序。
 */
public class CorpEntityComparator implements Comparator<CorpEntity> {

	@Override
	public int compare(CorpEntity lhs, CorpEntity rhs) {
		// Any nonzero corp_type counts as a person, so all non-department types share one group.
		boolean lhsBranch = lhs.corp_type == 0;
		boolean rhsBranch = rhs.corp_type == 0;
		if (lhsBranch != rhsBranch) {
			return lhsBranch ? -1 : 1;
		}
		if (lhs.corp_position != rhs.corp_position) {
			return lhs.corp_position < rhs.corp_position ? -1 : 1;
		}
		return lhs.corp_id < rhs.corp_id ? -1 : (lhs.corp_id == rhs.corp_id ? 0 : 1);
	}
}
