/*
 * Wraps one named private SharedPreferences file with typed getters and setters, and can store
 * serializable objects as strings. Each setter writes through a single editor created in the
 * constructor and commits at once. saveObject serializes with Java object streams, maps the bytes
 * to an ISO-8859-1 string and URL-encodes it; getObject reverses those steps.
 */
package net.telvonix.yygk.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.URLDecoder;
import java.net.URLEncoder;

/**
 * 轻量级存储机制
 */
public class SharepreferenceUtil {
    private android.content.SharedPreferences.Editor editor;//对xml文件进行读写文件里的属性
    private SharedPreferences sp;//xml文件对象


    /**
     * @param spname  文件名
     */
    public SharepreferenceUtil(Context context, String spname) {
        sp = context.getSharedPreferences(spname, Context.MODE_PRIVATE);//加载文件
        // One editor serves every setter for the life of this object.
        editor = sp.edit();//使用编辑器提交对xml操作
    }

    /**
     * 加载int类型的参数
     *
     * @param str 要获取数据的键值
     * @param x   若没有获取数据，则返回此值
     * @return 返回的key对应的值
     */
    public int getInt(String str, int x) {
        return sp.getInt(str, x);
    }

    public void setInt(String key, int value) {
        editor.putInt(key, value);
        // commit writes synchronously, so the value is stored when the setter returns.
        editor.commit();
    }

    /**
     * 加载String类型的参数
     *
     * @param str 要获取数据的键值
     * @param x   若没有获取数据，则返回此值
     * @return 返回的key对应的值
     */
    public String getString(String str, String x) {
        return sp.getString(str, x);
    }

    public void setString(String key, String value) {
        editor.putString(key, value);
        editor.commit();
    }

    /**
     * 获取boolean类型的参数
     *
     * @param str 要获取数据的键值
     * @return 返回的key对应的值
     */
    public boolean getBoolean(String str) {
        // A missing key reads as false.
        return sp.getBoolean(str, false);
    }

    public void setBoolean(String key, boolean value) {
        editor.putBoolean(key, value);
        editor.commit();
    }


    /**
     * 保存序列化后的对象
     */
    public void saveObject(String key, Object obj) {
        setString(key, ObjectToString(obj));
    }

    /**
     * 加载序列化后的对象
     *
     * @param key 键值
     */
    public Object getObject(String key) {
        String result = sp.getString(key, "");
        return StringToObject(result);
    }

    /**
     * 将对象序列化后编码到String
     *
     * @return 返回被处理过的字符串
     */
    public String ObjectToString(Object obj) {
        String encodedString = null;
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        try {
            ObjectOutputStream oos = new ObjectOutputStream(baos);
            oos.writeObject(obj);
            // ISO-8859-1 maps each byte to exactly one char, so the bytes survive the round trip
            // through String.
            encodedString = baos.toString("ISO-8859-1");
            // URL encoding turns control and non-ASCII characters into plain ASCII for storage as
            // a preference string.
            encodedString = URLEncoder.encode(encodedString, "UTF-8");
            oos.close();
            baos.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Null if serialization failed.
        return encodedString;
    }

    /**
     * 从String中加载对象并解码到对象
     *
     * @return 返回解码后的对象
     */
    public Object StringToObject(String objString) {
        Object obj = null;
        try {
            // Runs the steps of ObjectToString in reverse: URL-decode first, then back to bytes
            // with the same charset.
            objString = URLDecoder.decode(objString, "UTF-8");
            ByteArrayInputStream bais = new ByteArrayInputStream(objString.getBytes("ISO-8859-1"));
            ObjectInputStream ois = new ObjectInputStream(bais);
            obj = ois.readObject();
            ois.close();
            bais.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return obj;
    }

}
