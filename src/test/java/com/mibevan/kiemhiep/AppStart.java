/*
 * Boots the main activity against the stub server and runs the looper until the toolbar subtitle
 * is set, which marks the first page of stories. It then prints the toolbar and the name and
 * description of each laid-out story row. Last, it draws the whole window into a bitmap and writes
 * it as a PNG. Native graphics mode and fixed 360x640dp xhdpi qualifiers decide what is drawn and
 * how large.
 */
package com.mibevan.kiemhiep;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.Callable;

/**
 * The README's start command (mvn test -Dtest=AppStart), not a test of the suite: starts the app
 * under Robolectric against the stub story server, waits for the first page of stories, prints
 * what the home screen shows and saves a screenshot to target/home.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart extends AppTestBase {

    @Test
    public void start() throws Exception {
        final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor("the first page of stories", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return activity.getSupportActionBar().getSubtitle() != null;
            }
        });
        // Extra looper time lets the list bind and lay out its rows before they are read and
        // drawn.
        idle(500);
        System.out.println("Toolbar: " + activity.getSupportActionBar().getTitle()
                + " " + activity.getSupportActionBar().getSubtitle());
        RecyclerView list = activity.findViewById(R.id.recyclerview);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            TextView name = row.findViewById(R.id.tv_storyname);
            // Rows built from a layout without tv_storyname are skipped.
            if (name != null) {
                TextView desc = row.findViewById(R.id.tv_storydesc);
                // Newlines in the description are turned into spaces, so each story prints on one
                // line.
                System.out.println("Story: " + name.getText() + " | " + desc.getText().toString().replace('\n', ' '));
            }
        }
        View screen = activity.getWindow().getDecorView();
        // Sized from the laid-out decor view: at xhdpi's 2x density, 360x640dp gives 720x1280 px.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // A relative path, resolved against the process working directory.
        File file = new File("target/home.png");
        FileOutputStream out = new FileOutputStream(file);
        // PNG is lossless, so the quality argument of 100 has no effect.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        System.out.println("Screenshot: " + file.getAbsolutePath());
    }
}
