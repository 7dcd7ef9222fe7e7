// Stand-in for libGDX's old scene2d Stage: keeps its actors, draws them in order and routes touches (y up) to the topmost taker.
package com.badlogic.gdx.scenes.scene2d;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;

public class Stage {
	private final float width, height;
	private final SpriteBatch batch = new SpriteBatch();
	private final ArrayList<Actor> actors = new ArrayList<Actor>();
	private final HashMap<Integer, Actor> focus = new HashMap<Integer, Actor>();
	private float stageX, stageY;

	/**
	 * stretch is ignored and each axis scales on its own, where libGDX's Stage, given false, keeps
	 * the aspect ratio by growing one side.
	 */
	public Stage(float width, float height, boolean stretch) {
		this.width = width;
		this.height = height;
	}

	public void addActor(Actor actor) {
		actors.add(actor);
	}

	public void removeActor(Actor actor) {
		actors.remove(actor);
	}

	public List<Actor> getActors() {
		return actors;
	}

	public SpriteBatch getSpriteBatch() {
		return batch;
	}

	public void draw() {
		batch.begin();
		for (int i = 0; i < actors.size(); i++)
			actors.get(i).draw(batch, 1);
		batch.end();
	}

	private void toStage(int x, int y) {
		stageX = x * width / Gdx.graphics.getWidth();
		stageY = (Gdx.graphics.getHeight() - y) * height / Gdx.graphics.getHeight();
	}

	public boolean touchDown(int x, int y, int pointer, int button) {
		toStage(x, y);
		for (int i = actors.size() - 1; i >= 0; i--) {
			Actor a = actors.get(i);
			float lx = stageX - a.x, ly = stageY - a.y;
			if (a.hit(lx, ly) != null && a.touchDown(lx, ly, pointer)) {
				focus.put(pointer, a);
				return true;
			}
		}
		return false;
	}

	public boolean touchDragged(int x, int y, int pointer) {
		Actor a = focus.get(pointer);
		if (a == null) return false;
		toStage(x, y);
		return a.touchDragged(stageX - a.x, stageY - a.y, pointer);
	}

	public boolean touchUp(int x, int y, int pointer, int button) {
		Actor a = focus.remove(pointer);
		if (a == null) return false;
		toStage(x, y);
		return a.touchUp(stageX - a.x, stageY - a.y, pointer);
	}

	public boolean touchMoved(int x, int y) {
		return false;
	}
}
