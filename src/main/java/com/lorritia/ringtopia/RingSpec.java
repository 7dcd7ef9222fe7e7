/*
 * Builds a RingType from named spec values. construct first sets the "base" spec as parent: it is
 * looked up by type name among LevelMaker.ringSpecs. It then reads the scale, two material colour
 * sets, three scores and the primary flag. The type name is read from "name" on first use and kept
 * in the name field.
 */
package com.lorritia.ringtopia;

import com.lorritia.ringtopia.sim.RingType;

public class RingSpec extends SpecFile {
	public String name;
	
	/**
	 * A null from getString is stored as null, so a later call looks the name up again.
	 */
	public String getTypeName() {
		if (name != null) {
			return name;
		} else {
			String n = getString("name");
			name = n;
			return n;
		}
	}
	
	public RingType construct() {
		setBase(getString("base"));
		RingType rtype = new RingType();
		rtype.setScale(getFloat("scale"));
		rtype.material.
			setAmbientDiffuse(getFloats("ambient", 4)).
			setSpecular(getFloats("specular", 4)).
			setEmissive(getFloats("emissive", 4)).
			setShininess(getFloat("shininess"));
		rtype.glowing_material.
			setAmbientDiffuse(getFloats("glow_ambient", 4)).
			setSpecular(getFloats("glow_specular", 4)).
			setEmissive(getFloats("glow_emissive", 4)).
			setShininess(getFloat("glow_shininess"));
		rtype.thruScore = getInt("thruScore");
		rtype.hitScore = getInt("hitScore");
		rtype.missScore = getInt("missScore");
		// Only the value 1 counts as primary; 0 or any other value gives false.
		rtype.primary = getInt("primary") == 1;
		return rtype;
	}
	
	private void setBase(String basename) {
		// An empty base means no parent. A name with no match also leaves the parent unset; the
		// first match wins.
		if (basename.equals("")) {
			return;
		}
		
		for (RingSpec spec: LevelMaker.ringSpecs) {
			if (spec.getTypeName().equals(basename)) {
				setParent(spec);
				break;
			}
		}
	}
}
