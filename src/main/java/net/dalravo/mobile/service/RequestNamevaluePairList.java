/*
 * Builds the name/value parameter list for a signed HTTP request. The constructor adds five common
 * parameters, starting with a Timestamp of the current local time. addKey appends further pairs
 * and records each name in mKeyList. gainSignature sorts those names case-insensitively and joins
 * each name with its value between two copies of a fixed key string. It then appends the uppercase
 * MD5 hex of that string as Signature. Call gainSignature once, after the last addKey: it replaces
 * mKeyList with a fixed-size list, so a later addKey throws UnsupportedOperationException.
 */
package net.dalravo.mobile.service;

import android.annotation.SuppressLint;
import android.content.Context;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 添加请求到NamevaluePairList
 */
public class RequestNamevaluePairList
{
    /**
     * Parameter names in insertion order, used to order the signature input; Signature itself is
     * never added here.
     */
    private List<String>   mKeyList = new ArrayList<String>();
    /**
     * Holds every parameter to send, with Signature last once gainSignature has run.
     */
    public List<NameValuePair>  list = new ArrayList<NameValuePair>();
    private Context         mContext;
    
    public RequestNamevaluePairList(Context context)
    {
        mContext = context;
        initComm();
    }
    
    /**
     *添加公共参数
     */
    @SuppressLint("SimpleDateFormat")
	public void initComm()
    {
        // Builds "yyyy-MM-dd HH:mm:ss" by hand. Calendar.MONTH is zero-based, so values below 9
        // (months 1 to 9) get a leading zero: MONTH 2 becomes "-03".
        String				time = "";
        Calendar           calendar = Calendar.getInstance();
        //年
        time = calendar.get(Calendar.YEAR) + "";
        //月
        if (calendar.get(Calendar.MONTH) < 9)
            time += "-" + "0" + (calendar.get(Calendar.MONTH) + 1);
        else
            time += "-" + (calendar.get(Calendar.MONTH) + 1);
        //日
        if (calendar.get(Calendar.DATE) < 10)
            time += "-" + "0" + calendar.get(Calendar.DATE);
        else
            time += "-" + calendar.get(Calendar.DATE);
        //时
        time += " ";
        // HOUR_OF_DAY is the 24-hour clock, so 9:05:07 in the evening gives "21:05:07" and in the
        // morning "09:05:07".
        if (calendar.get(Calendar.HOUR_OF_DAY) < 10)
            time += "0" + calendar.get(Calendar.HOUR_OF_DAY);
        else
            time += calendar.get(Calendar.HOUR_OF_DAY);
        //分
        if (calendar.get(Calendar.MINUTE) < 10)
            time += ":" + "0" + calendar.get(Calendar.MINUTE);
        else
            time += ":" + calendar.get(Calendar.MINUTE);
        //秒
        if (calendar.get(Calendar.SECOND) < 10)
            time += ":" + "0" + calendar.get(Calendar.SECOND);
        else
            time += ":" + calendar.get(Calendar.SECOND);
        
        list.add(new BasicNameValuePair("Timestamp",time));              //时间戳
        list.add(new BasicNameValuePair("AppKey","YOUR_APP_KEY"));//令牌
        list.add(new BasicNameValuePair("Format","Json")); //返回格式
        list.add(new BasicNameValuePair("AppCode","YOUR_APP_CODE"));
        list.add(new BasicNameValuePair("Version","1.0"));//版本名称
        
        mKeyList.add("Timestamp");
        mKeyList.add("AppKey");
        mKeyList.add("Format");
        mKeyList.add("AppCode");
        mKeyList.add("Version");
    }
    
    /**
     * 添加请求网络参数
     * @param key
     * @param value
     */
    public void addKey(String key, String value)
    {
        // A duplicate key is not replaced: both pairs are kept and the name is recorded twice.
        list.add(new BasicNameValuePair(key, value));
        mKeyList.add(key);
    }
    
    /**
     * 签名排序，获取签名
     */
    public void gainSignature()
    {
        //key值排序
        //先拼接字符串，再进行加密
        StringBuffer strbuild = new StringBuffer(); //字符串拼接
      
        strbuild.append("YOUR_APP_KEY");
        
        //转为小写----
        int temp = mKeyList.size();
        // temp is the number of names before Signature is added, which equals list's size at this
        // point.
        String [] array = new String [temp];
        array = mKeyList.toArray(array);
        for (int i=0; i<temp; i++)
        {
            // Lowercasing makes the sort case-insensitive, so "Version" sorts after "appcode".
            array[i] = array[i].toLowerCase();
        }
        
        //排序
        Arrays.sort(array);
        //返回为大写----
        for (int i=0; i<temp; i++)
        {
            // Restores each sorted name's original casing by searching mKeyList. If two names
            // differ only in case, both slots end up with the later one.
            for (int j=0; j<temp; j++)
            {
                if (array[i].equalsIgnoreCase(mKeyList.get(j)))
                {
                    array[i] = mKeyList.get(j);
                }
            }
        }
        
        //对List重新赋值
        mKeyList.clear();
        // The array-backed list has a fixed size, which is why this method must run after all
        // addKey calls.
        mKeyList = Arrays.asList(array);
        
        for (int i=0; i<temp; i++)
        {
            // Appends each name followed by every value stored under that exact name. Format/Json
            // contributes "FormatJson", and a duplicated name contributes all its values at each
            // occurrence.
            strbuild.append(mKeyList.get(i));
            for (int j=0; j<temp; j++)
            {
                if (mKeyList.get(i).equals(list.get(j).getName()))
                {
                    //写入value
                    strbuild.append(list.get(j).getValue());
                }
            }
        }
        // The fixed key string wraps the joined parameters on both ends before hashing.
        strbuild.append("YOUR_APP_KEY");
        
        //转为大写----
        list.add(new BasicNameValuePair("Signature",getMD5(strbuild.toString()).toUpperCase()));
    }
    
    /**
     * MD5加密
     * @param str
     * @return
     */
    @SuppressWarnings("CatchMayIgnoreException")
	public String getMD5(String str)
    {
        // Stays empty if MD5 or UTF-8 is unavailable, so the Signature would then be an empty
        // string.
        String      md5Str = "";
        byte[]      encryption = {};
        MessageDigest md5Digest = null;
        
        try
        {
            md5Digest = MessageDigest.getInstance("MD5");
            md5Digest.update(str.getBytes("UTF-8"));
            encryption = md5Digest.digest();//加密的处理结果将返回16字节的值
            
            StringBuffer strBuf = new StringBuffer();
            
            for (int i = 0; i < encryption.length; i++)
            {
                // Pads each byte to two hex digits, so byte 0x0a becomes "0a". The 16 digest bytes
                // always give 32 lowercase characters, which gainSignature uppercases.
                if (Integer.toHexString(0xff & encryption[i]).length() == 1)
                {
                    strBuf.append("0").append(Integer.toHexString(0xff & encryption[i]));
                }
                else
                {
                    strBuf.append(Integer.toHexString(0xff & encryption[i]));
                }
            }
            
            md5Str = strBuf.toString();
            
        }
        catch (NoSuchAlgorithmException | UnsupportedEncodingException ex)
        {
        }
        
        return md5Str;
    }
}
