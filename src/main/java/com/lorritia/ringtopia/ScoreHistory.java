package com.lorritia.ringtopia;

import com.lorritia.ringtopia.sim.SimEvent;

public class ScoreHistory {
	public interface DBHelper {
		public void putScore(Score score);
		public Score[] getScores(int limit);
		public int rankScore(Score score);
	}
	
	/**
	 * Without a helper nothing is stored, get returns an empty array and rank returns 1. put still
	 * emits GAME_PUT_SCORE.
	 */
	public static DBHelper db;
	
	public void put(Score score) {
		Log.d("Scores.put: score="+score.total+" name="+score.name);
		if (db != null) db.putScore(score);
		GameEvent.emit(SimEvent.GAME_PUT_SCORE, score);
	}
	
	public Score[] get(int limit) {
		return db != null ? db.getScores(limit) : new Score[] {};
	}
	
	public int rank(Score score) {
		return db != null ? db.rankScore(score) : 1;
	}
}
