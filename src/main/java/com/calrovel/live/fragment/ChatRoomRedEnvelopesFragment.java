/*
 * Shows red-packet icons in a chat room, times each one against a web server's clock, and opens it
 * through an HTTP request when tapped. Callers pass packets to showPacket or showPackets after the
 * view exists; each packet starts a background clock read that posts message 308, which picks a
 * countdown or twinkle SVGA animation and schedules message 2 to remove the packet at its end
 * time. Tapping an icon checks the packet's open state, sends the open request, and reports the
 * coin result through message 261 or 284. The packets list, the opening flag and the redBg row are
 * shared by these paths and cleared in onDestroyView.
 */
package com.calrovel.live.fragment;

import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.reflect.TypeToken;
import com.opensource.svgaplayer.SVGACallback;
import com.opensource.svgaplayer.SVGADrawable;
import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;
import com.calrovel.live.R;
import com.calrovel.live.activity.ChatRoomActivity;
import com.calrovel.live.application.App;
import com.calrovel.live.funaction.HttpAction;
import com.calrovel.live.funaction.HttpFunction;
import com.calrovel.live.model.DiceModel;
import com.calrovel.live.model.RedpacketModel;
import com.calrovel.live.model.base.CommonParseModel;
import com.calrovel.live.utils.JsonUtil;
import com.calrovel.live.utils.ScreenUtils;
import com.calrovel.live.utils.ToastUtils;
import com.telmevik.web.handle.HttpBusinessCallback;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * 红包
 */
public class ChatRoomRedEnvelopesFragment extends BaseFragment {

    @BindView(R.id.redBg)
    LinearLayout redBg;
    @BindView(R.id.headImage)
    ImageView headImage;
    @BindView(R.id.redTips)
    TextView redTips;
    @BindView(R.id.context)
    TextView context;
    @BindView(R.id.btnRedPacket)
    Button btnRedPacket;
    @BindView(R.id.redPacket)
    RelativeLayout redPacket;
    @BindView(R.id.btnClose)
    ImageView btnClose;
    @BindView(R.id.text)
    TextView text;

    /**
     * Handoff slot for fetchServerTime, which copies it into a local before its thread starts;
     * each addPacket call overwrites it.
     */
    private RedpacketModel currentPacket;

    /**
     * Prefix of the numbered countdown assets: scheduleCountDown appends a number and svgaSuffix,
     * and onPause recognises a countdown animation by this prefix.
     */
    private String countDownAnimPath = "svga/svga_red_packet_count_down";

    private String svgaSuffix = ".svga";

    /**
     * Asset played once a packet may be opened, either at once or after a countdown animation
     * pauses.
     */
    private String twinkleAnimPath = "svga/svga_red_packet_twinkle.svga";

    //动画解析类
    private SVGAParser svgaParser;

    /**
     * Set by showPacket or showPackets, replacing any earlier listener; called when a
     * non-countdown animation pauses.
     */
    private onRedPacketFinished listener;

    /**
     * Packets added and not yet removed; message 2 or the pause of a twinkle animation takes one
     * out, and the row and label are hidden when the list becomes empty.
     */
    private ArrayList<RedpacketModel> packets;

    /**
     * Blocks a second open attempt while one is in progress: set on tap, and cleared on every
     * outcome (not-openable or already-opened toast, missing flag, message 284 or 261).
     */
    private boolean opening = false;

    public ChatRoomRedEnvelopesFragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_room_red_envelopes, container, false);
        // Binding must come before the listeners are set, since it fills btnClose and
        // btnRedPacket.
        unbinder = ButterKnife.bind(this, view);
        btnClose.setOnClickListener(this);
        btnRedPacket.setOnClickListener(this);
        // Created here, so showPacket and showPackets may only be called after onCreateView has
        // run.
        packets = new ArrayList<>();
        return view;
    }


    //显示一个红包
    public void showPacket(RedpacketModel model, onRedPacketFinished listener) {
        this.listener = listener;
        addPacket(model);
    }

    //显示多个红包
    public void showPackets(List<RedpacketModel> models, onRedPacketFinished listener) {
        // Each packet gets its own clock request and is scheduled on its own; replies may arrive
        // in any order.
        this.listener = listener;
        for (int i = 0; i < models.size(); i++) {
            addPacket(models.get(i));
        }
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        // Both the close icon and the result button only hide the result panel.
        switch (view.getId()) {
            case R.id.btnClose:
                redPacket.setVisibility(View.GONE);
                break;
            case R.id.btnRedPacket:
                redPacket.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * 根据红包状态，开红包或提示
     *
     * @param model
     */
    private void handleOpenStatus(RedpacketModel model) {
        // Open codes: 1 sends the open request, 2 means already opened, and any other value, such
        // as the 0 set when a twinkle ends, shows the not-yet toast.
        switch (model.getOpen()) {
            default:
                //不可开
                opening = false;
                ToastUtils.showToast(getContext(), getString(R.string.not_bing));
                break;
            case 1:
                //开红包
                openPacket(model);
                break;
            case 2:
                //已开
                opening = false;
                ToastUtils.showToast(getContext(), getString(R.string.already_done));
                break;
        }
    }

    @Override
    public void doHandler(Message msg) {
        super.doHandler(msg);
        switch (msg.what) {
            case 308:
                Object[] reply = (Object[]) msg.obj;
                RedpacketModel timedPacket = (RedpacketModel) reply[0];
                // Seconds left until the packet's end timestamp, for example endTS 1000 with a
                // server time of 975 gives 25.
                long time = Long.parseLong(timedPacket.getEndTS()) - Long.parseLong(reply[1].toString());
                // Uses the packet that started this clock request, so each reply schedules its own packet.
                scheduleCountDown(timedPacket, time);
                //延迟关闭红包框架
                // Removes this packet when its time runs out; other packets keep their own
                // deadlines.
                handler.sendMessageDelayed(handler.obtainMessage(2, timedPacket), time * 1000);
                break;
            case 284:
                //开红包失败
                ToastUtils.showToast(getContext(), msg.obj.toString());
                opening = false;
                break;
            // Open result: arg1 is the coin count and obj is the packet's flag string.
            case 261:
                int money = msg.arg1;
                String tips = msg.obj.toString();
                // Drops the first two and last eleven characters of the flag, so the flag needs at
                // least 13 characters; a 20-character flag yields characters 2 through 8.
                String packetId = tips.substring(2, tips.length() - 11);
                redPacket.setVisibility(View.VISIBLE);
                if (money > 0) {
                    redTips.setText(R.string.congratulations);
                    context.setText(String.format("%s%s", money, getString(R.string.gold)));
                    // The hosting activity must be a ChatRoomActivity for this cast; its chat
                    // panel gets a line with the amount.
                    if (getActivity() != null) {
                        ((ChatRoomActivity) getActivity()).chatLinkFragment.showOpenPacketMessage(packetId, String.format(getString(R.string.str_open_packet), money));
                    }
                } else {
                    redTips.setText(R.string.redpacket_tips1);
                    context.setText(R.string.redpacket_tips2);
                }
                opening = false;
                break;
            case 2:
                // The icon may already be gone, removed when its twinkle paused, or never added,
                // when the time left was zero or less.
                redBg.removeView(redBg.findViewWithTag(msg.obj));
                packets.remove(msg.obj);
                if (packets.isEmpty()) {
                    redBg.setVisibility(View.GONE);
                    text.setVisibility(View.GONE);
                }
                break;
        }
    }

    private void openPacket(RedpacketModel packet) {
        // A missing packet or empty flag ends the attempt at once and clears opening so the icon
        // can be tapped again.
        if (packet == null || packet.getFlag().isEmpty()) {
            opening = false;
            ToastUtils.showToast(getContext(), getString(R.string.please_try_later));
            return;
        }
        final String failTip = getString(R.string.please_try_later);
        // Results go to the handler as message 261 or 284, which update the views and clear
        // opening.
        HttpAction.getInstance().requestFlagModel(packet.getFlag(), App.currentUser, new HttpBusinessCallback() {
            @Override
            public void onError(Map<String, ?> arg0) {
                super.onError(arg0);
                // A failed request leaves the packet openable and shows an error toast.
                handler.obtainMessage(284, failTip).sendToTarget();
            }

            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                CommonParseModel<DiceModel> parseModel = JsonUtil.getInstance().fromJson(result, new TypeToken<CommonParseModel<DiceModel>>() {
                }.getType());
                if(HttpFunction.isSuccessCode(parseModel.code)){
                    // Marked opened before the result is shown, so a later tap gets the
                    // already-opened toast.
                    packet.setOpen(2);
                    // An empty coin string shows the zero-coin result.
                    if(!parseModel.data.getCoin().isEmpty()){
                        int coin = Integer.parseInt(parseModel.data.getCoin());
                        // The flag travels as obj so message 261 can derive the packet id from it.
                        handler.obtainMessage(261, coin, 0, packet.getFlag()).sendToTarget();
                    } else {
                        handler.obtainMessage(261, 0, 0, packet.getFlag()).sendToTarget();
                    }
                }else {
                    handler.obtainMessage(284, parseModel.message).sendToTarget();
                }
            }
        });
    }


    /**
     * 红包计时器
     *
     * @param packet
     * @param time
     */
    private void scheduleCountDown(final RedpacketModel packet, final long time) {
        // Picks the view from the seconds left: 31 or more shows countdown asset 15; 17 to 30
        // shows asset time - 16 (20 seconds gives svga/svga_red_packet_count_down4.svga); 1 to 16
        // marks the packet openable and shows the twinkle asset; zero or less adds no view.
        if (time > 0 && time < 31) {
            redBg.setVisibility(View.VISIBLE);
            text.setVisibility(View.VISIBLE);
            if (time - 16 > 0 && time - 16 < 16) {
                long suffix = time - 16;
                addPacketView(countDownAnimPath + suffix + svgaSuffix, packet);
            } else {
                // Less than 17 seconds remain, so the packet is openable without a countdown.
                packet.setOpen(1);
                addPacketView(twinkleAnimPath, packet);
            }
        } else if (time - 30 > 0) {
            redBg.setVisibility(View.VISIBLE);
            text.setVisibility(View.VISIBLE);
            addPacketView(countDownAnimPath + "15" + svgaSuffix, packet);
        }
    }

    private void addPacket(RedpacketModel packet) {
        // The clock request runs on a background thread and replies through message 308 with
        // the packet captured when the request started.
        currentPacket = packet;
        fetchServerTime();
        packets.add(packet);
    }

    private void fetchServerTime() {
        // Copied on the calling thread, so a later addPacket cannot change which packet this reply
        // carries.
        final RedpacketModel packet = currentPacket;
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Only the Date response header of this connection is used, as the server
                    // clock.
                    URLConnection uc = new URL("http://www.baidu.com").openConnection();
                    uc.connect();
                    // getDate gives milliseconds since the epoch, turned into whole seconds below.
                    long ld = uc.getDate();
                    Date date = new Date(ld);
                    long time = date.getTime() / 1000;
                    // Sent with its packet as a Long in seconds; message 308 reads it back with toString.
                    handler.obtainMessage(308, new Object[]{packet, time}).sendToTarget();
                } catch (MalformedURLException e) {
                    // On failure nothing is posted, so this packet gets no view and no timed
                    // removal and stays in packets.
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * 添加SVGA动画
     * 添加SVGAImageView到redBg
     */
    private void addPacketView(String assetName, RedpacketModel packet) {
        // Each icon is a 64 dp square appended to redBg.
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ScreenUtils.dp2px(getContext(), 64), ScreenUtils.dp2px(getContext(), 64));
        SVGAImageView svgaImageView = new SVGAImageView(getContext());
        svgaImageView.setLayoutParams(params);
        // The tag lets message 2 find this view by its packet.
        svgaImageView.setTag(packet);
        svgaImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // opening is fragment-wide, so only one open attempt runs at a time across all
                // icons.
                if (!opening) {
                    opening = true;
                    handleOpenStatus(packet);
                }
            }
        });
        redBg.addView(svgaImageView);
        playAnimation(assetName, packet, svgaImageView);
    }

    /**
     * 播放SVGA动画
     *
     * @param assetName
     * @param model
     * @param svgaImageView
     */
    private void playAnimation(final String assetName, final RedpacketModel model, final SVGAImageView svgaImageView) {
        // A new parser is made on each call; the field keeps only the latest one.
        svgaParser = new SVGAParser(getContext());
        try {
            svgaParser.parse(assetName, new SVGAParser.ParseCompletion() {
                @Override
                public void onComplete(SVGAVideoEntity svgaVideoEntity) {
                    SVGADrawable drawable = new SVGADrawable(svgaVideoEntity);
                    svgaImageView.setImageDrawable(drawable);
                    svgaImageView.startAnimation();
                    svgaImageView.setCallback(new SVGACallback() {
                        @Override
                        public void onPause() {
                            // A countdown asset that pauses is followed by the twinkle asset on
                            // the same view, and the packet becomes openable.
                            if (assetName.contains(countDownAnimPath)) {
                                playAnimation(twinkleAnimPath, model, svgaImageView);
                                model.setOpen(1);
                            } else {
                                // A twinkle animation that pauses ends the packet: it is marked 0,
                                // its view removed, the listener told, and the row hidden once no
                                // packets remain.
                                model.setOpen(0);
                                svgaImageView.clearAnimation();
                                if (redBg != null) {
                                    redBg.removeView(svgaImageView);
                                }
                                if (listener != null) listener.onFinished(model);
                                if (packets.size() > 0) packets.remove(model);
                                if (packets.size() == 0 && redBg != null) {
                                    redBg.setVisibility(View.GONE);
                                    text.setVisibility(View.GONE);
                                }
                            }
                        }

                        @Override
                        public void onFinished() {
                            svgaImageView.stopAnimation();
                        }

                        @Override
                        public void onStep(int i, double v) {

                        }
                    });
                }

                @Override
                public void onError() {
                    // A parse failure hides the whole icon row and its label, even while other
                    // packets are showing.
                    redBg.setVisibility(View.GONE);
                    text.setVisibility(View.GONE);
                }
            });
        } catch (Exception e) {
            System.out.print(true);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
        // Queued packets are dropped with the view, and so are the pending removals.
        handler.removeCallbacksAndMessages(null);
        packets.clear();
        if (redBg != null) redBg.removeAllViews();
    }

    /**
     * Callback for callers of showPacket and showPackets, given the packet when its animation
     * sequence ends.
     */
    public interface onRedPacketFinished {

        void onFinished(RedpacketModel packet);

    }
}
