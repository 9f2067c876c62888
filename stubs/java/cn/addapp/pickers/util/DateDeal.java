// Stand-in for addapp pickers (cn.addapp.pickers), not served by any registry: only the members the app calls.
package cn.addapp.pickers.util;

public class DateDeal {
    public static final String YYYY_MM_dd_HH_MM_SS = "yyyy-MM-dd HH:mm:ss";
}
