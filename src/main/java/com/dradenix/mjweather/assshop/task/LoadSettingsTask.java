package com.dradenix.mjweather.assshop.task;

import com.dradenix.preferences.DefaultPrefer;
import com.dradenix.preferences.ProcessPrefer;
import com.dradenix.tool.thread.ThreadPriority;
import com.dradenix.tool.thread.task.MJAsyncTask;

/** Reads the assistant settings the settings pages show, off the main thread. */
public class LoadSettingsTask extends MJAsyncTask<Void, Void, LoadSettingsTask.Settings> {

    public interface QueryListener {
        void onResult(Settings settings);
    }

    /** The settings' current values as the pages list them (their preference values); no alarm is kept. */
    public static class Settings {
        public String avatarName;
        public String languaggeName;
        public String nextClock;
    }

    private final QueryListener listener;

    public LoadSettingsTask(QueryListener listener) {
        super(ThreadPriority.NORMAL);
        this.listener = listener;
    }

    @Override
    protected Settings doInBackground(Void... params) {
        DefaultPrefer prefer = new DefaultPrefer();
        Settings settings = new Settings();
        settings.avatarName = prefer.getAvatarName();
        settings.languaggeName = new ProcessPrefer().getString(ProcessPrefer.KeyConstant.KEY_SETTING_VOICE_LANGUAGE, null);
        return settings;
    }

    @Override
    protected void onPostExecute(Settings settings) {
        super.onPostExecute(settings);
        if (listener != null) {
            listener.onResult(settings);
        }
    }
}
