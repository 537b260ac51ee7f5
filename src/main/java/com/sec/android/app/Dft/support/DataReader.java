package com.sec.android.app.Dft.support;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStreamReader;

/**
 * Reads a UTF-16 text file line by line, wrapping to the first line after the last one; failures
 * are logged and never thrown, and a file that can't be read gives null.
 */
public class DataReader
{
    private String mFilename;
    private BufferedReader mReader;
    private boolean mExceptionFlag = false;

    public DataReader(String fileName)
    {
        try
        {
            mFilename = fileName;
            // If opening fails, the reader stays null and every readLine call returns null.
            mReader = new BufferedReader(new InputStreamReader(new FileInputStream(mFilename), "UTF-16"));
        }
        catch (Exception e)
        {
            mExceptionFlag = true;
            e.printStackTrace();
        }
        finally
        {
            if (mExceptionFlag)
            {
                this.close();
                mExceptionFlag = false;
            }
        }
    }

    public String readLine()
    {
        String str = null;

        try
        {
            str = mReader.readLine();

            // At end of file, reopen and start again from the first line
            if (str == null)
            {
                this.close();
                // An empty file gives null again here.
                mReader = new BufferedReader(new InputStreamReader(new FileInputStream(mFilename), "UTF-16"));
                str = mReader.readLine();
            }
        }
        catch (Exception e)
        {
            mExceptionFlag = true;
            e.printStackTrace();
        }
        finally
        {
           if (mExceptionFlag)
            {
                this.close();
                mExceptionFlag = false;
            }
        }

        return str;
    }

    public void close()
    {
        if (mReader != null)
        {
            try
            {
                mReader.close();
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    }
}
