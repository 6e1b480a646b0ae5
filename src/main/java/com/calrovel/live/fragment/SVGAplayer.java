/*
 * Plays SVGA animations over the activity window one at a time, from a queue of JSON strings. In
 * each item, "msg" picks one of three asset files, and "nickName" and "headPic" fill in a dynamic
 * text and image. enqueue starts playback only when the queue goes from empty to one item. When an
 * animation finishes, queueCallback removes the head item and plays the next one. If the queue is
 * already empty at that point, the fragment removes itself by the tag "svgAplayer". onCreateView
 * must run first, because svgaImageView comes from ButterKnife binding.
 */
package com.calrovel.live.fragment;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextPaint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.opensource.svgaplayer.SVGACallback;
import com.opensource.svgaplayer.SVGADrawable;
import com.opensource.svgaplayer.SVGADynamicEntity;
import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;
import com.calrovel.live.R;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class SVGAplayer extends BaseFragment {
    /**
     * The head of the list is the item now playing, and it stays there until its animation
     * finishes. That is why a size of 1 in enqueue means nothing was playing before.
     */
    private  ArrayList<String>  pendingSvgas = new ArrayList<>();

    @BindView(R.id.svgaImageView)
    SVGAImageView svgaImageView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // From Lollipop on, the window draws under a transparent status bar. Older versions switch
        // to full screen instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getActivity().getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
        } else {
            getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN , WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        View rootView = inflater.inflate(R.layout.fragment_svga, container, false);
        // The unbinder is stored in the BaseFragment field and released in onDestroyView.
        unbinder = ButterKnife.bind(this, rootView);

        return rootView;
    }

    public void enqueue(String msg) {
        pendingSvgas.add(msg);
        // Example: with an empty queue, enqueue(A) makes the size 1, so A plays. enqueue(B) while
        // A plays makes the size 2, so nothing starts, and B plays once A finishes.
        if (pendingSvgas.size() == 1) {
            // Kick off the chain
            playFirst();
        }
    }

    private void playFirst() {
        try {
            // A null head item is skipped without playing.
            if (pendingSvgas.size() > 0 && pendingSvgas.get(0) != null) {
                JSONObject msgObj = new JSONObject(pendingSvgas.get(0));
                // optString returns an empty string for a missing key, so such an item matches no
                // case below.
                String msgType = msgObj.optString("msg");
                String nickName = msgObj.optString("nickName");
                String url = msgObj.optString("headPic");

                // Only "6", "7" and "8" pick an asset. Any other value plays nothing for this
                // item.
                switch (msgType) {
                    case "6":
                        loadAndPlay("svga/advance_anim.svga", buildEntity(url ,nickName), queueCallback);
                        break;
                    case "7":
                        loadAndPlay("svga/advance_gongjue.svga", buildEntity(url ,nickName), queueCallback);
                        break;
                    case "8":
                        loadAndPlay("svga/advance_junwang.svga", buildEntity(url ,nickName), queueCallback);
                        break;
                }
           }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    private void loadAndPlay(String name, final SVGADynamicEntity entity, final SVGACallback callback) {
       // A new parser is made for each item. The animation starts only in onComplete, once the
       // named asset has been parsed.
       SVGAParser vapParserParser  = new SVGAParser(getContext());
        try {
            vapParserParser.parse(name, new SVGAParser.ParseCompletion() {
                @Override
                public void onComplete(SVGAVideoEntity svgaVideoEntity) {
                    SVGADrawable drawable = new SVGADrawable(svgaVideoEntity, entity);
                    svgaImageView.setImageDrawable(drawable);
                    svgaImageView.startAnimation();
                    // The finish callback is attached after startAnimation and drives the queue
                    // forward.
                    svgaImageView.setCallback(callback);
                }

                @Override
                public void onError() {

                }
            });
        } catch (Exception e) {
            // An exception while starting the parse is caught here, and no animation starts for
            // this item.
            System.out.print(true);
        }
    }

    /**
     * The white 40-pixel nickname goes into the "banner" key and the image from url into the "99"
     * key. These keys name the slots in the animation file that receive them.
     */
    public  SVGADynamicEntity buildEntity(String url, String nickname) {
        SVGADynamicEntity entity = new SVGADynamicEntity();

        TextPaint textPaint = new TextPaint();
        textPaint.setColor(Color.WHITE);
        textPaint.setTextSize(40f);

        // 文字
        entity.setDynamicText(nickname, textPaint, "banner");

        // 图片
        entity.setDynamicImage(url, "99");
        return entity;
    }

    private SVGACallback dismissCallback = new SVGACallback() {
        @Override
        public void onStep(int i, double v) {

        }
        @Override
        public void onPause() {
        }

        @Override
        public void onFinished() {
           // Stops the animation and removes the fragment without looking at the queue.
           svgaImageView.stopAnimation();
           removeFragment();
        }
    };


    private SVGACallback queueCallback = new SVGACallback() {
        @Override
        public void onStep(int step, double progress) {

        }

        @Override
        public void onPause() {

        }

        @Override
        public void onFinished() {
            svgaImageView.stopAnimation();
            // After the head item is removed, playFirst plays the next one. If none is left, it
            // does nothing.
            if (pendingSvgas.size() > 0) {
                pendingSvgas.remove(0);
                playFirst();
            } else {
                removeFragment();
            }
        }
    };

    private void removeFragment() {
        FragmentManager manager =  getFragmentManager();
        // The lookup uses the tag "svgAplayer", so removal works only if this fragment was added
        // under that tag.
        Fragment frgment = manager.findFragmentByTag("svgAplayer");
        FragmentTransaction transaction = manager.beginTransaction();
        transaction.remove(frgment);
        // commitAllowingStateLoss lets the removal run even after the activity has saved its
        // state.
        transaction.commitAllowingStateLoss();
    }



    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // This must run before unbind, which nulls svgaImageView.
        svgaImageView.stopAnimation(true);
        unbinder.unbind();
    }
}
