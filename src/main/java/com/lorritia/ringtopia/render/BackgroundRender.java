/*
 * Draws one fullscreen background texture, loaded in build and released in dispose, with texture
 * coordinates that resize sets from the screen's aspect ratio.
 */
package com.lorritia.ringtopia.render;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;

public class BackgroundRender extends RenderPart {

    Texture bgImage;
    float u1, u2, v1, v2;
    
    public BackgroundRender(Renderer renderer) {
        super(renderer);
    }

    @Override public void load() {}

    @Override
    public void build() {
        bgImage = renderer.loadTexture("data/images/bg.png");
    }

    @Override public void dispose() {
        if(bgImage != null) {
            bgImage.dispose();
        }
    }

    public void resize(float width, float height) {
        u1 = 0;
        u2 = 1f;
        // The sizes are read from Gdx.graphics. On an 800x480 screen the scale is 0.6, so v runs
        // from 0.7 down to 0.1 while u covers the full width.
        float scale = (float)Gdx.graphics.getHeight() / Gdx.graphics.getWidth(); // screen_height / screen_width
        v2 = 0.1f;
        v1 = v2 + scale ;
    }
    
    @Override public void render() {}
    
    public void render(SpriteBatch spriteBatch, float ft) {
        // The batch is ended for the fullscreen draw and then begun again, so it must already be
        // begun when this is called.
        spriteBatch.end();
        
        renderer.renderFullscreen(bgImage, u1, v1, u2, v2);
        
        spriteBatch.begin();
    }

    public void restartEffect() {
    }

    public void disableEffect() {
    }
}
