/*
 * Reads and writes a weather answer in protocol buffer wire format without generated code. Each
 * message class lists its fields as a table of wire number, name, kind and repetition, and one
 * shared base class stores values in a map keyed by field name. Parsing walks the input's tags,
 * looks each field number up in the table and recurses into nested messages through the table's
 * constructor; writing walks the same table in order. Values are read back by field name with
 * zero-like defaults, and are set through each message's Builder under the same names.
 */
package com.dradenix.weather.bean.protobuf;

import com.google.protobuf.AbstractMessageLite;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.Parser;
import com.google.protobuf.WireFormat;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;

/**
 * The weather answer in protocol buffer wire format: a code, and one Detail per requested city
 * with its condition, daily and hourly forecasts, air quality and alerts. Each message knows its
 * fields by number and name; values are read by name, and set through a message's Builder.
 */
public final class GarveNia {
	private GarveNia() {
	}

	/**
	 * MESSAGE is reached through the default branch of every switch over kinds, so any further
	 * kind would be read and written as a nested message unless it gets its own case.
	 */
	enum Kind {INT, LONG, DOUBLE, STRING, MESSAGE}

	/**
	 * Describes one field: its wire number, the key its value is stored under, how it is encoded,
	 * whether it holds a list, and, for MESSAGE fields, the constructor of the nested message.
	 */
	static final class Field {
		final int number;
		final String name;
		final Kind kind;
		final boolean repeated;
		/**
		 * Null for every non-message field; parsing calls it only in the MESSAGE branch.
		 */
		final Supplier<Message> message;

		Field(int number, String name, Kind kind, boolean repeated, Supplier<Message> message) {
			this.number = number;
			this.name = name;
			this.kind = kind;
			this.repeated = repeated;
			this.message = message;
		}
	}

	/** A message of the weather answer. */
	public abstract static class Message extends AbstractMessageLite {
		/**
		 * Values by field name: a boxed Integer, Long, Double, String or Message, or, for repeated
		 * fields, an ArrayList of them. A key is present only once the field has been set or
		 * parsed.
		 */
		private final Map<String, Object> mValues = new HashMap<>();

		abstract Field[] fields();

		/**
		 * A linear search of the field table. An unknown name throws IllegalArgumentException, so
		 * a misspelt name fails at once instead of reading a default.
		 */
		private Field field(String name) {
			for (Field field : fields()) {
				if (field.name.equals(name)) {
					return field;
				}
			}
			throw new IllegalArgumentException("no field " + name);
		}

		/**
		 * True for any field that was set, even to a default such as setTemperature(0). After
		 * parsing, it is true only for fields present on the wire.
		 */
		public boolean has(String name) {
			return mValues.containsKey(field(name).name);
		}

		/**
		 * An absent value reads as 0. The value is cast to Number, so asking for a set string
		 * field here throws ClassCastException.
		 */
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

		/**
		 * An absent value reads as an empty string.
		 */
		public String getString(String name) {
			Object v = mValues.get(field(name).name);
			return v == null ? "" : (String) v;
		}

		/** A message field, null when absent. */
		public Message getMessage(String name) {
			// Returns null when absent, and throws ClassCastException when a non-message field of
			// that name is set.
			return (Message) mValues.get(field(name).name);
		}

		/** A repeated field's values, empty when absent. */
		@SuppressWarnings("unchecked")
		public <T> List<T> getList(String name) {
			Object v = mValues.get(field(name).name);
			// Returns the stored list itself, so changes to the returned list change the message.
			return v == null ? Collections.<T>emptyList() : (List<T>) v;
		}

		/** Sets a field; for a repeated field, adds to it. */
		@SuppressWarnings("unchecked")
		void set(String name, Object value) {
			Field field = field(name);
			if (field.repeated) {
				// The map is keyed by the name passed in, which field(name) has just confirmed is
				// a real field name.
				List<Object> list = (List<Object>) mValues.get(name);
				if (list == null) {
					list = new ArrayList<>();
					mValues.put(name, list);
				}
				// Each call appends: addNotices(3) then addNotices(5) leave [3, 5].
				list.add(value);
			} else {
				// A non-repeated field keeps only the last value, and this also applies when
				// parsing meets the same field twice.
				mValues.put(name, value);
			}
		}

		/**
		 * Reads fields until readTag returns 0, which happens at the end of the input or of the
		 * current pushed limit; nested messages rely on that limit to stop.
		 */
		void mergeFrom(CodedInputStream in) throws IOException {
			while (true) {
				int tag = in.readTag();
				if (tag == 0) {
					return;
				}
				Field field = null;
				for (Field candidate : fields()) {
					// The low three bits of a tag are the wire type and the rest is the field
					// number; tag 18 is field 2 with wire type 2, length-delimited.
					if (candidate.number == WireFormat.getTagFieldNumber(tag)) {
						field = candidate;
					}
				}
				if (field == null) {
					// Unknown field numbers are skipped rather than kept, so writeTo will not
					// write them back.
					in.skipField(tag);
					continue;
				}
				// An int field that arrives length-delimited is packed: a length, then int32
				// values back to back, each added through set. In these tables only Alert's
				// notices is a repeated int; a packed non-repeated int keeps only its last value.
				if (field.kind == Kind.INT && (tag & 7) == WireFormat.WIRETYPE_LENGTH_DELIMITED) {
					// pushLimit returns the previous limit, which popLimit restores once the
					// packed bytes are used up.
					int packed = in.pushLimit(in.readRawVarint32());
					while (in.getBytesUntilLimit() > 0) {
						set(field.name, in.readInt32());
					}
					in.popLimit(packed);
					continue;
				}
				// Other wire types are not checked against the kind; each kind reads the encoding
				// that writeTo uses for it.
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
						// A nested message is a length followed by its bytes. The limit makes the
						// child's tag loop stop at the child's own end, and popLimit restores the
						// parent's limit before the child is stored.
						int limit = in.pushLimit(in.readRawVarint32());
						// A fresh child is made for each occurrence. A repeated field gets one
						// list entry per occurrence, and a second occurrence of a single message
						// field replaces the first instead of merging into it.
						Message child = field.message.get();
						child.mergeFrom(in);
						in.popLimit(limit);
						set(field.name, child);
				}
			}
		}

		@Override
		public void writeTo(CodedOutputStream out) throws IOException {
			// Fields are written in table order, which is field-number order in every table here;
			// absent fields are skipped.
			for (Field field : fields()) {
				Object v = mValues.get(field.name);
				if (v == null) {
					continue;
				}
				// A single value is wrapped in a one-item list so both shapes share one loop.
				// Repeated ints are written unpacked, one tag per value, and mergeFrom reads that
				// form too.
				List<?> items = field.repeated ? (List<?>) v : Collections.singletonList(v);
				for (Object item : items) {
					switch (field.kind) {
						case INT:
							// The casts match what the Builders store: int setters box to Integer,
							// long setters to Long and double setters to Double.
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
							// writeMessage writes the nested message's length and then its bytes,
							// taking the length from that message's getSerializedSize.
							out.writeMessage(field.number, (Message) item);
					}
				}
			}
		}

		@Override
		public int getSerializedSize() {
			// The size is found by serializing the whole message into a buffer. Each call
			// therefore costs a full write, and nested messages repeat that work for their
			// parents' length prefixes.
			try {
				ByteArrayOutputStream bytes = new ByteArrayOutputStream();
				CodedOutputStream out = CodedOutputStream.newInstance(bytes);
				writeTo(out);
				// The flush is needed because CodedOutputStream buffers; without it bytes.size()
				// could miss the last bytes written.
				out.flush();
				return bytes.size();
			} catch (IOException e) {
				throw new IllegalStateException(e);
			}
		}

		/**
		 * No field is required, so every message counts as complete.
		 */
		@Override
		public boolean isInitialized() {
			return true;
		}

		@Override
		public Parser<? extends Message> getParserForType() {
			throw new UnsupportedOperationException();
		}

		@Override
		public com.google.protobuf.MessageLite.Builder newBuilderForType() {
			throw new UnsupportedOperationException();
		}

		@Override
		public com.google.protobuf.MessageLite.Builder toBuilder() {
			throw new UnsupportedOperationException();
		}

		@Override
		public Message getDefaultInstanceForType() {
			throw new UnsupportedOperationException();
		}
	}

	/** The current condition of a city. */
	public static final class Condition extends Message {
		/**
		 * The field numbers and kinds must match the sender's encoding; the names are the keys
		 * used by the getters and by this Builder.
		 */
		private static final Field[] FIELDS = {
				new Field(1, "icon", Kind.INT, false, null),
				new Field(2, "condition", Kind.STRING, false, null),
				new Field(3, "temperature", Kind.INT, false, null),
				new Field(4, "realFeel", Kind.INT, false, null),
				new Field(5, "humidity", Kind.INT, false, null),
				new Field(6, "pressure", Kind.INT, false, null),
				new Field(7, "windDir", Kind.STRING, false, null),
				new Field(8, "windLevel", Kind.INT, false, null),
				new Field(9, "windSpeed", Kind.DOUBLE, false, null),
				new Field(10, "uvi", Kind.STRING, false, null),
				new Field(11, "sunRise", Kind.LONG, false, null),
				new Field(12, "sunSet", Kind.LONG, false, null),
				new Field(13, "tips", Kind.STRING, false, null),
				new Field(14, "updatetime", Kind.LONG, false, null),
				new Field(15, "comfortId", Kind.INT, false, null),
				new Field(16, "vis", Kind.INT, false, null)
		};

		@Override
		Field[] fields() {
			return FIELDS;
		}

		public static Builder newBuilder() {
			return new Builder();
		}

		/** Sets the fields one by one (add for repeated fields), then build(). */
		public static final class Builder {
			/**
			 * build returns this same instance rather than a copy, so setter calls made after
			 * build still change the built message.
			 */
			private final Condition mMessage = new Condition();

			public Builder setIcon(int value) {
				mMessage.set("icon", value);
				return this;
			}

			public Builder setCondition(String value) {
				mMessage.set("condition", value);
				return this;
			}

			public Builder setTemperature(int value) {
				mMessage.set("temperature", value);
				return this;
			}

			public Builder setRealFeel(int value) {
				mMessage.set("realFeel", value);
				return this;
			}

			public Builder setHumidity(int value) {
				mMessage.set("humidity", value);
				return this;
			}

			public Builder setPressure(int value) {
				mMessage.set("pressure", value);
				return this;
			}

			public Builder setWindDir(String value) {
				mMessage.set("windDir", value);
				return this;
			}

			public Builder setWindLevel(int value) {
				mMessage.set("windLevel", value);
				return this;
			}

			public Builder setWindSpeed(double value) {
				mMessage.set("windSpeed", value);
				return this;
			}

			public Builder setUvi(String value) {
				mMessage.set("uvi", value);
				return this;
			}

			public Builder setVis(int value) {
				mMessage.set("vis", value);
				return this;
			}

			public Builder setSunRise(long value) {
				mMessage.set("sunRise", value);
				return this;
			}

			public Builder setSunSet(long value) {
				mMessage.set("sunSet", value);
				return this;
			}

			public Builder setTips(String value) {
				mMessage.set("tips", value);
				return this;
			}

			public Builder setUpdatetime(long value) {
				mMessage.set("updatetime", value);
				return this;
			}

			public Builder setComfortId(int value) {
				mMessage.set("comfortId", value);
				return this;
			}

			public Condition build() {
				return mMessage;
			}
		}
	}

	/** One day of the daily forecast. */
	public static final class ForecastDay extends Message {
		/**
		 * predictDate, sunRise and sunSet are stored as 64-bit integers, and windSpeedDay is a
		 * double written as a fixed eight bytes.
		 */
		private static final Field[] FIELDS = {
				new Field(1, "predictDate", Kind.LONG, false, null),
				new Field(2, "temperatureHigh", Kind.INT, false, null),
				new Field(3, "temperatureLow", Kind.INT, false, null),
				new Field(4, "conditionDay", Kind.STRING, false, null),
				new Field(5, "conditionNight", Kind.STRING, false, null),
				new Field(6, "iconDay", Kind.INT, false, null),
				new Field(7, "iconNight", Kind.INT, false, null),
				new Field(8, "windDirDay", Kind.STRING, false, null),
				new Field(9, "windDirNight", Kind.STRING, false, null),
				new Field(10, "windLevelDay", Kind.INT, false, null),
				new Field(11, "windLevelNight", Kind.INT, false, null),
				new Field(12, "sunRise", Kind.LONG, false, null),
				new Field(13, "sunSet", Kind.LONG, false, null),
				new Field(14, "aqiValue", Kind.INT, false, null),
				new Field(15, "aqiLevel", Kind.INT, false, null),
				new Field(16, "aqiDescription", Kind.STRING, false, null),
				new Field(17, "windSpeedDay", Kind.DOUBLE, false, null),
				new Field(18, "limitTail", Kind.STRING, false, null)
		};

		@Override
		Field[] fields() {
			return FIELDS;
		}

		public static Builder newBuilder() {
			return new Builder();
		}

		/** Sets the fields one by one (add for repeated fields), then build(). */
		public static final class Builder {
			private final ForecastDay mMessage = new ForecastDay();

			public Builder setPredictDate(long value) {
				mMessage.set("predictDate", value);
				return this;
			}

			public Builder setTemperatureHigh(int value) {
				mMessage.set("temperatureHigh", value);
				return this;
			}

			public Builder setTemperatureLow(int value) {
				mMessage.set("temperatureLow", value);
				return this;
			}

			public Builder setConditionDay(String value) {
				mMessage.set("conditionDay", value);
				return this;
			}

			public Builder setConditionNight(String value) {
				mMessage.set("conditionNight", value);
				return this;
			}

			public Builder setIconDay(int value) {
				mMessage.set("iconDay", value);
				return this;
			}

			public Builder setIconNight(int value) {
				mMessage.set("iconNight", value);
				return this;
			}

			public Builder setWindDirDay(String value) {
				mMessage.set("windDirDay", value);
				return this;
			}

			public Builder setWindDirNight(String value) {
				mMessage.set("windDirNight", value);
				return this;
			}

			public Builder setWindLevelDay(int value) {
				mMessage.set("windLevelDay", value);
				return this;
			}

			public Builder setWindLevelNight(int value) {
				mMessage.set("windLevelNight", value);
				return this;
			}

			public Builder setSunRise(long value) {
				mMessage.set("sunRise", value);
				return this;
			}

			public Builder setSunSet(long value) {
				mMessage.set("sunSet", value);
				return this;
			}

			public Builder setAqiValue(int value) {
				mMessage.set("aqiValue", value);
				return this;
			}

			public Builder setAqiLevel(int value) {
				mMessage.set("aqiLevel", value);
				return this;
			}

			public Builder setAqiDescription(String value) {
				mMessage.set("aqiDescription", value);
				return this;
			}

			public Builder setWindSpeedDay(double value) {
				mMessage.set("windSpeedDay", value);
				return this;
			}

			public Builder setLimitTail(String value) {
				mMessage.set("limitTail", value);
				return this;
			}

			public ForecastDay build() {
				return mMessage;
			}
		}
	}

	/** One hour of the hourly forecast. */
	public static final class ForecastHour extends Message {
		/**
		 * Some names are the same as in Condition, but this table is separate, so its numbers
		 * refer only to ForecastHour's own fields.
		 */
		private static final Field[] FIELDS = {
				new Field(1, "predictTime", Kind.LONG, false, null),
				new Field(2, "temperature", Kind.INT, false, null),
				new Field(3, "icon", Kind.INT, false, null),
				new Field(4, "condition", Kind.STRING, false, null),
				new Field(5, "windDir", Kind.STRING, false, null),
				new Field(6, "windLevel", Kind.INT, false, null),
				new Field(7, "windSpeed", Kind.DOUBLE, false, null),
				new Field(8, "aqiValue", Kind.INT, false, null),
				new Field(9, "aqiLevel", Kind.INT, false, null),
				new Field(10, "aqiDesc", Kind.STRING, false, null)
		};

		@Override
		Field[] fields() {
			return FIELDS;
		}

		public static Builder newBuilder() {
			return new Builder();
		}

		/** Sets the fields one by one (add for repeated fields), then build(). */
		public static final class Builder {
			private final ForecastHour mMessage = new ForecastHour();

			public Builder setPredictTime(long value) {
				mMessage.set("predictTime", value);
				return this;
			}

			public Builder setTemperature(int value) {
				mMessage.set("temperature", value);
				return this;
			}

			public Builder setIcon(int value) {
				mMessage.set("icon", value);
				return this;
			}

			public Builder setCondition(String value) {
				mMessage.set("condition", value);
				return this;
			}

			public Builder setWindDir(String value) {
				mMessage.set("windDir", value);
				return this;
			}

			public Builder setWindLevel(int value) {
				mMessage.set("windLevel", value);
				return this;
			}

			public Builder setWindSpeed(double value) {
				mMessage.set("windSpeed", value);
				return this;
			}

			public Builder setAqiValue(int value) {
				mMessage.set("aqiValue", value);
				return this;
			}

			public Builder setAqiLevel(int value) {
				mMessage.set("aqiLevel", value);
				return this;
			}

			public Builder setAqiDesc(String value) {
				mMessage.set("aqiDesc", value);
				return this;
			}

			public ForecastHour build() {
				return mMessage;
			}
		}
	}

	/** Air quality now. */
	public static final class Aqi extends Message {
		/**
		 * A fresh Aqi is created through Aqi::new whenever a Detail's field 18 is parsed.
		 */
		private static final Field[] FIELDS = {
				new Field(1, "value", Kind.INT, false, null),
				new Field(2, "level", Kind.INT, false, null),
				new Field(3, "description", Kind.STRING, false, null)
		};

		@Override
		Field[] fields() {
			return FIELDS;
		}

		public static Builder newBuilder() {
			return new Builder();
		}

		/** Sets the fields one by one (add for repeated fields), then build(). */
		public static final class Builder {
			private final Aqi mMessage = new Aqi();

			public Builder setValue(int value) {
				mMessage.set("value", value);
				return this;
			}

			public Builder setLevel(int value) {
				mMessage.set("level", value);
				return this;
			}

			public Builder setDescription(String value) {
				mMessage.set("description", value);
				return this;
			}

			public Aqi build() {
				return mMessage;
			}
		}
	}

	/** A weather alert in force. */
	public static final class Alert extends Message {
		/**
		 * notices is the only repeated int field in these tables, the one case where mergeFrom's
		 * packed branch collects several values.
		 */
		private static final Field[] FIELDS = {
				new Field(1, "alertTypeId", Kind.INT, false, null),
				new Field(2, "name", Kind.STRING, false, null),
				new Field(3, "content", Kind.STRING, false, null),
				new Field(4, "icon", Kind.STRING, false, null),
				new Field(5, "level", Kind.INT, false, null),
				new Field(6, "publishTime", Kind.LONG, false, null),
				new Field(7, "notices", Kind.INT, true, null),
				new Field(8, "id", Kind.LONG, false, null),
				new Field(9, "iconDesc", Kind.STRING, false, null)
		};

		@Override
		Field[] fields() {
			return FIELDS;
		}

		public static Builder newBuilder() {
			return new Builder();
		}

		/** Sets the fields one by one (add for repeated fields), then build(). */
		public static final class Builder {
			private final Alert mMessage = new Alert();

			public Builder setAlertTypeId(int value) {
				mMessage.set("alertTypeId", value);
				return this;
			}

			public Builder setName(String value) {
				mMessage.set("name", value);
				return this;
			}

			public Builder setContent(String value) {
				mMessage.set("content", value);
				return this;
			}

			public Builder setIcon(String value) {
				mMessage.set("icon", value);
				return this;
			}

			public Builder setLevel(int value) {
				mMessage.set("level", value);
				return this;
			}

			public Builder setPublishTime(long value) {
				mMessage.set("publishTime", value);
				return this;
			}

			/** A defence guide's code, one per call. */
			public Builder addNotices(int value) {
				// Appends to the list; this Builder has no call that clears or replaces it, so the
				// list only grows.
				mMessage.set("notices", value);
				return this;
			}

			public Builder setId(long value) {
				mMessage.set("id", value);
				return this;
			}

			public Builder setIconDesc(String value) {
				mMessage.set("iconDesc", value);
				return this;
			}

			public Alert build() {
				return mMessage;
			}
		}
	}

	/** The 40-day trend: the lines that describe it and its days. */
	public static final class Forecast40 extends Message {
		/**
		 * Both fields are repeated, and during parsing each nested day is created through
		 * ForecastDay::new.
		 */
		private static final Field[] FIELDS = {
				new Field(1, "desc", Kind.STRING, true, null),
				new Field(2, "forecastDay", Kind.MESSAGE, true, ForecastDay::new)
		};

		@Override
		Field[] fields() {
			return FIELDS;
		}

		public static Builder newBuilder() {
			return new Builder();
		}

		/** Adds the lines and days one by one, then build(). */
		public static final class Builder {
			private final Forecast40 mMessage = new Forecast40();

			public Builder addDesc(String value) {
				mMessage.set("desc", value);
				return this;
			}

			/**
			 * The given ForecastDay object itself is added to the list.
			 */
			public Builder addForecastDay(ForecastDay value) {
				mMessage.set("forecastDay", value);
				return this;
			}

			public Forecast40 build() {
				return mMessage;
			}
		}
	}

	/** The whole answer: code 0 for success, then the cities' details in request order. */
	public static final class Weather extends Message {
		/**
		 * Each detail is created through Weather.Detail::new, and domain strings accumulate in
		 * arrival order.
		 */
		private static final Field[] FIELDS = {
				new Field(1, "code", Kind.INT, false, null),
				new Field(2, "detail", Kind.MESSAGE, true, Weather.Detail::new),
				new Field(3, "domain", Kind.STRING, true, null)
		};

		@Override
		Field[] fields() {
			return FIELDS;
		}

		/**
		 * The stream is read to its end, because the top-level tag loop stops only when readTag
		 * returns 0.
		 */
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

		/**
		 * An absent code also reads as 0.
		 */
		public int getCode() {
			return getInt("code");
		}

		public int getDetailCount() {
			return getList("detail").size();
		}

		/**
		 * Throws IndexOutOfBoundsException when index is not below getDetailCount(), including
		 * when no detail was sent.
		 */
		public Detail getDetail(int index) {
			return (Detail) getList("detail").get(index);
		}

		public static Builder newBuilder() {
			return new Builder();
		}

		/** Sets the fields one by one (add for repeated fields), then build(). */
		public static final class Builder {
			private final Weather mMessage = new Weather();

			public Builder setCode(int value) {
				mMessage.set("code", value);
				return this;
			}

			public Builder addDetail(Weather.Detail value) {
				mMessage.set("detail", value);
				return this;
			}

			public Builder addDomain(String value) {
				mMessage.set("domain", value);
				return this;
			}

			public Weather build() {
				return mMessage;
			}
		}

		/** One city's weather; retry 1 asks the client to request it again later. */
		public static final class Detail extends Message {
			/**
			 * condition, aqi and forecast40 each hold one nested message; forecastDay,
			 * forecastHour and alert hold lists in arrival order.
			 */
			private static final Field[] FIELDS = {
					new Field(1, "cityId", Kind.LONG, false, null),
				new Field(2, "cityName", Kind.STRING, false, null),
				new Field(3, "retry", Kind.INT, false, null),
				new Field(4, "cityBriefName", Kind.STRING, false, null),
				new Field(5, "pCityId", Kind.INT, false, null),
				new Field(6, "pCityName", Kind.STRING, false, null),
				new Field(7, "country", Kind.INT, false, null),
				new Field(8, "lat", Kind.DOUBLE, false, null),
				new Field(9, "lon", Kind.DOUBLE, false, null),
				new Field(10, "timeZone", Kind.STRING, false, null),
				new Field(11, "timestamp", Kind.LONG, false, null),
				new Field(12, "hasShort", Kind.INT, false, null),
				new Field(13, "resType", Kind.STRING, false, null),
				new Field(14, "isSpot", Kind.INT, false, null),
				new Field(15, "condition", Kind.MESSAGE, false, Condition::new),
				new Field(16, "forecastDay", Kind.MESSAGE, true, ForecastDay::new),
				new Field(17, "forecastHour", Kind.MESSAGE, true, ForecastHour::new),
				new Field(18, "aqi", Kind.MESSAGE, false, Aqi::new),
				new Field(19, "alert", Kind.MESSAGE, true, Alert::new),
				new Field(20, "forecast40", Kind.MESSAGE, false, Forecast40::new)
			};

			@Override
			Field[] fields() {
				return FIELDS;
			}

			public long getCityId() {
				return getLong("cityId");
			}

			public String getCityName() {
				return getString("cityName");
			}

			/**
			 * An absent retry reads as 0.
			 */
			public int getRetry() {
				return getInt("retry");
			}

			public static Builder newBuilder() {
				return new Builder();
			}

			/** Sets the fields one by one (add for repeated fields), then build(). */
			public static final class Builder {
				/**
				 * As with the other Builders, build returns this instance, so one Builder yields
				 * one Detail.
				 */
				private final Detail mMessage = new Detail();

				public Builder setCityId(long value) {
					mMessage.set("cityId", value);
					return this;
				}

				public Builder setCityName(String value) {
					mMessage.set("cityName", value);
					return this;
				}

				public Builder setRetry(int value) {
					mMessage.set("retry", value);
					return this;
				}

				public Builder setCityBriefName(String value) {
					mMessage.set("cityBriefName", value);
					return this;
				}

				public Builder setPCityId(int value) {
					mMessage.set("pCityId", value);
					return this;
				}

				public Builder setPCityName(String value) {
					mMessage.set("pCityName", value);
					return this;
				}

				public Builder setCountry(int value) {
					mMessage.set("country", value);
					return this;
				}

				public Builder setLat(double value) {
					mMessage.set("lat", value);
					return this;
				}

				public Builder setLon(double value) {
					mMessage.set("lon", value);
					return this;
				}

				public Builder setTimeZone(String value) {
					mMessage.set("timeZone", value);
					return this;
				}

				public Builder setTimestamp(long value) {
					mMessage.set("timestamp", value);
					return this;
				}

				public Builder setHasShort(int value) {
					mMessage.set("hasShort", value);
					return this;
				}

				public Builder setResType(String value) {
					mMessage.set("resType", value);
					return this;
				}

				public Builder setIsSpot(int value) {
					mMessage.set("isSpot", value);
					return this;
				}

				public Builder setCondition(Condition value) {
					mMessage.set("condition", value);
					return this;
				}

				public Builder addForecastDay(ForecastDay value) {
					mMessage.set("forecastDay", value);
					return this;
				}

				public Builder addForecastHour(ForecastHour value) {
					mMessage.set("forecastHour", value);
					return this;
				}

				public Builder setAqi(Aqi value) {
					mMessage.set("aqi", value);
					return this;
				}

				public Builder addAlert(Alert value) {
					mMessage.set("alert", value);
					return this;
				}

				public Builder setForecast40(Forecast40 value) {
					mMessage.set("forecast40", value);
					return this;
				}

				public Detail build() {
					return mMessage;
				}
			}
		}
	}
}
