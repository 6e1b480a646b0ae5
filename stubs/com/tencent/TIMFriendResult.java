// Stand-in for the Tencent IM SDK 3.x (com.tencent.TIMFriendResult), which no registry serves.
// The app uses it only as the element type of addFriend's result list.
package com.tencent;

public class TIMFriendResult {
    TIMFriendResult() {
    }
}
