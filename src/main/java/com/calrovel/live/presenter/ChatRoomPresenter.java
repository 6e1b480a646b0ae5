/*
 * Sends the chat room's network requests and hands the parsed results to a ChatRoomView. Each
 * request takes its data from App.currentUser, which must be set beforehand, and includes a
 * HttpBusinessCallback. In onSuccess the JSON is parsed, mostly through JsonUtil with a Gson
 * TypeToken, and the view is called only inside activity.runOnUiThread. Most methods call the view
 * only when HttpFunction.isSuccessCode accepts the code; followUser forwards the code whatever it
 * is. Some methods use HttpAction.getInstance() and others use the injected httpAction field.
 */
package com.calrovel.live.presenter;

import android.app.Activity;

import com.google.gson.reflect.TypeToken;
import com.calrovel.live.application.App;
import com.calrovel.live.application.AppConfig;
import com.calrovel.live.db.CacheDataManager;
import com.calrovel.live.funaction.HttpAction;
import com.calrovel.live.funaction.HttpFunction;
import com.calrovel.live.model.EntenModel;
import com.calrovel.live.model.HotrankModel;
import com.calrovel.live.model.MamberModel;
import com.calrovel.live.model.SeedCoinModel;
import com.calrovel.live.model.UsepropConfigModel;
import com.calrovel.live.model.base.CommonListResult;
import com.calrovel.live.model.base.CommonModel;
import com.calrovel.live.model.base.CommonParseModel;
import com.calrovel.live.utils.JsonUtil;
import com.calrovel.live.utils.ToastUtils;
import com.calrovel.live.viewfeatures.ChatRoomView;
import com.telmevik.web.handle.HttpBusinessCallback;

import java.util.Map;
import java.util.Observable;
import java.util.Observer;

import org.json.JSONException;
import org.json.JSONObject;

public class ChatRoomPresenter implements Observer {


    private HttpAction httpAction;
    private ChatRoomView view;
    private Activity activity;

    /**
     * The activity is needed for runOnUiThread and toasts, and it is held for the presenter's
     * whole lifetime.
     */
    public ChatRoomPresenter(Activity activity, ChatRoomView view, HttpAction httpAction) {
        this.httpAction = httpAction;
        this.view = view;
        this.activity = activity;
    }


    /**
     * Passes the whole App.currentUser object rather than only its uid and token.
     */
    public void loadEntenInfo(String jvirtual, String vid, String jtoken) {
        HttpAction.getInstance().requestRoomSecret(AppConfig.enterRoomUrl, jvirtual, vid, jtoken, App.currentUser, new HttpBusinessCallback() {
            @Override
            public void onSuccess(String json) {
                super.onSuccess(json);
                // The anonymous TypeToken subclass keeps the generic argument EntenModel at
                // runtime, which a plain class literal would lose to erasure, so result.data gets
                // the right type.
                final CommonParseModel<EntenModel> result = JsonUtil.getInstance().fromJson(json, new TypeToken<CommonParseModel<EntenModel>>() {
                }.getType());
                // The null check and the success check run inside the UI runnable; if either
                // fails, nothing reaches the view.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (null != result) {
                            if (HttpFunction.isSuccessCode(result.code)) {
                                view.onEnterRoomResult(result.data);
                            }
                        }
                    }
                });

            }

            @Override
            public void onError(Map<String, ?> params) {
                super.onError(params);
            }
        });

    }

    public void loadCoinBalance() {
        HttpAction.getInstance().requestModelUid(AppConfig.myCoinRemainUrl, App.currentUser, new HttpBusinessCallback() {
            @Override
            public void onSuccess(String json) {
                super.onSuccess(json);
                try {
                    JSONObject object = new JSONObject(json);
                    // code is read first but is checked only after data has been parsed.
                    String code = object.optString("code");
                    String data = object.optString("data");
                    // data is parsed a second time as its own object; if it is absent or not an
                    // object, the JSONObject constructor throws JSONException, which is caught
                    // below, so the code check is never reached.
                    JSONObject dataObject = new JSONObject(data);
                    final String coinRemain = dataObject.optString("coin_ramin");
                    if (HttpFunction.isSuccessCode(code)) {
                        // App.currentUser and the local cache are updated before the UI post, so
                        // anything reading either sees the new balance before the view refreshes.
                        App.currentUser.coin = String.valueOf(coinRemain);
                        CacheDataManager.getInstance().update("coin",coinRemain, String.valueOf(App.currentUser.uid));
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                view.updateCoinBalance(coinRemain);
                            }
                        });
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public void loadMemberList(String roomid, String page) {
        // Unlike loadEntenInfo, the success check here runs before posting to the UI thread, so a
        // failed response creates no runnable.
        HttpAction.getInstance().requestRoomCpi(AppConfig.roomMemberUrl, page, roomid, App.currentUser.uid, App.currentUser.token, "1", new HttpBusinessCallback() {
            @Override
            public void onSuccess(String json) {
                super.onSuccess(json);
                final CommonListResult<MamberModel> result = JsonUtil.getInstance().fromJson(json, new TypeToken<CommonListResult<MamberModel>>() {
                }.getType());
                if (result != null) {
                    if (HttpFunction.isSuccessCode(result.code)) {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // count and frequence are the CommonModel fields of the same
                                // response, passed along with the list.
                                view.showMemberList(result.data, result.count, result.frequence);
                            }
                        });
                    }
                }
            }
        });
    }

    public void loadUsepropConfig() {
        HttpAction.getInstance().requestUserDetail(AppConfig.allPriceUrl, App.currentUser.uid, App.currentUser.token, new HttpBusinessCallback() {
            @Override
            public void onSuccess(String json) {
                super.onSuccess(json);
                // Parsing is wrapped in a catch-all, so malformed JSON is printed and dropped
                // instead of escaping the callback.
                try {
                    final CommonParseModel<UsepropConfigModel> result = JsonUtil.getInstance().fromJson(json,
                            new TypeToken<CommonParseModel<UsepropConfigModel>>() {
                            }.getType());
                    if (result != null) {
                        if (HttpAction.isSuccessCode(result.code)) {
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    view.showUsepropConfig(result.data);
                                }
                            });
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public void sendSimpleRequest(String rid) {
        // No callback is given, so the response to this request is never inspected or shown.
        httpAction.requestRid(AppConfig.outRoomUrl, rid, App.currentUser.uid, App.currentUser.token, null);
    }

    public void followUser(String followUid) {
        httpAction.modifyFollow(AppConfig.followUrl, "follow", followUid, "", App.currentUser.uid, App.currentUser.token, new HttpBusinessCallback() {
            @Override
            public void onSuccess(String json) {
                super.onSuccess(json);
                // Parsed with the raw class, so data is untyped; only code is used, and it is
                // forwarded whether or not it signals success, leaving that decision to the view.
                final CommonParseModel result = JsonUtil.getInstance().fromJson(json, CommonParseModel.class);
                if (null != result) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            view.onFollowResult(result.code);
                        }
                    });
                }
            }
        });
    }

    /**
     * num is final so the UI runnable can hand it back to onSeedCoinResult along with the response
     * data.
     */
    public void loadSeedCoin(String anchor_id, String liveid, final long num) {
        httpAction.requestMount(AppConfig.seedCoinUrl, App.currentUser.uid, anchor_id, liveid, num, App.currentUser.token, new HttpBusinessCallback() {
            @Override
            public void onSuccess(final String json) {
                super.onSuccess(json);
                final CommonParseModel<SeedCoinModel> result = JsonUtil.getInstance().fromJson(json, new TypeToken<CommonParseModel<SeedCoinModel>>() {
                }.getType());
                if (result != null) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (HttpFunction.isSuccessCode(result.code)) {
                                view.onSeedCoinResult(result.data, num);
                            } else {
                                // On failure, the same JSON is parsed again as a plain CommonModel
                                // only to read message for the toast.
                                CommonModel commonModel = JsonUtil.getInstance().fromJson(json, CommonModel.class);
                                ToastUtils.showToast(activity, commonModel.message);
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * Required by Observer; it ignores every notification.
     */
    @Override
    public void update(Observable o, Object arg) {

    }


    /**
     * rankType is not sent in the request; it is echoed back to showHotRank along with the data.
     */
    public void loadHotRank(String liveid, final int rankType) {
        httpAction.requestUserDefault(AppConfig.hotRankUrl, liveid, App.currentUser.uid, App.currentUser.token, new HttpBusinessCallback() {
            @Override
            public void onSuccess(String json) {
                super.onSuccess(json);
                final CommonParseModel<HotrankModel> result = JsonUtil.getInstance().fromJson(json, new TypeToken<CommonParseModel<HotrankModel>>() {
                }.getType());
                if (result != null) {
                    if (HttpFunction.isSuccessCode(result.code)) {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                view.showHotRank(result.data, rankType);
                            }
                        });
                    }
                }
            }
        });
    }


    /**
     * 使用道具
     */
    public void usePropConfig(final String ptype, final String num, String liveid) {
        // ptype and num are final so they can be echoed to onUsePropResult on success; on failure,
        // the response's message is shown in a toast instead.
        httpAction.updateAnchorField(AppConfig.usePropUrl, liveid, ptype, num, App.currentUser.uid, App.currentUser.token, new HttpBusinessCallback() {
            @Override
            public void onSuccess(String json) {
                super.onSuccess(json);
                final CommonParseModel<UsepropConfigModel> result = JsonUtil.getInstance().fromJson(json, new TypeToken<CommonParseModel<UsepropConfigModel>>() {
                }.getType());
                if (result != null) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (HttpFunction.isSuccessCode(result.code)) {
                                view.onUsePropResult(ptype, num, result.data);
                            } else {
                                ToastUtils.showToast(activity, result.message);
                            }
                        }
                    });
                }
            }
        });
    }

}
