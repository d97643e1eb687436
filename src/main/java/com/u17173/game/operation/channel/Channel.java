/*
 * Resolves the app's distribution channel name once at init and keeps it in a static singleton.
 * Packs flagged toutiaoPack read the name from HumeSDK, others from ChannelReader, and an empty
 * result becomes "default".
 */
package com.u17173.game.operation.channel;

import android.app.Application;

import com.bytedance.hume.readapk.HumeSDK;
import com.u17173.game.operation.config.InitConfig;
import com.u17173.game.operation.util.StringUtil;

/**
 * 渠道包
 *
 * 渠道名为空时统一使用 default
 */
public class Channel {

    private static Channel instance;
    private String channelName;

    public Channel(Application app, InitConfig config) {
        channelName = resolveChannel(app, config);
        if (StringUtil.isEmpty(channelName)) {
            channelName = "default";
        }
    }

    private String loadDefaultChannel(Application app) {
        return ChannelReader.readChannel(app, "default");
    }

    private String resolveChannel(Application app, InitConfig config) {
        String channel;
        if (config.toutiaoPack) {
            channel = getToutiaoChannel(app);
        } else {
            channel = loadDefaultChannel(app);
        }
        return channel;
    }

    private String getToutiaoChannel(Application app) {
        return HumeSDK.getChannel(app);
    }

    public static Channel getInstance() {
        // Returns null until init has run.
        return instance;
    }

    public static void init(Application app, InitConfig config) {
        instance = new Channel(app, config);
    }

    /**
     * 获取渠道名（含子渠道）
     * @return 渠道名
     */
    public String getName() {
        return channelName;
    }

    /**
     * 获取父级渠道名
     * @return 父级渠道名
     */
    public String getParentName() {
        String[] names = channelName.split("-");
        // Split drops trailing empty strings, so "abc-sub" gives "abc", a name made only of dashes
        // gives an empty array and is returned whole, and a name starting with "-" gives "".
        if (names.length > 0) {
            return names[0];
        }
        return channelName;
    }
}
