/*
 * A text span that indents the first lines of a paragraph by a fixed number of pixels and draws
 * nothing in the margin. The space it leaves is meant for a view placed beside the text, such as
 * an image on the left.
 */
package com.welrilix.jingdaka.weight;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.Layout;
import android.text.style.LeadingMarginSpan;

/**
 * 前 lines 行缩进 margin 像素（文字环绕左侧图片）
 */
public class MyLeadingMarginSpan2 implements LeadingMarginSpan.LeadingMarginSpan2 {

    private int margin;
    private int lines;

    public MyLeadingMarginSpan2(int margin, int lines) {
        this.margin = margin;
        this.lines = lines;
    }

    /**
     * Android applies the first-line margin to this many lines of each paragraph, and every later
     * line gets the other margin.
     */
    @Override
    public int getLeadingMarginLineCount() {
        return lines;
    }

    /**
     * first is true for the lines counted by getLeadingMarginLineCount, so those get margin and
     * the rest start at 0.
     */
    @Override
    public int getLeadingMargin(boolean first) {
        return first ? margin : 0;
    }

    /**
     * Left empty because the margin only reserves space. Whatever fills it is drawn outside this
     * span.
     */
    @Override
    public void drawLeadingMargin(Canvas c, Paint p, int x, int dir, int top, int baseline, int bottom,
                                  CharSequence text, int start, int end, boolean first, Layout layout) {
    }
}
