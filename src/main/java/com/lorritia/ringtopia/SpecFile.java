/*
 * Reads text specification files into sequences of SpecLine records and answers typed lookups by
 * key. parseSpecs cuts a file into blocks at lines starting with a dash, creates one subclass
 * instance per block by reflection, and has it parse its own lines. Lookups go through find, which
 * takes the first line of this spec that holds the key and otherwise asks the parent set by
 * setParent, so a child overrides only the keys it defines. A key found nowhere yields 0 or an
 * empty string.
 */
package com.lorritia.ringtopia;

import com.badlogic.gdx.files.FileHandle;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.Iterator;
import java.util.Scanner;
import java.util.Vector;

public abstract class SpecFile {
    public Vector<SpecLine> lines = new Vector<SpecLine>();

    public SpecFile parentSpec = null;
    private SpecLine lastFound = null;
    private String lastKey = "";
    private static float[] floats = new float[4];

    private static final int[] _ints = new int[0];
    private static final float[] _floats = new float[0];
    private static final String[] _strings = new String[0];

    /**
     * The subclass needs a reachable no-argument constructor, or the reflection failure is
     * rethrown as a RuntimeException. A block that produces no lines, such as one holding only
     * comments or blank lines, stops the loop, so later blocks are not read.
     */
    public static <T extends SpecFile> Vector<T> parseSpecs(FileHandle handle, Class<T> type) {
        Vector<T> specs = new Vector<T>();
        InputStream stream = handle.read();
        Scanner s = new Scanner(stream).useDelimiter("\n-[^\n]*\n");
        while (s.hasNext()) {
            String specStr = s.next();
            try {
                T spec = (type.newInstance());
                spec.parse(new ByteArrayInputStream(specStr.getBytes()));
                if (spec.lines.size() == 0)
                    break;
                specs.add(spec);
            } catch (InstantiationException e) {
                throw new RuntimeException(e.toString());
            } catch (IllegalAccessException e) {
                throw new RuntimeException(e.toString());
            }
        }
        s.close();
        return specs;
    }

    /**
     * A line without any key=value token is dropped, because its SpecLine has no entries.
     */
    public void parse(InputStream stream) {
        Scanner s = new Scanner(stream).useDelimiter("\n");
        while (s.hasNext()) {
            String line = s.next();
            if (line.startsWith("-")) // next spec
                break;
            if (!line.startsWith("#")) { // ignore comments
                SpecLine parsed = new SpecLine(line);
                if (parsed.size() > 0)
                    lines.add(parsed);
            }
        }
    }

    public void setParent(SpecFile parent) {
        this.parentSpec = parent;
    }

    public int getInt(String key) {
        SpecLine spec = find(key);
        return spec == null ? 0 : spec.getInt(key);
    }

    public int getInt(String key, int index) {
        SpecLine spec = find(key);
        return spec == null ? 0 : spec.getInt(key, index);
    }

    public float getFloat(String key) {
        SpecLine spec = find(key);
        return spec == null ? 0 : spec.getFloat(key);
    }

    public float getFloat(String key, int index) {
        SpecLine spec = find(key);
        return spec == null ? 0 : spec.getFloat(key, index);
    }

    /**
     * Fills one static array shared by all specs and reallocated only when count changes, so each
     * call overwrites what the previous caller got back; copy it if it must be kept. Missing
     * positions read as 0: getFloats("pos", 3) on pos=1,2.5 gives [1.0, 2.5, 0.0].
     */
    public float[] getFloats(String key, int count) {
        if (floats.length != count)
            floats = new float[count];
        for (int i = 0; i < count; i++) {
            floats[i] = getFloat(key, i);
        }
        return floats;
    }

    public String getString(String key) {
        SpecLine spec = find(key);
        return spec == null ? "" : spec.getString(key);
    }

    public String getString(String key, int index) {
        SpecLine spec = find(key);
        return spec == null ? "" : spec.getString(key, index);
    }

    public int getNum(String key) {
        SpecLine spec = find(key);
        return spec == null ? 0 : spec.getNum(key);
    }

    /**
     * Lines are searched in file order and the first match wins; after that the parent chain is
     * searched recursively, and null means no spec in the chain has the key. A local match is
     * recorded in lastFound, which is returned without searching when key equals lastKey.
     */
    public SpecLine find(String key) {
        SpecLine spec;
        if (!key.equals(lastKey)) {
            for (SpecLine line : lines)
                if (line.containsKey(key)) {
                    return lastFound = line;
                }
            if (parentSpec != null) {
                spec = parentSpec.find(key);
            } else {
                spec = null;
            }
        } else {
            spec = lastFound;
        }
        return spec;
    }
}
