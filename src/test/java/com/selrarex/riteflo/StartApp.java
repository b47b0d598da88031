/*
 * Walks from Splash to Launcher the way the app would, then renders the launcher offscreen and
 * dumps its visible text. This lets the start screen be inspected without a device. print walks
 * the content view tree recursively.
 */
package com.selrarex.riteflo;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.selrarex.riteflo.activities.Launcher;
import com.selrarex.riteflo.activities.Splash;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

/**
 * The start command (see README): launches Splash, follows its intent to Launcher, writes the
 * screen to target/screens/launcher.png and prints the texts and buttons it shows. Not part of
 * the default test run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() throws Exception {
		Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
		// SplashThread sleeps one second, then starts the next screen and finishes the splash.
		for (int i = 0; i < 50 && !splash.isFinishing(); i++) {
			Thread.sleep(100);
			ShadowLooper.idleMainLooper();
		}
		Intent next = Shadows.shadowOf(splash).getNextStartedActivity();
		// Resolving through the package manager checks that whatever the intent names leads to
		// Launcher.
		assertEquals(Launcher.class.getName(), splash.getPackageManager().resolveActivity(next, 0).activityInfo.name);
		Launcher launcher = Robolectric.buildActivity(Launcher.class, next).setup().get();

		View root = launcher.getWindow().getDecorView();
		// The fixed 480 by 800 size matches the bitmap, so the whole window is drawn into it.
		root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 480, 800);
		Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File file = new File("target/screens/launcher.png");
		// Creates target/screens on the first run; the FileOutputStream would fail without it.
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Screen written to " + file.getAbsolutePath());
		print(launcher.findViewById(android.R.id.content));
	}

	private static void print(View view) {
		// An invisible view is skipped together with its whole subtree.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		// Button is tested first because a Button is also a TextView; the other order would label
		// buttons as text.
		if (view instanceof Button) {
			System.out.println("[button] " + ((Button) view).getText());
		} else if (view instanceof TextView) {
			System.out.println("[text] " + ((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
