/*
 * Stores app settings in one private SharedPreferences file, "share_data", through static helpers
 * that fetch and cache it on first use. String values are encrypted with AndroidKeyStoreRSAUtils
 * using App.publicKey and kept as Base64 text; getString reverses this with the private key. Maps
 * and lists are Java-serialized, Base64-encoded, and then passed through putString, so they are
 * encrypted as well. Booleans and ints are stored plainly. setEndData and getEndData bypass the
 * cache and use a separate plain-text file per user and course, named from BaseContent.uid and the
 * course id.
 */
package com.galvolio.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Base64;

import com.galvolio.App;
import com.galvolio.constant.BaseContent;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.security.interfaces.RSAPublicKey;
import java.util.List;
import java.util.Map;

import udesk.core.utils.Base64Decoder;
import udesk.core.utils.Base64Encoder;

public class SharePreferencesUtil {
    /**
     * Filled lazily from whichever Context reaches a method first. Every method except setEndData
     * and getEndData goes through it.
     */
    private static SharedPreferences sharedPreferences;
    private static final String PREFERENCE_NAME = "share_data";
    /**
     * Refreshed from App.publicKey on every putString call rather than set once.
     */
    private static RSAPublicKey publicKey;

    public static void putBoolean(Context context, String key,
                                  boolean value) {
        // The first Context seen is cached for the whole process. Later contexts are ignored.
        if (sharedPreferences == null) {
            sharedPreferences = context.getSharedPreferences(
                    PREFERENCE_NAME, Context.MODE_PRIVATE);
        }
        // commit writes synchronously, and its boolean result is ignored.
        sharedPreferences.edit().putBoolean(key, value).commit();
    }

    public static boolean getBoolean(Context context, String key,
                                     boolean defValue) {
        if (sharedPreferences == null) {
            sharedPreferences = context.getSharedPreferences(
                    PREFERENCE_NAME, Context.MODE_PRIVATE);
        }
        return sharedPreferences.getBoolean(key, defValue);
    }

    public static void putString(Context context, String key,
                                 String value) {
        if (sharedPreferences == null) {
            sharedPreferences = context.getSharedPreferences(
                    PREFERENCE_NAME, Context.MODE_PRIVATE);
        }
        //加密
        byte[] bytes = new byte[0];

        publicKey = App.publicKey;

        try {
            // The value becomes bytes in the platform default charset and is encrypted in pieces
            // with the public key's encoded form. A null value or null key throws inside the try
            // and leaves bytes empty, so the Base64 text of an empty array is stored.
            bytes = AndroidKeyStoreRSAUtils.encryptByPublicKeyForSpilt(
                    value.getBytes(), publicKey.getEncoded());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Stores Base64 of the encryption output, not the plain string.
        sharedPreferences.edit().putString(key, Base64Encoder.encode(bytes)).commit();

    }

    public static String getString(Context context, String key,
                                   String defValue) {
        if (sharedPreferences == null) {
            sharedPreferences = context.getSharedPreferences(
                    PREFERENCE_NAME, Context.MODE_PRIVATE);
        }
        // A key never stored gives the caller's default. Whenever decoding or decryption of a
        // stored value throws, "" is returned.
        if (!sharedPreferences.contains(key)) {
            return defValue;
        }
        // The stored Base64 text is decoded to ciphertext and decrypted with the private key, the
        // reverse of putString.
        String s = sharedPreferences.getString(key, defValue);

        //解密
        byte[] bytes = new byte[0];
        try {
            bytes = AndroidKeyStoreRSAUtils.decryptByPrivateKeyForSpilt(Base64Decoder.decodeToBytes(s));
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Uses the platform default charset, matching getBytes in putString.
        return new String(bytes);
    }

    public static void putInt(Context context, String key,
                              int value) {
        if (sharedPreferences == null) {
            sharedPreferences = context.getSharedPreferences(
                    PREFERENCE_NAME, Context.MODE_PRIVATE);
        }
        sharedPreferences.edit().putInt(key, value).commit();
    }

    public static int getInt(Context context, String key,
                             int defValue) {
        if (sharedPreferences == null) {
            sharedPreferences = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
        }
        return sharedPreferences.getInt(key, defValue);
    }

    public static void remove(Context context, String key) {
        if (sharedPreferences == null) {
            sharedPreferences = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
        }
        // Unlike the other writers, this uses apply, so the removal reaches disk asynchronously.
        sharedPreferences.edit().remove(key).apply();

    }

    /**
     * 删除所有
     *
     * @param context
     */
    public static void removeAll(Context context) {
        if (sharedPreferences == null) {
            sharedPreferences = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
        }
        // Clears only "share_data"; the per-course files written by setEndData are untouched.
        sharedPreferences.edit().clear().commit();
    }

    /**
     * 保存Map对象到SP
     *
     * @param context
     * @param key  键值
     * @param map  map数据对象
     * @param <K>  key类型
     * @param <V>  value类型
     */
    public static <K extends Serializable, V extends Serializable> void putMap(Context context, String key, Map<K, V> map) {
        try {
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            ObjectOutputStream objectOutputStream          = new ObjectOutputStream(byteArrayOutputStream);

            // The map object itself must be serializable as well as its keys and values. Otherwise
            // writeObject throws, the exception is printed and nothing is stored.
            objectOutputStream.writeObject(map);
            // The serialized bytes become Base64 text, which putString then encrypts and
            // Base64-encodes again.
            String string = new String(Base64.encode(byteArrayOutputStream.toByteArray(), Base64.DEFAULT));

            byteArrayOutputStream.close();
            objectOutputStream.close();

            putString(context, key, string);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 从SP中获取Map对象
     *
     * @param context
     * @param key 键值
     * @param <K> key类型
     * @param <V> value类型
     * @return 指定数据
     */
    public static <K extends Serializable, V extends Serializable> Map<K, V> getMap(Context context, String key) {
        Map<K, V> map = null;
        try {
            // A missing key yields "" here, and so does a failed decryption; both make the method
            // return null.
            String string = getString(context, key, "");
            if (TextUtils.isEmpty(string)) {
                return map;
            }
            byte[] bytes = Base64.decode(string.getBytes(), Base64.DEFAULT);

            ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(bytes);
            ObjectInputStream objectInputStream           = new ObjectInputStream(byteArrayInputStream);

            // The cast is unchecked, so wrong key or value types surface only when entries are
            // used.
            map = (Map<K, V>) objectInputStream.readObject();

            byteArrayInputStream.close();
            objectInputStream.close();

            return map;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Any exception during decoding or deserialization yields null, the same result as a
        // missing key.
        return null;
    }

    /**
     * 保存List到SP，可实现序列化
     *
     * @param context
     * @param key
     * @param list
     */
    public static void putList(Context context, String key, List<? extends Serializable> list) {
        try {
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            ObjectOutputStream objectOutputStream          = new ObjectOutputStream(byteArrayOutputStream);
            // Same layout as putMap: serialized, Base64-encoded, then encrypted through putString.
            objectOutputStream.writeObject(list);
            String string = new String(Base64.encode(byteArrayOutputStream.toByteArray(), Base64.DEFAULT));
            byteArrayOutputStream.close();
            objectOutputStream.close();
            putString(context, key, string);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 读取List
     *
     * @param context
     * @param key
     * @param <E>
     * @return
     */
    public static <E extends Serializable> List<E> getList(Context context, String key) {
        List<E> list = null;
        try {
            // Missing keys and failed decryption both come back as "", and both give null.
            String string = getString(context, key, "");
            if (TextUtils.isEmpty(string)) {
                return list;
            }
            byte[] bytes = Base64.decode(string.getBytes(), Base64.DEFAULT);
            ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(bytes);
            ObjectInputStream objectInputStream           = new ObjectInputStream(byteArrayInputStream);
            // Unchecked cast; element types are not verified here.
            list = (List<E>) objectInputStream.readObject();
            byteArrayInputStream.close();
            objectInputStream.close();
            return list;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 保存结束答题的所用参数
     *
     * @param context
     * @param courseid
     * @param unitid
     * @param type
     * @param title
     * @param key
     */
    public static void setEndData(final Context context, String courseid, String unitid, String type, String title, String key) {
        // Each user and course gets its own file. For uid "42" and courseid "7" the name is
        // "SaveEndData_42_7". Values are kept as plain text, not through the encrypted putString.
        SharedPreferences preferences = context.getSharedPreferences("SaveEndData_" + BaseContent.uid + "_" + courseid, Context.MODE_PRIVATE);

        // The key parameter is stored under "kpid", and apply writes asynchronously.
        preferences.edit()
                .putString("courseid", courseid)
                .putString("unitid", unitid)
                .putString("type", type)
                .putString("title", title)
                .putString("kpid", key)
                .apply();
    }

    /**
     * 获取结束答题的所用参数
     *
     * @param context
     * @param courseid
     * @return
     */
    public static String[] getEndData(final Context context, String courseid) {
        // Fixed slots: 0 courseid, 1 unitid, 2 type, 3 title, 4 kpid. Each entry never saved reads
        // as "".
        String[] endData = new String[5];

        // Reads the file for the current BaseContent.uid, so a uid change after setEndData points
        // at a different file.
        SharedPreferences preferences = context.getSharedPreferences("SaveEndData_" + BaseContent.uid + "_" + courseid, Context.MODE_PRIVATE);

        endData[0] = preferences.getString("courseid", "");
        endData[1] = preferences.getString("unitid", "");
        endData[2] = preferences.getString("type", "");
        endData[3] = preferences.getString("title", "");
        endData[4] = preferences.getString("kpid", "");

        return endData;
    }
}
