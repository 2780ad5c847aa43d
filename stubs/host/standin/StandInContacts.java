// Stand-in for the device's contacts provider (authority com.android.contacts): the phone's address book, from a seed
// list, answering the queries ContactHelper and ContactInfo make (phone rows, contact photos). Tests and AppHost
// register it with Robolectric.setupContentProvider(StandInContacts.class, "com.android.contacts").
package standin;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.Contacts;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import net.sourceforge.pinyin4j.PinyinHelper;

public class StandInContacts extends ContentProvider {
	// name, number, photo colour (none: no photo); the contact id is the position + 1
	public static final String[][] SEED = { {"张伟", "138 0013 8001", "#3F8FD2"}, {"王芳", "139-1234-5678"}, {"李娜", "13612345678"},
			{"刘洋", "0755-82345678"}, {"陈静", "13787654321", "#D2693F"}, {"杨磊", "13511112222"}, {"赵敏", "13922223333"},
			{"黄晓明", "13633334444"}, {"Alice Brown", "+86 137 5555 6666", "#4CAF50"}, {"bob", "13866667777"},
			{"Zoe Lin", "13977778888"}, {"12345政务热线", "12345"}, {"物业前台", "0755-86001234"},
			{"同事李四", "138-0000-0002"}};

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] args, final String sortOrder) {
		MatrixCursor c = new MatrixCursor(projection);
		List<String> path = uri.getPathSegments();
		if (path.size() == 3 && path.get(0).equals("contacts") && path.get(2).equals(Contacts.Photo.CONTENT_DIRECTORY)) {
			int id = Integer.parseInt(path.get(1));
			if (id <= SEED.length && SEED[id - 1].length > 2) c.addRow(new Object[] {photo(SEED[id - 1][2])});
			return c;
		}
		// Selection and its args are ignored, so every seed row comes back for any phone query,
		// unlike Android's provider, which filters rows by them.
		if (!uri.equals(Phone.CONTENT_URI)) return c;
		List<Integer> rows = new ArrayList<Integer>();
		for (int i = 0; i < SEED.length; i++) rows.add(i);
		if (sortOrder != null) Collections.sort(rows, new Comparator<Integer>() {
			public int compare(Integer a, Integer b) {
				// sortOrder is matched as one whole column name; an order with ASC, DESC or
				// several columns matches none, every key reads "null" and the stable sort keeps
				// seed order, unlike Android, which parses it as an SQL ORDER BY.
				return String.valueOf(value(sortOrder, a)).compareToIgnoreCase(String.valueOf(value(sortOrder, b)));
			}
		});
		for (int i : rows) {
			Object[] row = new Object[projection.length];
			for (int j = 0; j < row.length; j++) row[j] = value(projection[j], i);
			c.addRow(row);
		}
		return c;
	}

	static Object value(String column, int i) {
		String[] p = SEED[i];
		if (column.equals(Phone.CONTACT_ID)) return i + 1L;
		if (column.equals(Phone.DISPLAY_NAME)) return p[0];
		if (column.equals(Phone.NUMBER)) return p[1];
		if (column.equals(Phone.PHOTO_ID)) return p.length > 2 ? 100L + i : 0L;
		if (column.equals(Phone.SORT_KEY_PRIMARY)) return sortKey(p[0]);
		return null;
	}

	// The key Android's provider keeps for Chinese names: each character's pinyin followed by the character.
	static String sortKey(String name) {
		StringBuilder b = new StringBuilder();
		for (char ch : name.toCharArray()) {
			String[] py = ch >= 0x4e00 && ch <= 0x9fa5 ? PinyinHelper.toHanyuPinyinStringArray(ch) : null;
			b.append(py == null ? String.valueOf(ch) : " " + py[0].replaceAll("\\d", "").toUpperCase() + " " + ch);
		}
		return b.toString().trim();
	}

	static byte[] photo(String colour) {
		Bitmap bitmap = Bitmap.createBitmap(96, 96, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(Color.parseColor(colour));
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		return out.toByteArray();
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return null;
	}

	@Override
	public int delete(Uri uri, String selection, String[] args) {
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] args) {
		return 0;
	}
}
