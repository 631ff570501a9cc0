/*
 * Implements ContactHelper's contact operations on the legacy Contacts provider, using its People
 * and Phones tables. A person is addressed by People._ID, which getNumbers, deleteContact,
 * deleteNumberOfContact and the photo methods take as pid. fetchPeopleCursor puts that id in its
 * rows, so its cursor can go straight to the cursor overload of fetchPeoplePhone. Each cursor
 * opened here is closed before returning, except the one fetchPeopleCursor hands to its caller.
 */
package com.solbelor.util;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.Contacts;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("deprecation")
public class ContactPreSDK5Helper extends ContactHelper {
	/**
	 * Builds the People row URI for pid and lets the framework load its photo, falling back to the
	 * drawable resource defaultid when the person has none.
	 */
	@Override
	public Bitmap fetchPeoplePhone(Context ctx, long pid, int defaultid) {
		Uri peopleUri = ContentUris.withAppendedId(Contacts.People.CONTENT_URI,
				pid);
		return Contacts.People.loadContactPhoto(ctx, peopleUri, defaultid, null);

	}

	/**
	 * Reads People._ID from the current row, so the cursor must already be positioned, as
	 * fetchPeopleCursor leaves it after moveToFirst.
	 */
	@Override
	public Bitmap fetchPeoplePhone(Context ctx, Cursor c, int defaultid) {
		final long pid = c.getLong(c.getColumnIndexOrThrow(Contacts.People._ID));
		return fetchPeoplePhone(ctx, pid, defaultid);
	}

	@Override
	public boolean isLocalContact(ContentResolver cr, String number) {
		// Matches with PHONE_NUMBERS_EQUAL, which compares phone numbers rather than raw strings;
		// a null cursor counts as no match.
		Cursor cur = cr.query(Contacts.Phones.CONTENT_URI, null, "PHONE_NUMBERS_EQUAL"
				+ "(number,?)", new String[] { number }, null);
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
		// Projection order fixes the indices read below: 0 person id, 1 name, 2 type, 3 label, 4
		// number.
		final String[] projectionPhones = new String[] {
				Contacts.Phones.PERSON_ID, Contacts.Phones.DISPLAY_NAME,
				Contacts.Phones.TYPE, Contacts.Phones.LABEL,
				Contacts.Phones.NUMBER };
		ContentResolver cr = ctx.getContentResolver();
		Cursor cur = null;
		try {
			cur = cr.query(Contacts.Phones.CONTENT_URI, projectionPhones,
					"PHONE_NUMBERS_EQUAL" + "(number,?)",
					new String[] { number }, null);
			ContactInfo contactInfo = null;
			// Only the first match is used; with none the result is null.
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
			// A person with two numbers yields a two-element array, each passed through
			// SuperUtil.processCellphone; no rows or a null cursor give an empty array.
			cursor = cr.query(Contacts.Phones.CONTENT_URI, new String[] { Contacts.Phones.NUMBER },
					"person=?", new String[] { String.valueOf(pid) }, null);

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
		// Only people with a primary phone are listed; a keyword such as "ann" becomes the LIKE
		// pattern "%ann%".
		if (!StringUtil.isEmpty(keyword)) {
			selectionString = Contacts.People.PRIMARY_PHONE_ID
					+ " IS NOT NULL AND " + Contacts.People.DISPLAY_NAME + " LIKE ?";
			selectionArgs = new String[] { "%" + keyword + "%" };
		} else {
			selectionString = Contacts.People.PRIMARY_PHONE_ID
					+ " IS NOT NULL";
		}
		String[] proj1 = { Contacts.People._ID, Contacts.People.DISPLAY_NAME,
				Contacts.People.NUMBER };
		ContentResolver cr = ctx.getContentResolver();
		// The cursor is returned open and moved to its first row, so the caller must close it.
		Cursor cursor = cr.query(Contacts.People.CONTENT_URI, proj1, selectionString,
				selectionArgs, Contacts.People.DISPLAY_NAME + "  COLLATE LOCALIZED ASC");
		cursor.moveToFirst();
		return cursor;
	}

	@Override
	public void deleteNumberOfContact(Context ctx, String number, long pid) {
		ContentResolver resolver = ctx.getContentResolver();
		Uri contactUri = Contacts.People.CONTENT_URI;
		Uri phoneUri = Uri.withAppendedPath(contactUri, pid + "/phones");
		// Finds the phone row id by exact NUMBER equality, not PHONE_NUMBERS_EQUAL, then deletes
		// it through the people/pid/phones/id URI.
		Cursor phoneCursor = resolver.query(phoneUri,
				new String[] { Contacts.Phones._ID }, Contacts.Phones.NUMBER + "=?",
				new String[] { number }, null);
		long number_id = 0;
		if (phoneCursor != null) {
			if (phoneCursor.moveToFirst()) {
				number_id = phoneCursor.getLong(0);
			}
			phoneCursor.close();
		}
		phoneUri = Uri.withAppendedPath(contactUri, pid + "/phones/"
				+ number_id);
		resolver.delete(phoneUri, null, null);
		
	}

	@Override
	public void deleteContact(Context ctx, long pid) {
		ContentResolver cr = ctx.getContentResolver();
		Uri peopleUri = Contacts.People.CONTENT_URI;
		cr.delete(peopleUri, Contacts.People._ID + "=?",
				new String[] { String.valueOf(pid) });
	}
	
	@Override
	public void addContact(Context ctx, String displayName, String number){
		ContentResolver cr = ctx.getContentResolver();
		ContentValues values = new ContentValues();
		values.put(Contacts.People.NAME, displayName);
		// The mobile number is added under the new person's phones directory only when creation
		// returned a URI.
		Uri userUri = Contacts.People.createPersonInMyContactsGroup(cr,
				values);
		if (userUri != null) {
			ContentValues contactMethodValues = new ContentValues();
			Uri phoneUri = Uri.withAppendedPath(userUri,
					Contacts.People.Phones.CONTENT_DIRECTORY);
			contactMethodValues.put(Contacts.Phones.NUMBER,
					number);
			contactMethodValues.put(Contacts.PhonesColumns.TYPE,
					Contacts.PhonesColumns.TYPE_MOBILE);
			cr.insert(phoneUri, contactMethodValues);
		}
	}
}
