/*
 * Implements ContactHelper's contact operations on the ContactsContract provider, where each phone
 * number is its own row in the Data table. Here pid is the _ID of a phone Data row, not of a
 * contact: fetchPeopleCursor puts that id in column 0 and getContactInfoByNumber stores it in
 * personId. The photo and delete methods turn it into the aggregate contact id through
 * queryForContactId. Number lookups keep only phone-type rows and compare data1, the number
 * column, with PHONE_NUMBERS_EQUAL.
 */
package com.solbelor.util;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.OperationApplicationException;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.RemoteException;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.Contacts;
import android.provider.ContactsContract.Contacts.Photo;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.RawContacts;

import java.util.ArrayList;
import java.util.List;

public class ContactSDK5Helper extends ContactHelper {
	/**
	 * Maps a Data row _ID to the owning contact's CONTACT_ID, or -1 when no row matches; the
	 * cursor is closed on every path.
	 */
	public static long queryForContactId(ContentResolver cr, long dataId) {
		Cursor cursor = null;
		try {
			cursor = cr.query(Data.CONTENT_URI, new String[] { Data.CONTACT_ID },
					Data._ID + "='" + dataId + "'", null, null);
			if (cursor != null && cursor.moveToFirst()) {
				return cursor.getLong(0);
			} else {
				return -1;
			}

		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	/**
	 * Decodes the photo blob under the contact's photo directory; when the contact is not found,
	 * has no photo row or the blob is null, resource defaultid is decoded instead.
	 */
	@Override
	public Bitmap fetchPeoplePhone(Context ctx, long pid, int defaultid) {
		ContentResolver cr = ctx.getContentResolver();
		long contactid = queryForContactId(cr, pid);

		if (contactid!=-1) {
			Uri uri = ContentUris.withAppendedId(Contacts.CONTENT_URI, contactid);
			Uri uriDate = Uri.withAppendedPath(uri,
					Contacts.Photo.CONTENT_DIRECTORY);
			Cursor cursor = null;
			try {
				cursor = cr.query(uriDate, new String[] { Photo.PHOTO },
						null, null, null);
				if (cursor != null && cursor.moveToFirst()) {
					byte[] bytes = cursor.getBlob(0);
					if (bytes != null) {
						return BitmapFactory
								.decodeByteArray(bytes, 0, bytes.length);
					}
				}

			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
		}

		Resources r = ctx.getResources();
		return BitmapFactory.decodeResource(r,
				defaultid);
	}

	@Override
	public Bitmap fetchPeoplePhone(Context ctx, Cursor c, int defaultid) {
		// Column 0 is Data._ID in the cursor from fetchPeopleCursor.
		final long pid = c.getLong(0);
		return fetchPeoplePhone(ctx, pid, defaultid);
	}

	@Override
	public boolean isLocalContact(ContentResolver cr, String number) {
		// String.valueOf turns a null number into the text "null".
		Cursor cur = cr.query(Data.CONTENT_URI, null, Data.MIMETYPE
						+ "='vnd.android.cursor.item/phone_v2' AND " + "PHONE_NUMBERS_EQUAL"
						+ "(data1,?)",
				new String[] { String.valueOf(number) }, null);
		if (cur != null) {
			try {
				return cur.moveToFirst();
			} finally {
				cur.close();
			}
		}
		return false;
	}

	@Override
	public ContactInfo getContactInfoByNumber(Context ctx, String number) {
		// Index 0 is the Data row id, so personId holds a phone row id usable as pid by the other
		// methods here.
		final String[] projectionPhones = new String[] { Data._ID,
				Data.DISPLAY_NAME, Phone.TYPE, Phone.LABEL, Phone.NUMBER };

		ContentResolver cr = ctx.getContentResolver();
		Cursor cur = null;
		try {
			cur = cr.query(Data.CONTENT_URI, projectionPhones,
					Data.MIMETYPE + "='vnd.android.cursor.item/phone_v2' AND "
							+ "PHONE_NUMBERS_EQUAL" + "(data1,?)",
					new String[] { String.valueOf(number) }, null);
			ContactInfo contactInfo = null;
			if (cur != null && cur.moveToFirst()) {
				contactInfo = new ContactInfo();
				contactInfo.personId = cur.getLong(0);
				contactInfo.name = cur.getString(1);
				contactInfo.type = cur.getInt(2);
				contactInfo.label = cur.getString(3);
				contactInfo.number = cur.getString(4);
				contactInfo.formattedNumber = null;
			}
			return contactInfo;
		} finally {
			if (cur != null) {
				cur.close();
			}
		}
	}

	@Override
	public String[] getNumbers(Context ctx, long pid) {
		List<String> numberList = new ArrayList<String>();
		Cursor cursor = null;

		try {
			ContentResolver cr = ctx.getContentResolver();
			// Data._ID names one row, so the array has at most one element, or none when pid is
			// not a phone row.
			cursor = cr.query(Data.CONTENT_URI, new String[] { Phone.NUMBER },
					Data._ID + "=? AND " + Data.MIMETYPE + "='"
							+ Phone.CONTENT_ITEM_TYPE + "'",
					new String[] { String.valueOf(pid) }, null);
			String number;
			if (cursor != null) {
				while (cursor.moveToNext()) {
					number = cursor.getString(0);
					number = SuperUtil.processCellphone(number);
					numberList.add(number);
				}
			}

		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		String[] ret = new String[numberList.size()];
		for (int i = 0; i < numberList.size(); i++) {
			ret[i] = numberList.get(i);
		}
		return ret;
	}

	@Override
	public Cursor fetchPeopleCursor(Context ctx, String keyword) {
		String selectionString = null;
		String[] selectionArgs = null;
		// Lists phone rows, not contacts, so a contact with two numbers appears twice.
		if (!StringUtil.isEmpty(keyword)) {
			selectionString = Data.MIMETYPE
					+ "='vnd.android.cursor.item/phone_v2' AND "
					+ Data.DISPLAY_NAME + " LIKE ?";
			selectionArgs = new String[] { "%" + keyword + "%" };
		} else {
			selectionString = Data.MIMETYPE
					+ "='vnd.android.cursor.item/phone_v2'";
		}
		ContentResolver cr = ctx.getContentResolver();
		String[] projection = new String[] { Data._ID, Data.DISPLAY_NAME,
				Data.DATA1 };
		Cursor cursor = cr.query(Data.CONTENT_URI, projection,
				selectionString, selectionArgs, Data.DISPLAY_NAME
						+ " COLLATE LOCALIZED ASC");
		// The cursor is returned open on its first row; the caller must close it.
		cursor.moveToFirst();
		return cursor;
	}

	@Override
	public void deleteContact(Context ctx, long pid) {
		ContentResolver cr = ctx.getContentResolver();
		long contactid = queryForContactId(cr, pid);
		// The phone count of the whole contact decides between removing one number and removing
		// the contact.
		Cursor phonerCursor = cr.query(Data.CONTENT_URI, new String[] { Data._ID },
				Data.CONTACT_ID + "=? AND " + Data.MIMETYPE + "='"
						+ Phone.CONTENT_ITEM_TYPE + "'",
				new String[] { String.valueOf(contactid) }, null);

		int phoneCount = phonerCursor.getCount();
		phonerCursor.close();

		// with more than one number only this number is removed, otherwise the whole contact
		if (phoneCount > 1) {
			try {
				ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();

				// Deletes only the Data row pid; the exceptions caught below are printed and not
				// rethrown.
				ops.add(ContentProviderOperation.newDelete(Data.CONTENT_URI)
						.withSelection(Data._ID + "=?",
								new String[] { String.valueOf(pid) }).build());

				cr.applyBatch(ContactsContract.AUTHORITY, ops);

			} catch (NullPointerException e) {
				e.printStackTrace();
			} catch (RemoteException e) {
				e.printStackTrace();
			} catch (OperationApplicationException e) {
				e.printStackTrace();
			}
		} else {
			// If pid matches no row, contactid is -1, the count query finds 0 rows and this check
			// skips the delete.
			if (contactid != -1) {
				Uri deleteUri = ContentUris.withAppendedId(
						Contacts.CONTENT_URI, contactid);
				cr.delete(deleteUri, null, null);
			}
		}
	}
	
	@Override
	public void addContact(Context ctx, String displayName, String number){
		ContentResolver cr = ctx.getContentResolver();
		ContentValues values = new ContentValues();
		values.put("display_name", displayName);
		  // The raw contact's id links the name row and the phone row added next.
		  Uri rawContactUri = cr.insert(RawContacts.CONTENT_URI, values);
		 long rawContactId = ContentUris.parseId(rawContactUri);
		  // The same ContentValues is cleared before each reuse so no column carries over into the
		  // next row.
		  values.clear();
		  values.put(Data.RAW_CONTACT_ID, rawContactId);
		 values.put(Data.MIMETYPE, StructuredName.CONTENT_ITEM_TYPE);
		 values.put(StructuredName.DISPLAY_NAME, displayName);
		  cr.insert(ContactsContract.Data.CONTENT_URI, values);
		  if (rawContactUri != null) {
			   Uri dataUri = Uri.withAppendedPath(rawContactUri, RawContacts.Data.CONTENT_DIRECTORY);
			   values.clear();
			  // Typed mobile and marked super primary, making it the contact's default number.
			  values.put(Phone.TYPE, Phone.TYPE_MOBILE);
			   values.put(Data.IS_SUPER_PRIMARY, 1);
			    values.put(Data.MIMETYPE, Phone.CONTENT_ITEM_TYPE);
			   values.put(Phone.NUMBER, number);
			   cr.insert(dataUri, values);
			  }
	}

	@Override
	public void deleteNumberOfContact(Context ctx, String number, long pid) {
	}

}
