/*
 * Holds GL10 lighting material colors and a shininess, set through chainable setters, and sends
 * them with glMaterial only when they differ from the values last sent. Those last-sent values
 * live in static fields shared by every instance, so two materials with equal values drawn in a
 * row cause no GL calls for the second. init clears that cache, so the next render issues all four
 * calls.
 */
package com.lorritia.ringtopia.render;

import com.badlogic.gdx.graphics.GL10;

public class Material {
    public float[] ambient_diffuse = { 1, 1, 1, 1 };
    public float[] specular = { 0, 0, 0, 0 };
    public float[] emissive = { 0, 0, 0, 0 };
    public float shininess = 80;

    /**
     * These hold references to the arrays last sent by some instance, not copies of them.
     */
    public static float[]
            curr_ambient_diffuse,
            curr_specular,
            curr_emissive;
    public static float curr_shininess;

    public static void init() {
        curr_ambient_diffuse = null;
        curr_specular = null;
        curr_emissive = null;
        // -1 makes the next comparison differ for any non-negative shininess.
        curr_shininess = -1;
    }

    public void render(GL10 gl10) {

        if(different(ambient_diffuse, curr_ambient_diffuse)) {
            curr_ambient_diffuse = ambient_diffuse;
            gl10.glMaterialfv(GL10.GL_FRONT_AND_BACK, GL10.GL_AMBIENT_AND_DIFFUSE, curr_ambient_diffuse, 0);
        }

        if(different(specular, curr_specular)) {
            curr_specular = specular;
            gl10.glMaterialfv(GL10.GL_FRONT_AND_BACK, GL10.GL_SPECULAR, curr_specular, 0);
        }

        if(different(emissive, curr_emissive)) {
            curr_emissive = emissive;
            gl10.glMaterialfv(GL10.GL_FRONT_AND_BACK, GL10.GL_EMISSION, curr_emissive, 0);
        }

        if(shininess != curr_shininess) {
            curr_shininess = shininess;
            // Shininess goes to front faces only, while the three colors go to both faces.
            gl10.glMaterialf(GL10.GL_FRONT, GL10.GL_SHININESS, curr_shininess);
        }
    }

    /**
     * Expects f1 to be non-null. The same array, or four equal components, counts as equal, and a
     * null cache always counts as different. For example, {1,1,1,1} against a cached {1,1,1,0.5}
     * differs at index 3 and returns true.
     */
    private boolean different(float[] f1, float[] f2) {
        if(f1 == f2) {
            return false;
        }
        if(f2 == null) {
            return true;
        }
        if(f1[0] != f2[0] ||
           f1[1] != f2[1] ||
           f1[2] != f2[2] ||
           f1[3] != f2[3]
        ) {
            return true;
        } else{
            return false;
        }
    }

    public Material setAmbientDiffuse(float r, float g, float b, float a) {
        ambient_diffuse[0] = r;
        ambient_diffuse[1] = g;
        ambient_diffuse[2] = b;
        ambient_diffuse[3] = a;
        return this;
    }

    /**
     * Only the first four entries are read, and a shorter array throws
     * ArrayIndexOutOfBoundsException.
     */
    public Material setAmbientDiffuse(float[] rgba) {
        return setAmbientDiffuse(rgba[0], rgba[1], rgba[2], rgba[3]);
    }

    public Material setSpecular(float r, float g, float b, float a) {
        specular[0] = r;
        specular[1] = g;
        specular[2] = b;
        specular[3] = a;
        return this;
    }

    public Material setSpecular(float[] rgba) {
        return setSpecular(rgba[0], rgba[1], rgba[2], rgba[3]);
    }

    public Material setEmissive(float r, float g, float b, float a) {
        emissive[0] = r;
        emissive[1] = g;
        emissive[2] = b;
        emissive[3] = a;
        return this;
    }

    public Material setEmissive(float[] rgba) {
        return setEmissive(rgba[0], rgba[1], rgba[2], rgba[3]);
    }

    public Material setShininess(float shininess) {
        this.shininess = shininess;
        return this;
    }
}
