// Stand-in for the Tencent IM SDK 3.x (com.tencent.TIMFriendGenderType), which no registry serves.
package com.tencent;

public enum TIMFriendGenderType {
    Male,
    Female
}
