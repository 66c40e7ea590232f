/*
 * Holds a list of regular expressions, each compiled once when added, and reports whether a string
 * contains a match for any of them.
 */
package com.lanvilor.qrcode.common.util.string;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

public class RagularExpression {
	private List<String> m_RegularExpressionList = new ArrayList<String>();
	private List<Pattern> m_PatternList = new ArrayList<Pattern>();
	
	/**
	 * Null, empty and already-added expressions are ignored, so each source is compiled only once.
	 */
	public void addRegularExpression(String regularExpression) {
		if (!TextUtils.isEmpty(regularExpression)
				&& !m_RegularExpressionList.contains(regularExpression)) {
			m_RegularExpressionList.add(regularExpression);
			m_PatternList.add(Pattern.compile(regularExpression));
		}
	}

	public void clearRegularExpression() {
		if (m_RegularExpressionList != null) {
			m_RegularExpressionList.clear();
			m_PatternList.clear();
		}
	}
	
	public boolean isInit() {
		return this.m_RegularExpressionList.size() > 0;
	}
	
	/**
	 * Uses find, so a match anywhere counts, e.g. \d+ matches "ab12"; stops at the first hit, and
	 * a null value or empty list gives false.
	 */
	public boolean isMatch(String value) {
		boolean ret = false;
		if (value != null && m_RegularExpressionList.size() > 0) {
			for (Pattern p : m_PatternList) {
				ret = p.matcher(value).find();
				if (ret) {
					break;
				}
			}
		}
		return ret;
	}
}
