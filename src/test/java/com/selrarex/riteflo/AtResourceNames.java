/*
 * Shadows Resources.getIdentifier so that a name with a leading '@' resolves the way devices
 * resolve it.
 */
package com.selrarex.riteflo;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.content.res.Resources;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowResources;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

/**
 * Devices (Android 10 on, so SDK 35) take a leading '@' in getIdentifier ("@drawable/x", as the
 * project list's buttons ask); Robolectric's lookup, ported from Android 9, finds nothing for it.
 * This shadow (named in robolectric.properties) drops the '@' and lets the real lookup run.
 */
@Implements(Resources.class)
public class AtResourceNames extends ShadowResources {

	/**
	 * The Resources instance this shadow is attached to.
	 */
	@RealObject
	private Resources real;

	@Implementation
	protected int getIdentifier(String name, String defType, String defPackage) {
		// Example: "@drawable/x" is looked up as "drawable/x"; a name without '@' passes through
		// unchanged.
		return reflector(Real.class, real).getIdentifier(name.startsWith("@") ? name.substring(1) : name, defType, defPackage);
	}

	@ForType(Resources.class)
	interface Real {
		@Direct
		int getIdentifier(String name, String defType, String defPackage);
	}
}
