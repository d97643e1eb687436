/*
 * Collects the device's MAC address by several routes. getMac dispatches by API level: below 23 it
 * asks WifiManager, otherwise it scans network interfaces for wlan0 and formats its hardware
 * address. getMac3 and getMac4 read the wlan0 interface or the sysfs address files directly, and
 * the last helpers read a Reader or file into a string. Most methods swallow exceptions and report
 * failure as null, while getMac4 reports "unknown".
 */
package com.u17173.android.did.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;

import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.io.Reader;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;
import java.util.Locale;

public class MacUtil {
    /**
     * 将 Mac 地址字节数组转为字符串
     */
    public static String ConvertMacAddressBytesToString(byte[] macAddressBytes) {
        // Each byte becomes two uppercase hex digits, joined by colons; a null array
        // throws.
        StringBuilder builder = new StringBuilder();
        for (byte b : macAddressBytes) {
            builder.append(builder.length() > 0 ? ":" : "").append(String.format("%02X", b));
        }
        return builder.toString();
    }
    
    public static String getMac(Context context) {
        int sdk = Build.VERSION.SDK_INT;
        // API 23 is the boundary where the code stops using WifiManager and switches to the
        // interface scan.
        if (sdk < 23) {
            return getMac1(context);
        } else {
            return getMac2(context);
        } 
    }
    
    /**
     * 获取 Mac 地址
     * 接口存在时效，需要判断 Build.VERSION.SDK_INT 调用
     */
    @SuppressLint("MissingPermission")
    public static String getMac1(Context context) {
        try {
            WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            // Any exception, including a missing Wi-Fi service, ends in null.
            WifiInfo info = wifi.getConnectionInfo();
            if (info != null) {
                return info.getMacAddress();
            }
        } catch (Exception e) {
        }
        return null;
    }
    
    public static String getMac2(Context context) {
        try {
            String interfaceName = "wlan0";
            for (Enumeration<NetworkInterface> interfaces = NetworkInterface
                    .getNetworkInterfaces(); interfaces.hasMoreElements();) {
                NetworkInterface networkInterface = interfaces.nextElement();
                byte[] hardwareAddress = networkInterface.getHardwareAddress();
                if (hardwareAddress == null || hardwareAddress.length == 0) {
                    continue;
                }
                // Each byte is written as two uppercase hex digits joined by colons, so {0x02,
                // 0x1A, ...} becomes "02:1A:...".
                String mac = ConvertMacAddressBytesToString(hardwareAddress);
                String interName = networkInterface.getName();
                // Only the interface named exactly wlan0 is returned; interfaces with no hardware
                // address are skipped, and if none matches the result is null.
                if (interName.equals(interfaceName)) {
                    return mac;
                }
            }
        } catch (SocketException e1) {
        }
        return null;
    }

    /**
     * 获取 Mac 地址
     */
    public static String getMac3() {
        String macSerial = null;
        try {
            NetworkInterface iF = NetworkInterface.getByName("wlan0");
            if (iF != null) {
                byte[] macAddressBytes = iF.getHardwareAddress();
                // If getHardwareAddress returns null, the conversion throws and the method returns
                // null.
                macSerial = ConvertMacAddressBytesToString(macAddressBytes);
            }
        } catch (Exception e) {
        }
        return macSerial;
    }

    /**
     * 获取 Mac 地址
     */
    public static String getMac4() {
        String str = "";
        String macSerial = "";
        try {
            Process pp = Runtime.getRuntime().exec("cat /sys/class/net/wlan0/address");
            InputStreamReader ir = new InputStreamReader(pp.getInputStream());
            LineNumberReader input = new LineNumberReader(ir);
            // The loop ends after the first line read, even an empty one, or at end of stream.
            for (; null != str; ) {
                str = input.readLine();
                if (str != null) {
                    macSerial = str.trim();
                    break;
                }
            }
            input.close();
            pp.destroy();
        } catch (Exception ex) {

        }

        // When the wlan0 read produced nothing, the eth0 address file is tried instead.
        if (macSerial == null || "".equals(macSerial)) {
            try {
                // 17 characters is the length of "XX:XX:XX:XX:XX:XX"; a shorter file makes
                // substring throw, and the method falls through to "unknown".
                return loadFileAsString("/sys/class/net/eth0/address").toUpperCase(Locale.getDefault()).substring(0, 17);
            } catch (Exception e) { }
        }

        return macSerial == null || "".equals(macSerial) ? "unknown" : macSerial;
    }

    public static boolean isEmpty(String str) {
        return str == null || str.equals("");
    }

    public static String loadReaderAsString(Reader reader) throws IOException {
        StringBuilder fileData = new StringBuilder(1000);
        char[] buf = new char[4096];
        int numRead;
        // Reads 4096-char chunks until read returns a negative count at end of input.
        while ((numRead = reader.read(buf)) >= 0) {
            fileData.append(buf, 0, numRead);
        }
        return fileData.toString();
    }

    public static String loadFileAsString(String fileName) throws IOException {
        FileReader reader = new FileReader(fileName);
        String text = loadReaderAsString(reader);
        reader.close();
        return text;
    }

}
