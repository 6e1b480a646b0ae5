// Stand-in for ShareSDK (cn.sharesdk.framework.PlatformDb), which no registry serves.
// What a platform keeps about the signed-in user after authorising.
package cn.sharesdk.framework;

import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

public class PlatformDb {
    final Map<String, String> data = new LinkedHashMap<>();

    /** The stored fields as a JSON object: userID, nickname, icon, gender (and unionid for WeChat). */
    public String exportData() {
        return new JSONObject(data).toString();
    }

    public String getUserId() {
        return data.get("userID");
    }

    public String getUserName() {
        return data.get("nickname");
    }

    public String getUserIcon() {
        return data.get("icon");
    }

    public String getUserGender() {
        return data.get("gender");
    }
}
