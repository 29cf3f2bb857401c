/*
 * Checks with Robolectric that the app's packaged resources resolve as expected: the manifest's
 * label, icon and theme, string, integer and colour values, theme attributes, every drawable,
 * mipmap and raw file, and the name and type behind every generated ID. Each test reads from the
 * one `Application` and `Resources` pair held in fields. The ID-wide tests walk the generated `R`
 * classes by reflection, so they cover resources that are added later without any code change.
 */
package com.rentania.dayly;

import static org.junit.Assert.*;

import android.app.Application;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.view.ContextThemeWrapper;
import java.lang.reflect.Field;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ResourcesTest {
  /**
   * JUnit builds a new instance for each test, so these fields are read again for every test
   * method.
   */
  Application app = RuntimeEnvironment.getApplication();
  Resources res = app.getResources();

  @Test
  public void appStartsFromManifest() {
    var info = app.getApplicationInfo();
    assertEquals("com.rentania.dayly", app.getPackageName());
    assertEquals("Dayly", info.loadLabel(app.getPackageManager()).toString());
    assertEquals(R.mipmap.ic_launcher, info.icon);
    assertEquals(R.style.AppTheme, info.theme);
  }

  @Test
  public void stringsAndIntegerResolve() {
    assertEquals("Dayly", res.getString(R.string.app_name));
    assertTrue(res.getString(R.string.expo_runtime_version).matches("\\d+\\.\\d+\\.\\d+"));
    assertEquals("contain", res.getString(R.string.expo_splash_screen_resize_mode));
    assertEquals("automatic", res.getString(R.string.expo_system_ui_user_interface_style));
    assertEquals("localhost", res.getString(R.string.react_native_dev_server_ip));
    assertEquals(8081, res.getInteger(R.integer.react_native_dev_server_port));
  }

  @Test
  public void coloursResolve() {
    assertEquals(Color.parseColor("#023c69"), res.getColor(R.color.colorPrimary, null));
    assertEquals(Color.WHITE, res.getColor(R.color.iconBackground, null));
    assertEquals(Color.WHITE, res.getColor(R.color.splashscreen_background, null));
  }

  /**
   * Wraps the app in the given theme and resolves one attribute, so the result always holds its
   * value at index 0.
   */
  TypedArray themed(int theme, int attr) {
    return new ContextThemeWrapper(app, theme).obtainStyledAttributes(new int[] {attr});
  }

  @Test
  public void themesApply() {
    for (int theme : new int[] {R.style.AppTheme, R.style.Theme_App_SplashScreen}) {
      // A default of 0 means an attribute the theme leaves unset fails against the expected
      // resource ID.
      assertEquals(R.color.colorPrimary, themed(theme, android.R.attr.colorPrimary).getResourceId(0, 0));
      assertEquals(R.drawable.rn_edit_text_material, themed(theme, android.R.attr.editTextBackground).getResourceId(0, 0));
      // The default is true, so a theme that leaves `windowActionBar` unset fails this check
      // instead of passing.
      assertFalse(themed(theme, android.R.attr.windowActionBar).getBoolean(0, true));
    }
    int splash = R.style.Theme_App_SplashScreen;
    assertEquals(R.color.splashscreen_background, themed(splash, android.R.attr.windowSplashScreenBackground).getResourceId(0, 0));
    assertEquals(R.drawable.splashscreen_logo, themed(splash, android.R.attr.windowSplashScreenAnimatedIcon).getResourceId(0, 0));
  }

  @Test
  public void imagesLoad() throws Exception {
    for (Class<?> type : new Class<?>[] {R.drawable.class, R.mipmap.class}) {
      for (Field f : type.getFields()) {
        var d = app.getDrawable(f.getInt(null));
        assertNotNull(f.getName(), d);
        boolean npm = f.getName().startsWith("node_modules_");
        // Drawables whose names start with node_modules_ must be wider than 1 pixel, and all
        // others must be 1 pixel wide or less.
        assertEquals(f.getName(), npm, d.getIntrinsicWidth() > 1);
      }
    }
  }

  @Test
  public void rawFilesOpen() throws Exception {
    for (Field f : R.raw.class.getFields()) {
      try (var in = res.openRawResource(f.getInt(null))) {
        byte[] head = new byte[4];
        in.read(head);
        String name = f.getName();
        // The expected first four bytes are chosen by name: names ending in keep, then names
        // starting with assets_sounds, then everything else.
        String expected = name.endsWith("keep") ? "<?xm" : name.startsWith("assets_sounds") ? "RIFF" : "\0\1\0\0";
        // ISO-8859-1 turns each byte into exactly one character, so binary headers compare byte
        // for byte.
        assertEquals(name, expected, new String(head, "ISO-8859-1"));
      }
    }
  }

  @Test
  public void everyIdNamesItsResource() throws Exception {
    for (Class<?> r : new Class<?>[] {R.class, expo.modules.cloudsettings.R.class}) {
      for (Class<?> type : r.getClasses()) {
        for (Field f : type.getFields()) {
          int id = f.getInt(null);
          // Field names use underscores where entry names use dots, so the style
          // `Theme.App.SplashScreen` matches `Theme_App_SplashScreen`.
          assertEquals(f.getName(), res.getResourceEntryName(id).replace('.', '_'));
          assertEquals(type.getSimpleName(), res.getResourceTypeName(id));
        }
      }
    }
  }
}
