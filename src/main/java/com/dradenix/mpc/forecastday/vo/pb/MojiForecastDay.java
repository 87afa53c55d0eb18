/*
 * Defines the wire-format message types for a forecast reply. A Forecast holds a status code, a
 * message text, an md5 string, an update time, two lists of trend texts and a repeated list of
 * ForecastDay entries; each ForecastDay describes one day's icons, conditions, temperatures, wind,
 * sun times, air quality, lunar date and weather type. Input arrives through the static parseFrom
 * and parseDelimitedFrom methods, which run a fresh Builder's tag-driven mergeFrom loop and then
 * buildParsed, which rejects results missing required fields. Output goes through writeTo, which
 * first has getSerializedSize memoize sizes and byte forms. Each message and builder records which
 * fields are present in a private bit mask, and text fields are held as either String or
 * ByteString and swapped lazily between the two. Builders share their lists with the messages they
 * build and copy them before their next change.
 */
package com.dradenix.mpc.forecastday.vo.pb;

import com.google.protobuf.AbstractMessageLite;
import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.Internal;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.LazyStringArrayList;
import com.google.protobuf.LazyStringList;
import com.google.protobuf.MessageLiteOrBuilder;
import com.google.protobuf.UnmodifiableLazyStringList;

import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectStreamException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Outer holder with no state of its own; it only scopes the Forecast message, its nested
 * ForecastDay message and the ForecastOrBuilder read interface.
 */
public final class MojiForecastDay {
    /**
     * Private, so the holder is never instantiated; every member is static or a nested type.
     */
    private MojiForecastDay() {
    }

    /**
     * Adds nothing to the registry, since none of the shown types declares an extension field.
     */
    public static void registerAllExtensions(ExtensionRegistryLite registry) {
    }

    /**
     * Read-only to callers: its fields are assigned only by Builder.buildPartial, or by initFields
     * for the default instance, before the object is handed out. Field code (number 1) is
     * required; message, md5 and updateTime are optional; forecastDay, temperatureTrendDesc and
     * precipitationTrendDesc are repeated and may be empty.
     */
    public static final class Forecast extends GeneratedMessageLite implements ForecastOrBuilder {
        /**
         * Wire field numbers used by writeTo, getSerializedSize and the builder's tag switch. A
         * tag is (field number << 3) | wire type, so field 1 read as a varint arrives as tag 8,
         * and field 2 read as bytes arrives as tag 18.
         */
        public static final int CODE_FIELD_NUMBER = 1;

        public static final int MESSAGE_FIELD_NUMBER = 2;

        public static final int MD5_FIELD_NUMBER = 3;

        /**
         * Field 4 is a repeated embedded message, so each ForecastDay is written as tag 34 ((4 <<
         * 3) | 2), followed by its length and then its bytes.
         */
        public static final int FORECASTDAY_FIELD_NUMBER = 4;

        /**
         * Field 5 is a zigzag varint, and the parse switch expects it as tag 40 ((5 << 3) | 0).
         */
        public static final int UPDATETIME_FIELD_NUMBER = 5;

        /**
         * Fields 6 and 7 are repeated strings with tags 50 and 58. Both tags are below 128, so
         * each fits in one byte, and getSerializedSize relies on that when it adds one byte per
         * element.
         */
        public static final int TEMPERATURETRENDDESC_FIELD_NUMBER = 6;

        public static final int PRECIPITATIONTRENDDESC_FIELD_NUMBER = 7;

        /**
         * Shared empty instance, built with the no-init constructor and filled by the static block
         * below. Builder.mergeFrom compares against it by identity to skip merges that would
         * change nothing.
         */
        private static final Forecast defaultInstance = new Forecast(true);

        /**
         * Presence mask for the singular fields only: 0x1 code, 0x2 message, 0x4 md5, 0x8
         * updateTime. Repeated fields have no bit; their presence is their list size. The
         * Builder's mask differs, because there 0x8 marks the forecastDay list as mutable.
         */
        private int bitField0_;

        /**
         * 错误码
         */
        private int code_;

        /**
         * 错误信息
         */
        private Object message_;

        /**
         * Holds either a String or the raw ByteString read from the wire. getMd5 and getMd5Bytes
         * convert between the two forms and cache whichever one they produce, as the message field
         * does.
         */
        private Object md5_;

        /**
         * 预报内容
         */
        private List<ForecastDay> forecastDay_;
        /**
         * Signed 64-bit value written with zigzag encoding, so a negative value costs about as
         * many bytes as its magnitude. It is meaningful only while bit 0x8 is set.
         */
        private long updateTime_;

        /**
         * 气温趋势
         */
        private LazyStringList temperatureTrendDesc_;

        /**
         * 降水趋势
         */
        private LazyStringList precipitationTrendDesc_;

        /**
         * Three-state cache for isInitialized: -1 means not yet checked, 0 means a required field
         * is missing, and 1 means everything required is present. Nothing in the shown code
         * changes a built message's presence bits or lists, so the cached answer stays current.
         */
        private byte memoizedIsInitialized = -1;

        /**
         * Cached byte length of the encoded message; it stays -1 until getSerializedSize first
         * runs.
         */
        private int memoizedSerializedSize = -1;

        private static final long serialVersionUID = 0L;

        static {
            // Runs after defaultInstance is constructed, so the shared empty instance gets empty
            // strings and empty lists instead of nulls. Without this step, getMessage on the
            // default instance would cast null and then throw on toStringUtf8.
            defaultInstance.initFields();
        }

        /**
         * Used only by Builder.buildPartial, which assigns every field right after this call. The
         * base class receives the builder.
         */
        private Forecast(Forecast.Builder builder) {
            super(builder);
        }

        /**
         * Used only for defaultInstance. It leaves the fields at Java defaults until the static
         * block calls initFields.
         */
        private Forecast(boolean noInit) {
        }

        /**
         * Returns the shared empty instance: every has-method on it reports false and every list
         * on it is empty.
         */
        public static Forecast getDefaultInstance() {
            return defaultInstance;
        }

        /**
         * Returns the same shared instance, reached through an object for code that works on
         * messages generically.
         */
        public Forecast getDefaultInstanceForType() {
            return defaultInstance;
        }

        /**
         * True only when code was set on the builder or read from tag 8. getCode alone cannot tell
         * an explicit 0 from an absent value.
         */
        public boolean hasCode() {
            return (this.bitField0_ & 0x1) == 0x1;
        }

        public int getCode() {
            return this.code_;
        }

        public boolean hasMessage() {
            return (this.bitField0_ & 0x2) == 0x2;
        }

        /**
         * Returns the text form of the field. When the field still holds wire bytes, they are
         * decoded as UTF-8, and the String is cached only if the bytes are valid UTF-8. Invalid
         * input is therefore decoded again on every call, but the raw bytes stay intact for
         * writeTo.
         */
        public String getMessage() {
            Object value = this.message_;
            if (value instanceof String) {
                return (String) value;
            } else {
                ByteString bytes = (ByteString) value;
                String text = bytes.toStringUtf8();
                if (Internal.isValidUtf8(bytes)) {
                    this.message_ = text;
                }
                return text;
            }
        }

        public boolean hasMd5() {
            return (this.bitField0_ & 0x4) == 0x4;
        }

        /**
         * Uses the same lazy decode as getMessage, applied to the md5 field. A valid UTF-8
         * ByteString is replaced by its String; an invalid one is kept, so re-encoding writes the
         * original bytes.
         */
        public String getMd5() {
            Object value = this.md5_;
            if (value instanceof String) {
                return (String) value;
            } else {
                ByteString bytes = (ByteString) value;
                String text = bytes.toStringUtf8();
                if (Internal.isValidUtf8(bytes)) {
                    this.md5_ = text;
                }
                return text;
            }
        }

        /**
         * Returns the list as built. After buildPartial it is an unmodifiable wrapper, the shared
         * empty list, or a list adopted from another message by mergeFrom. It is never the
         * builder's live mutable list, so callers cannot add to it.
         */
        public List<ForecastDay> getForecastDayList() {
            return this.forecastDay_;
        }

        /**
         * Returns the same list viewed through the read interface; no conversion is needed because
         * ForecastDay implements ForecastDayOrBuilder.
         */
        public List<? extends ForecastDayOrBuilder> getForecastDayOrBuilderList() {
            return this.forecastDay_;
        }

        /**
         * Zero for a message without forecast days, including the default instance.
         */
        public int getForecastDayCount() {
            return this.forecastDay_.size();
        }

        /**
         * The list throws IndexOutOfBoundsException when index lies outside 0 to count minus 1.
         */
        public ForecastDay getForecastDay(int index) {
            return this.forecastDay_.get(index);
        }

        /**
         * Returns the same element as getForecastDay, typed as the read interface.
         */
        public ForecastDayOrBuilder getForecastDayOrBuilder(int index) {
            return this.forecastDay_.get(index);
        }

        /**
         * Tests bit 0x8 here, while the Builder tracks the same field with bit 0x10; buildPartial
         * translates between the two.
         */
        public boolean hasUpdateTime() {
            return (this.bitField0_ & 0x8) == 0x8;
        }

        /**
         * Returns 0 when the field is absent, so check hasUpdateTime before treating 0 as a real
         * time.
         */
        public long getUpdateTime() {
            return this.updateTime_;
        }

        /**
         * Returns the LazyStringList itself. Elements read from the wire are held as bytes and are
         * turned into Strings when accessed through the list.
         */
        public List<String> getTemperatureTrendDescList() {
            return this.temperatureTrendDesc_;
        }

        /**
         * Returns the number of temperature trend entries; it is zero when tag 50 never appeared
         * and nothing was added.
         */
        public int getTemperatureTrendDescCount() {
            return this.temperatureTrendDesc_.size();
        }

        /**
         * Returns element index in text form; an out-of-range index throws from the list.
         */
        public String getTemperatureTrendDesc(int index) {
            return this.temperatureTrendDesc_.get(index);
        }

        /**
         * Returns the precipitation trend list, which behaves the same way as the temperature
         * trend list but is filled from tag 58.
         */
        public List<String> getPrecipitationTrendDescList() {
            return this.precipitationTrendDesc_;
        }

        public int getPrecipitationTrendDescCount() {
            return this.precipitationTrendDesc_.size();
        }

        /**
         * Returns element index in text form; an out-of-range index throws.
         */
        public String getPrecipitationTrendDesc(int index) {
            return this.precipitationTrendDesc_.get(index);
        }

        /**
         * Puts every field at its empty value. Only the default instance needs this; built
         * instances get all their fields from buildPartial.
         */
        private void initFields() {
            this.code_ = 0;
            this.message_ = "";
            this.md5_ = "";
            this.forecastDay_ = Collections.emptyList();
            this.updateTime_ = 0L;
            this.temperatureTrendDesc_ = LazyStringArrayList.EMPTY;
            this.precipitationTrendDesc_ = LazyStringArrayList.EMPTY;
        }

        /**
         * Reports whether code is present and every forecast day has all of its own required
         * fields, and caches the answer in memoizedIsInitialized. A message with zero forecast
         * days passes as long as code is set.
         */
        public final boolean isInitialized() {
            byte memoized = this.memoizedIsInitialized;
            if (memoized == 1) {
                return true;
            } else if (memoized == 0) {
                return false;
            } else if (!this.hasCode()) {
                this.memoizedIsInitialized = 0;
                return false;
            } else {
                // Delegates to each day's own memoized check, so one incomplete day makes the
                // whole Forecast fail. buildParsed turns that failure into
                // InvalidProtocolBufferException.
                for (int i = 0; i < this.getForecastDayCount(); ++i) {
                    if (!this.getForecastDay(i).isInitialized()) {
                        this.memoizedIsInitialized = 0;
                        return false;
                    }
                }

                this.memoizedIsInitialized = 1;
                return true;
            }
        }

        /**
         * Writes fields in field-number order. Each singular field is written only if its presence
         * bit is set, and each repeated field once per element. A message whose code is absent
         * therefore produces bytes that buildParsed would reject when read back.
         */
        public void writeTo(CodedOutputStream output) throws IOException {
            // Computes and caches the total size first. This also converts the text fields to
            // their cached ByteString forms and memoizes each nested day's size, which
            // writeMessage uses for the length prefix.
            this.getSerializedSize();
            if ((this.bitField0_ & 0x1) == 0x1) {
                // Zigzag encoding maps -1 to 1 and 1 to 2, so small negative codes still take one
                // value byte.
                output.writeSInt32(1, this.code_);
            }
            if ((this.bitField0_ & 0x2) == 0x2) {
                output.writeBytes(2, this.getMessageBytes());
            }
            if ((this.bitField0_ & 0x4) == 0x4) {
                output.writeBytes(3, this.getMd5Bytes());
            }
            // Each day is written as tag 34, then its length, then its bytes, keeping the list's
            // order on the wire.
            for (int i = 0; i < this.forecastDay_.size(); ++i) {
                output.writeMessage(4, this.forecastDay_.get(i));
            }
            if ((this.bitField0_ & 0x8) == 0x8) {
                output.writeSInt64(5, this.updateTime_);
            }
            // getByteString returns the UTF-8 bytes of element i, encoding a String element when
            // needed.
            for (int i = 0; i < this.temperatureTrendDesc_.size(); ++i) {
                output.writeBytes(6, this.temperatureTrendDesc_.getByteString(i));
            }
            for (int i = 0; i < this.precipitationTrendDesc_.size(); ++i) {
                output.writeBytes(7, this.precipitationTrendDesc_.getByteString(i));
            }
        }

        /**
         * Sums the encoded length of each present field, including its tag, and caches the total.
         * Example: code -3 zigzags to 5 and costs 1 tag byte plus 1 value byte, so 2; an md5 of
         * three ASCII characters costs 1 tag + 1 length + 3 = 5; updateTime 1000 zigzags to 2000
         * and costs 1 tag + 2 varint bytes = 3. The total is 10.
         */
        public int getSerializedSize() {
            int size = this.memoizedSerializedSize;
            // A cached size is returned as is. -1 is the only not-yet-computed marker, because a
            // real size is never negative.
            if (size != -1) {
                return size;
            } else {
                size = 0;
                if ((this.bitField0_ & 0x1) == 0x1) {
                    size += CodedOutputStream.computeSInt32Size(1, this.code_);
                }
                if ((this.bitField0_ & 0x2) == 0x2) {
                    size += CodedOutputStream.computeBytesSize(2, this.getMessageBytes());
                }
                if ((this.bitField0_ & 0x4) == 0x4) {
                    size += CodedOutputStream.computeBytesSize(3, this.getMd5Bytes());
                }
                for (int i = 0; i < this.forecastDay_.size(); ++i) {
                    size += CodedOutputStream.computeMessageSize(4, this.forecastDay_.get(i));
                }
                if ((this.bitField0_ & 0x8) == 0x8) {
                    size += CodedOutputStream.computeSInt64Size(5, this.updateTime_);
                }
                // For the repeated strings, each element's data size (length prefix plus bytes) is
                // summed without tags, and then one tag byte per element is added. Two four-byte
                // entries give dataSize 10 and a contribution of 12.
                int dataSize = 0;
                int index;
                for (index = 0; index < this.temperatureTrendDesc_.size(); ++index) {
                    dataSize += CodedOutputStream.computeBytesSizeNoTag(this.temperatureTrendDesc_.getByteString(index));
                }
                size += dataSize;
                size += 1 * this.getTemperatureTrendDescList().size();
                dataSize = 0;
                for (index = 0; index < this.precipitationTrendDesc_.size(); ++index) {
                    dataSize += CodedOutputStream.computeBytesSizeNoTag(this.precipitationTrendDesc_.getByteString(index));
                }
                size += dataSize;
                size += 1 * this.getPrecipitationTrendDescList().size();
                // Stored so that writeTo and an enclosing message's size computation do not walk
                // the fields again.
                this.memoizedSerializedSize = size;
                return size;
            }
        }

        /**
         * Hands Java serialization the replacement object produced by the base class, instead of
         * this instance's fields.
         */
        protected Object writeReplace() throws ObjectStreamException {
            return super.writeReplace();
        }

        /**
         * Returns the UTF-8 bytes of the message field and replaces a cached String with the
         * encoded ByteString. After this call, getMessage decodes again on its next call. Only
         * size computation and writeTo call it.
         */
        private ByteString getMessageBytes() {
            Object value = this.message_;
            if (value instanceof String) {
                ByteString bytes = ByteString.copyFromUtf8((String) value);
                this.message_ = bytes;
                return bytes;
            } else {
                return (ByteString) value;
            }
        }

        /**
         * Works like getMessageBytes for the md5 field, with the same swap of the cached form.
         */
        private ByteString getMd5Bytes() {
            Object value = this.md5_;
            if (value instanceof String) {
                ByteString bytes = ByteString.copyFromUtf8((String) value);
                this.md5_ = bytes;
                return bytes;
            } else {
                return (ByteString) value;
            }
        }

        /**
         * Starts an empty builder on which every has-method reports false.
         */
        public static Forecast.Builder newBuilder() {
            return Forecast.Builder.create();
        }

        public Forecast.Builder newBuilderForType() {
            return newBuilder();
        }

        /**
         * Copies every present field of forecast into a new builder. Its lists are adopted by
         * reference until the builder first changes them.
         */
        public static Forecast.Builder newBuilder(Forecast forecast) {
            return newBuilder().mergeFrom(forecast);
        }

        /**
         * Returns a builder preloaded with this message's values; later edits on the builder do
         * not reach this message.
         */
        public Forecast.Builder toBuilder() {
            return newBuilder(this);
        }

        /**
         * Parses a complete message from data. It throws InvalidProtocolBufferException on
         * malformed bytes, or when code or any day's required field is missing.
         */
        public static Forecast parseFrom(ByteString data) throws InvalidProtocolBufferException {
            return newBuilder().mergeFrom(data).buildParsed();
        }

        public static Forecast parseFrom(ByteString data, ExtensionRegistryLite registry) throws InvalidProtocolBufferException {
            return newBuilder().mergeFrom(data, registry).buildParsed();
        }

        /**
         * Handles a byte array the same way as the ByteString overload, with the same
         * required-field check.
         */
        public static Forecast parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return newBuilder().mergeFrom(data).buildParsed();
        }

        public static Forecast parseFrom(byte[] data, ExtensionRegistryLite registry) throws InvalidProtocolBufferException {
            return newBuilder().mergeFrom(data, registry).buildParsed();
        }

        /**
         * Reads until the stream ends, so the stream must hold exactly one message;
         * parseDelimitedFrom suits several messages in one stream.
         */
        public static Forecast parseFrom(InputStream input) throws IOException {
            return newBuilder().mergeFrom(input).buildParsed();
        }

        public static Forecast parseFrom(InputStream input, ExtensionRegistryLite registry) throws IOException {
            return newBuilder().mergeFrom(input, registry).buildParsed();
        }

        /**
         * Reads a varint length prefix and then that many bytes. It returns null instead of
         * throwing when mergeDelimitedFrom reports that there is no message, such as when the
         * stream is already at its end.
         */
        public static Forecast parseDelimitedFrom(InputStream input) throws IOException {
            Forecast.Builder builder = newBuilder();
            return builder.mergeDelimitedFrom(input) ? builder.buildParsed() : null;
        }

        public static Forecast parseDelimitedFrom(InputStream input, ExtensionRegistryLite registry) throws IOException {
            Forecast.Builder builder = newBuilder();
            return builder.mergeDelimitedFrom(input, registry) ? builder.buildParsed() : null;
        }

        /**
         * Parses from an existing CodedInputStream and stops at tag 0 or at a tag the
         * unknown-field handler refuses.
         */
        public static Forecast parseFrom(CodedInputStream input) throws IOException {
            return newBuilder().mergeFrom(input).buildParsed();
        }

        public static Forecast parseFrom(CodedInputStream input, ExtensionRegistryLite registry) throws IOException {
            return newBuilder().mergeFrom(input, registry).buildParsed();
        }

        /**
         * Mutable staging area for a Forecast. Its mask uses 0x1 for code, 0x2 message, 0x4 md5
         * and 0x10 updateTime as presence bits. Bits 0x8, 0x20 and 0x40 instead mark that
         * forecastDay, temperatureTrendDesc and precipitationTrendDesc are private mutable copies.
         * A list whose bit is clear may be shared with a built message or another message, so it
         * is copied before its first change.
         */
        public static final class Builder extends GeneratedMessageLite.Builder<Forecast, Forecast.Builder>
                implements ForecastOrBuilder {
            private int bitField0;
            private int code;
            /**
             * Holds a String when set through setMessage and a ByteString when read from the wire;
             * getMessage turns it into a String.
             */
            private Object message;
            private Object md5;
            private List<ForecastDay> forecastDay;
            private long updateTime;
            private LazyStringList temperatureTrendDesc;
            private LazyStringList precipitationTrendDesc;

            /**
             * Starts with empty strings, shared empty lists and every mutability bit clear, so the
             * first add to any list copies it into a new ArrayList or LazyStringArrayList.
             */
            private Builder() {
                this.message = "";
                this.md5 = "";
                this.forecastDay = Collections.emptyList();
                this.temperatureTrendDesc = LazyStringArrayList.EMPTY;
                this.precipitationTrendDesc = LazyStringArrayList.EMPTY;
                this.maybeForceBuilderInitialization();
            }

            private static Forecast.Builder create() {
                return new Forecast.Builder();
            }

            /**
             * Resets every field and clears all seven bits, including the three list bits, so the
             * lists return to the shared empty instances. A list already handed to a built message
             * stays with that message untouched.
             */
            public Builder clear() {
                super.clear();
                this.code = 0;
                this.bitField0 &= ~0x1;
                this.message = "";
                this.bitField0 &= ~0x2;
                this.md5 = "";
                this.bitField0 &= ~0x4;
                this.forecastDay = Collections.emptyList();
                this.bitField0 &= ~0x8;
                this.updateTime = 0L;
                this.bitField0 &= ~0x10;
                this.temperatureTrendDesc = LazyStringArrayList.EMPTY;
                this.bitField0 &= ~0x20;
                this.precipitationTrendDesc = LazyStringArrayList.EMPTY;
                this.bitField0 &= ~0x40;
                return this;
            }

            /**
             * Copies by building a partial message and merging it into a fresh builder. As a side
             * effect, buildPartial clears this builder's list bits, so the next list change here
             * copies again instead of writing into the list the clone now shares.
             */
            public Forecast.Builder clone() {
                return create().mergeFrom(this.buildPartial());
            }

            /**
             * Returns the shared empty Forecast, which mergeFrom recognises by identity.
             */
            public Forecast getDefaultInstanceForType() {
                return Forecast.getDefaultInstance();
            }

            /**
             * Throws the library's UninitializedMessageException when code or any day's required
             * field is missing; buildPartial skips this check.
             */
            public Forecast build() {
                Forecast result = this.buildPartial();
                if (!result.isInitialized()) {
                    throw newUninitializedMessageException(result);
                } else {
                    return result;
                }
            }

            /**
             * Parse-path form of build: it runs the same check but reports failure as
             * InvalidProtocolBufferException, so every parse method throws one checked type.
             */
            private Forecast buildParsed() throws InvalidProtocolBufferException {
                Forecast result = this.buildPartial();
                if (!result.isInitialized()) {
                    throw newUninitializedMessageException(result).asInvalidProtocolBufferException();
                } else {
                    return result;
                }
            }

            /**
             * Copies every field to a new Forecast whether it is present or not, and builds the
             * result's mask from the builder's presence bits only. Example: builder bits 0x1 | 0x8
             * | 0x10 (code set, forecastDay mutable, updateTime set) yield result bits 0x1 | 0x8.
             * The builder's 0x10 maps down to the message's updateTime bit 0x8, and the list bit
             * is dropped.
             */
            public Forecast buildPartial() {
                Forecast result = new Forecast(this);
                int fromBits = this.bitField0;
                int toBits = 0;
                if ((fromBits & 0x1) == 0x1) {
                    toBits |= 0x1;
                }
                result.code_ = this.code;
                if ((fromBits & 0x2) == 0x2) {
                    toBits |= 0x2;
                }
                result.message_ = this.message;
                if ((fromBits & 0x4) == 0x4) {
                    toBits |= 0x4;
                }
                result.md5_ = this.md5;
                // Freezes the live list: the result receives an unmodifiable view of the same
                // ArrayList. Clearing bit 0x8 makes the builder copy before its next change, so
                // later edits on this builder never reach the built message.
                if ((this.bitField0 & 0x8) == 0x8) {
                    this.forecastDay = Collections.unmodifiableList(this.forecastDay);
                    this.bitField0 &= ~0x8;
                }
                result.forecastDay_ = this.forecastDay;
                if ((fromBits & 0x10) == 0x10) {
                    toBits |= 0x8;
                }
                result.updateTime_ = this.updateTime;
                // Applies the same freeze to the temperature trend list, wrapping it in
                // UnmodifiableLazyStringList.
                if ((this.bitField0 & 0x20) == 0x20) {
                    this.temperatureTrendDesc = new UnmodifiableLazyStringList(this.temperatureTrendDesc);
                    this.bitField0 &= ~0x20;
                }
                result.temperatureTrendDesc_ = this.temperatureTrendDesc;
                // Applies the same freeze to the precipitation trend list, keyed on bit 0x40.
                if ((this.bitField0 & 0x40) == 0x40) {
                    this.precipitationTrendDesc = new UnmodifiableLazyStringList(this.precipitationTrendDesc);
                    this.bitField0 &= ~0x40;
                }
                result.precipitationTrendDesc_ = this.precipitationTrendDesc;
                result.bitField0_ = toBits;
                return result;
            }

            /**
             * Overwrites each singular field that other has and keeps the builder's value for
             * absent ones. It appends other's list entries after the current ones, keeping
             * duplicates. Merging the default instance returns at once, because it holds nothing.
             */
            public Forecast.Builder mergeFrom(Forecast other) {
                if (other == Forecast.getDefaultInstance()) {
                    return this;
                } else {
                    if (other.hasCode()) {
                        this.setCode(other.getCode());
                    }
                    if (other.hasMessage()) {
                        this.setMessage(other.getMessage());
                    }
                    if (other.hasMd5()) {
                        this.setMd5(other.getMd5());
                    }
                    // When this builder's list is empty, it adopts other's list by reference and
                    // clears the mutable bit, so no copy is made until the builder itself changes
                    // the list. Otherwise the list is copied first if needed, then appended to.
                    if (!other.forecastDay_.isEmpty()) {
                        if (this.forecastDay.isEmpty()) {
                            this.forecastDay = other.forecastDay_;
                            this.bitField0 &= ~0x8;
                        } else {
                            this.ensureForecastDayIsMutable();
                            this.forecastDay.addAll(other.forecastDay_);
                        }
                    }
                    if (other.hasUpdateTime()) {
                        this.setUpdateTime(other.getUpdateTime());
                    }
                    // Uses the same adopt-or-append rule for the temperature trend texts, keyed on
                    // bit 0x20.
                    if (!other.temperatureTrendDesc_.isEmpty()) {
                        if (this.temperatureTrendDesc.isEmpty()) {
                            this.temperatureTrendDesc = other.temperatureTrendDesc_;
                            this.bitField0 &= ~0x20;
                        } else {
                            this.ensureTemperatureTrendDescIsMutable();
                            this.temperatureTrendDesc.addAll(other.temperatureTrendDesc_);
                        }
                    }
                    // Uses the same adopt-or-append rule for the precipitation trend texts, keyed
                    // on bit 0x40.
                    if (!other.precipitationTrendDesc_.isEmpty()) {
                        if (this.precipitationTrendDesc.isEmpty()) {
                            this.precipitationTrendDesc = other.precipitationTrendDesc_;
                            this.bitField0 &= ~0x40;
                        } else {
                            this.ensurePrecipitationTrendDescIsMutable();
                            this.precipitationTrendDesc.addAll(other.precipitationTrendDesc_);
                        }
                    }
                    return this;
                }
            }

            /**
             * Applies the same rule as Forecast.isInitialized, but computes it fresh on each call
             * because builder fields keep changing.
             */
            public final boolean isInitialized() {
                if (!this.hasCode()) {
                    return false;
                } else {
                    for (int i = 0; i < this.getForecastDayCount(); ++i) {
                        if (!this.getForecastDay(i).isInitialized()) {
                            return false;
                        }
                    }
                    return true;
                }
            }

            /**
             * Reads tags until tag 0, which marks the end of input, or until the unknown-field
             * handler returns false. A repeated singular tag overwrites the earlier value, so the
             * last code in the input wins, while list tags append. Example: tag 40 is field 5 with
             * wire type 0, so the next varint is read as a zigzag sint64 into updateTime and bit
             * 0x10 is set.
             */
            public Forecast.Builder mergeFrom(CodedInputStream input, ExtensionRegistryLite registry) throws IOException {
                while (true) {
                    int tag = input.readTag();
                    switch (tag) {
                        case 0:
                            return this;
                        case 8:
                            this.bitField0 = this.bitField0 | 0x1;
                            this.code = input.readSInt32();
                            break;
                        case 18:
                            this.bitField0 = this.bitField0 | 0x2;
                            this.message = input.readBytes();
                            break;
                        case 26:
                            this.bitField0 = this.bitField0 | 0x4;
                            this.md5 = input.readBytes();
                            break;
                        case 34:
                            // Each embedded day is parsed into its own builder and added with
                            // buildPartial, so a day missing required fields is accepted here. The
                            // whole Forecast is rejected later, when buildParsed runs
                            // Forecast.isInitialized.
                            Forecast.ForecastDay.Builder dayBuilder = Forecast.ForecastDay.newBuilder();
                            input.readMessage(dayBuilder, registry);
                            this.addForecastDay(dayBuilder.buildPartial());
                            break;
                        case 40:
                            this.bitField0 = this.bitField0 | 0x10;
                            this.updateTime = input.readSInt64();
                            break;
                        case 50:
                            // Makes the list mutable before each add. The bit stays set
                            // afterwards, so only the first element causes a copy.
                            this.ensureTemperatureTrendDescIsMutable();
                            // Stores the raw bytes; the lazy list turns them into a String when
                            // the element is read.
                            this.temperatureTrendDesc.add(input.readBytes());
                            break;
                        case 58:
                            this.ensurePrecipitationTrendDescIsMutable();
                            this.precipitationTrendDesc.add(input.readBytes());
                            break;
                        default:
                            // Any other tag, including a field number this class does not declare,
                            // goes to the base class. A false result stops the loop and returns
                            // what has been read so far.
                            if (!this.parseUnknownField(input, registry, tag)) {
                                return this;
                            }
                    }
                }
            }

            /**
             * Uses bit 0x1, the same position as in Forecast.
             */
            public boolean hasCode() {
                return (this.bitField0 & 0x1) == 0x1;
            }

            public int getCode() {
                return this.code;
            }

            /**
             * Marks code as present even for 0, so an explicit 0 passes the required-field check.
             */
            public Forecast.Builder setCode(int value) {
                this.bitField0 = this.bitField0 | 0x1;
                this.code = value;
                return this;
            }

            /**
             * After this call, build fails until setCode is called again.
             */
            public Forecast.Builder clearCode() {
                this.bitField0 = this.bitField0 & ~0x1;
                this.code = 0;
                return this;
            }

            public boolean hasMessage() {
                return (this.bitField0 & 0x2) == 0x2;
            }

            /**
             * Decodes wire bytes to a String and caches it unconditionally, unlike
             * Forecast.getMessage, which keeps invalid UTF-8 as bytes. After this call the builder
             * no longer holds the original bytes.
             */
            public String getMessage() {
                Object value = this.message;
                if (!(value instanceof String)) {
                    String text = ((ByteString) value).toStringUtf8();
                    this.message = text;
                    return text;
                } else {
                    return (String) value;
                }
            }

            /**
             * Rejects null with NullPointerException before touching the mask, so a failed call
             * leaves the builder unchanged.
             */
            public Forecast.Builder setMessage(String value) {
                if (value == null) {
                    throw new NullPointerException();
                } else {
                    this.bitField0 = this.bitField0 | 0x2;
                    this.message = value;
                    return this;
                }
            }

            /**
             * Clears presence and restores the default instance's value, which initFields set.
             */
            public Forecast.Builder clearMessage() {
                this.bitField0 = this.bitField0 & ~0x2;
                this.message = Forecast.getDefaultInstance().getMessage();
                return this;
            }

            public boolean hasMd5() {
                return (this.bitField0 & 0x4) == 0x4;
            }

            /**
             * Uses the same decode-and-cache as getMessage: bytes read from tag 26 become a String
             * on the first read.
             */
            public String getMd5() {
                Object value = this.md5;
                if (!(value instanceof String)) {
                    String text = ((ByteString) value).toStringUtf8();
                    this.md5 = text;
                    return text;
                } else {
                    return (String) value;
                }
            }

            /**
             * Null throws before the bit is set; otherwise md5 is marked present, even when value
             * is empty.
             */
            public Forecast.Builder setMd5(String value) {
                if (value == null) {
                    throw new NullPointerException();
                } else {
                    this.bitField0 = this.bitField0 | 0x4;
                    this.md5 = value;
                    return this;
                }
            }

            /**
             * Clears presence and takes the default instance's md5 value.
             */
            public Forecast.Builder clearMd5() {
                this.bitField0 = this.bitField0 & ~0x4;
                this.md5 = Forecast.getDefaultInstance().getMd5();
                return this;
            }

            /**
             * Copy-on-write guard. While bit 0x8 is clear, the current list may be the shared
             * empty list, an unmodifiable list adopted by mergeFrom, or one handed to a built
             * message. So the guard copies it into a new ArrayList and sets the bit, and later
             * calls then write in place.
             */
            private void ensureForecastDayIsMutable() {
                if ((this.bitField0 & 0x8) != 0x8) {
                    this.forecastDay = new ArrayList<>(this.forecastDay);
                    this.bitField0 = this.bitField0 | 0x8;
                }
            }

            /**
             * Returns a read-only view of the live list, so it reflects later changes on this
             * builder.
             */
            public List<ForecastDay> getForecastDayList() {
                return Collections.unmodifiableList(this.forecastDay);
            }

            public int getForecastDayCount() {
                return this.forecastDay.size();
            }

            /**
             * Reads straight from the live list; an index out of range throws.
             */
            public ForecastDay getForecastDay(int index) {
                return this.forecastDay.get(index);
            }

            /**
             * Replaces element index. It throws for a null value or for an index outside the
             * current list.
             */
            public Forecast.Builder setForecastDay(int index, Forecast.ForecastDay value) {
                if (value == null) {
                    throw new NullPointerException();
                } else {
                    this.ensureForecastDayIsMutable();
                    this.forecastDay.set(index, value);
                    return this;
                }
            }

            /**
             * Builds the day with build, so an incomplete day throws UninitializedMessageException
             * here rather than at the Forecast's build.
             */
            public Forecast.Builder setForecastDay(int index, Forecast.ForecastDay.Builder builderForValue) {
                this.ensureForecastDayIsMutable();
                this.forecastDay.set(index, builderForValue.build());
                return this;
            }

            /**
             * Appends to the end; writeTo keeps this order on the wire.
             */
            public Forecast.Builder addForecastDay(Forecast.ForecastDay value) {
                if (value == null) {
                    throw new NullPointerException();
                } else {
                    this.ensureForecastDayIsMutable();
                    this.forecastDay.add(value);
                    return this;
                }
            }

            /**
             * Inserts at index and shifts later days up; index may equal the count, which appends.
             */
            public Forecast.Builder addForecastDay(int index, Forecast.ForecastDay value) {
                if (value == null) {
                    throw new NullPointerException();
                } else {
                    this.ensureForecastDayIsMutable();
                    this.forecastDay.add(index, value);
                    return this;
                }
            }

            /**
             * Calls build on the day builder first, so the day's required fields must already be
             * set.
             */
            public Forecast.Builder addForecastDay(Forecast.ForecastDay.Builder builderForValue) {
                this.ensureForecastDayIsMutable();
                this.forecastDay.add(builderForValue.build());
                return this;
            }

            public Forecast.Builder addForecastDay(int index, Forecast.ForecastDay.Builder builderForValue) {
                this.ensureForecastDayIsMutable();
                this.forecastDay.add(index, builderForValue.build());
                return this;
            }

            /**
             * Appends each element of values in iteration order, after making the list private to
             * this builder.
             */
            public Forecast.Builder addAllForecastDay(Iterable<? extends Forecast.ForecastDay> values) {
                this.ensureForecastDayIsMutable();
                AbstractMessageLite.Builder.addAll(values, this.forecastDay);
                return this;
            }

            /**
             * Drops the list back to the shared empty list and clears its mutable bit. A list
             * already handed to a built message is unaffected.
             */
            public Forecast.Builder clearForecastDay() {
                this.forecastDay = Collections.emptyList();
                this.bitField0 = this.bitField0 & ~0x8;
                return this;
            }

            /**
             * Removes the day at index and shifts later ones down; an index out of range throws.
             */
            public Forecast.Builder removeForecastDay(int index) {
                this.ensureForecastDayIsMutable();
                this.forecastDay.remove(index);
                return this;
            }

            /**
             * Uses bit 0x10 because 0x8 marks the forecastDay list as mutable; buildPartial maps
             * it to bit 0x8 on the message.
             */
            public boolean hasUpdateTime() {
                return (this.bitField0 & 0x10) == 0x10;
            }

            public long getUpdateTime() {
                return this.updateTime;
            }

            /**
             * Marks presence, so writeTo writes the value even when it is 0.
             */
            public Forecast.Builder setUpdateTime(long value) {
                this.bitField0 = this.bitField0 | 0x10;
                this.updateTime = value;
                return this;
            }

            /**
             * Clears bit 0x10 and zeroes the value, so buildPartial leaves the message's
             * updateTime bit unset.
             */
            public Forecast.Builder clearUpdateTime() {
                this.bitField0 = this.bitField0 & ~0x10;
                this.updateTime = 0L;
                return this;
            }

            /**
             * Copy-on-write guard for the temperature trend list, keyed on bit 0x20: the first
             * change copies the list into a new LazyStringArrayList, and later changes write in
             * place.
             */
            private void ensureTemperatureTrendDescIsMutable() {
                if ((this.bitField0 & 0x20) != 0x20) {
                    this.temperatureTrendDesc = new LazyStringArrayList(this.temperatureTrendDesc);
                    this.bitField0 = this.bitField0 | 0x20;
                }
            }

            /**
             * Read-only view of the live list; it tracks later changes on this builder.
             */
            public List<String> getTemperatureTrendDescList() {
                return Collections.unmodifiableList(this.temperatureTrendDesc);
            }

            public int getTemperatureTrendDescCount() {
                return this.temperatureTrendDesc.size();
            }

            public String getTemperatureTrendDesc(int index) {
                return this.temperatureTrendDesc.get(index);
            }

            /**
             * Replaces element index with value; a null value throws before any copy is made.
             */
            public Forecast.Builder setTemperatureTrendDesc(int index, String value) {
                if (value == null) {
                    throw new NullPointerException();
                } else {
                    this.ensureTemperatureTrendDescIsMutable();
                    this.temperatureTrendDesc.set(index, value);
                    return this;
                }
            }

            /**
             * Appends one text; a null value throws before the list is touched.
             */
            public Forecast.Builder addTemperatureTrendDesc(String value) {
                if (value == null) {
                    throw new NullPointerException();
                } else {
                    this.ensureTemperatureTrendDescIsMutable();
                    this.temperatureTrendDesc.add(value);
                    return this;
                }
            }

            /**
             * Appends every value in iteration order after making the list private.
             */
            public Forecast.Builder addAllTemperatureTrendDesc(Iterable<String> values) {
                this.ensureTemperatureTrendDescIsMutable();
                AbstractMessageLite.Builder.addAll(values, this.temperatureTrendDesc);
                return this;
            }

            /**
             * Resets to the shared empty list and clears the bit, so the next add copies again.
             */
            public Forecast.Builder clearTemperatureTrendDesc() {
                this.temperatureTrendDesc = LazyStringArrayList.EMPTY;
                this.bitField0 = this.bitField0 & ~0x20;
                return this;
            }

            /**
             * Same guard as ensureTemperatureTrendDescIsMutable, keyed on bit 0x40.
             */
            private void ensurePrecipitationTrendDescIsMutable() {
                if ((this.bitField0 & 0x40) != 0x40) {
                    this.precipitationTrendDesc = new LazyStringArrayList(this.precipitationTrendDesc);
                    this.bitField0 = this.bitField0 | 0x40;
                }
            }

            /**
             * Read-only view of the live precipitation list.
             */
            public List<String> getPrecipitationTrendDescList() {
                return Collections.unmodifiableList(this.precipitationTrendDesc);
            }

            public int getPrecipitationTrendDescCount() {
                return this.precipitationTrendDesc.size();
            }

            public String getPrecipitationTrendDesc(int index) {
                return this.precipitationTrendDesc.get(index);
            }

            /**
             * Replaces element index; a null value throws before any copy.
             */
            public Forecast.Builder setPrecipitationTrendDesc(int index, String value) {
                if (value == null) {
                    throw new NullPointerException();
                } else {
                    this.ensurePrecipitationTrendDescIsMutable();
                    this.precipitationTrendDesc.set(index, value);
                    return this;
                }
            }

            /**
             * Appends one precipitation text; a null value throws.
             */
            public Forecast.Builder addPrecipitationTrendDesc(String value) {
                if (value == null) {
                    throw new NullPointerException();
                } else {
                    this.ensurePrecipitationTrendDescIsMutable();
                    this.precipitationTrendDesc.add(value);
                    return this;
                }
            }

            public Forecast.Builder addAllPrecipitationTrendDesc(Iterable<String> values) {
                this.ensurePrecipitationTrendDescIsMutable();
                AbstractMessageLite.Builder.addAll(values, this.precipitationTrendDesc);
                return this;
            }

            /**
             * Resets to the shared empty list and clears bit 0x40.
             */
            public Forecast.Builder clearPrecipitationTrendDesc() {
                this.precipitationTrendDesc = LazyStringArrayList.EMPTY;
                this.bitField0 = this.bitField0 & ~0x40;
                return this;
            }

            /**
             * Has an empty body, so the constructor's call to it changes nothing.
             */
            private void maybeForceBuilderInitialization() {
            }
        }

        /**
         * One day's forecast, nested as field 4 of Forecast. Fourteen of its twenty fields are
         * required: both icons, both conditions, the high and low temperatures, both wind levels
         * and directions, predictDate, both wind speeds and weatherType. sunRise, sunSet,
         * aqiDescription, aqiLevel, aqiValue and lunarDate are optional. Integer fields use zigzag
         * encoding, and text fields are kept as String or ByteString like Forecast's message
         * field.
         */
        public static final class ForecastDay extends GeneratedMessageLite
                implements Forecast.ForecastDayOrBuilder {
            /**
             * Field numbers run from 1 to 20. Each field's presence bit is 1 << (number - 1); for
             * example, field 13, predictDate, uses 0x1000.
             */
            public static final int ICONDAY_FIELD_NUMBER = 1;

            public static final int ICONNIGHT_FIELD_NUMBER = 2;

            public static final int CONDITIONDAY_FIELD_NUMBER = 3;

            public static final int CONDITIONNIGHT_FIELD_NUMBER = 4;

            public static final int TEMPERATUREHIGH_FIELD_NUMBER = 5;

            public static final int TEMPERATURELOW_FIELD_NUMBER = 6;

            public static final int WINDLEVELDAY_FIELD_NUMBER = 7;

            public static final int WINDLEVELNIGHT_FIELD_NUMBER = 8;

            public static final int WINDDIRDAY_FIELD_NUMBER = 9;

            public static final int WINDDIRNIGHT_FIELD_NUMBER = 10;

            public static final int SUNRISE_FIELD_NUMBER = 11;

            public static final int SUNSET_FIELD_NUMBER = 12;

            public static final int PREDICTDATE_FIELD_NUMBER = 13;

            public static final int WINDSPEEDDAY_FIELD_NUMBER = 14;

            public static final int WINDSPEEDNIGHT_FIELD_NUMBER = 15;

            /**
             * Fields 16 and above need a two-byte tag, because (16 << 3) | 2 = 130 exceeds 127.
             * computeBytesSize accounts for the extra byte, and the parse switch matches the tag
             * as case 130.
             */
            public static final int AQIDESCRIPTION_FIELD_NUMBER = 16;

            public static final int AQILEVEL_FIELD_NUMBER = 17;

            public static final int AQIVALUE_FIELD_NUMBER = 18;

            public static final int LUNARDATE_FIELD_NUMBER = 19;

            public static final int WEATHERTYPE_FIELD_NUMBER = 20;

            /**
             * Shared empty day, used by mergeFrom's identity check and by the builder's clear
             * methods for default text values.
             */
            private static final ForecastDay defaultInstance = new ForecastDay(true);

            /**
             * Presence mask with one bit per field in field order, from 0x1 for iconDay to 0x80000
             * for weatherType. Unlike Forecast, its Builder uses the same bits, because the day
             * has no repeated fields that need mutability bits.
             */
            private int bitField0_;

            /**
             * 白天图标代码
             */
            private int iconDay_;

            /**
             * 晚上图标代码
             */
            private int iconNight_;

            /**
             * 白天天气状况
             */
            private Object conditionDay_;

            /**
             * 晚上天气状况
             */
            private Object conditionNight_;

            /**
             * 最高温度
             */
            private int temperatureHigh_;

            /**
             * 最低温度
             */
            private int temperatureLow_;

            /**
             * 白天风力
             */
            private Object windLevelDay_;

            /**
             * 晚上风力
             */
            private Object windLevelNight_;

            /**
             * 白天风向
             */
            private Object windDirDay_;

            /**
             * 夜晚风向
             */
            private Object windDirNight_;

            /**
             * 日出时间
             */
            private long sunRise_;

            /**
             * 日落时间
             */
            private long sunSet_;

            /**
             * 日期
             */
            private long predictDate_;

            /**
             * 白天风速
             */
            private int windSpeedDay_;

            /**
             * 夜晚风速
             */
            private int windSpeedNight_;

            /**
             * 空气质量描述
             */
            private Object aqiDescription_;

            /**
             * 空气质量等级
             */
            private int aqiLevel_;

            /**
             * 空气质量指数
             */
            private int aqiValue_;

            /**
             * 农历日期
             */
            private Object lunarDate_;

            /**
             * 天气类型
             */
            private int weatherType_;

            /**
             * Three-state cache like Forecast's: -1 means unchecked, 0 means a required field is
             * missing, and 1 means complete.
             */
            private byte memoizedIsInitialized = -1;

            /**
             * Cached encoded size, -1 until first computed. Forecast's size computation and
             * writeTo both reach it through computeMessageSize and writeMessage.
             */
            private int memoizedSerializedSize = -1;

            private static final long serialVersionUID = 0L;

            static {
                // Fills the default instance with empty text and zeros so its getters never see
                // null.
                defaultInstance.initFields();
            }

            /**
             * Used only by Builder.buildPartial, which assigns all twenty fields and the mask
             * right after this call.
             */
            private ForecastDay(Builder builder) {
                super(builder);
            }

            /**
             * Used only for defaultInstance, before initFields runs.
             */
            private ForecastDay(boolean noInit) {
            }

            /**
             * Returns the shared empty day, on which every has-method reports false.
             */
            public static ForecastDay getDefaultInstance() {
                return defaultInstance;
            }

            public ForecastDay getDefaultInstanceForType() {
                return defaultInstance;
            }

            /**
             * Bit 0x1 corresponds to field 1.
             */
            public boolean hasIconDay() {
                return (this.bitField0_ & 0x1) == 0x1;
            }

            /**
             * Returns 0 when absent; only hasIconDay tells that apart from an explicit 0.
             */
            public int getIconDay() {
                return this.iconDay_;
            }

            public boolean hasIconNight() {
                return (this.bitField0_ & 0x2) == 0x2;
            }

            public int getIconNight() {
                return this.iconNight_;
            }

            public boolean hasConditionDay() {
                return (this.bitField0_ & 0x4) == 0x4;
            }

            /**
             * Decodes wire bytes on demand and caches the String only when the bytes are valid
             * UTF-8. Otherwise the bytes are kept and decoded again on each call.
             */
            public String getConditionDay() {
                Object value = this.conditionDay_;
                if (value instanceof String) {
                    return (String) value;
                } else {
                    ByteString bytes = (ByteString) value;
                    String text = bytes.toStringUtf8();
                    if (Internal.isValidUtf8(bytes)) {
                        this.conditionDay_ = text;
                    }
                    return text;
                }
            }

            public boolean hasConditionNight() {
                return (this.bitField0_ & 0x8) == 0x8;
            }

            /**
             * Applies the same lazy decode as getConditionDay to the night condition read from tag
             * 34.
             */
            public String getConditionNight() {

                Object value = this.conditionNight_;
                if (value instanceof String) {
                    return (String) value;
                } else {
                    ByteString bytes = (ByteString) value;
                    String text = bytes.toStringUtf8();
                    if (Internal.isValidUtf8(bytes)) {
                        this.conditionNight_ = text;
                    }
                    return text;
                }
            }

            /**
             * Bit 0x10 corresponds to field 5, one of the required temperatures.
             */
            public boolean hasTemperatureHigh() {
                return (this.bitField0_ & 0x10) == 0x10;
            }

            public int getTemperatureHigh() {
                return this.temperatureHigh_;
            }

            public boolean hasTemperatureLow() {
                return (this.bitField0_ & 0x20) == 0x20;
            }

            public int getTemperatureLow() {
                return this.temperatureLow_;
            }

            public boolean hasWindLevelDay() {
                return (this.bitField0_ & 0x40) == 0x40;
            }

            /**
             * Applies the same lazy decode to the day wind level, which is held as text rather
             * than a number.
             */
            public String getWindLevelDay() {
                Object value = this.windLevelDay_;
                if (value instanceof String) {
                    return (String) value;
                } else {
                    ByteString bytes = (ByteString) value;
                    String text = bytes.toStringUtf8();
                    if (Internal.isValidUtf8(bytes)) {
                        this.windLevelDay_ = text;
                    }
                    return text;
                }
            }

            public boolean hasWindLevelNight() {
                return (this.bitField0_ & 0x80) == 0x80;
            }

            public String getWindLevelNight() {
                Object value = this.windLevelNight_;
                if (value instanceof String) {
                    return (String) value;
                } else {
                    ByteString bytes = (ByteString) value;
                    String text = bytes.toStringUtf8();
                    if (Internal.isValidUtf8(bytes)) {
                        this.windLevelNight_ = text;
                    }
                    return text;
                }
            }

            public boolean hasWindDirDay() {
                return (this.bitField0_ & 0x100) == 0x100;
            }

            public String getWindDirDay() {
                Object value = this.windDirDay_;
                if (value instanceof String) {
                    return (String) value;
                } else {
                    ByteString bytes = (ByteString) value;
                    String text = bytes.toStringUtf8();
                    if (Internal.isValidUtf8(bytes)) {
                        this.windDirDay_ = text;
                    }
                    return text;
                }
            }

            public boolean hasWindDirNight() {
                return (this.bitField0_ & 0x200) == 0x200;
            }

            public String getWindDirNight() {
                Object value = this.windDirNight_;
                if (value instanceof String) {
                    return (String) value;
                } else {
                    ByteString bytes = (ByteString) value;
                    String text = bytes.toStringUtf8();
                    if (Internal.isValidUtf8(bytes)) {
                        this.windDirNight_ = text;
                    }
                    return text;
                }
            }

            /**
             * sunRise is optional: isInitialized does not check it, so a day without it still
             * builds and parses.
             */
            public boolean hasSunRise() {
                return (this.bitField0_ & 0x400) == 0x400;
            }

            public long getSunRise() {
                return this.sunRise_;
            }

            public boolean hasSunSet() {
                return (this.bitField0_ & 0x800) == 0x800;
            }

            public long getSunSet() {
                return this.sunSet_;
            }

            /**
             * predictDate is required and checked by isInitialized, while sunRise and sunSet, also
             * 64-bit, are not.
             */
            public boolean hasPredictDate() {
                return (this.bitField0_ & 0x1000) == 0x1000;
            }

            public long getPredictDate() {
                return this.predictDate_;
            }

            /**
             * windSpeedDay is a required integer on field 14, whose varint tag 112 still fits in
             * one byte.
             */
            public boolean hasWindSpeedDay() {
                return (this.bitField0_ & 0x2000) == 0x2000;
            }

            public int getWindSpeedDay() {
                return this.windSpeedDay_;
            }

            public boolean hasWindSpeedNight() {
                return (this.bitField0_ & 0x4000) == 0x4000;
            }

            public int getWindSpeedNight() {
                return this.windSpeedNight_;
            }

            /**
             * aqiDescription, aqiLevel, aqiValue and lunarDate are all optional and may be absent
             * on a complete day.
             */
            public boolean hasAqiDescription() {
                return (this.bitField0_ & 0x8000) == 0x8000;
            }

            public String getAqiDescription() {
                Object value = this.aqiDescription_;
                if (value instanceof String) {
                    return (String) value;
                } else {
                    ByteString bytes = (ByteString) value;
                    String text = bytes.toStringUtf8();
                    if (Internal.isValidUtf8(bytes)) {
                        this.aqiDescription_ = text;
                    }
                    return text;
                }
            }

            public boolean hasAqiLevel() {
                return (this.bitField0_ & 0x10000) == 0x10000;
            }

            public int getAqiLevel() {
                return this.aqiLevel_;
            }

            public boolean hasAqiValue() {
                return (this.bitField0_ & 0x20000) == 0x20000;
            }

            public int getAqiValue() {
                return this.aqiValue_;
            }

            public boolean hasLunarDate() {
                return (this.bitField0_ & 0x40000) == 0x40000;
            }

            public String getLunarDate() {
                Object value = this.lunarDate_;
                if (value instanceof String) {
                    return (String) value;
                } else {
                    ByteString bytes = (ByteString) value;
                    String text = bytes.toStringUtf8();
                    if (Internal.isValidUtf8(bytes)) {
                        this.lunarDate_ = text;
                    }
                    return text;
                }
            }

            /**
             * Bit 0x80000, the highest in the mask, corresponds to field 20, the last required
             * field checked.
             */
            public boolean hasWeatherType() {
                return (this.bitField0_ & 0x80000) == 0x80000;
            }

            public int getWeatherType() {
                return this.weatherType_;
            }

            /**
             * Sets every field to its empty value. Only the default instance needs this, because
             * built days take all fields from buildPartial.
             */
            private void initFields() {
                this.iconDay_ = 0;
                this.iconNight_ = 0;
                this.conditionDay_ = "";
                this.conditionNight_ = "";
                this.temperatureHigh_ = 0;
                this.temperatureLow_ = 0;
                this.windLevelDay_ = "";
                this.windLevelNight_ = "";
                this.windDirDay_ = "";
                this.windDirNight_ = "";
                this.sunRise_ = 0L;
                this.sunSet_ = 0L;
                this.predictDate_ = 0L;
                this.windSpeedDay_ = 0;
                this.windSpeedNight_ = 0;
                this.aqiDescription_ = "";
                this.aqiLevel_ = 0;
                this.aqiValue_ = 0;
                this.lunarDate_ = "";
                this.weatherType_ = 0;
            }

            /**
             * Checks the fourteen required fields in field order, stops at the first absent one
             * and caches the result. A day missing only predictDate fails at that step, after ten
             * checks have passed.
             */
            public final boolean isInitialized() {
                byte memoized = this.memoizedIsInitialized;
                if (memoized == 1) {
                    return true;
                } else if (memoized == 0) {
                    return false;
                } else if (!this.hasIconDay()) {
                    this.memoizedIsInitialized = 0;
                    return false;
                } else if (!this.hasIconNight()) {
                    this.memoizedIsInitialized = 0;
                    return false;
                } else if (!this.hasConditionDay()) {
                    this.memoizedIsInitialized = 0;
                    return false;
                } else if (!this.hasConditionNight()) {
                    this.memoizedIsInitialized = 0;
                    return false;
                } else if (!this.hasTemperatureHigh()) {
                    this.memoizedIsInitialized = 0;
                    return false;
                } else if (!this.hasTemperatureLow()) {
                    this.memoizedIsInitialized = 0;
                    return false;
                } else if (!this.hasWindLevelDay()) {
                    this.memoizedIsInitialized = 0;
                    return false;
                } else if (!this.hasWindLevelNight()) {
                    this.memoizedIsInitialized = 0;
                    return false;
                } else if (!this.hasWindDirDay()) {
                    this.memoizedIsInitialized = 0;
                    return false;
                } else if (!this.hasWindDirNight()) {
                    this.memoizedIsInitialized = 0;
                    return false;
                } else if (!this.hasPredictDate()) {
                    this.memoizedIsInitialized = 0;
                    return false;
                } else if (!this.hasWindSpeedDay()) {
                    this.memoizedIsInitialized = 0;
                    return false;
                } else if (!this.hasWindSpeedNight()) {
                    this.memoizedIsInitialized = 0;
                    return false;
                } else if (!this.hasWeatherType()) {
                    this.memoizedIsInitialized = 0;
                    return false;
                } else {
                    this.memoizedIsInitialized = 1;
                    return true;
                }
            }

            /**
             * Writes each present field in field-number order and skips absent optional ones. The
             * getSerializedSize call prepares the sizes and byte forms first.
             */
            public void writeTo(CodedOutputStream output) throws IOException {
                this.getSerializedSize();
                if ((this.bitField0_ & 0x1) == 0x1) {
                    output.writeSInt32(1, this.iconDay_);
                }
                if ((this.bitField0_ & 0x2) == 0x2) {
                    output.writeSInt32(2, this.iconNight_);
                }
                if ((this.bitField0_ & 0x4) == 0x4) {
                    output.writeBytes(3, this.getConditionDayBytes());
                }
                if ((this.bitField0_ & 0x8) == 0x8) {
                    output.writeBytes(4, this.getConditionNightBytes());
                }
                if ((this.bitField0_ & 0x10) == 0x10) {
                    output.writeSInt32(5, this.temperatureHigh_);
                }
                if ((this.bitField0_ & 0x20) == 0x20) {
                    output.writeSInt32(6, this.temperatureLow_);
                }
                if ((this.bitField0_ & 0x40) == 0x40) {
                    output.writeBytes(7, this.getWindLevelDayBytes());
                }
                if ((this.bitField0_ & 0x80) == 0x80) {
                    output.writeBytes(8, this.getWindLevelNightBytes());
                }
                if ((this.bitField0_ & 0x100) == 0x100) {
                    output.writeBytes(9, this.getWindDirDayBytes());
                }
                if ((this.bitField0_ & 0x200) == 0x200) {
                    output.writeBytes(10, this.getWindDirNightBytes());
                }
                if ((this.bitField0_ & 0x400) == 0x400) {
                    // Writes the value as a zigzag sint64; when present, even 0 costs a tag byte
                    // and one value byte.
                    output.writeSInt64(11, this.sunRise_);
                }
                if ((this.bitField0_ & 0x800) == 0x800) {
                    output.writeSInt64(12, this.sunSet_);
                }
                if ((this.bitField0_ & 0x1000) == 0x1000) {
                    output.writeSInt64(13, this.predictDate_);
                }
                if ((this.bitField0_ & 0x2000) == 0x2000) {
                    output.writeSInt32(14, this.windSpeedDay_);
                }
                if ((this.bitField0_ & 0x4000) == 0x4000) {
                    output.writeSInt32(15, this.windSpeedNight_);
                }
                if ((this.bitField0_ & 0x8000) == 0x8000) {
                    // Tag 130 takes two bytes on the wire.
                    output.writeBytes(16, this.getAqiDescriptionBytes());
                }
                if ((this.bitField0_ & 0x10000) == 0x10000) {
                    output.writeSInt32(17, this.aqiLevel_);
                }
                if ((this.bitField0_ & 0x20000) == 0x20000) {
                    output.writeSInt32(18, this.aqiValue_);
                }
                if ((this.bitField0_ & 0x40000) == 0x40000) {
                    output.writeBytes(19, this.getLunarDateBytes());
                }
                if ((this.bitField0_ & 0x80000) == 0x80000) {
                    output.writeSInt32(20, this.weatherType_);
                }
            }

            /**
             * Adds tag length plus value length for each present field. Example: temperatureHigh
             * 30 zigzags to 60 and costs 2 bytes; temperatureLow -5 zigzags to 9 and costs 2;
             * aqiLevel 3 on field 17 costs 2 tag bytes plus 1 value byte, so 3.
             */
            public int getSerializedSize() {
                int size = this.memoizedSerializedSize;
                if (size != -1) {
                    return size;
                } else {
                    size = 0;
                    if ((this.bitField0_ & 0x1) == 0x1) {
                        size += CodedOutputStream.computeSInt32Size(1, this.iconDay_);
                    }
                    if ((this.bitField0_ & 0x2) == 0x2) {
                        size += CodedOutputStream.computeSInt32Size(2, this.iconNight_);
                    }
                    if ((this.bitField0_ & 0x4) == 0x4) {
                        size += CodedOutputStream.computeBytesSize(3, this.getConditionDayBytes());
                    }
                    if ((this.bitField0_ & 0x8) == 0x8) {
                        size += CodedOutputStream.computeBytesSize(4, this.getConditionNightBytes());
                    }
                    if ((this.bitField0_ & 0x10) == 0x10) {
                        size += CodedOutputStream.computeSInt32Size(5, this.temperatureHigh_);
                    }
                    if ((this.bitField0_ & 0x20) == 0x20) {
                        size += CodedOutputStream.computeSInt32Size(6, this.temperatureLow_);
                    }
                    if ((this.bitField0_ & 0x40) == 0x40) {
                        size += CodedOutputStream.computeBytesSize(7, this.getWindLevelDayBytes());
                    }
                    if ((this.bitField0_ & 0x80) == 0x80) {
                        size += CodedOutputStream.computeBytesSize(8, this.getWindLevelNightBytes());
                    }
                    if ((this.bitField0_ & 0x100) == 0x100) {
                        size += CodedOutputStream.computeBytesSize(9, this.getWindDirDayBytes());
                    }
                    if ((this.bitField0_ & 0x200) == 0x200) {
                        size += CodedOutputStream.computeBytesSize(10, this.getWindDirNightBytes());
                    }
                    if ((this.bitField0_ & 0x400) == 0x400) {
                        size += CodedOutputStream.computeSInt64Size(11, this.sunRise_);
                    }
                    if ((this.bitField0_ & 0x800) == 0x800) {
                        size += CodedOutputStream.computeSInt64Size(12, this.sunSet_);
                    }
                    if ((this.bitField0_ & 0x1000) == 0x1000) {
                        size += CodedOutputStream.computeSInt64Size(13, this.predictDate_);
                    }
                    if ((this.bitField0_ & 0x2000) == 0x2000) {
                        size += CodedOutputStream.computeSInt32Size(14, this.windSpeedDay_);
                    }
                    if ((this.bitField0_ & 0x4000) == 0x4000) {
                        size += CodedOutputStream.computeSInt32Size(15, this.windSpeedNight_);
                    }
                    if ((this.bitField0_ & 0x8000) == 0x8000) {
                        size += CodedOutputStream.computeBytesSize(16, this.getAqiDescriptionBytes());
                    }
                    if ((this.bitField0_ & 0x10000) == 0x10000) {
                        size += CodedOutputStream.computeSInt32Size(17, this.aqiLevel_);
                    }
                    if ((this.bitField0_ & 0x20000) == 0x20000) {
                        size += CodedOutputStream.computeSInt32Size(18, this.aqiValue_);
                    }
                    if ((this.bitField0_ & 0x40000) == 0x40000) {
                        size += CodedOutputStream.computeBytesSize(19, this.getLunarDateBytes());
                    }
                    if ((this.bitField0_ & 0x80000) == 0x80000) {
                        size += CodedOutputStream.computeSInt32Size(20, this.weatherType_);
                    }
                    // Caches the size so an enclosing Forecast can ask for it repeatedly without
                    // recomputing.
                    this.memoizedSerializedSize = size;
                    return size;
                }
            }

            /**
             * Hands Java serialization the base class's replacement object.
             */
            protected Object writeReplace() throws ObjectStreamException {
                return super.writeReplace();
            }

            /**
             * Encodes a String value once and keeps the ByteString, so later size and write calls
             * reuse it; getConditionDay may later turn it back into a String.
             */
            private ByteString getConditionDayBytes() {
                Object value = this.conditionDay_;
                if (value instanceof String) {
                    ByteString bytes = ByteString.copyFromUtf8((String) value);
                    this.conditionDay_ = bytes;
                    return bytes;
                } else {
                    return (ByteString) value;
                }
            }

            private ByteString getConditionNightBytes() {
                Object value = this.conditionNight_;
                if (value instanceof String) {
                    ByteString bytes = ByteString.copyFromUtf8((String) value);
                    this.conditionNight_ = bytes;
                    return bytes;
                } else {
                    return (ByteString) value;
                }
            }

            private ByteString getWindLevelDayBytes() {
                Object value = this.windLevelDay_;
                if (value instanceof String) {
                    ByteString bytes = ByteString.copyFromUtf8((String) value);
                    this.windLevelDay_ = bytes;
                    return bytes;
                } else {
                    return (ByteString) value;
                }
            }

            private ByteString getWindLevelNightBytes() {
                Object value = this.windLevelNight_;
                if (value instanceof String) {
                    ByteString bytes = ByteString.copyFromUtf8((String) value);
                    this.windLevelNight_ = bytes;
                    return bytes;
                } else {
                    return (ByteString) value;
                }
            }

            private ByteString getWindDirDayBytes() {
                Object value = this.windDirDay_;
                if (value instanceof String) {
                    ByteString bytes = ByteString.copyFromUtf8((String) value);
                    this.windDirDay_ = bytes;
                    return bytes;
                } else {
                    return (ByteString) value;
                }
            }

            private ByteString getWindDirNightBytes() {
                Object value = this.windDirNight_;
                if (value instanceof String) {
                    ByteString bytes = ByteString.copyFromUtf8((String) value);
                    this.windDirNight_ = bytes;
                    return bytes;
                } else {
                    return (ByteString) value;
                }
            }

            /**
             * Same encode-and-keep as the other byte accessors, for field 16, whose tag takes two
             * bytes.
             */
            private ByteString getAqiDescriptionBytes() {
                Object value = this.aqiDescription_;
                if (value instanceof String) {
                    ByteString bytes = ByteString.copyFromUtf8((String) value);
                    this.aqiDescription_ = bytes;
                    return bytes;
                } else {
                    return (ByteString) value;
                }
            }

            private ByteString getLunarDateBytes() {
                Object value = this.lunarDate_;
                if (value instanceof String) {
                    ByteString bytes = ByteString.copyFromUtf8((String) value);
                    this.lunarDate_ = bytes;
                    return bytes;
                } else {
                    return (ByteString) value;
                }
            }

            /**
             * Starts an empty day builder with no presence bits set.
             */
            public static ForecastDay.Builder newBuilder() {
                return ForecastDay.Builder.create();
            }

            public ForecastDay.Builder newBuilderForType() {
                return newBuilder();
            }

            /**
             * Copies each present field of forecastDay into a new builder.
             */
            public static ForecastDay.Builder newBuilder(ForecastDay forecastDay) {
                return newBuilder().mergeFrom(forecastDay);
            }

            public ForecastDay.Builder toBuilder() {
                return newBuilder(this);
            }

            /**
             * Parses one standalone day and rejects it with InvalidProtocolBufferException if any
             * of the fourteen required fields is absent.
             */
            public static ForecastDay parseFrom(ByteString data) throws InvalidProtocolBufferException {
                return newBuilder().mergeFrom(data).buildParsed();
            }

            public static ForecastDay parseFrom(ByteString data, ExtensionRegistryLite registry)
                    throws InvalidProtocolBufferException {
                return newBuilder().mergeFrom(data, registry).buildParsed();
            }

            public static ForecastDay parseFrom(byte[] data) throws InvalidProtocolBufferException {
                return newBuilder().mergeFrom(data).buildParsed();
            }

            public static ForecastDay parseFrom(byte[] data, ExtensionRegistryLite registry) throws InvalidProtocolBufferException {
                return newBuilder().mergeFrom(data, registry).buildParsed();
            }

            public static ForecastDay parseFrom(InputStream input) throws IOException {
                return newBuilder().mergeFrom(input).buildParsed();
            }

            public static ForecastDay parseFrom(InputStream input, ExtensionRegistryLite registry) throws IOException {
                return newBuilder().mergeFrom(input, registry).buildParsed();
            }

            /**
             * Returns null instead of throwing when mergeDelimitedFrom reports that there is no
             * message to read.
             */
            public static ForecastDay parseDelimitedFrom(InputStream input) throws IOException {
                ForecastDay.Builder builder = newBuilder();
                return builder.mergeDelimitedFrom(input) ? builder.buildParsed() : null;
            }

            public static ForecastDay parseDelimitedFrom(InputStream input, ExtensionRegistryLite registry) throws IOException {
                ForecastDay.Builder builder = newBuilder();
                return builder.mergeDelimitedFrom(input, registry) ? builder.buildParsed() : null;
            }

            public static ForecastDay parseFrom(CodedInputStream input) throws IOException {
                return newBuilder().mergeFrom(input).buildParsed();
            }

            public static ForecastDay parseFrom(CodedInputStream input, ExtensionRegistryLite registry) throws IOException {
                return newBuilder().mergeFrom(input, registry).buildParsed();
            }

            /**
             * Mutable staging area for a ForecastDay. Its mask has the same bit per field as the
             * message, so buildPartial copies presence bit for bit.
             */
            public static final class Builder extends GeneratedMessageLite.Builder<ForecastDay, ForecastDay.Builder>
                    implements Forecast.ForecastDayOrBuilder {
                private int bitField0;
                private int iconDay;
                private int iconNight;
                private Object conditionDay;
                private Object conditionNight;
                private int temperatureHigh;
                private int temperatureLow;
                private Object windLevelDay;
                private Object windLevelNight;
                private Object windDirDay;
                private Object windDirNight;
                private long sunRise;
                private long sunSet;
                private long predictDate;
                private int windSpeedDay;
                private int windSpeedNight;
                private Object aqiDescription;
                private int aqiLevel;
                private int aqiValue;
                private Object lunarDate;
                private int weatherType;

                /**
                 * Integer and long fields start at Java's 0 and text fields start empty, matching
                 * initFields; no bits are set.
                 */
                private Builder() {
                    this.conditionDay = "";
                    this.conditionNight = "";
                    this.windLevelDay = "";
                    this.windLevelNight = "";
                    this.windDirDay = "";
                    this.windDirNight = "";
                    this.aqiDescription = "";
                    this.lunarDate = "";
                    this.maybeForceBuilderInitialization();
                }

                private static ForecastDay.Builder create() {
                    return new ForecastDay.Builder();
                }

                /**
                 * Resets all twenty fields and bits, so build fails afterwards until every
                 * required field is set again.
                 */
                public ForecastDay.Builder clear() {
                    super.clear();
                    this.iconDay = 0;
                    this.bitField0 &= ~0x1;
                    this.iconNight = 0;
                    this.bitField0 &= ~0x2;
                    this.conditionDay = "";
                    this.bitField0 &= ~0x4;
                    this.conditionNight = "";
                    this.bitField0 &= ~0x8;
                    this.temperatureHigh = 0;
                    this.bitField0 &= ~0x10;
                    this.temperatureLow = 0;
                    this.bitField0 &= ~0x20;
                    this.windLevelDay = "";
                    this.bitField0 &= ~0x40;
                    this.windLevelNight = "";
                    this.bitField0 &= ~0x80;
                    this.windDirDay = "";
                    this.bitField0 &= ~0x100;
                    this.windDirNight = "";
                    this.bitField0 &= ~0x200;
                    this.sunRise = 0L;
                    this.bitField0 &= ~0x400;
                    this.sunSet = 0L;
                    this.bitField0 &= ~0x800;
                    this.predictDate = 0L;
                    this.bitField0 &= ~0x1000;
                    this.windSpeedDay = 0;
                    this.bitField0 &= ~0x2000;
                    this.windSpeedNight = 0;
                    this.bitField0 &= ~0x4000;
                    this.aqiDescription = "";
                    this.bitField0 &= ~0x8000;
                    this.aqiLevel = 0;
                    this.bitField0 &= ~0x10000;
                    this.aqiValue = 0;
                    this.bitField0 &= ~0x20000;
                    this.lunarDate = "";
                    this.bitField0 &= ~0x40000;
                    this.weatherType = 0;
                    this.bitField0 &= ~0x80000;
                    return this;
                }

                /**
                 * Copies by building a partial day and merging it into a fresh builder. This has
                 * no list side effects, since the day holds no lists.
                 */
                public ForecastDay.Builder clone() {
                    return create().mergeFrom(this.buildPartial());
                }

                public ForecastDay getDefaultInstanceForType() {
                    return ForecastDay.getDefaultInstance();
                }

                /**
                 * Throws UninitializedMessageException when any of the fourteen required fields is
                 * absent.
                 */
                public ForecastDay build() {
                    ForecastDay result = this.buildPartial();
                    if (!result.isInitialized()) {
                        throw newUninitializedMessageException(result);
                    } else {
                        return result;
                    }
                }

                /**
                 * Same check as build, reported as InvalidProtocolBufferException for the parse
                 * methods.
                 */
                private ForecastDay buildParsed() throws InvalidProtocolBufferException {
                    ForecastDay result = this.buildPartial();
                    if (!result.isInitialized()) {
                        throw newUninitializedMessageException(result).asInvalidProtocolBufferException();
                    } else {
                        return result;
                    }
                }

                /**
                 * Copies every field, whatever its presence, and copies each presence bit to the
                 * same position. The result shares only String or ByteString values with the
                 * builder, and a builder getter later replacing its own reference does not affect
                 * the result.
                 */
                public ForecastDay buildPartial() {
                    ForecastDay result = new ForecastDay(this);
                    int fromBits = this.bitField0;
                    int toBits = 0;
                    if ((fromBits & 0x1) == 0x1) {
                        toBits |= 0x1;
                    }
                    result.iconDay_ = this.iconDay;
                    if ((fromBits & 0x2) == 0x2) {
                        toBits |= 0x2;
                    }
                    result.iconNight_ = this.iconNight;
                    if ((fromBits & 0x4) == 0x4) {
                        toBits |= 0x4;
                    }
                    result.conditionDay_ = this.conditionDay;
                    if ((fromBits & 0x8) == 0x8) {
                        toBits |= 0x8;
                    }
                    result.conditionNight_ = this.conditionNight;
                    if ((fromBits & 0x10) == 0x10) {
                        toBits |= 0x10;
                    }
                    result.temperatureHigh_ = this.temperatureHigh;
                    if ((fromBits & 0x20) == 0x20) {
                        toBits |= 0x20;
                    }
                    result.temperatureLow_ = this.temperatureLow;
                    if ((fromBits & 0x40) == 0x40) {
                        toBits |= 0x40;
                    }
                    result.windLevelDay_ = this.windLevelDay;
                    if ((fromBits & 0x80) == 0x80) {
                        toBits |= 0x80;
                    }
                    result.windLevelNight_ = this.windLevelNight;
                    if ((fromBits & 0x100) == 0x100) {
                        toBits |= 0x100;
                    }
                    result.windDirDay_ = this.windDirDay;
                    if ((fromBits & 0x200) == 0x200) {
                        toBits |= 0x200;
                    }
                    result.windDirNight_ = this.windDirNight;
                    if ((fromBits & 0x400) == 0x400) {
                        toBits |= 0x400;
                    }
                    result.sunRise_ = this.sunRise;
                    if ((fromBits & 0x800) == 0x800) {
                        toBits |= 0x800;
                    }
                    result.sunSet_ = this.sunSet;
                    if ((fromBits & 0x1000) == 0x1000) {
                        toBits |= 0x1000;
                    }
                    result.predictDate_ = this.predictDate;
                    if ((fromBits & 0x2000) == 0x2000) {
                        toBits |= 0x2000;
                    }
                    result.windSpeedDay_ = this.windSpeedDay;
                    if ((fromBits & 0x4000) == 0x4000) {
                        toBits |= 0x4000;
                    }
                    result.windSpeedNight_ = this.windSpeedNight;
                    if ((fromBits & 0x8000) == 0x8000) {
                        toBits |= 0x8000;
                    }
                    result.aqiDescription_ = this.aqiDescription;
                    if ((fromBits & 0x10000) == 0x10000) {
                        toBits |= 0x10000;
                    }
                    result.aqiLevel_ = this.aqiLevel;
                    if ((fromBits & 0x20000) == 0x20000) {
                        toBits |= 0x20000;
                    }
                    result.aqiValue_ = this.aqiValue;
                    if ((fromBits & 0x40000) == 0x40000) {
                        toBits |= 0x40000;
                    }
                    result.lunarDate_ = this.lunarDate;
                    if ((fromBits & 0x80000) == 0x80000) {
                        toBits |= 0x80000;
                    }
                    result.weatherType_ = this.weatherType;
                    result.bitField0_ = toBits;
                    return result;
                }

                /**
                 * Overwrites each field that other has and leaves absent ones as they are; merging
                 * a day with only aqiValue set changes nothing else here.
                 */
                public ForecastDay.Builder mergeFrom(ForecastDay other) {
                    if (other == ForecastDay.getDefaultInstance()) {
                        return this;
                    } else {
                        if (other.hasIconDay()) {
                            this.setIconDay(other.getIconDay());
                        }
                        if (other.hasIconNight()) {
                            this.setIconNight(other.getIconNight());
                        }
                        if (other.hasConditionDay()) {
                            this.setConditionDay(other.getConditionDay());
                        }
                        if (other.hasConditionNight()) {
                            this.setConditionNight(other.getConditionNight());
                        }
                        if (other.hasTemperatureHigh()) {
                            this.setTemperatureHigh(other.getTemperatureHigh());
                        }
                        if (other.hasTemperatureLow()) {
                            this.setTemperatureLow(other.getTemperatureLow());
                        }
                        if (other.hasWindLevelDay()) {
                            this.setWindLevelDay(other.getWindLevelDay());
                        }
                        if (other.hasWindLevelNight()) {
                            this.setWindLevelNight(other.getWindLevelNight());
                        }
                        if (other.hasWindDirDay()) {
                            this.setWindDirDay(other.getWindDirDay());
                        }
                        if (other.hasWindDirNight()) {
                            this.setWindDirNight(other.getWindDirNight());
                        }
                        if (other.hasSunRise()) {
                            this.setSunRise(other.getSunRise());
                        }
                        if (other.hasSunSet()) {
                            this.setSunSet(other.getSunSet());
                        }
                        if (other.hasPredictDate()) {
                            this.setPredictDate(other.getPredictDate());
                        }
                        if (other.hasWindSpeedDay()) {
                            this.setWindSpeedDay(other.getWindSpeedDay());
                        }
                        if (other.hasWindSpeedNight()) {
                            this.setWindSpeedNight(other.getWindSpeedNight());
                        }
                        if (other.hasAqiDescription()) {
                            this.setAqiDescription(other.getAqiDescription());
                        }
                        if (other.hasAqiLevel()) {
                            this.setAqiLevel(other.getAqiLevel());
                        }
                        if (other.hasAqiValue()) {
                            this.setAqiValue(other.getAqiValue());
                        }
                        if (other.hasLunarDate()) {
                            this.setLunarDate(other.getLunarDate());
                        }
                        if (other.hasWeatherType()) {
                            this.setWeatherType(other.getWeatherType());
                        }
                        return this;
                    }
                }

                /**
                 * Runs the same fourteen checks as ForecastDay.isInitialized, recomputed on each
                 * call.
                 */
                public final boolean isInitialized() {
                    if (!this.hasIconDay()) {
                        return false;
                    } else if (!this.hasIconNight()) {
                        return false;
                    } else if (!this.hasConditionDay()) {
                        return false;
                    } else if (!this.hasConditionNight()) {
                        return false;
                    } else if (!this.hasTemperatureHigh()) {
                        return false;
                    } else if (!this.hasTemperatureLow()) {
                        return false;
                    } else if (!this.hasWindLevelDay()) {
                        return false;
                    } else if (!this.hasWindLevelNight()) {
                        return false;
                    } else if (!this.hasWindDirDay()) {
                        return false;
                    } else if (!this.hasWindDirNight()) {
                        return false;
                    } else if (!this.hasPredictDate()) {
                        return false;
                    } else if (!this.hasWindSpeedDay()) {
                        return false;
                    } else if (!this.hasWindSpeedNight()) {
                        return false;
                    } else if (!this.hasWeatherType()) {
                        return false;
                    } else {
                        return true;
                    }
                }

                /**
                 * Each tag is (field << 3) | wire type: case 16 is field 2 as a varint, case 26 is
                 * field 3 as bytes, and case 154 is field 19 as bytes. A field repeated in the
                 * input keeps its last value.
                 */
                public ForecastDay.Builder mergeFrom(CodedInputStream input, ExtensionRegistryLite registry) throws IOException {
                    while (true) {
                        int tag = input.readTag();
                        switch (tag) {
                            case 0:
                                return this;
                            case 8:
                                this.bitField0 = this.bitField0 | 0x1;
                                this.iconDay = input.readSInt32();
                                break;
                            case 16:
                                this.bitField0 = this.bitField0 | 0x2;
                                this.iconNight = input.readSInt32();
                                break;
                            case 26:
                                this.bitField0 = this.bitField0 | 0x4;
                                this.conditionDay = input.readBytes();
                                break;
                            case 34:
                                this.bitField0 = this.bitField0 | 0x8;
                                this.conditionNight = input.readBytes();
                                break;
                            case 40:
                                this.bitField0 = this.bitField0 | 0x10;
                                this.temperatureHigh = input.readSInt32();
                                break;
                            case 48:
                                this.bitField0 = this.bitField0 | 0x20;
                                this.temperatureLow = input.readSInt32();
                                break;
                            case 58:
                                this.bitField0 = this.bitField0 | 0x40;
                                this.windLevelDay = input.readBytes();
                                break;
                            case 66:
                                this.bitField0 = this.bitField0 | 0x80;
                                this.windLevelNight = input.readBytes();
                                break;
                            case 74:
                                this.bitField0 = this.bitField0 | 0x100;
                                this.windDirDay = input.readBytes();
                                break;
                            case 82:
                                this.bitField0 = this.bitField0 | 0x200;
                                this.windDirNight = input.readBytes();
                                break;
                            case 88:
                                this.bitField0 = this.bitField0 | 0x400;
                                this.sunRise = input.readSInt64();
                                break;
                            case 96:
                                this.bitField0 = this.bitField0 | 0x800;
                                this.sunSet = input.readSInt64();
                                break;
                            case 104:
                                this.bitField0 = this.bitField0 | 0x1000;
                                this.predictDate = input.readSInt64();
                                break;
                            case 112:
                                this.bitField0 = this.bitField0 | 0x2000;
                                this.windSpeedDay = input.readSInt32();
                                break;
                            case 120:
                                this.bitField0 = this.bitField0 | 0x4000;
                                this.windSpeedNight = input.readSInt32();
                                break;
                            case 130:
                                this.bitField0 = this.bitField0 | 0x8000;
                                this.aqiDescription = input.readBytes();
                                break;
                            case 136:
                                this.bitField0 = this.bitField0 | 0x10000;
                                this.aqiLevel = input.readSInt32();
                                break;
                            case 144:
                                this.bitField0 = this.bitField0 | 0x20000;
                                this.aqiValue = input.readSInt32();
                                break;
                            case 154:
                                this.bitField0 = this.bitField0 | 0x40000;
                                this.lunarDate = input.readBytes();
                                break;
                            case 160:
                                this.bitField0 = this.bitField0 | 0x80000;
                                this.weatherType = input.readSInt32();
                                break;
                            default:
                                // Other tags go to the base class, and a false result ends parsing
                                // with the fields read so far.
                                if (!this.parseUnknownField(input, registry, tag)) {
                                    return this;
                                }
                        }
                    }
                }

                public boolean hasIconDay() {
                    return (this.bitField0 & 0x1) == 0x1;
                }

                public int getIconDay() {
                    return this.iconDay;
                }

                /**
                 * Marks iconDay present even for 0, which satisfies the required-field check.
                 */
                public ForecastDay.Builder setIconDay(int value) {
                    this.bitField0 = this.bitField0 | 0x1;
                    this.iconDay = value;
                    return this;
                }

                public ForecastDay.Builder clearIconDay() {
                    this.bitField0 = this.bitField0 & ~0x1;
                    this.iconDay = 0;
                    return this;
                }

                public boolean hasIconNight() {
                    return (this.bitField0 & 0x2) == 0x2;
                }

                public int getIconNight() {
                    return this.iconNight;
                }

                /**
                 * Sets bit 0x2 together with the value; iconNight is required.
                 */
                public ForecastDay.Builder setIconNight(int value) {
                    this.bitField0 = this.bitField0 | 0x2;
                    this.iconNight = value;
                    return this;
                }

                public ForecastDay.Builder clearIconNight() {
                    this.bitField0 = this.bitField0 & ~0x2;
                    this.iconNight = 0;
                    return this;
                }

                public boolean hasConditionDay() {
                    return (this.bitField0 & 0x4) == 0x4;
                }

                /**
                 * Decodes and caches the String even when the bytes are not valid UTF-8, unlike
                 * the message's getter, which keeps invalid bytes.
                 */
                public String getConditionDay() {
                    Object value = this.conditionDay;
                    if (!(value instanceof String)) {
                        String text = ((ByteString) value).toStringUtf8();
                        this.conditionDay = text;
                        return text;
                    } else {
                        return (String) value;
                    }
                }

                /**
                 * Null throws before the bit is set.
                 */
                public ForecastDay.Builder setConditionDay(String value) {
                    if (value == null) {
                        throw new NullPointerException();
                    } else {
                        this.bitField0 = this.bitField0 | 0x4;
                        this.conditionDay = value;
                        return this;
                    }
                }

                /**
                 * Clears presence and takes the default instance's value, so build fails until the
                 * field is set again.
                 */
                public ForecastDay.Builder clearConditionDay() {
                    this.bitField0 = this.bitField0 & ~0x4;
                    this.conditionDay = ForecastDay.getDefaultInstance().getConditionDay();
                    return this;
                }

                public boolean hasConditionNight() {
                    return (this.bitField0 & 0x8) == 0x8;
                }

                public String getConditionNight() {
                    Object value = this.conditionNight;
                    if (!(value instanceof String)) {
                        String text = ((ByteString) value).toStringUtf8();
                        this.conditionNight = text;
                        return text;
                    } else {
                        return (String) value;
                    }
                }

                public ForecastDay.Builder setConditionNight(String value) {
                    if (value == null) {
                        throw new NullPointerException();
                    } else {
                        this.bitField0 = this.bitField0 | 0x8;
                        this.conditionNight = value;
                        return this;
                    }
                }

                public ForecastDay.Builder clearConditionNight() {
                    this.bitField0 = this.bitField0 & ~0x8;
                    this.conditionNight = ForecastDay.getDefaultInstance().getConditionNight();
                    return this;
                }

                public boolean hasTemperatureHigh() {
                    return (this.bitField0 & 0x10) == 0x10;
                }

                public int getTemperatureHigh() {
                    return this.temperatureHigh;
                }

                /**
                 * Stores any int; negative temperatures cost few bytes because of zigzag encoding.
                 */
                public ForecastDay.Builder setTemperatureHigh(int value) {
                    this.bitField0 = this.bitField0 | 0x10;
                    this.temperatureHigh = value;
                    return this;
                }

                public ForecastDay.Builder clearTemperatureHigh() {
                    this.bitField0 = this.bitField0 & ~0x10;
                    this.temperatureHigh = 0;
                    return this;
                }

                public boolean hasTemperatureLow() {
                    return (this.bitField0 & 0x20) == 0x20;
                }

                public int getTemperatureLow() {
                    return this.temperatureLow;
                }

                /**
                 * Sets bit 0x20; the low temperature is required just like the high one.
                 */
                public ForecastDay.Builder setTemperatureLow(int value) {
                    this.bitField0 = this.bitField0 | 0x20;
                    this.temperatureLow = value;
                    return this;
                }

                public ForecastDay.Builder clearTemperatureLow() {
                    this.bitField0 = this.bitField0 & ~0x20;
                    this.temperatureLow = 0;
                    return this;
                }

                public boolean hasWindLevelDay() {
                    return (this.bitField0 & 0x40) == 0x40;
                }

                public String getWindLevelDay() {
                    Object value = this.windLevelDay;
                    if (!(value instanceof String)) {
                        String text = ((ByteString) value).toStringUtf8();
                        this.windLevelDay = text;
                        return text;
                    } else {
                        return (String) value;
                    }
                }

                /**
                 * Null throws; the day wind level is required text.
                 */
                public ForecastDay.Builder setWindLevelDay(String value) {
                    if (value == null) {
                        throw new NullPointerException();
                    } else {
                        this.bitField0 = this.bitField0 | 0x40;
                        this.windLevelDay = value;
                        return this;
                    }
                }

                public ForecastDay.Builder clearWindLevelDay() {
                    this.bitField0 = this.bitField0 & ~0x40;
                    this.windLevelDay = ForecastDay.getDefaultInstance().getWindLevelDay();
                    return this;
                }

                public boolean hasWindLevelNight() {
                    return (this.bitField0 & 0x80) == 0x80;
                }

                public String getWindLevelNight() {
                    Object value = this.windLevelNight;
                    if (!(value instanceof String)) {
                        String text = ((ByteString) value).toStringUtf8();
                        this.windLevelNight = text;
                        return text;
                    } else {
                        return (String) value;
                    }
                }

                public ForecastDay.Builder setWindLevelNight(String value) {
                    if (value == null) {
                        throw new NullPointerException();
                    } else {
                        this.bitField0 = this.bitField0 | 0x80;
                        this.windLevelNight = value;
                        return this;
                    }
                }

                public ForecastDay.Builder clearWindLevelNight() {
                    this.bitField0 = this.bitField0 & ~0x80;
                    this.windLevelNight = ForecastDay.getDefaultInstance().getWindLevelNight();
                    return this;
                }

                public boolean hasWindDirDay() {
                    return (this.bitField0 & 0x100) == 0x100;
                }

                public String getWindDirDay() {
                    Object value = this.windDirDay;
                    if (!(value instanceof String)) {
                        String text = ((ByteString) value).toStringUtf8();
                        this.windDirDay = text;
                        return text;
                    } else {
                        return (String) value;
                    }
                }

                /**
                 * Null throws; the day wind direction is required text.
                 */
                public ForecastDay.Builder setWindDirDay(String value) {
                    if (value == null) {
                        throw new NullPointerException();
                    } else {
                        this.bitField0 = this.bitField0 | 0x100;
                        this.windDirDay = value;
                        return this;
                    }
                }

                public ForecastDay.Builder clearWindDirDay() {
                    this.bitField0 = this.bitField0 & ~0x100;
                    this.windDirDay = ForecastDay.getDefaultInstance().getWindDirDay();
                    return this;
                }

                public boolean hasWindDirNight() {
                    return (this.bitField0 & 0x200) == 0x200;
                }

                public String getWindDirNight() {
                    Object value = this.windDirNight;
                    if (!(value instanceof String)) {
                        String text = ((ByteString) value).toStringUtf8();
                        this.windDirNight = text;
                        return text;
                    } else {
                        return (String) value;
                    }
                }

                public ForecastDay.Builder setWindDirNight(String value) {
                    if (value == null) {
                        throw new NullPointerException();
                    } else {
                        this.bitField0 = this.bitField0 | 0x200;
                        this.windDirNight = value;
                        return this;
                    }
                }

                public ForecastDay.Builder clearWindDirNight() {
                    this.bitField0 = this.bitField0 & ~0x200;
                    this.windDirNight = ForecastDay.getDefaultInstance().getWindDirNight();
                    return this;
                }

                public boolean hasSunRise() {
                    return (this.bitField0 & 0x400) == 0x400;
                }

                public long getSunRise() {
                    return this.sunRise;
                }

                /**
                 * Optional field: setting it only adds it to the output and does not affect build.
                 */
                public ForecastDay.Builder setSunRise(long value) {
                    this.bitField0 = this.bitField0 | 0x400;
                    this.sunRise = value;
                    return this;
                }

                public ForecastDay.Builder clearSunRise() {
                    this.bitField0 = this.bitField0 & ~0x400;
                    this.sunRise = 0L;
                    return this;
                }

                public boolean hasSunSet() {
                    return (this.bitField0 & 0x800) == 0x800;
                }

                public long getSunSet() {
                    return this.sunSet;
                }

                /**
                 * Optional, like sunRise; it is written as a zigzag sint64 on field 12.
                 */
                public ForecastDay.Builder setSunSet(long value) {
                    this.bitField0 = this.bitField0 | 0x800;
                    this.sunSet = value;
                    return this;
                }

                public ForecastDay.Builder clearSunSet() {
                    this.bitField0 = this.bitField0 & ~0x800;
                    this.sunSet = 0L;
                    return this;
                }

                public boolean hasPredictDate() {
                    return (this.bitField0 & 0x1000) == 0x1000;
                }

                public long getPredictDate() {
                    return this.predictDate;
                }

                /**
                 * Required: build fails until this is set.
                 */
                public ForecastDay.Builder setPredictDate(long value) {
                    this.bitField0 = this.bitField0 | 0x1000;
                    this.predictDate = value;
                    return this;
                }

                public ForecastDay.Builder clearPredictDate() {
                    this.bitField0 = this.bitField0 & ~0x1000;
                    this.predictDate = 0L;
                    return this;
                }

                public boolean hasWindSpeedDay() {
                    return (this.bitField0 & 0x2000) == 0x2000;
                }

                public int getWindSpeedDay() {
                    return this.windSpeedDay;
                }

                /**
                 * Required wind speed for the day, written on field 14.
                 */
                public ForecastDay.Builder setWindSpeedDay(int value) {
                    this.bitField0 = this.bitField0 | 0x2000;
                    this.windSpeedDay = value;
                    return this;
                }

                public ForecastDay.Builder clearWindSpeedDay() {
                    this.bitField0 = this.bitField0 & ~0x2000;
                    this.windSpeedDay = 0;
                    return this;
                }

                public boolean hasWindSpeedNight() {
                    return (this.bitField0 & 0x4000) == 0x4000;
                }

                public int getWindSpeedNight() {
                    return this.windSpeedNight;
                }

                /**
                 * Required wind speed for the night, written on field 15.
                 */
                public ForecastDay.Builder setWindSpeedNight(int value) {
                    this.bitField0 = this.bitField0 | 0x4000;
                    this.windSpeedNight = value;
                    return this;
                }

                public ForecastDay.Builder clearWindSpeedNight() {
                    this.bitField0 = this.bitField0 & ~0x4000;
                    this.windSpeedNight = 0;
                    return this;
                }

                public boolean hasAqiDescription() {
                    return (this.bitField0 & 0x8000) == 0x8000;
                }

                public String getAqiDescription() {
                    Object value = this.aqiDescription;
                    if (!(value instanceof String)) {
                        String text = ((ByteString) value).toStringUtf8();
                        this.aqiDescription = text;
                        return text;
                    } else {
                        return (String) value;
                    }
                }

                /**
                 * Optional text on field 16; null throws before the bit is set.
                 */
                public ForecastDay.Builder setAqiDescription(String value) {
                    if (value == null) {
                        throw new NullPointerException();
                    } else {
                        this.bitField0 = this.bitField0 | 0x8000;
                        this.aqiDescription = value;
                        return this;
                    }
                }

                public ForecastDay.Builder clearAqiDescription() {
                    this.bitField0 = this.bitField0 & ~0x8000;
                    this.aqiDescription = ForecastDay.getDefaultInstance().getAqiDescription();
                    return this;
                }

                public boolean hasAqiLevel() {
                    return (this.bitField0 & 0x10000) == 0x10000;
                }

                public int getAqiLevel() {
                    return this.aqiLevel;
                }

                /**
                 * Optional value on field 17, whose tag takes two bytes.
                 */
                public ForecastDay.Builder setAqiLevel(int value) {
                    this.bitField0 = this.bitField0 | 0x10000;
                    this.aqiLevel = value;
                    return this;
                }

                public ForecastDay.Builder clearAqiLevel() {
                    this.bitField0 = this.bitField0 & ~0x10000;
                    this.aqiLevel = 0;
                    return this;
                }

                public boolean hasAqiValue() {
                    return (this.bitField0 & 0x20000) == 0x20000;
                }

                public int getAqiValue() {
                    return this.aqiValue;
                }

                /**
                 * Optional value on field 18.
                 */
                public ForecastDay.Builder setAqiValue(int value) {
                    this.bitField0 = this.bitField0 | 0x20000;
                    this.aqiValue = value;
                    return this;
                }

                public ForecastDay.Builder clearAqiValue() {
                    this.bitField0 = this.bitField0 & ~0x20000;
                    this.aqiValue = 0;
                    return this;
                }

                public boolean hasLunarDate() {
                    return (this.bitField0 & 0x40000) == 0x40000;
                }

                public String getLunarDate() {
                    Object value = this.lunarDate;
                    if (!(value instanceof String)) {
                        String text = ((ByteString) value).toStringUtf8();
                        this.lunarDate = text;
                        return text;
                    } else {
                        return (String) value;
                    }
                }

                /**
                 * Optional text on field 19; null throws before the bit is set.
                 */
                public ForecastDay.Builder setLunarDate(String value) {
                    if (value == null) {
                        throw new NullPointerException();
                    } else {
                        this.bitField0 = this.bitField0 | 0x40000;
                        this.lunarDate = value;
                        return this;
                    }
                }

                public ForecastDay.Builder clearLunarDate() {
                    this.bitField0 = this.bitField0 & ~0x40000;
                    this.lunarDate = ForecastDay.getDefaultInstance().getLunarDate();
                    return this;
                }

                public boolean hasWeatherType() {
                    return (this.bitField0 & 0x80000) == 0x80000;
                }

                public int getWeatherType() {
                    return this.weatherType;
                }

                /**
                 * Required: weatherType is the last field isInitialized checks.
                 */
                public ForecastDay.Builder setWeatherType(int value) {
                    this.bitField0 = this.bitField0 | 0x80000;
                    this.weatherType = value;
                    return this;
                }

                public ForecastDay.Builder clearWeatherType() {
                    this.bitField0 = this.bitField0 & ~0x80000;
                    this.weatherType = 0;
                    return this;
                }

                private void maybeForceBuilderInitialization() {
                }
            }
        }

        /**
         * Read interface shared by ForecastDay and its Builder, so code can inspect a day without
         * caring which of the two it holds. It declares has-methods for every field, whether
         * required or optional.
         */
        public interface ForecastDayOrBuilder extends MessageLiteOrBuilder {

            boolean hasIconDay();

            int getIconDay();

            boolean hasIconNight();

            int getIconNight();

            boolean hasConditionDay();

            String getConditionDay();

            boolean hasConditionNight();

            String getConditionNight();

            boolean hasTemperatureHigh();

            int getTemperatureHigh();

            boolean hasTemperatureLow();

            int getTemperatureLow();

            boolean hasWindLevelDay();

            String getWindLevelDay();

            boolean hasWindLevelNight();

            String getWindLevelNight();

            boolean hasWindDirDay();

            String getWindDirDay();

            boolean hasWindDirNight();

            String getWindDirNight();

            boolean hasSunRise();

            long getSunRise();

            boolean hasSunSet();

            long getSunSet();

            boolean hasPredictDate();

            long getPredictDate();

            boolean hasWindSpeedDay();

            int getWindSpeedDay();

            boolean hasWindSpeedNight();

            int getWindSpeedNight();

            boolean hasAqiDescription();

            String getAqiDescription();

            boolean hasAqiLevel();

            int getAqiLevel();

            boolean hasAqiValue();

            int getAqiValue();

            boolean hasLunarDate();

            String getLunarDate();

            boolean hasWeatherType();

            int getWeatherType();

        }
    }

    /**
     * Read interface shared by Forecast and Forecast.Builder. Its list getters return the
     * message's own list, or for a builder a read-only view of the builder's live list.
     */
    public interface ForecastOrBuilder extends MessageLiteOrBuilder {

        boolean hasCode();

        int getCode();

        boolean hasMessage();

        String getMessage();

        boolean hasMd5();

        String getMd5();

        List<Forecast.ForecastDay> getForecastDayList();

        Forecast.ForecastDay getForecastDay(int index);

        int getForecastDayCount();

        boolean hasUpdateTime();

        long getUpdateTime();

        List<String> getTemperatureTrendDescList();

        int getTemperatureTrendDescCount();

        String getTemperatureTrendDesc(int index);

        List<String> getPrecipitationTrendDescList();

        int getPrecipitationTrendDescCount();

        String getPrecipitationTrendDesc(int index);

    }
}
