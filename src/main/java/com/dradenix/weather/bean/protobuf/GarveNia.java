package com.dradenix.weather.bean.protobuf;

import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.WireFormat;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The weather answer in protocol buffer wire format: a code, and one Detail per requested city
 * with its condition, daily and hourly forecasts, air quality and alerts. Each message knows its
 * fields by number and name; fromMap builds a message from names (as a JSON object parses to).
 */
public final class GarveNia {
	private GarveNia() {
	}

	enum Kind {INT, LONG, DOUBLE, STRING, MESSAGE}

	static final class Field {
		final int number;
		final String name;
		final Kind kind;
		final boolean repeated;
		final Field[] fields;

		Field(int number, String name, Kind kind, boolean repeated, Field[] fields) {
			this.number = number;
			this.name = name;
			this.kind = kind;
			this.repeated = repeated;
			this.fields = fields;
		}
	}

	private static Field f(int number, String name, Kind kind) {
		return new Field(number, name, kind, false, null);
	}

	private static Field m(int number, String name, boolean repeated, Field[] fields) {
		return new Field(number, name, Kind.MESSAGE, repeated, fields);
	}

	static final Field[] CONDITION = {
			f(1, "icon", Kind.INT), f(2, "condition", Kind.STRING), f(3, "temperature", Kind.INT),
			f(4, "realFeel", Kind.INT), f(5, "humidity", Kind.INT), f(6, "pressure", Kind.INT),
			f(7, "windDir", Kind.STRING), f(8, "windLevel", Kind.INT), f(9, "windSpeed", Kind.DOUBLE),
			f(10, "uvi", Kind.STRING), f(11, "sunRise", Kind.LONG), f(12, "sunSet", Kind.LONG),
			f(13, "tips", Kind.STRING), f(14, "updatetime", Kind.LONG), f(15, "comfortId", Kind.INT)};
	static final Field[] FORECAST_DAY = {
			f(1, "predictDate", Kind.LONG), f(2, "temperatureHigh", Kind.INT), f(3, "temperatureLow", Kind.INT),
			f(4, "conditionDay", Kind.STRING), f(5, "conditionNight", Kind.STRING), f(6, "iconDay", Kind.INT),
			f(7, "iconNight", Kind.INT), f(8, "windDirDay", Kind.STRING), f(9, "windDirNight", Kind.STRING),
			f(10, "windLevelDay", Kind.INT), f(11, "windLevelNight", Kind.INT), f(12, "sunRise", Kind.LONG),
			f(13, "sunSet", Kind.LONG), f(14, "aqiValue", Kind.INT), f(15, "aqiLevel", Kind.INT),
			f(16, "aqiDescription", Kind.STRING), f(17, "windSpeedDay", Kind.DOUBLE)};
	static final Field[] FORECAST_HOUR = {
			f(1, "predictTime", Kind.LONG), f(2, "temperature", Kind.INT), f(3, "icon", Kind.INT),
			f(4, "condition", Kind.STRING), f(5, "windDir", Kind.STRING), f(6, "windLevel", Kind.INT),
			f(7, "windSpeed", Kind.DOUBLE), f(8, "aqiValue", Kind.INT), f(9, "aqiLevel", Kind.INT),
			f(10, "aqiDesc", Kind.STRING)};
	static final Field[] AQI = {
			f(1, "value", Kind.INT), f(2, "level", Kind.INT), f(3, "description", Kind.STRING)};
	static final Field[] ALERT = {
			f(1, "alertTypeId", Kind.INT), f(2, "name", Kind.STRING), f(3, "content", Kind.STRING),
			f(4, "icon", Kind.STRING), f(5, "level", Kind.INT), f(6, "publishTime", Kind.LONG)};
	static final Field[] DETAIL = {
			f(1, "cityId", Kind.LONG), f(2, "cityName", Kind.STRING), f(3, "retry", Kind.INT),
			f(4, "cityBriefName", Kind.STRING), f(5, "pCityId", Kind.INT), f(6, "pCityName", Kind.STRING),
			f(7, "country", Kind.INT), f(8, "lat", Kind.DOUBLE), f(9, "lon", Kind.DOUBLE),
			f(10, "timeZone", Kind.STRING), f(11, "timestamp", Kind.LONG), f(12, "hasShort", Kind.INT),
			f(13, "resType", Kind.STRING), f(14, "isSpot", Kind.INT),
			m(15, "condition", false, CONDITION), m(16, "forecastDay", true, FORECAST_DAY),
			m(17, "forecastHour", true, FORECAST_HOUR), m(18, "aqi", false, AQI), m(19, "alert", true, ALERT)};
	static final Field[] WEATHER = {
			f(1, "code", Kind.INT), m(2, "detail", true, DETAIL), new Field(3, "domain", Kind.STRING, true, null)};

	/** A message of the weather answer; values are read by field name. */
	public static class Message {
		private final Field[] mFields;
		private final Map<String, Object> mValues = new HashMap<>();

		Message(Field[] fields) {
			mFields = fields;
		}

		private Field field(String name) {
			for (Field field : mFields) {
				if (field.name.equals(name)) {
					return field;
				}
			}
			throw new IllegalArgumentException("no field " + name);
		}

		public boolean has(String name) {
			field(name);
			return mValues.containsKey(name);
		}

		public int getInt(String name) {
			Object v = mValues.get(field(name).name);
			return v == null ? 0 : ((Number) v).intValue();
		}

		public long getLong(String name) {
			Object v = mValues.get(field(name).name);
			return v == null ? 0L : ((Number) v).longValue();
		}

		public double getDouble(String name) {
			Object v = mValues.get(field(name).name);
			return v == null ? 0d : ((Number) v).doubleValue();
		}

		public String getString(String name) {
			Object v = mValues.get(field(name).name);
			return v == null ? "" : (String) v;
		}

		/** A message field, null when absent. */
		public Message getMessage(String name) {
			return (Message) mValues.get(field(name).name);
		}

		/** A repeated field's values, empty when absent. */
		@SuppressWarnings("unchecked")
		public <T> List<T> getList(String name) {
			Object v = mValues.get(field(name).name);
			return v == null ? Collections.<T>emptyList() : (List<T>) v;
		}

		/** Sets a field; for a repeated field, adds to it. */
		@SuppressWarnings("unchecked")
		public Message set(String name, Object value) {
			Field field = field(name);
			if (field.repeated) {
				List<Object> list = (List<Object>) mValues.get(name);
				if (list == null) {
					list = new ArrayList<>();
					mValues.put(name, list);
				}
				list.add(value);
			} else {
				mValues.put(name, value);
			}
			return this;
		}

		Message newChild(Field field) {
			return field.fields == DETAIL ? new Weather.Detail() : new Message(field.fields);
		}

		/** Fills fields from names: numbers, strings, maps for messages, lists for repeated fields. */
		@SuppressWarnings("unchecked")
		public Message fromMap(Map<String, ?> map) {
			for (Field field : mFields) {
				Object v = map.get(field.name);
				if (v == null) {
					continue;
				}
				List<Object> items = field.repeated && v instanceof List ? (List<Object>) v : Collections.singletonList(v);
				for (Object item : items) {
					set(field.name, convert(field, item));
				}
			}
			return this;
		}

		@SuppressWarnings("unchecked")
		private Object convert(Field field, Object v) {
			switch (field.kind) {
				case INT:
					return v instanceof Number ? ((Number) v).intValue() : Integer.parseInt(v.toString());
				case LONG:
					return v instanceof Number ? ((Number) v).longValue() : Long.parseLong(v.toString());
				case DOUBLE:
					return v instanceof Number ? ((Number) v).doubleValue() : Double.parseDouble(v.toString());
				case STRING:
					return v.toString();
				default:
					return newChild(field).fromMap((Map<String, ?>) v);
			}
		}

		void mergeFrom(CodedInputStream in) throws IOException {
			while (true) {
				int tag = in.readTag();
				if (tag == 0) {
					return;
				}
				Field field = null;
				for (Field candidate : mFields) {
					if (candidate.number == WireFormat.getTagFieldNumber(tag)) {
						field = candidate;
					}
				}
				if (field == null) {
					in.skipField(tag);
					continue;
				}
				switch (field.kind) {
					case INT:
						set(field.name, in.readInt32());
						break;
					case LONG:
						set(field.name, in.readInt64());
						break;
					case DOUBLE:
						set(field.name, in.readDouble());
						break;
					case STRING:
						set(field.name, in.readString());
						break;
					default:
						int limit = in.pushLimit(in.readRawVarint32());
						Message child = newChild(field);
						child.mergeFrom(in);
						in.popLimit(limit);
						set(field.name, child);
				}
			}
		}

		public void writeTo(CodedOutputStream out) throws IOException {
			for (Field field : mFields) {
				Object v = mValues.get(field.name);
				if (v == null) {
					continue;
				}
				List<?> items = field.repeated ? (List<?>) v : Collections.singletonList(v);
				for (Object item : items) {
					switch (field.kind) {
						case INT:
							out.writeInt32(field.number, (Integer) item);
							break;
						case LONG:
							out.writeInt64(field.number, (Long) item);
							break;
						case DOUBLE:
							out.writeDouble(field.number, (Double) item);
							break;
						case STRING:
							out.writeString(field.number, (String) item);
							break;
						default:
							out.writeBytes(field.number, ByteString.copyFrom(((Message) item).toByteArray()));
					}
				}
			}
		}

		public byte[] toByteArray() {
			try {
				ByteArrayOutputStream bytes = new ByteArrayOutputStream();
				CodedOutputStream out = CodedOutputStream.newInstance(bytes);
				writeTo(out);
				out.flush();
				return bytes.toByteArray();
			} catch (IOException e) {
				throw new IllegalStateException(e);
			}
		}
	}

	/** The whole answer: code 0 for success, then the cities' details in request order. */
	public static final class Weather extends Message {
		public Weather() {
			super(WEATHER);
		}

		public static Weather parseFrom(InputStream input) throws IOException {
			Weather weather = new Weather();
			weather.mergeFrom(CodedInputStream.newInstance(input));
			return weather;
		}

		public static Weather parseFrom(byte[] data) throws IOException {
			Weather weather = new Weather();
			weather.mergeFrom(CodedInputStream.newInstance(data));
			return weather;
		}

		public int getCode() {
			return getInt("code");
		}

		public int getDetailCount() {
			return getList("detail").size();
		}

		public Detail getDetail(int index) {
			return (Detail) getList("detail").get(index);
		}

		/** One city's weather; retry 1 asks the client to request it again later. */
		public static final class Detail extends Message {
			public Detail() {
				super(DETAIL);
			}

			public long getCityId() {
				return getLong("cityId");
			}

			public String getCityName() {
				return getString("cityName");
			}

			public int getRetry() {
				return getInt("retry");
			}
		}
	}
}
