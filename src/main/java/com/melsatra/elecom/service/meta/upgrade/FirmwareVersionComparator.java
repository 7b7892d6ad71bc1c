package com.melsatra.elecom.service.meta.upgrade;

import java.util.Comparator;

/**
 * If only o1 lacks "PCBv", the result is -1. If only o2 lacks it, the result is 1. If both lack it, the result is 0.
 * Numbers are compared only when both contain "PCBv".
 */
public class FirmwareVersionComparator implements Comparator<String> {

    @Override
    public int compare(String o1, String o2) {

        if (o1.contains("PCBv")) {
            if (o2.contains("PCBv")) {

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
            } else {
                return 1;
            }
        } else {
            return o2.contains("PCBv") ? -1 : 0;
        }
    }

    private Long[] parseVersion(String version) {

        boolean check = true;

        // 空判断
        if (version == null) {
            check = false;
        }

        // 预处理
        Long[] result = new Long[3];
        // This drops the first character, removes "PCBv" and every dot, then splits at
        // underscores. For example, "X1.0_2_3PCBv4" becomes "10_2_34", which parses to 10, 2, 34.
        String[] vs = version.substring(1).replace("PCBv", "").replace(".", "").replace("_", ".").split("\\.");

        // 分割
        if (vs.length != 3) {
            check = false;
        }

        try {
            for (int i = 0; i < vs.length; i++) {
                result[i] = Long.parseLong(vs[i]);
            }
        } catch (Exception e) {
            e.printStackTrace();
            check = false;
        }

        // 空处理
        if (!check) {
            // An input that does not yield exactly three numbers compares as 0, 0, 0.
            result = new Long[]{0L, 0L, 0L};
        }

        for (int i = 0; i < 3; i++) {
            System.out.println("fuck " + i + " - " + result[i]);
        }

        return result;
    }
}
