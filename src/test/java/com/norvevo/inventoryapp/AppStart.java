/*
 * Launches the login screen under Robolectric with native graphics, as the launcher would,
 * carrying the app link's data. It then lays the screen out at 480 by 800, draws it into
 * target/login.png and prints each text view's text or hint. It has no assertions, so it fails
 * only if a step throws.
 */
package com.norvevo.inventoryapp;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * Starts the app as Android would (the README's start command, not part of the test suite):
 * LoginActivity from the launcher entry, opened by the app link, drawn into target/login.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        // Only the component is taken from the launcher intent. The app link intent keeps its own
        // action and data.
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.norvevo.inventoryapp");
        Intent intent = ErpTestSupport.appLink().setComponent(launcher.getComponent());
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class, intent).setup().visible().get();

        View screen = activity.getWindow().getDecorView();
        // Measuring and laying out the decor view gives it a fixed size before drawing. The bitmap
        // has the same 480 by 800 size, so nothing is clipped or left blank.
        screen.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        screen.layout(0, 0, 480, 800);
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/login.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Started " + launcher.getComponent().getClassName() + ", screen written to target/login.png");
        printTexts(screen);
    }

    private void printTexts(View view) {
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            // An empty view prints its hint in parentheses instead, so blank fields still show
            // what they are for.
            System.out.println("  " + text.getClass().getSimpleName() + ": " + (text.getText().length() > 0 ? text.getText() : "(" + text.getHint() + ")"));
        }
        // Recursion visits every child, so texts print depth first in layout order.
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                printTexts(((ViewGroup) view).getChildAt(i));
    }
}
