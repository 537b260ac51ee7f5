/*
 * Seeds pen-memo rows into the content provider at CONTENT_URI and counts rows in it and in a
 * second provider. The constructor decodes two drawable bitmaps and then calls prepareMemoData,
 * which loads the asset memo.dat, Base64-decodes it and keeps the result in memoXML. saveMemoData
 * builds one row from fixed values, memoXML and the given text, then calls buildThumbnail and
 * buildSwitcher, which each write an image file and put that file's path into the same
 * ContentValues before the insert. saveMemoData relies on memoXML being set, so prepareMemoData
 * has to run first, as the constructor ensures.
 */
package com.sec.android.app.Dft;

import android.content.ContentValues;
import android.content.Context;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.text.DynamicLayout;
import android.text.Layout;
import android.text.TextPaint;
import android.util.Base64;

import com.sec.android.app.DataCreate.R;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Calendar;

public class DftPenMemo {
    private final Context mContext;
    /**
     * AUTHORITY is not final, but CONTENT_URI is built from it once at class initialisation, so
     * later changes to AUTHORITY do not affect CONTENT_URI.
     */
    public static String AUTHORITY = "com.sec.android.widgetapp.q1_penmemo";
    public static final Uri CONTENT_URI = Uri.parse("content://"
            + AUTHORITY + "/PenMemo");
    
    public Bitmap thumbnailImage;
    public Bitmap switcherImage;
    /**
     * Decoded contents of memo.dat; saveMemoData stores the same bytes as the Drawing column of
     * every memo.
     */
    public String memoXML;
    
    /**
     * Base directory for the switcher JPEGs written by buildSwitcher.
     */
    public String filesDir;
    
    public DftPenMemo(Context context) {
        mContext = context;
        
        thumbnailImage = BitmapFactory.decodeResource(
                mContext.getResources(), R.drawable.thumbnail);
        switcherImage = BitmapFactory.decodeResource(
                mContext.getResources(), R.drawable.switcher);
        
        filesDir = "/mnt/sdcard/smemo";
        // Must run before any saveMemoData call, since that method reads memoXML.
        prepareMemoData();
    }
    
    /**
     * convertIStoString joins the asset's lines without separators, and Base64.DEFAULT decoding
     * accepts that input; the decoded bytes are copied one at a time into bos. If an IOException
     * occurs, memoXML holds whatever was copied before it, possibly nothing.
     */
    protected void prepareMemoData() {                
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        InputStream bis = null;
        byte[] dataBytes;
        int data;
        
        try {            
            dataBytes = Base64.decode(
                    convertIStoString(mContext, "memo.dat"), Base64.DEFAULT);
            bis = convertBytesToIS(dataBytes);
    
            data = bis.read();
            while(data != -1){
                bos.write(data);
                data = bis.read();
            }
            bis.close();
            
        } catch (IOException e) {
            e.printStackTrace();
        }        
        // Converts with the platform default charset.
        memoXML = bos.toString();
    }
    
    /**
     * %03d pads the index to at least three digits, so 7 gives "Memo 007" and 1234 gives "Memo
     * 1234". Date and CreateDate come from separate clock reads, so they can differ slightly.
     */
    public void saveMemoData(int index, String text){
        ContentValues values = new ContentValues();
        values.put("Title", String.format("Memo %03d", index));
        values.put("Date", Calendar.getInstance().getTimeInMillis()); 
        values.put("IsFavorite", false);
        values.put("IsLock", false);
        values.put("Drawing", memoXML.getBytes());   
        // Text and Content keep at most the first 370 characters; a 500-character text stores
        // characters 0 to 369.
        values.put("Text", text.length()>370?text.substring(0, 370):text); 
        values.put("Tehme", 1);
        values.put("Tag", "");
        values.put("Content", text.length()>370?text.substring(0, 370):text);
        values.put("LastMode", 1);
        values.put("HasVoice", 0);
        
        // The index goes in twice: as the text drawn on the thumbnail and as the id in its file
        // name. The memo text itself is not drawn.
        buildThumbnail(values, String.valueOf(index), index);
        buildSwitcher(values);
        
        values.put("CreateDate", Calendar.getInstance().getTimeInMillis());
        values.put("isTemp", false);
        
        // The Uri returned by insert is discarded.
        mContext.getContentResolver().insert(CONTENT_URI, values);
    }
    
    /**
     * Writes switcherImage as a JPEG at quality 100 under a name from getUniqueFilename, for
     * example smemo_01.jpg, or smemo_02.jpg if smemo_01.jpg already exists. The absolute path is
     * stored even if writing the file failed.
     */
    protected void buildSwitcher(ContentValues values) {
        
        String fileName = "/";
        // A child of "/" resolves to filesDir itself.
        File sendFileDirectory = new File(filesDir, fileName);

        if (!sendFileDirectory.exists()) {
            sendFileDirectory.mkdirs();
        }
        
        String fileExtension = "jpg";
        
        String sendFilName = getUniqueFilename(sendFileDirectory, "smemo", fileExtension);
        // For example /mnt/sdcard/smemo/smemo_01.jpg.
        sendFilName = sendFileDirectory.getAbsolutePath() + "/" + sendFilName;

        FileOutputStream os = null;
        try {
            os = new FileOutputStream(sendFilName);
            switcherImage.compress(Bitmap.CompressFormat.JPEG, 100, os);
            os.close();    
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }        
                
        values.put("SwitcherImage", sendFilName);
        
    }

    /**
     * Replaces each of the nine characters \ / : * ? " < > | with '_' and keeps every other
     * character, so "a:b?c" becomes "a_b_c".
     */
    private static String stringCheck(String str) {

        StringBuilder strBuilder = new StringBuilder();

        char ch;
        for (int i = 0; i < str.length(); i++) {
            ch = str.charAt(i);
            if (ch == '\\' || ch == '/' || ch == ':' || ch == '*'
                    || ch == '?' || ch == '"' || ch == '<' || ch == '>'
                    || ch == '|') {
                strBuilder.append('_');
            } else {
                strBuilder.append(ch);
            }
        }

        return strBuilder.toString();
    }
    
    /**
     * Returns null if dir or headName is null. Otherwise it returns the first name of the form
     * head_NN.tail, counting from 1, that does not yet exist in dir. %02d only pads, so from 100
     * on the number has three digits. The loop ends only when it finds a free name.
     */
    public static String getUniqueFilename(File dir, String headName,
            String tailName) {

        if (dir == null || headName == null) {
            return null;
        }

        int max = 20;
        // A head longer than 20 characters keeps only its first 19 (max - 1).
        if (headName.length() > max) {
            headName = headName.substring(0, max - 1);
        }

        headName = stringCheck(headName);

        int i = 1;
        String result = null;

        while (true) {
            // Post-increment, so the first candidate uses 1.
            result = String.format("%s_%02d.%s", headName, i++, tailName);
            File file = new File(dir, result);
            if (file.exists() == false) {
                break;
            }
        }

        return result;
    }
    
	/**
	 * Draws text in black at 38 px onto a 784x1210 bitmap, offset by (26, 100), and scales it
	 * down. It writes the result as a PNG to thumb<id>.png in the cache directory and stores that
	 * path as bytes in Thumb. Only IOException is caught.
	 */
	protected void buildThumbnail(ContentValues values, String text, final int id) {

		try {

			Bitmap bitmap = Bitmap.createBitmap(784, 1210, Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(bitmap);

			TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
			textPaint.setTextSize(38);
			textPaint.setColor(Color.BLACK);

			// Measure a single line to derive the extra spacing for a 47px line height
			DynamicLayout layoutLine = new DynamicLayout("lib", textPaint,
					100, null, 1, 0, false);
			int spacing = 47 - layoutLine.getHeight();

			// Wraps at 784 px, and spacing is added to each line so that lines follow the 47 px
			// pitch.
			DynamicLayout layout = new DynamicLayout(text, textPaint, 784,
					Layout.Alignment.ALIGN_NORMAL, 1, spacing, true);
			// getPaint returns textPaint, so the 26 px baseline shift applies to all text drawn by
			// this layout.
			layout.getPaint().baselineShift = 26;

			// save/restore keeps the translate confined to this one draw.
			canvas.save();
			canvas.translate(26, 100);
			layout.draw(canvas);
			canvas.restore();
			
		    // This local shadows the field of the same name, so the recycle below frees only this
		    // scaled copy. The scale is about 0.288 horizontally (226/784) and 0.246 vertically
		    // (298/1210), so the aspect ratio is not preserved.
		    Bitmap thumbnailImage = Bitmap.createScaledBitmap(bitmap, 226, 298, true);
	        String DEFAULT_APP_DIRECTORY = "/mnt/sdcard/Application/SMemo";
	        String DEFAULT_APP_CACHE_DIRECTORY = DEFAULT_APP_DIRECTORY + "/cache";
	        String strFilePath = DEFAULT_APP_CACHE_DIRECTORY;

	        new File(strFilePath).mkdirs();
	        // For example, id 5 gives /mnt/sdcard/Application/SMemo/cache/thumb5.png.
	        String strThumb = strFilePath + "/thumb"+id+".png";

	        // The path is stored before the file is written, so it stays in the row even if the
	        // write throws.
	        values.put("Thumb", strThumb.getBytes());

	        FileOutputStream out = new FileOutputStream(strThumb);

	        if (out != null) {
	            if (thumbnailImage != null) {
	                thumbnailImage.compress(Bitmap.CompressFormat.PNG, 100, out);
	                thumbnailImage.recycle();
	            }
	        }

	        out.close();

		} catch (IOException e) {
		    e.printStackTrace();
		}

	}    
    
    /**
     * Counts every row at CONTENT_URI, fetching only _id; returns 0 when the query returns a null
     * cursor.
     */
    public int getCount() {
        int cnt = 0;
        String[] projection = new String[] {
                "_id",
        };        
        Cursor cursor = mContext.getContentResolver().query(CONTENT_URI, projection, null, null, null);
        if(cursor != null){
            cnt = cursor.getCount();
            cursor.close();
        }
        return cnt;
    }
    
    /**
     * Counts rows in the second provider's fileMgr table that are not folders and not deleted;
     * returns 0 when the cursor is null.
     */
    public int getSNoteCount() {
        int cnt = 0;
        String[] projection = new String[] {
                "_id",
        };        
        String selection = "IsFolder='0' AND deleted == 0";
        Cursor cursor = mContext.getContentResolver().query(Uri.parse("content://com.infraware.provider.SNoteProvider/fileMgr"), projection, selection, null, null);
        if(cursor != null){
            cnt = cursor.getCount();
            cursor.close();
        }
        return cnt;     
    }    
    
    /**
     * Reads the asset line by line and concatenates the lines, dropping the line breaks. Read
     * errors are printed, and the text read up to that point is returned.
     */
    private String convertIStoString(Context context, String fileName) {
        InputStream inputStream = null;
        try {
            inputStream = context.getResources().getAssets().open(fileName, AssetManager.ACCESS_BUFFER);
        } catch (IOException e) {
            e.printStackTrace();
        }
        BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
        StringBuilder stringBuilder = new StringBuilder();
        String line = null;
        try {
            while ((line = bufferedReader.readLine()) != null) {
                stringBuilder.append(line);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                bufferedReader.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return stringBuilder.toString();
    }
    
    private InputStream convertBytesToIS(byte[] bs) {
        // ByteArrayInputStream reads the given array directly, without copying it.
        return new ByteArrayInputStream(bs);
    }
    
}
