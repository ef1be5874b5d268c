package kd.hr.hbp.common.util;

// Stand-in for the platform's HRStringUtils.
public class HRStringUtils {

    public static boolean isEmpty(String str) {
        return str == null || str.isEmpty();
    }
}
