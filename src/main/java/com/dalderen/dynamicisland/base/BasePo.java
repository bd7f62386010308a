/*
 * Base class for plain data objects that can be turned into JSON with fastjson, saved to and read
 * back from a private app file with Java serialization, and formatted for display. Subclasses
 * inherit saveToFile and deleteFile and reach loadFromFile statically. Each object is written
 * whole to one named file, and loading returns a plain Object that the caller must cast.
 */
package com.dalderen.dynamicisland.base;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.io.StreamCorruptedException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public abstract class BasePo implements Serializable {
    /**
     * Files written by saveToFile hold this id, so changing it makes older files fail to read, and
     * loadFromFile then returns null.
     */
    private static final long serialVersionUID = 213873820892540888L;

    private static final String  TIME_FORMAT                   = "yyyy-MM-dd HH:mm";
    private static final String IMG_URL_PREFIX = "http://www.img-host.example/";

    @Override
    public String toString() {
        return JSONObject.toJSONString(this);
    }

    /**
     * Serializes through toString and parses the text back, so a subclass that overrides toString
     * changes what this returns.
     */
    public JSONObject toJSON() {
        return JSONObject.parseObject(toString());
    }

    public void deleteFile(Context context, String fileName) {
        // Resolves the name in the same private files directory that openFileOutput and
        // openFileInput use.
        File file = context.getFileStreamPath(fileName);
        if (file.exists()) {
            file.delete();
        }
    }

    public void saveToFile(Context context, String fileName) {
        FileOutputStream outputStream = null;
        try {
            // MODE_PRIVATE replaces any existing file of that name rather than appending to it.
            outputStream = context.openFileOutput(fileName, Context.MODE_PRIVATE);
            ObjectOutputStream objectOutputStream = new ObjectOutputStream(outputStream);
            objectOutputStream.writeObject(this);
            objectOutputStream.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public static Object loadFromFile(Context context, String fileName) {
        FileInputStream fileInputStream = null;
        ObjectInputStream objectInputStream = null;
        try {
            fileInputStream = context.openFileInput(fileName);
            objectInputStream = new ObjectInputStream(fileInputStream);
            // The result is whatever object graph was written, so the caller must cast it to the
            // expected type.
            return objectInputStream.readObject();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (StreamCorruptedException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } finally {
            if (fileInputStream != null) {
                try {
                    fileInputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (objectInputStream != null) {
                try {
                    objectInputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // Reached on a missing file, a corrupted stream, a serialVersionUID mismatch or an unknown
        // class.
        return null;
    }

    /**
     * 根据时间戳获取时间显示
     */
    public String getTimeShow(String createDateStr) {
        long createTime = 0;
        try {
            // Input is in seconds; for example "60" becomes 60000 ms. Text that is not a number
            // leaves createTime at 0.
            createTime = Long.parseLong(createDateStr) * 1000;
        } catch (NumberFormatException e) {
        }
        StringBuilder stringBuilder = new StringBuilder();

        // Zero, negative or unparsable input returns the empty builder, which is an empty string.
        if (createTime > 0) {
            Calendar createDate = Calendar.getInstance();
            createDate.setTimeInMillis(createTime);
            return getTimeString(createDate, TIME_FORMAT);

        }

        return stringBuilder.toString();
    }

    public static String getTimeString(Calendar cal, String dateformat) {
        // 构造Date对象
        Date date = cal.getTime();
        // 格式化Date对象
        SimpleDateFormat formatter = new SimpleDateFormat(dateformat);
        String dateString = formatter.format(date);
        return dateString;
    }

    protected String getFullImgUrl(String relativePath) {
        // Joins the two strings as they are, with no separator added, so a leading slash in
        // relativePath gives a double slash.
        return IMG_URL_PREFIX + relativePath;
    }
}
