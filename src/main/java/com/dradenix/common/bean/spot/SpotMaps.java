/*
 * Holds a list of map spots as hand-written protobuf lite messages: spot_maps carries a repeated
 * field 1 of spot_map entries, and each spot_map has an int64 id, a string name and two doubles
 * for latitude and longitude. Both are made through their Builder, which collects values and
 * copies them into a fresh message on build or buildPartial. Parsing runs the inherited mergeFrom
 * overloads down to the CodedInputStream loops here, which dispatch on each wire tag and skip tags
 * they do not know. Writing and size counting visit only what is present: each list entry, or the
 * spot fields whose presence bit is set.
 */
package com.dradenix.common.bean.spot;

import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.InvalidProtocolBufferException;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Protobuf messages of a spot map (ski resorts, flower fields): the spots with their name, id and
 * position (spot_maps).
 */
public final class SpotMaps {

    /**
     * Private and not called anywhere here, so the class only groups the nested messages.
     */
    private SpotMaps() {
    }

    public static final class spot_maps extends GeneratedMessageLite {
        /**
         * Shared empty message with no spots, returned by both default-instance getters; its list
         * is the immutable empty list.
         */
        private static final spot_maps DEFAULT = new spot_maps();
        public static final int SPOT_MAP_FIELD_NUMBER = 1;
        /**
         * Only Builder.buildPartial replaces it, with an unmodifiable copy, so a built message's
         * list cannot change afterwards and getSpotMapList can hand it out directly.
         */
        private List<spot_map> spotMap_ = Collections.emptyList();
        /**
         * -1 marks the size as not yet computed; caching is sound because the list is fixed once
         * the message is built.
         */
        private int memoizedSerializedSize = -1;

        private spot_maps() {
        }

        public static spot_maps getDefaultInstance() {
            return DEFAULT;
        }

        public spot_maps getDefaultInstanceForType() {
            return DEFAULT;
        }

        public List<spot_map> getSpotMapList() {
            return spotMap_;
        }

        public int getSpotMapCount() {
            return spotMap_.size();
        }

        public spot_map getSpotMap(int index) {
            return spotMap_.get(index);
        }

        public final boolean isInitialized() {
            return true;
        }

        /**
         * Writes each entry as a length-delimited field 1, in list order; an empty list writes
         * nothing.
         */
        public void writeTo(CodedOutputStream output) throws IOException {
            for (spot_map item : spotMap_) {
                output.writeMessage(1, item);
            }
        }

        /**
         * Sums each entry's size including its tag and length prefix, then caches the total, so
         * later calls return it without walking the list again.
         */
        public int getSerializedSize() {
            int size = memoizedSerializedSize;
            if (size != -1) {
                return size;
            }
            size = 0;
            for (spot_map item : spotMap_) {
                size += CodedOutputStream.computeMessageSize(1, item);
            }
            memoizedSerializedSize = size;
            return size;
        }

        /**
         * Every parseFrom overload feeds the input through the inherited Builder.mergeFrom, which
         * ends in the CodedInputStream loop below, and returns buildPartial, so absent fields are
         * not an error while truncated or malformed bytes throw.
         */
        public static spot_maps parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return newBuilder().mergeFrom(data).buildPartial();
        }

        public static spot_maps parseFrom(ByteString data) throws InvalidProtocolBufferException {
            return newBuilder().mergeFrom(data).buildPartial();
        }

        public static spot_maps parseFrom(InputStream data) throws IOException {
            return newBuilder().mergeFrom(data).buildPartial();
        }

        public static spot_maps parseFrom(CodedInputStream data) throws IOException {
            return newBuilder().mergeFrom(data).buildPartial();
        }

        public static Builder newBuilder() {
            return new Builder();
        }

        /**
         * Starts a builder that already holds every entry of prototype; toBuilder uses this.
         */
        public static Builder newBuilder(spot_maps prototype) {
            return new Builder().mergeFrom(prototype);
        }

        public Builder newBuilderForType() {
            return newBuilder();
        }

        public Builder toBuilder() {
            return newBuilder(this);
        }

        public static final class Builder extends GeneratedMessageLite.Builder<spot_maps, Builder> {
            /**
             * Working list owned by the builder; buildPartial copies it, so later adds do not
             * reach messages already built.
             */
            private final List<spot_map> spotMap = new ArrayList<>();

            private Builder() {
            }

            public Builder clear() {
                spotMap.clear();
                return this;
            }

            public Builder clone() {
                // Snapshots the current entries and merges them into a new builder, so the clone
                // and this builder grow independently.
                return new Builder().mergeFrom(buildPartial());
            }

            public spot_maps getDefaultInstanceForType() {
                return DEFAULT;
            }

            public final boolean isInitialized() {
                return true;
            }

            /**
             * There are no required fields, so build cannot fail and is the same as buildPartial.
             */
            public spot_maps build() {
                return buildPartial();
            }

            public spot_maps buildPartial() {
                spot_maps built = new spot_maps();
                built.spotMap_ = Collections.unmodifiableList(new ArrayList<>(spotMap));
                return built;
            }

            public Builder mergeFrom(spot_maps other) {
                // Repeated-field merge: other's entries are appended after the current ones,
                // duplicates included.
                spotMap.addAll(other.spotMap_);
                return this;
            }

            /**
             * Reads tags until the input ends: tag 0 means end of input, tag 10 is field 1 with
             * wire type 2 (1 << 3 | 2), a nested spot_map parsed by its own builder and appended,
             * and any other tag is skipped, so unknown fields are dropped.
             */
            public Builder mergeFrom(CodedInputStream input, ExtensionRegistryLite registry) throws IOException {
                while (true) {
                    int tag = input.readTag();
                    switch (tag) {
                        case 0:
                            return this;
                        case 10: {
                            spot_map.Builder sub = spot_map.newBuilder();
                            input.readMessage(sub, registry);
                            spotMap.add(sub.buildPartial());
                            break;
                        }
                        default:
                            // skipField returns false on an end-group tag, which ends this
                            // message's fields.
                            if (!input.skipField(tag)) {
                                return this;
                            }
                            break;
                    }
                }
            }

            /**
             * Appends one spot after those already added or merged.
             */
            public Builder addSpotMap(spot_map value) {
                spotMap.add(value);
                return this;
            }
        }

        /** One spot: its name, id and position. */
        public static final class spot_map extends GeneratedMessageLite {
            private static final spot_map DEFAULT = new spot_map();
            /**
             * Presence bits: 1 id, 2 name, 4 latitude, 8 longitude; a field counts as present only
             * once its setter ran, even when it stored the default value.
             */
            private int bits;
            public static final int SPOT_ID_FIELD_NUMBER = 1;
            private long spotId_ = 0L;
            public static final int SPOT_NAME_FIELD_NUMBER = 2;
            private String spotName_ = "";
            public static final int LAT_FIELD_NUMBER = 3;
            private double lat_ = 0D;
            public static final int LON_FIELD_NUMBER = 4;
            private double lon_ = 0D;
            private int memoizedSerializedSize = -1;

            private spot_map() {
            }

            public static spot_map getDefaultInstance() {
                return DEFAULT;
            }

            public spot_map getDefaultInstanceForType() {
                return DEFAULT;
            }

            public boolean hasSpotId() {
                return (bits & 1) != 0;
            }

            public long getSpotId() {
                return spotId_;
            }

            public boolean hasSpotName() {
                return (bits & 2) != 0;
            }

            public String getSpotName() {
                return spotName_;
            }

            public boolean hasLat() {
                return (bits & 4) != 0;
            }

            public double getLat() {
                return lat_;
            }

            public boolean hasLon() {
                return (bits & 8) != 0;
            }

            public double getLon() {
                return lon_;
            }

            public final boolean isInitialized() {
                return true;
            }

            /**
             * Writes present fields in field-number order; a spot with only id 42 and latitude set
             * writes field 1 as a varint and field 3 as eight fixed bytes, and nothing for name or
             * longitude.
             */
            public void writeTo(CodedOutputStream output) throws IOException {
                if ((bits & 1) != 0) {
                    output.writeInt64(1, spotId_);
                }
                if ((bits & 2) != 0) {
                    output.writeString(2, spotName_);
                }
                if ((bits & 4) != 0) {
                    output.writeDouble(3, lat_);
                }
                if ((bits & 8) != 0) {
                    output.writeDouble(4, lon_);
                }
            }

            /**
             * Counts exactly the fields writeTo emits, so the cached sum matches the written
             * bytes; each present double adds one tag byte plus eight bytes.
             */
            public int getSerializedSize() {
                int size = memoizedSerializedSize;
                if (size != -1) {
                    return size;
                }
                size = 0;
                if ((bits & 1) != 0) {
                    size += CodedOutputStream.computeInt64Size(1, spotId_);
                }
                if ((bits & 2) != 0) {
                    size += CodedOutputStream.computeStringSize(2, spotName_);
                }
                if ((bits & 4) != 0) {
                    size += CodedOutputStream.computeDoubleSize(3, lat_);
                }
                if ((bits & 8) != 0) {
                    size += CodedOutputStream.computeDoubleSize(4, lon_);
                }
                memoizedSerializedSize = size;
                return size;
            }

            @Override
            public String toString() {
                // Uses the stored values whether present or not, so an unset spot prints as "(0)
                // 0.0,0.0", while id 7, name Peak, 46.5 and 7.9 give "Peak(7) 46.5,7.9".
                return spotName_ + "(" + spotId_ + ") " + lat_ + "," + lon_;
            }

            public static spot_map parseFrom(byte[] data) throws InvalidProtocolBufferException {
                return newBuilder().mergeFrom(data).buildPartial();
            }

            public static Builder newBuilder() {
                return new Builder();
            }

            public static Builder newBuilder(spot_map prototype) {
                return new Builder().mergeFrom(prototype);
            }

            public Builder newBuilderForType() {
                return newBuilder();
            }

            public Builder toBuilder() {
                return newBuilder(this);
            }

            public static final class Builder extends GeneratedMessageLite.Builder<spot_map, Builder> {
                /**
                 * The message under construction; setters write into it and buildPartial copies
                 * it, so one builder can produce several independent messages.
                 */
                private spot_map result = new spot_map();

                private Builder() {
                }

                public Builder clear() {
                    // Replacing the instance drops every value and presence bit at once.
                    result = new spot_map();
                    return this;
                }

                public Builder clone() {
                    return new Builder().mergeFrom(buildPartial());
                }

                public spot_map getDefaultInstanceForType() {
                    return DEFAULT;
                }

                public final boolean isInitialized() {
                    return true;
                }

                public spot_map build() {
                    return buildPartial();
                }

                /**
                 * Copies the bits along with the values so the has-methods of the built message
                 * report the same presence.
                 */
                public spot_map buildPartial() {
                    spot_map built = new spot_map();
                    built.bits = result.bits;
                    built.spotId_ = result.spotId_;
                    built.spotName_ = result.spotName_;
                    built.lat_ = result.lat_;
                    built.lon_ = result.lon_;
                    return built;
                }

                /**
                 * Copies only the fields present in other: absent ones keep this builder's values,
                 * present ones overwrite them.
                 */
                public Builder mergeFrom(spot_map other) {
                    if (other.hasSpotId()) {
                        setSpotId(other.getSpotId());
                    }
                    if (other.hasSpotName()) {
                        setSpotName(other.getSpotName());
                    }
                    if (other.hasLat()) {
                        setLat(other.getLat());
                    }
                    if (other.hasLon()) {
                        setLon(other.getLon());
                    }
                    return this;
                }

                /**
                 * Tags are field number << 3 | wire type: 8 is field 1 as a varint, 18 field 2
                 * length-delimited, 25 and 33 fields 3 and 4 as 64-bit fixed values; a field seen
                 * twice keeps its last value.
                 */
                public Builder mergeFrom(CodedInputStream input, ExtensionRegistryLite registry) throws IOException {
                    while (true) {
                        int tag = input.readTag();
                        switch (tag) {
                            case 0:
                                return this;
                            case 8:
                                setSpotId(input.readInt64());
                                break;
                            case 18:
                                setSpotName(input.readString());
                                break;
                            case 25:
                                setLat(input.readDouble());
                                break;
                            case 33:
                                setLon(input.readDouble());
                                break;
                            default:
                                if (!input.skipField(tag)) {
                                    return this;
                                }
                                break;
                        }
                    }
                }

                /**
                 * Each setter marks its presence bit before storing, so even a zero or empty value
                 * is written by writeTo.
                 */
                public Builder setSpotId(long value) {
                    result.bits |= 1;
                    result.spotId_ = value;
                    return this;
                }

                public Builder setSpotName(String value) {
                    // Rejects null before touching the presence bit, so a failed call leaves the
                    // builder unchanged.
                    if (value == null) {
                        throw new NullPointerException();
                    }
                    result.bits |= 2;
                    result.spotName_ = value;
                    return this;
                }

                public Builder setLat(double value) {
                    result.bits |= 4;
                    result.lat_ = value;
                    return this;
                }

                public Builder setLon(double value) {
                    result.bits |= 8;
                    result.lon_ = value;
                    return this;
                }
            }
        }
    }
}
