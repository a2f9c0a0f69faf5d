/*
 * Keeps an ordered list of trimmed strings, filled by splitting a delimited string and joined back
 * with a separator. The sp field stays "," unless setSP or the two-string constructor changes it,
 * and reset restores it. toString(), addAll(String) and the one-argument constructor use sp, while
 * the other split paths take their own delimiter.
 */
package com.teltarix.util.json;

import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

public class ItemList {
	public List<Object> items;
	private String sp = ",";

	public ItemList() {
		this.items = new ArrayList();
	}

	public void add(int index, String str) {
		if (str == null) {
			return;
		}
		this.items.add(index, str.trim());
	}

	public void addAll(ItemList list) {
		this.items.addAll(list.items);
	}

	public void clear() {
		this.items.clear();
	}

	public String get(int index) {
		return (String) this.items.get(index);
	}

	public String[] getArray() {
		return this.items.toArray(new String[0]);
	}

	public List<Object> getItems() {
		return this.items;
	}

	public void reset() {
		this.sp = ",";
		this.items.clear();
	}

	public void setSP(String sp) {
		this.sp = sp;
	}

	public int size() {
		return this.items.size();
	}

	/**
	 * With isTokenizer, each character of sp is a separate delimiter and empty tokens are dropped,
	 * so "a,,b" with "," gives [a, b]. Otherwise the exact-substring split below keeps empty
	 * pieces.
	 */
	public void split(String str, String sp, List<Object> list, boolean isTokenizer) {
		if (str == null || sp == null) {
			return;
		}
		if (isTokenizer) {
			StringTokenizer st = new StringTokenizer(str, sp);
			while (st.hasMoreTokens()) {
				list.add(st.nextToken().trim());
			}
		} else {
			split(str, sp, list);
		}
	}

	@Override
	public String toString() {
		return toString(this.sp);
	}

	public void add(String str) {
		if (str == null) {
			return;
		}
		this.items.add(str.trim());
	}

	public void addAll(String values) {
		split(values, this.sp, this.items);
	}

	/**
	 * Puts sep only between items, so [a, b] with ";" gives "a;b" and an empty list gives an empty
	 * string.
	 */
	public String toString(String sep) {
		StringBuffer buffer = new StringBuffer();
		for (int i = 0; i < this.items.size(); i++) {
			if (i == 0) {
				buffer.append(this.items.get(i));
			} else {
				buffer.append(sep);
				buffer.append(this.items.get(i));
			}
		}
		return buffer.toString();
	}

	public void addAll(String values, String sp) {
		split(values, sp, this.items);
	}

	public ItemList(String values) {
		this.items = new ArrayList();
		split(values, this.sp, this.items);
	}

	public void addAll(String values, String sp, boolean isTokenizer) {
		split(values, sp, this.items, isTokenizer);
	}

	/**
	 * Adds every piece between matches of the whole sp string plus the text after the last match,
	 * so "a,,b" gives [a, , b]. A string with no match becomes a single item.
	 */
	public void split(String str, String sp, List<Object> list) {
		if (str == null || sp == null) {
			return;
		}
		int cur = 0;
		while (true) {
			int j = str.indexOf(sp, cur);
			if (j == -1) {
				break;
			}
			list.add(str.substring(cur, j).trim());
			cur = j + sp.length();
			if (cur == -1) {
				break;
			}
		}
		list.add(str.substring(cur).trim());
	}

	public ItemList(String sp, String values) {
		this.items = new ArrayList();
		this.sp = sp;
		split(values, sp, this.items);
	}

	/**
	 * The delimiter is used only for this split and is not stored, so toString() still joins with
	 * ",".
	 */
	public ItemList(String values, String sp, boolean isTokenizer) {
		this.items = new ArrayList();
		split(values, sp, this.items, isTokenizer);
	}
}
