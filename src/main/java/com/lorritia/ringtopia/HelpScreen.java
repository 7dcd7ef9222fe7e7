/*
 * Help page showing a 1024x768 picture scaled to screen width at 4:3, with a Back label tied to
 * it. Dragging the picture scrolls both vertically, by at most the part that sticks out past the
 * screen height. The Back label and the back key both emit GAME_MAIN_MENU, and pausing finishes
 * the game.
 */
package com.lorritia.ringtopia;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actors.Image;
import com.badlogic.gdx.scenes.scene2d.actors.Label;
import com.lorritia.ringtopia.render.Renderer;
import com.lorritia.ringtopia.sim.SimEvent;

public class HelpScreen extends GameScreen {
	static final float PAD = 20;

	Image helpImage;
	TouchLabel backLabel;
	float overhang;
	float offset_pct = 0;
	float helpBaseY;
	float backBaseY;

	public HelpScreen(Renderer renderer) {
		super(renderer);
	}

	@Override
	public void show() {
		super.show();
		Log.d("Help show()");

		// The stage is built once; later shows reuse it and only reset the scroll.
		if (stage == null) {
			build();
		}
		GameEvent.runAfter(10, new Runnable() {
			public void run() {
				// Each show scrolls back to offset 0, where the image's top edge meets the top of
				// the screen.
				offset_pct = 0;
				reposition(0);
			}
		});
	}

	@Override
	public void hide() {
		Log.d("Help hide()");
		super.hide();
	}

	@Override
	public void pause() {
		Log.d("Help pause");
		RingsGame.theInstance.finish();
	}

	@Override
	public void dispose() {
		Log.d("Help dispose");
		super.dispose();
	}

	private void build() {
		stage = new Stage(width, height, false);

		// The shared font goes back to scale 1 before fitting, because scaleLabelToFit can only
		// shrink it.
		renderer.font.setScale(1);
		
		Texture helpImage_tex = renderer.loadTexture("data/images/help.png");
		TextureRegion helpImage_reg = new TextureRegion(helpImage_tex, 0, 0, 1024, 768);
		helpImage = new DragImage("help", helpImage_reg);
		
		helpImage.width = width;
		helpImage.height = width*.75f;
		helpImage.x = 0;
		// Top-aligned: on 800x480 the image is 600 tall, y is -120 and overhang is 120.
		helpImage.y = helpBaseY = height - helpImage.height;

		stage.addActor(helpImage);	
		overhang = helpImage.height - height;

		backLabel = new TouchLabel("back", renderer.font, "Back") {
			
			@Override
			public void onTouch() {
				Log.d("touched Back");
				GameEvent.emit(SimEvent.GAME_MAIN_MENU);
			}
		};
		backLabel.valign = Label.VAlignment.BOTTOM;
		stage.addActor(backLabel);

		// Fits within half the width less padding and a tenth of the height less eight pads: 380
		// by 32 on 800x480.
		scaleLabelToFit(backLabel, (width - 2*PAD)/2, (height - 2*PAD*4)/10);

		// The label's right edge sits PAD to the left of the screen center.
		backLabel.x = width2 - PAD - backLabel.width;
		backLabel.y = backBaseY = helpImage.y + backLabel.height;
	}

	private void repositionBy(float dy) {
		// dy is measured from the touch-down point, not from the last event. The new fraction is
		// averaged with the old one and clamped to 0..1, so with overhang 120 a 60-unit drag
		// starting from 0 gives 0.25.
		float pct = dy / overhang;
		offset_pct = (offset_pct * .5f) + (pct * .5f);
		if (offset_pct > 1) {
			offset_pct = 1;
		} else if (offset_pct < 0) {
			offset_pct = 0;
		} 
		reposition(offset_pct);
	}

	private void reposition(float offset_pct) {
		// At a fraction of 1 the image rises by the whole overhang: y goes from -120 to 0 and its
		// bottom edge meets the bottom of the screen.
		float offset = overhang * offset_pct;
		helpImage.y = helpBaseY + offset;
		backLabel.y = backBaseY + offset;
	}

	@Override
	public boolean onBack() {
		GameEvent.emit(SimEvent.GAME_MAIN_MENU);
		return true;
	}
	
	class DragImage extends Image {
		float downY;
		
		public DragImage(String name, TextureRegion region) {
			super(name, region);
		}
		
		@Override
		protected boolean touchDown(float x, float y, int pointer) {
			if (!super.touchDown(x, y, pointer)) {
				return false;
			}
			downY = y;
			return true;
		}
		
		@Override
		protected boolean touchUp(float x, float y, int pointer) {
			return false;
		}
		
		@Override
		protected boolean touchDragged(float x, float y, int pointer) {
			// There is nothing to scroll when the image fits within the screen height.
			if (overhang <= 0) {
				return false;
			}
			repositionBy(y - downY);
			return true;
		}
	}

}
