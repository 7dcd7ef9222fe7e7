/*
 * Draws powerup pickups as a textured disc plus a ring model, one renderer per powerup type in a
 * static table indexed by the type's ordinal. A throwaway instance's load fills the shared static
 * MeshGenerator, and buildAll must follow it, giving each renderer its ring type's materials and
 * texture and its own meshes. Callers pick a renderer with perType and draw through the render
 * overloads that take a powerup, which end in renderInternal.
 */
package com.lorritia.ringtopia.render;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL10;
import com.badlogic.gdx.graphics.Mesh;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.VertexAttribute;
import com.badlogic.gdx.graphics.VertexAttributes;
import com.badlogic.gdx.math.MathUtils;
import com.lorritia.ringtopia.LevelMaker;
import com.lorritia.ringtopia.sim.Powerup;
import com.lorritia.ringtopia.sim.Ring;
import com.lorritia.ringtopia.sim.RingType;

import java.io.InputStream;

public class PowerupRender extends RenderPart {
	public Material material, discMaterial;
	public Powerup.Type type;
	/**
	 * mesh holds the disc from buildDisc and disc holds the ring from buildRing; build creates
	 * both and dispose releases them.
	 */
	public Mesh mesh, disc;
	/**
	 * buildAll fills every slot, giving any other constant a bare renderer with no type, material
	 * or texture.
	 */
	public static PowerupRender[] renderers = new PowerupRender[Powerup.Type.values().length];
	public static MeshGenerator meshGenerator;
	private static final float OFFSET_Z = -0.5f;
	public Texture texture;

	public static PowerupRender perType(final Powerup.Type type) {
		return renderers[type.ordinal()];
	}

	public static void buildAll(final Renderer renderer) {
		// The name selects both the LevelMaker.ringTypes entry that supplies the materials and the
		// image data/images/<name>.png.
		renderers[Powerup.Type.Nitro.ordinal()] = new PowerupRender(renderer, Powerup.Type.Nitro, "powerup_boost");
		renderers[Powerup.Type.Retro.ordinal()] = new PowerupRender(renderer, Powerup.Type.Retro, "powerup_retro");
		renderers[Powerup.Type.Ghost.ordinal()] = new PowerupRender(renderer, Powerup.Type.Ghost, "powerup_ghost");
		renderers[Powerup.Type.Invert.ordinal()] = new PowerupRender(renderer, Powerup.Type.Invert, "powerup_invert");
		renderers[Powerup.Type.Big.ordinal()] = new PowerupRender(renderer, Powerup.Type.Big, "powerup_expand");
		renderers[Powerup.Type.Clock.ordinal()] = new PowerupRender(renderer, Powerup.Type.Clock, "powerup_clock");
		for (int i = 0; i < renderers.length; i++) {
			if (renderers[i] == null)
				renderers[i] = new PowerupRender(renderer);
			renderers[i].build();
		}
	}

	public static void disposeAll() {
		for (int i = 0; i < renderers.length; i++) {
			if (renderers[i] != null)
				renderers[i].dispose();
		}
	}

	public PowerupRender(final Renderer renderer) {
		super(renderer);
	}

	public PowerupRender(final Renderer renderer, final Powerup.Type type, final String ringType) {
		super(renderer);
		this.type = type;
		RingType rt = LevelMaker.ringTypes.get(ringType);
		this.material = rt.material;
		this.discMaterial = rt.glowing_material;
		this.texture = renderer.loadTexture("data/images/" + ringType + ".png");
	}

	@Override
	public void load() {
		meshGenerator = new MeshGenerator();
		meshGenerator.loadDisc();
		meshGenerator.loadRing();
	}

	@Override
	public void build() {
		// Autobind is off because Renderer.renderMesh binds and unbinds meshes itself and caches
		// the bound one.
		mesh = meshGenerator.buildDisc();
		mesh.setAutoBind(false);
		disc = meshGenerator.buildRing();
		disc.setAutoBind(false);
	}

	@Override
	public void dispose() {
		if (mesh != null) {
			mesh.dispose();
			mesh = null;
		}
		if (disc != null) {
			disc.dispose();
			disc = null;
		}
	}

	@Override
	public void render() {

	}

	public void render(final Powerup powerup, final Ring ring) {
		// Draws nothing once activated. No matrix is pushed, so the OFFSET_Z translation and the
		// scale stay on the caller's matrix. Example: a ring type scale of 1.5 gives 0.8 × 1.5 =
		// 1.2.
		if (powerup.activated == false) {
			gl10.glTranslatef(0, 0, OFFSET_Z);
			float scale = 0.8f * ring.type.scale;
			gl10.glScalef(scale, scale, scale);
			renderInternal(powerup);
		}
	}

	public void render(final Powerup powerup) {
		render(powerup, 1f);
	}

	public void render(final Powerup powerup, final float scale) {

		// Push and pop leave the caller's matrix unchanged; a scale of exactly 1 skips glScalef.
		gl10.glPushMatrix();
		gl10.glTranslatef(powerup.position.x, powerup.position.y, powerup.position.z);
		if (scale != 1) {
			gl10.glScalef(scale, scale, scale);
		}
		renderInternal(powerup);
		gl10.glPopMatrix();
	}

	public void renderInternal(final Powerup powerup) {
		// Zero angles skip their glRotatef calls. The disc is drawn textured with lighting off,
		// then lighting is enabled whatever its earlier state.
		if (powerup.angle_x != 0)
			gl10.glRotatef(powerup.angle_x, 1, 0, 0);
		if (powerup.angle_y != 0)
			gl10.glRotatef(powerup.angle_y, 0, 1, 0);
		if (powerup.angle_z != 0)
			gl10.glRotatef(powerup.angle_z, 0, 0, 1);

		gl10.glDisable(GL10.GL_LIGHTING);
		renderer.bindTexture(texture);
		material.render(gl10);
		renderer.renderMesh(mesh, GL10.GL_TRIANGLES);
		renderer.unbindTexture();
		gl10.glEnable(GL10.GL_LIGHTING);

		// The disc rotations stack on top of the angle rotations, so the ring turns relative to
		// the disc; it is drawn lit and, after unbindTexture, untextured.
		if (powerup.disc_x != 0)
			gl10.glRotatef(powerup.disc_x, 1, 0, 0);
		if (powerup.disc_y != 0)
			gl10.glRotatef(powerup.disc_y, 0, 1, 0);
		if (powerup.disc_z != 0)
			gl10.glRotatef(powerup.disc_z, 0, 0, 1);

		discMaterial.render(gl10);
		renderer.renderMesh(disc, GL10.GL_TRIANGLES);
	}

	public static class MeshGenerator {
		MeshLoader ringLoader;
		VertexAttributes discAttrs;
		float[] discVerts, ringVerts;
		short[] discIndices, ringIndices;
		static final float W = 0.03f, R1 = 1f, R2 = 1.1f, R3 = 1.2f;
		static final int SLICES = 32;
		final int verts_per_slice = 2, tris_per_slice = 4;
		// floats: two centre vertices plus two per slice, 8 floats each
		final int disc_num_verts = (1 + SLICES) * verts_per_slice * 8;
		/**
		 * Four triangles of three indices per slice: 32 × 4 × 3 = 384.
		 */
		final int disc_num_indices = SLICES * tris_per_slice * 3;

		public MeshGenerator() {
		}

		public void loadDisc() {
			// Each vertex is 8 floats in this order: position 3, normal 3, texture 2, matching the
			// writes below.
			discAttrs = new VertexAttributes(new VertexAttribute(VertexAttributes.Usage.Position, 3, "a_position"),
							new VertexAttribute(VertexAttributes.Usage.Normal, 3, "a_normal"),
							new VertexAttribute(VertexAttributes.Usage.TextureCoordinates, 2, "a_tex"));
			discVerts = new float[disc_num_verts];
			discIndices = new short[disc_num_indices];
			int vpos = 0;
			int ipos = 0;
			discVerts[vpos++] = 0;
			discVerts[vpos++] = 0;
			discVerts[vpos++] = W;
			discVerts[vpos++] = 0;
			discVerts[vpos++] = 0;
			discVerts[vpos++] = 1;
			discVerts[vpos++] = 0.5f;
			discVerts[vpos++] = 0.5f;
			discVerts[vpos++] = 0;
			discVerts[vpos++] = 0;
			discVerts[vpos++] = -W;
			discVerts[vpos++] = 0;
			discVerts[vpos++] = 0;
			discVerts[vpos++] = -1;
			discVerts[vpos++] = 0.5f;
			discVerts[vpos++] = 0.5f;
			// start with the last slice's vertices so the disc closes
			short prev_front = 2 * SLICES;
			short prev_back = (short) (prev_front + 1);
			float rps = MathUtils.PI * 2 / SLICES;

			for (int i = 0; i < SLICES; i++) {
				float a = rps * i;
				float px1 = MathUtils.cos(a);
				float py1 = MathUtils.sin(a);
				float x1 = R1 * px1;
				float y1 = R1 * py1;
				// Maps the unit circle onto the texture square with v flipped: slice 0 (a = 0)
				// gets (1, 0.5), slice 8 (a = π/2) gets (0.5, 0).
				float u1 = 0.5f * (1 + px1);
				float v1 = 0.5f * (1 - py1);
				discVerts[vpos++] = x1;
				discVerts[vpos++] = y1;
				discVerts[vpos++] = W;
				discVerts[vpos++] = 0;
				discVerts[vpos++] = 0;
				discVerts[vpos++] = 1;
				discVerts[vpos++] = u1;
				discVerts[vpos++] = v1;
				discVerts[vpos++] = x1;
				discVerts[vpos++] = y1;
				discVerts[vpos++] = -W;
				discVerts[vpos++] = 0;
				discVerts[vpos++] = 0;
				discVerts[vpos++] = -1;
				discVerts[vpos++] = u1;
				discVerts[vpos++] = v1;

				short cur_front = (short) (i * 2 + 2);
				short cur_back = (short) (cur_front + 1);

				// Front face: centre, previous rim, current rim, counter-clockwise seen from +z.
				discIndices[ipos++] = 0;
				discIndices[ipos++] = prev_front;
				discIndices[ipos++] = cur_front;

				discIndices[ipos++] = prev_front;
				discIndices[ipos++] = cur_back;
				discIndices[ipos++] = cur_front;

				discIndices[ipos++] = prev_front;
				discIndices[ipos++] = prev_back;
				discIndices[ipos++] = cur_back;

				// The reversed order makes the back face counter-clockwise seen from -z.
				discIndices[ipos++] = 1;
				discIndices[ipos++] = cur_back;
				discIndices[ipos++] = prev_back;

				prev_front = cur_front;
				prev_back = cur_back;
			}
		}

		public void loadRing() {
			try {
				// Failures are only printed; if the file cannot be opened ringLoader stays unset,
				// null on first use, and buildRing then throws.
				InputStream in = Gdx.files.internal("data/models/powerup_ring.mesh").read();
				ringLoader = new MeshLoader();
				ringLoader.load(in);
				in.close();
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}

		public Mesh buildDisc() {
			Mesh mesh = new Mesh(true, disc_num_verts, disc_num_indices, discAttrs);
			mesh.setVertices(discVerts);
			mesh.setIndices(discIndices);
			return mesh;
		}

		public Mesh buildRing() {
			return ringLoader.buildMesh();
		}

	}
}
