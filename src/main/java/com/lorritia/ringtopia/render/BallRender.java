/*
 * Draws a ball as a textured mesh posed from a Ball's state. load parses the mesh file. build
 * turns it into a GL mesh and also loads the comet texture and the trail particle effect. dispose
 * releases those three and nulls them, so a second call does nothing. render needs the public ball
 * field set first.
 */
package com.lorritia.ringtopia.render;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL10;
import com.badlogic.gdx.graphics.Mesh;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.lorritia.ringtopia.sim.Ball;

import java.io.InputStream;

public class BallRender extends RenderPart {

    public MeshLoader loader = new MeshLoader();
    public Mesh mesh;
    public Texture texture;
    
    public ParticleEffect trail;
    
    @Override public void load() {
        InputStream is;
        try {
            is = Gdx.files.internal("data/models/ball.mesh").read();
            loader.load(is);
            is.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    public Material material = new Material()
        .setAmbientDiffuse(  0.2f,  0.2f  ,  0.5f, 0.9f)
        .setSpecular(        0.8f, 0.8f, 0.9f, 0.9f)
        .setEmissive(  0.5f, 0.5f, 0.5f, 1.0f)
        .setShininess(80);
    
    /**
     * Only ambient and diffuse are set here, so switching to this material also sends zero
     * specular and zero emission. Shininess is 80 in both materials, so that call is skipped.
     */
    public Material ghosted_material = new Material()
    .setAmbientDiffuse(  0.1f,  0.1f, 0.4f, 0.7f);
    
    @Override public void build() {
        mesh = loader.buildMesh();
        mesh.setAutoBind(false);
        texture = Renderer.theInstance.loadTexture("data/images/comet.png");
        
        trail = new ParticleEffect();
        trail.load(
                Gdx.files.internal("data/models/trail.emit"),
                Gdx.files.internal("data/images"));
    }
    
    public BallRender(Renderer renderer) {
        super(renderer);
    }
    
    @Override public void dispose() {
        if(mesh != null) {
            mesh.dispose();
            mesh = null;
        }
        if(texture != null) {
            texture.dispose();
            texture = null;
        }
        if(trail != null) {
            trail.dispose();
            trail = null;
        }
    }

    @Override
    public void render() {
        
        if(ball.ghosted) {
            ghosted_material.render(gl10);
        } else {
            material.render(gl10);
        }
        
        gl10.glPushMatrix();
        
        // The x and y come from offset_position but z comes from position. The mesh is then
        // rotated by ball.angle about the orientation axis.
        gl10.glTranslatef(ball.offset_position.x, ball.offset_position.y, ball.position.z);
        gl10.glRotatef(ball.angle, ball.orientation.x, ball.orientation.y, ball.orientation.z);
        // Scaling is skipped when the scale is exactly 1, saving a matrix multiply.
        if(ball.scale != 1) {
            gl10.glScalef(ball.scale, ball.scale, ball.scale);
        }
        
        renderer.bindTexture(texture);
        renderer.renderMesh(mesh, GL10.GL_TRIANGLES);
        
        gl10.glPopMatrix();
    }

    public Ball ball;
}
