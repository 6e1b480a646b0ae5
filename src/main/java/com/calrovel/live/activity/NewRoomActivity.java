package com.calrovel.live.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import com.calrovel.live.fragment.RoomFragment;
import com.calrovel.live.model.LiveModel;
import com.calrovel.live.model.RoomListParcelable;

import java.util.ArrayList;

/**
 * 可上下切换房间的新版直播间：显示 RoomFragment（观看页 + 聊天页）。
 * extras："chatRoomMsg"（要进入的房间，LiveModel），"roomList"（房间列表）。
 */
public class NewRoomActivity extends BaseActivity {

    public RoomListParcelable currentRoom;
    public RoomFragment roomFragment;
    private ArrayList<RoomListParcelable> roomList;
    private boolean roomShown;
    private int containerId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        roomList = getIntent().getParcelableArrayListExtra("roomList");
        if (roomList == null) {
            roomList = new ArrayList<>();
        }
        LiveModel live = (LiveModel) getIntent().getSerializableExtra("chatRoomMsg");
        for (RoomListParcelable room : roomList) {
            if (live != null && room.getChatRoomId() != null && room.getChatRoomId().equals(live.getChatRoomId())) {
                currentRoom = room;
                break;
            }
        }
        if (currentRoom == null && !roomList.isEmpty()) {
            currentRoom = roomList.get(0);
        }
        if (currentRoom == null) {
            finish();
            return;
        }
        FrameLayout container = new FrameLayout(this);
        containerId = savedInstanceState != null ? savedInstanceState.getInt("containerId", 0) : 0;
        if (containerId == 0) {
            containerId = View.generateViewId();
        }
        container.setId(containerId);
        setContentView(container);
        roomFragment = (RoomFragment) getSupportFragmentManager().findFragmentById(container.getId());
        if (roomFragment == null) {
            roomFragment = RoomFragment.newInstance();
            getSupportFragmentManager().beginTransaction().replace(container.getId(), roomFragment).commit();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (containerId != 0) {
            outState.putInt("containerId", containerId);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (!roomShown && roomFragment != null) {
            roomShown = true;
            // 首次布局后聊天页才创建好，这时再把房间列表交给它
            getWindow().getDecorView().post(new Runnable() {
                @Override
                public void run() {
                    if (roomFragment.chatLink != null && roomFragment.chatLink.getView() != null) {
                        roomFragment.showRoomList(currentRoom, roomList);
                    }
                }
            });
        }
    }
}
