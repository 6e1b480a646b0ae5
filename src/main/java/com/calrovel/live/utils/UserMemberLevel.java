/*
 * Maps member level strings to display names and icon resources, and checks user ids against a
 * fixed set of special accounts. getLevelName matches the raw text. isValidLevel and getLevelIcon
 * parse the level as an integer, so non-numeric input throws NumberFormatException in those two.
 * The three uid checks share one set, so each gives the same answer for a given uid.
 */
package com.calrovel.live.utils;

import com.calrovel.live.R;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public class UserMemberLevel {

    /**
     * 特殊账号（私聊等权限也对它放开，见 PersonalInfoFragmengDailog）
     */
    private static final Set<String> SPECIAL_UIDS = new HashSet<>(Arrays.asList("1393388"));

    public static boolean isValidLevel(String level) {
        // Valid means 1 through 8. Null or empty gives false, but text such as "a" throws instead
        // of returning false.
        return level != null && !level.isEmpty() && Integer.parseInt(level) > 0 && Integer.parseInt(level) < 9;
    }

    public static String getLevelName(String level) {
        String levelName = null;
        if (level == null || level.isEmpty()) {
            levelName = "暂无";
        } else {
            // Matching is on exact text, so " 3" or "03" fall through every case and give null.
            // Null or empty gives the same name as "0".
            switch (level) {
                case "1":
                    levelName = "守护骑士";
                    break;
                case "2":
                    levelName = "神圣骑士";
                    break;
                case "3":
                    levelName = "蔷薇男爵";
                    break;
                case "4":
                    levelName = "雄狮子爵";
                    break;
                case "5":
                    levelName = "华贵伯爵";
                    break;
                case "6":
                    levelName = "荣耀侯爵";
                    break;
                case "7":
                    levelName = "圣经公爵";
                    break;
                case "8":
                    levelName = "不朽君王";
                    break;
                case "0":
                    levelName = "暂无";
                    break;
            }
        }
        return levelName;
    }


    public static boolean isNameLengthValid(String name) {
        // Accepts names of at most 6 chars; a null name throws.
        if (name.length() < 7) {
            return true;
        } else {
            return false;
        }
    }

    public static int getLevelIcon(String level) {
        int image = 0;
        if (level == null || level.isEmpty()) {
            image = 0;
        } else {
            Integer imageId = 0;
            // Unlisted numbers, 0 included, keep imageId 0, which is also the result for null or
            // empty input.
            switch (Integer.parseInt(level)) {
                case 1:
                    imageId = R.drawable.vip_1;
                    break;
                case 2:
                    imageId = R.drawable.vip_2;
                    break;
                case 3:
                    imageId = R.drawable.vip_3;
                    break;
                case 4:
                    imageId = R.drawable.vip_4;
                    break;
                case 5:
                    imageId = R.drawable.vip_5;
                    break;
                case 6:
                    imageId = R.drawable.vip_6;
                    break;
                case 7:
                    imageId = R.drawable.vip_7;
                    break;
                case 8:
                    imageId = R.drawable.vip_8;
                    break;
            }
            image = imageId;
        }

        return image;
    }

    /**
     * 该用户是否为超级贵宾（显示 VVIP 标识）
     */
    public static boolean isVVip(String uid) {
        // isVVip, hasTitle and isNoble all test the same set, so a uid in it passes all three.
        return uid != null && SPECIAL_UIDS.contains(uid);
    }

    /**
     * 该用户是否有头衔
     */
    public static boolean hasTitle(String uid) {
        return uid != null && SPECIAL_UIDS.contains(uid);
    }

    /**
     * 该用户是否为贵族（进场时显示贵族标识）
     */
    public static boolean isNoble(String uid) {
        return uid != null && SPECIAL_UIDS.contains(uid);
    }
}
