package com.calrovel.live.viewfeatures;

import com.calrovel.live.model.EntenModel;
import com.calrovel.live.model.HotrankModel;
import com.calrovel.live.model.MamberModel;
import com.calrovel.live.model.SeedCoinModel;
import com.calrovel.live.model.UsepropConfigModel;

import java.util.List;

/**
 * The live room as ChatRoomPresenter drives it; every call arrives on the UI thread.
 */
public interface ChatRoomView {
    void onEnterRoomResult(EntenModel entenModel);

    void updateCoinBalance(String coin);

    void showMemberList(List<MamberModel> members, long count, long frequence);

    void showUsepropConfig(UsepropConfigModel config);

    void onFollowResult(String code);

    void onSeedCoinResult(SeedCoinModel model, long num);

    void showHotRank(HotrankModel model, int rankType);

    void onUsePropResult(String ptype, String num, UsepropConfigModel config);
}
