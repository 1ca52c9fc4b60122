/*
 * Collects shared constants and static helpers: the preference keys that NewsFactoryBase uses for
 * favourites, in-use portals and the premium flag, a user agent string and a timeout, chunked
 * logging, MD5 cache keys, GBK-encoded gzip compression and decompression, raw stream reading, and
 * lookup of resource ids by reflection.
 */
package com.selvitec.bean;

import android.util.Log;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public class Util {
    public static final String FONT_SIZE = "com.calvedor.FONT_SIZE";
    public static final String NIGHT_MODE = "com.calvedor.NIGHT_MODE";
    public static final String PUSH_NEWS = "com.calvedor.PUSH_NEWS";
    public static final String DISABLE_IMAGE_LOADING = "com.calvedor.IMAGE_LOADING";

    public static final String IS_PREMIUM_USER = "com.calvedor.PremiumUser";
    public static final String EXTERNAL_LINK = "com.calvedor.EXTERNAL_LINK";
    public static final String CATEGORY_ID = "CATEGORY_ID";
    public static final String IN_USED_PORTAL = "com.calvedor.IN_USED_PORTAL";
    public static final String NEWS_ENTITY = "com.calvedor.NEWS_ENTITY";
    public static final String SERVER_ADDRESS = "http://www.newsserver.example:8080/topnews";
    public static final String PARENT_PSI = "PARENT_PSI";
    public static final String PARENT_NEWS_PORTAL = "PARENT_NEWS_PORTAL";

    public static final String SETTING_PARENT = "com.calvedor.SETTING_PARENT_ACTIVITY";

    public static final String FAVORITE_NEWS = "Favorite_news";
    public static final String SOURCE_ID = "PORTAL_ID";

    public static final String USER_AGENT = "Mozilla/5.0 (iPhone; CPU iPhone OS 9_1 like Mac OS X) AppleWebKit/601.1.46 (KHTML, like Gecko) Version/9.0 Mobile/13B143 Safari/601.1";
    public static final int CONNECT_TIME_OUT = 10000;

    public static void logLongString(String content) {
        final int max_str_length = 1000;
        // Logs in slices of 1000 characters. For a 2500-character string, i runs from 0 to 2,
        // giving 0–1000, 1000–2000 and 2000–2500. A length that is an exact multiple of 1000 ends
        // with one empty slice.
        for(int i = 0; i <= content.length() / max_str_length; i++) {
            int start = i*max_str_length;
            int end = (i+1)*max_str_length;
            end = end > content.length() ? content.length() : end;
            Log.v("News", content.substring(start, end));
        }
    }

    public static String hashKeyFromUrl(String url) {
        String cacheKey;
        try {
            // Yields 32 lowercase hex characters of the MD5 of the URL's default-charset bytes. If
            // MD5 is unavailable, the key falls back to the decimal String hashCode.
            final MessageDigest mDigest = MessageDigest.getInstance("MD5");
            mDigest.update(url.getBytes());
            cacheKey = bytesToHexString(mDigest.digest());
        } catch (NoSuchAlgorithmException e) {
            cacheKey = String.valueOf(url.hashCode());
        }
        return cacheKey;
    }

    private static String bytesToHexString(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < bytes.length; i++) {
            // Masking with 0xFF stops sign extension, so byte -1 becomes "ff" rather than
            // "ffffffff". A single digit such as "a" is padded to "0a", keeping two characters per
            // byte.
            String hex = Integer.toHexString(0xFF & bytes[i]);
            if (hex.length() == 1) {
                sb.append('0');
            }
            sb.append(hex);
        }
        return sb.toString();
    }

    public static byte[] compress(String str) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream(str.length());
        GZIPOutputStream gzip = new GZIPOutputStream(out);
        // Encodes as GBK to match decompress. close must run before toByteArray, because it writes
        // the gzip trailer.
        gzip.write(str.getBytes("GBK"));
        gzip.close();
        byte[] bytes = out.toByteArray();
        out.close();
        return bytes;
    }

    /**
     * 使用gzip进行解压缩
     * @param inputStream
     * @return
     * @throws IOException
     */
    public static String decompress(InputStream inputStream) throws IOException {
        // Inflates through a 32-byte buffer. readLine drops line terminators, so the returned text
        // has its lines joined with no separator. Both the gzip stream and the caller's
        // inputStream are closed before returning.
        GZIPInputStream ungzip = new GZIPInputStream(inputStream, 32);
        BufferedReader in = new BufferedReader(new InputStreamReader(ungzip, "GBK"));
        StringBuilder builder = new StringBuilder();
        String newLine;
        while ((newLine = in.readLine()) != null) {
            builder.append(newLine);
        }

        ungzip.close();
        inputStream.close();
        newLine = builder.toString();
        return newLine;
    }

    /**
     * 直接读取字节数组
     * @param inStream
     * @return
     * @throws IOException
     */
    public static byte[] readBytes(InputStream inStream) throws IOException {
        ByteArrayOutputStream outStream = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int len;
        // Copies in 1024-byte chunks until end of stream and leaves the caller's stream open.
        while ((len = inStream.read(buffer)) != -1) {
            outStream.write(buffer, 0, len);
        }
        return outStream.toByteArray();
    }

    public static int getResId(String resName, Class<?> c) {
        try {
            // Reads an int field by name, for example getResId("app_name", R.string.class); for a
            // static field, the object passed to getInt is ignored. Any failure, such as no field
            // of that name, gives -1.
            Field idField = c.getDeclaredField(resName);
            return idField.getInt(idField);
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
    }


}
