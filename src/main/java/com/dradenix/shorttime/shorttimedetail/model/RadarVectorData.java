/*
 * Describes a vector tile source in TileJSON form for radar data. Top-level metadata such as
 * bounds, zoom range and center is kept as strings, and nested types model the vector layers and
 * their statistics. @Keep preserves class and field names so that a reflection-based JSON parser
 * can fill the fields.
 */
package com.dradenix.shorttime.shorttimedetail.model;

import androidx.annotation.Keep;

import java.util.List;
import java.util.Map;

@Keep
public class RadarVectorData {

	public String version;
	public String description;
	public String format;
	public String type;
	public String bounds;
	public String minzoom;
	public String maxzoom;
	public String center;
	public String json;

	/**
	 * Non-static inner class, so each instance is tied to an enclosing RadarVectorData.
	 */
	@Keep
	public class TileJson {

		public List<VectorLayer> vector_layers;
		public TileStats tilestats;

	}

	@Keep
	public class VectorLayer {

		public String id;
		public String description;
		public double minzoom;
		public double maxzoom;
		public Map<String, String> fields;
	}

	@Keep
	public class TileStats {

		public int layerCount;
		public List<Layer> layers;

	}

	@Keep
	public class Layer {

		public long count;
		public String layer;
		public String geometry;
		public int attributeCount;
		public List<Attribute> attributes;
	}

	@Keep
	public class Attribute {

		public String attribute;
		public int count;
		public String type;
		public List values;
		public double min;
		public double max;
	}


}
