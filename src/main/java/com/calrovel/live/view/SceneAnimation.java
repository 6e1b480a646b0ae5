/*
 * Plays queued gift animations one at a time. The queue is the shared App.giftAnimations list, and
 * the entry at index 0 is the one playing. show() appends a model and starts playback only when
 * the list was empty; each finished entry is removed before playNext() starts the next one. An
 * entry plays as an SVGA file or through the web fragment, while a banner shows the sender's
 * avatar, ID, VIP and noble badges and a message. A 15-second handler message advances the queue;
 * the SVGA path cancels it and advances on finish, while the web path keeps it and also advances
 * on a web error.
 */
package com.calrovel.live.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.opensource.svgaplayer.SVGACallback;
import com.opensource.svgaplayer.SVGADrawable;
import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;
import com.calrovel.live.R;
import com.calrovel.live.application.App;
import com.calrovel.live.application.AppConfig;
import com.calrovel.live.fragment.ShowbiggrabWebFragment;
import com.calrovel.live.model.GiftAnimationModel;
import com.calrovel.live.utils.UserMemberLevel;

import java.net.URL;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

public class SceneAnimation {

    private SVGAImageView svgaImageView;
    private RelativeLayout layout;
    private ShowbiggrabWebFragment webFragment;
    private ImageView avatarView,vipIcon,memberIcon;
    private TextView idText, messageText;

    //用于Svga播放
    private SVGAParser svgaParser;

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage( Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    if (App.giftAnimations.size() > 0) {
                        if (layout!= null){
                            layout.setVisibility(View.GONE);
                        }
                        if (svgaImageView != null) {
                            svgaImageView.setVisibility(View.GONE);
                        }

                        if (webFragment != null) {
                            webFragment.hideWebView();
                        }
                        App.giftAnimations.remove(0);
                        playNext();
                    }
                    break;
                default:
            }
        }
    };

    /**
     * Advances the queue when an SVGA animation ends, cancelling any pending timeout first so the
     * head entry is not removed twice.
     */
    private SVGACallback svgaCallback = new SVGACallback() {
        @Override
        public void onPause() {
        }

        @Override
        public void onFinished() {
            if (handler != null) {
                handler.removeMessages(1);
            }
            if (layout != null){
                layout.setVisibility(View.GONE);
            }
            if (svgaImageView != null) {
                svgaImageView.stopAnimation(true);
                svgaImageView.clearAnimation();
                svgaImageView.setVisibility(View.GONE);
            }
            App.giftAnimations.remove(0);
            playNext();
        }

        @Override
        public void onStep(int frame, double percentage) {

        }
    };


    /**
     * Each call replaces the stored views and parser, so the playing entry and later ones use the
     * newest views.
     */
    public void show(Context context,final SVGAImageView svgaImageView, ImageView headIcon, TextView idText,ImageView vipIcon,ImageView memberIcon,TextView messageText, GiftAnimationModel model, RelativeLayout layout, ShowbiggrabWebFragment webFragment) {

        this.svgaImageView = svgaImageView;
        this.layout = layout;
        this.idText = idText;
        this.avatarView = headIcon;
        this.vipIcon = vipIcon;
        this.memberIcon = memberIcon;
        this.messageText = messageText;
        this.layout.setVisibility(View.VISIBLE);
        this.webFragment = webFragment;

        //创建Svga 播放解析
        svgaParser = new SVGAParser(context);

        //把数据加入队列
        App.giftAnimations.add(model);

        // A size of 1 means the queue was idle; otherwise the new model waits until earlier
        // entries finish.
        if (App.giftAnimations.size() == 1) {

            playNext();

        }

    }

    @SuppressLint("SetTextI18n")
    private void playNext() {

        // Stops when the queue is empty or its head is null.
        if (App.giftAnimations.size() > 0 && App.giftAnimations.get(0) != null) {

            if (handler != null) {
                // Arms the 15 s (15000 ms) timeout for this entry.
                handler.sendEmptyMessageDelayed(1, 1000*15);
            }

            GiftAnimationModel model = App.giftAnimations.get(0);

            //显示当前头像
            String imgUrl = model.getUserIconUrl();
            // Default avatars are not loaded; the view shows the default image instead.
            if (!imgUrl.isEmpty() && !imgUrl.contains(AppConfig.defaultAvatarPath)){
                Glide.with(avatarView.getContext())
                        .load(model.getUserIconUrl())
                        .placeholder(R.drawable.defult_crop)
                        .error(R.drawable.defult_crop)
                        .bitmapTransform(new CropCircleTransformation(avatarView.getContext()))
                        .thumbnail(0.1f)
                        .into(avatarView);
            } else {
                // Clearing cancels any pending Glide load into the view, so it cannot overwrite
                // the default image.
                Glide.clear(avatarView);
                avatarView.setImageResource(R.drawable.defult_crop);
            }

            //显示当前Id
            idText.setText("ID" + model.getUid());

            //显示vip
            Glide.with(this.vipIcon.getContext())
                    .load("file:///android_asset/vip/vip_" + model.getVipLevel() + ".png")
                    .diskCacheStrategy(DiskCacheStrategy.RESULT)
                    .into(this.vipIcon);

            //显示贵族
            boolean isOpen = UserMemberLevel.isNoble(model.getUid());
            if (isOpen){
                memberIcon.setVisibility(View.VISIBLE);
            }else {
                memberIcon.setVisibility(View.GONE);
            }

            // Without a recipient the message reads "<user> 送出了 <gift name>"; with one it reads
            // "<user> 送给 <recipient>".
            if (model.getOtherName() == null){
                //显示文本
                messageText.setText(
                        Html.fromHtml("<font color='#ffffff'>" +model.getUserName()+"送出了 "
                                + "</font>"
                                + "<font color='#fd3a1c'>" + model.getName() + " "
                                + "</font>"));
            }else {
                messageText.setText(
                        Html.fromHtml("<font color='#ffffff'>" +model.getUserName()+"送给 "
                                + "</font>"
                                + "<font color='#fd3a1c'>" + model.getOtherName() + " "
                                + "</font>"));
            }

            layout.setVisibility(View.VISIBLE);

            //播放网络礼物动画
            if (model.getSvga() != null && !model.getSvga().isEmpty() && model.getSvga().contains("svga")) {

                // Reached when getSvga() is non-empty and contains "svga". The timeout is
                // cancelled here, so this entry ends through svgaCallback.onFinished.
                svgaImageView.setVisibility(View.VISIBLE);
                // 加载动画资源

                if (handler != null) {
                    handler.removeMessages(1);
                }
                try {
                    // new URL throws MalformedURLException for a malformed address, and the catch
                    // below handles it.
                    svgaParser.parse(new URL(model.getSvga()), new SVGAParser.ParseCompletion() {
                        @Override
                        public void onComplete(SVGAVideoEntity svgaVideoEntity) {
                            // 加载动画并运行
                            SVGADrawable drawable = new SVGADrawable(svgaVideoEntity);
                            svgaImageView.setImageDrawable(drawable);
                            svgaImageView.startAnimation();
                            // svgaCallback is attached here, and its onFinished advances the
                            // queue.
                            svgaImageView.setCallback(svgaCallback);
                        }

                        @Override
                        public void onError() {

                        }
                    });

                } catch (Exception exception) {
                    System.out.print(true);
                }


            } else {
                // Web path: the timeout stays armed, so the entry ends either by timeout or by the
                // fragment's onError.
                svgaImageView.clearAnimation();
                svgaImageView.setVisibility(View.GONE);
                // show webview
                webFragment.loadShowbiggrab(model.getId(), model.getData().getMutil());
                webFragment.setCallback(new ShowbiggrabWebFragment.CallBack() {
                    @Override
                    public void onError() {
                        if (handler != null) {
                            handler.removeMessages(1);
                        }
                        if (layout != null) {
                            layout.setVisibility(View.GONE);
                        }
                        App.giftAnimations.remove(0);
                        playNext();
                    }
                });
            }
        }
    }

}
