package com.selrarex.riteflo.gravity;

import android.content.res.Resources;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowResources;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

import static org.robolectric.util.reflector.Reflector.reflector;

/**
 * The host's name lookup as a device does it: getIdentifier("@drawable/x", ...) finds drawable x.
 * Robolectric's copy of the resource tables (Android 9) predates the leading '@'.
 */
@Implements(Resources.class)
public class ResourceNames extends ShadowResources {
	@RealObject
	private Resources real;

	@Implementation
	protected int getIdentifier(String name, String type, String pkg) {
		return reflector(Lookup.class, real).getIdentifier(name.startsWith("@") ? name.substring(1) : name, type, pkg);
	}

	@ForType(Resources.class)
	interface Lookup {
		@Direct
		int getIdentifier(String name, String type, String pkg);
	}
}
