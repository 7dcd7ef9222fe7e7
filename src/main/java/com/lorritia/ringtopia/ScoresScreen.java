/*
 * Shows up to ten stored scores as a table below a header row, with a Back label that slides in.
 * The stage, row font scale and Back label are built on the first show. Each show fetches scores
 * from RingsGame's ScoreHistory, refills every row and recomputes the column widths. Only then are
 * rows positioned, because column x values come from the widest label in each column across all
 * rows. Pausing exits the game.
 */
package com.lorritia.ringtopia;

import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.Tweenable;
import aurelienribon.tweenengine.equations.Cubic;

import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actors.Label;
import com.lorritia.ringtopia.render.Renderer;
import com.lorritia.ringtopia.sim.SimEvent;

import java.text.SimpleDateFormat;
import java.util.Date;

public class ScoresScreen extends GameScreen {
	/**
	 * Row 0 is the header, so rows holds ROWS + 1 entries.
	 */
	static final int ROWS = 10;
	static final float PAD = 50;

	Row[] rows;
	TouchLabel backLabel;
	
	LabelAnimation labelAnim;
	
	/**
	 * Formats a timestamp as day, short month name and year.
	 */
	final SimpleDateFormat whenFormat = new SimpleDateFormat("dd MMM yyyy");
	
	/**
	 * Widest label per column across all rows; reset in rebuildScores and grown only by
	 * Row.update.
	 */
	float maxWidthRank, maxWidthTotal, maxWidthRings, maxWidthWho, maxWidthWhen;
	float rowScale;

	public ScoresScreen(Renderer renderer) {
		super(renderer);
	}
	
	@Override
	public void show() {
		super.show();
		Log.d("Scores show()");
		if (stage == null) build();
		rebuildScores();
		labelAnim.start();
	}
	
	@Override
	public void hide() {
		Log.d("Scores hide()");
		super.hide();
	}
	
	@Override
	public void pause() {
		Log.d("Scores pause");
		RingsGame.theInstance.finish();
	}
	
	@Override
	public void dispose() {
		Log.d("Scores dispose");
		super.dispose();
	}
	
	private void build() {
		stage = new Stage(width, height, false);
		renderer.font.setScale(1.0f);
		
		rows = new Row[1 + ROWS];
		
		// Only the header is made here; score rows are made in rebuildScores, after rowScale is
		// known.
		rows[0] = new Row();

		backLabel = new TouchLabel("back", renderer.font, "Back") {
			@Override
			public void onTouch() {
				Log.d("touched Back");
				GameEvent.emit(SimEvent.GAME_MAIN_MENU);
			}
		};
		stage.addActor(backLabel);
		
		scaleLabelToFit(backLabel, (width - (PAD * 2)) / 2, height - PAD);
		
		// A sample as long as a full row sets rowScale so one row fits the width inside the
		// padding and a tenth of the height left after three pads.
		Label rowLabel = new Label("test", renderer.font, "X. XXXXXXXXXX  XXX  XX XXX XX  XXXXXXXXXXXXXXXXXXXX");
		rowScale = scaleLabelToFit(rowLabel, width - (PAD * 2), ((height - (PAD * 3)) / ROWS));

		backLabel.valign = Label.VAlignment.BOTTOM;
		// Resting x; LabelAnimation.start moves the label off the left edge and tweens it back
		// here.
		backLabel.x = width2 - backLabel.width - PAD;
		backLabel.y = PAD;
		
		labelAnim = new LabelAnimation();
	}
	
	public void rebuildScores() {
		Score[] scores = RingsGame.theInstance.scores.get(ROWS);
		maxWidthWhen = maxWidthWho = maxWidthRings = maxWidthTotal = maxWidthRank = 0;
		// The font scale is set before any row is updated, so labels are sized at the row scale.
		renderer.font.setScale(rowScale);
		
		rows[0].update(null);
		for (int i = 1; i < rows.length; i++) {
			if (rows[i] == null) {
				// Rank i shows scores[i - 1]; with 3 scores, ranks 4 to 10 get null and show
				// blank.
				rows[i] = new Row(i, i <= scores.length ? scores[i - 1] : null);
			} else {
				rows[i].update(i <= scores.length ? scores[i - 1] : null);
			}
		}
		
		final float TOP = height - PAD;
		for (int i = 0; i < rows.length; i++) {
			// Rows stack down from TOP, each step being the header row's height plus 10.
			rows[i].position(PAD, TOP - i * (rows[0].height + 10));
		}
	}

	@Override
	public boolean onBack() {
		GameEvent.emit(SimEvent.GAME_MAIN_MENU);
		return true;
	}

	public class LabelAnimation implements Tweenable {
		public void start() {
			// Starts fully off the left edge, then eases out over 600 to the same resting x used
			// in build.
			backLabel.x = -backLabel.width;
			RingsGame.tween(Tween.to(this, 0, 600, Cubic.OUT).target(width2 - backLabel.width - PAD));
		}
		@Override
		public int getTweenValues(int tweenType, float[] returnValues) {
			// One tweened value, the label's x.
			returnValues[0] = backLabel.x;
			return 1;
		}
		@Override
		public void onTweenUpdated(int tweenType, float[] newValues) {
			backLabel.x = newValues[0];
		}
	}
	
	public class Row {
		Label rankLabel, totalLabel, ringsLabel, whoLabel, whenLabel;
		float height;
		Score score;
		int rank;
		
		Row() {
			this(0, null);
		}
		
		Row(int rank, Score score) {
			this.rank = rank;
			rankLabel = new Label("rank" + rank, renderer.font, "" + rank + ".");
			totalLabel = new Label("total" + rank, renderer.font, "000000000");
			ringsLabel = new Label("rings" + rank, renderer.font, "0000");
			whoLabel = new Label("who" + rank, renderer.font, "XXXXXXXXXXXXXXXXXXXX");
			whenLabel = new Label("when" + rank, renderer.font, "XX XXX XXXX");
			stage.addActor(rankLabel);
			stage.addActor(totalLabel);
			stage.addActor(ringsLabel);
			stage.addActor(whoLabel);
			stage.addActor(whenLabel);
			update(score);
		}
		
		public void update(Score score) {
			this.score = score;
			// Rank 0 is the header, with fixed titles and an empty rank.
			if (rank == 0) {
				rankLabel.setText("");
				totalLabel.setText("Total");
				ringsLabel.setText("Rings");
				whoLabel.setText("Name");
				whenLabel.setText("Date");
			} else if (score == null) {
				totalLabel.setText("");
				ringsLabel.setText("");
				whoLabel.setText("");
				whenLabel.setText("");
			} else {
				totalLabel.setText("" + score.total);
				ringsLabel.setText("" + score.totalRings);
				whoLabel.setText(score.name);
				Date when = new Date(score.timestamp);
				whenLabel.setText(whenFormat.format(when));
			}
			// Widths only grow, so each column fits its widest text in any row, header included.
			if (rankLabel.width > maxWidthRank) maxWidthRank = rankLabel.width;
			if (totalLabel.width > maxWidthTotal) maxWidthTotal = totalLabel.width;
			if (ringsLabel.width > maxWidthRings) maxWidthRings = ringsLabel.width;
			if (whoLabel.width > maxWidthWho) maxWidthWho = whoLabel.width;
			if (whenLabel.width > maxWidthWhen) maxWidthWhen = whenLabel.width;
			height = totalLabel.height;
		}
		
		public void position(float x, float y) {
			// Local column gap that shadows the class PAD of 50.
			float PAD = 20;
			rankLabel.x = x;
			totalLabel.x = rankLabel.x + maxWidthRank + PAD;
			ringsLabel.x = totalLabel.x + maxWidthTotal + PAD;
			// Columns run rank, total, rings, date, then name.
			whenLabel.x = ringsLabel.x + maxWidthRings + PAD;
			whoLabel.x = whenLabel.x + maxWidthWhen + PAD;
			
			// y is the row's top edge; every label sits one row height below it.
			rankLabel.y = totalLabel.y = ringsLabel.y = whenLabel.y = whoLabel.y = y - height;
		}
	}
}
