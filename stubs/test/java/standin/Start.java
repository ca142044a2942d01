package standin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dralavio.extension.ExtensionHelper;
import com.obtanor.TwinBlades.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSensor;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.Map;
import java.util.Set;

/**
 * The start: runs the game on Robolectric's device from its launcher activity, doing the device's
 * part and no more, then prints what is on screen and saves it as target/screen.png. Run it with
 * mvn test -Dtest=Start, and -Dobb=FILE to give the device an expansion file.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
	@Test
	public void run() throws Exception {
		String obb = System.getProperty("obb");
		if (obb != null) {
			File place = new File(ExtensionHelper.getResFilePath(RuntimeEnvironment.getApplication()));
			place.getParentFile().mkdirs();
			Files.copy(new File(obb).toPath(), place.toPath(), StandardCopyOption.REPLACE_EXISTING);
		}
		Activity front = launch().get();

		System.out.println("== Activity in front: " + front.getClass().getName()
				+ (front.isFinishing() ? " (finished)" : ""));
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog != null) {
			System.out.println("== Dialog" + (dialog.isShowing() ? "" : " (closed)") + ":");
			printTexts(dialog.getWindow().getDecorView());
		}
		System.out.println("== The engine was told:");
		for (String call : Engine.calls)
			System.out.println(call);
		System.out.println("== Registered with the engine: " + Engine.objects.keySet());
		for (Map.Entry<String, Set<String>> methods : Engine.methods.entrySet())
			System.out.println(methods.getKey() + " " + methods.getValue());
		System.out.println("== Log:");
		for (ShadowLog.LogItem item : ShadowLog.getLogs())
			System.out.println(item.tag + ": " + item.msg);

		View screen = front.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(bitmap));
		try (OutputStream out = new FileOutputStream("target/screen.png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("== Screen saved as target/screen.png");
	}

	/**
	 * Builds the launcher activity through its lifecycle, then each activity that it starts in
	 * turn, and gives the one in front. The device has an accelerometer.
	 */
	public static ActivityController<? extends Activity> launch() throws ClassNotFoundException {
		Engine.calls.clear();
		SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.SENSOR_SERVICE);
		shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
		ActivityController<? extends Activity> front = show(SplashActivity.class, null);
		for (Intent next; (next = shadowOf(front.get()).getNextStartedActivity()) != null; )
			front = show(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next);
		return front;
	}

	/**
	 * Creates the activity, creates and starts each service that it started and gives their
	 * binders for bindService, then starts and resumes the activity, gives its window the focus and
	 * runs the main looper past the game's 500 ms delays. An activity that finished is taken down.
	 */
	private static ActivityController<? extends Activity> show(Class<? extends Activity> type, Intent intent) throws ClassNotFoundException {
		ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).create();
		Application application = RuntimeEnvironment.getApplication();
		for (Intent started; (started = shadowOf(application).getNextStartedService()) != null; ) {
			Class<? extends Service> serviceType = Class.forName(started.getComponent().getClassName())
					.asSubclass(Service.class);
			Service service = Robolectric.buildService(serviceType, started).create().startCommand(0, 1).get();
			shadowOf(application).setComponentNameAndServiceForBindService(started.getComponent(),
					service.onBind(started));
		}
		if (controller.get().isFinishing())
			return controller.destroy();
		controller.start().postCreate(null).resume().visible().windowFocusChanged(true);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
		if (controller.get().isFinishing())
			controller.pause().stop().destroy();
		return controller;
	}

	private static void printTexts(View view) {
		if (view instanceof TextView && view.getVisibility() == View.VISIBLE && ((TextView) view).getText().length() > 0)
			System.out.println(((TextView) view).getText());
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				printTexts(((ViewGroup) view).getChildAt(i));
	}
}
