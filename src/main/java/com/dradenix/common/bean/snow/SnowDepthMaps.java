/*
 * Reads and writes the snow depth map message in the protocol buffer wire format through the lite
 * runtime. snow_depth_maps holds a repeated list of snow_depth_map stations (field 1) and a
 * publish time (field 2); each station holds depth, name, latitude and longitude (fields 1 to 4).
 * Messages are made only through their Builders: parseFrom creates a Builder, merges the input
 * through mergeFrom(CodedInputStream, ExtensionRegistryLite) and returns buildPartial. A built
 * message's fields are assigned only in buildPartial, which is what lets getSerializedSize keep
 * its first result.
 */
package com.dradenix.common.bean.snow;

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
 * Protobuf messages of the snow depth map: the time of the map and the depth at each station
 * (snow_depth_maps).
 */
public final class SnowDepthMaps {

    private SnowDepthMaps() {
    }

    public static final class snow_depth_maps extends GeneratedMessageLite {
        /**
         * The shared empty message, with no stations and pubTime 0, returned by
         * getDefaultInstance.
         */
        private static final snow_depth_maps DEFAULT = new snow_depth_maps();
        public static final int SNOW_DEPTH_MAP_FIELD_NUMBER = 1;
        /**
         * Starts as an empty immutable list, so a message with no stations never has a null list;
         * buildPartial replaces it with an unmodifiable copy.
         */
        private List<snow_depth_map> snowDepthMap_ = Collections.emptyList();
        public static final int PUB_TIME_FIELD_NUMBER = 2;
        private long pubTime_ = 0L;
        /**
         * -1 means the size is not yet computed; getSerializedSize fills it on its first call.
         */
        private int memoizedSerializedSize = -1;

        private snow_depth_maps() {
        }

        public static snow_depth_maps getDefaultInstance() {
            return DEFAULT;
        }

        public snow_depth_maps getDefaultInstanceForType() {
            return DEFAULT;
        }

        public List<snow_depth_map> getSnowDepthMapList() {
            // The list is unmodifiable, so adding to it throws; use a Builder to change the
            // stations.
            return snowDepthMap_;
        }

        public int getSnowDepthMapCount() {
            return snowDepthMap_.size();
        }

        public snow_depth_map getSnowDepthMap(int index) {
            return snowDepthMap_.get(index);
        }

        /** Milliseconds. */
        public long getPubTime() {
            return pubTime_;
        }

        public final boolean isInitialized() {
            // No field is required, so every message counts as initialized.
            return true;
        }

        public void writeTo(CodedOutputStream output) throws IOException {
            // Each station is written as its own length-delimited field 1 entry, in list order.
            for (snow_depth_map item : snowDepthMap_) {
                output.writeMessage(1, item);
            }
            // A zero time is not written; a reader that finds no field 2 keeps its default of 0,
            // so the round trip gives the same value.
            if (pubTime_ != 0L) {
                output.writeInt64(2, pubTime_);
            }
        }

        /**
         * Must count exactly what writeTo writes: each station, and the time only when non-zero.
         * The sum is kept in memoizedSerializedSize because the message cannot change.
         */
        public int getSerializedSize() {
            int size = memoizedSerializedSize;
            if (size != -1) {
                return size;
            }
            size = 0;
            for (snow_depth_map item : snowDepthMap_) {
                size += CodedOutputStream.computeMessageSize(1, item);
            }
            if (pubTime_ != 0L) {
                size += CodedOutputStream.computeInt64Size(2, pubTime_);
            }
            memoizedSerializedSize = size;
            return size;
        }

        public static snow_depth_maps parseFrom(byte[] data) throws InvalidProtocolBufferException {
            // buildPartial is used because no field is required; a missing field just keeps its
            // default.
            return newBuilder().mergeFrom(data).buildPartial();
        }

        public static snow_depth_maps parseFrom(ByteString data) throws InvalidProtocolBufferException {
            return newBuilder().mergeFrom(data).buildPartial();
        }

        public static snow_depth_maps parseFrom(InputStream data) throws IOException {
            return newBuilder().mergeFrom(data).buildPartial();
        }

        public static snow_depth_maps parseFrom(CodedInputStream data) throws IOException {
            return newBuilder().mergeFrom(data).buildPartial();
        }

        public static Builder newBuilder() {
            return new Builder();
        }

        public static Builder newBuilder(snow_depth_maps prototype) {
            // Copies every station, and a non-zero time, from the prototype into a fresh builder.
            return new Builder().mergeFrom(prototype);
        }

        public Builder newBuilderForType() {
            return newBuilder();
        }

        public Builder toBuilder() {
            return newBuilder(this);
        }

        public static final class Builder extends GeneratedMessageLite.Builder<snow_depth_maps, Builder> {
            /**
             * The builder keeps its own growable list, and buildPartial copies it, so later adds
             * to the builder never reach a message already built.
             */
            private final List<snow_depth_map> snowDepthMap = new ArrayList<>();
            private long pubTime;

            private Builder() {
            }

            public Builder clear() {
                snowDepthMap.clear();
                pubTime = 0L;
                return this;
            }

            public Builder clone() {
                // Cloning goes through a built message, so the copy starts with the same stations
                // and time but has a list of its own.
                return new Builder().mergeFrom(buildPartial());
            }

            public snow_depth_maps getDefaultInstanceForType() {
                return DEFAULT;
            }

            public final boolean isInitialized() {
                return true;
            }

            public snow_depth_maps build() {
                return buildPartial();
            }

            public snow_depth_maps buildPartial() {
                snow_depth_maps built = new snow_depth_maps();
                // Copying into a new ArrayList and wrapping it unmodifiable keeps the message
                // apart from the builder's list and from callers.
                built.snowDepthMap_ = Collections.unmodifiableList(new ArrayList<>(snowDepthMap));
                built.pubTime_ = pubTime;
                return built;
            }

            public Builder mergeFrom(snow_depth_maps other) {
                // Stations are appended, not replaced, so merging the same message twice gives
                // every station twice. A zero time in other leaves this builder's time as it was.
                snowDepthMap.addAll(other.snowDepthMap_);
                if (other.pubTime_ != 0L) {
                    pubTime = other.pubTime_;
                }
                return this;
            }

            public Builder mergeFrom(CodedInputStream input, ExtensionRegistryLite registry) throws IOException {
                while (true) {
                    // readTag returns 0 at the end of the input, which ends the loop.
                    int tag = input.readTag();
                    switch (tag) {
                        case 0:
                            return this;
                        // Tag 10 is field 1 with wire type 2, length-delimited (1 << 3 | 2): one
                        // station message, read into its own builder and appended.
                        case 10: {
                            snow_depth_map.Builder sub = snow_depth_map.newBuilder();
                            input.readMessage(sub, registry);
                            snowDepthMap.add(sub.buildPartial());
                            break;
                        }
                        // Tag 16 is field 2 with wire type 0, varint (2 << 3 | 0): the publish
                        // time, where a later value overwrites an earlier one.
                        case 16:
                            pubTime = input.readInt64();
                            break;
                        default:
                            // Fields this message doesn't know are skipped and dropped. skipField
                            // returns false on an end-group tag, which also stops reading.
                            if (!input.skipField(tag)) {
                                return this;
                            }
                            break;
                    }
                }
            }

            public Builder addSnowDepthMap(snow_depth_map value) {
                snowDepthMap.add(value);
                return this;
            }

            /**
             * Setting 0 means the time is left out when the message is written.
             */
            public Builder setPubTime(long value) {
                pubTime = value;
                return this;
            }
        }

        /** One station: its name, position and snow depth (in 0.001 cm). */
        public static final class snow_depth_map extends GeneratedMessageLite {
            /**
             * The shared empty station, with no field marked present.
             */
            private static final snow_depth_map DEFAULT = new snow_depth_map();
            /**
             * Presence bits: 1 is depth, 2 is name, 4 is lat, 8 is lon. Only set bits are written,
             * sized and reported by the has methods, so a field set to 0 or "" still counts as
             * present.
             */
            private int bits;
            public static final int SNOW_DEPTH_FIELD_NUMBER = 1;
            private int snowDepth_ = 0;
            public static final int NAME_FIELD_NUMBER = 2;
            private String name_ = "";
            public static final int LAT_FIELD_NUMBER = 3;
            private double lat_ = 0D;
            public static final int LON_FIELD_NUMBER = 4;
            private double lon_ = 0D;
            private int memoizedSerializedSize = -1;

            private snow_depth_map() {
            }

            public static snow_depth_map getDefaultInstance() {
                return DEFAULT;
            }

            public snow_depth_map getDefaultInstanceForType() {
                return DEFAULT;
            }

            public boolean hasSnowDepth() {
                // True once a depth was set, even to 0; getSnowDepth alone can't tell an unset
                // depth from a zero one.
                return (bits & 1) != 0;
            }

            public int getSnowDepth() {
                return snowDepth_;
            }

            public boolean hasName() {
                return (bits & 2) != 0;
            }

            public String getName() {
                return name_;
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

            public void writeTo(CodedOutputStream output) throws IOException {
                // Fields are written in number order, each only when its presence bit is set.
                if ((bits & 1) != 0) {
                    output.writeInt32(1, snowDepth_);
                }
                if ((bits & 2) != 0) {
                    output.writeString(2, name_);
                }
                if ((bits & 4) != 0) {
                    output.writeDouble(3, lat_);
                }
                if ((bits & 8) != 0) {
                    output.writeDouble(4, lon_);
                }
            }

            /**
             * Counts the same fields under the same bits as writeTo; each double costs 9 bytes,
             * the one-byte tag plus eight.
             */
            public int getSerializedSize() {
                int size = memoizedSerializedSize;
                if (size != -1) {
                    return size;
                }
                size = 0;
                if ((bits & 1) != 0) {
                    size += CodedOutputStream.computeInt32Size(1, snowDepth_);
                }
                if ((bits & 2) != 0) {
                    size += CodedOutputStream.computeStringSize(2, name_);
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
                // A short line for logs: a station named A with depth 1500 at 35.0, 139.0 gives "A
                // 1500 35.0,139.0".
                return name_ + " " + snowDepth_ + " " + lat_ + "," + lon_;
            }

            public static snow_depth_map parseFrom(byte[] data) throws InvalidProtocolBufferException {
                return newBuilder().mergeFrom(data).buildPartial();
            }

            public static Builder newBuilder() {
                return new Builder();
            }

            public static Builder newBuilder(snow_depth_map prototype) {
                return new Builder().mergeFrom(prototype);
            }

            public Builder newBuilderForType() {
                return newBuilder();
            }

            public Builder toBuilder() {
                return newBuilder(this);
            }

            public static final class Builder extends GeneratedMessageLite.Builder<snow_depth_map, Builder> {
                /**
                 * The builder collects fields in a private working message. buildPartial copies
                 * them out, so a built message doesn't change when the builder is used again.
                 */
                private snow_depth_map result = new snow_depth_map();

                private Builder() {
                }

                public Builder clear() {
                    // Replacing the working message, rather than zeroing its fields, also clears
                    // every presence bit.
                    result = new snow_depth_map();
                    return this;
                }

                public Builder clone() {
                    return new Builder().mergeFrom(buildPartial());
                }

                public snow_depth_map getDefaultInstanceForType() {
                    return DEFAULT;
                }

                public final boolean isInitialized() {
                    return true;
                }

                public snow_depth_map build() {
                    return buildPartial();
                }

                public snow_depth_map buildPartial() {
                    snow_depth_map built = new snow_depth_map();
                    // Presence bits are copied along with the values, so the has methods on the
                    // built message match what was set.
                    built.bits = result.bits;
                    built.snowDepth_ = result.snowDepth_;
                    built.name_ = result.name_;
                    built.lat_ = result.lat_;
                    built.lon_ = result.lon_;
                    return built;
                }

                public Builder mergeFrom(snow_depth_map other) {
                    // Only fields present in other overwrite this builder's; absent ones leave the
                    // existing values alone.
                    if (other.hasSnowDepth()) {
                        setSnowDepth(other.getSnowDepth());
                    }
                    if (other.hasName()) {
                        setName(other.getName());
                    }
                    if (other.hasLat()) {
                        setLat(other.getLat());
                    }
                    if (other.hasLon()) {
                        setLon(other.getLon());
                    }
                    return this;
                }

                public Builder mergeFrom(CodedInputStream input, ExtensionRegistryLite registry) throws IOException {
                    while (true) {
                        int tag = input.readTag();
                        switch (tag) {
                            case 0:
                                return this;
                            // Tag 8 is field 1 as a varint (1 << 3 | 0): the depth.
                            case 8:
                                setSnowDepth(input.readInt32());
                                break;
                            // Tag 18 is field 2, length-delimited (2 << 3 | 2): the name as UTF-8
                            // text.
                            case 18:
                                setName(input.readString());
                                break;
                            // Tags 25 and 33 are fields 3 and 4 with wire type 1, fixed 64-bit,
                            // holding the doubles lat and lon: 3 << 3 | 1 is 25, and 4 << 3 | 1 is
                            // 33.
                            case 25:
                                setLat(input.readDouble());
                                break;
                            case 33:
                                setLon(input.readDouble());
                                break;
                            default:
                                // A tag this station doesn't know is skipped; a false return, on
                                // an end-group tag, stops reading.
                                if (!input.skipField(tag)) {
                                    return this;
                                }
                                break;
                        }
                    }
                }

                public Builder setSnowDepth(int value) {
                    // Marks the depth present before storing it, so even a depth of 0 gets
                    // written.
                    result.bits |= 1;
                    result.snowDepth_ = value;
                    return this;
                }

                public Builder setName(String value) {
                    // A null name is refused with NullPointerException, so name_ is never null; ""
                    // is the empty name.
                    if (value == null) {
                        throw new NullPointerException();
                    }
                    result.bits |= 2;
                    result.name_ = value;
                    return this;
                }

                public Builder setLat(double value) {
                    // Lat and lon are marked separately, so a station can carry one without the
                    // other.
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
