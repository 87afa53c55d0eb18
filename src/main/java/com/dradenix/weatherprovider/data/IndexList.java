/*
 * Holds a city's life index cards in a list that starts empty; each card pairs a code with a link
 * and a description.
 */
package com.dradenix.weatherprovider.data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** Life index cards of a city. */
public class IndexList implements Serializable {
	private static final long serialVersionUID = 1L;

	public List<Index> mIndex = new ArrayList<>();

	public static class Index implements Serializable {
		private static final long serialVersionUID = 1L;

		public int mCode;
		public String mUrl;
		public String mDescription;
	}
}
