/*
 * Sorting helpers that leave their input untouched and return a sorted copy. One puts directories
 * before files, each by case-insensitive name; the other puts online people before offline ones
 * and then falls back to CorpEntityComparator. A null input gives an empty array or list rather
 * than an exception.
 */
package cn.com.midelia.comparator;

import cn.com.midelia.bean.CorpEntity;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;

/**
 * 列表排序工具。
 */
public class FocuComparator {

	/**
	 * 文件列表排序：目录在前、文件在后，各自按名称排序（不区分大小写）。
	 * files 为 null（目录不可读）时返回空数组。
	 */
	public static File[] sortFile(File[] files) {
		if (files == null) {
			return new File[0];
		}
		// The sort runs on a clone, so the caller's array keeps its original order.
		File[] sorted = files.clone();
		Arrays.sort(sorted, new Comparator<File>() {
			@Override
			public int compare(File lhs, File rhs) {
				boolean lhsDir = lhs.isDirectory();
				boolean rhsDir = rhs.isDirectory();
				if (lhsDir != rhsDir) {
					return lhsDir ? -1 : 1;
				}
				// Case is ignored, so "b.txt" and "A.txt" sort as A.txt, then b.txt.
				return lhs.getName().compareToIgnoreCase(rhs.getName());
			}
		});
		return sorted;
	}

	/**
	 * 组织架构列表排序：部门在前；人员中在线的（状态不是 0、3）在前、离线的在后；
	 * 其余按 CorpEntityComparator（显示位置、id）。返回新的列表，传入的列表不变。
	 */
	public static ArrayList<CorpEntity> sortCorpEntity(ArrayList<CorpEntity> corpEntities) {
		ArrayList<CorpEntity> sorted = new ArrayList<CorpEntity>();
		if (corpEntities == null) {
			return sorted;
		}
		// The copy holds the same entries; only the list order is new.
		sorted.addAll(corpEntities);
		final CorpEntityComparator corpEntityComparator = new CorpEntityComparator();
		Collections.sort(sorted, new Comparator<CorpEntity>() {
			@Override
			public int compare(CorpEntity lhs, CorpEntity rhs) {
				// The online split applies only when both sides are people. A department against
				// anything goes straight to CorpEntityComparator, which puts the department first.
				if (lhs.corp_type != 0 && rhs.corp_type != 0) {
					// Status 0 or 3 counts as offline, and any other value counts as online.
					boolean lhsOnline = lhs.corp_status != 0 && lhs.corp_status != 3;
					boolean rhsOnline = rhs.corp_status != 0 && rhs.corp_status != 3;
					if (lhsOnline != rhsOnline) {
						return lhsOnline ? -1 : 1;
					}
				}
				return corpEntityComparator.compare(lhs, rhs);
			}
		});
		return sorted;
	}
}
