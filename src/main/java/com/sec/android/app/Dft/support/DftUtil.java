/*
 * Static helpers that turn backslash-u escapes into characters, shrink an image file to 96 by 96
 * JPEG bytes, and build the path of the n-th entry in a folder named file under a data path. The
 * image and path helpers log failures and return null rather than throwing.
 */
package com.sec.android.app.Dft.support;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;

public class DftUtil
{
    public static String convertUnicode(String unicode)
    {
        // An escape is a backslash, a u and four hex digits. Text before the first one is kept as
        // it is; each later piece starts with the digits of its escape, and one that has none
        // keeps its backslash and u.
        String[] tokens = unicode.split("\\\\u", -1);
        StringBuilder buf = new StringBuilder(tokens[0]);

        for (int i = 1; i < tokens.length; i++)
        {
            String str = tokens[i];

            try
            {
                buf.append((char)Integer.parseInt(str.substring(0, 4), 16));
                buf.append(str.substring(4));
            }
            catch (Exception e)
            {
                buf.append("\\u").append(str);
            }
        }

        return buf.toString();
    }

    public static byte[] makeBitmapStream(String filepath)
    {
        ByteArrayOutputStream baos=null;
        Bitmap bitmap;
        FileInputStream fs = null;

        try
        {
            fs=new FileInputStream(new File(filepath));

            bitmap = BitmapFactory.decodeStream(fs);
            // Scaling ignores the aspect ratio, so every image comes out 96 by 96; a file that
            // does not decode gives a null bitmap, which throws here before baos is created, so
            // the result is null.
            bitmap=Bitmap.createScaledBitmap(bitmap, 96,96, true);
            baos=new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG,75,baos);
            bitmap.recycle();
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
        finally
        {
            if (fs != null)
            {
                try
                {
                    fs.close();
                }
                catch(Exception e)
                {
                    e.printStackTrace();
                }
            }
        }

        return baos != null ? baos.toByteArray() : null;
    }

    public static String makeImageFilePath(String loadDataPath, int fileIndex)
    {
        String imagePath = null;
        try 
        {
            File file = new File(loadDataPath+"/file");
            String filePrefix = file.getPath() + "/";
            // File.list gives null when the path is not a readable directory and guarantees no
            // order, so the entry at an index depends on the file system; a null list or
            // out-of-range index throws and leaves imagePath null.
            String[] fileName = file.list();

            imagePath = filePrefix+ fileName[fileIndex];
        } 
        catch (Exception e1) 
        {
            Log.i("DftUtil", "loadDataPath : " + loadDataPath + ", File index: " + fileIndex);
            e1.printStackTrace();
        }
        return imagePath;
    }
}
