/*
 * Draws each visible ring with one ring mesh that every ring type shares. load reads the mesh file
 * into a static loader, and build turns it into the static mesh once. render(Ring) places a ring
 * in the GL matrix stack and draws it, plus any powerup on it. buildAll and disposeAll walk the
 * ring types in LevelMaker, and each type is linked to its own RingRender through its renderer
 * field.
 */
package com.lorritia.ringtopia.render;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL10;
import com.badlogic.gdx.graphics.Mesh;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.math.Vector3;
import com.lorritia.ringtopia.LevelMaker;
import com.lorritia.ringtopia.Log;
import com.lorritia.ringtopia.sim.Ring;
import com.lorritia.ringtopia.sim.RingType;

import java.io.InputStream;
import java.util.Iterator;

public class RingRender extends RenderPart {

	private static MeshLoader loader;
	public static Mesh glowMesh;
	public static Texture glowTex;
	/**
	 * Shared by all instances, so whichever instance's dispose runs first frees it.
	 */
	public static Mesh mesh;

	private static MeshLoader glow_loader;

	public RingType type;
	
	public RingRender(Renderer r, RingType type) {
		super(r);
		Log.d("******************* RingRender(): mesh="+mesh);
		// render(Ring) reads type.scale, so a renderer made with a null type cannot draw rings.
		if(type!=null) {
			this.type = type;
			type.renderer = this;
		}
	}

	@Override
	public void dispose() {
		Log.d("******************* RingRender(): dispose()");
		if(mesh!=null) {
			mesh.dispose();
			mesh = null;
		}
		if(glowMesh!=null) {
			glowMesh.dispose();
			glowMesh = null;
		}
		if(glowTex!=null) {
			glowTex.dispose();
			glowTex = null;
		}
		
	}

	@Override
	public void load() {
		try {
			InputStream in = Gdx.files.internal("data/models/ring.mesh").read();
			loader = new MeshLoader();
			loader.load(in);
			in.close();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	@Override
	public void build() {
		// Needs load to have filled the loader first; the null check means buildAll's repeated
		// calls build the mesh only once.
		if(mesh==null) {
			mesh = loader.buildMesh();
			mesh.setAutoBind(false);
		}
	}
	
	public static void buildAll(Renderer r) {
		Iterator<RingType> iter = LevelMaker.ringTypes.values().iterator();
		while(iter.hasNext()) {
			new RingRender(r, iter.next()).build();
		}
	}
	
	public static void disposeAll() {
		Iterator<RingType> iter = LevelMaker.ringTypes.values().iterator();
		while(iter.hasNext()) {
			// Every type's renderer frees the same static resources, so only the first call does
			// work and later calls find them null.
			iter.next().renderer.dispose();
		}
	}

	@Override
	public void render() {
	}
	
	public void render(Ring r) {
		
		if(r.visible) {
			(r.glowing ? r.type.glowing_material : r.type.material).render(gl10);
			
			gl10.glPushMatrix();
			Vector3 p = r.position;
			gl10.glTranslatef(p.x, p.y, p.z);
			float angle = r.angle;
			if(angle!=0) {
				Vector3 o = r.orientation;
				gl10.glRotatef(angle, o.x, o.y, o.z);
			}
			// The scale comes from this renderer's own type, not from r.type.
			float scale = type.scale;
			if(scale != 1.0f) {
				gl10.glScalef(scale, scale, scale);
			}
			
			renderer.renderMesh(mesh,  GL10.GL_TRIANGLES);
			
			// render powerup
			if(r.powerup!=null) {
				PowerupRender pr = r.powerup.renderer();
				if(pr!=null) pr.render(r.powerup, r);
			}
			
			gl10.glPopMatrix();
		}
	}
}
