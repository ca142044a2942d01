package com.dralavio.advert;

import android.app.Activity;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/**
 * Class for manage list of plugins
 *
 */
public class AdvertManager implements Runnable
{
	
	/**
	 * storage class for save and display plugin update data
	 *
	 */
	class UpdateData
	{
		public IAdvertPlugin plugin = null; ///< plugin with updatable data
		/**
		 * Milliseconds left until the next update. run() counts it down and reloads it from
		 * getUpdateTime.
		 */
		public int timeToUpdate = 0;		///< data update period
	};

	/**
	 * Activity for displaying data of choosen plugins
	 */
	private Activity activity = null;
	
	/**
	 * In addition of new plugin We need to know that we can add
	 * plugin or no. After onCreate call we can`t add new plugin to 
	 * plugin list.
	 */
	private boolean isCreated = false;
	
	/**
	 * List of added plugins 
	 */
	private List<IAdvertPlugin> pluginsList = null;
	
	/**
	 * List of plugins with updatable data
	 */
	private Vector<UpdateData> updatablePlugins = null;
	
	
	/**
	 * Thread for updating advert data
	 */
	private Thread advertThread = null;
	
	
	public AdvertManager()
	{
		pluginsList = new ArrayList<IAdvertPlugin>();
		updatablePlugins = new Vector<UpdateData>();
	}
	
	/**
	 * Method for adding new plugin to AdvertManager.
	 * Plugin must be added before AdvertManager onCreate call.
	 * @param plugin plugin for add
	 */
	public void addPlugin(IAdvertPlugin plugin)
	{
		assert (plugin != null);
		// pluginsList is iterated in every lifecycle call, so registration closes once onCreate
		// has run.
		if (isCreated) throw new IllegalStateException("Error : can`t add plugins after onCreate call!");
		pluginsList.add(plugin);
	}
	
	/**
	 * Delegating Activity.onCreate call to plugins
	 * @param activity
	 */
	public void onCreate(Activity activity)
	{
		this.activity  = activity;
		for (IAdvertPlugin plugin : pluginsList)
		{
			// Each call is wrapped so one failing plugin doesn't stop the rest. A plugin whose
			// onCreate throws is never scheduled for updates, but it still gets later calls.
			try
			{
				plugin.onCreate(this.activity);
				int t = plugin.getUpdateTime();
				
				// Only a positive period is scheduled. Zero or negative means the plugin is never
				// updated.
				if (t > 0)
				{
					UpdateData data = new UpdateData();
					data.plugin = plugin;
					data.timeToUpdate = t;
					updatablePlugins.add(data);
				}
				
			}
			catch(Exception ex)
			{
				ex.printStackTrace();
			}
		}
		// The thread starts only when at least one plugin is updatable, because run() calls
		// firstElement, which throws on an empty Vector.
		if (updatablePlugins.size() > 0)
		{
			advertThread = new Thread(this);
			advertThread.start();
		}
		isCreated=true;
	}
	
	/**
	 * Delegating Activity.onStart call to plugins
	 */
	public void onStart()
	{
		for (IAdvertPlugin plugin : pluginsList)
		{
			try
			{
				plugin.onStart();
			}
			catch(Exception ex)
			{
				ex.printStackTrace();
			}
		}
	}
	/**
	 * Delegating Activity.onStop call to plugins
	 */
	public void onStop()
	{
		for (IAdvertPlugin plugin : pluginsList)
		{
			try
			{
				plugin.onStop();
			}
			catch(Exception ex)
			{
				ex.printStackTrace();
			}
		}	
	}
	
	public boolean onBackPressed()
	{
		boolean catched = false;
		for (IAdvertPlugin plugin : pluginsList)
		{
			try
			{
				// The result is OR-ed with |= and not ||, so every plugin sees the press even
				// after one has handled it.
				catched |= plugin.onBackPressed();
			}
			catch(Exception ex)
			{
				ex.printStackTrace();
			}
		}
		return catched;
	}
	
	/**
	 * Delegating Activity.onDestroy call to plugins
	 */
	public void onDestroy()
	{
		for (IAdvertPlugin plugin : pluginsList)
		{
			try
			{
				plugin.onDestroy();
			}
			catch(Exception ex)
			{
				ex.printStackTrace();
			}
		}
		
		if (advertThread != null && advertThread.isAlive())
		{
			try
			{
				// interrupt wakes the sleep in run(), which then exits. join means no update()
				// runs after onDestroy returns.
				advertThread.interrupt();
				advertThread.join();
			}
			catch (InterruptedException e)
			{
				Log.d("interrupt","interrupted exception while advert thread interruption");
			}
		}
	}

	/**
	 * Function for perform data updates for all added plugins.
	 * First it is finds minimal update period from plugins and then sleep this period. When we wake up again
	 * we reduce delay period for each plugin data. If delay period 
	 * is zero or minus, then we updates data for that plugin once more.
	 */
	public void run() 
	{
		try
		{
			while (true)
			{
				// With periods 3000 and 5000: sleep 3000, update the first and reload its period,
				// leaving the second at 2000. The next sleep is 2000.
				int minUpdateTime = updatablePlugins.firstElement().timeToUpdate;
				for (UpdateData sd : updatablePlugins)
				{
					if (minUpdateTime > sd.timeToUpdate) minUpdateTime = sd.timeToUpdate;
				}
				Thread.sleep(minUpdateTime);
				for (UpdateData sd : updatablePlugins)
				{
					sd.timeToUpdate -= minUpdateTime;
					if (sd.timeToUpdate <= 0)
					{
						// update() runs on this background thread, not the UI thread.
						sd.plugin.update();
						sd.timeToUpdate = sd.plugin.getUpdateTime();
					}
				}
			}
		}
		catch(InterruptedException ex)
		{
			Log.d("advertise thread","thread interrupted");
		}
	}
}
