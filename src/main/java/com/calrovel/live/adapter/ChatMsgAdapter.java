/*
 * Renders live-room chat lines. Each line's msg JSON is parsed into a MsgModel, and its userAction
 * code picks a layout: a plain announcement, an entry tip with a platform icon, or a rich HTML
 * line of badges, nickname, text and optional gift and dice images. The parsed values are held in
 * instance fields that are reset on every bind, and the HTML is built by buildMessageWithGift.
 * Tapping the rich text reports the line's userId through AdapterCallBack.
 */
package com.calrovel.live.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.calrovel.live.R;
import com.calrovel.live.funaction.AdapterCallBack;
import com.calrovel.live.model.ChatLineModel;
import com.calrovel.live.model.MsgModel;
import com.calrovel.live.utils.JsonUtil;
import com.calrovel.live.view.RichText;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.List;

public class ChatMsgAdapter extends CommonAdapter<ChatLineModel> {

    private AdapterCallBack callback;
    private Context context;

    public ChatMsgAdapter(Context context, int layoutId, List<ChatLineModel> datas, AdapterCallBack callback) {
        super(context, layoutId, datas);
        this.callback = callback;
        this.context = context;
    }

    /**
     * These fields are shared by every row. They carry values from one convert call only into the
     * builders, so they must be reset at the start of each bind or the previous row's badges would
     * leak in.
     */
    private String guardName,uid,onuseTwo, adorable, vipTwo, diceNum, normalMsg, giftName, giftUrl, level, userId;
    @Override
    protected void convert(ViewHolder holder, final ChatLineModel item, int position) {
        RichText tv_content_msg = holder.getView(R.id.tv_content_msg_img);
        String nickName = item.nickName;
        int userAction = item.userAction;
        String msg = item.msg;
        // Resets to empty strings and nulls so that rows whose JSON is missing or does not parse
        // still build. diceNum defaults to "0", which adds no dice image.
        guardName = adorable = normalMsg = giftName = level = "";
        diceNum = "0";
        uid = onuseTwo = vipTwo = giftUrl = userId = null;
        // When parsing yields null, all values keep their defaults and nickName stays as the line
        // gave it.
        MsgModel msgModel = JsonUtil.getInstance().fromJson(msg, MsgModel.class);
        if(msgModel != null) {
            level = msgModel.level;
            if (TextUtils.isEmpty(level)){
                level = msgModel.level;
            }
            normalMsg = msgModel.normal_Msg;
            userId = item.userId;
            giftName = msgModel.giftName;
            giftUrl = msgModel.giftUrl;
            diceNum = msgModel.diceNum;
            onuseTwo = msgModel.onuse_2;
            adorable = msgModel.adorable;
            guardName = msgModel.guardName;
            uid = msgModel.uid;
            vipTwo = msgModel.vip_2;

            // Falls back to the line's userId as the display name when no nickname was supplied.
            if (TextUtils.isEmpty(nickName)){
                nickName = userId;
            }
        }
        // userAction selects the layout. For example, 10 is an announcement, 255 to 257 are entry
        // tips, 260, 265, 275 and 276 are rich lines, and anything else is a plain rich line.
        switch (userAction){
            // Shows only the announcement text and hides the rich line, the head layout and the
            // tips.
            case 10:
                holder.setVisible(R.id.tipsImg, false);
                holder.setVisible(R.id.layoutHead, false);
                holder.setVisible(R.id.tipsLayout, false);
                holder.setVisible(R.id.strAnnounce, true);
                holder.setVisible(R.id.tv_content_msg_img, false);
                holder.setText(R.id.strAnnounce, normalMsg);
                break;
            // Entry tip: the nickname is HTML-encoded before it is put into the format string, so
            // markup in a name is shown as text rather than parsed by Html.fromHtml. Cases 256 and
            // 257 differ only in the string and icon.
            case 255:

                holder.setVisible(R.id.tipsImg, false);
                holder.setVisible(R.id.tipsLayout, true);
                holder.setVisible(R.id.layoutHead, false);
                holder.setVisible(R.id.strAnnounce, false);
                holder.setVisible(R.id.tv_content_msg_img, false);
                ((TextView) holder.getView(R.id.strAction)).setText(Html.fromHtml(String.format(context.getString(R.string.wchat_goin), htmlText(nickName))));
                holder.setImageResource(R.id.icon, R.drawable.login_wechat_2);
                break;
            case 256:

                holder.setVisible(R.id.tipsImg, false);
                holder.setVisible(R.id.tipsLayout, true);
                holder.setVisible(R.id.layoutHead, false);
                holder.setVisible(R.id.strAnnounce, false);
                holder.setVisible(R.id.tv_content_msg_img, false);
                ((TextView) holder.getView(R.id.strAction)).setText(Html.fromHtml(String.format(context.getString(R.string.qq_goin), htmlText(nickName))));
                holder.setImageResource(R.id.icon, R.drawable.login_qq_2);

                break;
            case 257:
                holder.setVisible(R.id.tipsImg, false);
                holder.setVisible(R.id.tipsLayout, true);
                holder.setVisible(R.id.layoutHead, false);
                holder.setVisible(R.id.strAnnounce, false);
                holder.setVisible(R.id.tv_content_msg_img, false);
                ((TextView) holder.getView(R.id.strAction)).setText(Html.fromHtml(String.format(context.getString(R.string.sina_goin), htmlText(nickName))));
                holder.setImageResource(R.id.icon, R.drawable.login_sina_2);
                break;
            // Builds the same rich line as default. Unlike the other rich cases, tipsImg is not
            // hidden here.
            case 260:
                holder.setVisible(R.id.tv_content_msg_img, true);
                holder.setVisible(R.id.strAnnounce, false);
                holder.setVisible(R.id.layoutHead, false);
                holder.setVisible(R.id.tipsLayout, false);
                tv_content_msg.setRichTextWithTag(buildMessage(guardName, nickName, level, normalMsg, onuseTwo, uid, vipTwo, false,adorable), guardName);
                break;
            // Passes isSevenSeven as true, which adds the 7777 badge after the message text.
            case 265:
                holder.setVisible(R.id.tipsImg, false);
                holder.setVisible(R.id.tipsLayout, false);
                holder.setVisible(R.id.layoutHead, false);
                holder.setVisible(R.id.strAnnounce, false);
                holder.setVisible(R.id.tv_content_msg_img, true);
                tv_content_msg.setRichTextWithTag(buildMessage(guardName, nickName, level, normalMsg, onuseTwo, uid, vipTwo, true,adorable), guardName);
                break;
            // Uses the fixed text meaning "caught" instead of normalMsg, followed by the gift name
            // and image.
            case 275:
                holder.setVisible(R.id.tipsImg, false);
                holder.setVisible(R.id.tipsLayout, false);
                holder.setVisible(R.id.layoutHead, false);
                holder.setVisible(R.id.strAnnounce, false);
                holder.setVisible(R.id.tv_content_msg_img, true);
                tv_content_msg.setRichTextWithTag(buildMessageWithGift(guardName, nickName, level, "抓中了", onuseTwo, uid, vipTwo, false, giftName, giftUrl,adorable, 0), guardName);
                break;
            // Dice line: diceNum is parsed to an int, and only values from 1 to 6 add a dice
            // image.
            case 276:
                holder.setVisible(R.id.tipsImg, false);
                holder.setVisible(R.id.tipsLayout, false);
                holder.setVisible(R.id.layoutHead, false);
                holder.setVisible(R.id.strAnnounce, false);
                holder.setVisible(R.id.tv_content_msg_img, true);
                tv_content_msg.setRichTextWithTag(buildMessageWithGift(guardName, nickName, level, normalMsg, onuseTwo, uid, vipTwo, false, giftName, giftUrl,adorable, Integer.parseInt(diceNum)), guardName);
                break;
            default:
                holder.setVisible(R.id.tv_content_msg_img, true);
                holder.setVisible(R.id.strAnnounce, false);
                holder.setVisible(R.id.layoutHead, false);
                holder.setVisible(R.id.tipsLayout, false);
                tv_content_msg.setRichTextWithTag(buildMessage(guardName, nickName, level, normalMsg, onuseTwo, uid, vipTwo, false,adorable), guardName);
                break;
        }
        // The listener is set on every bind, so each row reports its own line's userId.
        tv_content_msg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (callback != null){
                    callback.onUserClick(item.userId);
                }

            }
        });
    }

    /**
     * A plain rich line is a gift line with no gift name, no gift URL and a dice count of 0, so
     * neither the gift nor the dice part is appended.
     */
    private String buildMessage(String guardName, String nickName, String level, String normalMsg, String onuseTwo, String uid,
                                String vipTwo, boolean isSevenSeven,String adorable) {
        return buildMessageWithGift(guardName, nickName, level, normalMsg, onuseTwo, uid, vipTwo, isSevenSeven, null, null,adorable, 0);
    }

    /**
     * Null passes through unchanged. StringBuilder then appends it as the text "null".
     */
    private static String htmlText(String s) {
        return s == null ? null : TextUtils.htmlEncode(s);
    }

    /**
     * Builds the HTML in a fixed order: guard name, the adorable badge, the VIP image, the onuse_2
     * image, the uid-length badge, the level image, the nickname in yellow, the message in white,
     * then the 7777 badge, gift and dice. Every part is preceded by a space, and all
     * model-supplied text is HTML-encoded.
     */
    @NonNull
    private String buildMessageWithGift(String guardName, String nickName, String level, String normalMsg, String onuseTwo, String uid,
                                      String vipTwo, boolean isSevenSeven, String giftName, String giftUrl,String adorable, int diceNum) {

        StringBuilder sb = new StringBuilder();
        if (!guardName.isEmpty()){
            sb.append(" ").append(guardName);
        }
        // Only adorable "3" adds the bundled newmeng badge.
        if(adorable.equals("3")){
            sb.append(" ").append("<img src='file:///android_asset/level/newmeng.png'>");
        }
        if (vipTwo!=null && !vipTwo.isEmpty()) {
            sb.append(" ").append("<img src='").append(htmlText(vipTwo)).append("'>");
        }

        // An onuse_2 URL that contains "viphonor" is left out.
        if (onuseTwo != null && !onuseTwo.isEmpty() && !onuseTwo.contains("viphonor")) {
            sb.append(" ").append("<img src='").append(htmlText(onuseTwo)).append("' >");
        }

        // The badge depends only on uid length. For example, uid "12345" gets 555.png and "123456"
        // gets 666.png. Other lengths get no badge.
        if (uid != null && uid.length() == 5) {
            sb.append(" ").append("<img src='file:///android_asset/level/555.png'>");
        }

        if (uid != null && uid.length() == 6) {
            sb.append(" ").append("<img src='file:///android_asset/level/666.png'>");
        }

        sb.append(" ").append("<img src='file:///android_asset/level/").append(htmlText(level)).append(".png").append("'>");
        sb.append(" ").append("<font color='#ffd800'>").append(htmlText(nickName)).append("</font>");
        sb.append(" ").append("<font color='#ffffff'>").append(htmlText(normalMsg)).append("</font>");

        if (isSevenSeven){
            sb.append(" ").append("<img src='file:///android_asset/level/7777.png'>");
        }
        // The gift name and image appear only when a non-empty gift URL exists. The name alone is
        // never shown.
        if (giftUrl != null && !giftUrl.isEmpty()){
            sb.append(" ").append("<font color='#ffd800'>").append(htmlText(giftName)).append("</font>");
            sb.append(" ").append("<img src='").append(htmlText(giftUrl)).append("'>");
        }
        if (diceNum>0 && diceNum <7){
            String uni = String.valueOf(diceNum);
            sb.append(" ").append("<img src='file:///android_asset/vip/dice").append(uni).append(".png").append("'>");
        }
        return sb.toString();
    }
}
