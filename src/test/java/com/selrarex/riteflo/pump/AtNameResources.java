package com.selrarex.riteflo.pump;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.content.res.Resources;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowResources;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

/**
 * Android's getIdentifier takes "@drawable/name" (the leading '@' is skipped), which the app uses
 * for its pictures and check marks; Robolectric's resource table answers 0 for that form. This
 * shadow drops the '@' and hands on to the real method.
 */
@Implements(Resources.class)
public class AtNameResources extends ShadowResources {

	@RealObject
	private Resources resources;

	@Implementation
	protected int getIdentifier(String name, String defType, String defPackage) {
		String plain = name != null && name.startsWith("@") ? name.substring(1) : name;
		return reflector(Real.class, resources).getIdentifier(plain, defType, defPackage);
	}

	@ForType(Resources.class)
	interface Real {
		@Direct
		int getIdentifier(String name, String defType, String defPackage);
	}
}
