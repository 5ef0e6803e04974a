// Stand-in for ShareSDK's PlatformDb (the sign-in service is not rebuilt): the signed-in account's
// data as a JSON object, set when a sign-in completes.
package cn.sharesdk.framework;

import org.json.JSONObject;

public class PlatformDb {

    private JSONObject data = new JSONObject();

    void importData(JSONObject account) {
        data = account;
    }

    public String exportData() {
        return data.toString();
    }

    public String getUserName() {
        return data.optString("nickname");
    }

    public String getUserIcon() {
        return data.optString("icon");
    }

    public String getUserId() {
        return data.optString("userID");
    }

    public String getUserGender() {
        return data.optString("gender");
    }

    public String getToken() {
        return data.optString("token");
    }
}
