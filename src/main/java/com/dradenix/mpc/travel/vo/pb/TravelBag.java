/*
 * Hand-written protobuf-lite messages encode and decode a nested weather and travel record. Travel
 * is the root and holds two int32 fields, a string and three optional sub-messages, while
 * LocationIndex and CrossIndex hold repeated and singular children of their own. Every message
 * keeps an int mask with one presence bit per singular field, and writeTo, getSerializedSize and
 * the Builder setters all test or set that same bit, so the three must change together. A Builder
 * writes into a private result object, and buildPartial copies it into a fresh instance that
 * offers only getters. Every parseFrom overload runs newBuilder, then the builder's tag loop, then
 * buildPartial.
 */
package com.dradenix.mpc.travel.vo.pb;

import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.InvalidProtocolBufferException;

import java.io.IOException;
import java.io.InputStream;

/**
 * Protobuf messages of the travel bag: the weather and travel indexes of a place (locationIndex), and the comparison of two cities over the coming days (crossIndex).
 */
public final class TravelBag {

    /**
     * The constructor is private and nothing here calls it, so TravelBag serves only as the outer
     * name under which the message classes are reached, as TravelBag.Travel and so on.
     */
    private TravelBag() {
    }

    /**
     * Root message. Its fields 1 to 6 in wire order are c (int32), p (string), show (int32), then
     * weather, locationIndex and crossIndex (sub-messages). The constructor is private, so
     * instances come only from the static DEFAULT, the Builder or parseFrom.
     */
    public static final class Travel extends GeneratedMessageLite {
        /**
         * Shared empty instance with no bits set. getDefaultInstance, getDefaultInstanceForType
         * and the Builder all hand out this one object, so nothing may change its fields.
         */
        private static final Travel DEFAULT = new Travel();
        /**
         * Presence mask in field order: 1 c, 2 p, 4 show, 8 weather, 16 locationIndex, 32
         * crossIndex. A field counts as set when its bit is on, not when its value differs from
         * the default, so c set to 0 is still written.
         */
        private int bits;
        public static final int C_FIELD_NUMBER = 1;
        private int c_ = 0;
        public static final int P_FIELD_NUMBER = 2;
        private String p_ = "";
        public static final int SHOW_FIELD_NUMBER = 3;
        private int show_ = 0;
        public static final int WEATHER_FIELD_NUMBER = 4;
        private Weather weather_;
        public static final int LOCATION_INDEX_FIELD_NUMBER = 5;
        private LocationIndex locationIndex_;
        public static final int CROSS_INDEX_FIELD_NUMBER = 6;
        private CrossIndex crossIndex_;
        /**
         * Cached result of getSerializedSize. -1 means not computed yet, and 0 is a real cached
         * size for a message with no bits set. The cache is never reset, which holds only because
         * a built message has no setters.
         */
        private int memoizedSerializedSize = -1;

        private Travel() {
        }

        public static Travel getDefaultInstance() {
            return DEFAULT;
        }

        public Travel getDefaultInstanceForType() {
            return DEFAULT;
        }

        /**
         * Presence comes from the mask alone. After setC(0) this returns true and getC returns 0,
         * the same value an unset field reports, so callers that must tell zero from absent have
         * to ask hasC.
         */
        public boolean hasC() {
            return (bits & 1) != 0;
        }

        public int getC() {
            return c_;
        }

        public boolean hasP() {
            return (bits & 2) != 0;
        }

        public String getP() {
            return p_;
        }

        public boolean hasShow() {
            return (bits & 4) != 0;
        }

        public int getShow() {
            return show_;
        }

        public boolean hasWeather() {
            return (bits & 8) != 0;
        }

        /**
         * Returns Weather's shared default when the field is absent, so callers never get null
         * here; hasWeather is the only way to tell absence from an empty Weather. The same
         * fallback covers setWeather(null), where the bit is on but the reference is null.
         */
        public Weather getWeather() {
            return weather_ == null ? Weather.getDefaultInstance() : weather_;
        }

        public boolean hasLocationIndex() {
            return (bits & 16) != 0;
        }

        public LocationIndex getLocationIndex() {
            return locationIndex_ == null ? LocationIndex.getDefaultInstance() : locationIndex_;
        }

        public boolean hasCrossIndex() {
            return (bits & 32) != 0;
        }

        public CrossIndex getCrossIndex() {
            return crossIndex_ == null ? CrossIndex.getDefaultInstance() : crossIndex_;
        }

        /**
         * No field is required, so this is always true and build never refuses a partly filled
         * message.
         */
        public final boolean isInitialized() {
            return true;
        }

        /**
         * Emits set fields in ascending field number. Sub-messages go out as tag, length, body,
         * and the length comes from each child's getSerializedSize, so writeTo and
         * getSerializedSize of every message must count exactly the same fields. If bit 8 is on
         * only through setWeather(null), the default Weather is written as tag 34 and length 0,
         * two bytes.
         */
        public void writeTo(CodedOutputStream output) throws IOException {
            if ((bits & 1) != 0) {
                output.writeInt32(1, getC());
            }
            if ((bits & 2) != 0) {
                output.writeString(2, getP());
            }
            if ((bits & 4) != 0) {
                output.writeInt32(3, getShow());
            }
            if ((bits & 8) != 0) {
                output.writeMessage(4, getWeather());
            }
            if ((bits & 16) != 0) {
                output.writeMessage(5, getLocationIndex());
            }
            if ((bits & 32) != 0) {
                output.writeMessage(6, getCrossIndex());
            }
        }

        /**
         * Sums the same fields writeTo emits, with the same bit tests. Example: only c = 5 and p =
         * "ab" set gives 2 (tag plus one-byte varint) plus 4 (tag, length, two bytes) = 6. A
         * negative c costs 11 bytes, since an int32 negative is sign-extended to a ten-byte
         * varint.
         */
        public int getSerializedSize() {
            int size = memoizedSerializedSize;
            if (size != -1) {
                return size;
            }
            size = 0;
            if ((bits & 1) != 0) {
                size += CodedOutputStream.computeInt32Size(1, getC());
            }
            if ((bits & 2) != 0) {
                size += CodedOutputStream.computeStringSize(2, getP());
            }
            if ((bits & 4) != 0) {
                size += CodedOutputStream.computeInt32Size(3, getShow());
            }
            if ((bits & 8) != 0) {
                size += CodedOutputStream.computeMessageSize(4, getWeather());
            }
            if ((bits & 16) != 0) {
                size += CodedOutputStream.computeMessageSize(5, getLocationIndex());
            }
            if ((bits & 32) != 0) {
                size += CodedOutputStream.computeMessageSize(6, getCrossIndex());
            }
            memoizedSerializedSize = size;
            return size;
        }

        /**
         * Decodes one Travel from the whole array. The byte[], ByteString and InputStream
         * overloads use the library builder's inherited mergeFrom, which wraps the data in a
         * CodedInputStream and ends in the tag loop of Builder.mergeFrom below; buildPartial then
         * returns the result without any required-field check.
         */
        public static Travel parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return newBuilder().mergeFrom(data).buildPartial();
        }

        public static Travel parseFrom(ByteString data) throws InvalidProtocolBufferException {
            return newBuilder().mergeFrom(data).buildPartial();
        }

        /**
         * Reads the stream to its end as a single message, so several messages written back to
         * back on one stream cannot be separated this way.
         */
        public static Travel parseFrom(InputStream data) throws IOException {
            return newBuilder().mergeFrom(data).buildPartial();
        }

        /**
         * Reads from the current position until a zero tag, the end of input or an end-group tag,
         * so with a shared CodedInputStream the caller decides where the message stops.
         */
        public static Travel parseFrom(CodedInputStream data) throws IOException {
            return newBuilder().mergeFrom(data).buildPartial();
        }

        public static Builder newBuilder() {
            return new Builder();
        }

        /**
         * Starts a builder that already holds every set field of the prototype. Sub-message
         * references are shared with the prototype, not copied; built messages have no setters, so
         * the shared objects do not change.
         */
        public static Builder newBuilder(Travel prototype) {
            return new Builder().mergeFrom(prototype);
        }

        /**
         * Returns an empty builder and ignores this instance's fields; toBuilder is the way to
         * start from them.
         */
        public Builder newBuilderForType() {
            return newBuilder();
        }

        /**
         * Same as newBuilder(this). Editing the returned builder leaves this message untouched,
         * since every build produces a new object.
         */
        public Builder toBuilder() {
            return newBuilder(this);
        }

        /**
         * Accumulates fields into result and turns them into messages through buildPartial.
         * Building does not reset the builder, so it can be reused, and later setter calls only
         * affect later builds.
         */
        public static final class Builder extends GeneratedMessageLite.Builder<Travel, Builder> {
            /**
             * Working copy that the setters write into directly. It never leaves the builder;
             * callers only receive copies made by buildPartial.
             */
            private Travel result = new Travel();

            private Builder() {
            }

            /**
             * Drops all fields and bits by swapping in a fresh result. Messages already built keep
             * their own copies.
             */
            public Builder clear() {
                result = new Travel();
                return this;
            }

            /**
             * Snapshots the current fields with buildPartial and merges that snapshot into a new
             * builder, so the two builders change independently afterwards.
             */
            public Builder clone() {
                return new Builder().mergeFrom(buildPartial());
            }

            public Travel getDefaultInstanceForType() {
                return DEFAULT;
            }

            public final boolean isInitialized() {
                return true;
            }

            /**
             * Identical to buildPartial because isInitialized is always true.
             */
            public Travel build() {
                return buildPartial();
            }

            /**
             * Copies the mask and every field into a new Travel, whose memoized size starts at -1.
             * This copy keeps a built message fixed while the builder goes on changing. A new
             * field has to be copied here as well, or it is set in the builder yet missing from
             * every built message.
             */
            public Travel buildPartial() {
                Travel built = new Travel();
                built.bits = result.bits;
                built.c_ = result.c_;
                built.p_ = result.p_;
                built.show_ = result.show_;
                built.weather_ = result.weather_;
                built.locationIndex_ = result.locationIndex_;
                built.crossIndex_ = result.crossIndex_;
                return built;
            }

            /**
             * Copies only fields whose bit is set in other, each overwriting the builder's value;
             * unset fields of other leave the builder as it is. A set sub-message replaces the
             * builder's whole sub-message instead of being combined field by field.
             */
            public Builder mergeFrom(Travel other) {
                if (other.hasC()) {
                    setC(other.getC());
                }
                if (other.hasP()) {
                    setP(other.getP());
                }
                if (other.hasShow()) {
                    setShow(other.getShow());
                }
                if (other.hasWeather()) {
                    setWeather(other.getWeather());
                }
                if (other.hasLocationIndex()) {
                    setLocationIndex(other.getLocationIndex());
                }
                if (other.hasCrossIndex()) {
                    setCrossIndex(other.getCrossIndex());
                }
                return this;
            }

            /**
             * Reads tags until the input ends. A tag is the field number shifted left by three,
             * ORed with the wire type, so each case fixes both the field and its encoding; a known
             * field number arriving with another wire type falls to default and is skipped. When a
             * singular field repeats, the last value read wins.
             */
            public Builder mergeFrom(CodedInputStream input, ExtensionRegistryLite registry) throws IOException {
                while (true) {
                    int tag = input.readTag();
                    switch (tag) {
                        // readTag gives 0 at the end of the input, or at the end of the limit
                        // readMessage sets for a nested message, so this is the normal exit.
                        case 0:
                            return this;
                        // 8 is field 1 with wire type 0 (1 << 3 | 0): c as a varint int32.
                        case 8: {
                            setC(input.readInt32());
                            break;
                        }
                        // 18 is field 2 with wire type 2 (2 << 3 | 2): p as a length-prefixed
                        // UTF-8 string.
                        case 18: {
                            setP(input.readString());
                            break;
                        }
                        // 24 = 3 << 3 | 0, show as a varint.
                        case 24: {
                            setShow(input.readInt32());
                            break;
                        }
                        // 34 = 4 << 3 | 2. readMessage reads the length prefix, limits the stream
                        // to that many bytes and runs the Weather builder's own loop until it sees
                        // tag 0 at the limit; the finished sub-message then replaces any weather
                        // read earlier.
                        case 34: {
                            Weather.Builder sub = Weather.newBuilder();
                            input.readMessage(sub, registry);
                            setWeather(sub.buildPartial());
                            break;
                        }
                        // 42 = 5 << 3 | 2 for locationIndex. A second occurrence replaces the
                        // first, so list entries from an earlier locationIndex are not appended to
                        // the new one.
                        case 42: {
                            LocationIndex.Builder sub = LocationIndex.newBuilder();
                            input.readMessage(sub, registry);
                            setLocationIndex(sub.buildPartial());
                            break;
                        }
                        // 50 = 6 << 3 | 2 for crossIndex, decoded through CrossIndex's own loop in
                        // the same way.
                        case 50: {
                            CrossIndex.Builder sub = CrossIndex.newBuilder();
                            input.readMessage(sub, registry);
                            setCrossIndex(sub.buildPartial());
                            break;
                        }
                        // Unknown fields are skipped and not stored, so a message that is parsed
                        // and written again no longer contains them. skipField returns false only
                        // on an end-group tag, which also ends this loop.
                        default:
                            if (!input.skipField(tag)) {
                                return this;
                            }
                    }
                }
            }

            /**
             * Each setter stores the value and turns on the field's bit. No method clears a single
             * field, so once set a field stays present until clear() resets the whole builder.
             */
            public Builder setC(int value) {
                result.c_ = value;
                result.bits |= 1;
                return this;
            }

            /**
             * The string is stored as given, with no null check here.
             */
            public Builder setP(String value) {
                result.p_ = value;
                result.bits |= 2;
                return this;
            }

            public Builder setShow(int value) {
                result.show_ = value;
                result.bits |= 4;
                return this;
            }

            /**
             * A null value is stored and the bit is still set; getWeather then reports the default
             * instance and writeTo emits an empty Weather.
             */
            public Builder setWeather(Weather value) {
                result.weather_ = value;
                result.bits |= 8;
                return this;
            }

            public Builder setLocationIndex(LocationIndex value) {
                result.locationIndex_ = value;
                result.bits |= 16;
                return this;
            }

            public Builder setCrossIndex(CrossIndex value) {
                result.crossIndex_ = value;
                result.bits |= 32;
                return this;
            }

        }

        /**
         * Nested under Travel as field 4. Fields 1 to 7 are icon, iconNight, low and hight
         * (int32), then des, desNight and nowcast (string), encoded in that order.
         */
        public static final class Weather extends GeneratedMessageLite {
            private static final Weather DEFAULT = new Weather();
            /**
             * Bits 1, 2, 4, 8, 16, 32 and 64 mark icon, iconNight, low, hight, des, desNight and
             * nowcast.
             */
            private int bits;
            public static final int ICON_FIELD_NUMBER = 1;
            private int icon_ = 0;
            public static final int ICON_NIGHT_FIELD_NUMBER = 2;
            private int iconNight_ = 0;
            public static final int LOW_FIELD_NUMBER = 3;
            private int low_ = 0;
            public static final int HIGHT_FIELD_NUMBER = 4;
            private int hight_ = 0;
            public static final int DES_FIELD_NUMBER = 5;
            private String des_ = "";
            public static final int DES_NIGHT_FIELD_NUMBER = 6;
            private String desNight_ = "";
            public static final int NOWCAST_FIELD_NUMBER = 7;
            private String nowcast_ = "";
            private int memoizedSerializedSize = -1;

            private Weather() {
            }

            public static Weather getDefaultInstance() {
                return DEFAULT;
            }

            public Weather getDefaultInstanceForType() {
                return DEFAULT;
            }

            public boolean hasIcon() {
                return (bits & 1) != 0;
            }

            public int getIcon() {
                return icon_;
            }

            public boolean hasIconNight() {
                return (bits & 2) != 0;
            }

            public int getIconNight() {
                return iconNight_;
            }

            public boolean hasLow() {
                return (bits & 4) != 0;
            }

            public int getLow() {
                return low_;
            }

            /**
             * hight is field 4. A value set to 0 still reports true here and is still written.
             */
            public boolean hasHight() {
                return (bits & 8) != 0;
            }

            public int getHight() {
                return hight_;
            }

            public boolean hasDes() {
                return (bits & 16) != 0;
            }

            public String getDes() {
                return des_;
            }

            public boolean hasDesNight() {
                return (bits & 32) != 0;
            }

            public String getDesNight() {
                return desNight_;
            }

            public boolean hasNowcast() {
                return (bits & 64) != 0;
            }

            public String getNowcast() {
                return nowcast_;
            }

            public final boolean isInitialized() {
                return true;
            }

            /**
             * Writes only fields whose bit is on, in field order. The three string fields go out
             * as UTF-8 with a length prefix.
             */
            public void writeTo(CodedOutputStream output) throws IOException {
                if ((bits & 1) != 0) {
                    output.writeInt32(1, getIcon());
                }
                if ((bits & 2) != 0) {
                    output.writeInt32(2, getIconNight());
                }
                if ((bits & 4) != 0) {
                    output.writeInt32(3, getLow());
                }
                if ((bits & 8) != 0) {
                    output.writeInt32(4, getHight());
                }
                if ((bits & 16) != 0) {
                    output.writeString(5, getDes());
                }
                if ((bits & 32) != 0) {
                    output.writeString(6, getDesNight());
                }
                if ((bits & 64) != 0) {
                    output.writeString(7, getNowcast());
                }
            }

            /**
             * Example: icon = 3 costs 2 bytes (tag plus one-byte varint) and low = -2 costs 11
             * (tag plus ten-byte sign-extended varint), giving 13. Inside a Travel this Weather
             * adds tag 34 and a one-byte length, 15 bytes in all.
             */
            public int getSerializedSize() {
                int size = memoizedSerializedSize;
                if (size != -1) {
                    return size;
                }
                size = 0;
                if ((bits & 1) != 0) {
                    size += CodedOutputStream.computeInt32Size(1, getIcon());
                }
                if ((bits & 2) != 0) {
                    size += CodedOutputStream.computeInt32Size(2, getIconNight());
                }
                if ((bits & 4) != 0) {
                    size += CodedOutputStream.computeInt32Size(3, getLow());
                }
                if ((bits & 8) != 0) {
                    size += CodedOutputStream.computeInt32Size(4, getHight());
                }
                if ((bits & 16) != 0) {
                    size += CodedOutputStream.computeStringSize(5, getDes());
                }
                if ((bits & 32) != 0) {
                    size += CodedOutputStream.computeStringSize(6, getDesNight());
                }
                if ((bits & 64) != 0) {
                    size += CodedOutputStream.computeStringSize(7, getNowcast());
                }
                memoizedSerializedSize = size;
                return size;
            }

            /**
             * Parses a standalone Weather. These are the same bytes Travel reads into field 4,
             * without Travel's tag and length wrapper.
             */
            public static Weather parseFrom(byte[] data) throws InvalidProtocolBufferException {
                return newBuilder().mergeFrom(data).buildPartial();
            }

            public static Weather parseFrom(ByteString data) throws InvalidProtocolBufferException {
                return newBuilder().mergeFrom(data).buildPartial();
            }

            public static Weather parseFrom(InputStream data) throws IOException {
                return newBuilder().mergeFrom(data).buildPartial();
            }

            public static Weather parseFrom(CodedInputStream data) throws IOException {
                return newBuilder().mergeFrom(data).buildPartial();
            }

            public static Builder newBuilder() {
                return new Builder();
            }

            public static Builder newBuilder(Weather prototype) {
                return new Builder().mergeFrom(prototype);
            }

            public Builder newBuilderForType() {
                return newBuilder();
            }

            public Builder toBuilder() {
                return newBuilder(this);
            }

            /**
             * Works like Travel's builder. Travel's tag loop creates one of these for each field 4
             * record and keeps only what buildPartial returns.
             */
            public static final class Builder extends GeneratedMessageLite.Builder<Weather, Builder> {
                private Weather result = new Weather();

                private Builder() {
                }

                public Builder clear() {
                    result = new Weather();
                    return this;
                }

                public Builder clone() {
                    return new Builder().mergeFrom(buildPartial());
                }

                public Weather getDefaultInstanceForType() {
                    return DEFAULT;
                }

                public final boolean isInitialized() {
                    return true;
                }

                public Weather build() {
                    return buildPartial();
                }

                /**
                 * Copies all seven fields and the mask into a new Weather; later setter calls on
                 * this builder touch only result, not the copy.
                 */
                public Weather buildPartial() {
                    Weather built = new Weather();
                    built.bits = result.bits;
                    built.icon_ = result.icon_;
                    built.iconNight_ = result.iconNight_;
                    built.low_ = result.low_;
                    built.hight_ = result.hight_;
                    built.des_ = result.des_;
                    built.desNight_ = result.desNight_;
                    built.nowcast_ = result.nowcast_;
                    return built;
                }

                /**
                 * Overwrites just the fields other has set. Example: merging {low = 1} into a
                 * builder holding {low = 5, icon = 2} leaves {low = 1, icon = 2}.
                 */
                public Builder mergeFrom(Weather other) {
                    if (other.hasIcon()) {
                        setIcon(other.getIcon());
                    }
                    if (other.hasIconNight()) {
                        setIconNight(other.getIconNight());
                    }
                    if (other.hasLow()) {
                        setLow(other.getLow());
                    }
                    if (other.hasHight()) {
                        setHight(other.getHight());
                    }
                    if (other.hasDes()) {
                        setDes(other.getDes());
                    }
                    if (other.hasDesNight()) {
                        setDesNight(other.getDesNight());
                    }
                    if (other.hasNowcast()) {
                        setNowcast(other.getNowcast());
                    }
                    return this;
                }

                /**
                 * Tags pair field numbers with wire types: 8, 16, 24 and 32 are fields 1 to 4 as
                 * varints, and 42, 50 and 58 are fields 5 to 7 as length-prefixed strings.
                 */
                public Builder mergeFrom(CodedInputStream input, ExtensionRegistryLite registry) throws IOException {
                    while (true) {
                        int tag = input.readTag();
                        switch (tag) {
                            case 0:
                                return this;
                            // icon is read as a varint; a negative value arrives as a ten-byte
                            // varint and readInt32 brings it back to the original int.
                            case 8: {
                                setIcon(input.readInt32());
                                break;
                            }
                            case 16: {
                                setIconNight(input.readInt32());
                                break;
                            }
                            case 24: {
                                setLow(input.readInt32());
                                break;
                            }
                            case 32: {
                                setHight(input.readInt32());
                                break;
                            }
                            case 42: {
                                setDes(input.readString());
                                break;
                            }
                            case 50: {
                                setDesNight(input.readString());
                                break;
                            }
                            // 58 = 7 << 3 | 2, nowcast.
                            case 58: {
                                setNowcast(input.readString());
                                break;
                            }
                            // Unknown tags are skipped and dropped; an end-group tag stops the
                            // loop early.
                            default:
                                if (!input.skipField(tag)) {
                                    return this;
                                }
                        }
                    }
                }

                public Builder setIcon(int value) {
                    result.icon_ = value;
                    result.bits |= 1;
                    return this;
                }

                public Builder setIconNight(int value) {
                    result.iconNight_ = value;
                    result.bits |= 2;
                    return this;
                }

                /**
                 * Negative values are accepted here; they cost ten bytes on the wire, as
                 * getSerializedSize counts.
                 */
                public Builder setLow(int value) {
                    result.low_ = value;
                    result.bits |= 4;
                    return this;
                }

                public Builder setHight(int value) {
                    result.hight_ = value;
                    result.bits |= 8;
                    return this;
                }

                public Builder setDes(String value) {
                    result.des_ = value;
                    result.bits |= 16;
                    return this;
                }

                public Builder setDesNight(String value) {
                    result.desNight_ = value;
                    result.bits |= 32;
                    return this;
                }

                public Builder setNowcast(String value) {
                    result.nowcast_ = value;
                    result.bits |= 64;
                    return this;
                }

            }
        }

        /**
         * Field 5 of Travel. Holds two repeated sub-message fields, waysOfTravel (field 1) and
         * indexOfTravel (field 2). There are no singular fields, so a field's presence is just
         * whether its list is empty.
         */
        public static final class LocationIndex extends GeneratedMessageLite {
            private static final LocationIndex DEFAULT = new LocationIndex();
            private int bits;
            public static final int WAYS_OF_TRAVEL_FIELD_NUMBER = 1;
            /**
             * Starts as the shared immutable empty list. The builder's add methods replace it with
             * an ArrayList on first use, and buildPartial swaps in a read-only copy.
             */
            private java.util.List<WayOfTravel> waysOfTravel_ = java.util.Collections.emptyList();
            public static final int INDEX_OF_TRAVEL_FIELD_NUMBER = 2;
            private java.util.List<IndexOfTravel> indexOfTravel_ = java.util.Collections.emptyList();
            private int memoizedSerializedSize = -1;

            private LocationIndex() {
            }

            public static LocationIndex getDefaultInstance() {
                return DEFAULT;
            }

            public LocationIndex getDefaultInstanceForType() {
                return DEFAULT;
            }

            /**
             * On a built message this list is read-only, so entries can only be changed through a
             * builder; add or set on it throws UnsupportedOperationException.
             */
            public java.util.List<WayOfTravel> getWaysOfTravelList() {
                return waysOfTravel_;
            }

            public int getWaysOfTravelCount() {
                return waysOfTravel_.size();
            }

            /**
             * Returns the very same list object as getWaysOfTravelList.
             */
            public java.util.List<WayOfTravel> getWaysOfTravelOrBuilderList() {
                return waysOfTravel_;
            }

            /**
             * Delegates to List.get, so an index outside 0 to count minus 1 throws
             * IndexOutOfBoundsException.
             */
            public WayOfTravel getWaysOfTravel(int index) {
                return waysOfTravel_.get(index);
            }

            public java.util.List<IndexOfTravel> getIndexOfTravelList() {
                return indexOfTravel_;
            }

            public int getIndexOfTravelCount() {
                return indexOfTravel_.size();
            }

            public java.util.List<IndexOfTravel> getIndexOfTravelOrBuilderList() {
                return indexOfTravel_;
            }

            public IndexOfTravel getIndexOfTravel(int index) {
                return indexOfTravel_.get(index);
            }

            public final boolean isInitialized() {
                return true;
            }

            /**
             * Each element is written as its own field 1 record (tag 10, length, body) in list
             * order, and all ways of travel come before any index of travel. Parsing appends
             * records in the order read, so both lists come back in this order.
             */
            public void writeTo(CodedOutputStream output) throws IOException {
                for (WayOfTravel v : waysOfTravel_) {
                    output.writeMessage(1, v);
                }
                for (IndexOfTravel v : indexOfTravel_) {
                    output.writeMessage(2, v);
                }
            }

            /**
             * Example: two ways of travel of 5 and 7 bytes and one index of travel of 4 bytes cost
             * (1+1+5) + (1+1+7) + (1+1+4) = 21 bytes. An instance with both lists empty caches 0.
             */
            public int getSerializedSize() {
                int size = memoizedSerializedSize;
                if (size != -1) {
                    return size;
                }
                size = 0;
                for (WayOfTravel v : waysOfTravel_) {
                    size += CodedOutputStream.computeMessageSize(1, v);
                }
                for (IndexOfTravel v : indexOfTravel_) {
                    size += CodedOutputStream.computeMessageSize(2, v);
                }
                memoizedSerializedSize = size;
                return size;
            }

            public static LocationIndex parseFrom(byte[] data) throws InvalidProtocolBufferException {
                return newBuilder().mergeFrom(data).buildPartial();
            }

            public static LocationIndex parseFrom(ByteString data) throws InvalidProtocolBufferException {
                return newBuilder().mergeFrom(data).buildPartial();
            }

            public static LocationIndex parseFrom(InputStream data) throws IOException {
                return newBuilder().mergeFrom(data).buildPartial();
            }

            public static LocationIndex parseFrom(CodedInputStream data) throws IOException {
                return newBuilder().mergeFrom(data).buildPartial();
            }

            public static Builder newBuilder() {
                return new Builder();
            }

            public static Builder newBuilder(LocationIndex prototype) {
                return new Builder().mergeFrom(prototype);
            }

            public Builder newBuilderForType() {
                return newBuilder();
            }

            public Builder toBuilder() {
                return newBuilder(this);
            }

            public static final class Builder extends GeneratedMessageLite.Builder<LocationIndex, Builder> {
                private LocationIndex result = new LocationIndex();

                private Builder() {
                }

                public Builder clear() {
                    result = new LocationIndex();
                    return this;
                }

                public Builder clone() {
                    return new Builder().mergeFrom(buildPartial());
                }

                public LocationIndex getDefaultInstanceForType() {
                    return DEFAULT;
                }

                public final boolean isInitialized() {
                    return true;
                }

                public LocationIndex build() {
                    return buildPartial();
                }

                /**
                 * Copies both lists into new ArrayLists and wraps them read-only. Without the
                 * copy, the built message would share the builder's ArrayList and change whenever
                 * the builder added another entry.
                 */
                public LocationIndex buildPartial() {
                    LocationIndex built = new LocationIndex();
                    built.bits = result.bits;
                    built.waysOfTravel_ = java.util.Collections.unmodifiableList(new java.util.ArrayList<>(result.waysOfTravel_));
                    built.indexOfTravel_ = java.util.Collections.unmodifiableList(new java.util.ArrayList<>(result.indexOfTravel_));
                    return built;
                }

                /**
                 * Appends other's entries after the builder's own instead of replacing them.
                 * Merging a message into a builder made from that same message with toBuilder
                 * therefore doubles every list.
                 */
                public Builder mergeFrom(LocationIndex other) {
                    addAllWaysOfTravel(other.waysOfTravel_);
                    addAllIndexOfTravel(other.indexOfTravel_);
                    return this;
                }

                /**
                 * Each tag 10 record yields one WayOfTravel and each tag 18 record one
                 * IndexOfTravel, appended in the order read. Records of the two kinds may be
                 * interleaved on the wire without the lists getting mixed.
                 */
                public Builder mergeFrom(CodedInputStream input, ExtensionRegistryLite registry) throws IOException {
                    while (true) {
                        int tag = input.readTag();
                        switch (tag) {
                            case 0:
                                return this;
                            // 10 = 1 << 3 | 2: one length-prefixed WayOfTravel, decoded by its own
                            // builder inside the limit readMessage sets.
                            case 10: {
                                WayOfTravel.Builder sub = WayOfTravel.newBuilder();
                                input.readMessage(sub, registry);
                                addWaysOfTravel(sub.buildPartial());
                                break;
                            }
                            // 18 = 2 << 3 | 2: one IndexOfTravel, decoded the same way.
                            case 18: {
                                IndexOfTravel.Builder sub = IndexOfTravel.newBuilder();
                                input.readMessage(sub, registry);
                                addIndexOfTravel(sub.buildPartial());
                                break;
                            }
                            default:
                                if (!input.skipField(tag)) {
                                    return this;
                                }
                        }
                    }
                }

                /**
                 * Copy-on-write: the list is the immutable empty list at first and after clear, so
                 * it is copied into an ArrayList before the first add. Later adds find an
                 * ArrayList and append directly. A null value is not rejected here.
                 */
                public Builder addWaysOfTravel(WayOfTravel value) {
                    if (!(result.waysOfTravel_ instanceof java.util.ArrayList)) {
                        result.waysOfTravel_ = new java.util.ArrayList<>(result.waysOfTravel_);
                    }
                    result.waysOfTravel_.add(value);
                    return this;
                }

                /**
                 * Adds each element in iteration order through addWaysOfTravel; an empty iterable
                 * changes nothing.
                 */
                public Builder addAllWaysOfTravel(Iterable<? extends WayOfTravel> values) {
                    for (WayOfTravel v : values) {
                        addWaysOfTravel(v);
                    }
                    return this;
                }

                /**
                 * Same copy-on-write step as addWaysOfTravel, applied to the indexOfTravel list.
                 */
                public Builder addIndexOfTravel(IndexOfTravel value) {
                    if (!(result.indexOfTravel_ instanceof java.util.ArrayList)) {
                        result.indexOfTravel_ = new java.util.ArrayList<>(result.indexOfTravel_);
                    }
                    result.indexOfTravel_.add(value);
                    return this;
                }

                public Builder addAllIndexOfTravel(Iterable<? extends IndexOfTravel> values) {
                    for (IndexOfTravel v : values) {
                        addIndexOfTravel(v);
                    }
                    return this;
                }

            }

            /**
             * One element of the waysOfTravel list. Fields in order are id (int32), desc and
             * summary (strings), level (int32) and icon, which is a string here rather than the
             * int32 used in Weather.
             */
            public static final class WayOfTravel extends GeneratedMessageLite {
                private static final WayOfTravel DEFAULT = new WayOfTravel();
                /**
                 * Bits 1, 2, 4, 8 and 16 mark id, desc, summary, level and icon.
                 */
                private int bits;
                public static final int ID_FIELD_NUMBER = 1;
                private int id_ = 0;
                public static final int DESC_FIELD_NUMBER = 2;
                private String desc_ = "";
                public static final int SUMMARY_FIELD_NUMBER = 3;
                private String summary_ = "";
                public static final int LEVEL_FIELD_NUMBER = 4;
                private int level_ = 0;
                public static final int ICON_FIELD_NUMBER = 5;
                private String icon_ = "";
                private int memoizedSerializedSize = -1;

                private WayOfTravel() {
                }

                public static WayOfTravel getDefaultInstance() {
                    return DEFAULT;
                }

                public WayOfTravel getDefaultInstanceForType() {
                    return DEFAULT;
                }

                public boolean hasId() {
                    return (bits & 1) != 0;
                }

                public int getId() {
                    return id_;
                }

                public boolean hasDesc() {
                    return (bits & 2) != 0;
                }

                public String getDesc() {
                    return desc_;
                }

                public boolean hasSummary() {
                    return (bits & 4) != 0;
                }

                public String getSummary() {
                    return summary_;
                }

                public boolean hasLevel() {
                    return (bits & 8) != 0;
                }

                public int getLevel() {
                    return level_;
                }

                public boolean hasIcon() {
                    return (bits & 16) != 0;
                }

                public String getIcon() {
                    return icon_;
                }

                public final boolean isInitialized() {
                    return true;
                }

                /**
                 * Writes fields 1 to 5 in order. An int field set to 0 and a string set to "" are
                 * both still written, because only the bit is tested.
                 */
                public void writeTo(CodedOutputStream output) throws IOException {
                    if ((bits & 1) != 0) {
                        output.writeInt32(1, getId());
                    }
                    if ((bits & 2) != 0) {
                        output.writeString(2, getDesc());
                    }
                    if ((bits & 4) != 0) {
                        output.writeString(3, getSummary());
                    }
                    if ((bits & 8) != 0) {
                        output.writeInt32(4, getLevel());
                    }
                    if ((bits & 16) != 0) {
                        output.writeString(5, getIcon());
                    }
                }

                /**
                 * Example: id = 1, desc = "ok" and level = 3 give 2 + 4 + 2 = 8 bytes; inside
                 * LocationIndex the element costs 10 with its tag and length.
                 */
                public int getSerializedSize() {
                    int size = memoizedSerializedSize;
                    if (size != -1) {
                        return size;
                    }
                    size = 0;
                    if ((bits & 1) != 0) {
                        size += CodedOutputStream.computeInt32Size(1, getId());
                    }
                    if ((bits & 2) != 0) {
                        size += CodedOutputStream.computeStringSize(2, getDesc());
                    }
                    if ((bits & 4) != 0) {
                        size += CodedOutputStream.computeStringSize(3, getSummary());
                    }
                    if ((bits & 8) != 0) {
                        size += CodedOutputStream.computeInt32Size(4, getLevel());
                    }
                    if ((bits & 16) != 0) {
                        size += CodedOutputStream.computeStringSize(5, getIcon());
                    }
                    memoizedSerializedSize = size;
                    return size;
                }

                public static WayOfTravel parseFrom(byte[] data) throws InvalidProtocolBufferException {
                    return newBuilder().mergeFrom(data).buildPartial();
                }

                public static WayOfTravel parseFrom(ByteString data) throws InvalidProtocolBufferException {
                    return newBuilder().mergeFrom(data).buildPartial();
                }

                public static WayOfTravel parseFrom(InputStream data) throws IOException {
                    return newBuilder().mergeFrom(data).buildPartial();
                }

                public static WayOfTravel parseFrom(CodedInputStream data) throws IOException {
                    return newBuilder().mergeFrom(data).buildPartial();
                }

                public static Builder newBuilder() {
                    return new Builder();
                }

                public static Builder newBuilder(WayOfTravel prototype) {
                    return new Builder().mergeFrom(prototype);
                }

                public Builder newBuilderForType() {
                    return newBuilder();
                }

                public Builder toBuilder() {
                    return newBuilder(this);
                }

                public static final class Builder extends GeneratedMessageLite.Builder<WayOfTravel, Builder> {
                    private WayOfTravel result = new WayOfTravel();

                    private Builder() {
                    }

                    public Builder clear() {
                        result = new WayOfTravel();
                        return this;
                    }

                    public Builder clone() {
                        return new Builder().mergeFrom(buildPartial());
                    }

                    public WayOfTravel getDefaultInstanceForType() {
                        return DEFAULT;
                    }

                    public final boolean isInitialized() {
                        return true;
                    }

                    public WayOfTravel build() {
                        return buildPartial();
                    }

                    /**
                     * Copies all five fields and the mask into a fresh WayOfTravel whose size
                     * cache starts at -1.
                     */
                    public WayOfTravel buildPartial() {
                        WayOfTravel built = new WayOfTravel();
                        built.bits = result.bits;
                        built.id_ = result.id_;
                        built.desc_ = result.desc_;
                        built.summary_ = result.summary_;
                        built.level_ = result.level_;
                        built.icon_ = result.icon_;
                        return built;
                    }

                    /**
                     * Overwrites field by field from other, only where other has the bit on.
                     */
                    public Builder mergeFrom(WayOfTravel other) {
                        if (other.hasId()) {
                            setId(other.getId());
                        }
                        if (other.hasDesc()) {
                            setDesc(other.getDesc());
                        }
                        if (other.hasSummary()) {
                            setSummary(other.getSummary());
                        }
                        if (other.hasLevel()) {
                            setLevel(other.getLevel());
                        }
                        if (other.hasIcon()) {
                            setIcon(other.getIcon());
                        }
                        return this;
                    }

                    /**
                     * 8 and 32 are the varint fields 1 and 4; 18, 26 and 42 are the string fields
                     * 2, 3 and 5.
                     */
                    public Builder mergeFrom(CodedInputStream input, ExtensionRegistryLite registry) throws IOException {
                        while (true) {
                            int tag = input.readTag();
                            switch (tag) {
                                case 0:
                                    return this;
                                case 8: {
                                    setId(input.readInt32());
                                    break;
                                }
                                case 18: {
                                    setDesc(input.readString());
                                    break;
                                }
                                // 26 = 3 << 3 | 2, summary.
                                case 26: {
                                    setSummary(input.readString());
                                    break;
                                }
                                case 32: {
                                    setLevel(input.readInt32());
                                    break;
                                }
                                // 42 = 5 << 3 | 2: icon is a length-prefixed string in this
                                // message, so an icon sent as a varint (tag 40) does not match and
                                // is skipped.
                                case 42: {
                                    setIcon(input.readString());
                                    break;
                                }
                                default:
                                    if (!input.skipField(tag)) {
                                        return this;
                                    }
                            }
                        }
                    }

                    public Builder setId(int value) {
                        result.id_ = value;
                        result.bits |= 1;
                        return this;
                    }

                    public Builder setDesc(String value) {
                        result.desc_ = value;
                        result.bits |= 2;
                        return this;
                    }

                    public Builder setSummary(String value) {
                        result.summary_ = value;
                        result.bits |= 4;
                        return this;
                    }

                    public Builder setLevel(int value) {
                        result.level_ = value;
                        result.bits |= 8;
                        return this;
                    }

                    /**
                     * Stores the string with bit 16; like every setter here it leaves the other
                     * fields alone.
                     */
                    public Builder setIcon(String value) {
                        result.icon_ = value;
                        result.bits |= 16;
                        return this;
                    }

                }
            }

            /**
             * One element of the indexOfTravel list: id (int32) followed by the strings levelDes,
             * desc and icon, as fields 1 to 4.
             */
            public static final class IndexOfTravel extends GeneratedMessageLite {
                private static final IndexOfTravel DEFAULT = new IndexOfTravel();
                /**
                 * Bits 1, 2, 4 and 8 mark id, levelDes, desc and icon.
                 */
                private int bits;
                public static final int ID_FIELD_NUMBER = 1;
                private int id_ = 0;
                public static final int LEVEL_DES_FIELD_NUMBER = 2;
                private String levelDes_ = "";
                public static final int DESC_FIELD_NUMBER = 3;
                private String desc_ = "";
                public static final int ICON_FIELD_NUMBER = 4;
                private String icon_ = "";
                private int memoizedSerializedSize = -1;

                private IndexOfTravel() {
                }

                public static IndexOfTravel getDefaultInstance() {
                    return DEFAULT;
                }

                public IndexOfTravel getDefaultInstanceForType() {
                    return DEFAULT;
                }

                public boolean hasId() {
                    return (bits & 1) != 0;
                }

                public int getId() {
                    return id_;
                }

                public boolean hasLevelDes() {
                    return (bits & 2) != 0;
                }

                public String getLevelDes() {
                    return levelDes_;
                }

                public boolean hasDesc() {
                    return (bits & 4) != 0;
                }

                public String getDesc() {
                    return desc_;
                }

                public boolean hasIcon() {
                    return (bits & 8) != 0;
                }

                public String getIcon() {
                    return icon_;
                }

                public final boolean isInitialized() {
                    return true;
                }

                /**
                 * Writes set fields in field order; the strings go out length-prefixed as UTF-8.
                 */
                public void writeTo(CodedOutputStream output) throws IOException {
                    if ((bits & 1) != 0) {
                        output.writeInt32(1, getId());
                    }
                    if ((bits & 2) != 0) {
                        output.writeString(2, getLevelDes());
                    }
                    if ((bits & 4) != 0) {
                        output.writeString(3, getDesc());
                    }
                    if ((bits & 8) != 0) {
                        output.writeString(4, getIcon());
                    }
                }

                /**
                 * Example: id = 300 needs a two-byte varint, so it costs 3 bytes; adding icon =
                 * "a" at 3 bytes gives 6.
                 */
                public int getSerializedSize() {
                    int size = memoizedSerializedSize;
                    if (size != -1) {
                        return size;
                    }
                    size = 0;
                    if ((bits & 1) != 0) {
                        size += CodedOutputStream.computeInt32Size(1, getId());
                    }
                    if ((bits & 2) != 0) {
                        size += CodedOutputStream.computeStringSize(2, getLevelDes());
                    }
                    if ((bits & 4) != 0) {
                        size += CodedOutputStream.computeStringSize(3, getDesc());
                    }
                    if ((bits & 8) != 0) {
                        size += CodedOutputStream.computeStringSize(4, getIcon());
                    }
                    memoizedSerializedSize = size;
                    return size;
                }

                public static IndexOfTravel parseFrom(byte[] data) throws InvalidProtocolBufferException {
                    return newBuilder().mergeFrom(data).buildPartial();
                }

                public static IndexOfTravel parseFrom(ByteString data) throws InvalidProtocolBufferException {
                    return newBuilder().mergeFrom(data).buildPartial();
                }

                public static IndexOfTravel parseFrom(InputStream data) throws IOException {
                    return newBuilder().mergeFrom(data).buildPartial();
                }

                public static IndexOfTravel parseFrom(CodedInputStream data) throws IOException {
                    return newBuilder().mergeFrom(data).buildPartial();
                }

                public static Builder newBuilder() {
                    return new Builder();
                }

                public static Builder newBuilder(IndexOfTravel prototype) {
                    return new Builder().mergeFrom(prototype);
                }

                public Builder newBuilderForType() {
                    return newBuilder();
                }

                public Builder toBuilder() {
                    return newBuilder(this);
                }

                public static final class Builder extends GeneratedMessageLite.Builder<IndexOfTravel, Builder> {
                    private IndexOfTravel result = new IndexOfTravel();

                    private Builder() {
                    }

                    public Builder clear() {
                        result = new IndexOfTravel();
                        return this;
                    }

                    public Builder clone() {
                        return new Builder().mergeFrom(buildPartial());
                    }

                    public IndexOfTravel getDefaultInstanceForType() {
                        return DEFAULT;
                    }

                    public final boolean isInitialized() {
                        return true;
                    }

                    public IndexOfTravel build() {
                        return buildPartial();
                    }

                    /**
                     * Copies the four fields and the mask into a new instance.
                     */
                    public IndexOfTravel buildPartial() {
                        IndexOfTravel built = new IndexOfTravel();
                        built.bits = result.bits;
                        built.id_ = result.id_;
                        built.levelDes_ = result.levelDes_;
                        built.desc_ = result.desc_;
                        built.icon_ = result.icon_;
                        return built;
                    }

                    /**
                     * Overwrites only the fields set in other.
                     */
                    public Builder mergeFrom(IndexOfTravel other) {
                        if (other.hasId()) {
                            setId(other.getId());
                        }
                        if (other.hasLevelDes()) {
                            setLevelDes(other.getLevelDes());
                        }
                        if (other.hasDesc()) {
                            setDesc(other.getDesc());
                        }
                        if (other.hasIcon()) {
                            setIcon(other.getIcon());
                        }
                        return this;
                    }

                    /**
                     * 8 is id as a varint; 18, 26 and 34 are fields 2, 3 and 4 as strings.
                     */
                    public Builder mergeFrom(CodedInputStream input, ExtensionRegistryLite registry) throws IOException {
                        while (true) {
                            int tag = input.readTag();
                            switch (tag) {
                                case 0:
                                    return this;
                                case 8: {
                                    setId(input.readInt32());
                                    break;
                                }
                                case 18: {
                                    setLevelDes(input.readString());
                                    break;
                                }
                                case 26: {
                                    setDesc(input.readString());
                                    break;
                                }
                                // 34 = 4 << 3 | 2, icon.
                                case 34: {
                                    setIcon(input.readString());
                                    break;
                                }
                                default:
                                    if (!input.skipField(tag)) {
                                        return this;
                                    }
                            }
                        }
                    }

                    public Builder setId(int value) {
                        result.id_ = value;
                        result.bits |= 1;
                        return this;
                    }

                    public Builder setLevelDes(String value) {
                        result.levelDes_ = value;
                        result.bits |= 2;
                        return this;
                    }

                    public Builder setDesc(String value) {
                        result.desc_ = value;
                        result.bits |= 4;
                        return this;
                    }

                    /**
                     * Sets icon and bit 8; the content is not checked.
                     */
                    public Builder setIcon(String value) {
                        result.icon_ = value;
                        result.bits |= 8;
                        return this;
                    }

                }
            }
        }

        /**
         * Field 6 of Travel. Holds distance (int32, field 1), two repeated DayForecast lists local
         * and dest (fields 2 and 3), two CityInfo sub-messages localInfo and destInfo (fields 4
         * and 5) and one Remind (field 6).
         */
        public static final class CrossIndex extends GeneratedMessageLite {
            private static final CrossIndex DEFAULT = new CrossIndex();
            /**
             * Bits follow field positions: 1 for distance, then 8, 16 and 32 for localInfo,
             * destInfo and remind. The repeated fields 2 and 3 have no bit; they count as present
             * when their lists are non-empty.
             */
            private int bits;
            public static final int DISTANCE_FIELD_NUMBER = 1;
            private int distance_ = 0;
            public static final int LOCAL_FIELD_NUMBER = 2;
            /**
             * Both lists share one element type, and only the field number (2 or 3) tells a local
             * day from a destination day on the wire, so writeTo, the tag loop and the add methods
             * must keep the two apart.
             */
            private java.util.List<DayForecast> local_ = java.util.Collections.emptyList();
            public static final int DEST_FIELD_NUMBER = 3;
            private java.util.List<DayForecast> dest_ = java.util.Collections.emptyList();
            public static final int LOCAL_INFO_FIELD_NUMBER = 4;
            private CityInfo localInfo_;
            public static final int DEST_INFO_FIELD_NUMBER = 5;
            private CityInfo destInfo_;
            public static final int REMIND_FIELD_NUMBER = 6;
            private Remind remind_;
            private int memoizedSerializedSize = -1;

            private CrossIndex() {
            }

            public static CrossIndex getDefaultInstance() {
                return DEFAULT;
            }

            public CrossIndex getDefaultInstanceForType() {
                return DEFAULT;
            }

            public boolean hasDistance() {
                return (bits & 1) != 0;
            }

            public int getDistance() {
                return distance_;
            }

            /**
             * Read-only on built messages; it keeps the order in which days were added or parsed.
             */
            public java.util.List<DayForecast> getLocalList() {
                return local_;
            }

            public int getLocalCount() {
                return local_.size();
            }

            public java.util.List<DayForecast> getLocalOrBuilderList() {
                return local_;
            }

            public DayForecast getLocal(int index) {
                return local_.get(index);
            }

            public java.util.List<DayForecast> getDestList() {
                return dest_;
            }

            public int getDestCount() {
                return dest_.size();
            }

            public java.util.List<DayForecast> getDestOrBuilderList() {
                return dest_;
            }

            /**
             * Index into dest; as with List.get, an index out of range throws.
             */
            public DayForecast getDest(int index) {
                return dest_.get(index);
            }

            public boolean hasLocalInfo() {
                return (bits & 8) != 0;
            }

            /**
             * Falls back to the shared CityInfo default when the field is absent.
             */
            public CityInfo getLocalInfo() {
                return localInfo_ == null ? CityInfo.getDefaultInstance() : localInfo_;
            }

            public boolean hasDestInfo() {
                return (bits & 16) != 0;
            }

            public CityInfo getDestInfo() {
                return destInfo_ == null ? CityInfo.getDefaultInstance() : destInfo_;
            }

            public boolean hasRemind() {
                return (bits & 32) != 0;
            }

            public Remind getRemind() {
                return remind_ == null ? Remind.getDefaultInstance() : remind_;
            }

            public final boolean isInitialized() {
                return true;
            }

            /**
             * Order on the wire is distance, every local day, every dest day, then localInfo,
             * destInfo and remind. The tag loop does not depend on this order, but each list keeps
             * its own internal order.
             */
            public void writeTo(CodedOutputStream output) throws IOException {
                if ((bits & 1) != 0) {
                    output.writeInt32(1, getDistance());
                }
                for (DayForecast v : local_) {
                    output.writeMessage(2, v);
                }
                for (DayForecast v : dest_) {
                    output.writeMessage(3, v);
                }
                if ((bits & 8) != 0) {
                    output.writeMessage(4, getLocalInfo());
                }
                if ((bits & 16) != 0) {
                    output.writeMessage(5, getDestInfo());
                }
                if ((bits & 32) != 0) {
                    output.writeMessage(6, getRemind());
                }
            }

            /**
             * Example: distance = 120 costs 2 bytes, two local days of 8 bytes each cost 2 × (1 +
             * 1 + 8) = 20, and an empty dest adds nothing, for 22 in total.
             */
            public int getSerializedSize() {
                int size = memoizedSerializedSize;
                if (size != -1) {
                    return size;
                }
                size = 0;
                if ((bits & 1) != 0) {
                    size += CodedOutputStream.computeInt32Size(1, getDistance());
                }
                for (DayForecast v : local_) {
                    size += CodedOutputStream.computeMessageSize(2, v);
                }
                for (DayForecast v : dest_) {
                    size += CodedOutputStream.computeMessageSize(3, v);
                }
                if ((bits & 8) != 0) {
                    size += CodedOutputStream.computeMessageSize(4, getLocalInfo());
                }
                if ((bits & 16) != 0) {
                    size += CodedOutputStream.computeMessageSize(5, getDestInfo());
                }
                if ((bits & 32) != 0) {
                    size += CodedOutputStream.computeMessageSize(6, getRemind());
                }
                memoizedSerializedSize = size;
                return size;
            }

            public static CrossIndex parseFrom(byte[] data) throws InvalidProtocolBufferException {
                return newBuilder().mergeFrom(data).buildPartial();
            }

            public static CrossIndex parseFrom(ByteString data) throws InvalidProtocolBufferException {
                return newBuilder().mergeFrom(data).buildPartial();
            }

            public static CrossIndex parseFrom(InputStream data) throws IOException {
                return newBuilder().mergeFrom(data).buildPartial();
            }

            public static CrossIndex parseFrom(CodedInputStream data) throws IOException {
                return newBuilder().mergeFrom(data).buildPartial();
            }

            public static Builder newBuilder() {
                return new Builder();
            }

            public static Builder newBuilder(CrossIndex prototype) {
                return new Builder().mergeFrom(prototype);
            }

            public Builder newBuilderForType() {
                return newBuilder();
            }

            public Builder toBuilder() {
                return newBuilder(this);
            }

            public static final class Builder extends GeneratedMessageLite.Builder<CrossIndex, Builder> {
                private CrossIndex result = new CrossIndex();

                private Builder() {
                }

                public Builder clear() {
                    result = new CrossIndex();
                    return this;
                }

                public Builder clone() {
                    return new Builder().mergeFrom(buildPartial());
                }

                public CrossIndex getDefaultInstanceForType() {
                    return DEFAULT;
                }

                public final boolean isInitialized() {
                    return true;
                }

                public CrossIndex build() {
                    return buildPartial();
                }

                /**
                 * Takes read-only copies of both lists, while the CityInfo and Remind references
                 * are shared with the builder; built messages have no setters, so those shared
                 * objects stay fixed.
                 */
                public CrossIndex buildPartial() {
                    CrossIndex built = new CrossIndex();
                    built.bits = result.bits;
                    built.distance_ = result.distance_;
                    built.local_ = java.util.Collections.unmodifiableList(new java.util.ArrayList<>(result.local_));
                    built.dest_ = java.util.Collections.unmodifiableList(new java.util.ArrayList<>(result.dest_));
                    built.localInfo_ = result.localInfo_;
                    built.destInfo_ = result.destInfo_;
                    built.remind_ = result.remind_;
                    return built;
                }

                /**
                 * Singular fields set in other overwrite the builder's, while local and dest
                 * entries from other are appended after the builder's own.
                 */
                public Builder mergeFrom(CrossIndex other) {
                    if (other.hasDistance()) {
                        setDistance(other.getDistance());
                    }
                    addAllLocal(other.local_);
                    addAllDest(other.dest_);
                    if (other.hasLocalInfo()) {
                        setLocalInfo(other.getLocalInfo());
                    }
                    if (other.hasDestInfo()) {
                        setDestInfo(other.getDestInfo());
                    }
                    if (other.hasRemind()) {
                        setRemind(other.getRemind());
                    }
                    return this;
                }

                /**
                 * Tag 8 is distance; 18 and 26 are DayForecast entries for local and dest; 34 and
                 * 42 are CityInfo for localInfo and destInfo; 50 is Remind.
                 */
                public Builder mergeFrom(CodedInputStream input, ExtensionRegistryLite registry) throws IOException {
                    while (true) {
                        int tag = input.readTag();
                        switch (tag) {
                            case 0:
                                return this;
                            case 8: {
                                setDistance(input.readInt32());
                                break;
                            }
                            // 18 = 2 << 3 | 2: one local day, appended to local.
                            case 18: {
                                DayForecast.Builder sub = DayForecast.newBuilder();
                                input.readMessage(sub, registry);
                                addLocal(sub.buildPartial());
                                break;
                            }
                            // 26 = 3 << 3 | 2: decoded exactly like 18, but the day goes to dest.
                            case 26: {
                                DayForecast.Builder sub = DayForecast.newBuilder();
                                input.readMessage(sub, registry);
                                addDest(sub.buildPartial());
                                break;
                            }
                            // 34 and 42 both decode a CityInfo; a later occurrence of either field
                            // replaces the earlier one.
                            case 34: {
                                CityInfo.Builder sub = CityInfo.newBuilder();
                                input.readMessage(sub, registry);
                                setLocalInfo(sub.buildPartial());
                                break;
                            }
                            case 42: {
                                CityInfo.Builder sub = CityInfo.newBuilder();
                                input.readMessage(sub, registry);
                                setDestInfo(sub.buildPartial());
                                break;
                            }
                            // 50 = 6 << 3 | 2, remind.
                            case 50: {
                                Remind.Builder sub = Remind.newBuilder();
                                input.readMessage(sub, registry);
                                setRemind(sub.buildPartial());
                                break;
                            }
                            default:
                                if (!input.skipField(tag)) {
                                    return this;
                                }
                        }
                    }
                }

                public Builder setDistance(int value) {
                    result.distance_ = value;
                    result.bits |= 1;
                    return this;
                }

                /**
                 * Copy-on-write, as in LocationIndex: the immutable empty list is replaced by an
                 * ArrayList on the first add.
                 */
                public Builder addLocal(DayForecast value) {
                    if (!(result.local_ instanceof java.util.ArrayList)) {
                        result.local_ = new java.util.ArrayList<>(result.local_);
                    }
                    result.local_.add(value);
                    return this;
                }

                public Builder addAllLocal(Iterable<? extends DayForecast> values) {
                    for (DayForecast v : values) {
                        addLocal(v);
                    }
                    return this;
                }

                public Builder addDest(DayForecast value) {
                    if (!(result.dest_ instanceof java.util.ArrayList)) {
                        result.dest_ = new java.util.ArrayList<>(result.dest_);
                    }
                    result.dest_.add(value);
                    return this;
                }

                /**
                 * Appends each value through addDest, keeping their iteration order.
                 */
                public Builder addAllDest(Iterable<? extends DayForecast> values) {
                    for (DayForecast v : values) {
                        addDest(v);
                    }
                    return this;
                }

                /**
                 * Stores the reference and sets bit 8; null is stored as is and later read back as
                 * the default CityInfo.
                 */
                public Builder setLocalInfo(CityInfo value) {
                    result.localInfo_ = value;
                    result.bits |= 8;
                    return this;
                }

                public Builder setDestInfo(CityInfo value) {
                    result.destInfo_ = value;
                    result.bits |= 16;
                    return this;
                }

                public Builder setRemind(Remind value) {
                    result.remind_ = value;
                    result.bits |= 32;
                    return this;
                }

            }

            /**
             * One day in the local or dest list: predictDate (int64, field 1) and icon, hight and
             * low (int32, fields 2 to 4).
             */
            public static final class DayForecast extends GeneratedMessageLite {
                private static final DayForecast DEFAULT = new DayForecast();
                /**
                 * Bits 1, 2, 4 and 8 mark predictDate, icon, hight and low. Here hight comes
                 * before low, the reverse of Weather, where low is field 3 and hight field 4.
                 */
                private int bits;
                public static final int PREDICT_DATE_FIELD_NUMBER = 1;
                /**
                 * The only long field in these messages; it is written and read with the int64
                 * varint calls, so values beyond the int range survive a round trip.
                 */
                private long predictDate_ = 0L;
                public static final int ICON_FIELD_NUMBER = 2;
                private int icon_ = 0;
                public static final int HIGHT_FIELD_NUMBER = 3;
                private int hight_ = 0;
                public static final int LOW_FIELD_NUMBER = 4;
                private int low_ = 0;
                private int memoizedSerializedSize = -1;

                private DayForecast() {
                }

                public static DayForecast getDefaultInstance() {
                    return DEFAULT;
                }

                public DayForecast getDefaultInstanceForType() {
                    return DEFAULT;
                }

                public boolean hasPredictDate() {
                    return (bits & 1) != 0;
                }

                public long getPredictDate() {
                    return predictDate_;
                }

                public boolean hasIcon() {
                    return (bits & 2) != 0;
                }

                public int getIcon() {
                    return icon_;
                }

                public boolean hasHight() {
                    return (bits & 4) != 0;
                }

                public int getHight() {
                    return hight_;
                }

                public boolean hasLow() {
                    return (bits & 8) != 0;
                }

                public int getLow() {
                    return low_;
                }

                public final boolean isInitialized() {
                    return true;
                }

                /**
                 * predictDate goes through writeInt64, its size through computeInt64Size, and the
                 * tag loop reads it with readInt64; these three must stay in step.
                 */
                public void writeTo(CodedOutputStream output) throws IOException {
                    if ((bits & 1) != 0) {
                        output.writeInt64(1, getPredictDate());
                    }
                    if ((bits & 2) != 0) {
                        output.writeInt32(2, getIcon());
                    }
                    if ((bits & 4) != 0) {
                        output.writeInt32(3, getHight());
                    }
                    if ((bits & 8) != 0) {
                        output.writeInt32(4, getLow());
                    }
                }

                /**
                 * Example: predictDate = 100 takes 2 bytes, while 2^31 takes 1 + 5 = 6 because a
                 * varint holds seven bits per byte; low = -1 costs 11.
                 */
                public int getSerializedSize() {
                    int size = memoizedSerializedSize;
                    if (size != -1) {
                        return size;
                    }
                    size = 0;
                    if ((bits & 1) != 0) {
                        size += CodedOutputStream.computeInt64Size(1, getPredictDate());
                    }
                    if ((bits & 2) != 0) {
                        size += CodedOutputStream.computeInt32Size(2, getIcon());
                    }
                    if ((bits & 4) != 0) {
                        size += CodedOutputStream.computeInt32Size(3, getHight());
                    }
                    if ((bits & 8) != 0) {
                        size += CodedOutputStream.computeInt32Size(4, getLow());
                    }
                    memoizedSerializedSize = size;
                    return size;
                }

                public static DayForecast parseFrom(byte[] data) throws InvalidProtocolBufferException {
                    return newBuilder().mergeFrom(data).buildPartial();
                }

                public static DayForecast parseFrom(ByteString data) throws InvalidProtocolBufferException {
                    return newBuilder().mergeFrom(data).buildPartial();
                }

                public static DayForecast parseFrom(InputStream data) throws IOException {
                    return newBuilder().mergeFrom(data).buildPartial();
                }

                public static DayForecast parseFrom(CodedInputStream data) throws IOException {
                    return newBuilder().mergeFrom(data).buildPartial();
                }

                public static Builder newBuilder() {
                    return new Builder();
                }

                public static Builder newBuilder(DayForecast prototype) {
                    return new Builder().mergeFrom(prototype);
                }

                public Builder newBuilderForType() {
                    return newBuilder();
                }

                public Builder toBuilder() {
                    return newBuilder(this);
                }

                public static final class Builder extends GeneratedMessageLite.Builder<DayForecast, Builder> {
                    private DayForecast result = new DayForecast();

                    private Builder() {
                    }

                    public Builder clear() {
                        result = new DayForecast();
                        return this;
                    }

                    public Builder clone() {
                        return new Builder().mergeFrom(buildPartial());
                    }

                    public DayForecast getDefaultInstanceForType() {
                        return DEFAULT;
                    }

                    public final boolean isInitialized() {
                        return true;
                    }

                    public DayForecast build() {
                        return buildPartial();
                    }

                    /**
                     * Copies the four fields and the mask into a fresh DayForecast.
                     */
                    public DayForecast buildPartial() {
                        DayForecast built = new DayForecast();
                        built.bits = result.bits;
                        built.predictDate_ = result.predictDate_;
                        built.icon_ = result.icon_;
                        built.hight_ = result.hight_;
                        built.low_ = result.low_;
                        return built;
                    }

                    /**
                     * Overwrites only the fields set in other.
                     */
                    public Builder mergeFrom(DayForecast other) {
                        if (other.hasPredictDate()) {
                            setPredictDate(other.getPredictDate());
                        }
                        if (other.hasIcon()) {
                            setIcon(other.getIcon());
                        }
                        if (other.hasHight()) {
                            setHight(other.getHight());
                        }
                        if (other.hasLow()) {
                            setLow(other.getLow());
                        }
                        return this;
                    }

                    /**
                     * 8 is field 1 as a varint read as int64; 16, 24 and 32 are fields 2 to 4 as
                     * varints.
                     */
                    public Builder mergeFrom(CodedInputStream input, ExtensionRegistryLite registry) throws IOException {
                        while (true) {
                            int tag = input.readTag();
                            switch (tag) {
                                case 0:
                                    return this;
                                // Read with readInt64 to match writeInt64, so the stored long
                                // keeps all 64 bits.
                                case 8: {
                                    setPredictDate(input.readInt64());
                                    break;
                                }
                                case 16: {
                                    setIcon(input.readInt32());
                                    break;
                                }
                                case 24: {
                                    setHight(input.readInt32());
                                    break;
                                }
                                case 32: {
                                    setLow(input.readInt32());
                                    break;
                                }
                                default:
                                    if (!input.skipField(tag)) {
                                        return this;
                                    }
                            }
                        }
                    }

                    /**
                     * Sets predictDate and bit 1. Any long is accepted, negatives included, at ten
                     * bytes on the wire.
                     */
                    public Builder setPredictDate(long value) {
                        result.predictDate_ = value;
                        result.bits |= 1;
                        return this;
                    }

                    public Builder setIcon(int value) {
                        result.icon_ = value;
                        result.bits |= 2;
                        return this;
                    }

                    public Builder setHight(int value) {
                        result.hight_ = value;
                        result.bits |= 4;
                        return this;
                    }

                    public Builder setLow(int value) {
                        result.low_ = value;
                        result.bits |= 8;
                        return this;
                    }

                }
            }

            /**
             * Per-city values attached to CrossIndex as localInfo and destInfo: aqi (double, field
             * 1), aqiLevel (int32, field 2), dity (double, field 3) and uvi (string, field 4).
             */
            public static final class CityInfo extends GeneratedMessageLite {
                private static final CityInfo DEFAULT = new CityInfo();
                /**
                 * Bits 1, 2, 4 and 8 mark aqi, aqiLevel, dity and uvi.
                 */
                private int bits;
                public static final int AQI_FIELD_NUMBER = 1;
                /**
                 * Doubles use wire type 1, a fixed eight-byte little-endian value, rather than a
                 * varint.
                 */
                private double aqi_ = 0D;
                public static final int AQI_LEVEL_FIELD_NUMBER = 2;
                private int aqiLevel_ = 0;
                public static final int DITY_FIELD_NUMBER = 3;
                private double dity_ = 0D;
                public static final int UVI_FIELD_NUMBER = 4;
                private String uvi_ = "";
                private int memoizedSerializedSize = -1;

                private CityInfo() {
                }

                public static CityInfo getDefaultInstance() {
                    return DEFAULT;
                }

                public CityInfo getDefaultInstanceForType() {
                    return DEFAULT;
                }

                public boolean hasAqi() {
                    return (bits & 1) != 0;
                }

                public double getAqi() {
                    return aqi_;
                }

                public boolean hasAqiLevel() {
                    return (bits & 2) != 0;
                }

                public int getAqiLevel() {
                    return aqiLevel_;
                }

                public boolean hasDity() {
                    return (bits & 4) != 0;
                }

                public double getDity() {
                    return dity_;
                }

                public boolean hasUvi() {
                    return (bits & 8) != 0;
                }

                public String getUvi() {
                    return uvi_;
                }

                public final boolean isInitialized() {
                    return true;
                }

                /**
                 * Each double takes eight bytes whatever its value, so an aqi of 0.0 that is set
                 * still costs nine bytes with its tag.
                 */
                public void writeTo(CodedOutputStream output) throws IOException {
                    if ((bits & 1) != 0) {
                        output.writeDouble(1, getAqi());
                    }
                    if ((bits & 2) != 0) {
                        output.writeInt32(2, getAqiLevel());
                    }
                    if ((bits & 4) != 0) {
                        output.writeDouble(3, getDity());
                    }
                    if ((bits & 8) != 0) {
                        output.writeString(4, getUvi());
                    }
                }

                /**
                 * Example: aqi and dity set cost 9 bytes each, aqiLevel = 2 costs 2 and uvi = "ab"
                 * costs 4, for 24; as localInfo inside CrossIndex it costs 26 with tag 34 and a
                 * one-byte length.
                 */
                public int getSerializedSize() {
                    int size = memoizedSerializedSize;
                    if (size != -1) {
                        return size;
                    }
                    size = 0;
                    if ((bits & 1) != 0) {
                        size += CodedOutputStream.computeDoubleSize(1, getAqi());
                    }
                    if ((bits & 2) != 0) {
                        size += CodedOutputStream.computeInt32Size(2, getAqiLevel());
                    }
                    if ((bits & 4) != 0) {
                        size += CodedOutputStream.computeDoubleSize(3, getDity());
                    }
                    if ((bits & 8) != 0) {
                        size += CodedOutputStream.computeStringSize(4, getUvi());
                    }
                    memoizedSerializedSize = size;
                    return size;
                }

                public static CityInfo parseFrom(byte[] data) throws InvalidProtocolBufferException {
                    return newBuilder().mergeFrom(data).buildPartial();
                }

                public static CityInfo parseFrom(ByteString data) throws InvalidProtocolBufferException {
                    return newBuilder().mergeFrom(data).buildPartial();
                }

                public static CityInfo parseFrom(InputStream data) throws IOException {
                    return newBuilder().mergeFrom(data).buildPartial();
                }

                public static CityInfo parseFrom(CodedInputStream data) throws IOException {
                    return newBuilder().mergeFrom(data).buildPartial();
                }

                public static Builder newBuilder() {
                    return new Builder();
                }

                public static Builder newBuilder(CityInfo prototype) {
                    return new Builder().mergeFrom(prototype);
                }

                public Builder newBuilderForType() {
                    return newBuilder();
                }

                public Builder toBuilder() {
                    return newBuilder(this);
                }

                public static final class Builder extends GeneratedMessageLite.Builder<CityInfo, Builder> {
                    private CityInfo result = new CityInfo();

                    private Builder() {
                    }

                    public Builder clear() {
                        result = new CityInfo();
                        return this;
                    }

                    public Builder clone() {
                        return new Builder().mergeFrom(buildPartial());
                    }

                    public CityInfo getDefaultInstanceForType() {
                        return DEFAULT;
                    }

                    public final boolean isInitialized() {
                        return true;
                    }

                    public CityInfo build() {
                        return buildPartial();
                    }

                    /**
                     * Copies the four fields and the mask into a new CityInfo.
                     */
                    public CityInfo buildPartial() {
                        CityInfo built = new CityInfo();
                        built.bits = result.bits;
                        built.aqi_ = result.aqi_;
                        built.aqiLevel_ = result.aqiLevel_;
                        built.dity_ = result.dity_;
                        built.uvi_ = result.uvi_;
                        return built;
                    }

                    /**
                     * Overwrites only the fields set in other.
                     */
                    public Builder mergeFrom(CityInfo other) {
                        if (other.hasAqi()) {
                            setAqi(other.getAqi());
                        }
                        if (other.hasAqiLevel()) {
                            setAqiLevel(other.getAqiLevel());
                        }
                        if (other.hasDity()) {
                            setDity(other.getDity());
                        }
                        if (other.hasUvi()) {
                            setUvi(other.getUvi());
                        }
                        return this;
                    }

                    /**
                     * 9 and 25 are fields 1 and 3 as fixed 64-bit doubles, 16 is field 2 as a
                     * varint and 34 is field 4 as a string.
                     */
                    public Builder mergeFrom(CodedInputStream input, ExtensionRegistryLite registry) throws IOException {
                        while (true) {
                            int tag = input.readTag();
                            switch (tag) {
                                case 0:
                                    return this;
                                // 9 = 1 << 3 | 1. Field 1 sent with any other wire type has a
                                // different tag, lands in default and is skipped.
                                case 9: {
                                    setAqi(input.readDouble());
                                    break;
                                }
                                case 16: {
                                    setAqiLevel(input.readInt32());
                                    break;
                                }
                                // 25 = 3 << 3 | 1, dity.
                                case 25: {
                                    setDity(input.readDouble());
                                    break;
                                }
                                case 34: {
                                    setUvi(input.readString());
                                    break;
                                }
                                default:
                                    if (!input.skipField(tag)) {
                                        return this;
                                    }
                            }
                        }
                    }

                    /**
                     * Any double is stored, NaN and infinities included; writeDouble sends its
                     * eight raw bytes.
                     */
                    public Builder setAqi(double value) {
                        result.aqi_ = value;
                        result.bits |= 1;
                        return this;
                    }

                    public Builder setAqiLevel(int value) {
                        result.aqiLevel_ = value;
                        result.bits |= 2;
                        return this;
                    }

                    public Builder setDity(double value) {
                        result.dity_ = value;
                        result.bits |= 4;
                        return this;
                    }

                    public Builder setUvi(String value) {
                        result.uvi_ = value;
                        result.bits |= 8;
                        return this;
                    }

                }
            }

            /**
             * Text fields attached to CrossIndex as field 6: tempStr, dityStr, uviStr, aqiStr and
             * carryStr, all strings, fields 1 to 5.
             */
            public static final class Remind extends GeneratedMessageLite {
                private static final Remind DEFAULT = new Remind();
                /**
                 * Bits 1, 2, 4, 8 and 16 mark the five strings in field order.
                 */
                private int bits;
                public static final int TEMP_STR_FIELD_NUMBER = 1;
                private String tempStr_ = "";
                public static final int DITY_STR_FIELD_NUMBER = 2;
                private String dityStr_ = "";
                public static final int UVI_STR_FIELD_NUMBER = 3;
                private String uviStr_ = "";
                public static final int AQI_STR_FIELD_NUMBER = 4;
                private String aqiStr_ = "";
                public static final int CARRY_STR_FIELD_NUMBER = 5;
                private String carryStr_ = "";
                private int memoizedSerializedSize = -1;

                private Remind() {
                }

                public static Remind getDefaultInstance() {
                    return DEFAULT;
                }

                public Remind getDefaultInstanceForType() {
                    return DEFAULT;
                }

                public boolean hasTempStr() {
                    return (bits & 1) != 0;
                }

                public String getTempStr() {
                    return tempStr_;
                }

                public boolean hasDityStr() {
                    return (bits & 2) != 0;
                }

                public String getDityStr() {
                    return dityStr_;
                }

                public boolean hasUviStr() {
                    return (bits & 4) != 0;
                }

                public String getUviStr() {
                    return uviStr_;
                }

                public boolean hasAqiStr() {
                    return (bits & 8) != 0;
                }

                public String getAqiStr() {
                    return aqiStr_;
                }

                public boolean hasCarryStr() {
                    return (bits & 16) != 0;
                }

                public String getCarryStr() {
                    return carryStr_;
                }

                public final boolean isInitialized() {
                    return true;
                }

                /**
                 * Writes each set string with its length prefix; an empty string that is set still
                 * costs two bytes, its tag and a zero length.
                 */
                public void writeTo(CodedOutputStream output) throws IOException {
                    if ((bits & 1) != 0) {
                        output.writeString(1, getTempStr());
                    }
                    if ((bits & 2) != 0) {
                        output.writeString(2, getDityStr());
                    }
                    if ((bits & 4) != 0) {
                        output.writeString(3, getUviStr());
                    }
                    if ((bits & 8) != 0) {
                        output.writeString(4, getAqiStr());
                    }
                    if ((bits & 16) != 0) {
                        output.writeString(5, getCarryStr());
                    }
                }

                /**
                 * Example: tempStr = "hot" costs 1 + 1 + 3 = 5 bytes. The length counts UTF-8
                 * bytes, so a character encoded in two bytes adds two, not one.
                 */
                public int getSerializedSize() {
                    int size = memoizedSerializedSize;
                    if (size != -1) {
                        return size;
                    }
                    size = 0;
                    if ((bits & 1) != 0) {
                        size += CodedOutputStream.computeStringSize(1, getTempStr());
                    }
                    if ((bits & 2) != 0) {
                        size += CodedOutputStream.computeStringSize(2, getDityStr());
                    }
                    if ((bits & 4) != 0) {
                        size += CodedOutputStream.computeStringSize(3, getUviStr());
                    }
                    if ((bits & 8) != 0) {
                        size += CodedOutputStream.computeStringSize(4, getAqiStr());
                    }
                    if ((bits & 16) != 0) {
                        size += CodedOutputStream.computeStringSize(5, getCarryStr());
                    }
                    memoizedSerializedSize = size;
                    return size;
                }

                public static Remind parseFrom(byte[] data) throws InvalidProtocolBufferException {
                    return newBuilder().mergeFrom(data).buildPartial();
                }

                public static Remind parseFrom(ByteString data) throws InvalidProtocolBufferException {
                    return newBuilder().mergeFrom(data).buildPartial();
                }

                public static Remind parseFrom(InputStream data) throws IOException {
                    return newBuilder().mergeFrom(data).buildPartial();
                }

                public static Remind parseFrom(CodedInputStream data) throws IOException {
                    return newBuilder().mergeFrom(data).buildPartial();
                }

                public static Builder newBuilder() {
                    return new Builder();
                }

                public static Builder newBuilder(Remind prototype) {
                    return new Builder().mergeFrom(prototype);
                }

                public Builder newBuilderForType() {
                    return newBuilder();
                }

                public Builder toBuilder() {
                    return newBuilder(this);
                }

                public static final class Builder extends GeneratedMessageLite.Builder<Remind, Builder> {
                    private Remind result = new Remind();

                    private Builder() {
                    }

                    public Builder clear() {
                        result = new Remind();
                        return this;
                    }

                    public Builder clone() {
                        return new Builder().mergeFrom(buildPartial());
                    }

                    public Remind getDefaultInstanceForType() {
                        return DEFAULT;
                    }

                    public final boolean isInitialized() {
                        return true;
                    }

                    public Remind build() {
                        return buildPartial();
                    }

                    /**
                     * Copies the five strings and the mask into a new Remind.
                     */
                    public Remind buildPartial() {
                        Remind built = new Remind();
                        built.bits = result.bits;
                        built.tempStr_ = result.tempStr_;
                        built.dityStr_ = result.dityStr_;
                        built.uviStr_ = result.uviStr_;
                        built.aqiStr_ = result.aqiStr_;
                        built.carryStr_ = result.carryStr_;
                        return built;
                    }

                    /**
                     * Overwrites only the strings set in other; a string set to "" in other still
                     * overwrites the builder's value.
                     */
                    public Builder mergeFrom(Remind other) {
                        if (other.hasTempStr()) {
                            setTempStr(other.getTempStr());
                        }
                        if (other.hasDityStr()) {
                            setDityStr(other.getDityStr());
                        }
                        if (other.hasUviStr()) {
                            setUviStr(other.getUviStr());
                        }
                        if (other.hasAqiStr()) {
                            setAqiStr(other.getAqiStr());
                        }
                        if (other.hasCarryStr()) {
                            setCarryStr(other.getCarryStr());
                        }
                        return this;
                    }

                    /**
                     * Every known tag here has wire type 2: 10, 18, 26, 34 and 42 are fields 1 to
                     * 5.
                     */
                    public Builder mergeFrom(CodedInputStream input, ExtensionRegistryLite registry) throws IOException {
                        while (true) {
                            int tag = input.readTag();
                            switch (tag) {
                                case 0:
                                    return this;
                                // 10 = 1 << 3 | 2, tempStr.
                                case 10: {
                                    setTempStr(input.readString());
                                    break;
                                }
                                case 18: {
                                    setDityStr(input.readString());
                                    break;
                                }
                                case 26: {
                                    setUviStr(input.readString());
                                    break;
                                }
                                case 34: {
                                    setAqiStr(input.readString());
                                    break;
                                }
                                case 42: {
                                    setCarryStr(input.readString());
                                    break;
                                }
                                // Other tags are skipped and not kept; an end-group tag ends the
                                // loop.
                                default:
                                    if (!input.skipField(tag)) {
                                        return this;
                                    }
                            }
                        }
                    }

                    public Builder setTempStr(String value) {
                        result.tempStr_ = value;
                        result.bits |= 1;
                        return this;
                    }

                    public Builder setDityStr(String value) {
                        result.dityStr_ = value;
                        result.bits |= 2;
                        return this;
                    }

                    public Builder setUviStr(String value) {
                        result.uviStr_ = value;
                        result.bits |= 4;
                        return this;
                    }

                    public Builder setAqiStr(String value) {
                        result.aqiStr_ = value;
                        result.bits |= 8;
                        return this;
                    }

                    /**
                     * Sets carryStr and bit 16, leaving the other strings as they are.
                     */
                    public Builder setCarryStr(String value) {
                        result.carryStr_ = value;
                        result.bits |= 16;
                        return this;
                    }

                }
            }
        }
    }
}
