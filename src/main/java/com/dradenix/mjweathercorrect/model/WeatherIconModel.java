package com.dradenix.mjweathercorrect.model;

import java.util.List;

/** A weather the user can pick: its text, icon and id, and the finer weathers under it. */
public class WeatherIconModel {
    public int description_id;
    public int icon_res_id;
    public int iconID;
    public boolean isChecked;
    public List<WeatherIconModel> details;
}
