// Stand-in for ShareSDK (cn.sharesdk.facebook.Facebook), which no registry serves.
package cn.sharesdk.facebook;

import cn.sharesdk.framework.Platform;

public class Facebook extends Platform {
    public static final String NAME = "Facebook";

    public Facebook() {
        super(NAME);
    }
}
