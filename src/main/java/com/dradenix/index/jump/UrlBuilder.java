/*
 * Edits a URL held in a StringBuilder through chained methods that each return this, with build
 * reading out the result. Two groups of methods work differently. The replaceParamPair methods and
 * getParamsPair split the text on "?", parse the query into a HashMap and rebuild it, so parameter
 * order is not kept. replaceParamPair0 and addParamPair edit the text in place using queryStart,
 * which is found once in the constructor and is not updated by later edits.
 */
package com.dradenix.index.jump;

import com.dradenix.tool.log.MJLogger;

import java.util.HashMap;
import java.util.Map;

public class UrlBuilder {
	private StringBuilder buffer;
	/**
	 * Index of the first "?" in the URL given to the constructor, or -1 when it had none.
	 */
	private int queryStart;

	public UrlBuilder(String url) {
		this.buffer = new StringBuilder(url);
		this.queryStart = buffer.indexOf("?");
	}

	public UrlBuilder replaceParamPair(Map<String, String> kvPairs) {
		String[] pair = splitUrl();
		// Only a URL that splits into exactly two parts has its query merged. For "p?a=1&b=2" with
		// {b=3, c=4}, the entries become a=1, b=3, c=4 and are rejoined after "p?" in HashMap
		// order. Any other split appends "?" and the given pairs.
		if (2 == pair.length) {
			Map<String, String> params = parseParams(pair[1]);
			params.putAll(kvPairs);
			this.buffer = new StringBuilder(pair[0]);
			this.buffer.append("?").append(joinParams(params));
		} else {
			this.buffer.append("?").append(joinParams(kvPairs));
		}
		return this;
	}

	public UrlBuilder replaceParamPair(String key, String value) {
		String[] pair = splitUrl();
		if (2 == pair.length) {
			Map<String, String> params = parseParams(pair[1]);
			params.put(key, value);
			this.buffer = new StringBuilder(pair[0]);
			this.buffer.append("?").append(joinParams(params));
		} else {
			this.buffer.append("?");
			appendPair(key, value);
		}
		return this;
	}

	public Map<String, String> getParamsPair() {
		Map<String, String> parmas = new HashMap<>();
		String[] pair = splitUrl();
		if (2 == pair.length) {
			parmas = parseParams(pair[1]);
		}
		return parmas;
	}

	public UrlBuilder replace(String src, String dst) {
		// Only the first occurrence of src is replaced; a missing src is logged and leaves the
		// buffer as it was.
		int index = buffer.indexOf(src);
		if (-1 != index) {
			int len = src.length();
			buffer.replace(index, index + len, dst);
		} else {
			MJLogger.d("UrlBuilder", "can't find " + src + " in: " + buffer.toString());
		}
		return this;
	}

	public UrlBuilder insertafter(String src, String dst) {
		int index = buffer.indexOf(src);
		if (-1 != index) {
			int len = src.length();
			buffer.insert(index + len, dst);
		} else {
			MJLogger.d("UrlBuilder", "can't find " + src + " in: " + buffer.toString());
		}
		return this;
	}

	public UrlBuilder replaceParamPair0(String key, String value) {
		if (-1 != queryStart) {
			int keyIndex = buffer.indexOf("&" + key + "=");
			if (-1 == keyIndex) {
				keyIndex = buffer.indexOf("?" + key + "=");
			}
			if (-1 != keyIndex) {
				// In "p?a=1&b=22&c=3" with key b and value 5, the match is "&b=" and the old value
				// runs to the next "&". Replacing "22" gives "p?a=1&b=5&c=3"; a last parameter's
				// value runs to the end of the buffer.
				int next = buffer.indexOf("&", keyIndex + 1);
				int toIndex = -1 == next ? buffer.length() : next;
				// skip the one-char separator, the key and "="
				buffer.replace(keyIndex + 1 + 1 + key.length(), toIndex, value);
			} else {
				addParamPair(key, value);
			}
		} else {
			this.buffer.append("?");
			appendPair(key, value);
		}
		return this;
	}

	public UrlBuilder addParamPair(String key, String value) {
		if (-1 == queryStart) {
			this.buffer.append("?");
			appendPair(key, value);
		} else {
			// A buffer already ending in "&" gets the pair directly, so no empty "&&" pair is
			// produced.
			if ("&".equals(String.valueOf(buffer.charAt(buffer.length() - 1)))) {
				appendPair(key, value);
			} else {
				this.buffer.append("&");
				appendPair(key, value);
			}
		}
		return this;
	}

	private void appendPair(String key, String value) {
		this.buffer.append(key).append("=").append(value);
	}

	public String build() {
		return buffer.toString();
	}

	private String[] splitUrl() {
		return buffer.toString().split("\\?");
	}

	private Map<String, String> parseParams(String query) {
		Map<String, String> params = new HashMap<>();
		String[] ps = query.split("&");
		for (String v : ps) {
			// A segment "a=1" maps a to 1, while "flag" or "flag=" maps flag to an empty value. A
			// segment such as "a=1=2" splits into three parts and is dropped.
			String[] kv = v.split("=");
			if (2 == kv.length) {
				params.put(kv[0], kv[1]);
			} else if (1 == kv.length) {
				params.put(kv[0], "");
			}
		}
		return params;
	}

	private StringBuilder joinParams(Map<String, String> params) {
		StringBuilder sb = new StringBuilder();
		for (String key : params.keySet()) {
			sb.append(key).append("=").append(params.get(key)).append("&");
		}
		if (!params.isEmpty()) {
			// Removes the trailing "&" left after the last pair; an empty map gives an empty
			// string.
			sb.deleteCharAt(sb.length() - 1);
		}
		return sb;
	}
}
