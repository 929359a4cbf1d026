package com.solmevik.phone.app.web;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.provider.Settings;
import android.util.Base64;
import android.widget.Toast;

import app.util.AppHelper;

import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class Crypto {

    public static String cipherKeyText, ivKey;
    public static String appId;
    public static byte[] keyBytes;
    public static String playerId, deviceSerial;
    public static Context appContext;
    public static native String getAppId_key();
    public static native String getAppIv_key();

    static {
        System.loadLibrary("NativeLibrary");
    }

    public static String getDeviceInfo(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("AppPrefsFile", Context.MODE_PRIVATE);
        if (playerId == null || playerId.equals("")) {
            try {
                playerId = prefs.getString("GT_PLAYER_ID", "");
            } catch (Exception ex) {
            }
        } if (deviceSerial == null || deviceSerial.equals("")) {
            try {
                deviceSerial = prefs.getString("DeviceSerial", "");
            } catch (Exception ex) {
            }
        } if (deviceSerial == null || deviceSerial.equals("")) {
            deviceSerial = Build.SERIAL.toUpperCase();
            if (deviceSerial == null || deviceSerial.equals("")) deviceSerial = playerId;
        } if (deviceSerial.equals("UNKNOWN"))
            deviceSerial = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        try {
            prefs.edit().putString("DeviceSerial", deviceSerial).apply();
        } catch (Exception ex) {
        } AppHelper.agentVersion = "com.solmevik.phone.app";
        return deviceSerial + "#" + AppHelper.agentVersion + "#" + "3.4.110";
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    public static String decrypt(String message, String keyString) throws UnsupportedEncodingException, InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        if (appId == null || appId.length() == 0) {
            ivKey = getAppIv_key();
            appId = getAppId_key();
        } if (cipherKeyText == null) cipherKeyText = keyString;
        if (keyString == null || keyString.equals(""))
            keyBytes = hexToBytes(appId);
        else {
            if (keyString.equals(""))
                keyBytes = cipherKeyText.equals("") ? keyBytes : cipherKeyText.getBytes("utf8");
            else
                keyBytes = keyString.getBytes("utf8");
        } byte[] encrypted = Base64.decode(message.getBytes(), Base64.DEFAULT);
        Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
        DESKeySpec keySpec = new DESKeySpec(keyBytes);
        SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
        SecretKey key = keyFactory.generateSecret(keySpec);
        cipher.init(Cipher.DECRYPT_MODE, key, new IvParameterSpec(hexToBytes(ivKey)));
        byte[] decrypted = cipher.doFinal(encrypted);
        return new String(decrypted);
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    public static String encrypt(String message, String keyString) throws UnsupportedEncodingException, InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        if (cipherKeyText == null) cipherKeyText = keyString;
        if (keyString == null || keyString.equals(""))
            keyBytes = hexToBytes(appId);
        else {
            if (keyString.equals(""))
                keyBytes = cipherKeyText.equals("") ? keyBytes : cipherKeyText.getBytes("utf8");
            else
                keyBytes = keyString.getBytes("utf8");
        } Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
        DESKeySpec keySpec = new DESKeySpec(keyBytes);
        SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
        SecretKey key = keyFactory.generateSecret(keySpec);
        cipher.init(Cipher.ENCRYPT_MODE, key, new IvParameterSpec(hexToBytes(ivKey)));
        byte[] encrypted = cipher.doFinal(message.getBytes());
        return new String(Base64.encode(encrypted, Base64.DEFAULT));
    }

    // Parses comma-separated hex values into bytes; throws IllegalArgumentException on failure.
    public static byte[] hexToBytes(String str) {
        try {
            if (str == null || str.length() == 0) {
                ivKey = getAppIv_key();
                appId = getAppId_key();
            } String[] strArray = str.split(",");
            byte[] data = new byte[strArray.length];
            int i = 0;
            for (String strValue: strArray)
                data[i++] = (byte) Integer.parseInt(strValue, 16);
            return data;
        } catch (Exception e) {
            Toast.makeText(Crypto.appContext, e.toString(), Toast.LENGTH_SHORT).show();
            throw new IllegalArgumentException(e);
        }
    }
}
