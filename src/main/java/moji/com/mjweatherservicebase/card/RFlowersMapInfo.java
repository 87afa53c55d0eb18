package moji.com.mjweatherservicebase.card;

import com.dradenix.common.bean.spot.SpotMaps;

import java.util.List;

/** The spots of the flower map; null when the map could not be loaded. */
public class RFlowersMapInfo {
    public List<SpotMaps.spot_maps.spot_map> map;
}
