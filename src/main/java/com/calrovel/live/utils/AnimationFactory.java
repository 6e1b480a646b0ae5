/*
 * Groups incoming gift events into four display lanes and animates each lane's views. A repeated
 * send of the same gift by the same user stays in one lane as a combo. enqueueGift timestamps a
 * gift and places it on a blocking queue; a dispatcher thread moves it into a per-lane list, and
 * one thread per lane turns that list into EventBus events that carry an animator type code.
 * startAnimation receives those events on the main thread, fills the lane's views and plays a
 * slide-in, a count pulse or a fade-out. The worker threads share the lane lists, last-gift
 * records and busy flags under the instance lock; all four bindLane*Views calls must come before
 * gifts arrive, because the subscriber uses those view fields without null checks.
 */
package com.calrovel.live.utils;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.calrovel.live.R;
import com.calrovel.live.application.App;
import com.calrovel.live.model.GiftAnimationModel;
import com.calrovel.live.view.RichText;

import java.util.List;
import java.util.Vector;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * <p>礼物动画工具</p>
 */

public class AnimationFactory {

    /**
     * Most recent gift routed to lane 1. Its add time, user name and gift name decide whether a
     * new gift continues this lane's combo. Its add time also starts the three-second wait before
     * the lane closes. destroy sets it to null.
     */
    private GiftAnimationModel lane1LastGift = new GiftAnimationModel();
    private GiftAnimationModel lane2LastGift = new GiftAnimationModel();

    /**
     * Gifts waiting for lane 1, head first. Only the dispatcher adds to it and only the lane-1
     * thread removes from it, both while holding the instance lock. An empty list is one of the
     * two conditions the dispatcher needs before it treats the lane as free.
     */
    private List<GiftAnimationModel> lane1Queue = new Vector<>();
    private List<GiftAnimationModel> lane2Queue = new Vector<>();

    /**
     * Five threads: one for the dispatcher and one for each of the four lane loops started in
     * initAnimators. Each loop keeps its thread until running turns false, so any further task
     * submitted here would wait for a thread to free up.
     */
    private ExecutorService executor = Executors.newFixedThreadPool(5);

    //礼物动画事件队列
    private ArrayBlockingQueue<GiftAnimationModel> pendingGifts = new ArrayBlockingQueue<>(500);

    /**
     * Only the constructor and destroy write this. The loops read it without the lock in their
     * while condition, then check it again under the lock before they touch shared lists or
     * records.
     */
    private boolean running = false;

    /**
     * Filled by the bind methods. showGiftInLane swaps the background resource according to the
     * gift count tier.
     */
    private RelativeLayout lane1Background, lane2Background;
    private LinearLayout lane1MultiplierLayout, lane2MultiplierLayout;

    private ImageView lane1HitImage, lane2HitImage;

    /**
     * Frame animation of the hit image started most recently, in whichever lane that was.
     * showGiftInLane reads it after its tier branches to add up frame durations, so a call whose
     * count matches no tier reuses the drawable from the previous call.
     */
    private AnimationDrawable currentHitDrawable;

    /**
     * Built once in initAnimators as templates. Each use clones one, so several lanes can animate
     * at once without sharing a target or listeners.
     */
    private ObjectAnimator slideInAnimator;
    private ObjectAnimator fadeOutAnimator;
    private AnimatorSet pulseAnimatorSet;

    /**
     * Holds the slide-in or fade-out clone started most recently in any lane; countPulseSet holds
     * the latest count pulse. destroy can cancel only these latest references.
     */
    private ObjectAnimator currentAnimator;
    private AnimatorSet countPulseSet;
    //context
    private Context context;

    /**
     * Registration comes before initAnimators starts the worker threads, so a subscriber is
     * already in place when a lane thread posts its first event.
     */
    public AnimationFactory(Context context) {
        running = true;
        this.context = context;
        EventBus.getDefault().register(this);
        initAnimators();
    }


    /**
     * These accessors synchronize on the instance. The worker loops already hold that lock when
     * they call them, and Java monitors are reentrant, so the nested locking does not block.
     */
    private synchronized GiftAnimationModel getLane1LastGift() {
        return this.lane1LastGift;
    }

    /**
     * 设置最后一个礼物
     */
    private synchronized void setLane1LastGift(GiftAnimationModel a_oLastGift) {
        lane1LastGift = a_oLastGift;
    }

    private synchronized GiftAnimationModel getLane2LastGift() {
        return this.lane2LastGift;
    }

    private synchronized void setLane2LastGift(GiftAnimationModel a_oLastGift) {
        lane2LastGift = a_oLastGift;
    }


    /**
     * Last-gift records and pending lists for lanes 3 and 4. They follow the same rules as those
     * for lanes 1 and 2.
     */
    private GiftAnimationModel lane3LastGift = new GiftAnimationModel();
    private GiftAnimationModel lane4LastGift = new GiftAnimationModel();
    private List<GiftAnimationModel> lane3Queue = new Vector<>();
    private List<GiftAnimationModel> lane4Queue = new Vector<>();
    private synchronized GiftAnimationModel getLane3LastGift() {
        return this.lane3LastGift;
    }
    private synchronized void setLane3LastGift(GiftAnimationModel a_oLastGift) {
        lane3LastGift = a_oLastGift;
    }
    private synchronized GiftAnimationModel getLane4LastGift() {
        return this.lane4LastGift;
    }
    private synchronized void setLane4LastGift(GiftAnimationModel a_oLastGift) {
        lane4LastGift = a_oLastGift;
    }

    /**
     * 加入礼物动画队列
     */
    public void enqueueGift(GiftAnimationModel model) {
        // The add time drives routing. The dispatcher measures it against each lane's last gift
        // using a 3000 ms combo window.
        model.setmAddTime(System.currentTimeMillis());
        // pendingGifts holds at most 500 entries. When it is full, offer returns false and, since
        // the result is ignored, the gift is dropped. After destroy, no thread takes from this
        // queue.
        pendingGifts.offer(model);
    }

    /**
     * 销毁
     */
    public synchronized void destroy() {
        // Clearing running lets every worker loop end after its current pass. Fields are then
        // nulled; each loop rechecks running under this same lock before touching them.
        running = false;
        if (currentAnimator != null) {
            currentAnimator.cancel();
            currentAnimator = null;
        }
        if (countPulseSet != null) {
            countPulseSet.cancel();
            countPulseSet = null;
        }
        if (pulseAnimatorSet != null) {
            pulseAnimatorSet.cancel();
            pulseAnimatorSet = null;
        }
        if (slideInAnimator != null) {
            slideInAnimator.cancel();
            slideInAnimator = null;
        }
        if (fadeOutAnimator != null) {
            fadeOutAnimator.cancel();
            fadeOutAnimator = null;
        }

        if (lane1LastGift != null) {
            lane1LastGift = null;
        }
        if (lane2LastGift != null) {
            lane2LastGift = null;
        }
        if (lane3LastGift != null) {
            lane3LastGift = null;
        }
        if (lane4LastGift != null) {
            lane4LastGift = null;
        }
        if (lane1Queue != null) {
            lane1Queue.clear();
            lane1Queue = null;
        }
        if (lane2Queue != null) {
            lane2Queue.clear();
            lane2Queue = null;
        }
        if (lane3Queue != null) {
            lane3Queue.clear();
            lane3Queue = null;
        }
        if (lane4Queue != null) {
            lane4Queue.clear();
            lane4Queue = null;
        }
        // shutdownNow interrupts threads blocked in take or sleep. running is already false by
        // this point, so the interrupted loops exit instead of going round again.
        if (executor != null) {
            executor.shutdownNow();
        }
        // removeAllStickyEvents clears sticky events of every type on the default bus, not only
        // ones tied to this class. unregister stops further deliveries to startAnimation.
        EventBus.getDefault().removeAllStickyEvents();
        EventBus.getDefault().unregister(this);
    }

    private void initAnimators() {
        //入场动画
        slideInAnimator = new ObjectAnimator();
        // Slides the container in from 200 pixels left of its laid-out position over 50 ms.
        slideInAnimator.setDuration(50);
        slideInAnimator.setPropertyName("translationX");
        slideInAnimator.setFloatValues(-200, 0);
        //脉冲动画
        pulseAnimatorSet = new AnimatorSet();
        // Count pulse: over 200 ms both scales go from 1 to 0.2, then to 2.5, then back to 1. The
        // count text shrinks, overshoots to two and a half times its size, then settles.
        ObjectAnimator pulseX = new ObjectAnimator();
        pulseX.setDuration(200);
        pulseX.setPropertyName("scaleX");
        pulseX.setFloatValues(1, 0.2f, 2.5f, 1);
        ObjectAnimator pulseY = new ObjectAnimator();
        pulseY.setDuration(200);
        pulseY.setPropertyName("scaleY");
        pulseY.setFloatValues(1, 0.2f, 2.5f, 1);
        pulseAnimatorSet.playTogether(pulseX, pulseY);
        //关闭动画
        fadeOutAnimator = new ObjectAnimator();
        // Takes the lane from fully opaque to transparent in 50 ms. The container keeps alpha 0
        // afterwards, which is why the slide-in listeners reset it.
        fadeOutAnimator.setDuration(50);
        fadeOutAnimator.setPropertyName("alpha");
        fadeOutAnimator.setFloatValues(1f, 0.0f);
        // Threads start only after the three templates exist, because the events they post make
        // startAnimation clone those templates.
        executor.execute(dispatchRunnable);
        executor.execute(lane1Runnable);
        executor.execute(lane2Runnable);
        executor.execute(lane3Runnable);
        executor.execute(lane4Runnable);
    }

    /**
     * Pause in milliseconds after each dispatcher routing step and after each lane tick. Routing
     * therefore handles at most about three gifts a second; ten gifts enqueued together take about
     * three seconds to reach their lanes.
     */
    private final int animationDelay = 300;

    /**
     * 队列分发线程
     */
    private Runnable dispatchRunnable = new Runnable() {
        @Override
        public void run() {
            while (running) {
                try {
                    // take blocks while the queue is empty, so the dispatcher waits without
                    // spinning until a gift is enqueued.
                    GiftAnimationModel model = pendingGifts.take();
                    if (model != null) {
                        // Combo window in ms: a gift continues a lane if it was added less than
                        // 3000 ms after that lane's last gift, by the same user, with the same
                        // gift name.
                        int TIME_INTERVAL = 3000;
                        // Routing happens under the instance lock, so a lane thread never sees a
                        // gift in a list while that lane's last-gift record is still the old one.
                        // The running check here stops routing into lists that destroy has already
                        // set to null.
                        synchronized (AnimationFactory.this) {
                        if (!running) break;
                        // Lanes are tested in order 1 to 4. For each lane the code first asks
                        // whether the gift continues that lane's combo, then whether the lane is
                        // free: its last gift is at least 3000 ms older than this gift and its
                        // list is empty. Example: lane 1 last got B's rose at 10000 and still has
                        // items queued. A's star at 11000 fails both lane-1 tests. It then goes to
                        // lane 2 if lane 2 is free and no other lane has a running combo of A's
                        // star.
                        if (model.getmAddTime() - getLane1LastGift().getmAddTime() < TIME_INTERVAL &&
                                TextUtils.equals(model.getUserName(), getLane1LastGift().getUserName()) &&
                                TextUtils.equals(model.getName(), getLane1LastGift().getName())) {
                            lane1Queue.add(model);
                            setLane1LastGift(model);
                        } else if (model.getmAddTime() - getLane1LastGift().getmAddTime() >= TIME_INTERVAL &&
                                lane1Queue.isEmpty()) {
                            //线路空闲时，优先放到正在连击同一礼物的线路
                            if (TextUtils.equals(model.getName(), getLane2LastGift().getName()) &&
                                    TextUtils.equals(model.getUserName(), getLane2LastGift().getUserName()) &&
                                    model.getmAddTime() - getLane2LastGift().getmAddTime() < TIME_INTERVAL) {
                                lane2Queue.add(model);
                                setLane2LastGift(model);
                            } else if (TextUtils.equals(model.getName(), getLane3LastGift().getName()) &&
                                    TextUtils.equals(model.getUserName(), getLane3LastGift().getUserName()) &&
                                    model.getmAddTime() - getLane3LastGift().getmAddTime() < TIME_INTERVAL) {
                                lane3Queue.add(model);
                                setLane3LastGift(model);
                            } else if (TextUtils.equals(model.getName(), getLane4LastGift().getName()) &&
                                    TextUtils.equals(model.getUserName(), getLane4LastGift().getUserName()) &&
                                    model.getmAddTime() - getLane4LastGift().getmAddTime() < TIME_INTERVAL) {
                                lane4Queue.add(model);
                                setLane4LastGift(model);
                            }  //没有连击的，设置到这条线路
                            else {
                                // No other lane has this combo, so the free lane 1 takes the gift
                                // and starts a new streak with it as the last gift.
                                lane1Queue.add(model);
                                setLane1LastGift(model);
                            }
                        }

                        else if (model.getmAddTime() - getLane2LastGift().getmAddTime() < TIME_INTERVAL &&
                                TextUtils.equals(model.getUserName(), getLane2LastGift().getUserName()) &&
                                TextUtils.equals(model.getName(), getLane2LastGift().getName())) {
                            lane2Queue.add(model);
                            setLane2LastGift(model);
                        } else if (model.getmAddTime() - getLane2LastGift().getmAddTime() >= TIME_INTERVAL &&
                                lane2Queue.isEmpty()) {
                            if (TextUtils.equals(model.getName(), getLane1LastGift().getName()) &&
                                    TextUtils.equals(model.getUserName(), getLane1LastGift().getUserName()) &&
                                    model.getmAddTime() - getLane1LastGift().getmAddTime() < TIME_INTERVAL) {
                                lane1Queue.add(model);
                                setLane1LastGift(model);
                            } else if (TextUtils.equals(model.getName(), getLane3LastGift().getName()) &&
                                    TextUtils.equals(model.getUserName(), getLane3LastGift().getUserName()) &&
                                    model.getmAddTime() - getLane3LastGift().getmAddTime() < TIME_INTERVAL) {
                                lane3Queue.add(model);
                                setLane3LastGift(model);
                            } else if (TextUtils.equals(model.getName(), getLane4LastGift().getName()) &&
                                    TextUtils.equals(model.getUserName(), getLane4LastGift().getUserName()) &&
                                    model.getmAddTime() - getLane4LastGift().getmAddTime() < TIME_INTERVAL) {
                                lane4Queue.add(model);
                                setLane4LastGift(model);
                            } else {
                                lane2Queue.add(model);
                                setLane2LastGift(model);
                            }

                        }

                        else if (model.getmAddTime() - getLane3LastGift().getmAddTime() < TIME_INTERVAL &&
                                TextUtils.equals(model.getUserName(), getLane3LastGift().getUserName()) &&
                                TextUtils.equals(model.getName(), getLane3LastGift().getName())) {
                            lane3Queue.add(model);
                            setLane3LastGift(model);
                        } else if (model.getmAddTime() - getLane3LastGift().getmAddTime() >= TIME_INTERVAL &&
                                lane3Queue.isEmpty()) {
                            if (TextUtils.equals(model.getName(), getLane1LastGift().getName()) &&
                                    TextUtils.equals(model.getUserName(), getLane1LastGift().getUserName()) &&
                                    model.getmAddTime() - getLane1LastGift().getmAddTime() < TIME_INTERVAL) {
                                lane1Queue.add(model);
                                setLane1LastGift(model);
                            } else if (TextUtils.equals(model.getName(), getLane2LastGift().getName()) &&
                                    TextUtils.equals(model.getUserName(), getLane2LastGift().getUserName()) &&
                                    model.getmAddTime() - getLane2LastGift().getmAddTime() < TIME_INTERVAL) {
                                lane2Queue.add(model);
                                setLane2LastGift(model);
                            } else if (TextUtils.equals(model.getName(), getLane4LastGift().getName()) &&
                                    TextUtils.equals(model.getUserName(), getLane4LastGift().getUserName()) &&
                                    model.getmAddTime() - getLane4LastGift().getmAddTime() < TIME_INTERVAL) {
                                lane4Queue.add(model);
                                setLane4LastGift(model);
                            } else {
                                lane3Queue.add(model);
                                setLane3LastGift(model);
                            }

                        }

                        else if (model.getmAddTime() - getLane4LastGift().getmAddTime() < TIME_INTERVAL &&
                                TextUtils.equals(model.getUserName(), getLane4LastGift().getUserName()) &&
                                TextUtils.equals(model.getName(), getLane4LastGift().getName())) {
                            lane4Queue.add(model);
                            setLane4LastGift(model);
                        } else if (model.getmAddTime() - getLane4LastGift().getmAddTime() >= TIME_INTERVAL &&
                                lane4Queue.isEmpty()) {
                            // When lane 4 is free, the other lanes are checked for a combo in the
                            // order 1, 3, 2.
                            if (TextUtils.equals(model.getName(), getLane1LastGift().getName()) &&
                                    TextUtils.equals(model.getUserName(), getLane1LastGift().getUserName()) &&
                                    model.getmAddTime() - getLane1LastGift().getmAddTime() < TIME_INTERVAL) {
                                lane1Queue.add(model);
                                setLane1LastGift(model);
                            } else if (TextUtils.equals(model.getName(), getLane3LastGift().getName()) &&
                                    TextUtils.equals(model.getUserName(), getLane3LastGift().getUserName()) &&
                                    model.getmAddTime() - getLane3LastGift().getmAddTime() < TIME_INTERVAL) {
                                lane3Queue.add(model);
                                setLane3LastGift(model);
                            } else if (TextUtils.equals(model.getName(), getLane2LastGift().getName()) &&
                                    TextUtils.equals(model.getUserName(), getLane2LastGift().getUserName()) &&
                                    model.getmAddTime() - getLane2LastGift().getmAddTime() < TIME_INTERVAL) {
                                lane2Queue.add(model);
                                setLane2LastGift(model);
                            } else {
                                lane4Queue.add(model);
                                setLane4LastGift(model);
                            }

                        }

                        //没有可用的线路，更新时间后重新加入队列
                        else {
                            // No lane continues the combo and none is free. The gift gets a fresh
                            // add time and goes to the tail, so it is retried after the gifts
                            // ahead of it, and later free-lane tests compare against this new
                            // time. Example: lane 2's last gift was added at 4500. A retry stamped
                            // 7000 is only 2500 ms later, which is not enough. A retry stamped
                            // 7600 is 3100 ms later, so lane 2 counts as free if its list is
                            // empty. If the queue is full at this point, the gift is lost.
                            model.setmAddTime(System.currentTimeMillis());
                            pendingGifts.offer(model);
                        }
                        }

                        // The sleep happens outside the lock, so lane threads can take it during
                        // the pause.
                        Thread.sleep(animationDelay);
                    }
                } catch (InterruptedException e) {
                    // Restores the interrupt flag. destroy clears running before shutdownNow
                    // interrupts the thread, so the while condition then ends it.
                    Thread.currentThread().interrupt();
                }
            }
        }
    };

    /**
     * Lane-1 loop, one step every 300 ms under the instance lock. If the lane is not busy, the
     * list head is posted as type 506 (slide in) and left in the list. On the next tick busy is
     * true, so the same gift is posted as 762 (show count) and removed. Later gifts arriving while
     * busy take one tick each. Example: five combo gifts on an idle lane take six ticks, about 1.8
     * s.
     */
    private Runnable lane1Runnable = new Runnable() {
        @Override
        public void run() {
            while (running) {
                GiftAnimationModel model = null;
                synchronized (AnimationFactory.this) {
                if (!running) break;
                if (lane1Queue.isEmpty()) {
                    // Closes the lane once its list is empty and 3000 ms have passed since its
                    // last gift was added. A new model carrying only type 1018 tells the
                    // subscriber to fade out. Example: the last gift was added at 20000 and the
                    // list drained by 20600; the close event goes out on the first tick at or
                    // after 23000.
                    if (lane1Busy && System.currentTimeMillis() - getLane1LastGift().getmAddTime() >= 3000) {
                        model = new GiftAnimationModel();
                        model.setAnimatorType(1018);
                        lane1Busy = false;
                    }
                } else {
                    model = lane1Queue.get(0);
                    if (!lane1Busy) {
                        lane1Busy = true;
                        model.setAnimatorType(506);
                    } else {
                        model.setAnimatorType(762);
                        lane1Queue.remove(model);
                    }
                }
                if (model != null) {
                    // With ThreadMode.MAIN and a background poster, EventBus queues delivery to
                    // the main thread instead of running startAnimation here, so the lock is held
                    // only briefly.
                    EventBus.getDefault().post(model);
                }
                }
                try {
                    // The sleep happens outside the lock, so the dispatcher and the other lanes
                    // can work during the pause.
                    Thread.sleep(animationDelay);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }
        }
    };

    /**
     * lane1Busy is set here and cleared here when the close event is posted, only by this lane
     * thread and under the factory lock.
     */
    private boolean lane1Busy = false;

    /**
     * Same loop as lane 1, for lane 2: it posts 507 to slide in, 763 for each gift shown and 1019
     * to close.
     */
    private Runnable lane2Runnable = new Runnable() {
        @Override
        public void run() {
            while (running) {
                GiftAnimationModel model = null;
                synchronized (AnimationFactory.this) {
                if (!running) break;
                if (lane2Queue.isEmpty()) {
                    if (lane2Busy && System.currentTimeMillis() - getLane2LastGift().getmAddTime() >= 3000) {
                        model = new GiftAnimationModel();
                        model.setAnimatorType(1019);
                        lane2Busy = false;
                    }
                } else {
                    model = lane2Queue.get(0);
                    if (!lane2Busy) {
                        lane2Busy = true;
                        model.setAnimatorType(507);
                    } else {
                        model.setAnimatorType(763);
                        lane2Queue.remove(model);
                    }
                }
                if (model != null) {
                    EventBus.getDefault().post(model);
                }
                }
                try {
                    Thread.sleep(animationDelay);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }
        }
    };

    /**
     * Lane-2 counterpart of lane1Busy: true from the slide-in post until the close post.
     */
    private boolean lane2Busy = false;

    /**
     * Same loop for lane 3: it posts 508 to slide in, 764 for each gift shown and 1020 to close.
     */
    private Runnable lane3Runnable = new Runnable() {
        @Override
        public void run() {
            while (running) {
                GiftAnimationModel model = null;
                synchronized (AnimationFactory.this) {
                if (!running) break;
                if (lane3Queue.isEmpty()) {
                    if (lane3Busy && System.currentTimeMillis() - getLane3LastGift().getmAddTime() >= 3000) {
                        model = new GiftAnimationModel();
                        model.setAnimatorType(1020);
                        lane3Busy = false;
                    }
                } else {
                    model = lane3Queue.get(0);
                    if (!lane3Busy) {
                        lane3Busy = true;
                        model.setAnimatorType(508);
                    } else {
                        model.setAnimatorType(764);
                        lane3Queue.remove(model);
                    }
                }
                if (model != null) {
                    EventBus.getDefault().post(model);
                }
                }
                try {
                    Thread.sleep(animationDelay);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }
        }
    };

    private boolean lane3Busy = false;

    /**
     * Same loop for lane 4: it posts 509 to slide in, 765 for each gift shown and 1021 to close.
     */
    private Runnable lane4Runnable = new Runnable() {
        @Override
        public void run() {
            while (running) {
                GiftAnimationModel model = null;
                synchronized (AnimationFactory.this) {
                if (!running) break;
                if (lane4Queue.isEmpty()) {
                    if (lane4Busy && System.currentTimeMillis() - getLane4LastGift().getmAddTime() >= 3000) {
                        model = new GiftAnimationModel();
                        model.setAnimatorType(1021);
                        lane4Busy = false;
                    }
                } else {
                    model = lane4Queue.get(0);
                    if (!lane4Busy) {
                        lane4Busy = true;
                        model.setAnimatorType(509);
                    } else {
                        model.setAnimatorType(765);
                        lane4Queue.remove(model);
                    }
                }
                if (model != null) {
                    EventBus.getDefault().post(model);
                }
                }
                try {
                    Thread.sleep(animationDelay);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }
        }
    };

    private boolean lane4Busy = false;

    /**
     * View references for each lane. The bind methods fill them, and only main-thread code in
     * startAnimation and its helpers uses them.
     */
    private RelativeLayout lane1Container, lane2Container;
    private ImageView lane1VipIcon, lane1LevelIcon, lane2VipIcon, lane2LevelIcon;
    private TextView lane1NameText, lane1GiftText, lane2NameText, lane2GiftText;
    private ImageView lane1Badge, lane2Badge;
    private TextView lane1CountText, lane1MultiplierText, lane2MultiplierText, lane2CountText;
    private ImageView lane1AvatarIcon, lane2AvatarIcon;
    private ImageView lane1UserIconCircle, lane2UserIconCircle;
    private ImageView lane1CircleEffect, lane2CircleEffect;

    private RelativeLayout lane3Container, lane4Container;
    private ImageView lane3VipIcon, lane3LevelIcon, lane4VipIcon, lane4LevelIcon;
    private TextView lane3NameText, lane3GiftText, lane4NameText, lane4GiftText;
    private ImageView lane3Badge, lane4Badge;
    private TextView lane3CountText, lane3MultiplierText, lane4MultiplierText, lane4CountText;
    private ImageView lane3AvatarIcon, lane4AvatarIcon;
    private ImageView lane3UserIconCircle, lane4UserIconCircle;
    private ImageView lane3CircleEffect, lane4CircleEffect;
    private RelativeLayout lane3Background, lane4Background;
    private LinearLayout lane3MultiplierLayout, lane4MultiplierLayout;
    private ImageView lane3HitImage, lane4HitImage;


    /**
     * 初始化
     */
    public void bindLane1Views(RelativeLayout leftLayout,
                               ImageView leftVipImg,
                               ImageView leftLevelImg,
                               TextView leftName,
                               TextView leftMessage,
                               ImageView leftHead,
                               TextView leftNumber,
                               TextView leftMultiplier,
                               ImageView leftRavatar,
                               ImageView leftUserHead,
                               ImageView leftAnim,
                               RelativeLayout leftBac,
                               LinearLayout leftMultiplierBoss,
                               ImageView leftHit) {
        // Stores references only; nothing is drawn until the lane gets its first event. The
        // seventh argument becomes the count text and the eighth the multiplier text.
        lane1Container = leftLayout;
        lane1VipIcon = leftVipImg;
        lane1LevelIcon = leftLevelImg;
        lane1NameText = leftName;
        lane1GiftText = leftMessage;
        lane1Badge = leftHead;

        lane1CountText = leftNumber;
        lane1MultiplierText = leftMultiplier;
        lane1AvatarIcon = leftRavatar;
        lane1UserIconCircle = leftUserHead;
        lane1CircleEffect = leftAnim;
        lane1Background = leftBac;
        lane1MultiplierLayout = leftMultiplierBoss;
        lane1HitImage = leftHit;
    }

    /**
     * 初始化
     */
    public void bindLane2Views(RelativeLayout rightLayout,
                               ImageView rightVipImg,
                               ImageView rightLevelImg,
                               TextView rightName,
                               TextView rightMessage,
                               ImageView rightHead,
                               TextView rightNumber,
                               TextView rightMultiplier,
                               ImageView rightRavatar,
                               ImageView rightUserHead,
                               ImageView rightAnim,
                               RelativeLayout rightBac,
                               LinearLayout rightMultiplierBoss,
                               ImageView rightHit) {
        // Same wiring as lane 1. The seventh argument again ends up showing the count.
        lane2Container = rightLayout;
        lane2VipIcon = rightVipImg;
        lane2LevelIcon = rightLevelImg;
        lane2NameText = rightName;
        lane2GiftText = rightMessage;
        lane2Badge = rightHead;

        lane2MultiplierText = rightMultiplier;
        lane2CountText = rightNumber;
        lane2AvatarIcon = rightRavatar;
        lane2UserIconCircle = rightUserHead;
        lane2CircleEffect = rightAnim;
        lane2Background = rightBac;
        lane2MultiplierLayout = rightMultiplierBoss;
        lane2HitImage = rightHit;

    }

    /**
     * The parameter order differs from lanes 1 and 2. lane3MultiplierText (seventh argument) is
     * what the 764 and 1020 cases use for the count, its pulse and its hiding on close.
     * lane3CountText (eighth) is used as the multiplier text. So across all four lanes, the
     * seventh argument displays the count.
     */
    public void bindLane3Views(RelativeLayout leftLayout, ImageView leftVipImg, ImageView leftLevelImg, TextView leftName, TextView leftMessage, ImageView leftHead, TextView leftMultiplier, TextView leftNumber, ImageView leftRavatar, ImageView leftUserHead, ImageView leftAnim, RelativeLayout leftBac, LinearLayout leftMultiplierBoss, ImageView leftHit) {
        lane3Container = leftLayout;
        lane3VipIcon = leftVipImg;
        lane3LevelIcon = leftLevelImg;
        lane3NameText = leftName;
        lane3GiftText = leftMessage;
        lane3Badge = leftHead;

        lane3MultiplierText = leftMultiplier;
        lane3CountText = leftNumber;
        lane3AvatarIcon = leftRavatar;
        lane3UserIconCircle = leftUserHead;
        lane3CircleEffect = leftAnim;
        lane3Background = leftBac;
        lane3MultiplierLayout = leftMultiplierBoss;
        lane3HitImage = leftHit;
    }

    /**
     * Same wiring as bindLane3Views: the seventh argument, stored in lane4MultiplierText, is the
     * view that shows the count.
     */
    public void bindLane4Views(RelativeLayout leftLayout, ImageView leftVipImg, ImageView leftLevelImg, TextView leftName, TextView leftMessage, ImageView leftHead, TextView leftMultiplier, TextView leftNumber, ImageView leftRavatar, ImageView leftUserHead, ImageView leftAnim, RelativeLayout leftBac, LinearLayout leftMultiplierBoss, ImageView leftHit) {
        lane4Container = leftLayout;
        lane4VipIcon = leftVipImg;
        lane4LevelIcon = leftLevelImg;
        lane4NameText = leftName;
        lane4GiftText = leftMessage;
        lane4Badge = leftHead;

        lane4MultiplierText = leftMultiplier;
        lane4CountText = leftNumber;
        lane4AvatarIcon = leftRavatar;
        lane4UserIconCircle = leftUserHead;
        lane4CircleEffect = leftAnim;
        lane4Background = leftBac;
        lane4MultiplierLayout = leftMultiplierBoss;

        lane4HitImage = leftHit;
    }


    /**
     * Runs on the main thread for every GiftAnimationModel posted on the default bus. Types 506 to
     * 509 and 762 to 765 first refill lane 1 to 4's header: badges, names, gift text and images.
     * The switch then picks the animation: 506 to 509 slide in, 762 to 765 show one gift's count,
     * 1018 to 1021 fade out. Other types do nothing.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    @SuppressLint("SetTextI18n")
    public void startAnimation(GiftAnimationModel giftAnimationModel) {
        if (giftAnimationModel == null) {
            return;
        }

        if (giftAnimationModel.getAnimatorType() == 506 || giftAnimationModel.getAnimatorType() == 762) {
            // VIP and level badges load from app assets by a file name built from the model's
            // values; for example, VIP level 3 loads vip/vip_3.png.
            Glide.with(lane1VipIcon.getContext()).load("file:///android_asset/vip/vip_" + giftAnimationModel.getVipLevel() + ".png")
                    .diskCacheStrategy(DiskCacheStrategy.RESULT)
                    .into(lane1VipIcon);
            Glide.with(lane1LevelIcon.getContext()).load("file:///android_asset/level/" + giftAnimationModel.getLevel() + ".png")
                    .diskCacheStrategy(DiskCacheStrategy.RESULT)
                    .into(lane1LevelIcon);
            lane1NameText.setText(giftAnimationModel.getUserName());
            // A null other name means a plain send that shows the gift name; otherwise the
            // recipient's name is shown in orange. htmlEncode escapes that name, so any markup
            // characters in it appear as text instead of being parsed by fromHtml.
            if (giftAnimationModel.getOtherName() == null) {
                lane1GiftText.setText("送出 " + giftAnimationModel.getName());
            } else {
                lane1GiftText.setText(Html.fromHtml("送给 <font color='#ff9600'>" + TextUtils.htmlEncode(giftAnimationModel.getOtherName()) + "</font>"));
            }
            // The gift image is loaded at 120 by 120 and cached in full. Lane 1 shows the default
            // drawable only when loading fails, while lanes 2 to 4 show it during loading.
            Glide.with(lane1AvatarIcon.getContext()).load(giftAnimationModel.getImg()).error(R.drawable.defult)
                    .override(120, 120)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(lane1AvatarIcon);
            String userAvatarIconPath = giftAnimationModel.getUserIconUrl();
            // The sender's avatar is cropped to a circle at 80 by 80. A thumbnail at one tenth
            // size shows first, and the round default appears while loading and on failure.
            Glide.with(lane1UserIconCircle.getContext()).load(userAvatarIconPath)
                    .placeholder(R.drawable.defult_crop)
                    .override(80, 80)
                    .error(R.drawable.defult_crop)
                    .bitmapTransform(new Transformation[]{new CropCircleTransformation(lane1UserIconCircle.getContext())})
                    .thumbnail(0.1f)
                    .into(lane1UserIconCircle);
        }

        if (giftAnimationModel.getAnimatorType() == 507 || giftAnimationModel.getAnimatorType() == 763) {
            Glide.with(lane2VipIcon.getContext()).load("file:///android_asset/vip/vip_" + giftAnimationModel.getVipLevel() + ".png")
                    .diskCacheStrategy(DiskCacheStrategy.RESULT)
                    .into(lane2VipIcon);
            Glide.with(lane2LevelIcon.getContext()).load("file:///android_asset/level/" + giftAnimationModel.getLevel() + ".png")
                    .diskCacheStrategy(DiskCacheStrategy.RESULT)
                    .into(lane2LevelIcon);
            lane2NameText.setText(giftAnimationModel.getUserName());
            if (giftAnimationModel.getOtherName() == null) {
                lane2GiftText.setText("送出 " + giftAnimationModel.getName());
            } else {
                lane2GiftText.setText(Html.fromHtml("送给 <font color='#ff9600'>" + TextUtils.htmlEncode(giftAnimationModel.getOtherName()) + "</font>"));
            }
            Glide.with(lane2AvatarIcon.getContext()).load(giftAnimationModel.getImg()).placeholder(R.drawable.defult)
                    .override(120, 120)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(lane2AvatarIcon);
            String rightUserAvatarHead = giftAnimationModel.getUserIconUrl();
            Glide.with(lane2UserIconCircle.getContext()).load(rightUserAvatarHead)
                    .placeholder(R.drawable.defult_crop)
                    .override(80, 80)
                    .bitmapTransform(new Transformation[]{new CropCircleTransformation(lane2UserIconCircle.getContext())})
                    .placeholder(R.drawable.defult_crop)
                    .error(R.drawable.defult_crop)
                    .thumbnail(0.1f)
                    .into(lane2UserIconCircle);
        }

        if (giftAnimationModel.getAnimatorType() == 508 || giftAnimationModel.getAnimatorType() == 764) {
            Glide.with(lane3VipIcon.getContext()).load("file:///android_asset/vip/vip_" + giftAnimationModel.getVipLevel() + ".png")
                    .diskCacheStrategy(DiskCacheStrategy.RESULT)
                    .into(lane3VipIcon);
            Glide.with(lane3LevelIcon.getContext()).load("file:///android_asset/level/" + giftAnimationModel.getLevel() + ".png")
                    .diskCacheStrategy(DiskCacheStrategy.RESULT)
                    .into(lane3LevelIcon);
            lane3NameText.setText(giftAnimationModel.getUserName());
            if (giftAnimationModel.getOtherName() == null) {
                lane3GiftText.setText("送出 " + giftAnimationModel.getName());
            } else {
                lane3GiftText.setText(Html.fromHtml("送给 <font color='#ff9600'>" + TextUtils.htmlEncode(giftAnimationModel.getOtherName()) + "</font>"));
            }
            Glide.with(lane3AvatarIcon.getContext()).load(giftAnimationModel.getImg()).placeholder(R.drawable.defult)
                    .override(120, 120)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(lane3AvatarIcon);
            String 左userAvatarHead = giftAnimationModel.getUserIconUrl();
            Glide.with(lane3UserIconCircle.getContext()).load(左userAvatarHead)
                    .placeholder(R.drawable.defult_crop)
                    .override(80, 80)
                    .bitmapTransform(new Transformation[]{new CropCircleTransformation(lane3UserIconCircle.getContext())})
                    .placeholder(R.drawable.defult_crop)
                    .error(R.drawable.defult_crop)
                    .thumbnail(0.1f)
                    .into(lane3UserIconCircle);

        }

        if (giftAnimationModel.getAnimatorType() == 509 || giftAnimationModel.getAnimatorType() == 765) {
            Glide.with(lane4VipIcon.getContext()).load("file:///android_asset/vip/vip_" + giftAnimationModel.getVipLevel() + ".png")
                    .diskCacheStrategy(DiskCacheStrategy.RESULT)
                    .into(lane4VipIcon);
            Glide.with(lane4LevelIcon.getContext()).load("file:///android_asset/level/" + giftAnimationModel.getLevel() + ".png")
                    .diskCacheStrategy(DiskCacheStrategy.RESULT)
                    .into(lane4LevelIcon);
            lane4NameText.setText(giftAnimationModel.getUserName());
            if (giftAnimationModel.getOtherName() == null) {
                lane4GiftText.setText("送出 " + giftAnimationModel.getName());
            } else {
                lane4GiftText.setText(Html.fromHtml("送给 <font color='#ff9600'>" + TextUtils.htmlEncode(giftAnimationModel.getOtherName()) + "</font>"));
            }
            Glide.with(lane4AvatarIcon.getContext()).load(giftAnimationModel.getImg()).placeholder(R.drawable.defult)
                    .override(120, 120)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(lane4AvatarIcon);
            String 左userAvatarHead = giftAnimationModel.getUserIconUrl();
            Glide.with(lane4UserIconCircle.getContext()).load(左userAvatarHead)
                    .placeholder(R.drawable.defult_crop)
                    .override(80, 80)
                    .bitmapTransform(new Transformation[]{new CropCircleTransformation(lane4UserIconCircle.getContext())})
                    .placeholder(R.drawable.defult_crop)
                    .error(R.drawable.defult_crop)
                    .thumbnail(0.1f)
                    .into(lane4UserIconCircle);

        }

        switch (giftAnimationModel.getAnimatorType()) {
            case 506:
                // Each slide-in clones the template so its target and listener stay separate from
                // other lanes. Alpha is reset to 1 at the start because the previous fade-out left
                // the container at 0.
                currentAnimator = slideInAnimator.clone();
                currentAnimator.setTarget(lane1Container);
                currentAnimator.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animator) {
                        //设置显示
                        lane1Container.setAlpha(1f);
                        lane1Container.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onAnimationEnd(Animator animator) {

                    }

                    @Override
                    public void onAnimationCancel(Animator animator) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animator) {

                    }
                });
                currentAnimator.start();
                break;

            case 507:
                currentAnimator = slideInAnimator.clone();
                currentAnimator.setTarget(lane2Container);
                currentAnimator.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animator) {
                        //设置显示
                        lane2CircleEffect.setVisibility(View.GONE);
                        lane2Container.setAlpha(1f);
                        lane2Container.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onAnimationEnd(Animator animator) {

                    }

                    @Override
                    public void onAnimationCancel(Animator animator) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animator) {

                    }
                });
                currentAnimator.start();
                break;

            case 508:
                currentAnimator = slideInAnimator.clone();
                currentAnimator.setTarget(lane3Container);
                currentAnimator.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animator) {
                        lane3Container.setAlpha(1f);
                        lane3Container.setVisibility(View.VISIBLE);                    }

                    @Override
                    public void onAnimationEnd(Animator animator) {

                    }

                    @Override
                    public void onAnimationCancel(Animator animator) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animator) {

                    }
                });
                currentAnimator.start();
                break;

            case 509:
                currentAnimator = slideInAnimator.clone();
                currentAnimator.setTarget(lane4Container);
                currentAnimator.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animator) {
                        lane4Container.setAlpha(1f);
                        lane4Container.setVisibility(View.VISIBLE);                    }

                    @Override
                    public void onAnimationEnd(Animator animator) {

                    }

                    @Override
                    public void onAnimationCancel(Animator animator) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animator) {

                    }
                });
                currentAnimator.start();
                break;

            case 762:
                // Clears the previous gift's badge, multiplier digits and circle effect before
                // this gift's count and tier are drawn.
                resetLaneViews(lane1Badge, lane1MultiplierLayout, lane1MultiplierText, lane1CircleEffect);
                showGiftInLane(
                        giftAnimationModel,
                        lane1MultiplierLayout, lane1Badge, lane1MultiplierText, lane1CircleEffect,
                        lane1CountText, lane1Background, lane1HitImage);
                break;
            case 763:
                resetLaneViews(lane2Badge, lane2MultiplierLayout, lane2MultiplierText, lane2CircleEffect);
                showGiftInLane(
                        giftAnimationModel,
                        lane2MultiplierLayout, lane2Badge, lane2MultiplierText, lane2CircleEffect,
                        lane2CountText, lane2Background, lane2HitImage);
                break;
            case 764:
                // lane3CountText fills the multiplier role and lane3MultiplierText the count role,
                // matching the argument order of bindLane3Views.
                resetLaneViews(lane3Badge, lane3MultiplierLayout, lane3CountText, lane3CircleEffect);
                showGiftInLane(
                        giftAnimationModel,
                        lane3MultiplierLayout, lane3Badge, lane3CountText, lane3CircleEffect,
                        lane3MultiplierText, lane3Background, lane3HitImage);
                break;
            case 765:
                resetLaneViews(lane4Badge, lane4MultiplierLayout, lane4CountText, lane4CircleEffect);
                showGiftInLane(
                        giftAnimationModel,
                        lane4MultiplierLayout, lane4Badge, lane4CountText, lane4CircleEffect,
                        lane4MultiplierText, lane4Background, lane4HitImage);
                break;
            case 1018:
                // The fade-out resets the extras when it starts. When it ends, the count text is
                // hidden and the container made invisible, which keeps its layout space.
                currentAnimator = fadeOutAnimator.clone();
                currentAnimator.setTarget(lane1Container);
                currentAnimator.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animator) {
                        //重置控件
                        resetLaneViews(lane1Badge, lane1MultiplierLayout, lane1MultiplierText, lane1CircleEffect);
                    }

                    @Override
                    public void onAnimationEnd(Animator animator) {
                        //隐藏数量
                        lane1CountText.setVisibility(View.INVISIBLE);
                        //动画完毕后隐藏
                        lane1Container.setVisibility(View.INVISIBLE);
                        // The busy flag was already cleared by the lane thread when it posted
                        // this close event, so a gift routed here next slides in afresh.
                    }

                    @Override
                    public void onAnimationCancel(Animator animator) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animator) {

                    }
                });
                currentAnimator.start();
                break;
            case 1019:
                currentAnimator = fadeOutAnimator.clone();
                currentAnimator.setTarget(lane2Container);
                currentAnimator.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animator) {
                        //重置控件
                        resetLaneViews(lane2Badge, lane2MultiplierLayout, lane2MultiplierText, lane2CircleEffect);
                    }

                    @Override
                    public void onAnimationEnd(Animator animator) {
                        lane2CountText.setVisibility(View.INVISIBLE);
                        //动画完毕后隐藏
                        lane2Container.setVisibility(View.INVISIBLE);
                    }

                    @Override
                    public void onAnimationCancel(Animator animator) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animator) {

                    }
                });
                currentAnimator.start();
                break;
            case 1020:
                currentAnimator = fadeOutAnimator.clone();
                currentAnimator.setTarget(lane3Container);
                currentAnimator.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animator) {
                        //重置控件
                        resetLaneViews(lane3Badge, lane3MultiplierLayout, lane3CountText, lane3CircleEffect);
                    }

                    @Override
                    public void onAnimationEnd(Animator animator) {
                        // For lane 3 the count is shown in lane3MultiplierText, so that is the
                        // view hidden here.
                        lane3MultiplierText.setVisibility(View.INVISIBLE);
                        //动画完毕后隐藏
                        lane3Container.setVisibility(View.INVISIBLE);
                    }

                    @Override
                    public void onAnimationCancel(Animator animator) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animator) {

                    }
                });
                currentAnimator.start();
                break;
            case 1021:
                currentAnimator = fadeOutAnimator.clone();
                currentAnimator.setTarget(lane4Container);
                currentAnimator.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animator) {
                        //重置控件
                        resetLaneViews(lane4Badge, lane4MultiplierLayout, lane4CountText, lane4CircleEffect);
                    }

                    @Override
                    public void onAnimationEnd(Animator animator) {
                        lane4MultiplierText.setVisibility(View.INVISIBLE);
                        //动画完毕后隐藏
                        lane4Container.setVisibility(View.INVISIBLE);
                    }

                    @Override
                    public void onAnimationCancel(Animator animator) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animator) {

                    }
                });
                currentAnimator.start();
                break;
            default:
                break;

        }
    }

    /**
     * Applies one gift to a lane: an optional multiplier reward, the "x" count with a pulse, a
     * background and hit animation chosen by the count, and a delayed hide of the hit image.
     */
    private void showGiftInLane(GiftAnimationModel giftAnimationModel,
                                LinearLayout multiplierLayout,
                                ImageView badgeImg,
                                TextView multiplierText,
                                ImageView animImg,
                                TextView countText,
                                RelativeLayout gifticon,
                                ImageView bundleGiftImg) {
        //设置数字及动画
        int giftMul = -1;
        // The multiplier arrives as a string. A non-numeric value makes parseInt throw
        // NumberFormatException, which is not caught here. A missing or empty value leaves giftMul
        // at -1, so no multiplier is shown.
        if (giftAnimationModel.data != null && giftAnimationModel.data.getMutil() != null && !giftAnimationModel.data.getMutil().isEmpty())
            giftMul = Integer.parseInt(giftAnimationModel.data.getMutil());
        // Without braces, this null check governs only the if statement that follows.
        if(giftAnimationModel.data != null)
        if (giftMul > 0) {
            // Multipliers of 500 or more are shown as digit images with a badge and a circle frame
            // animation, but only when someone other than the current user sent the gift; the
            // user's own gift at 500 or more shows no multiplier. Values from 1 to 499 are shown
            // as text instead; for example, 50 becomes 50倍奖励.
            if (giftMul >= 500) {
                //不是自己送的礼物才显示
                if (!giftAnimationModel.getUid().equals(App.currentUser.uid)) {
                    multiplierLayout.setVisibility(View.VISIBLE);
                    showMultiplierDigits(giftMul, multiplierLayout);
                    badgeImg.setVisibility(View.VISIBLE);
                    multiplierText.setVisibility(View.GONE);
                    animImg.setVisibility(View.VISIBLE);
                    animImg.setImageResource(R.drawable.gift_circle_animation);
                    // getDrawable returns the drawable just set from the resource, and start runs
                    // its frame sequence.
                    AnimationDrawable crAnim = (AnimationDrawable) animImg.getDrawable();
                    crAnim.start();

                }
            } else {
                resetLaneViews(badgeImg, multiplierLayout, multiplierText, animImg);
                multiplierText.setVisibility(View.VISIBLE);
                multiplierText.setText(buildMultiplierText(giftMul));
            }
        }
        int beiShu = giftAnimationModel.getGiftCount();
        countText.setVisibility(View.VISIBLE);
        // For example, a count of 12 is shown as x12.
        countText.setText(String.format("x%s", String.valueOf(beiShu)));
        // The clone is taken under the instance lock because destroy cancels countPulseSet and
        // pulseAnimatorSet and sets them to null under the same lock.
        synchronized (AnimationFactory.this) {
            countPulseSet = pulseAnimatorSet.clone();
            countPulseSet.setTarget(countText);
            countPulseSet.start();
        }
        // Clearing the background and hit image removes the previous tier's resources. If the
        // count is 0 or below, no tier applies and both stay cleared.
        gifticon.setBackgroundResource(0);
        bundleGiftImg.setImageResource(0);
        bundleGiftImg.setVisibility(View.VISIBLE);

        // Count tiers set the text colour, background and hit animation: 1 to 99, 100 to 199, 200
        // to 519, 520 to 999, 1000 to 1313, 1314 to 4999, and 5000 up. Example: 520 falls in the
        // fourth tier with red text; 1313 is still in the fifth, and 1314 starts the sixth.
        if (beiShu > 0 &&
                beiShu <= 99) {
            countText.setTextColor(Color.parseColor("#ff9500"));

            gifticon.setBackgroundResource(R.drawable.room_item_bg1);
            bundleGiftImg.setImageResource(R.drawable.gift_hit_animation_1);
            currentHitDrawable = (AnimationDrawable) bundleGiftImg.getDrawable();
            currentHitDrawable.start();
        } else if (beiShu >= 100 && beiShu <= 199) {

            countText.setTextColor(Color.parseColor("#ff6000"));

            gifticon.setBackgroundResource(R.drawable.room_item_bg2);
            bundleGiftImg.setImageResource(R.drawable.gift_hit_animation_2);
            currentHitDrawable = (AnimationDrawable) bundleGiftImg.getDrawable();
            currentHitDrawable.start();
        } else if (beiShu >= 200 && beiShu <= 519) {

            countText.setTextColor(Color.parseColor("#0090ff"));
            gifticon.setBackgroundResource(R.drawable.room_item_bg3);
            bundleGiftImg.setImageResource(R.drawable.gift_hit_animation_3);
            currentHitDrawable = (AnimationDrawable) bundleGiftImg.getDrawable();
            currentHitDrawable.start();
        } else if (beiShu >= 520 && beiShu <= 999) {
            countText.setTextColor(Color.parseColor("#ff0000"));
            gifticon.setBackgroundResource(R.drawable.room_item_bg4);
            bundleGiftImg.setImageResource(R.drawable.gift_hit_animation_4);
            currentHitDrawable = (AnimationDrawable) bundleGiftImg.getDrawable();
            currentHitDrawable.start();
        } else if (beiShu >= 1000 && beiShu <= 1313) {


            countText.setTextColor(Color.parseColor("#33a800"));
            gifticon.setBackgroundResource(R.drawable.room_item_bg5);
            bundleGiftImg.setImageResource(R.drawable.gift_hit_animation_5);
            currentHitDrawable = (AnimationDrawable) bundleGiftImg.getDrawable();
            currentHitDrawable.start();
        } else if (beiShu >= 1314 && beiShu <= 4999) {


            countText.setTextColor(Color.parseColor("#ff126b"));
            gifticon.setBackgroundResource(R.drawable.room_item_bg6);
            bundleGiftImg.setImageResource(R.drawable.gift_hit_animation_6);
            currentHitDrawable = (AnimationDrawable) bundleGiftImg.getDrawable();
            currentHitDrawable.start();
        } else if (beiShu >= 5000) {

            countText.setTextColor(Color.parseColor("#8400cf"));
            gifticon.setBackgroundResource(R.drawable.room_item_bg7);
            bundleGiftImg.setImageResource(R.drawable.gift_hit_animation_7);
            currentHitDrawable = (AnimationDrawable) bundleGiftImg.getDrawable();
            currentHitDrawable.start();
        }


        // Total play time is the sum of all frame durations taken from the drawable. For instance,
        // ten frames of 80 ms give 800 ms, after which the hit image is hidden.
        int duration = 0;
        for (int i = 0; i < currentHitDrawable.getNumberOfFrames(); i++) {
            duration += currentHitDrawable.getDuration(i);
        }

        // 帧动画播放完毕后隐藏
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // The Handler was created on the main thread, where this method runs, so the hide
                // also runs there.
                bundleGiftImg.setVisibility(View.INVISIBLE);
            }
        }, duration);
    }

    /**
     * 重置lane控件
     */
    private void resetLaneViews(ImageView badge, LinearLayout multiplierLayout, TextView multiplierText, ImageView circleEffect) {
        // Hides the badge, multiplier digits, multiplier text and circle effect. It also removes
        // the digit views, so the next showMultiplierDigits starts from an empty layout.
        badge.setVisibility(View.GONE);//头像帧
        multiplierLayout.setVisibility(View.GONE);//倍数数字
        multiplierLayout.removeAllViews();
        multiplierText.setVisibility(View.GONE);//倍数

        circleEffect.setVisibility(View.GONE);//头像光圈
        circleEffect.clearAnimation();
    }

    private CharSequence buildMultiplierText(int multiplier) {
        // API level 24 and later use the overload with a mode flag; older versions use the
        // single-argument fromHtml. Example: 50 gives an orange 50 followed by 倍奖励.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ?
                Html.fromHtml("<font color='#ff9600'>" + multiplier + "</font>倍奖励", Html.FROM_HTML_MODE_LEGACY) :
                Html.fromHtml("<font color='#ff9600'>" + multiplier + "</font>倍奖励");
    }

    private void showMultiplierDigits(int multiplier, LinearLayout container) {
        container.removeAllViews();
        // Splitting on the empty pattern gives one string per character. The isEmpty check drops
        // an empty leading element that some runtimes produce. Example: 500 becomes images shuzi5,
        // shuzi0 and shuzi0, then beishu.
        String[] digits = String.valueOf(multiplier).split("");
        StringBuilder sb = new StringBuilder();
        for (String d : digits) {
            if (!d.isEmpty()) sb.append("<img src='file:///android_asset/medal/shuzi").append(d).append(".png").append("'>");
        }
        sb.append("<img src='file:///android_asset/medal/beishu.png'>");

        // 用RichText显示数字图片
        RichText richText = new RichText(context);
        // The image-tag markup is passed to a RichText built with the constructor's context. The
        // container was just emptied, so this becomes its only child.
        richText.setRichText2(sb.toString());
        container.addView(richText);

    }
}
