/*
 * A plain data holder for one child row with left and right text. Both fields stay null until set.
 */
package com.welrilix.jingdaka.weight.singleShow;

/**
 * 展开列表子项数据：左右两段文字
 */
public class DataBean {

    private String childLeftTxt;
    private String childRightTxt;

    public String getChildLeftTxt() {
        return childLeftTxt;
    }

    public void setChildLeftTxt(String childLeftTxt) {
        this.childLeftTxt = childLeftTxt;
    }

    public String getChildRightTxt() {
        return childRightTxt;
    }

    public void setChildRightTxt(String childRightTxt) {
        this.childRightTxt = childRightTxt;
    }
}
