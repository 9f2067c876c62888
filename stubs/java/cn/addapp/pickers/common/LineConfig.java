// Stand-in for addapp pickers (cn.addapp.pickers), not served by any registry: only the members the app calls.
package cn.addapp.pickers.common;

/** Look of the divider line of a picker. */
public class LineConfig {
    private int color = 0xFF83CDE6;
    private int alpha = 220;
    private boolean visible = true;

    public void setColor(int color) {
        this.color = color;
    }

    public int getColor() {
        return color;
    }

    public void setAlpha(int alpha) {
        this.alpha = alpha;
    }

    public int getAlpha() {
        return alpha;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public boolean isVisible() {
        return visible;
    }
}
