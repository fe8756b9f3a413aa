/*
 * Builds a JSON string that identifies the device, using the telephony device ID, a MAC address
 * read from sysfs and the Settings.Secure android_id. It also offers a permission check helper.
 * The "device_id" field takes the first non-empty value of the telephony ID, the MAC and the
 * android_id. Any exception outside the inner handlers makes the method return null.
 */
package com.zalvilor.android.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;

import org.json.JSONObject;

public class DeviceIdentity {
    /**
     * On Android M and later this calls Context.checkSelfPermission through reflection, and any
     * reflection failure counts as not granted. Earlier versions ask PackageManager about this
     * app's own package.
     */
    public static boolean hasPermission(Context context, String permission) {
        boolean granted = true;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            try {
                Class[] paramTypes = new Class[1];
                paramTypes[0] = String.class;
                if (((Integer) Class.forName("android.content.Context").getMethod("checkSelfPermission", paramTypes).invoke(context, new Object[]{permission})).intValue() != PackageManager.PERMISSION_GRANTED) {
                    granted = false;
                }
                return granted;
            } catch (Exception e) {
                return false;
            }
        } else if (context.getPackageManager().checkPermission(permission, context.getPackageName()) != PackageManager.PERMISSION_GRANTED) {
            granted = false;
        }
        return granted;
    }

    public static String buildDeviceInfo(Context context) {
        String result = null;
        try {
            JSONObject json = new JSONObject();
            // "phone" is the value of Context.TELEPHONY_SERVICE.
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService("phone");
            String deviceId = null;
            // The device ID is read only when READ_PHONE_STATE is granted. A SecurityException
            // also leaves it null.
            if (hasPermission(context, "android.permission.READ_PHONE_STATE")) {
                try {
                    deviceId = telephonyManager.getDeviceId();
                } catch (SecurityException e) {
                    deviceId = null;
                }
            }
            FileReader fileReader;
            try {
                // Tries wlan0 first, then eth0. If neither file exists, no MAC is read.
                fileReader = new FileReader("/sys/class/net/wlan0/address");
            } catch (FileNotFoundException e) {
                try {
                    fileReader = new FileReader("/sys/class/net/eth0/address");
                } catch (FileNotFoundException e1) {
                    fileReader = null;
                }
            }
            String mac = null;
            if (fileReader != null) {
                BufferedReader bufferedReader = null;
                try {
                    bufferedReader = new BufferedReader(fileReader, 1024);
                    // Only the first line of the address file is used.
                    mac = bufferedReader.readLine();
                } catch (IOException e) {
                    mac = null;
                } finally {
                    try {
                        fileReader.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    if (bufferedReader != null) {
                        try {
                            bufferedReader.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
            // Android's JSONObject removes the mapping when the value is null, so "mac" is absent
            // when no address was read.
            json.put("mac", mac);
            // Example: without the phone permission and with a readable wlan0 file, the MAC
            // becomes the device ID. With neither, the android_id is used.
            if (TextUtils.isEmpty(deviceId)) {
                deviceId = mac;
            }
            if (TextUtils.isEmpty(deviceId)) {
                deviceId = Settings.Secure.getString(context.getContentResolver(), "android_id");
            }
            json.put("device_id", deviceId);
            return json.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

}
