package cn.prilatec.sujiamart;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import cn.prilatec.sujiamart.ui.activity.GuideActivity;
import cn.prilatec.sujiamart.ui.activity.HomeActivity;
import cn.prilatec.sujiamart.ui.activity.MainActivity;
import cn.prilatec.sujiamart.ui.activity.SplashActivity;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Starts the app as a person would: SplashActivity against the shop stand-in, through the guide of the
 * first launch to HomeActivity; prints the screen and saves it to target/home.png. Run by the README's
 * start command (mvn test -Dtest=StartApp).
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends ShopAppTest {

    @Test
    public void startToHome() throws Exception {
        SplashActivity splash = start(SplashActivity.class);
        for (int i = 0; i < 150; i++) {
            step(); // the splash shows for two seconds
        }
        GuideActivity guide = next(splash, GuideActivity.class);
        click(guide, R.id.btn_start);
        HomeActivity home = next(guide, HomeActivity.class);
        // Robolectric's TabHost keeps the tab's intent without starting it: start it as the tab host
        // would, and draw it into the tab content area of the home screen.
        Intent tabIntent = shadowOf(shadowOf(home.getTabHost()).getCurrentTabSpec()).getContentAsIntent();
        Activity tab = start(MainActivity.class, tabIntent);
        settle();
        System.out.println("On screen: " + home.getClass().getSimpleName() + " showing its tab " + tab.getClass().getSimpleName());
        View root = home.getWindow().getDecorView();
        View content = home.findViewById(android.R.id.tabcontent);
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        root.draw(canvas);
        int[] at = new int[2];
        content.getLocationInWindow(at);
        View tabRoot = tab.getWindow().getDecorView();
        tabRoot.measure(View.MeasureSpec.makeMeasureSpec(content.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(content.getHeight(), View.MeasureSpec.EXACTLY));
        tabRoot.layout(0, 0, content.getWidth(), content.getHeight());
        canvas.translate(at[0], at[1]);
        tabRoot.draw(canvas);
        File file = new File("target/home.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + file.getAbsolutePath());
        assertTrue(file.length() > 0);
    }
}
