/*
 * Checks MeshLoader round trips and the export's check on vertex layout. Each shipped mesh is
 * loaded, built into a Mesh and exported again, and the output must match the file byte for byte.
 * A mesh whose attributes export does not recognise must be refused with IllegalArgumentException.
 */
package com.lorritia.ringtopia.render;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertThrows;

import com.badlogic.gdx.graphics.Mesh;
import com.badlogic.gdx.graphics.VertexAttribute;
import com.badlogic.gdx.graphics.VertexAttributes;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MeshLoaderTest {

	private static byte[] asset(String path) throws Exception {
		// Reads the whole asset from the Robolectric application's assets and closes the stream
		// even if reading fails.
		try (InputStream in = RuntimeEnvironment.getApplication().getAssets().open(path)) {
			return in.readAllBytes();
		}
	}

	/** A shipped mesh of each format loads, builds and exports to the same bytes. */
	@Test
	public void shippedMeshesLoadAndExportUnchanged() throws Exception {
		for (String name : new String[] { "ring", "ball" }) {
			byte[] file = asset("data/models/" + name + ".mesh");
			MeshLoader loader = new MeshLoader();
			loader.load(new ByteArrayInputStream(file));
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			// A fresh loader does the export, so matching bytes show the output comes from the
			// built Mesh and not from state the first loader kept.
			new MeshLoader().export(out, loader.buildMesh());
			assertArrayEquals(name, file, out.toByteArray());
		}
	}

	@Test
	public void exportRefusesAnUnknownVertexLayout() {
		// A layout with only a three-component position attribute (one vertex, one index) is not
		// one that export accepts.
		Mesh mesh = new Mesh(true, 1, 1, new VertexAttributes(new VertexAttribute(VertexAttributes.Usage.Position, 3, "a_position")));
		assertThrows(IllegalArgumentException.class, () -> new MeshLoader().export(new ByteArrayOutputStream(), mesh));
	}
}
