package com.dradenix.http.show.entity;

import com.dradenix.requestcore.entity.MJBaseRespRc;

import java.io.Serializable;
import java.util.List;

/** Typhoons to choose from: the years that have typhoons and the typhoons of the asked year. */
public class TyphoonCondition extends MJBaseRespRc {
	public List<Integer> years;
	public List<CodeAndNames> list;

	public static class CodeAndNames implements Serializable {
		private static final long serialVersionUID = 1L;

		public String typhoon_code;
		public String typhoon_name;

		/** What the picker shows: the number, then the name. */
		public String getCodeAndName() {
			return typhoon_code + " " + typhoon_name;
		}
	}
}
