/*
 * Stores game scores in a local SQLite table and answers the ScoreHistory.DBHelper queries: top
 * scores, inserting a score and the rank a score would take. Every access first goes through
 * openScores, which opens the writable database once per DB instance so onCreate or onUpgrade has
 * run before any query. Reads build a SELECT sorted by total, highest first, and return a cursor.
 * Any schema version change drops and recreates the table, discarding stored scores.
 */
package com.lorritia.ringtopia;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DB extends SQLiteOpenHelper implements ScoreHistory.DBHelper {

	public DB(Context ctx) {
		super(ctx, DB_NAME, null, DB_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		createScores(db);
	}

	private static final String DB_NAME = "rings";
	/**
	 * Raising this makes onUpgrade drop and recreate the scores table on existing installs.
	 */
	private static final int DB_VERSION = 4;

	private boolean openedScores = false;

	private static final String SCORES_TABLE = "scores";
	private static final String SCORES_TOTAL = "total";
	private static final String SCORES_RINGS = "total_rings";
	private static final String SCORES_SECONDS = "total_time";
	private static final String SCORES_LEVEL = "level";
	private static final String SCORES_TIMESTAMP = "timestamp";
	private static final String SCORES_NAME = "name";

	private void createScores(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE " + SCORES_TABLE + " (" +
				SCORES_TOTAL + " INTEGER NOT NULL," +
				SCORES_RINGS + " INTEGER NOT NULL," +
				SCORES_SECONDS + " INTEGER NOT NULL," +
				SCORES_LEVEL + " INTEGER NOT NULL," +
				SCORES_TIMESTAMP + " LONG NOT NULL," +
				SCORES_NAME + " VARCHAR(50)" +
				")");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// nuke old db, start fresh
		db.execSQL("DROP TABLE " + SCORES_TABLE);
		onCreate(db);
	}

	@Override
	public Score[] getScores(int limit) {
		// No WHERE clause, so up to limit rows come back highest total first; the array is sized
		// from the cursor count and is filled exactly.
		Cursor cur = queryScores(null, new String[0], 0, limit);
		Score[] scores = new Score[cur.getCount()];

		for (int i = 0; cur.moveToNext(); i++) {
			scores[i] = new Score();
			// Column indexes follow the SELECT order in queryScores: timestamp aliased as _id,
			// then total, rings, seconds, level and name.
			scores[i].timestamp = cur.getLong(0);
			scores[i].total = cur.getInt(1);
			scores[i].totalRings = cur.getInt(2);
			scores[i].totalSeconds = cur.getInt(3);
			scores[i].currentLevel = cur.getInt(4);
			scores[i].name = cur.getString(5);
		}

		cur.close();

		return scores;
	}

	private Cursor queryScores(String where, String[] bind, int offset, int limit) {
		openScores();

		String sql = "SELECT " + SCORES_TIMESTAMP + " as _id," + SCORES_TOTAL + "," + SCORES_RINGS + "," + SCORES_SECONDS + "," + SCORES_LEVEL + "," + SCORES_NAME + " FROM " + SCORES_TABLE;
		if (where != null) {
			sql += " WHERE " + where;
		}
		sql += " ORDER BY " + SCORES_TOTAL + " DESC";
		// SQLite's LIMIT offset,count form; for example offset 0 and limit 10 returns the ten best
		// totals.
		sql += " LIMIT " + offset + "," + limit;

		Log.d("queryScores: " + sql);

		SQLiteDatabase db = getReadableDatabase();
		return db.rawQuery(sql, bind);
	}

	@Override
	public void putScore(Score score) {
		openScores();

		ContentValues cv = new ContentValues();
		cv.put(SCORES_TIMESTAMP, score.timestamp);
		cv.put(SCORES_TOTAL, score.total);
		cv.put(SCORES_RINGS, score.totalRings);
		cv.put(SCORES_SECONDS, score.totalSeconds);
		cv.put(SCORES_LEVEL, score.currentLevel);
		cv.put(SCORES_NAME, score.name);

		SQLiteDatabase db = getWritableDatabase();
		long id = db.insert(SCORES_TABLE, null, cv);

		Log.d("putScore: id=" + id);
		db.close();
	}

	@Override
	public int rankScore(Score score) {
		// Counts stored scores whose total is at least this one, so ties rank behind existing
		// entries: with stored totals 900, 500 and 500, a new 500 gets rank 4. The query stops at
		// 1000 rows, so the result lies between 1 and 1001.
		String where = SCORES_TOTAL + " >= ?";
		String[] values = new String[] { "" + score.total };
		Cursor cur = queryScores(where, values, 0, 1000);
		int rank = cur.getCount() + 1;
		cur.close();
		return rank;
	}

	private void openScores() {
		if (!openedScores) {
			SQLiteDatabase db = getWritableDatabase();
			db.close();
			openedScores = true;
		}
	}

}
