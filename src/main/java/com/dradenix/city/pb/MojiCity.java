/*
 * Defines four protocol buffer lite messages that nest into one tree. A MojiCityRes carries a
 * code, a msg, a timestamp and a repeated list of Provice; each Provice holds a repeated list of
 * City, and each City holds a repeated list of Area. Every message is made only through its nested
 * Builder, either by setters or by a mergeFrom that reads wire tags from a CodedInputStream. The
 * static parseFrom and parseDelimitedFrom methods each create a fresh Builder, merge the input and
 * finish with buildParsed, which rejects a tree with an unset required field anywhere in it.
 * Singular field presence is tracked in an int bit mask, string fields switch lazily between
 * String and ByteString, and each built message memoizes its encoded size and its initialized
 * state.
 */
package com.dradenix.city.pb;

import com.google.protobuf.AbstractMessageLite;
import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.Internal;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.MessageLiteOrBuilder;

import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectStreamException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Holds only the nested message types and their read-only interfaces; the private constructor
 * below keeps the holder itself from being instantiated.
 */
public final class MojiCity {
    /**
     * Has an empty body because no extensions are defined here; a registry passed to the parse
     * methods is only forwarded to the library's unknown-field handling.
     */
    public static void registerAllExtensions(ExtensionRegistryLite extensionRegistryLite) {
    }

    private MojiCity() {
    }

    /**
     * Leaf message of the tree with three fields that isInitialized requires: sint32 id on field
     * 1, string loc on field 2 and string name on field 3. It holds no nested messages, so its
     * size and initialization checks involve only these three fields.
     */
    public static final class Area extends GeneratedMessageLite implements AreaOrBuilder {

        public static final int ID_FIELD_NUMBER = 1;
        public static final int LOC_FIELD_NUMBER = 2;
        public static final int NAME_FIELD_NUMBER = 3;
        /**
         * Shared empty instance made through the boolean constructor, whose fields stay null until
         * the static block below calls initFields. Every mergeFrom(Area) compares against this
         * exact object to skip work, and clearLoc and clearName read their defaults from it.
         */
        private static final Area defaultInstance = new Area(true);
        private static final long serialVersionUID = 0;
        /**
         * Presence mask of the built message: 1 for id, 2 for loc, 4 for name. Only
         * Builder.buildPartial writes it, and nothing changes it afterwards, which keeps the
         * memoized size and initialized state below correct.
         */
        private int bitField0_;
        private int id_;
        /**
         * Holds either a String or a ByteString. Parsing stores raw bytes, getLoc swaps in the
         * decoded String, and getLocBytes swaps back to bytes, caching each conversion in place.
         */
        private Object loc_;
        private Object name_;
        /**
         * Tri-state cache for isInitialized: -1 means not yet checked, 0 means a required field is
         * missing, and 1 means all are present.
         */
        private byte memoizedIsInitialized = -1;
        /**
         * Encoded byte count, or -1 until getSerializedSize first computes it; that method returns
         * the cached value on every later call.
         */
        private int memoizedSerializedSize = -1;

        static {
            defaultInstance.initFields();
        }

        /**
         * Called only from Builder.buildPartial, which assigns every field value and the presence
         * mask right after this constructor returns; nothing is copied here.
         */
        private Area(
                Builder builder) {
            super(builder);

        }

        /**
         * Builds only the default instance; the flag is ignored, and the fields stay unset until
         * initFields runs from the static block.
         */
        private Area(
                boolean z) {
        }

        public static Area getDefaultInstance() {
            return defaultInstance;
        }

        public static Builder newBuilder() {
            return Builder.create();
        }

        public static Builder newBuilder(
                Area area) {
            // Copies only the fields that the given area marks present. Passing the default
            // instance yields an empty builder, because mergeFrom returns early for it.
            return newBuilder().mergeFrom(area);
        }

        /**
         * Reads one varint length prefix and then that many bytes. The library's
         * mergeDelimitedFrom returns false when the stream ends before any prefix, and that case
         * returns null instead of throwing, which lets a caller reading a sequence of delimited
         * areas detect the end.
         */
        public static Area parseDelimitedFrom(
                InputStream inputStream)
                throws IOException {
            Area areas;
            Builder newBuilder = newBuilder();
            if (newBuilder.mergeDelimitedFrom(inputStream)) {
                areas = newBuilder.buildParsed();
            } else {
                areas = null;
            }
            return areas;
        }

        /**
         * Same null-at-end-of-stream rule as the overload above; the registry is passed through to
         * the builder's merge.
         */
        public static Area parseDelimitedFrom(
                InputStream inputStream,
                ExtensionRegistryLite extensionRegistryLite)
                throws IOException {
            Builder newBuilder = newBuilder();
            if (newBuilder.mergeDelimitedFrom(inputStream, extensionRegistryLite)) {
                return newBuilder.buildParsed();
            }
            return null;
        }

        /**
         * Like every parseFrom overload, this merges into a fresh builder and calls buildParsed.
         * Input that lacks id, loc or name therefore surfaces as the checked
         * InvalidProtocolBufferException rather than an unchecked exception.
         */
        public static Area parseFrom(
                ByteString byteString)
                throws InvalidProtocolBufferException {
            return newBuilder().mergeFrom(byteString).buildParsed();
        }

        public static Area parseFrom(
                ByteString byteString,
                ExtensionRegistryLite extensionRegistryLite)
                throws InvalidProtocolBufferException {
            return newBuilder().mergeFrom(byteString, extensionRegistryLite).buildParsed();
        }

        public static Area parseFrom(
                CodedInputStream codedInputStream)
                throws IOException {
            return newBuilder().mergeFrom(codedInputStream).buildParsed();
        }

        public static Area parseFrom(
                CodedInputStream codedInputStream,
                ExtensionRegistryLite extensionRegistryLite)
                throws IOException {
            return newBuilder().mergeFrom(codedInputStream, extensionRegistryLite).buildParsed();
        }

        public static Area parseFrom(
                InputStream inputStream)
                throws IOException {
            return newBuilder().mergeFrom(inputStream).buildParsed();
        }

        public static Area parseFrom(
                InputStream inputStream,
                ExtensionRegistryLite extensionRegistryLite)
                throws IOException {
            return newBuilder().mergeFrom(inputStream, extensionRegistryLite).buildParsed();
        }

        /**
         * The array must hold one Area with no length prefix. Bytes after the first set of fields
         * are read as more fields and merged in, so a repeated id later in the array overrides the
         * earlier one.
         */
        public static Area parseFrom(
                byte[] bArr)
                throws InvalidProtocolBufferException {
            return newBuilder().mergeFrom(bArr).buildParsed();
        }

        public static Area parseFrom(
                byte[] bArr,
                ExtensionRegistryLite extensionRegistryLite)
                throws InvalidProtocolBufferException {
            return newBuilder().mergeFrom(bArr, extensionRegistryLite).buildParsed();
        }

        /**
         * Sets the values the default instance reports: id 0 and empty loc and name. No presence
         * bits are set, so hasId, hasLoc and hasName are false on it even though the getters
         * return these values.
         */
        private void initFields() {
            id_ = 0;
            loc_ = "";
            name_ = "";
        }

        public Area getDefaultInstanceForType() {
            return defaultInstance;
        }

        public int getId() {
            return id_;
        }

        /**
         * Decodes lazily: after parsing, loc_ is a ByteString, and the first call decodes it as
         * UTF-8. The String is cached only when the bytes are valid UTF-8; otherwise loc_ keeps
         * the raw bytes so writeTo emits exactly what was read, and each later call decodes again.
         */
        public String getLoc() {
            Object obj = loc_;
            if (obj instanceof String) {
                return (String) obj;
            }
            ByteString byteString = (ByteString) obj;
            String stringUtf8 = byteString.toStringUtf8();
            if (Internal.isValidUtf8(byteString)) {
                loc_ = stringUtf8;
            }
            return stringUtf8;
        }

        /**
         * Follows the same rule as getLoc. For bytes that are not valid UTF-8, each call returns a
         * new String in which Java's decoder has replaced the bad sequences, while name_ keeps the
         * original bytes.
         */
        public String getName() {
            Object obj = name_;
            if (obj instanceof String) {
                return (String) obj;
            }
            ByteString byteString = (ByteString) obj;
            String stringUtf8 = byteString.toStringUtf8();
            if (Internal.isValidUtf8(byteString)) {
                name_ = stringUtf8;
            }
            return stringUtf8;
        }

        /**
         * Sums tag-plus-value sizes of the present fields only, then caches the total. Worked
         * example: id 150 zigzag-encodes to 300, a two-byte varint, plus one tag byte, giving 3;
         * loc "abc" costs a tag byte, a length byte and 3 data bytes, giving 5; name "xy" gives 4;
         * the total is 12.
         */
        public int getSerializedSize() {
            int i2 = this.memoizedSerializedSize;
            if (i2 != -1) {
                return i2;
            }
            // Zigzag sint32 keeps small negatives short: -1 maps to 1 and takes one byte, so an id
            // of -1 costs 2 bytes including the tag.
            int i3 = ((this.bitField0_ & 1) == 1 ? 0 + CodedOutputStream.computeSInt32Size(1, this.id_) : 0);
            if ((this.bitField0_ & 2) == 2) {
                // getLocBytes also converts a cached String back to bytes here, so the writeTo
                // that follows reuses the same encoding instead of encoding again.
                i3 += CodedOutputStream.computeBytesSize(2, getLocBytes());
            }
            if ((this.bitField0_ & 4) == 4) {
                i3 += CodedOutputStream.computeBytesSize(3, getNameBytes());
            }
            this.memoizedSerializedSize = i3;
            return i3;
        }

        /**
         * getId returns 0 for both an unset id and an id set to 0, so this mask bit is the only
         * way to tell the two apart.
         */
        public boolean hasId() {
            return (this.bitField0_ & 1) == 1;
        }

        public boolean hasLoc() {
            return (this.bitField0_ & 2) == 2;
        }

        public boolean hasName() {
            return (this.bitField0_ & 4) == 4;
        }

        /**
         * Requires all three presence bits. The first missing one stores 0 and returns false; the
         * result is cached, so repeated checks from a parent City's isInitialized cost one byte
         * read.
         */
        public final boolean isInitialized() {
            boolean z = true;
            byte b = this.memoizedIsInitialized;
            if (b != -1) {
                if (b != 1) {
                    z = false;
                }
                return z;
            } else if (!hasId()) {
                this.memoizedIsInitialized = 0;
                return false;
            } else if (!hasLoc()) {
                this.memoizedIsInitialized = 0;
                return false;
            } else if (!hasName()) {
                this.memoizedIsInitialized = 0;
                return false;
            } else {
                this.memoizedIsInitialized = 1;
                return true;
            }
        }

        public Builder newBuilderForType() {
            return newBuilder();
        }

        /**
         * Overrides only to delegate. Java serialization looks for writeReplace on the object's
         * class, and the library's version supplies the object that is actually written.
         */
        protected Object writeReplace()
                throws ObjectStreamException {
            return super.writeReplace();
        }

        /**
         * Returns a new builder filled from this Area's present fields; changes made to that
         * builder never reach this message.
         */
        public Builder toBuilder() {
            return newBuilder(this);
        }

        public void writeTo(
                CodedOutputStream codedOutputStream)
                throws IOException {
            // Calls getSerializedSize first, which converts the String fields to ByteString and
            // caches the size before writing. Fields are written in field-number order and absent
            // fields are skipped, so an unset id is not written as 0.
            getSerializedSize();
            if ((this.bitField0_ & 1) == 1) {
                codedOutputStream.writeSInt32(1, this.id_);
            }
            if ((this.bitField0_ & 2) == 2) {
                codedOutputStream.writeBytes(2, getLocBytes());
            }
            if ((this.bitField0_ & 4) == 4) {
                codedOutputStream.writeBytes(3, getNameBytes());
            }
        }

        /**
         * Inverse of getLoc: encodes a String to UTF-8 once and stores the ByteString, so size
         * computation and writing share the same bytes.
         */
        private ByteString getLocBytes() {
            Object obj = this.loc_;
            if (!(obj instanceof String)) {
                return (ByteString) obj;
            }
            ByteString copyFromUtf8 = ByteString.copyFromUtf8((String) obj);
            this.loc_ = copyFromUtf8;
            return copyFromUtf8;
        }

        private ByteString getNameBytes() {
            Object obj = this.name_;
            if (!(obj instanceof String)) {
                return (ByteString) obj;
            }
            ByteString copyFromUtf8 = ByteString.copyFromUtf8((String) obj);
            this.name_ = copyFromUtf8;
            return copyFromUtf8;
        }


        /**
         * Mutable staging object for an Area, with its own presence mask in the same layout as the
         * message's: 1 id, 2 loc, 4 name. build and buildPartial copy the values and the mask into
         * a new Area. The builder can be changed and built again afterwards, because it holds only
         * ints and immutable strings or byte strings.
         */
        public static final class Builder extends GeneratedMessageLite.Builder<Area, Builder> implements
                AreaOrBuilder {

            private int bitField0;
            private int id;
            private Object loc = "";
            private Object name = "";

            /**
             * The hook called here has an empty body, so a new builder holds only the field
             * initializers: id 0, empty loc and name, and no presence bits.
             */
            private Builder() {
                maybeForceBuilderInitialization();
            }

            private static Builder create() {
                return new Builder();
            }

            private void maybeForceBuilderInitialization() {
            }

            /**
             * Finishing step for the parse paths. Unlike build, a missing required field is
             * reported as an InvalidProtocolBufferException, the checked type those parse methods
             * declare.
             */
            private Area buildParsed()
                    throws InvalidProtocolBufferException {
                Area buildPartial = buildPartial();
                if (buildPartial.isInitialized()) {
                    return buildPartial;
                }
                throw newUninitializedMessageException(buildPartial)
                        .asInvalidProtocolBufferException();
            }

            /**
             * Resets each field and drops its presence bit. The masks -2, -3 and -5 are the
             * complements of 1, 2 and 4, so a mask of 7 becomes 6, then 4, then 0.
             */
            public Builder clear() {
                super.clear();
                this.id = 0;
                this.bitField0 &= -2;
                this.loc = "";
                this.bitField0 &= -3;
                this.name = "";
                this.bitField0 &= -5;
                return this;
            }

            /**
             * Snapshots the current state into a partial Area and merges it into a new builder.
             * Only present fields carry over, which still reproduces this builder, because each
             * setter, clear method and merge here leaves an absent field at its default.
             */
            public Builder clone() {
                return create().mergeFrom(buildPartial());
            }

            public Area getDefaultInstanceForType() {
                return Area.getDefaultInstance();
            }

            /**
             * Checks the builder's own presence bits on each call, with no caching, because the
             * builder can still change.
             */
            public final boolean isInitialized() {
                if (!hasId() || !hasLoc() || !hasName()) {
                    return false;
                }
                return true;
            }

            public Builder clearId() {
                this.bitField0 &= -2;
                this.id = 0;
                return this;
            }

            public int getId() {
                return this.id;
            }

            public boolean hasId() {
                return (this.bitField0 & 1) == 1;
            }

            /**
             * Any int is accepted, including 0. Setting 0 still marks id present, so it is written
             * out and passes the required check, unlike an id that was never set.
             */
            public Builder setId(int i) {
                this.bitField0 |= 1;
                this.id = i;
                return this;
            }

            public Builder clearLoc() {
                this.bitField0 &= -3;
                // Resets loc to the default instance's value, the empty string that initFields
                // set.
                this.loc = Area.getDefaultInstance().getLoc();
                return this;
            }

            /**
             * Decodes bytes from parsing and caches the String without a UTF-8 validity check. For
             * invalid input, the decoded text with replacement characters is what a later build
             * carries, not the original bytes.
             */
            public String getLoc() {
                Object obj = this.loc;
                if (obj instanceof String) {
                    return (String) obj;
                }
                String stringUtf8 = ((ByteString) obj).toStringUtf8();
                this.loc = stringUtf8;
                return stringUtf8;
            }

            public boolean hasLoc() {
                return (this.bitField0 & 2) == 2;
            }

            /**
             * Rejects null with NullPointerException before touching the mask, so a failed call
             * leaves loc and its presence bit as they were.
             */
            public Builder setLoc(
                    String str) {
                if (str != null) {
                    this.bitField0 |= 2;
                    this.loc = str;
                    return this;
                }
                throw new NullPointerException();
            }

            public Builder clearName() {
                this.bitField0 &= -5;
                this.name = Area.getDefaultInstance().getName();
                return this;
            }

            public String getName() {
                Object obj = this.name;
                if (obj instanceof String) {
                    return (String) obj;
                }
                String stringUtf8 = ((ByteString) obj).toStringUtf8();
                this.name = stringUtf8;
                return stringUtf8;
            }

            public boolean hasName() {
                return (this.bitField0 & 4) == 4;
            }

            public Builder setName(
                    String str) {
                if (str != null) {
                    this.bitField0 |= 4;
                    this.name = str;
                    return this;
                }
                throw new NullPointerException();
            }

            /**
             * Reads tags until end of input, where readTag returns 0. A tag is the field number
             * shifted left three bits ORed with the wire type: 8 is field 1 varint, 18 is field 2
             * length-delimited and 26 is field 3 length-delimited. A field seen twice keeps the
             * last value. Fields absent from the input keep their current builder values. Other
             * tags go to parseUnknownField, and a false result from it also ends the loop.
             */
            public Builder mergeFrom(
                    CodedInputStream codedInputStream,
                    ExtensionRegistryLite extensionRegistryLite)
                    throws IOException {
                while (true) {
                    int readTag = codedInputStream.readTag();
                    if (readTag != 0) {
                        if (readTag != 8) {
                            if (readTag != 18) {
                                if (readTag != 26) {
                                    if (!parseUnknownField(codedInputStream, extensionRegistryLite,
                                            readTag)) {
                                        return this;
                                    }
                                } else {
                                    this.bitField0 |= 4;
                                    this.name = codedInputStream.readBytes();
                                }
                            } else {
                                this.bitField0 |= 2;
                                this.loc = codedInputStream.readBytes();
                            }
                        } else {
                            this.bitField0 |= 1;
                            // Must pair with writeSInt32 in writeTo. Both use zigzag encoding, so
                            // the 300 on the wire comes back as 150.
                            this.id = codedInputStream.readSInt32();
                        }
                    } else {
                        return this;
                    }
                }
            }

            /**
             * Overwrites only the fields that the source marks present and leaves the others in
             * this builder untouched. The identity check skips the default instance, which has no
             * presence bits. Going through setLoc and setName decodes the source's strings, so a
             * ByteString in the source becomes a String here.
             */
            public Builder mergeFrom(
                    Area area) {
                if (area == Area.getDefaultInstance()) {
                    return this;
                }
                if (area.hasId()) {
                    setId(area.getId());
                }
                if (area.hasLoc()) {
                    setLoc(area.getLoc());
                }
                if (area.hasName()) {
                    setName(area.getName());
                }
                return this;
            }

            /**
             * Throws the library's unchecked UninitializedMessageException when id, loc or name is
             * missing; buildPartial returns an Area in that state instead.
             */
            public Area build() {
                Area buildPartial = buildPartial();
                if (buildPartial.isInitialized()) {
                    return buildPartial;
                }
                throw newUninitializedMessageException(buildPartial);
            }

            /**
             * Translates builder presence bits into the message mask one at a time, and copies
             * every value even when its bit is absent, since absent values are at their defaults.
             * For a builder mask of 5 (id and name), i2 starts at 1, skips 2 and adds 4, giving 5.
             * No required-field check happens here.
             */
            public Area buildPartial() {
                Area area = new Area(this);
                int i = this.bitField0;
                int i2 = 1;
                if ((i & 1) != 1) {
                    i2 = 0;
                }
                area.id_ = this.id;
                if ((i & 2) == 2) {
                    i2 |= 2;
                }
                area.loc_ = this.loc;
                if ((i & 4) == 4) {
                    i2 |= 4;
                }
                area.name_ = this.name;
                area.bitField0_ = i2;
                return area;
            }
        }
    }

    /**
     * Read-only view shared by Area and Area.Builder. City returns its areas through this type in
     * getAreasOrBuilder and getAreasOrBuilderList.
     */
    public interface AreaOrBuilder extends MessageLiteOrBuilder {

        int getId();

        String getLoc();

        String getName();

        boolean hasId();

        boolean hasLoc();

        boolean hasName();
    }

    /**
     * Middle message of the tree: required sint32 id (field 1), required strings loc (2) and name
     * (3), and a repeated Area list on field 4. Its initialization check also descends into every
     * area, so one incomplete area makes the whole City uninitialized.
     */
    public static final class City extends GeneratedMessageLite implements CityOrBuilder {

        public static final int AREAS_FIELD_NUMBER = 4;
        public static final int ID_FIELD_NUMBER = 1;
        public static final int LOC_FIELD_NUMBER = 2;
        public static final int NAME_FIELD_NUMBER = 3;
        private static final City defaultInstance = new City(true);
        private static final long serialVersionUID = 0;
        /**
         * Holds either the shared empty list or a list the builder made unmodifiable. The getters
         * below return it directly, so callers cannot change a built City through them.
         */
        private List<Area> areas_;
        private int bitField0_;
        private int id_;
        private Object loc_;
        private Object name_;
        private byte memoizedIsInitialized = -1;
        private int memoizedSerializedSize = -1;

        static {
            defaultInstance.initFields();
        }

        private City(
                Builder builder) {
            super(builder);

        }

        private City(
                boolean z) {
        }

        public static City getDefaultInstance() {
            return defaultInstance;
        }

        public static Builder newBuilder() {
            return Builder.create();
        }

        public static Builder newBuilder(
                City city) {
            return newBuilder().mergeFrom(city);
        }

        /**
         * Returns null when the stream is already at its end before a length prefix, and throws
         * when a City is read but is incomplete.
         */
        public static City parseDelimitedFrom(
                InputStream inputStream)
                throws IOException {
            City cities;
            Builder newBuilder = newBuilder();
            if (newBuilder.mergeDelimitedFrom(inputStream)) {
                cities = newBuilder.buildParsed();
            } else {
                cities = null;
            }
            return cities;
        }

        public static City parseDelimitedFrom(
                InputStream inputStream,
                ExtensionRegistryLite extensionRegistryLite)
                throws IOException {
            Builder newBuilder = newBuilder();
            if (newBuilder.mergeDelimitedFrom(inputStream, extensionRegistryLite)) {
                return newBuilder.buildParsed();
            }
            return null;
        }

        public static City parseFrom(
                ByteString byteString)
                throws InvalidProtocolBufferException {
            return newBuilder().mergeFrom(byteString).buildParsed();
        }

        public static City parseFrom(
                ByteString byteString,
                ExtensionRegistryLite extensionRegistryLite)
                throws InvalidProtocolBufferException {
            return newBuilder().mergeFrom(byteString, extensionRegistryLite).buildParsed();
        }

        public static City parseFrom(
                CodedInputStream codedInputStream)
                throws IOException {
            return newBuilder().mergeFrom(codedInputStream).buildParsed();
        }

        public static City parseFrom(
                CodedInputStream codedInputStream,
                ExtensionRegistryLite extensionRegistryLite)
                throws IOException {
            return newBuilder().mergeFrom(codedInputStream, extensionRegistryLite).buildParsed();
        }

        public static City parseFrom(
                InputStream inputStream)
                throws IOException {
            return newBuilder().mergeFrom(inputStream).buildParsed();
        }

        public static City parseFrom(
                InputStream inputStream,
                ExtensionRegistryLite extensionRegistryLite)
                throws IOException {
            return newBuilder().mergeFrom(inputStream, extensionRegistryLite).buildParsed();
        }

        public static City parseFrom(
                byte[] bArr)
                throws InvalidProtocolBufferException {
            return newBuilder().mergeFrom(bArr).buildParsed();
        }

        public static City parseFrom(
                byte[] bArr,
                ExtensionRegistryLite extensionRegistryLite)
                throws InvalidProtocolBufferException {
            return newBuilder().mergeFrom(bArr, extensionRegistryLite).buildParsed();
        }

        /**
         * The empty list set here is immutable and shared; a builder copies it into an ArrayList
         * before adding anything.
         */
        private void initFields() {
            this.id_ = 0;
            this.loc_ = "";
            this.name_ = "";
            this.areas_ = Collections.emptyList();
        }

        public Area getAreas(
                int i) {
            return this.areas_.get(i);
        }

        public int getAreasCount() {
            return this.areas_.size();
        }

        /**
         * Returns the stored list itself, with no copy per call. It cannot be modified, because
         * buildPartial wraps the builder's list before storing it here.
         */
        public List<Area> getAreasList() {
            return this.areas_;
        }

        /**
         * Returns the Area itself, typed as the read-only view, so the same getter shape works on
         * the builder's interface.
         */
        public AreaOrBuilder getAreasOrBuilder(
                int i) {
            return this.areas_.get(i);
        }

        public List<? extends AreaOrBuilder> getAreasOrBuilderList() {
            return this.areas_;
        }

        public City getDefaultInstanceForType() {
            return defaultInstance;
        }

        public int getId() {
            return this.id_;
        }

        public String getLoc() {
            Object obj = this.loc_;
            if (obj instanceof String) {
                return (String) obj;
            }
            ByteString byteString = (ByteString) obj;
            String stringUtf8 = byteString.toStringUtf8();
            if (Internal.isValidUtf8(byteString)) {
                this.loc_ = stringUtf8;
            }
            return stringUtf8;
        }

        public String getName() {
            Object obj = this.name_;
            if (obj instanceof String) {
                return (String) obj;
            }
            ByteString byteString = (ByteString) obj;
            String stringUtf8 = byteString.toStringUtf8();
            if (Internal.isValidUtf8(byteString)) {
                this.name_ = stringUtf8;
            }
            return stringUtf8;
        }

        /**
         * Adds the nested areas to the singular fields. Each area costs a tag byte, a varint
         * length and its own size, obtained through computeMessageSize, which also fills the
         * area's memoized size. For example, two areas of 12 bytes each add 2 × (1 + 1 + 12) = 28.
         */
        public int getSerializedSize() {
            int i = this.memoizedSerializedSize;
            if (i != -1) {
                return i;
            }
            int computeSInt32Size = (this.bitField0_ & 1) == 1 ? CodedOutputStream.computeSInt32Size(1, this.id_) + 0 : 0;
            if ((this.bitField0_ & 2) == 2) {
                computeSInt32Size += CodedOutputStream.computeBytesSize(2, getLocBytes());
            }
            if ((this.bitField0_ & 4) == 4) {
                computeSInt32Size += CodedOutputStream.computeBytesSize(3, getNameBytes());
            }
            for (int i2 = 0; i2 < this.areas_.size(); i2++) {
                computeSInt32Size += CodedOutputStream.computeMessageSize(4, this.areas_.get(i2));
            }
            this.memoizedSerializedSize = computeSInt32Size;
            return computeSInt32Size;
        }

        public boolean hasId() {
            return (this.bitField0_ & 1) == 1;
        }

        public boolean hasLoc() {
            return (this.bitField0_ & 2) == 2;
        }

        public boolean hasName() {
            return (this.bitField0_ & 4) == 4;
        }

        /**
         * Checks the City's own required fields before its areas, then checks the areas in index
         * order and stops at the first incomplete one. Each area caches its own result, so a
         * second call on a new City sharing those areas is cheaper.
         */
        public final boolean isInitialized() {
            boolean z = true;
            byte b = this.memoizedIsInitialized;
            if (b != -1) {
                if (b != 1) {
                    z = false;
                }
                return z;
            } else if (!hasId()) {
                this.memoizedIsInitialized = 0;
                return false;
            } else if (!hasLoc()) {
                this.memoizedIsInitialized = 0;
                return false;
            } else if (!hasName()) {
                this.memoizedIsInitialized = 0;
                return false;
            } else {
                int i = 0;
                while (i < getAreasCount()) {
                    if (getAreas(i).isInitialized()) {
                        i++;
                    } else {
                        this.memoizedIsInitialized = 0;
                        return false;
                    }
                }
                this.memoizedIsInitialized = 1;
                return true;
            }
        }

        public Builder newBuilderForType() {
            return newBuilder();
        }

        protected Object writeReplace()
                throws ObjectStreamException {
            return super.writeReplace();
        }

        public Builder toBuilder() {
            return newBuilder(this);
        }

        /**
         * Writes each area as field 4 after the singular fields, in list order, with a length
         * prefix taken from the area's cached size. That is the same order parsing appends them
         * in, so a round trip keeps the order.
         */
        public void writeTo(
                CodedOutputStream codedOutputStream)
                throws IOException {
            getSerializedSize();
            if ((this.bitField0_ & 1) == 1) {
                codedOutputStream.writeSInt32(1, this.id_);
            }
            if ((this.bitField0_ & 2) == 2) {
                codedOutputStream.writeBytes(2, getLocBytes());
            }
            if ((this.bitField0_ & 4) == 4) {
                codedOutputStream.writeBytes(3, getNameBytes());
            }
            for (int i = 0; i < this.areas_.size(); i++) {
                codedOutputStream.writeMessage(4, this.areas_.get(i));
            }
        }

        private ByteString getLocBytes() {
            Object obj = this.loc_;
            if (!(obj instanceof String)) {
                return (ByteString) obj;
            }
            ByteString copyFromUtf8 = ByteString.copyFromUtf8((String) obj);
            this.loc_ = copyFromUtf8;
            return copyFromUtf8;
        }

        private ByteString getNameBytes() {
            Object obj = this.name_;
            if (!(obj instanceof String)) {
                return (ByteString) obj;
            }
            ByteString copyFromUtf8 = ByteString.copyFromUtf8((String) obj);
            this.name_ = copyFromUtf8;
            return copyFromUtf8;
        }


        /**
         * Alongside presence bits 1, 2 and 4 for id, loc and name, bit 8 records that areas is a
         * private ArrayList this builder may change. While bit 8 is clear, the list may be shared
         * with a built City and must be copied before any change.
         */
        public static final class Builder extends GeneratedMessageLite.Builder<City, Builder> implements
                CityOrBuilder {

            private int bitField0;
            /**
             * Starts as the shared immutable empty list; the first change replaces it with an
             * ArrayList copy through ensureAreasIsMutable.
             */
            private List<Area> areas = Collections.emptyList();
            private int id;
            private Object loc = "";
            private Object name = "";

            private Builder() {
                maybeForceBuilderInitialization();
            }

            private static Builder create() {
                return new Builder();
            }

            /**
             * Copy-on-write step that every method changing areas calls first. A list shared with
             * an earlier City is copied once, and later calls skip the copy while bit 8 stays set.
             */
            private void ensureAreasIsMutable() {
                if ((this.bitField0 & 8) != 8) {
                    this.areas = new ArrayList(this.areas);
                    this.bitField0 |= 8;
                }
            }

            private void maybeForceBuilderInitialization() {
            }

            private City buildParsed()
                    throws InvalidProtocolBufferException {
                City buildPartial = buildPartial();
                if (buildPartial.isInitialized()) {
                    return buildPartial;
                }
                throw newUninitializedMessageException(buildPartial)
                        .asInvalidProtocolBufferException();
            }

            /**
             * The -9 mask clears bit 8, so the next change to areas copies the fresh empty list
             * instead of writing to it.
             */
            public Builder clear() {
                super.clear();
                this.id = 0;
                this.bitField0 &= -2;
                this.loc = "";
                this.bitField0 &= -3;
                this.name = "";
                this.bitField0 &= -5;
                this.areas = Collections.emptyList();
                this.bitField0 &= -9;
                return this;
            }

            /**
             * buildPartial freezes the current areas list, and the new builder adopts that same
             * object without copying. Both builders then copy on their next change, so neither one
             * sees the other's edits.
             */
            public Builder clone() {
                return create().mergeFrom(buildPartial());
            }

            public City getDefaultInstanceForType() {
                return City.getDefaultInstance();
            }

            /**
             * Walks the areas on each call, with no caching, because either the fields or the list
             * can still change.
             */
            public final boolean isInitialized() {
                if (!hasId() || !hasLoc() || !hasName()) {
                    return false;
                }
                for (int i = 0; i < getAreasCount(); i++) {
                    if (!getAreas(i).isInitialized()) {
                        return false;
                    }
                }
                return true;
            }

            public Builder clearId() {
                this.bitField0 &= -2;
                this.id = 0;
                return this;
            }

            public int getId() {
                return this.id;
            }

            public boolean hasId() {
                return (this.bitField0 & 1) == 1;
            }

            public Builder setId(
                    int i) {
                this.bitField0 |= 1;
                this.id = i;
                return this;
            }

            public Builder clearLoc() {
                this.bitField0 &= -3;
                this.loc = City.getDefaultInstance().getLoc();
                return this;
            }

            public String getLoc() {
                Object obj = this.loc;
                if (obj instanceof String) {
                    return (String) obj;
                }
                String stringUtf8 = ((ByteString) obj).toStringUtf8();
                this.loc = stringUtf8;
                return stringUtf8;
            }

            public boolean hasLoc() {
                return (this.bitField0 & 2) == 2;
            }

            public Builder setLoc(
                    String str) {
                if (str != null) {
                    this.bitField0 |= 2;
                    this.loc = str;
                    return this;
                }
                throw new NullPointerException();
            }

            public Builder clearName() {
                this.bitField0 &= -5;
                this.name = City.getDefaultInstance().getName();
                return this;
            }

            public String getName() {
                Object obj = this.name;
                if (obj instanceof String) {
                    return (String) obj;
                }
                String stringUtf8 = ((ByteString) obj).toStringUtf8();
                this.name = stringUtf8;
                return stringUtf8;
            }

            public boolean hasName() {
                return (this.bitField0 & 4) == 4;
            }

            public Builder setName(
                    String str) {
                if (str != null) {
                    this.bitField0 |= 4;
                    this.name = str;
                    return this;
                }
                throw new NullPointerException();
            }

            /**
             * Handles the same three tags as Area's merge plus tag 34, field 4 length-delimited,
             * which carries one nested Area. Each occurrence appends a new area rather than
             * replacing earlier ones, so areas already in this builder are kept.
             */
            public Builder mergeFrom(
                    CodedInputStream codedInputStream,
                    ExtensionRegistryLite extensionRegistryLite)
                    throws IOException {
                while (true) {
                    int readTag = codedInputStream.readTag();
                    if (readTag != 0) {
                        if (readTag != 8) {
                            if (readTag != 18) {
                                if (readTag != 26) {
                                    if (readTag != 34) {
                                        if (!parseUnknownField(codedInputStream, extensionRegistryLite,
                                                readTag)) {
                                            return this;
                                        }
                                    } else {
                                        // Parses the embedded bytes into a fresh Area builder and
                                        // adds the result with buildPartial. An area missing its
                                        // required fields is therefore accepted here, and the gap
                                        // is reported only when the top-level buildParsed or build
                                        // runs the recursive check.
                                        Area.Builder newBuilder = Area.newBuilder();
                                        codedInputStream.readMessage(newBuilder, extensionRegistryLite);
                                        addAreas(newBuilder.buildPartial());
                                    }
                                } else {
                                    this.bitField0 |= 4;
                                    this.name = codedInputStream.readBytes();
                                }
                            } else {
                                this.bitField0 |= 2;
                                this.loc = codedInputStream.readBytes();
                            }
                        } else {
                            this.bitField0 |= 1;
                            this.id = codedInputStream.readSInt32();
                        }
                    } else {
                        return this;
                    }
                }
            }

            /**
             * Singular fields overwrite, while areas are appended after existing ones and never
             * replaced. When this builder has no areas, it adopts the source's list object
             * directly and clears bit 8, so no copy is made until the next change.
             */
            public Builder mergeFrom(
                    City city) {
                if (city == City.getDefaultInstance()) {
                    return this;
                }
                if (city.hasId()) {
                    setId(city.getId());
                }
                if (city.hasLoc()) {
                    setLoc(city.getLoc());
                }
                if (city.hasName()) {
                    setName(city.getName());
                }
                // For example, merging a City with areas [a, b] into a builder holding [c] gives
                // [c, a, b]; merging it into an empty builder gives the source's own list.
                if (!city.areas_.isEmpty()) {
                    if (this.areas.isEmpty()) {
                        this.areas = city.areas_;
                        this.bitField0 &= -9;
                    } else {
                        ensureAreasIsMutable();
                        this.areas.addAll(city.areas_);
                    }
                }
                return this;
            }

            /**
             * Drops the list rather than emptying it in place, so a list shared with a built City
             * stays intact.
             */
            public Builder clearAreas() {
                this.areas = Collections.emptyList();
                this.bitField0 &= -9;
                return this;
            }

            public Area getAreas(
                    int i) {
                return this.areas.get(i);
            }

            public int getAreasCount() {
                return this.areas.size();
            }

            /**
             * Returns an unmodifiable view of the current list. A view taken while the list is a
             * private ArrayList shows later in-place changes; once a later build freezes the list
             * and a change copies it, the view keeps showing the old list.
             */
            public List<Area> getAreasList() {
                return Collections.unmodifiableList(this.areas);
            }

            /**
             * The index must lie from 0 to count minus 1; otherwise the list throws
             * IndexOutOfBoundsException, after the copy has already been made.
             */
            public Builder removeAreas(
                    int i) {
                ensureAreasIsMutable();
                this.areas.remove(i);
                return this;
            }

            /**
             * Evaluates builder.build() after the copy, so an incomplete area throws the unchecked
             * UninitializedMessageException and leaves the list content unchanged.
             */
            public Builder setAreas(
                    int i,
                    Area.Builder builder) {
                ensureAreasIsMutable();
                this.areas.set(i, builder.build());
                return this;
            }

            public Builder setAreas(
                    int i,
                    Area area) {
                if (area != null) {
                    ensureAreasIsMutable();
                    this.areas.set(i, area);
                    return this;
                }
                throw new NullPointerException();
            }

            /**
             * Stores a built snapshot of the given builder, so later changes to that builder do
             * not reach this list.
             */
            public Builder addAreas(
                    Area.Builder builder) {
                ensureAreasIsMutable();
                this.areas.add(builder.build());
                return this;
            }

            public Builder addAreas(
                    int i,
                    Area.Builder builder) {
                ensureAreasIsMutable();
                this.areas.add(i, builder.build());
                return this;
            }

            public Builder addAreas(
                    Area area) {
                if (area != null) {
                    ensureAreasIsMutable();
                    this.areas.add(area);
                    return this;
                }
                throw new NullPointerException();
            }

            /**
             * The index may equal the current count, which appends; a larger index throws from the
             * list.
             */
            public Builder addAreas(
                    int i,
                    Area area) {
                if (area != null) {
                    ensureAreasIsMutable();
                    this.areas.add(i, area);
                    return this;
                }
                throw new NullPointerException();
            }

            /**
             * Copies the list first and then appends the iterable's elements, in iteration order,
             * through the library's helper.
             */
            public Builder addAllAreas(
                    Iterable<? extends Area> iterable) {
                ensureAreasIsMutable();
                AbstractMessageLite.Builder.addAll(iterable, this.areas);
                return this;
            }

            public City build() {
                City buildPartial = buildPartial();
                if (buildPartial.isInitialized()) {
                    return buildPartial;
                }
                throw newUninitializedMessageException(buildPartial);
            }

            /**
             * Freezes the areas list by wrapping it as unmodifiable and clearing bit 8, then hands
             * the same object to the City. The builder keeps the wrapper too, so its next change
             * copies instead of altering the built City. Bit 8 is builder-only and never appears
             * in the message mask.
             */
            public City buildPartial() {
                City city = new City(this);
                int i = this.bitField0;
                int i2 = ((i & 1) != 1 ? 0 : 1);
                city.id_ = this.id;
                if ((i & 2) == 2) {
                    i2 |= 2;
                }
                city.loc_ = this.loc;
                if ((i & 4) == 4) {
                    i2 |= 4;
                }
                city.name_ = this.name;
                // Reads the live field rather than the saved i, but no step between them changes
                // bit 8, so both give the same answer.
                if ((this.bitField0 & 8) == 8) {
                    this.areas = Collections.unmodifiableList(this.areas);
                    this.bitField0 &= -9;
                }
                city.areas_ = this.areas;
                city.bitField0_ = i2;
                return city;
            }
        }
    }

    /**
     * Read-only view shared by City and City.Builder; Provice returns its cities through this type
     * in getCitysOrBuilder.
     */
    public interface CityOrBuilder extends MessageLiteOrBuilder {

        Area getAreas(
                int i);

        int getAreasCount();

        List<Area> getAreasList();

        int getId();

        String getLoc();

        String getName();

        boolean hasId();

        boolean hasLoc();

        boolean hasName();
    }

    /**
     * Message with a sint32 id on field 1, a string name on field 2 and a repeated City list on
     * field 3. Only name is required at this level, but each listed City must pass its own full
     * check, including its areas.
     */
    public static final class Provice extends GeneratedMessageLite implements ProviceOrBuilder {

        public static final int CITYS_FIELD_NUMBER = 3;
        public static final int ID_FIELD_NUMBER = 1;
        public static final int NAME_FIELD_NUMBER = 2;
        private static final Provice defaultInstance = new Provice(true);
        private static final long serialVersionUID = 0;
        /**
         * Holds either the shared empty list or the unmodifiable list from a builder; it is never
         * changed after buildPartial assigns it.
         */
        private List<City> citys_;
        private int bitField0_;
        private int id_;
        private Object name_;
        private byte memoizedIsInitialized = -1;
        private int memoizedSerializedSize = -1;

        static {
            defaultInstance.initFields();
        }

        private Provice(
                Builder builder) {
            super(builder);

        }

        private Provice(
                boolean z) {
        }

        public static Provice getDefaultInstance() {
            return defaultInstance;
        }

        public static Builder newBuilder() {
            return Builder.create();
        }

        public static Builder newBuilder(
                Provice provice) {
            return newBuilder().mergeFrom(provice);
        }

        /**
         * Returns null when the stream has no further message, and otherwise the parsed Provice or
         * an InvalidProtocolBufferException if it is incomplete.
         */
        public static Provice parseDelimitedFrom(
                InputStream inputStream)
                throws IOException {
            Provice provice;
            Builder newBuilder = newBuilder();
            if (newBuilder.mergeDelimitedFrom(inputStream)) {
                provice = newBuilder.buildParsed();
            } else {
                provice = null;
            }
            return provice;
        }

        public static Provice parseDelimitedFrom(
                InputStream inputStream,
                ExtensionRegistryLite extensionRegistryLite)
                throws IOException {
            Builder newBuilder = newBuilder();
            if (newBuilder.mergeDelimitedFrom(inputStream, extensionRegistryLite)) {
                return newBuilder.buildParsed();
            }
            return null;
        }

        public static Provice parseFrom(
                ByteString byteString)
                throws InvalidProtocolBufferException {
            return newBuilder().mergeFrom(byteString).buildParsed();
        }

        public static Provice parseFrom(
                ByteString byteString,
                ExtensionRegistryLite extensionRegistryLite)
                throws InvalidProtocolBufferException {
            return newBuilder().mergeFrom(byteString, extensionRegistryLite).buildParsed();
        }

        public static Provice parseFrom(
                CodedInputStream codedInputStream)
                throws IOException {
            return newBuilder().mergeFrom(codedInputStream).buildParsed();
        }

        public static Provice parseFrom(
                CodedInputStream codedInputStream,
                ExtensionRegistryLite extensionRegistryLite)
                throws IOException {
            return newBuilder().mergeFrom(codedInputStream, extensionRegistryLite).buildParsed();
        }

        public static Provice parseFrom(
                InputStream inputStream)
                throws IOException {
            return newBuilder().mergeFrom(inputStream).buildParsed();
        }

        public static Provice parseFrom(
                InputStream inputStream,
                ExtensionRegistryLite extensionRegistryLite)
                throws IOException {
            return newBuilder().mergeFrom(inputStream, extensionRegistryLite).buildParsed();
        }

        public static Provice parseFrom(
                byte[] bArr)
                throws InvalidProtocolBufferException {
            return newBuilder().mergeFrom(bArr).buildParsed();
        }

        public static Provice parseFrom(
                byte[] bArr,
                ExtensionRegistryLite extensionRegistryLite)
                throws InvalidProtocolBufferException {
            return newBuilder().mergeFrom(bArr, extensionRegistryLite).buildParsed();
        }

        /**
         * Defaults reported by the default instance: id 0, empty name and the shared empty city
         * list, with no presence bits set.
         */
        private void initFields() {
            this.id_ = 0;
            this.name_ = "";
            this.citys_ = Collections.emptyList();
        }

        public City getCitys(
                int i) {
            return this.citys_.get(i);
        }

        public int getCitysCount() {
            return this.citys_.size();
        }

        /**
         * Returns the stored list itself; a builder wrapped it as unmodifiable before it was
         * stored.
         */
        public List<City> getCitysList() {
            return this.citys_;
        }

        public CityOrBuilder getCitysOrBuilder(
                int i) {
            return this.citys_.get(i);
        }

        public List<? extends CityOrBuilder> getCitysOrBuilderList() {
            return this.citys_;
        }

        public Provice getDefaultInstanceForType() {
            return defaultInstance;
        }

        public int getId() {
            return this.id_;
        }

        public String getName() {
            Object obj = this.name_;
            if (obj instanceof String) {
                return (String) obj;
            }
            ByteString byteString = (ByteString) obj;
            String stringUtf8 = byteString.toStringUtf8();
            if (Internal.isValidUtf8(byteString)) {
                this.name_ = stringUtf8;
            }
            return stringUtf8;
        }

        /**
         * Counts id, name and the cities in field order. Worked example: id 1 costs 2 bytes (tag
         * plus zigzag value 2), name "ab" costs 4, and one City of 20 bytes costs 22, for a total
         * of 28.
         */
        public int getSerializedSize() {
            int i = this.memoizedSerializedSize;
            if (i != -1) {
                return i;
            }
            int computeSInt32Size = (this.bitField0_ & 1) == 1 ? CodedOutputStream.computeSInt32Size(1, this.id_) + 0 : 0;
            if ((this.bitField0_ & 2) == 2) {
                computeSInt32Size += CodedOutputStream.computeBytesSize(2, getNameBytes());
            }
            for (int i2 = 0; i2 < this.citys_.size(); i2++) {
                computeSInt32Size += CodedOutputStream.computeMessageSize(3, this.citys_.get(i2));
            }
            this.memoizedSerializedSize = computeSInt32Size;
            return computeSInt32Size;
        }

        public boolean hasId() {
            return (this.bitField0_ & 1) == 1;
        }

        public boolean hasName() {
            return (this.bitField0_ & 2) == 2;
        }

        /**
         * Never consults id: a Provice with name set and every city complete returns true even
         * when presence bit 1 is clear.
         */
        public final boolean isInitialized() {
            boolean z = true;
            byte b = this.memoizedIsInitialized;
            if (b != -1) {
                if (b != 1) {
                    z = false;
                }
                return z;
            } else if (!hasName()) {
                this.memoizedIsInitialized = 0;
                return false;
            } else {
                int i = 0;
                while (i < getCitysCount()) {
                    if (getCitys(i).isInitialized()) {
                        i++;
                    } else {
                        this.memoizedIsInitialized = 0;
                        return false;
                    }
                }
                this.memoizedIsInitialized = 1;
                return true;
            }
        }

        public Builder newBuilderForType() {
            return newBuilder();
        }

        protected Object writeReplace()
                throws ObjectStreamException {
            return super.writeReplace();
        }

        public Builder toBuilder() {
            return newBuilder(this);
        }

        /**
         * Writes id and name only when present, then each city as field 3 with its cached length
         * prefix, in list order.
         */
        public void writeTo(
                CodedOutputStream codedOutputStream)
                throws IOException {
            getSerializedSize();
            if ((this.bitField0_ & 1) == 1) {
                codedOutputStream.writeSInt32(1, this.id_);
            }
            if ((this.bitField0_ & 2) == 2) {
                codedOutputStream.writeBytes(2, getNameBytes());
            }
            for (int i = 0; i < this.citys_.size(); i++) {
                codedOutputStream.writeMessage(3, this.citys_.get(i));
            }
        }

        private ByteString getNameBytes() {
            Object obj = this.name_;
            if (!(obj instanceof String)) {
                return (ByteString) obj;
            }
            ByteString copyFromUtf8 = ByteString.copyFromUtf8((String) obj);
            this.name_ = copyFromUtf8;
            return copyFromUtf8;
        }


        /**
         * Presence bits are 1 for id and 2 for name; bit 4 means the citys list is a private
         * ArrayList, as bit 8 does in City.Builder.
         */
        public static final class Builder extends GeneratedMessageLite.Builder<Provice, Builder>
                implements ProviceOrBuilder {

            private int bitField0;
            private int id;
            private List<City> citys = Collections.emptyList();
            private Object name = "";

            private Builder() {
                maybeForceBuilderInitialization();
            }

            private static Builder create() {
                return new Builder();
            }

            /**
             * Copy-on-write guard for citys, called before every change to the list so that a list
             * shared with a built Provice is never altered.
             */
            private void ensureCitysIsMutable() {
                if ((this.bitField0 & 4) != 4) {
                    this.citys = new ArrayList(this.citys);
                    this.bitField0 |= 4;
                }
            }

            private void maybeForceBuilderInitialization() {
            }

            private Provice buildParsed()
                    throws InvalidProtocolBufferException {
                Provice buildPartial = buildPartial();
                if (buildPartial.isInitialized()) {
                    return buildPartial;
                }
                throw newUninitializedMessageException(buildPartial)
                        .asInvalidProtocolBufferException();
            }

            /**
             * The -5 mask clears the list-ownership bit 4, so the empty list assigned here is
             * copied before anything is added to it.
             */
            public Builder clear() {
                super.clear();
                this.id = 0;
                this.bitField0 &= -2;
                this.name = "";
                this.bitField0 &= -3;
                this.citys = Collections.emptyList();
                this.bitField0 &= -5;
                return this;
            }

            public Builder clone() {
                return create().mergeFrom(buildPartial());
            }

            public Provice getDefaultInstanceForType() {
                return Provice.getDefaultInstance();
            }

            /**
             * Applies the same required-field rule as the message, requiring name but not id, and
             * checks every city on each call without caching.
             */
            public final boolean isInitialized() {
                if (!hasName()) {
                    return false;
                }
                for (int i = 0; i < getCitysCount(); i++) {
                    if (!getCitys(i).isInitialized()) {
                        return false;
                    }
                }
                return true;
            }

            public Builder clearId() {
                this.bitField0 &= -2;
                this.id = 0;
                return this;
            }

            public int getId() {
                return this.id;
            }

            public boolean hasId() {
                return (this.bitField0 & 1) == 1;
            }

            public Builder setId(
                    int i) {
                this.bitField0 |= 1;
                this.id = i;
                return this;
            }

            public Builder clearName() {
                this.bitField0 &= -3;
                this.name = Provice.getDefaultInstance().getName();
                return this;
            }

            public String getName() {
                Object obj = this.name;
                if (obj instanceof String) {
                    return (String) obj;
                }
                String stringUtf8 = ((ByteString) obj).toStringUtf8();
                this.name = stringUtf8;
                return stringUtf8;
            }

            public boolean hasName() {
                return (this.bitField0 & 2) == 2;
            }

            public Builder setName(
                    String str) {
                if (str != null) {
                    this.bitField0 |= 2;
                    this.name = str;
                    return this;
                }
                throw new NullPointerException();
            }

            /**
             * Here tag 26 is field 3, the repeated cities, not a string as in Area. Tag 18 is the
             * name and tag 8 is the sint32 id; any other tag, including tag 34, goes to
             * parseUnknownField.
             */
            public Builder mergeFrom(
                    CodedInputStream codedInputStream,
                    ExtensionRegistryLite extensionRegistryLite)
                    throws IOException {
                while (true) {
                    int readTag = codedInputStream.readTag();
                    if (readTag != 0) {
                        if (readTag != 8) {
                            if (readTag != 18) {
                                if (readTag != 26) {
                                    if (!parseUnknownField(codedInputStream, extensionRegistryLite,
                                            readTag)) {
                                        return this;
                                    }
                                } else {
                                    // Each embedded City is parsed through its own builder, whose
                                    // mergeFrom in turn reads that city's areas, and is added with
                                    // buildPartial, so completeness is checked only when the whole
                                    // tree is built.
                                    City.Builder newBuilder = City.newBuilder();
                                    codedInputStream.readMessage(newBuilder, extensionRegistryLite);
                                    addCitys(newBuilder.buildPartial());
                                }
                            } else {
                                this.bitField0 |= 2;
                                this.name = codedInputStream.readBytes();
                            }
                        } else {
                            this.bitField0 |= 1;
                            this.id = codedInputStream.readSInt32();
                        }
                    } else {
                        return this;
                    }
                }
            }

            /**
             * Overwrites id and name only where the source marks them present; cities are appended
             * after any already held, never replaced.
             */
            public Builder mergeFrom(
                    Provice provice) {
                if (provice == Provice.getDefaultInstance()) {
                    return this;
                }
                if (provice.hasId()) {
                    setId(provice.getId());
                }
                if (provice.hasName()) {
                    setName(provice.getName());
                }
                // An empty builder list adopts the source's list without copying and clears bit 4,
                // so the shared list is copied only on the next change.
                if (!provice.citys_.isEmpty()) {
                    if (this.citys.isEmpty()) {
                        this.citys = provice.citys_;
                        this.bitField0 &= -5;
                    } else {
                        ensureCitysIsMutable();
                        this.citys.addAll(provice.citys_);
                    }
                }
                return this;
            }

            public Builder clearCitys() {
                this.citys = Collections.emptyList();
                this.bitField0 &= -5;
                return this;
            }

            public City getCitys(
                    int i) {
                return this.citys.get(i);
            }

            public int getCitysCount() {
                return this.citys.size();
            }

            /**
             * Wraps the current list as unmodifiable for callers; changes still go through the
             * add, set and remove methods.
             */
            public List<City> getCitysList() {
                return Collections.unmodifiableList(this.citys);
            }

            public Builder removeCitys(
                    int i) {
                ensureCitysIsMutable();
                this.citys.remove(i);
                return this;
            }

            /**
             * Copies the list first, then stores the built City; an incomplete city throws from
             * build and leaves the entry unchanged.
             */
            public Builder setCitys(
                    int i,
                    City.Builder builder) {
                ensureCitysIsMutable();
                this.citys.set(i, builder.build());
                return this;
            }

            public Builder setCitys(
                    int i,
                    City city) {
                if (city != null) {
                    ensureCitysIsMutable();
                    this.citys.set(i, city);
                    return this;
                }
                throw new NullPointerException();
            }

            public Builder addCitys(
                    City.Builder builder) {
                ensureCitysIsMutable();
                this.citys.add(builder.build());
                return this;
            }

            public Builder addCitys(
                    int i,
                    City.Builder builder) {
                ensureCitysIsMutable();
                this.citys.add(i, builder.build());
                return this;
            }

            public Builder addCitys(
                    City city) {
                if (city != null) {
                    ensureCitysIsMutable();
                    this.citys.add(city);
                    return this;
                }
                throw new NullPointerException();
            }

            public Builder addCitys(
                    int i,
                    City city) {
                if (city != null) {
                    ensureCitysIsMutable();
                    this.citys.add(i, city);
                    return this;
                }
                throw new NullPointerException();
            }

            public Builder addAllCitys(
                    Iterable<? extends City> iterable) {
                ensureCitysIsMutable();
                AbstractMessageLite.Builder.addAll(iterable, this.citys);
                return this;
            }

            public Provice build() {
                Provice buildPartial = buildPartial();
                if (buildPartial.isInitialized()) {
                    return buildPartial;
                }
                throw newUninitializedMessageException(buildPartial);
            }

            /**
             * Translates presence bits 1 and 2 directly, then freezes citys by wrapping it and
             * clearing bit 4 before handing it to the Provice. For a builder mask of 7 (id, name
             * and a private list), the message mask becomes 3 and the builder mask becomes 3.
             */
            public Provice buildPartial() {
                Provice provice = new Provice(this);
                int i = this.bitField0;
                int i2 = ((i & 1) != 1 ? 0 : 1);
                provice.id_ = this.id;
                if ((i & 2) == 2) {
                    i2 |= 2;
                }
                provice.name_ = this.name;
                if ((this.bitField0 & 4) == 4) {
                    this.citys = Collections.unmodifiableList(this.citys);
                    this.bitField0 &= -5;
                }
                provice.citys_ = this.citys;
                provice.bitField0_ = i2;
                return provice;
            }
        }
    }

    /**
     * Read-only view shared by Provice and Provice.Builder; MojiCityRes returns its entries
     * through this type.
     */
    public interface ProviceOrBuilder extends MessageLiteOrBuilder {

        City getCitys(
                int i);

        int getCitysCount();

        List<City> getCitysList();

        int getId();

        String getName();

        boolean hasId();

        boolean hasName();
    }

    /**
     * Top-level message: required sint32 code (field 1), string msg (2), repeated Provice (3) and
     * string timestamp (4). Only code is required at this level, but the check descends through
     * every Provice, City and Area below, so a response is complete only when every nested
     * required field is set.
     */
    public static final class MojiCityRes extends GeneratedMessageLite implements MojiCityResOrBuilder {

        public static final int CODE_FIELD_NUMBER = 1;
        public static final int MSG_FIELD_NUMBER = 2;
        public static final int PROVICES_FIELD_NUMBER = 3;
        public static final int TIMESTAMP_FIELD_NUMBER = 4;
        private static final MojiCityRes defaultInstance = new MojiCityRes(true);
        private static final long serialVersionUID = 0;
        private int bitField0_;
        private int code_;
        private Object msg_;
        /**
         * Holds the shared empty list or a builder's unmodifiable list; getProvicesList returns it
         * directly.
         */
        private List<Provice> provices_;
        /**
         * Stored and returned as text, like msg; nothing here reads it as a time value.
         */
        private Object timestamp_;
        private byte memoizedIsInitialized = -1;
        private int memoizedSerializedSize = -1;

        static {
            defaultInstance.initFields();
        }

        private MojiCityRes(
                Builder builder) {
            super(builder);

        }

        private MojiCityRes(
                boolean z) {
        }

        public static MojiCityRes getDefaultInstance() {
            return defaultInstance;
        }

        public static Builder newBuilder() {
            return Builder.create();
        }

        public static Builder newBuilder(
                MojiCityRes mojiCityRes) {
            return newBuilder().mergeFrom(mojiCityRes);
        }

        /**
         * Returns null when the stream is already at its end before a length prefix, so a reader
         * of consecutive delimited responses can stop on null.
         */
        public static MojiCityRes parseDelimitedFrom(
                InputStream inputStream)
                throws IOException {
            MojiCityRes mojiCityRes;
            Builder newBuilder = newBuilder();
            if (newBuilder.mergeDelimitedFrom(inputStream)) {
                mojiCityRes = newBuilder.buildParsed();
            } else {
                mojiCityRes = null;
            }
            return mojiCityRes;
        }

        public static MojiCityRes parseDelimitedFrom(
                InputStream inputStream,
                ExtensionRegistryLite extensionRegistryLite)
                throws IOException {
            Builder newBuilder = newBuilder();
            if (newBuilder.mergeDelimitedFrom(inputStream, extensionRegistryLite)) {
                return newBuilder.buildParsed();
            }
            return null;
        }

        public static MojiCityRes parseFrom(
                ByteString byteString)
                throws InvalidProtocolBufferException {
            return newBuilder().mergeFrom(byteString).buildParsed();
        }

        public static MojiCityRes parseFrom(
                ByteString byteString,
                ExtensionRegistryLite extensionRegistryLite)
                throws InvalidProtocolBufferException {
            return newBuilder().mergeFrom(byteString, extensionRegistryLite).buildParsed();
        }

        public static MojiCityRes parseFrom(
                CodedInputStream codedInputStream)
                throws IOException {
            return newBuilder().mergeFrom(codedInputStream).buildParsed();
        }

        public static MojiCityRes parseFrom(
                CodedInputStream codedInputStream,
                ExtensionRegistryLite extensionRegistryLite)
                throws IOException {
            return newBuilder().mergeFrom(codedInputStream, extensionRegistryLite).buildParsed();
        }

        public static MojiCityRes parseFrom(
                InputStream inputStream)
                throws IOException {
            return newBuilder().mergeFrom(inputStream).buildParsed();
        }

        public static MojiCityRes parseFrom(
                InputStream inputStream,
                ExtensionRegistryLite extensionRegistryLite)
                throws IOException {
            return newBuilder().mergeFrom(inputStream, extensionRegistryLite).buildParsed();
        }

        public static MojiCityRes parseFrom(
                byte[] bArr)
                throws InvalidProtocolBufferException {
            return newBuilder().mergeFrom(bArr).buildParsed();
        }

        public static MojiCityRes parseFrom(
                byte[] bArr,
                ExtensionRegistryLite extensionRegistryLite)
                throws InvalidProtocolBufferException {
            return newBuilder().mergeFrom(bArr, extensionRegistryLite).buildParsed();
        }

        /**
         * Defaults: code 0, empty msg and timestamp, and the shared empty list, with no presence
         * bits set.
         */
        private void initFields() {
            this.code_ = 0;
            this.msg_ = "";
            this.provices_ = Collections.emptyList();
            this.timestamp_ = "";
        }

        public int getCode() {
            return this.code_;
        }

        public MojiCityRes getDefaultInstanceForType() {
            return defaultInstance;
        }

        /**
         * Decodes msg_ on first use and caches the String only for valid UTF-8, keeping raw bytes
         * otherwise so writeTo reproduces them.
         */
        public String getMsg() {
            Object obj = this.msg_;
            if (obj instanceof String) {
                return (String) obj;
            }
            ByteString byteString = (ByteString) obj;
            String stringUtf8 = byteString.toStringUtf8();
            if (Internal.isValidUtf8(byteString)) {
                this.msg_ = stringUtf8;
            }
            return stringUtf8;
        }

        public Provice getProvices(
                int i) {
            return this.provices_.get(i);
        }

        public int getProvicesCount() {
            return this.provices_.size();
        }

        public List<Provice> getProvicesList() {
            return this.provices_;
        }

        public ProviceOrBuilder getProvicesOrBuilder(
                int i) {
            return this.provices_.get(i);
        }

        public List<? extends ProviceOrBuilder> getProvicesOrBuilderList() {
            return this.provices_;
        }

        /**
         * Counts fields in number order, with the provices before timestamp, matching writeTo.
         * With only code 0 set, the total is 2: one tag byte and one byte for zigzag 0.
         */
        public int getSerializedSize() {
            int i = this.memoizedSerializedSize;
            if (i != -1) {
                return i;
            }
            int computeSInt32Size = (this.bitField0_ & 1) == 1 ? CodedOutputStream.computeSInt32Size(1, this.code_) + 0 : 0;
            if ((this.bitField0_ & 2) == 2) {
                computeSInt32Size += CodedOutputStream.computeBytesSize(2, getMsgBytes());
            }
            for (int i2 = 0; i2 < this.provices_.size(); i2++) {
                computeSInt32Size += CodedOutputStream.computeMessageSize(3, this.provices_.get(i2));
            }
            if ((this.bitField0_ & 4) == 4) {
                computeSInt32Size += CodedOutputStream.computeBytesSize(4, getTimestampBytes());
            }
            this.memoizedSerializedSize = computeSInt32Size;
            return computeSInt32Size;
        }

        public String getTimestamp() {
            Object obj = this.timestamp_;
            if (obj instanceof String) {
                return (String) obj;
            }
            ByteString byteString = (ByteString) obj;
            String stringUtf8 = byteString.toStringUtf8();
            if (Internal.isValidUtf8(byteString)) {
                this.timestamp_ = stringUtf8;
            }
            return stringUtf8;
        }

        public boolean hasCode() {
            return (this.bitField0_ & 1) == 1;
        }

        public boolean hasMsg() {
            return (this.bitField0_ & 2) == 2;
        }

        public boolean hasTimestamp() {
            return (this.bitField0_ & 4) == 4;
        }

        /**
         * Requires only code among this message's own fields, then checks each Provice, which in
         * turn checks its cities and their areas; the first failure at any depth stores 0 here.
         */
        public final boolean isInitialized() {
            boolean z = true;
            byte b = this.memoizedIsInitialized;
            if (b != -1) {
                if (b != 1) {
                    z = false;
                }
                return z;
            } else if (!hasCode()) {
                this.memoizedIsInitialized = 0;
                return false;
            } else {
                int i = 0;
                while (i < getProvicesCount()) {
                    if (getProvices(i).isInitialized()) {
                        i++;
                    } else {
                        this.memoizedIsInitialized = 0;
                        return false;
                    }
                }
                this.memoizedIsInitialized = 1;
                return true;
            }
        }

        public Builder newBuilderForType() {
            return newBuilder();
        }

        protected Object writeReplace()
                throws ObjectStreamException {
            return super.writeReplace();
        }

        public Builder toBuilder() {
            return newBuilder(this);
        }

        /**
         * Writes code, msg, each Provice as field 3, and timestamp as field 4, in that order, and
         * skips absent singular fields.
         */
        public void writeTo(
                CodedOutputStream codedOutputStream)
                throws IOException {
            getSerializedSize();
            if ((this.bitField0_ & 1) == 1) {
                codedOutputStream.writeSInt32(1, this.code_);
            }
            if ((this.bitField0_ & 2) == 2) {
                codedOutputStream.writeBytes(2, getMsgBytes());
            }
            for (int i = 0; i < this.provices_.size(); i++) {
                codedOutputStream.writeMessage(3, this.provices_.get(i));
            }
            if ((this.bitField0_ & 4) == 4) {
                codedOutputStream.writeBytes(4, getTimestampBytes());
            }
        }

        private ByteString getMsgBytes() {
            Object obj = this.msg_;
            if (!(obj instanceof String)) {
                return (ByteString) obj;
            }
            ByteString copyFromUtf8 = ByteString.copyFromUtf8((String) obj);
            this.msg_ = copyFromUtf8;
            return copyFromUtf8;
        }

        private ByteString getTimestampBytes() {
            Object obj = this.timestamp_;
            if (!(obj instanceof String)) {
                return (ByteString) obj;
            }
            ByteString copyFromUtf8 = ByteString.copyFromUtf8((String) obj);
            this.timestamp_ = copyFromUtf8;
            return copyFromUtf8;
        }


        /**
         * The builder's mask differs from the message's: bit 4 marks the provices list as
         * privately mutable, so timestamp presence moves to bit 8 here. buildPartial maps builder
         * bit 8 back to message bit 4, where hasTimestamp on the message looks for it.
         */
        public static final class Builder extends
                GeneratedMessageLite.Builder<MojiCityRes, Builder>
                implements MojiCityResOrBuilder {

            /**
             * Presence bits: 1 code, 2 msg, 8 timestamp; bit 4 is list ownership, not presence.
             */
            private int bitField0;
            private int code;
            private Object msg = "";
            private List<Provice> provices = Collections.emptyList();
            private Object timestamp = "";

            private Builder() {
                maybeForceBuilderInitialization();
            }

            private static Builder create() {
                return new Builder();
            }

            /**
             * Copy-on-write guard for provices, keyed on builder bit 4 rather than the 8 that
             * City.Builder uses for its list.
             */
            private void ensureProvicesIsMutable() {
                if ((this.bitField0 & 4) != 4) {
                    this.provices = new ArrayList(this.provices);
                    this.bitField0 |= 4;
                }
            }

            private void maybeForceBuilderInitialization() {
            }

            /**
             * Used by every static parse method; an incomplete tree becomes an
             * InvalidProtocolBufferException naming the failure through the library's exception.
             */
            private MojiCityRes buildParsed()
                    throws InvalidProtocolBufferException {
                MojiCityRes buildPartial = buildPartial();
                if (buildPartial.isInitialized()) {
                    return buildPartial;
                }
                throw newUninitializedMessageException(buildPartial)
                        .asInvalidProtocolBufferException();
            }

            public Builder clone() {
                return create().mergeFrom(buildPartial());
            }

            /**
             * The -5 mask clears list ownership and -9 clears timestamp presence; the order of the
             * two does not matter, since they touch different bits.
             */
            public Builder clear() {
                super.clear();
                this.code = 0;
                this.bitField0 &= -2;
                this.msg = "";
                this.bitField0 &= -3;
                this.provices = Collections.emptyList();
                this.bitField0 &= -5;
                this.timestamp = "";
                this.bitField0 &= -9;
                return this;
            }

            public MojiCityRes getDefaultInstanceForType() {
                return MojiCityRes.getDefaultInstance();
            }

            /**
             * Requires code and then walks every Provice on each call; msg and timestamp may be
             * absent.
             */
            public final boolean isInitialized() {
                if (!hasCode()) {
                    return false;
                }
                for (int i = 0; i < getProvicesCount(); i++) {
                    if (!getProvices(i).isInitialized()) {
                        return false;
                    }
                }
                return true;
            }

            public Builder clearCode() {
                this.bitField0 &= -2;
                this.code = 0;
                return this;
            }

            public int getCode() {
                return this.code;
            }

            public boolean hasCode() {
                return (this.bitField0 & 1) == 1;
            }

            /**
             * Any code is accepted, including 0 and negatives; -1 zigzag-encodes to a single byte,
             * as with the other sint32 fields.
             */
            public Builder setCode(
                    int i) {
                this.bitField0 |= 1;
                this.code = i;
                return this;
            }

            public Builder clearMsg() {
                this.bitField0 &= -3;
                this.msg = MojiCityRes.getDefaultInstance().getMsg();
                return this;
            }

            public String getMsg() {
                Object obj = this.msg;
                if (obj instanceof String) {
                    return (String) obj;
                }
                String stringUtf8 = ((ByteString) obj).toStringUtf8();
                this.msg = stringUtf8;
                return stringUtf8;
            }

            public boolean hasMsg() {
                return (this.bitField0 & 2) == 2;
            }

            public Builder setMsg(
                    String str) {
                if (str != null) {
                    this.bitField0 |= 2;
                    this.msg = str;
                    return this;
                }
                throw new NullPointerException();
            }

            /**
             * Tag 8 reads code, 18 msg, 26 one nested Provice and 34 the timestamp. Repeated
             * Provice entries append, while repeated singular fields keep the last value read.
             */
            public Builder mergeFrom(
                    CodedInputStream codedInputStream,
                    ExtensionRegistryLite extensionRegistryLite)
                    throws IOException {
                while (true) {
                    int readTag = codedInputStream.readTag();
                    if (readTag != 0) {
                        if (readTag != 8) {
                            if (readTag != 18) {
                                if (readTag != 26) {
                                    if (readTag != 34) {
                                        if (!parseUnknownField(codedInputStream, extensionRegistryLite,
                                                readTag)) {
                                            return this;
                                        }
                                    } else {
                                        // Sets builder bit 8, not 4, because bit 4 in this builder
                                        // means list ownership.
                                        this.bitField0 |= 8;
                                        this.timestamp = codedInputStream.readBytes();
                                    }
                                } else {
                                    // Parses the embedded Provice through its own builder, which
                                    // recurses into cities and areas, and adds it with
                                    // buildPartial so completeness is judged once, at the end.
                                    Provice.Builder newBuilder = Provice.newBuilder();
                                    codedInputStream.readMessage(newBuilder, extensionRegistryLite);
                                    addProvices(newBuilder.buildPartial());
                                }
                            } else {
                                this.bitField0 |= 2;
                                this.msg = codedInputStream.readBytes();
                            }
                        } else {
                            this.bitField0 |= 1;
                            this.code = codedInputStream.readSInt32();
                        }
                    } else {
                        return this;
                    }
                }
            }

            /**
             * Overwrites code, msg and timestamp only where the source marks them present, and
             * appends its provices after any already held.
             */
            public Builder mergeFrom(
                    MojiCityRes mojiCityRes) {
                if (mojiCityRes == MojiCityRes.getDefaultInstance()) {
                    return this;
                }
                if (mojiCityRes.hasCode()) {
                    setCode(mojiCityRes.getCode());
                }
                if (mojiCityRes.hasMsg()) {
                    setMsg(mojiCityRes.getMsg());
                }
                // With an empty list here, the source's list object is adopted and ownership bit 4
                // is cleared, so the next change makes a private copy.
                if (!mojiCityRes.provices_.isEmpty()) {
                    if (this.provices.isEmpty()) {
                        this.provices = mojiCityRes.provices_;
                        this.bitField0 &= -5;
                    } else {
                        ensureProvicesIsMutable();
                        this.provices.addAll(mojiCityRes.provices_);
                    }
                }
                // hasTimestamp on the message tests its bit 4, and setTimestamp sets builder bit
                // 8, so the value lands under the builder's layout.
                if (mojiCityRes.hasTimestamp()) {
                    setTimestamp(mojiCityRes.getTimestamp());
                }
                return this;
            }

            public Builder clearProvices() {
                this.provices = Collections.emptyList();
                this.bitField0 &= -5;
                return this;
            }

            public Provice getProvices(
                    int i) {
                return this.provices.get(i);
            }

            public int getProvicesCount() {
                return this.provices.size();
            }

            public List<Provice> getProvicesList() {
                return Collections.unmodifiableList(this.provices);
            }

            public Builder removeProvices(
                    int i) {
                ensureProvicesIsMutable();
                this.provices.remove(i);
                return this;
            }

            public Builder setProvices(
                    int i,
                    Provice.Builder builder) {
                ensureProvicesIsMutable();
                this.provices.set(i, builder.build());
                return this;
            }

            public Builder setProvices(
                    int i,
                    Provice provice) {
                if (provice != null) {
                    ensureProvicesIsMutable();
                    this.provices.set(i, provice);
                    return this;
                }
                throw new NullPointerException();
            }

            public Builder addProvices(
                    Provice.Builder builder) {
                ensureProvicesIsMutable();
                this.provices.add(builder.build());
                return this;
            }

            public Builder addProvices(
                    int i,
                    Provice.Builder builder) {
                ensureProvicesIsMutable();
                this.provices.add(i, builder.build());
                return this;
            }

            public Builder addProvices(
                    Provice provice) {
                if (provice != null) {
                    ensureProvicesIsMutable();
                    this.provices.add(provice);
                    return this;
                }
                throw new NullPointerException();
            }

            public Builder addProvices(
                    int i,
                    Provice provice) {
                if (provice != null) {
                    ensureProvicesIsMutable();
                    this.provices.add(i, provice);
                    return this;
                }
                throw new NullPointerException();
            }

            /**
             * Copies the list first and then appends every element of the iterable through the
             * library helper, in iteration order.
             */
            public Builder addAllProvices(
                    Iterable<? extends Provice> iterable) {
                ensureProvicesIsMutable();
                AbstractMessageLite.Builder.addAll(iterable, this.provices);
                return this;
            }

            /**
             * Clears builder bit 8 and restores the default instance's empty timestamp.
             */
            public Builder clearTimestamp() {
                this.bitField0 &= -9;
                this.timestamp = MojiCityRes.getDefaultInstance().getTimestamp();
                return this;
            }

            /**
             * Decodes parsed bytes and caches the String without a UTF-8 check, as the other
             * builder string getters do.
             */
            public String getTimestamp() {
                Object obj = this.timestamp;
                if (obj instanceof String) {
                    return (String) obj;
                }
                String stringUtf8 = ((ByteString) obj).toStringUtf8();
                this.timestamp = stringUtf8;
                return stringUtf8;
            }

            public boolean hasTimestamp() {
                return (this.bitField0 & 8) == 8;
            }

            /**
             * Rejects null before changing anything; on success it sets builder bit 8 and stores
             * the String.
             */
            public Builder setTimestamp(
                    String str) {
                if (str != null) {
                    this.bitField0 |= 8;
                    this.timestamp = str;
                    return this;
                }
                throw new NullPointerException();
            }

            /**
             * Throws the unchecked UninitializedMessageException if code or any nested required
             * field is missing; buildPartial skips that check.
             */
            public MojiCityRes build() {
                MojiCityRes buildPartial = buildPartial();
                if (buildPartial.isInitialized()) {
                    return buildPartial;
                }
                throw newUninitializedMessageException(buildPartial);
            }

            /**
             * Worked example: a builder with code, a private provices list and timestamp has mask
             * 1 | 4 | 8 = 13. i2 becomes 1, bit 2 is absent, the list is frozen and bit 4 is
             * cleared, leaving a builder mask of 9, then builder bit 8 sets message bit 4. The
             * message mask is 5: hasCode and hasTimestamp true, hasMsg false.
             */
            public MojiCityRes buildPartial() {
                MojiCityRes mojiCityRes = new MojiCityRes(this);
                int i = this.bitField0;
                int i2 = ((i & 1) != 1 ? 0 : 1);
                mojiCityRes.code_ = this.code;
                if ((i & 2) == 2) {
                    i2 |= 2;
                }
                mojiCityRes.msg_ = this.msg;
                // Tests the live mask instead of the saved i; the two agree here, because nothing
                // before this point changes bit 4.
                if ((this.bitField0 & 4) == 4) {
                    this.provices = Collections.unmodifiableList(this.provices);
                    this.bitField0 &= -5;
                }
                mojiCityRes.provices_ = this.provices;
                // Reads the saved i, so clearing bit 4 just above does not affect the timestamp
                // mapping.
                if ((i & 8) == 8) {
                    i2 |= 4;
                }
                mojiCityRes.timestamp_ = this.timestamp;
                mojiCityRes.bitField0_ = i2;
                return mojiCityRes;
            }
        }
    }

    /**
     * Read-only view shared by MojiCityRes and its Builder, covering the singular fields and
     * indexed access to the Provice list.
     */
    public interface MojiCityResOrBuilder extends MessageLiteOrBuilder {

        int getCode();

        String getMsg();

        Provice getProvices(
                int i);

        int getProvicesCount();

        List<Provice> getProvicesList();

        String getTimestamp();

        boolean hasCode();

        boolean hasMsg();

        boolean hasTimestamp();
    }
}
