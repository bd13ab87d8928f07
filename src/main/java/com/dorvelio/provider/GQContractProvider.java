/*
 * Publishes the tables of the ContactDbHelper database through a writable ContentProvider under
 * the authority com.dorvelio.provider. A static UriMatcher turns each incoming URI into one of
 * twelve codes. buildQueryParams maps that code to a table, its key column and a FROM clause, and
 * getType maps it to a MIME string. The insert, bulkInsert, update, delete and query overrides
 * pass their arguments straight to BaseContentProvider. Collection URIs address a whole table,
 * while URIs ending in a number narrow the selection to the row with that key.
 */
package com.dorvelio.provider;

import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

import com.dorvelio.base.db.BaseContentProvider;

import unnamed.ContactDbHelper;

public class GQContractProvider extends BaseContentProvider{
	
	private static final String TAG = GQContractProvider.class.getSimpleName();

	/**
	 * Built once in the static block and shared by buildQueryParams and getType, so a new table
	 * needs a pattern here and a case in both switches.
	 */
	private static final UriMatcher uriMatcher;

	/**
	 * Match codes returned by uriMatcher; each must be distinct because both switches branch on
	 * them. Codes ending in _ID belong to URIs whose last segment is a numeric key.
	 */
	private static final int FRIEND = 0;
	private static final int FRIEND_ID = 1;
	private static final int GQGROUP = 2;
	private static final int GQGROUP_ID = 3;
	private static final int MESSAGE_COUNT = 4;
	private static final int MESSAGE_COUNT_ID = 5;
	private static final int RECENT_MESSAGE = 6;
	private static final int RECENT_MESSAGE_ID = 7;
	private static final int RECENT_MESSAGE_EXT = 8;
	private static final int SYSTEM_MESSAGE = 9;
	private static final int SYSTEM_MESSAGE_ID = 10;
	// circle trend counts (GroupTrendTable), written by CoreService on socket msg 58
	private static final int GROUP_TREND = 11;


	static {

		// NO_MATCH is returned for a URI that fits none of the patterns, which sends
		// buildQueryParams to its exception and makes getType return null.
		uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);

		uriMatcher.addURI("com.dorvelio.provider", "contract",
				FRIEND);
		// The # wildcard matches only digits, so contract/42 gives FRIEND_ID while contract/abc
		// matches nothing.
		uriMatcher.addURI("com.dorvelio.provider", "contract"
				+ "/#", FRIEND_ID);
		uriMatcher.addURI("com.dorvelio.provider", "gqgroup",
				GQGROUP);
		uriMatcher.addURI("com.dorvelio.provider", "gqgroup"
				+ "/#", GQGROUP_ID);
		uriMatcher.addURI("com.dorvelio.provider",
				"message_count", MESSAGE_COUNT);
		uriMatcher.addURI("com.dorvelio.provider",
				"message_count" + "/#", MESSAGE_COUNT_ID);
		uriMatcher.addURI("com.dorvelio.provider",
				"recent_message", RECENT_MESSAGE);
		uriMatcher.addURI("com.dorvelio.provider",
				"recent_message" + "/#", RECENT_MESSAGE_ID);
		// The segment ext is not numeric, so the recent_message/# pattern cannot take it and it
		// yields RECENT_MESSAGE_EXT.
		uriMatcher.addURI("com.dorvelio.provider",
				"recent_message" + "/ext", RECENT_MESSAGE_EXT);
		//系统消息表
		uriMatcher.addURI("com.dorvelio.provider",
				"system_message", SYSTEM_MESSAGE);
		uriMatcher.addURI("com.dorvelio.provider",
				"system_message" + "/#", SYSTEM_MESSAGE_ID);
		// group_trend has no /# form, so its rows can only be picked out through a where clause.
		uriMatcher.addURI("com.dorvelio.provider",
				"group_trend", GROUP_TREND);

	}

	@Override
	protected SQLiteOpenHelper getDatabaseHelper() {
		// Every table of this provider comes from the one helper that ContactDbHelper.getInstance
		// returns for the context.
		return ContactDbHelper.getInstance(getContext());
	}

	@Override
	protected boolean isReadOnly() {
		// Returning false declares the provider writable rather than read-only.
		return false;
	}

	@Override
	protected QueryParams buildQueryParams(Uri url, String where, String[] whereParams) {

		// table names the single table used in the id filter below, and tables is the FROM text,
		// which differs from table only for RECENT_MESSAGE_EXT.
		QueryParams p = new QueryParams();

		// Stays null for collection URIs and is set from the last path segment only in the _ID
		// cases.
		String id = null;
		int uriType = uriMatcher.match(url);
		// Key columns differ by table: contract and message_count use uid, gqgroup and group_trend
		// use gid, and recent_message and system_message use _id.
		switch (uriType) {
		case FRIEND:
			p.table = "contract";
			p.idColumn = "uid";
			p.tables = "contract";
			p.qualifiedIdColumn = "contract" + '.' + p.idColumn;
			break;
		case FRIEND_ID:
			p.table = "contract";
			p.idColumn = "uid";
			p.tables = "contract";
			p.qualifiedIdColumn = "contract" + '.' + p.idColumn;
			id = url.getLastPathSegment();
			break;
		case GQGROUP:
			p.table = "gqgroup";
			p.idColumn = "gid";
			p.tables = "gqgroup";
			p.qualifiedIdColumn = "gqgroup" + '.' + p.idColumn;
			break;
		case GQGROUP_ID:
			p.table = "gqgroup";
			p.idColumn = "gid";
			p.tables = "gqgroup";
			p.qualifiedIdColumn = "gqgroup" + '.' + p.idColumn;
			id = url.getLastPathSegment();
			break;
		case MESSAGE_COUNT:
			p.table = "message_count";
			p.idColumn = "uid";
			p.tables = "message_count";
			p.qualifiedIdColumn = "message_count" + '.' + p.idColumn;
			break;
		case MESSAGE_COUNT_ID:
			p.table = "message_count";
			p.idColumn = "uid";
			p.tables = "message_count";
			p.qualifiedIdColumn = "message_count" + '.' + p.idColumn;
			id = url.getLastPathSegment();
			break;
		case RECENT_MESSAGE:
			p.table = "recent_message";
			p.idColumn = "_id";
			p.tables = "recent_message";
			p.qualifiedIdColumn = "recent_message" + '.' + p.idColumn;

			break;
		case RECENT_MESSAGE_ID:
			p.table = "recent_message";
			p.idColumn = "_id";
			p.tables = "recent_message";
			p.qualifiedIdColumn = "recent_message" + '.' + p.idColumn;
			id = url.getLastPathSegment();
			break;
		case RECENT_MESSAGE_EXT:
			p.table = "recent_message";
			p.idColumn = "_id";
			// Joins each recent row to its group when chat_type is 1 or to its contact when
			// chat_type is 0; because these are left joins, rows with no matching group or contact
			// still come back, with nulls in the joined columns.
			p.tables = "recent_message"
					+ " left join gqgroup on (recent_message.uid =gqgroup.gid and recent_message.chat_type=1) "
					+ " left join contract on(recent_message.uid=contract.uid and recent_message.chat_type=0)";
			// Qualifying the key keeps it tied to recent_message while other tables are joined in.
			p.qualifiedIdColumn = "recent_message" + '.' + p.idColumn;
			break;
		case SYSTEM_MESSAGE:
			p.table = "system_message";
			p.idColumn = "_id";
			p.tables = "system_message";
			p.qualifiedIdColumn = "system_message" + '.' + p.idColumn;
			break;
		case SYSTEM_MESSAGE_ID:
			p.table = "system_message";
			p.idColumn = "_id";
			p.tables = "system_message";
			p.qualifiedIdColumn = "system_message" + '.' + p.idColumn;
			id = url.getLastPathSegment();
			break;
		case GROUP_TREND:
			p.table = "group_trend";
			p.idColumn = "gid";
			p.tables = "group_trend";
			p.qualifiedIdColumn = "group_trend" + '.' + p.idColumn;
			break;
		default:
			// If the URI doesn't match any of the known patterns, throw an
			// exception.
			throw new IllegalArgumentException("The uri '" + url
					+ "' is not supported by this ContentProvider");
		}

		if (id != null) {
			if (where != null) {
				p.selection = p.table + "." + p.idColumn + "=" + id + " and (" + where + ")";
			} else {
				p.selection = p.table + "." + p.idColumn + "=" + id;
			}
		} else {
			// Collection URIs pass the caller's where through unchanged, null included.
			p.selection = where;
		}

		return p;
	}
	
	@Override
	public String getType(Uri uri) {
        String mime = null;
        // There is no default branch, so an unmatched URI gives a null type instead of an
        // exception.
        switch (uriMatcher.match(uri)) {
            case FRIEND:
                mime = "vnd.android.cursor.dir/contract";
                break;
            case FRIEND_ID:
                mime = "vnd.android.cursor.item/contract";
                break;
            case GQGROUP:
                mime = "vnd.android.cursor.dir/gqgroup";
                break;
            case GQGROUP_ID:
                mime = "vnd.android.cursor.item/gqgroup";
                break;
            case MESSAGE_COUNT:
                mime = "vnd.android.cursor.dir/message_count";
                break;
            case MESSAGE_COUNT_ID:
                mime = "vnd.android.cursor.item/message_count";
                break;
            case RECENT_MESSAGE:
                mime = "vnd.android.cursor.dir/recent_message";
                break;
            case RECENT_MESSAGE_ID:
                mime = "vnd.android.cursor.item/recent_message";
                break;
            case RECENT_MESSAGE_EXT:
                // The joined view gets its own type string, separate from the dir and item types
                // of recent_message.
                mime = "vnd.android.cursor.ext/recent_message";
                break;
            case SYSTEM_MESSAGE:
                mime = "vnd.android.cursor.dir/system_message";
                break;
            case SYSTEM_MESSAGE_ID:
                mime = "vnd.android.cursor.item/system_message";
                break;
            case GROUP_TREND:
                mime = "vnd.android.cursor.dir/group_trend";
                break;
        }
        return mime;
    }
	
	/**
	 * This and the other write overrides add no logic and delegate to BaseContentProvider with the
	 * same arguments.
	 */
	@Override
	public Uri insert(Uri url, ContentValues values) {
		return super.insert(url, values);
	}
	
	@Override
	public int bulkInsert(Uri uri, ContentValues[] values) {
		
		return super.bulkInsert(uri, values);
	}
	
	@Override
	public int update(Uri url, ContentValues values, String where,
			String[] whereParams) {
		return super.update(url, values, where, whereParams);
	}
	
	@Override
	public int delete(Uri url, String where, String[] whereParams) {
		
		return super.delete(url, where, whereParams);
	}
	
	@Override
	public Cursor query(Uri url, String[] projection, String where,
			String[] whereParams, String sortOrder) {

		// Returns the base class result as is, with projection, where and sortOrder passed through
		// untouched.
		return super.query(url, projection, where, whereParams,
				sortOrder);

	}
}
