package com.lorritia.ringtopia;

import com.lorritia.ringtopia.sim.Simulation;

import java.util.Date;

public class Score implements GameEvent.Listener {
	public static final int SCORE_PER_RATING = 200;
	
	public static String DEFAULT_NAME = "";
	
	public int total = 0;
	public int totalSeconds;
	public int totalRings;
	public int currentLevel;
	/**
	 * A round starts with 30 seconds.
	 */
	public int remainingSeconds = 30;
	public long timestamp;
	public String name = DEFAULT_NAME;
	
	@Override
	public boolean onEvent(GameEvent ev) {
		switch (ev.type) {
			// Each tick adds one elapsed second. Event 4 is emitted on every tick while the
			// remaining time is zero or below.
			case 2:
				totalSeconds++;
				remainingSeconds--;
				if (remainingSeconds <= 0) {
					GameEvent.emit(4);
				}
				RingsGame.theInstance.playScreen.updateTime(remainingSeconds);
				break;
			case 1106:
				timestamp = new Date().getTime();
				break;
			case 1052:
				RingsGame.theInstance.playScreen.updateTime(remainingSeconds);
				break;
			case 5:
				remainingSeconds += ev.ival;
				flashTime();
				break;
			case 11: {
				// These events must carry a Simulation.Hit in oval.
				Simulation.Hit hit = (Simulation.Hit) ev.oval;
				addScore(hit.ring.type.thruScore);
				} break;
			case 12: {
				Simulation.Hit hit = (Simulation.Hit) ev.oval;
				addScore(hit.ring.type.hitScore);
				} break;
			case 13: {
				Simulation.Hit hit = (Simulation.Hit) ev.oval;
				addScore(hit.ring.type.missScore);
				} break;
			case 60:
				scoreForRating(ev.ival);
				break;
			case 1103:
				currentLevel++;
				break;
		}
		return false;
	}
	
	public void addScore(int t) {
		total += t;
		RingsGame.theInstance.playScreen.updateScore(total);
	}
	
	/**
	 * For example, rating 2 adds 2 rings and 400 points, and emits a time bonus of 11 seconds as
	 * event 5 after 500 ms.
	 */
	public void scoreForRating(int rating) {
		totalRings += rating;
		addScore(Score.SCORE_PER_RATING * rating);
		int timeBonus = 3 + (4 * rating);
		GameEvent.emitAfter(5, timeBonus, 500);
	}
	
	public void flashTime() {
	}
}
