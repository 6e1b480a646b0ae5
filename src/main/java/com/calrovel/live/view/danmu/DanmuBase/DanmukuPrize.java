package com.calrovel.live.view.danmu.DanmuBase;

import android.content.Context;
import android.text.Html;
import android.util.AttributeSet;

import com.calrovel.live.model.AllWorldModel;

/**
 * 中奖横幅通道（娃娃机抓中、三国游戏赢取，type "5"）：一行头像 + 文字从屏幕右侧移到左侧，
 * 移出后通知管理器分发下一条。
 */
public class DanmukuPrize extends DanmakuChannel {
    public AllWorldModel model;

    public DanmukuPrize(Context context) {
        super(context);
    }

    public DanmukuPrize(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DanmukuPrize(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void show(AllWorldModel allWorldModel) {
        this.model = allWorldModel;
        if (allWorldModel == null) {
            return;
        }
        String nickname = allWorldModel.getNickname() == null ? "" : allWorldModel.getNickname();
        String content;
        if ("5".equals(allWorldModel.getType())) {
            content = nickname + " 在三国游戏中赢得 <font color='#fff800'>" + allWorldModel.getAmount() + "</font> 金币";
        } else if (allWorldModel.getContents() != null) {
            content = nickname + " 在娃娃机中抓中 <font color='#fff800'>" + allWorldModel.getContents().getGrab() + "</font>";
        } else {
            content = nickname;
        }
        showRow(allWorldModel.getAvatar(), Html.fromHtml(content));
    }

    /**
     * 停止当前动画并清除显示
     */
    public void reset() {
        clearDisplay();
    }
}
