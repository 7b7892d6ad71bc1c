/*
 * Compares "major.minor.patch" strings numerically, part by part, so "1.10.0" sorts after "1.9.3"
 * because 10 > 9. A null string, one without exactly three dot-separated parts, or one with a
 * non-numeric part is treated as 0.0.0 and ties with any other invalid string.
 */
package com.melsatra.elecom.service.meta.upgrade;

import java.util.Comparator;

public class AppVersionComparator implements Comparator<String> {

    @Override
    public int compare(String o1, String o2) {

        Long[] v1 = parseVersion(o1);
        Long[] v2 = parseVersion(o2);
        for (int i = 0; i < v1.length; i++) {
            if (v1[i] < v2[i]) {
                return -1;
            } else if (v1[i] > v2[i]) {
                return 1;
            }
        }
        return 0;
    }

    private Long[] parseVersion(String version) {

        Long[] result = new Long[3];
        boolean check = true;

        // 空判断
        if (version == null) {
            check = false;
        }

        // 分割
        String[] vs = version == null ? new String[0] : version.split("\\.");
        if (vs.length != 3) {
            check = false;
        }

        // 转long
        try {
            // A string with four or more parts overflows the three-slot array. That exception is
            // caught like a parse failure and also yields 0.0.0.
            for (int i = 0; i < vs.length; i++) {
                result[i] = Long.parseLong(vs[i]);
            }
        } catch (Exception e) {
            e.printStackTrace();
            check = false;
        }

        // 空处理
        if (!check) {
            result = new Long[]{0L, 0L, 0L};
        }

        return result;
    }
}
