/*
 * Reads and writes a binary mesh format and turns loaded data into a libGDX Mesh. export writes
 * four header ints: vertex count, index count, vertex size in bytes and layout ordinal. The vertex
 * floats and the index shorts follow, each block preceded by its byte length. load reads that
 * layout into the fields, and buildMesh must follow it to create the Mesh. Only
 * position-plus-normal layouts, with or without texture coordinates, are accepted.
 */
package com.lorritia.ringtopia.render;

import com.badlogic.gdx.graphics.Mesh;
import com.badlogic.gdx.graphics.VertexAttribute;
import com.badlogic.gdx.graphics.VertexAttributes;
import com.badlogic.gdx.graphics.VertexAttributes.Usage;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

public class MeshLoader {

    /**
     * These are the vertex formats we support
     */
    private enum MeshType {
        /**
         * The ordinal is stored in files, so reordering or inserting constants changes how
         * existing files are read.
         */
        PosNormal,
        PosNormalUV
    };

    private VertexAttributes attrs;
    private float[] vertices;
    private short[] indices;
    private int numVerts;
    private int numIndices;

    public void export(OutputStream os, Mesh mesh) throws IOException {
        DataOutputStream dos = new DataOutputStream(os);
        dos.writeInt(mesh.getNumVertices());
        dos.writeInt(mesh.getNumIndices());
        dos.writeInt(mesh.getVertexSize());
        dos.writeInt(guessMeshType(mesh.getVertexAttributes()).ordinal());

        // getVertexSize is in bytes, so dividing by 4 gives floats. For example, 100 PosNormalUV
        // vertices at 32 bytes each give 800 floats and a 3200-byte block.
        float[] vertices = new float[ mesh.getNumVertices() * mesh.getVertexSize() / 4 ];
        mesh.getVertices(vertices);
        // ByteBuffer.allocate is big-endian, like DataInputStream and DataOutputStream, so load
        // reads these bytes back in the same order.
        ByteBuffer bb = ByteBuffer.allocate(vertices.length * 4);
        FloatBuffer fb = bb.asFloatBuffer();
        fb.put(vertices);
        dos.writeInt(bb.capacity());
        dos.write(bb.array());

        short[] indices = new short[ mesh.getNumIndices() ];
        mesh.getIndices(indices);
        bb = ByteBuffer.allocate(indices.length * 2);
        ShortBuffer sb = bb.asShortBuffer();
        sb.put(indices);
        dos.writeInt(bb.capacity());
        dos.write(bb.array());
        
        dos.flush();
    }

    private MeshType guessMeshType(VertexAttributes attrs) {
        MeshType t;

        // Attributes must appear in exactly this order and count, so normal before position, or an
        // extra attribute, throws.
        if(attrs.size() == 2
                && attrs.get(0).usage == Usage.Position
                && attrs.get(1).usage == Usage.Normal) {
            t = MeshType.PosNormal;
        } else if(attrs.size() == 3
                && attrs.get(0).usage == Usage.Position
                && attrs.get(1).usage == Usage.Normal
                && attrs.get(2).usage == Usage.TextureCoordinates) {
            t = MeshType.PosNormalUV;
        } else {
            throw new IllegalArgumentException("Unrecognized vertex attrs");
        }

        return t;
    }

    private VertexAttributes createAttributes(MeshType t) {
        VertexAttributes va;

        switch(t) {
        case PosNormal:
            va = new VertexAttributes(
                    new VertexAttribute(Usage.Position, 3, "a_position"),
                    new VertexAttribute(Usage.Normal,3,"a_normal"));
            break;
        case PosNormalUV:
            va = new VertexAttributes(
                    new VertexAttribute(Usage.Position, 3, "a_position"),
                    new VertexAttribute(Usage.Normal,3,"a_normal"),
                    new VertexAttribute(Usage.TextureCoordinates,2,"a_tex"));
            break;
        default:
            throw new IllegalArgumentException("Unrecognized mesh type");
        }
        return va;
    }

    public void load(InputStream is) throws IOException {
        DataInputStream dis = new DataInputStream(is);

        this.numVerts = dis.readInt();
        this.numIndices = dis.readInt();
        
        // vertex size, not needed when loading
        dis.readInt();

        // An ordinal outside 0 to 1 throws ArrayIndexOutOfBoundsException.
        final MeshType type = MeshType.values()[dis.readInt()];
        this.attrs = createAttributes(type);

        int sz = dis.readInt();
        ByteBuffer bb = ByteBuffer.allocate(sz);
        // readFully waits for the whole block and throws EOFException if the stream ends first.
        dis.readFully(bb.array());
        // The array length comes from the block's byte length, not from the header's vertex count.
        this.vertices = new float[ sz / 4 ];
        bb.asFloatBuffer().get(vertices);

        sz = dis.readInt();
        bb = ByteBuffer.allocate(sz);
        dis.readFully(bb.array());
        this.indices = new short[ sz / 2 ];
        bb.asShortBuffer().get(indices);
    }

    public Mesh buildMesh() {
        // The mesh is created static, sized to the counts read from the header.
        Mesh mesh = new Mesh(true, numVerts, numIndices, attrs);
        mesh.setVertices(vertices);
        mesh.setIndices(indices);
        return mesh;
    }
}
