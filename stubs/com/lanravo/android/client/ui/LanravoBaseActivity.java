package com.lanravo.android.client.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.lanravo.android.client.ResourceHelper;
import com.lanravo.android.client.Session;
import com.lanravo.android.io.NetworkTaskManager;

/**
 * Stand-in for the Lanravo SDK's base of its screens: onCreate sets up the resource helper and
 * the task manager, then calls onCreateContent.
 */
public class LanravoBaseActivity extends Activity {
	public NetworkTaskManager taskManager;

	private ResourceHelper resourceHelper;

	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		resourceHelper = new ResourceHelper(this);
		taskManager = new NetworkTaskManager();
		onCreateContent(bundle);
	}

	public void onCreateContent(Bundle bundle) {
	}

	public ResourceHelper getResourceHelper() {
		return resourceHelper;
	}

	public Session getSession() {
		return Session.getCurrent();
	}

	public View findViewByName(String name) {
		return findViewById(getResources().getIdentifier(name, "id", getPackageName()));
	}
}
