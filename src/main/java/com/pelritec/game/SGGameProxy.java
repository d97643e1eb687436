/*
 * Singleton game proxy that sets up the host SDK. It loads a per-game properties file, first from
 * the APK's META-INF entries and then from assets, and copies the game config and channel settings
 * into SGVar globals. It then starts two HTTP requests, one for announcements and one for identity
 * status, and picks channel-specific classes by name. For example, channel "p17173" looks up
 * P17173ActivityStubImpl, P17173Charger, P17173UserManagerImpl and P17173Exiter. The preferences
 * editor created in fetchAnnouncement is shared with AnnouncementCallback through its field, so
 * fetchAnnouncement must run before that callback fires.
 */
package com.pelritec.game;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.pelritec.game.interf.SGActivityStubInf;
import com.pelritec.game.interf.SGChargerInf;
import com.pelritec.game.interf.SGCommonResult;
import com.pelritec.game.interf.SGExiterInf;
import com.pelritec.game.interf.SGHttpRequestDelegate;
import com.pelritec.game.interf.SGUserManagerInf;
import com.pelritec.game.model.SGGameConfig;
import com.pelritec.game.model.SGVar;
import com.pelritec.sdk.PelriTecConstant;
import com.pelritec.sdk.view.fragment.PelriTecNoticeFragment;
import com.pelritec.v4.ActivityHolder;
import com.pelritec.v4.ApiUrls;
import com.pelritec.v4.AppInitializer;
import com.pelritec.v4.BaseGameProxy;
import com.pelritec.v4.HttpRequester;
import com.pelritec.v4.HttpResult;
import com.pelritec.v4.ResponseParser;
import com.pelritec.v4.SDKGlobals;
import com.pelritec.v4.SDKLogger;
import com.pelritec.v4.SDKUtils;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Locale;
import java.util.Properties;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.json.JSONException;
import org.json.JSONObject;

public class SGGameProxy extends BaseGameProxy {
    /**
     * Channel properties; null when neither the APK entry nor the asset could be read.
     */
    public Properties mProperties;
    public Properties mAssetProperties;

    /**
     * 单例对象获取
     */
    public static SGGameProxy instance() {
        return ProxyHolder.get();
    }

    public static class ProxyHolder {
        public static final SGGameProxy instance = new SGGameProxy();

        public static SGGameProxy get() {
            return instance;
        }
    }

    public SGGameProxy() {

    }

    /**
     * Created in fetchAnnouncement and written by AnnouncementCallback; null before the first
     * fetch.
     */
    public SharedPreferences preferences;
    public SharedPreferences.Editor editor;

    public final void fetchIdentityInfo() {
        // Handled when the response arrives; the flags are only ever set to true here, never back
        // to false.
        new HttpRequester().get(PelriTecConstant.isIdentifyUrl, null, new SGHttpRequestDelegate() {
            @Override
            public void onComplete(HttpResult result) {
                ResponseParser parser = new ResponseParser();
                parser.parse(result.getContent(), true);

                if (parser.isSuccess()) {
                    String isIdentify = parser.getString("indentify");
                    String isUnderAge = parser.getString("underage");

                    // Only the exact string "true" sets a flag; anything else, including null,
                    // leaves the current value.
                    if ("true".equals(isIdentify)) {
                        SDKGlobals.isIdentified = true;
                    }

                    if ("true".equals(isUnderAge)) {
                        SDKGlobals.isUnderAge = true;
                    }
                }
            }
        });
    }

    /**
     * 展示公告
     */
    public final void showNotice(Activity activity, String title, String content, String leftBtnName, String rightBtnName, int leftBtnType, boolean shouldCheckUpdate) {
        // content must be non-null; each <br> becomes a newline, e.g. "a<br>b" shows as two lines.
        if (content.contains("<br>")) {
            content = content.replace("<br>", "\n");
        }

        PelriTecNoticeFragment.getInstance(content).show(activity.getFragmentManager(), "PelriTecNoticeFragment");
    }

    /**
     * 获取公告
     * @param applicationContext
     */
    public final void fetchAnnouncement(Context applicationContext) {
        try {
            // Opens the private "userinfo" preferences and keeps an editor that
            // AnnouncementCallback writes into.
            preferences = applicationContext.getSharedPreferences("userinfo", Context.MODE_PRIVATE);
            editor = preferences.edit();

            String game = SGVar.productId;
            String platform = "";
            //取出渠道号
            if ("mengbao".equals(SGVar.channel)) {
                // The "mengbao" channel reports its partner as the platform; every other channel
                // is lowercased, e.g. "P17173" is sent as "p17173".
                platform = SGVar.partner;
            } else {
                // channel must be non-null; initWithConfig always sets it before calling this
                // method.
                platform = SGVar.channel.toLowerCase(Locale.ENGLISH);
            }

            JSONObject jsonObject = new JSONObject();
            jsonObject.put("game", game);
            jsonObject.put("platform", platform);
            jsonObject.put("osType", 0);
            jsonObject.put("adChannelId", SGVar.advertiseId);
            // Sign input lists the fields as query pairs in alphabetical key order with a fixed
            // key string appended, e.g. adChannelId=7&game=g1&osType=0&platform=p17173 followed by
            // that key.
            String str = "adChannelId=" + SGVar.advertiseId + "&game=" + game + "&osType=0&platform=" + platform + "YOUR_SIGN_KEY";
            String data = jsonObject.toString();

            Bundle bundle = new Bundle();
            bundle.putString("data", data);
            bundle.putString("sign", SDKUtils.sign(str));

            // The callback receives this proxy and the given context, and later casts that context
            // to Activity to show the notice.
            new HttpRequester()
                    .post(ApiUrls.announcementUrl, bundle, new AnnouncementCallback(this, applicationContext));

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 加载properties
     *
     * @param ctx
     * @param gameAlias 游戏代号
     */
    public final void loadProperties(final Context ctx, final String gameAlias) {
        // The APK entry takes priority; assets are read only when that attempt left mProperties
        // null.
        loadPropertiesFromApk(ctx, gameAlias);
        if (null == mProperties) {
            mProperties = new Properties();
            try (java.io.InputStream in = ctx.getAssets().open("pelritec_" + gameAlias + ".properties")) {
                mProperties.load(in);
            } catch (IOException e) {
                // A missing or unreadable asset resets the field to null, so callers see no
                // properties rather than an empty set.
                mProperties = null;
                e.printStackTrace();
            }
        }
    }

    /**
     * 加载渠道配置
     *
     * @param ctx
     * @param gameAlias
     */
    public final void loadPropertiesFromApk(Context ctx, String gameAlias) {
        // Matched by prefix, and the first entry whose name starts with this path is used.
        String name = "META-INF/pelritec_" + gameAlias + ".properties";
        ZipFile f = null;
        try {
            PackageManager pm = ctx.getPackageManager();
            ApplicationInfo ai = pm.getApplicationInfo(ctx.getPackageName(), 0);
            String sourceDir = ai.sourceDir;
            // The installed APK is opened as a zip archive so its META-INF entries can be read.
            f = new ZipFile(sourceDir);
            Enumeration<?> enu = f.entries();
            while (enu.hasMoreElements()) {
                ZipEntry element = (ZipEntry) enu.nextElement();
                if (element.getName().startsWith(name)) {
                    mProperties = new Properties();
                    mProperties.load(f.getInputStream(element));
                    break;
                }
            }
        } catch (Exception e) {
            // Any failure, including the package lookup, clears mProperties so that loadProperties
            // falls back to assets.
            mProperties = null;
            e.printStackTrace();
        } finally {
            try {
                if (f != null)
                    f.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 初始化游戏配置信息
     *
     * @param ctx            用于初始化的上下文
     * @param config         游戏配置信息
     * @param initCallBackIf 初始化结果回调接口
     */

    public void initWithConfig(final Context ctx, final SGGameConfig config, final SGCommonResult initCallBackIf) {
        // ctx must be an Activity; otherwise this cast throws ClassCastException.
        final Activity activity = (Activity) ctx;

        //读取每一个游戏不同渠道信息加载类
        loadProperties(ctx, config.getProductId());
        setInitCallBack(initCallBackIf);

        // Values copied into SGVar here are read later in this method and by other classes, e.g.
        // productId by the wrapper.
        SGVar.gameConfig = config;
        SGVar.location = config.getLocation();
        SGVar.productId = config.getProductId();

        SGVar.signKey = config.getSignKey();
        SGVar.orientation = config.getOrientation();
        SGVar.enableDebug = config.isDebugState();
        SGVar.dataAnaChannel = config.getChannelAnaDataKey();
        SGVar.snsChannelParameter = config.getChannelParameter();
        SGVar.isSupportLogout = config.isSupportLogout();
        SDKUtils.setDebug(SGVar.enableDebug);

        // Empty ad ids leave the current SGVar values; version, channel and partner default to "",
        // "pelritec" and "" when absent.
        if (mProperties != null) {
            if (!SDKUtils.isEmpty(mProperties.getProperty("adChannelId"))) {
                SGVar.advertiseId = mProperties.getProperty("adChannelId");
            }

            if (!SDKUtils.isEmpty(mProperties.getProperty("adChannelChildId"))) {
                SGVar.adChannelChildId = mProperties.getProperty("adChannelChildId");
            }

            SGVar.version = mProperties.getProperty("version", "");
            SGVar.channel = mProperties.getProperty("channel", "pelritec");
            SGVar.partner = mProperties.getProperty("partner", "");
        } else {
            // Without properties, a fixed version and the default channel are used, and partner
            // keeps its prior value.
            SGVar.version = "2.3.11";
            SGVar.channel = "pelritec";
        }

        AppInitializer.getInstance().init(ctx.getApplicationContext(), null);
        ActivityHolder.getInstance().attach(activity);

        // Runs after channel and ad id are set, because the announcement request and its signature
        // are built from them.
        fetchAnnouncement(ctx);

        fetchIdentityInfo();

        SDKLogger.getInstance().log("1、initWithConfig------debug:" + SGVar.enableDebug + "----location:" + SGVar.location);
        /*
          按渠道名反射加载对应的实现类
         */
        if (!SDKUtils.isEmpty(SGVar.channel) && !"pelritec".equals(SGVar.channel)) {
            // 默认渠道没有相关实现， 不需要设置任何自定义导流。
            String channelPrefix = SGVar.channel.toUpperCase(Locale.ENGLISH);
            // Only the part before the first underscore names the classes, e.g. "p17173_x" becomes
            // "P17173".
            if (channelPrefix.contains("_")) {
                channelPrefix = channelPrefix.substring(0, channelPrefix.indexOf("_"));
            }
            // A null result for any role means its setter is skipped, so the proxy keeps what it
            // already held for that role.
            Class<?> activityStubClz = SDKUtils.loadClass("com.pelritec.game." + channelPrefix + "ActivityStubImpl");
            Class<?> chargerClz = SDKUtils.loadClass("com.pelritec.game." + channelPrefix + "Charger");
            Class<?> userManagerClz = SDKUtils.loadClass("com.pelritec.game." + channelPrefix + "UserManagerImpl");
            Class<?> exiterClz = SDKUtils.loadClass("com.pelritec.game." + channelPrefix + "Exiter");
            // Each class is created through its no-arg constructor; one failure skips the setters
            // that follow it.
            try {
                if (activityStubClz != null) {
                    setActivityStub((SGActivityStubInf) activityStubClz.newInstance());
                }

                if (chargerClz != null) {
                    setCharger((SGChargerInf) chargerClz.newInstance());
                }

                if (userManagerClz != null) {
                    setUserManager((SGUserManagerInf) userManagerClz.newInstance());
                }

                if (exiterClz != null) {
                    setExiter((SGExiterInf) exiterClz.newInstance());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
