// Stand-in for MagicIndicator's PositionData (com.github.hackware1993:MagicIndicator, served only by JitPack):
// where one title sits in the navigator.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.model;

/**
 * The library's PositionData also keeps content bounds and height.
 */
public class PositionData {
    public int mLeft;
    public int mTop;
    public int mRight;
    public int mBottom;

    public int width() {
        return mRight - mLeft;
    }

    public int horizontalCenter() {
        return mLeft + width() / 2;
    }
}
