// Stand-in for the Tencent IM SDK 3.x (com.tencent.TIMGroupManager), which no registry serves.
// Group calls of the in-process IM service (state in IMService), answered on the main thread for
// the logged-in user. A group that nobody has made yet is made when someone joins it (as the
// stand-in has no console where rooms are set up).
package com.tencent;

import java.util.ArrayList;
import java.util.List;

public class TIMGroupManager {
    private static final TIMGroupManager INSTANCE = new TIMGroupManager();

    private TIMGroupManager() {
    }

    public static TIMGroupManager getInstance() {
        return INSTANCE;
    }

    /** The stand-in serves the logged-in user only, whatever the identifier. */
    public static TIMGroupManager getInstanceById(String identifier) {
        return INSTANCE;
    }

    public class CreateGroupParam {
        String groupType;
        String groupName;
        String groupId;

        public void setGroupType(String groupType) {
            this.groupType = groupType;
        }

        public void setGroupName(String groupName) {
            this.groupName = groupName;
        }

        public void setGroupId(String groupId) {
            this.groupId = groupId;
        }
    }

    /** Makes the group with the logged-in user as owner; a group id that another user owns is refused. */
    public void createGroup(CreateGroupParam param, TIMValueCallBack<String> callback) {
        synchronized (IMService.LOCK) {
            if (!IMService.loggedIn()) {
                IMService.fail(callback, IMService.ERR_NOT_LOGGED_IN, "not logged in");
                return;
            }
            String user = IMService.loginUser;
            IMService.Group existing = IMService.groups.get(param.groupId);
            if (existing != null && existing.owner != null && !existing.owner.equals(user)) {
                IMService.fail(callback, IMService.ERR_GROUP_ID_IN_USE, "group id in use: " + param.groupId);
                return;
            }
            IMService.Group g = IMService.groupOrNew(param.groupId);
            g.owner = user;
            if (param.groupType != null) {
                g.type = param.groupType;
            }
            if (param.groupName != null) {
                g.name = param.groupName;
            }
            g.members.add(user);
            IMService.ok(callback, g.id);
        }
    }

    public void applyJoinGroup(String groupId, String reason, TIMCallBack callback) {
        synchronized (IMService.LOCK) {
            if (!IMService.loggedIn()) {
                IMService.fail(callback, IMService.ERR_NOT_LOGGED_IN, "not logged in");
                return;
            }
            IMService.groupOrNew(groupId).members.add(IMService.loginUser);
            IMService.ok(callback);
        }
    }

    public void quitGroup(String groupId, TIMCallBack callback) {
        synchronized (IMService.LOCK) {
            IMService.Group g = check(groupId, callback);
            if (g != null) {
                g.members.remove(IMService.loginUser);
                g.admins.remove(IMService.loginUser);
                IMService.ok(callback);
            }
        }
    }

    /** Only the owner may delete a group. */
    public void deleteGroup(String groupId, TIMCallBack callback) {
        synchronized (IMService.LOCK) {
            IMService.Group g = check(groupId, callback);
            if (g == null) {
                return;
            }
            if (!IMService.loginUser.equals(g.owner)) {
                IMService.fail(callback, IMService.ERR_NO_PERMISSION, "only the owner may delete group " + groupId);
                return;
            }
            IMService.groups.remove(groupId);
            IMService.ok(callback);
        }
    }

    /** The details of the groups that exist among groupIds; an error when none does. */
    public void getGroupDetailInfo(List<String> groupIds, TIMValueCallBack<List<TIMGroupDetailInfo>> callback) {
        synchronized (IMService.LOCK) {
            if (!IMService.loggedIn()) {
                IMService.fail(callback, IMService.ERR_NOT_LOGGED_IN, "not logged in");
                return;
            }
            List<TIMGroupDetailInfo> list = new ArrayList<>();
            for (String id : groupIds) {
                IMService.Group g = IMService.groups.get(id);
                if (g != null) {
                    list.add(new TIMGroupDetailInfo(g.notification));
                }
            }
            if (list.isEmpty()) {
                IMService.fail(callback, IMService.ERR_GROUP_NOT_FOUND, "group not found: " + groupIds);
                return;
            }
            IMService.ok(callback, list);
        }
    }

    /** The owner or an admin may set the notification. */
    public void modifyGroupNotification(String groupId, String notification, TIMCallBack callback) {
        synchronized (IMService.LOCK) {
            IMService.Group g = check(groupId, callback);
            if (g == null) {
                return;
            }
            String user = IMService.loginUser;
            if (!user.equals(g.owner) && !g.admins.contains(user)) {
                IMService.fail(callback, IMService.ERR_NO_PERMISSION, "no permission in group " + groupId);
                return;
            }
            g.notification = notification == null ? "" : notification;
            IMService.ok(callback);
        }
    }

    /** Only the owner may set a member's role. */
    public void modifyGroupMemberInfoSetRole(String groupId, String identifier, TIMGroupMemberRoleType role, TIMCallBack callback) {
        synchronized (IMService.LOCK) {
            IMService.Group g = check(groupId, callback);
            if (g == null) {
                return;
            }
            if (!IMService.loginUser.equals(g.owner)) {
                IMService.fail(callback, IMService.ERR_NO_PERMISSION, "only the owner may set roles in group " + groupId);
                return;
            }
            if (role == TIMGroupMemberRoleType.Admin) {
                g.admins.add(identifier);
            }
            IMService.ok(callback);
        }
    }

    public void getGroupMembers(String groupId, TIMValueCallBack<List<TIMGroupMemberInfo>> callback) {
        synchronized (IMService.LOCK) {
            if (!IMService.loggedIn()) {
                IMService.fail(callback, IMService.ERR_NOT_LOGGED_IN, "not logged in");
                return;
            }
            IMService.Group g = IMService.groups.get(groupId);
            if (g == null) {
                IMService.fail(callback, IMService.ERR_GROUP_NOT_FOUND, "group not found: " + groupId);
                return;
            }
            List<TIMGroupMemberInfo> list = new ArrayList<>();
            for (String member : g.members) {
                list.add(new TIMGroupMemberInfo(member));
            }
            IMService.ok(callback, list);
        }
    }

    /** The group, when the user is logged in and it exists; else reports the error and returns null. */
    private static IMService.Group check(String groupId, TIMCallBack callback) {
        if (!IMService.loggedIn()) {
            IMService.fail(callback, IMService.ERR_NOT_LOGGED_IN, "not logged in");
            return null;
        }
        IMService.Group g = IMService.groups.get(groupId);
        if (g == null) {
            IMService.fail(callback, IMService.ERR_GROUP_NOT_FOUND, "group not found: " + groupId);
        }
        return g;
    }
}
