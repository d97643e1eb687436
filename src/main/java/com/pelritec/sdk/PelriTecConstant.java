/*
 * Gathers the endpoint addresses the SDK calls, all built once when the class is initialized.
 * Account, SMS and identity endpoints append a path to the user base address from the native
 * method. Order and payment endpoints append to the pay base address. Role, info and VIP queries
 * append to the three fixed base strings. SIM_TYPE lists the carrier states a device can report.
 */
package com.pelritec.sdk;

import com.pelritec.sdk.utils.PelriTecNativeMethod;

public class PelriTecConstant {
    /**
     * Both prefixes come from native calls made at class load, so the first use of any field here
     * triggers them. Java also requires them to be declared above the fields that concatenate
     * them.
     */
    public static final String pathPrefix = PelriTecNativeMethod.getUserBaseUrl();
    public static final String gamePathPrefix = PelriTecNativeMethod.getPayBaseUrl();
    /**
     * These bases are not final, but the derived URLs below copy their value once at class load.
     * Reassigning apiUrl later, for example, leaves getInfoUrl unchanged.
     */
    public static String apiUrl = "https://g.studio.example/api/";
    public static String statUrl = "http://user.stat.studio.example/user/";
    public static String dassUrl = "http://dass.bee.studio.example/v1/";

    /**
     * Plain concatenation inserts no separator, so the prefix itself must end with the path
     * delimiter; a prefix "x/" gives "x/login".
     */
    public static String loginUrl = pathPrefix+"login";//登录
    public static String logoutUrl = pathPrefix+"logout";
    public static String getUserLimitUrl= pathPrefix+"getUserLimit";
    public static String checkLoginUrl = pathPrefix+"checkLogin";//检测是否登录
    public static String visitorUrl = pathPrefix+"visitor";
    public static String userRegUrl = pathPrefix+"userReg";//注册
    public static String userRegisterUrl = pathPrefix+"userRegister";//注册
    public static String setIdentifyCardUrl = pathPrefix+"setIdentifyCard";
    public static String editIdentifyUrl = pathPrefix+"editIndentify";

    public static String checkPhoneSmsUrl = pathPrefix+"checkPhoneSms";
    public static String checkVisitorSmsUrl = pathPrefix+"checkVisitorSms";
    public static String sendSmsUrl = pathPrefix+"sendSms";//获取手机验证码
    public static String sendBindSmsUrl = pathPrefix+"sendBindSms";//绑定手机发送验证码
    public static String sendUnbindSmsUrl = pathPrefix+"sendUnbindSms";//解绑手机发送验证码
    public static String sendChangeUnbindSmsUrl = pathPrefix+"sendChangeUnbindSms";//更换旧手机发送验证码接口
    public static String checkUnBindSmsUrl = pathPrefix+"checkUnBindSms";//校验旧手机验证码
    public static String sendChangeBindSmsUrl = pathPrefix+"sendChangeBindSms";//绑定新手机发送验证码
    public static String changeBindUrl = pathPrefix+"changeBind";//换绑手机接口
    public static String phoneLoginUrl = pathPrefix+"phonelogin";//手机快速登录
    public static String sendRestPwdSmsUrl= pathPrefix+"sendRestPwdSms";//重置密码发送验证码
    /**
     * Differs from sendRestPwdSmsUrl only in letter case, so the two fields build distinct URLs.
     */
    public static String sendRestPwdSmsLowercaseUrl= pathPrefix+"sendrestpwdsms";//重置密码发送验证码
    public static String resetPwdByPhoneUrl= pathPrefix+"resetPwdByPhone";//手机号重置密码

    public static String gameForgetPwdUrl= pathPrefix+"gameForgetPwd";//忘记密码
    public static String isIdentifyUrl = pathPrefix+"isindentify";
    public static String getTokenUrl = pathPrefix+"getToken";//获取用户token
    public static String bindPhoneUrl = pathPrefix+"bindPhone";//绑定手机
    public static String unbindPhoneUrl = pathPrefix+"unbindPhone";//解绑手机
    public static String checkRegisterUrl = pathPrefix+"checkRegister";//检测该账号是否被注册过

    //支付接口
    public static String getAccountUrl = gamePathPrefix+"getAccount";
    /**
     * Unlike the payment URLs around it, these read from the fixed statUrl, apiUrl and dassUrl
     * bases rather than the native pay prefix.
     */
    public static String getRoleByUidUrl = statUrl + "getRoleByUid"; //查角色
    public static String getInfoUrl = apiUrl + "getinfo";
    public static String getPackUrl = apiUrl + "getpack";
    public static String vipGetUrl = dassUrl + "dass/vip/get"; //查角色会员信息
    public static String createOrderUrl = gamePathPrefix+"createOrder";//创建订单
    public static String newPayChannelsUrl = gamePathPrefix+"newPayChannels";
    public static String createQrUrl = gamePathPrefix+"createQr";//二维码支付

    public enum SIM_TYPE{
        CMCC,   // 中国移动
        CUCC,    //中国联通
        CTCC,    //中国电信
        UNKNOWN, // 运营商未知
        NONE   // 没有SIM卡
    }
}
