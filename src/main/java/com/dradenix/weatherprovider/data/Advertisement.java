package com.dradenix.weatherprovider.data;

import java.io.Serializable;

/** An advertised avatar shown on the weather page in place of the user's one. */
public class Advertisement implements Serializable {
	private static final long serialVersionUID = 1L;

	public Avatar mAvatar;
}
