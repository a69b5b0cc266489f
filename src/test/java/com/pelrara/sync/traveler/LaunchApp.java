package com.pelrara.sync.traveler;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.test.core.app.ApplicationProvider;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app as a user would: launches the manifest's MAIN/LAUNCHER activity under
 * Robolectric, follows the activities it starts, then prints the visible texts of the screen that
 * shows and saves a PNG of it to target/screenshots/, with the stand-in server running on a free
 * port of this machine.  Run with {@code mvn -B test -Dtest=LaunchApp}.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class LaunchApp {

  @Test
  public void launch() throws Exception {
    stubs.server.SyncServer server = new stubs.server.SyncServer();
    int port = server.start(0);
    System.out.println("stand-in server at https://127.0.0.1:" + port + "/traveler");
    Activity screen;
    try {
      screen = start();
    } catch (ClassNotFoundException e) {
      System.out.println("the launcher is not in the build yet (see tools/out-of-build.txt): " + e.getMessage());
      server.stop();
      return;
    }
    View root = screen.getWindow().getDecorView();
    System.out.println("== " + screen.getClass().getName());
    for (String text : visibleTexts(root)) {
      System.out.println("  " + text);
    }
    Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
    root.draw(new Canvas(bitmap));
    File png = new File("target/screenshots/" + screen.getClass().getSimpleName() + ".png");
    png.getParentFile().mkdirs();
    try (OutputStream out = new FileOutputStream(png)) {
      bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
    }
    System.out.println("   saved " + png.getAbsolutePath());
    server.stop();
  }

  /** Launches the launcher activity and each activity started after it; returns the last one. */
  static Activity start() throws Exception {
    android.content.Context context = ApplicationProvider.getApplicationContext();
    Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
    Activity current = null;
    for (int i = 0; intent != null && i < 20; i++) {
      Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
      current = Robolectric.buildActivity(cls, intent).setup().get();
      shadowOf(Looper.getMainLooper()).idle();
      intent = shadowOf(ApplicationProvider.<android.app.Application>getApplicationContext()).getNextStartedActivity();
    }
    return current;
  }

  /** The texts of the shown TextViews (and of their subclasses: buttons, edit fields), in order. */
  public static List<String> visibleTexts(View view) {
    List<String> texts = new ArrayList<>();
    if (view.getVisibility() != View.VISIBLE) {
      return texts;
    }
    if (view instanceof TextView) {
      TextView tv = (TextView) view;
      CharSequence text = tv.getText().length() > 0 ? tv.getText() : tv.getHint();
      if (text != null && text.length() > 0) {
        texts.add(text.toString());
      }
    }
    if (view instanceof ViewGroup) {
      ViewGroup group = (ViewGroup) view;
      for (int i = 0; i < group.getChildCount(); i++) {
        texts.addAll(visibleTexts(group.getChildAt(i)));
      }
    }
    return texts;
  }
}
