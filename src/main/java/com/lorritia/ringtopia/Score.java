/*
 * Tracks one game's score, elapsed and remaining time, rings and level by listening for simulation
 * events. A ring pass, hit or miss adds the ring type's matching score. A level rating adds points
 * and rings and schedules a time bonus that comes back as ADDED_TIME. Time and score changes are
 * pushed to the play screen through RingsGame.theInstance.
 */
package com.lorritia.ringtopia;

import com.lorritia.ringtopia.sim.SimEvent;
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
	 * Starts at 30; each MODE_SECOND lowers it by one and ADDED_TIME raises it by the event's
	 * value.
	 */
	public int remainingSeconds = 30;
	public long timestamp;
	/**
	 * Copied from DEFAULT_NAME when the Score is created, so later changes to DEFAULT_NAME do not
	 * affect it.
	 */
	public String name = DEFAULT_NAME;
	
	@Override
	public boolean onEvent(GameEvent ev) {
		switch (ev.type) {
			// Each tick adds one elapsed second. OUT_OF_TIME is emitted on every tick while the
			// remaining time is zero or below.
			case SimEvent.MODE_SECOND:
				totalSeconds++;
				remainingSeconds--;
				if (remainingSeconds <= 0) {
					GameEvent.emit(SimEvent.OUT_OF_TIME);
				}
				RingsGame.theInstance.playScreen.updateTime(remainingSeconds);
				break;
			case SimEvent.GAME_OVER:
				// Epoch milliseconds; ScoresScreen turns this into the date column.
				timestamp = new Date().getTime();
				break;
			case SimEvent.GAME_START:
				RingsGame.theInstance.playScreen.updateTime(remainingSeconds);
				break;
			case SimEvent.ADDED_TIME:
				remainingSeconds += ev.ival;
				flashTime();
				break;
			case SimEvent.BALL_THRU_RING: {
				Simulation.Hit hit = (Simulation.Hit) ev.oval;
				addScore(hit.ring.type.thruScore);
				} break;
			case SimEvent.BALL_HIT_RING: {
				Simulation.Hit hit = (Simulation.Hit) ev.oval;
				addScore(hit.ring.type.hitScore);
				} break;
			case SimEvent.BALL_MISSED_RING: {
				Simulation.Hit hit = (Simulation.Hit) ev.oval;
				// Added as is, so a negative missScore lowers the total.
				addScore(hit.ring.type.missScore);
				} break;
			case SimEvent.LEVEL_RATING_STARTED:
				scoreForRating(ev.ival);
				break;
			case SimEvent.GAME_START_LEVEL:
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
	 * ADDED_TIME after 500 ms.
	 */
	public void scoreForRating(int rating) {
		totalRings += rating;
		addScore(Score.SCORE_PER_RATING * rating);
		int timeBonus = 3 + (4 * rating);
		GameEvent.emitAfter(SimEvent.ADDED_TIME, timeBonus, 500);
	}
	
	public void flashTime() {
	}
}
