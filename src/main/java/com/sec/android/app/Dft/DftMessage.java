/*
 * Inserts test SMS and MMS messages into the telephony provider and counts the messages in each
 * box. The int type argument indexes the box arrays: 0–5 for SMS (inbox to queued) and 0–3 for MMS
 * (inbox to drafts). The array-based wrappers read fixed positions, trim the body to 160
 * characters and fill in the current time or a fixed phone number. An MMS is built in order: a PDU
 * row, then from and to address rows keyed by its id, then an image, SMIL and text part, or a text
 * part alone. Finally the image file is copied to the path stored on its part row.
 */
package com.sec.android.app.Dft;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.FileUtils;
import android.provider.Telephony;
import android.provider.Telephony.Mms;
import android.util.Log;

import com.google.android.mms.pdu.PduHeaders;
import com.sec.android.app.Dft.support.DftUtil;

import java.io.File;

public class DftMessage extends DftObject {
  private Uri CONTENT_URI_SMS_ALL = Uri.parse("content://sms");
  private Uri CONTENT_URI_MMS_ALL = Uri.parse("content://mms");
  /**
   * The position in this array is the SMS type value that insertSMS and getSMSCount accept.
   */
  private Uri CONTENT_URI_SMS[] = { Uri.parse("content://sms/inbox"), Uri.parse("content://sms/outbox"),
                                    Uri.parse("content://sms/sent"), Uri.parse("content://sms/draft"),
                                    Uri.parse("content://sms/failed"), Uri.parse("content://sms/queued")};
  private Uri CONTENT_URI_MMS[] = { Uri.parse("content://mms/inbox"),
                                    Uri.parse("content://mms/outbox"),
                                    Uri.parse("content://mms/sent"),
                                    Uri.parse("content://mms/drafts")} ;
  /**
   * The label at index i names the box at index i of the matching URI array.
   */
  private final String SMS_TYPE_STRING[] = { "SMS Inbox", "SMS Outbox", "SMS Sentbox", "SMS Draftbox" };
  private final String MMS_TYPE_STRING[] = { "MMS Inbox", "MMS Outbox", "MMS Sentbox", "MMS Draftbox" };
  /**
   * Used as the other party of each MMS built from an array: the recipient for inbox messages and
   * the sender for the rest.
   */
  private final String PHONE_NUMBER = "01012341234";

  public DftMessage(Context context) {
    super(context, "DftMessage");
  }

  public void insertSMS(int type, String[] smsDatas) {
	  // Reads index 1 as the number and index 2 as the body. The body is cut to 160 characters in
	  // the caller's own array, so a 200-character body becomes its first 160.
	  if(smsDatas[2].length() > 160) {
		  Log.i(TAG, "smsDatas[2].length() = " + smsDatas[2].length());
		  smsDatas[2] = smsDatas[2].substring(0, 160);
	  }
	  insertSMS(type, smsDatas[1], smsDatas[2], System.currentTimeMillis(), true);
  }

  public void insertSMS(int type, String number, String message, long time, boolean isRead) {
	  Log.i(TAG, "insert SMS - type="+type+", number="+number+", message="+message+", time="+time);
	  ContentValues cv = new ContentValues();
	  cv.put("address", number);
	  cv.put("body", message);
	  cv.put("date", time);
	  cv.put("deletable", 1);
	  // When isRead is false, read and seen are not set at all, so the provider's defaults apply.
	  if (isRead) {
	    cv.put("read", 1);
	    cv.put("seen", 1);
    }
	  // A type outside 0–5 throws ArrayIndexOutOfBoundsException.
	  mContext.getContentResolver().insert(CONTENT_URI_SMS[type], cv);
  }
	public boolean insertMMS(int type, String[] mmsDatas, String loaddataPath) {
		// Index 1 is the number, index 3 the body (cut to 160 characters), and the length of index
		// 4 modulo 10 picks the image. For example, an index-4 string of length 23 selects image
		// 3.
		if(mmsDatas[3].length() > 160) {
			Log.i(TAG,"mmsDatas[3].length() = " + mmsDatas[3].length());
			mmsDatas[3] = mmsDatas[3].substring(0, 160);
		}
		// For inbox (type 0) the given number is the sender; for every other box it is the
		// recipient.
		if(type == 0)
			insertMMS(type, mmsDatas[1], PHONE_NUMBER, mmsDatas[3], DftUtil.makeImageFilePath(loaddataPath, mmsDatas[4].length() % 10), true);
		else
			insertMMS(type, PHONE_NUMBER, mmsDatas[1], mmsDatas[3], DftUtil.makeImageFilePath(loaddataPath, mmsDatas[4].length() % 10), true);
		return true;
	}
	public void insertMMS(int type, String fromNumber, String toNumber, String message, String imgPath, boolean isRead) {
		Log.i(TAG, "insert SMS - type="+type+", from="+fromNumber+", to="+toNumber+", message="+message+", imgPath="+imgPath);
		ContentResolver resolver = mContext.getContentResolver();
		ContentValues cv = new ContentValues();

		// The thread is keyed on the remote party: the sender for inbox, the recipient otherwise.
		long pdu_thread_id = Telephony.Threads.getOrCreateThreadId(mContext, (type==0)?fromNumber:toNumber);
		String tr_id  = "T"+ Long.toHexString(System.currentTimeMillis());
		if(type==0 || type==2)
			tr_id = tr_id.substring(4).toUpperCase();

		// INSERT MMS PDU
		cv.put(Mms.THREAD_ID, pdu_thread_id);
		if (isRead) {
      cv.put(Mms.READ, 1);
      cv.put(Mms.SEEN, 1);
    }
		// Inbox messages are stored as a retrieve-conf PDU, and all other boxes as a send-req.
		cv.put(Mms.MESSAGE_TYPE, (type==0)?PduHeaders.MESSAGE_TYPE_RETRIEVE_CONF:PduHeaders.MESSAGE_TYPE_SEND_REQ);
		Uri pdu_uri = resolver.insert(CONTENT_URI_MMS[type], cv);
		// The new PDU row's id is taken from the returned URI and ties each address and part row
		// to this message.
		int msg_id = Integer.parseInt(pdu_uri.getLastPathSegment());
		// Clearing stops the PDU columns from carrying over into the address row.
		cv.clear();
		// INSERT ADDR FROM
		cv.put(Mms.Addr.MSG_ID, msg_id);
    cv.put(Mms.Addr.ADDRESS, fromNumber);
		cv.put(Mms.Addr.TYPE, PduHeaders.FROM);
		mContext.getContentResolver().insert(Uri.withAppendedPath(pdu_uri, "addr"), cv);
		// INSERT ADDR TO
		cv.put(Mms.Addr.ADDRESS, toNumber);
		cv.put(Mms.Addr.TYPE, PduHeaders.TO);
		mContext.getContentResolver().insert(Uri.withAppendedPath(pdu_uri, "addr"), cv);

		if(imgPath != null) {
			// For "/a/img3.jpg" this gives "img3.jpg" as the file name and "jpg" as the extension.
			String imageFileName = imgPath.substring(imgPath.lastIndexOf("/") + 1);
			// Stays null for any extension other than the four listed.
			String mimeType = null;
			String fileExtension = imgPath.substring(imgPath.lastIndexOf(".") + 1);
			if (fileExtension.equals("png")) {
				mimeType = "image/png";
			} else if (fileExtension.equals("jpg") || fileExtension.equals("jpeg")) {
				mimeType = "image/jpeg";
			} else if (fileExtension.equals("bmp")) {
				mimeType = "image/x-ms-bmp";
			} else if (fileExtension.equals("gif")) {
				mimeType = "image/gif";
			}
			// INSERT imgfile part
			cv.clear();

			  cv.put(Mms.Part.MSG_ID, msg_id);
			  cv.put(Mms.Part.CONTENT_TYPE, mimeType);
			  try {
				// For "img3.jpg" the content id becomes "<img3>". A name with no dot makes
				// lastIndexOf return -1, so substring throws and the catch uses the whole name
				// instead.
				cv.put(Mms.Part.CONTENT_ID,
						"<" + imageFileName.substring(0, imageFileName.lastIndexOf(".")) + ">");
			} catch (StringIndexOutOfBoundsException e) {
				Log.e(TAG, "imgfile StringIndexOutOfBoundsException", e);
				cv.put(Mms.Part.CONTENT_ID, "<" + imageFileName + ">");
			}

		      cv.put(Mms.Part.CONTENT_LOCATION, imageFileName);
		      Uri imgfile_uri = mContext.getContentResolver().insert(Uri.withAppendedPath(pdu_uri, "part"), cv);
		      // This marker value means "no destination path found", and it stops the image copy
		      // further down.
		      String sData = "NoData";
		      try {
		    	  Cursor cur;
		    	  cur = mContext.getContentResolver().query(imgfile_uri, null, null, null, null);
		    	  cur.moveToFirst();
		    	  // The string at column index 12 of the new part row becomes the copy
		    	  // destination. A null cursor throws here, is caught, and leaves the marker in
		    	  // place.
		    	  sData = cur.getString(12);
		    	  cur.close();
		      } catch (NullPointerException e) {
				e.printStackTrace();
			}

		// INSERT smil part
		cv.clear();
		cv.put(Mms.Part.MSG_ID, msg_id);
		cv.put(Mms.Part.SEQ, -1);
		cv.put(Mms.Part.CONTENT_TYPE, "application/smil");
		cv.put(Mms.Part.CONTENT_ID, "<smil>");
		cv.put(Mms.Part.CONTENT_LOCATION, "smil.xml");
		// On a 320×480 root, the image fills the top 320 px and the text fills the 160 px below
		// it. The src names match the CONTENT_LOCATION values of the text and image parts.
		String smil = "<smil><head><layout><root-layout width=\"320px\" height=\"480px\"/>"
		        +
		        "<region id=\"Text\" left=\"0\" top=\"320\" width=\"320px\" height=\"160px\" fit=\"meet\"/>"
		        +
		        "<region id=\"Image\" left=\"0\" top=\"0\" width=\"320px\" height=\"320px\" fit=\"meet\"/>"
		        + "</layout></head><body><par dur=\"5000ms\"><text src=\"text_0.txt\" region=\"Text\"/>"
		        + "<img src=\"" + imgPath.substring(imgPath.lastIndexOf("/") + 1)
		        + "\" region=\"Image\"/></par></body></smil>";
		cv.put(Mms.Part.TEXT, smil);
		resolver.insert(Uri.withAppendedPath(pdu_uri, "part"), cv);

		// INSERT text part
		cv.clear();
		cv.put(Mms.Part.MSG_ID, msg_id);
		cv.put(Mms.Part.CONTENT_TYPE, "text/plain");
		cv.put(Mms.Part.CONTENT_ID, "<text_0>");
		cv.put(Mms.Part.CONTENT_LOCATION, "text_0.txt");
		cv.put(Mms.Part.TEXT, DftUtil.convertUnicode(message));
		resolver.insert(Uri.withAppendedPath(pdu_uri, "part"), cv);

		// IMAGE

		if(!"NoData".equals(sData)) {
			makeMmsImage(imgPath, sData);
		}

		} else {
			// Without an image, the message gets just a text part and no SMIL part.
			Log.i(TAG, "DFT MMS Image file is NULL.");

			// INSERT text part
			cv.clear();
			cv.put(Mms.Part.MSG_ID, msg_id);
			cv.put(Mms.Part.CONTENT_TYPE, "text/plain");
			cv.put(Mms.Part.CONTENT_ID, "<text_0>");
			cv.put(Mms.Part.CONTENT_LOCATION, "text_0.txt");
			cv.put(Mms.Part.TEXT, DftUtil.convertUnicode(message));
			resolver.insert(Uri.withAppendedPath(pdu_uri, "part"), cv);
		}
	}

  public int getSMSCount(int type) {
    // Counts every row in the chosen box; type indexes CONTENT_URI_SMS.
    Cursor cursor = mContext.getContentResolver().query(CONTENT_URI_SMS[type], null, null, null, null);
    int messageCount = cursor.getCount();
    cursor.close();
    Log.d(TAG, "SMS Count(type:" + type + ")=" + messageCount);
    return messageCount ;
  }
  public int getMMSCount(int type) {
	  // Counts every row in the chosen box; type indexes CONTENT_URI_MMS (0–3).
	  Cursor cursor = mContext.getContentResolver().query(CONTENT_URI_MMS[type], null, null, null, null);
	  int messageCount = cursor.getCount();
	  cursor.close();
	  Log.d(TAG, "MMS Count(type:" + type + ")=" + messageCount);
	  return messageCount ;
  }
  public String getSMSTypeString(int type) {
    return SMS_TYPE_STRING[type];
  }
  public String getMMSTypeString(int type) {
    return MMS_TYPE_STRING[type];
  }

  private void makeMmsImage(String orgPath, String dstPath) {
    // Copies the source image to the path read from the provider's part row.
    FileUtils.copyFile(new File(orgPath), new File(dstPath));
  }

}
