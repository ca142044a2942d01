/*
 * Checks how AdvertManager passes lifecycle calls on to its IAdvertPlugin list, using a counting
 * Plugin. A plugin that throws does not stop the others, Back asks every plugin, and plugins can
 * be added only before onCreate. Only plugins that report a positive update time get update calls.
 * The last test checks the update time AdwirlPlugin reports before and after its banner is set up.
 */
package com.dralavio.advert;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.opengl.GLSurfaceView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class AdvertManagerTest {
	/** Counts what it is told; throws from onStart when asked to. */
	static class Plugin implements IAdvertPlugin {
		final int period;
		final boolean back;
		final boolean throwing;
		int starts = 0;
		int backs = 0;
		/**
		 * Counted down on the first update, so a count still at 1 means update never ran.
		 */
		final CountDownLatch updated = new CountDownLatch(1);

		Plugin(int period, boolean back, boolean throwing) {
			this.period = period;
			this.back = back;
			this.throwing = throwing;
		}

		public void onCreate(Activity activity) {
		}

		public void onStart() {
			starts++;
			if (throwing)
				throw new IllegalStateException("broken plugin");
		}

		public void onStop() {
		}

		public void onDestroy() {
		}

		public void update() {
			updated.countDown();
		}

		public int getUpdateTime() {
			return period;
		}

		public boolean onBackPressed() {
			backs++;
			return back;
		}
	}

	@Test
	public void forwardsToEveryPluginPastAFailingOneAndOrsBackOverAll() {
		Plugin broken = new Plugin(0, true, true);
		Plugin other = new Plugin(0, false, false);
		AdvertManager manager = new AdvertManager();
		manager.addPlugin(broken);
		manager.addPlugin(other);
		// A null activity is enough here, since these plugins ignore it.
		manager.onCreate(null);
		manager.onStart();
		assertEquals(1, other.starts);
		// broken comes first and answers true, yet other is still asked. So the answers are ORed
		// without stopping at the first true.
		assertTrue(manager.onBackPressed());
		assertEquals(1, other.backs);
	}

	@Test(expected = IllegalStateException.class)
	public void noPluginIsAddedAfterOnCreate() {
		AdvertManager manager = new AdvertManager();
		manager.onCreate(null);
		manager.addPlugin(new Plugin(0, false, false));
	}

	@Test
	public void onlyAPluginWithAPositivePeriodIsUpdated() throws InterruptedException {
		Plugin updatable = new Plugin(10, false, false);
		Plugin still = new Plugin(0, false, false);
		AdvertManager manager = new AdvertManager();
		manager.addPlugin(still);
		manager.addPlugin(updatable);
		manager.onCreate(null);
		// Updates run off the test thread, so the test waits up to 10 seconds for the first one.
		assertTrue(updatable.updated.await(10, TimeUnit.SECONDS));
		manager.onDestroy();
		// Read after the manager is destroyed, still's latch shows it got no update while
		// updatable did.
		assertEquals(1, still.updated.getCount());
	}

	@Test
	public void theAdWhirlPluginTakesItsUpdatePeriodFromItsBanner() {
		Activity activity = Robolectric.buildActivity(Activity.class).create().get();
		AdwirlPlugin plugin = new AdwirlPlugin(new GLSurfaceView(activity), "key", "app", "company");
		plugin.onCreate(activity);
		// Before initBanner the plugin reports 5; after it, the plugin reports the third argument,
		// 5000.
		assertEquals(5, plugin.getUpdateTime());
		plugin.initBanner(320, 50, 5000);
		assertEquals(5000, plugin.getUpdateTime());
	}
}
