package com.calrovel.live.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 点赞飘心布局：每次 addHeart() 从底部中间飘出一颗随机颜色的心（动画沿用 BubbleView）。
 */
public class TCHeartLayout extends BubbleView {

    private boolean heartsLoaded;

    public TCHeartLayout(Context context) {
        super(context);
    }

    public TCHeartLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TCHeartLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void addHeart() {
        if (!heartsLoaded) {
            useDefaultHearts();
            heartsLoaded = true;
        }
        showBubble(getWidth(), getHeight());
    }
}
