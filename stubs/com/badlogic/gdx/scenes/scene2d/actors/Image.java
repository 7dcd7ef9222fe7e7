// Stand-in for libGDX's old scene2d Image: sized from its region, takes touches inside its bounds.
package com.badlogic.gdx.scenes.scene2d.actors;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;

public class Image extends Actor {
	public TextureRegion region;

	public Image(String name, Texture texture) {
		this(name, new TextureRegion(texture, 0, 0, texture.getWidth(), texture.getHeight()));
	}

	public Image(String name, TextureRegion region) {
		super(name);
		this.region = region;
		width = region.getRegionWidth();
		height = region.getRegionHeight();
	}

	protected boolean touchDown(float x, float y, int pointer) {
		return x >= 0 && x < width && y >= 0 && y < height;
	}
}
