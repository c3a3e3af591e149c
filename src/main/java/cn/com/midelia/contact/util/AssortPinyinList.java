/*
 * Sorts users into letter groups for an indexed contact list. getFirstChar takes the first letter
 * of the pinyin of the name, or of the account when the name is blank. HashList keeps one user
 * list per letter plus the letters in first-seen order. sortKeyComparator can reorder those
 * letters, and the index-based reads follow that order.
 */
package cn.com.midelia.contact.util;

import cn.com.midelia.sns.dto.UserDTO;
import cn.com.midelia.util.Pinyin;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

import org.apache.commons.lang.StringUtils;

/**
 * 按名字拼音首字母给用户分组（A～Z，其余归 "#"），用于带字母索引的联系人列表。
 */
public class AssortPinyinList {

	/**
	 * HashList is an inner class, so its add calls getFirstChar on this same outer object.
	 */
	private HashList hashList = new HashList();

	/**
	 * 用户的分组字母：名字（没有名字时用账号）拼音的首字母，大写；不是字母时为 "#"
	 */
	public String getFirstChar(UserDTO userDTO) {
		String name = userDTO.getName();
		if (StringUtils.isBlank(name)) {
			name = userDTO.getAccount();
		}
		if (StringUtils.isBlank(name)) {
			return "#";
		}
		// charAt(0) below needs Pinyin.get to return at least one character for a nonblank name.
		String pinyin = Pinyin.get(name.trim());
		char c = Character.toUpperCase(pinyin.charAt(0));
		// Only ASCII A to Z form their own groups. Digits, symbols and other letters all go to
		// "#".
		if (c >= 'A' && c <= 'Z') {
			return String.valueOf(c);
		}
		return "#";
	}

	public HashList getHashList() {
		return hashList;
	}

	/**
	 * 分组表：字母（键）的顺序可排序，按下标取每组的用户。
	 */
	public class HashList {

		private ArrayList<String> keys = new ArrayList<String>();
		private HashMap<String, List<UserDTO>> values = new HashMap<String, List<UserDTO>>();

		/** 按首字母放进所属的组 */
		public void add(UserDTO userDTO) {
			String key = getFirstChar(userDTO);
			List<UserDTO> list = values.get(key);
			// The first user for a letter creates its list and records the letter in keys, so each
			// letter appears in keys once.
			if (list == null) {
				list = new ArrayList<UserDTO>();
				values.put(key, list);
				keys.add(key);
			}
			list.add(userDTO);
		}

		/** 组数 */
		public int size() {
			return keys.size();
		}

		/** 第 index 组的用户 */
		public List<UserDTO> getValueListIndex(int index) {
			// The index follows the current order of keys, so after sorting with StringComparator,
			// index 0 is the lowest letter. An index out of range throws from ArrayList.get.
			return values.get(keys.get(index));
		}

		/** 给组排序 */
		public void sortKeyComparator(Comparator<String> comparator) {
			Collections.sort(keys, comparator);
		}
	}
}
