package com.elrelia;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.elrelia.main.MainActivity_;
import com.elrelia.main.StartActivity;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;

/**
 * The README's start command: starts the app the way a user does, against the backend stand-in,
 * prints the home screen's visible texts and writes a screenshot of it to target/home.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends AppTestBase {

	@Test
	public void startTheApp() throws Exception {
		start(StartActivity.class, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		final View home = startNext(MainActivity_.class).getWindow().getDecorView();
		waitUntil(() -> {
			idle(Duration.ofMillis(100)); // Volley hands images over in batches, 100 ms apart
			ListView latest = home.findViewById(com.elrelia.main.R.id.listView);
			return latest != null && latest.getChildCount() > 0
					&& ((ImageView) latest.getChildAt(0).findViewById(com.elrelia.main.R.id.img)).getDrawable() != null;
		});
		for (String text : texts(home)) {
			System.out.println(text);
		}
		Bitmap screenshot = Bitmap.createBitmap(home.getWidth(), home.getHeight(), Bitmap.Config.ARGB_8888);
		home.draw(new Canvas(screenshot));
		try (OutputStream out = new FileOutputStream("target/home.png")) {
			screenshot.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("screenshot: target/home.png");
	}
}
