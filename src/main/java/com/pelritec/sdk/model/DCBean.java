/*
 * Carries one record for the data-collection channel: a time string and an info string, plus an
 * optional id. The Context constructor builds info as a JSON object from the global SGVar session
 * values and from device details supplied by DeviceUtil and AppUtil. When building succeeds, the
 * same timestamp goes into both the time field and the JSON, so the two match. The other
 * constructors and the setters just assign the given values.
 */
package com.pelritec.sdk.model;

import android.content.Context;

import com.pelritec.game.model.SGVar;
import com.pelritec.v4.AppUtil;
import com.pelritec.v4.DeviceUtil;
import com.pelritec.v4.UserInfo;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用于实体化 DC 数据传送类
 */
public class DCBean{
    public Long id;
    public String time;
    //而info则是用于传递服务器的数据
    public String info;

    public DCBean() {
    }

    public DCBean(String time, String info) {
        this.info = info;
        this.time = time;
    }

    /**
     * SGVar.meUser and SGVar.channel are dereferenced directly, so both must be set before this
     * constructor runs.
     */
    public DCBean(Context context,final String func) {
        //DC数据平台
        JSONObject jsonObject = new JSONObject();
        UserInfo meUser = SGVar.meUser;
        String timestamp = AppUtil.getTimestamp();
        try {
            jsonObject.put("func", func);
            jsonObject.put("game", SGVar.productId);
            jsonObject.put("serverId", SGVar.serverId);
            jsonObject.put("timestamp", timestamp);
            jsonObject.put("uid", meUser.getUid());
            jsonObject.put("uname", meUser.getUserName());
            jsonObject.put("sdkVersion", "2.3.11");
            jsonObject.put("sdk_platform", "Android");
            jsonObject.put("adChannelId", SGVar.advertiseId);// 广告渠道ID
            // Locale.ENGLISH keeps the lowercased channel stable whatever the device locale is,
            // avoiding for example the Turkish dotless i.
            jsonObject.put("platform", SGVar.channel.toLowerCase(Locale.ENGLISH));
            jsonObject.put("ip", DeviceUtil.getIp(true));
            jsonObject.put("deviceId", DeviceUtil.getDeviceId(context));
            jsonObject.put("deviceType", "1");
            jsonObject.put("deviceModel", DeviceUtil.getDeviceModel());
            jsonObject.put("macAddress", DeviceUtil.getMacAddress(context));
            jsonObject.put("osVersion", DeviceUtil.getOsVersion());
            jsonObject.put("sdkVersion", "2.3.11");
            jsonObject.put("gameVersion", AppUtil.getGameVersion(context));
            jsonObject.put("bundleId", AppUtil.getBundleId());
            this.info = jsonObject.toString();
            this.time = timestamp;
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public DCBean(Long id, String time, String info) {
        this.id = id;
        this.time = time;
        this.info = info;
    }

    
    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getInfo() {
        return this.info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    /**
     * Exposes the time field under the name timestamp, matching the label used in toString.
     */
    public String getTimestamp() {
        return this.time;
    }

    public void setTimestamp(String time) {
        this.time = time;
    }

    @Override
    public String toString() {
        return "DCBean{" +
                "id=" + id +
                ", timestamp='" + time + '\'' +
                ", info='" + info + '\'' +
                '}';
    }
}
