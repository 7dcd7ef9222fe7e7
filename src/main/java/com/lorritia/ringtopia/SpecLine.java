/*
 * Parses one spec line of space-separated key=value tokens into a map and gives typed access to
 * the values. In each value '+' becomes a space, and the value is split on commas into a Vector
 * when it has more than one item. Each item becomes an Integer, a Float or else a String. The
 * indexed getters treat a single value as a one-element list, and getGenerator builds a FloatGen,
 * a stateful number sequence, from such a value.
 */
package com.lorritia.ringtopia;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.utils.Array;

import java.util.HashMap;
import java.util.Scanner;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SpecLine extends HashMap<String, Object> {

    /**
     * Matches an item ending in '*' and a count, for getExpandedStrings; the greedy first group
     * means that in x*2*3 the item is x*2 and only the last count, 3, applies.
     */
    private static Pattern expander = Pattern.compile("^(.+)\\*([0-9]+)$");

    /**
     * Reused result buffers: getStrings and getExpandedStrings return these same arrays, so a
     * later call on this line overwrites an earlier result.
     */
    private Array<String> strings = new Array<String>();
    private Array<String> expanded_strings = new Array<String>();

    String text;

    /**
     * Tokens split on runs of spaces and then at the first '=' only, so a=b=c stores "b=c" under
     * a. Tokens with no '=' are ignored, and a repeated key keeps its last value.
     */
    public SpecLine(String line) {
        text = line;
        Scanner toks = new Scanner(line).useDelimiter(" +");
        while (toks.hasNext()) {
            String[] kv = toks.next().split("=", 2);
            if (kv.length > 1) {
                put(kv[0], convert((decode(kv[1]))));
            }
        }
    }

    /**
     * Only an Integer counts, so a Float value such as 2.5 reads as 0 here, while getFloat widens
     * integers.
     */
    public int getInt(String key) {
        Object val = get(key);
        return val instanceof Integer ? (Integer) val : 0;
    }

    /**
     * For a list, an index past its end or a non-integer item gives 0; a single value answers only
     * index 0.
     */
    public int getInt(String key, int index) {
        Object val = get(key);
        if (val instanceof Vector) {
            Vector<Object> vo = (Vector<Object>) val;
            if (index < vo.size()) {
                Object vi = vo.get(index);
                if (vi instanceof Integer)
                    return (Integer) vi;
            }
        } else if (index == 0) {
            return getInt(key);
        }
        return 0;
    }

    public float getFloat(String key) {
        Object val = get(key);
        return val instanceof Float ? ((Float) val).floatValue() : val instanceof Integer ? ((Integer) val).intValue() : 0;
    }

    public float getFloat(String key, int index) {
        Object val = get(key);
        if (val instanceof Vector) {
            Vector<Object> vo = (Vector<Object>) val;
            if (index < vo.size()) {
                Object vi = vo.get(index);
                if (vi instanceof Float)
                    return (Float) vi;
                if (vi instanceof Integer)
                    return ((Integer) vi).intValue();
            }
        } else if (index == 0) {
            return getFloat(key);
        }
        return 0;
    }

    public String getString(String key) {
        Object val = get(key);
        return val != null ? val.toString() : "";
    }

    public String getString(String key, int index) {
        Object val = get(key);
        if (val instanceof Vector) {
            Vector<Object> vo = (Vector<Object>) val;
            if (index < vo.size()) {
                return vo.get(index).toString();
            }
        } else if (index == 0) {
            return getString(key);
        }
        return "";
    }

    /**
     * Expects the key to be present. A single value is returned as a one-element list, and numbers
     * come back in their toString form, so Integer 3 gives "3".
     */
    public Array<String> getStrings(String key) {
        Object val = get(key);
        strings.clear();
        if (val instanceof Vector) {
            Vector<Object> vo = (Vector<Object>) val;
            for (int i = 0; i < vo.size(); i++) {
                strings.add(vo.get(i).toString());
            }
        } else {
            strings.add(val.toString());
        }
        return strings;
    }

    /**
     * An item of the form name*count is repeated count times, so seq=red*2,blue gives red, red,
     * blue, and a count of 0 drops the item. This reads the strings buffer that getStrings just
     * filled.
     */
    public Array<String> getExpandedStrings(String key) {
        getStrings(key);
        expanded_strings.clear();
        for (int i = 0; i < strings.size; i++) {
            String str = strings.get(i);
            Matcher m = expander.matcher(str);
            if (!m.matches()) {
                expanded_strings.add(str);
            } else {
                str = m.group(1);
                int num = Integer.parseInt(m.group(2));
                for (int j = 0; j < num; j++)
                    expanded_strings.add(str);
            }
        }
        return expanded_strings;
    }

    /**
     * A missing key counts 0, a list counts its items, and a single value counts 1.
     */
    public int getNum(String key) {
        Object val = get(key);
        return val == null ? 0 : val instanceof Vector ? ((Vector<Object>) val).size() : 1;
    }

    /**
     * A first item of rand makes a random generator. If the third item is greater than the second,
     * the range runs between those two, otherwise from 0 to the second: speed=rand,3 draws up to
     * 3, and speed=rand,2,5 draws between 2 and 5. Any other value is a start and a step:
     * speed=1.5,0.25 yields 1.5, 1.75, 2.0, while speed=4 has step 0 and stays 4.
     */
    public FloatGen getGenerator(String key) {
        FloatGen gen = new FloatGen();
        if (getString(key, 0).equals("rand")) {
            float min = 0, max = getFloat(key, 1), max2 = getFloat(key, 2);
            if (max2 > max) {
                min = max;
                max = max2;
            }
            gen.setRandom(min, max);
        } else {
            gen.curr = getFloat(key, 0);
            gen.setFixed(getFloat(key, 1));
        }
        return gen;
    }

    private String decode(String v) {
        return v.replace('+', ' ');
    }

    /**
     * A trailing comma does not make a list, because split drops trailing empty items: 1, stays
     * one item and becomes the string "1,".
     */
    private Object convert(String v) {
        String[] items = v.split(",");
        if (items.length > 1) {
            Vector<Object> arr = new Vector<Object>();
            for (int i = 0; i < items.length; i++) {
                arr.add(convertValue(items[i]));
            }
            return arr;
        }
        return convertValue(v);
    }

    /**
     * Integer is tried before Float, so 3 stays an Integer and 3.0 becomes a Float; text that
     * parses as neither stays a String.
     */
    private Object convertValue(String v) {
        Object o;
        try {
            o = Integer.valueOf(v);
        } catch (NumberFormatException e) {
            try {
                o = Float.valueOf(v);
            } catch (NumberFormatException e1) {
                o = v;
            }
        }
        return o;
    }

    /**
     * next returns the current value and then advances it by a fixed delta, by another generator's
     * next value, or to a fresh random draw; after setRange, each advanced value is also clamped.
     */
    public static class FloatGen {
        float curr = 0, min, max, delta = 0;
        boolean random = false, limited = false;
        FloatGen gen_delta;

        public void setFixed(float delta) {
            this.random = false;
            this.delta = delta;
            this.gen_delta = null;
        }

        /**
         * Calls next once so that curr already holds a random draw; the caller's first next()
         * returns that draw, not the initial 0.
         */
        public void setRandom(float min, float max) {
            this.random = true;
            this.min = min;
            this.max = max;
            next();
        }

        public void setGen(FloatGen gen) {
            this.random = false;
            this.gen_delta = gen;
        }

        /**
         * Shares min and max with the random mode and turns randomness off, so it cannot be
         * combined with setRandom; a gen_delta set earlier stays active.
         */
        public void setRange(float min, float max) {
            this.limited = true;
            this.random = false;
            this.min = min;
            this.max = max;
        }

        /**
         * The value returned is the one from before this call, so clamping shows from the
         * following call on. Example: curr 0, delta 2 and range 0 to 3 return 0, 2, 3, 3.
         */
        public float next() {
            float result = curr;
            if (random)
                this.curr = MathUtils.random(min, max);
            else if (gen_delta != null) {
                this.curr += gen_delta.next();
            } else {
                this.curr += delta;
            }
            if (limited) {
                if (this.curr < min)
                    this.curr = min;
                if (this.curr > max)
                    this.curr = max;
            }
            return result;
        }
    }
}
