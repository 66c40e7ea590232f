/*
 * Holds a set of distinct regular expressions together with their compiled Patterns. It reports
 * whether any of them occurs within a given string.
 */
package com.brinovio.common.util.string;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

public class RagularExpression {

    /**
     * Ignores null, empty and duplicate expressions, so the two lists stay parallel, index for
     * index.
     */
    public void addRegularExpression(String _regularExpression) {
        if ((!TextUtils.isEmpty(_regularExpression)) &&
                (!m_RegularExpressionList.contains(_regularExpression))) {
            m_RegularExpressionList.add(_regularExpression);
            m_PatternList.add(Pattern.compile(_regularExpression));
        }
    }

    public void clearRegularExpression() {
        if (m_RegularExpressionList != null) {
            m_RegularExpressionList.clear();
            m_PatternList.clear();
        }
    }

    public boolean isInit() {
        return (m_RegularExpressionList.size() > 0);
    }

    /**
     * Uses find(), so a match on any substring counts, and stops at the first hit. It returns
     * false for null input or when no expressions are held. For example, with "\\d+" added, "ab12"
     * matches.
     */
    public boolean isMatch(String _sourceString) {
        boolean result = false;

        if ((_sourceString != null) && (m_RegularExpressionList.size() > 0)) {
            for (Pattern item : m_PatternList) {
                result = item.matcher(_sourceString).find();

                if (result) {
                    break;
                }
            }
        }

        return result;
    }

    private List<String> m_RegularExpressionList = new ArrayList<>();
    private List<Pattern> m_PatternList = new ArrayList<>();
}
