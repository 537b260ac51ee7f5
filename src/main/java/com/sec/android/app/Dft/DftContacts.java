/*
 * Queues inserts of test contacts into the platform contacts provider and counts the contacts
 * already stored. Each insert call appends one raw-contact operation and then its data rows to
 * mOperationList. Only a call with flag true sends the whole accumulated list through one
 * applyBatch and then empties it, so callers can queue many contacts with flag false and finish
 * with flag true. Data rows find their raw contact through a back reference to the list position
 * of that contact's first operation. getCount reads raw contacts and splits them into phone and
 * SIM totals by account type.
 */
package com.sec.android.app.Dft;

import android.content.ContentProviderOperation;
import android.content.Context;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.net.Uri;
import android.os.RemoteException;
import android.provider.ContactsContract;
import android.util.Log;

import com.sec.android.app.Dft.support.DftUtil;

import java.util.ArrayList;

public class DftContacts extends DftObject {
    /**
     * Raw contacts table, read only by getCount; the inserts name their URIs directly.
     */
    private final Uri CONTENT_URI_CONTACTS = ContactsContract.RawContacts.CONTENT_URI;
    
    /**
     * Pending operations shared by all insert calls on this instance. Their order matters because
     * back references are list positions. The list is emptied only after an applyBatch attempt.
     */
    private ArrayList<ContentProviderOperation> mOperationList = new ArrayList<ContentProviderOperation>();
    /**
     * Scratch builder, reassigned before every operation; nothing carries over from one operation
     * to the next.
     */
    private ContentProviderOperation.Builder mBuilder;

    public DftContacts(Context context) {
        super(context, "DftContacts");
    }
    
    
    /**
     * Save data from a String array
     * @return void
     */
    public void insert(String []contactsData, String loaddataPath, boolean flag) {
        // Expects at least 27 entries in signature order: 0 and 1 the names; 2 an image number
        // that is turned into a path with loaddataPath; 3 to 7 the phones; 8 to 11 the emails; 12
        // the chat id; 13 the group id; 14 the ringtone; 15 to 21 the postal parts; 22 the
        // company; 23 the job title; 24 the notes; 25 the nickname; 26 the web address. Entries 2
        // and 13 go through Integer.parseInt, so non-numeric text there throws
        // NumberFormatException, and a shorter array throws ArrayIndexOutOfBoundsException.
        insert(contactsData[0], contactsData[1], DftUtil.makeImageFilePath(
                loaddataPath, Integer.parseInt(contactsData[2])),
                contactsData[3], contactsData[4], contactsData[5], contactsData[6],
                contactsData[7], contactsData[8], contactsData[9], contactsData[10],
                contactsData[11], contactsData[12], Integer.parseInt(contactsData[13]),
                contactsData[14], contactsData[15], contactsData[16], contactsData[17],
                contactsData[18], contactsData[19], contactsData[20], contactsData[21],
                contactsData[22], contactsData[23], contactsData[24], contactsData[25],
                contactsData[26], flag);
    }

    /**
     * Insert Contact using ContentProviderOperation into Contacts provider
     * @param firstName first name to be inserted (String)
     * @param lastName last name to be inserted (String)
     * @param PictureFilePath Contact Image file Path (String)
     * @param mobilePhone Mobile Phone number (String)
     * @param homePhone Home Phone number (String)
     * @param workPhone Work Phone number(String)
     * @param other1Phone other 1 Phone number(String)
     * @param other2Phone other 2 Phone number(String)
     * @param homeEmail Email address (String)
     * @param workEmail Email address (String)
     * @param mobileEmail Email address (String)
     * @param otherEmail Email address (String)
     * @param chatGoogle Chat - Google (String)
     * @param group group (int)
     * @param customRingtone file path of custom ringtone (String)
     * @param postalAddress Address (String)
     * @param postalPO PO Address (String)
     * @param postalNeighbor Neighbor (String)
     * @param postalCity City (String)
     * @param postalState State (String)
     * @param postalZip Zip (String)
     * @param postalCountry Country (String)
     * @param companyName Company Name (String)
     * @param jobtitleName Job Title Name (String)
     * @param notes Notes (String)
     * @param nickname Nick Name (String)
     * @param webAddress Web Address (String)
     * @param flag Batch (boolean)
     */
    public void insert(String firstName, String lastName, String PictureFilePath,
            String mobilePhone, String homePhone, String workPhone, String other1Phone,
            String other2Phone, String homeEmail, String workEmail, String mobileEmail,
            String otherEmail, String chatGoogle, int group, String customRingtone,
            String postalAddress, String postalPO, String postalNeighbor, String postalCity,
            String postalState, String postalZip, String postalCountry,
            String companyName, String jobtitleName, String notes,
            String nickname, String webAddress, boolean flag) {
        // The raw-contact insert is appended at this position next, so this index is what its data
        // rows refer back to. Each contact adds 18 operations, or 19 with a photo. After one
        // queued contact with a photo the list holds 19, so the next contact's raw insert lands at
        // index 19.
        int rawContactIdIndex = mOperationList.size();

        Log.i(TAG, "inser contacts - firstName="+firstName + ", lastName=" + lastName + ", ...");

        mBuilder = ContentProviderOperation.newInsert(ContactsContract.RawContacts.CONTENT_URI);
        mBuilder.withValue("custom_ringtone",
                "content://media/internal/audio/media/" + customRingtone);
        // Appended before any data row, so it sits exactly at rawContactIdIndex.
        mOperationList.add(mBuilder.build());

        mBuilder = ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI);
        // When the batch runs, the back reference replaces RAW_CONTACT_ID with the id returned by
        // the operation at rawContactIdIndex. The raw-contact insert must therefore stay ahead of
        // every data row built from it, and reordering the list would attach rows to the wrong
        // contact.
        mBuilder.withValueBackReference(
        ContactsContract.CommonDataKinds.StructuredName.RAW_CONTACT_ID, rawContactIdIndex);
        mBuilder.withValue(ContactsContract.Data.MIMETYPE,
        ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE);
        // The first name goes into the given-name column and the last name into the family-name
        // column of a single name row.
        mBuilder.withValue(ContactsContract.CommonDataKinds.StructuredName.GIVEN_NAME, firstName);
        mBuilder.withValue(ContactsContract.CommonDataKinds.StructuredName.FAMILY_NAME, lastName);
        mOperationList.add(mBuilder.build());

        // The photo row is queued only when a path is given. It holds whatever
        // DftUtil.makeBitmapStream returns, and IS_SUPER_PRIMARY makes it the contact's default
        // photo.
        if (PictureFilePath != null) {
            mBuilder = ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI);
            mBuilder.withValueBackReference(
            ContactsContract.CommonDataKinds.Photo.RAW_CONTACT_ID, rawContactIdIndex);
            mBuilder.withValue(ContactsContract.CommonDataKinds.Photo.PHOTO,
                    DftUtil.makeBitmapStream(PictureFilePath));
            mBuilder.withValue(ContactsContract.Data.IS_SUPER_PRIMARY, 1);
            mBuilder.withValue(ContactsContract.Data.MIMETYPE,
                    ContactsContract.CommonDataKinds.Photo.CONTENT_ITEM_TYPE);
            mOperationList.add(mBuilder.build());
        } else {
            // DFT Contact Image is NULL
            Log.i(TAG, "DFT Contact Image is NULL.");
        }

        // Five phone rows follow, one per phone argument, and only the mobile number is flagged
        // IS_PRIMARY. Every data row here is queued whatever its value, so an empty or null number
        // still produces a phone row.
        mBuilder = ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI);
        mBuilder.withValueBackReference(
        ContactsContract.CommonDataKinds.Phone.RAW_CONTACT_ID, rawContactIdIndex);
        mBuilder.withValue(ContactsContract.Data.MIMETYPE,
        ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE);
        mBuilder.withValue(ContactsContract.CommonDataKinds.Phone.TYPE,
        ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE);
        mBuilder.withValue(ContactsContract.CommonDataKinds.Phone.NUMBER, mobilePhone);
        mBuilder.withValue(ContactsContract.Data.IS_PRIMARY, 1);
        mOperationList.add(mBuilder.build());

        mBuilder = ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI);
        mBuilder.withValueBackReference(
        ContactsContract.CommonDataKinds.Phone.RAW_CONTACT_ID, rawContactIdIndex);
        mBuilder.withValue(ContactsContract.Data.MIMETYPE,
        ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE);
        mBuilder.withValue(ContactsContract.CommonDataKinds.Phone.TYPE,
        ContactsContract.CommonDataKinds.Phone.TYPE_HOME);
        mBuilder.withValue(ContactsContract.CommonDataKinds.Phone.NUMBER, homePhone);
        mOperationList.add(mBuilder.build());

        mBuilder = ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI);
        mBuilder.withValueBackReference(
        ContactsContract.CommonDataKinds.Phone.RAW_CONTACT_ID, rawContactIdIndex);
        mBuilder.withValue(ContactsContract.Data.MIMETYPE,
        ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE);
        mBuilder.withValue(ContactsContract.CommonDataKinds.Phone.TYPE,
        ContactsContract.CommonDataKinds.Phone.TYPE_WORK);
        mBuilder.withValue(ContactsContract.CommonDataKinds.Phone.NUMBER, workPhone);
        mOperationList.add(mBuilder.build());

        // Both other numbers use TYPE_OTHER, so the two stored rows differ only in their numbers.
        mBuilder = ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI);
        mBuilder.withValueBackReference(
        ContactsContract.CommonDataKinds.Phone.RAW_CONTACT_ID, rawContactIdIndex);
        mBuilder.withValue(ContactsContract.Data.MIMETYPE,
        ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE);
        mBuilder.withValue(ContactsContract.CommonDataKinds.Phone.TYPE,
        ContactsContract.CommonDataKinds.Phone.TYPE_OTHER);
        mBuilder.withValue(ContactsContract.CommonDataKinds.Phone.NUMBER, other1Phone);
        mOperationList.add(mBuilder.build());

        mBuilder = ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI);
        mBuilder.withValueBackReference(
        ContactsContract.CommonDataKinds.Phone.RAW_CONTACT_ID, rawContactIdIndex);
        mBuilder.withValue(ContactsContract.Data.MIMETYPE,
        ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE);
        mBuilder.withValue(ContactsContract.CommonDataKinds.Phone.TYPE,
        ContactsContract.CommonDataKinds.Phone.TYPE_OTHER);
        mBuilder.withValue(ContactsContract.CommonDataKinds.Phone.NUMBER, other2Phone);
        mOperationList.add(mBuilder.build());

        // Four email rows follow, one each of home, work, mobile and other type; none is marked
        // primary.
        mBuilder = ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI);
        mBuilder.withValueBackReference(
        ContactsContract.CommonDataKinds.Email.RAW_CONTACT_ID, rawContactIdIndex);
        mBuilder.withValue(ContactsContract.Data.MIMETYPE,
        ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE);
        mBuilder.withValue(ContactsContract.CommonDataKinds.Email.TYPE,
        ContactsContract.CommonDataKinds.Email.TYPE_HOME);
        mBuilder.withValue(ContactsContract.CommonDataKinds.Email.DATA, homeEmail);
        mOperationList.add(mBuilder.build());

        mBuilder = ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI);
        mBuilder.withValueBackReference(
        ContactsContract.CommonDataKinds.Email.RAW_CONTACT_ID, rawContactIdIndex);
        mBuilder.withValue(ContactsContract.Data.MIMETYPE,
        ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE);
        mBuilder.withValue(ContactsContract.CommonDataKinds.Email.TYPE,
        ContactsContract.CommonDataKinds.Email.TYPE_WORK);
        mBuilder.withValue(ContactsContract.CommonDataKinds.Email.DATA, workEmail);
        mOperationList.add(mBuilder.build());

        mBuilder = ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI);
        mBuilder.withValueBackReference(
        ContactsContract.CommonDataKinds.Email.RAW_CONTACT_ID, rawContactIdIndex);
        mBuilder.withValue(ContactsContract.Data.MIMETYPE,
        ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE);
        mBuilder.withValue(ContactsContract.CommonDataKinds.Email.TYPE,
        ContactsContract.CommonDataKinds.Email.TYPE_MOBILE);
        mBuilder.withValue(ContactsContract.CommonDataKinds.Email.DATA, mobileEmail);
        mOperationList.add(mBuilder.build());

        mBuilder = ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI);
        mBuilder.withValueBackReference(
        ContactsContract.CommonDataKinds.Email.RAW_CONTACT_ID, rawContactIdIndex);
        mBuilder.withValue(ContactsContract.Data.MIMETYPE,
        ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE);
        mBuilder.withValue(ContactsContract.CommonDataKinds.Email.TYPE,
        ContactsContract.CommonDataKinds.Email.TYPE_OTHER);
        mBuilder.withValue(ContactsContract.CommonDataKinds.Email.DATA, otherEmail);
        mOperationList.add(mBuilder.build());

        // The chat id is stored as a home-type instant-messaging row with the Google Talk
        // protocol.
        mBuilder = ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI);
        mBuilder.withValueBackReference(
        ContactsContract.CommonDataKinds.Im.RAW_CONTACT_ID, rawContactIdIndex);
        mBuilder.withValue(ContactsContract.Data.MIMETYPE,
        ContactsContract.CommonDataKinds.Im.CONTENT_ITEM_TYPE);
        mBuilder.withValue(ContactsContract.CommonDataKinds.Im.TYPE,
                ContactsContract.CommonDataKinds.Im.TYPE_HOME);
        mBuilder.withValue(ContactsContract.CommonDataKinds.Im.PROTOCOL,
                ContactsContract.CommonDataKinds.Im.PROTOCOL_GOOGLE_TALK);
        mBuilder.withValue(ContactsContract.CommonDataKinds.Im.DATA, chatGoogle);
        mOperationList.add(mBuilder.build());

        // Membership points at the group whose row id equals group, used as given.
        mBuilder = ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI);
        mBuilder.withValueBackReference(
        ContactsContract.CommonDataKinds.GroupMembership.RAW_CONTACT_ID, rawContactIdIndex);
        mBuilder.withValue(ContactsContract.Data.MIMETYPE,
        ContactsContract.CommonDataKinds.GroupMembership.CONTENT_ITEM_TYPE);
        mBuilder.withValue(ContactsContract.CommonDataKinds.GroupMembership.GROUP_ROW_ID, group);
        mOperationList.add(mBuilder.build());

        // One home-type postal row carries all seven address parts together.
        mBuilder = ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI);
        mBuilder.withValueBackReference(
        ContactsContract.CommonDataKinds.StructuredPostal.RAW_CONTACT_ID, rawContactIdIndex);
        mBuilder.withValue(ContactsContract.Data.MIMETYPE,
        ContactsContract.CommonDataKinds.StructuredPostal.CONTENT_ITEM_TYPE);
        mBuilder.withValue(ContactsContract.CommonDataKinds.StructuredPostal.TYPE,
        ContactsContract.CommonDataKinds.StructuredPostal.TYPE_HOME);
        mBuilder.withValue(ContactsContract.CommonDataKinds.StructuredPostal.STREET,
        postalAddress);
        mBuilder.withValue(ContactsContract.CommonDataKinds.StructuredPostal.POBOX, postalPO);
        mBuilder.withValue(ContactsContract.CommonDataKinds.StructuredPostal.NEIGHBORHOOD,
        postalNeighbor);
        mBuilder.withValue(ContactsContract.CommonDataKinds.StructuredPostal.CITY, postalCity);
        mBuilder.withValue(ContactsContract.CommonDataKinds.StructuredPostal.REGION,
        postalState);
        mBuilder.withValue(ContactsContract.CommonDataKinds.StructuredPostal.POSTCODE, postalZip);
        mBuilder.withValue(ContactsContract.CommonDataKinds.StructuredPostal.COUNTRY,
        postalCountry);
        mOperationList.add(mBuilder.build());

        mBuilder = ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI);
        mBuilder.withValueBackReference(
        ContactsContract.CommonDataKinds.Note.RAW_CONTACT_ID, rawContactIdIndex);
        mBuilder.withValue(ContactsContract.Data.MIMETYPE,
        ContactsContract.CommonDataKinds.Note.CONTENT_ITEM_TYPE);
        mBuilder.withValue(ContactsContract.CommonDataKinds.Note.NOTE, notes);
        mOperationList.add(mBuilder.build());

        mBuilder = ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI);
        mBuilder.withValueBackReference(
        ContactsContract.CommonDataKinds.Nickname.RAW_CONTACT_ID, rawContactIdIndex);
        mBuilder.withValue(ContactsContract.Data.MIMETYPE,
        ContactsContract.CommonDataKinds.Nickname.CONTENT_ITEM_TYPE);
        mBuilder.withValue(ContactsContract.CommonDataKinds.Nickname.NAME, nickname);
        mOperationList.add(mBuilder.build());

        mBuilder = ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI);
        mBuilder.withValueBackReference(
        ContactsContract.CommonDataKinds.Website.RAW_CONTACT_ID, rawContactIdIndex);
        mBuilder.withValue(ContactsContract.Data.MIMETYPE,
        ContactsContract.CommonDataKinds.Website.CONTENT_ITEM_TYPE);
        mBuilder.withValue(ContactsContract.CommonDataKinds.Website.URL, webAddress);
        mOperationList.add(mBuilder.build());

        // Company and job title share one organization row, the last operation queued for this
        // contact.
        mBuilder = ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI);
        mBuilder.withValueBackReference(
        ContactsContract.CommonDataKinds.Organization.RAW_CONTACT_ID, rawContactIdIndex);
        mBuilder.withValue(ContactsContract.Data.MIMETYPE,
        ContactsContract.CommonDataKinds.Organization.CONTENT_ITEM_TYPE);
        mBuilder.withValue(ContactsContract.CommonDataKinds.Organization.COMPANY, companyName);
        mBuilder.withValue(ContactsContract.CommonDataKinds.Organization.TITLE, jobtitleName);
        mOperationList.add(mBuilder.build());

        // Logs the position of this contact's raw insert, which tells how many operations were
        // already pending before it.
        Log.i("JUST DB TEST","applyBatch rawContactIdIndex = "+rawContactIdIndex);

        // With flag true the whole list goes out in one applyBatch, including contacts queued by
        // earlier calls with flag false; with flag false nothing is written yet. A batch failure
        // is only printed, so the caller gets no signal of it.
        if (flag) {
            Log.i("JUST DB TEST", "applyBatch(ContactsContract.AUTHORITY, mOperationList) D2");
            try {
                mContext.getContentResolver().applyBatch(ContactsContract.AUTHORITY,
                mOperationList);
            } catch (RemoteException e) {
                e.printStackTrace();
            } catch (OperationApplicationException e) {
                e.printStackTrace();
            } finally {
                // A failed batch is dropped, not applied again with the next one.
                mOperationList.clear();
            }
        }
    }
    
    /**
     * Get number of contacts by category
     * @param type type of contacts (int, 0=phone,1=SIM)
     * @return result number of contacts (int)
     */
    public int getCount(int type) {
        // type must be 0 for phone contacts or 1 for SIM contacts; any other value throws
        // ArrayIndexOutOfBoundsException on counts[type]. Both totals are computed on every call,
        // though only one is returned.
        int [] counts = new int[2];
        // Raw contacts without an aggregate contact id are left out of both totals.
        String where = ContactsContract.RawContacts.CONTACT_ID + " IS NOT NULL";
        String contactsType;
        
        Cursor cursor = mContext.getContentResolver().query(CONTENT_URI_CONTACTS,
        new String[] {ContactsContract.RawContacts.ACCOUNT_TYPE},
        where, null, null);
        
        // A null or empty cursor leaves both totals at zero, so the method returns 0.
        if (cursor != null && cursor.getCount() != 0) {
            cursor.moveToFirst();
            do {
                contactsType = cursor.getString(cursor.getColumnIndex(
                        ContactsContract.RawContacts.ACCOUNT_TYPE));
                // Only the SIM account type counts toward the SIM total; every other type,
                // including null, counts as phone. Rows with a null type, the SIM type and some
                // other account type give totals of 2 and 1, so getCount(0) returns 2.
                if (!"vnd.sec.contact.sim".equals(contactsType)) {
                    //Phone Contacts
                    counts[0]++;
                } else {
                    //SIM Card Contacts
                    counts[1]++;
                }
            } while (cursor.moveToNext());
        }
        
        if (cursor!= null) {
            cursor.close();
        }
        
        Log.d(TAG, "count(type:" + type + ")=" + counts[type]);
        return counts[type];
    }

}
