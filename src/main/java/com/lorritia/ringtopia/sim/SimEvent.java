/*
 * Integer event codes that GameEvent carries as its type, shared by the simulation and the game
 * flow. Simulation-level codes sit below 1000 and game-screen and level-flow codes at 1000 and
 * above. The BALL_HIT, BALL_MISSED and BALL_THRU codes also serve as collision outcomes, stored in
 * Ring.hitType and Simulation.Hit.type.
 */
package com.lorritia.ringtopia.sim;

public class SimEvent {

	public static final int MODE_CHANGED = 1; // GE.ival=new mode
	public static final int MODE_SECOND = 2; // sent every second with the mode's elapsed secs
	public static final int MODE_TENTH_SECOND = 3;
	/**
	 * Handled by Simulation, which enters MODE_OVER and then emits GAME_OVER.
	 */
	public static final int OUT_OF_TIME = 4;
	public static final int ADDED_TIME = 5;
	public static final int BUTTON_PRESSED = 6;
	public static final int POWERUP_ACTIVATED = 30;
	public static final int POWERUP_DEACTIVATED = 31;
	public static final int STREAK_PLACED = 40;
	public static final int STREAK_REMOVED = 41;
	/**
	 * Simulation emits this with a pooled Hit, and its own listener frees that Hit once it has
	 * handled this event.
	 */
	public static final int BALL_HIT_RING = 12; // GE.obj = Simulation.Hit
	public static final int BALL_MISSED_RING = 13; // GE.obj = Simulation.Hit
	/**
	 * Simulation classifies the passed ring and emits one of the hit, miss or thru codes in
	 * response.
	 */
	public static final int BALL_PASSED_RING = 10; // GE.obj = Ring
	public static final int BALL_THRU_RING = 11; // GE.obj = Simulation.Hit
	public static final int BALL_PASSED_LAST_RING = 14;
	/**
	 * Simulation moves into MODE_RATING on this event.
	 */
	public static final int CAMERA_PASSED_LAST_RING = 15;
	public static final int CALLIBRATION_STARTED = 20;
	/**
	 * Scheduled by Simulation.startCallibrating; on arrival the averaged baseline is stored and
	 * play may start.
	 */
	public static final int CALLIBRATION_ENDED = 21;
	public static final int BALL_MOVE_LEFT = 22; // GE.fval = move magnitude
	public static final int BALL_MOVE_RIGHT = 23;
	public static final int BALL_MOVE_UP = 24;
	public static final int BALL_MOVE_DOWN = 25;

	public static final int LEVEL_RATING_STARTED = 60; // GE.ival=rating (0-3)
	/**
	 * Simulation moves to MODE_FINISHED on this event, which showRating schedules.
	 */
	public static final int LEVEL_RATING_ENDED = 61;

	public static final int CHECK_MUSIC_BUFFER = 50;
	public static final int IDLE_MUSIC = 51;

	public static final int GAME_LOADING = 1000;
	public static final int GAME_LOADING2 = 1001;
	public static final int GAME_SHOWING_SCREEN = 1010;
	public static final int GAME_HIDING_SCREEN = 1011;
	public static final int GAME_SHOWING_TITLE = 1050;
	public static final int GAME_MAIN_MENU = 1051;
	public static final int GAME_START = 1052;
	public static final int GAME_RESUME = 1053;
	public static final int GAME_SCORES = 1054;
	public static final int GAME_FEEDBACK = 1055;
	public static final int GAME_EXIT = 1060;
	public static final int GAME_CHECK_SPEED = 1061;
	public static final int GAME_TOGGLE_SOUND = 1062;
	public static final int GAME_TOGGLE_PAUSE = 1063;
	public static final int GAME_HELP = 10556;

	public static final int GAME_STARTED = 1100;
	public static final int GAME_GEN_LEVEL = 1101;
	public static final int GAME_LEVEL_READY = 1102;
	public static final int GAME_START_LEVEL = 1103;
	public static final int GAME_LEVEL_ENDED = 1104;
	public static final int GAME_LEVEL_FINISHED = 1105;
	public static final int GAME_OVER = 1106;
	public static final int GAME_PROMPT_NAME = 1107;
	public static final int GAME_PUT_SCORE = 1108;

	public SimEvent() {
	}

}
