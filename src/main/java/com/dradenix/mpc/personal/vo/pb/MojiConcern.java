/*
 * Defines three nested protobuf-lite message types: ConcernInfo carries a status number, a message
 * string, an edit flag and three repeated lists of Concern entries, and each Concern may carry one
 * Link. Each message keeps its values in private fields plus a bit mask recording which fields
 * were set, and only set fields are written by writeTo or counted by getSerializedSize. Messages
 * are made through their Builder, which writes into a private working instance and, on
 * buildPartial, copies it into a fresh one that no shown code changes afterwards. Parsing runs the
 * other way: parseFrom hands the bytes to a new Builder, whose tag loop sends each field to a
 * setter or adder until tag 0 ends the input.
 */
package com.dradenix.mpc.personal.vo.pb;

import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.InvalidProtocolBufferException;

import java.io.IOException;
import java.io.InputStream;

/**
 * Protobuf messages of the personal weather services: the services a user follows (myConf), the others offered (sysConf), and the answer to saving them (data).
 */
public final class MojiConcern {

    /**
     * Private and never called, so the outer class only serves as a namespace for the nested
     * message types.
     */
    private MojiConcern() {
    }

    /**
     * Top-level message: two optional scalars, one optional flag and three repeated Concern lists,
     * each list encoded under its own field number.
     */
    public static final class ConcernInfo extends GeneratedMessageLite {
        /**
         * Shared instance with no bits set and empty lists; both default accessors hand out this
         * same object.
         */
        private static final ConcernInfo DEFAULT = new ConcernInfo();
        /**
         * Presence mask: 1 marks status, 2 marks msg, 4 marks isEdit. Only Builder setters set
         * bits; the lists need none because an empty list writes nothing.
         */
        private int bits;
        public static final int STATUS_FIELD_NUMBER = 1;
        private int status_ = 0;
        public static final int MSG_FIELD_NUMBER = 2;
        private String msg_ = "";
        public static final int DATA_FIELD_NUMBER = 3;
        /**
         * Starts as the shared immutable empty list; buildPartial replaces it with an unmodifiable
         * copy, so a built message's lists cannot be added to.
         */
        private java.util.List<Concern> data_ = java.util.Collections.emptyList();
        public static final int MY_CONF_FIELD_NUMBER = 4;
        private java.util.List<Concern> myConf_ = java.util.Collections.emptyList();
        public static final int SYS_CONF_FIELD_NUMBER = 5;
        private java.util.List<Concern> sysConf_ = java.util.Collections.emptyList();
        public static final int IS_EDIT_FIELD_NUMBER = 6;
        private int isEdit_ = 0;
        /**
         * -1 means not computed yet; 0 cannot serve as the marker because a message with no bits
         * set and empty lists really has size 0.
         */
        private int memoizedSerializedSize = -1;

        private ConcernInfo() {
        }

        /**
         * Returns the shared empty instance, the same object getDefaultInstanceForType returns.
         */
        public static ConcernInfo getDefaultInstance() {
            return DEFAULT;
        }

        public ConcernInfo getDefaultInstanceForType() {
            return DEFAULT;
        }

        /**
         * getStatus returns 0 both when unset and when set to 0, so this bit test is the only way
         * to tell the two apart.
         */
        public boolean hasStatus() {
            return (bits & 1) != 0;
        }

        public int getStatus() {
            return status_;
        }

        public boolean hasMsg() {
            return (bits & 2) != 0;
        }

        public String getMsg() {
            return msg_;
        }

        /**
         * On a built message this is the unmodifiable copy made by buildPartial; on the default
         * instance it is the immutable empty list.
         */
        public java.util.List<Concern> getDataList() {
            return data_;
        }

        /** 1 when the user edited the list: limited services then keep places of their own. */
        public int getIsEdit() {
            // No hasIsEdit accessor exists; presence of field 6 lives only in bit 4, which writeTo
            // and Builder.mergeFrom read directly.
            return isEdit_;
        }

        public int getDataCount() {
            return data_.size();
        }

        /**
         * Returns the very same list as getDataList; there is no separate builder view here.
         */
        public java.util.List<Concern> getDataOrBuilderList() {
            return data_;
        }

        /**
         * Index must lie in 0 to getDataCount() - 1, otherwise List.get throws
         * IndexOutOfBoundsException.
         */
        public Concern getData(int index) {
            return data_.get(index);
        }

        public java.util.List<Concern> getMyConfList() {
            return myConf_;
        }

        public int getMyConfCount() {
            return myConf_.size();
        }

        public java.util.List<Concern> getMyConfOrBuilderList() {
            return myConf_;
        }

        public Concern getMyConf(int index) {
            return myConf_.get(index);
        }

        public java.util.List<Concern> getSysConfList() {
            return sysConf_;
        }

        public int getSysConfCount() {
            return sysConf_.size();
        }

        public java.util.List<Concern> getSysConfOrBuilderList() {
            return sysConf_;
        }

        public Concern getSysConf(int index) {
            return sysConf_.get(index);
        }

        /**
         * No field is required, so this is always true and build never rejects a message.
         */
        public final boolean isInitialized() {
            return true;
        }

        /**
         * Writes fields in ascending number order and skips any scalar whose bit is clear; the
         * parser accepts fields in any order, so the order is only a convention.
         */
        public void writeTo(CodedOutputStream output) throws IOException {
            if ((bits & 1) != 0) {
                output.writeInt32(1, getStatus());
            }
            if ((bits & 2) != 0) {
                output.writeString(2, getMsg());
            }
            // Each element becomes its own field-3 record, a length prefix followed by the
            // Concern's bytes; three entries give three records, and an empty list gives none.
            for (Concern v : data_) {
                output.writeMessage(3, v);
            }
            for (Concern v : myConf_) {
                output.writeMessage(4, v);
            }
            for (Concern v : sysConf_) {
                output.writeMessage(5, v);
            }
            // isEdit goes last because its field number, 6, is the highest.
            if ((bits & 4) != 0) {
                output.writeInt32(6, isEdit_);
            }
        }

        /**
         * Must skip and count exactly the fields writeTo emits, since length prefixes computed
         * from this size have to match the bytes written. Example: status 0 and msg "ok" give 2
         * (tag byte plus one value byte) plus 4 (tag, length 2, two bytes) = 6.
         */
        public int getSerializedSize() {
            int size = memoizedSerializedSize;
            // A memoized size is reused, which stays correct because no shown code changes a built
            // message after buildPartial creates it.
            if (size != -1) {
                return size;
            }
            size = 0;
            if ((bits & 1) != 0) {
                // A negative status such as -1 is encoded as a ten-byte varint, so this term
                // becomes 11 rather than 2.
                size += CodedOutputStream.computeInt32Size(1, getStatus());
            }
            if ((bits & 2) != 0) {
                size += CodedOutputStream.computeStringSize(2, getMsg());
            }
            for (Concern v : data_) {
                // computeMessageSize adds the tag and the length varint to the nested Concern's
                // own memoized size.
                size += CodedOutputStream.computeMessageSize(3, v);
            }
            for (Concern v : myConf_) {
                size += CodedOutputStream.computeMessageSize(4, v);
            }
            for (Concern v : sysConf_) {
                size += CodedOutputStream.computeMessageSize(5, v);
            }
            if ((bits & 4) != 0) {
                size += CodedOutputStream.computeInt32Size(6, isEdit_);
            }
            // Cached for later calls and for any enclosing message that asks for this size while
            // writing length prefixes.
            memoizedSerializedSize = size;
            return size;
        }

        /**
         * The inherited byte-array mergeFrom feeds the tag loop in Builder; buildPartial skips
         * checks, and malformed bytes surface as the declared exception.
         */
        public static ConcernInfo parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return newBuilder().mergeFrom(data).buildPartial();
        }

        public static ConcernInfo parseFrom(ByteString data) throws InvalidProtocolBufferException {
            return newBuilder().mergeFrom(data).buildPartial();
        }

        /**
         * Reads the whole stream as one message, with no length prefix before it.
         */
        public static ConcernInfo parseFrom(InputStream data) throws IOException {
            return newBuilder().mergeFrom(data).buildPartial();
        }

        /**
         * Parsing stops at the end of the stream or at an end-group tag, as the Builder's tag loop
         * shows.
         */
        public static ConcernInfo parseFrom(CodedInputStream data) throws IOException {
            return newBuilder().mergeFrom(data).buildPartial();
        }

        public static Builder newBuilder() {
            return new Builder();
        }

        /**
         * Copies the prototype's set scalars and appends its list entries into fresh lists, so
         * later builder changes never reach the prototype.
         */
        public static Builder newBuilder(ConcernInfo prototype) {
            return new Builder().mergeFrom(prototype);
        }

        public Builder newBuilderForType() {
            return newBuilder();
        }

        /**
         * Same as newBuilder(this): the new builder starts with this message's values.
         */
        public Builder toBuilder() {
            return newBuilder(this);
        }

        /**
         * Mutable counterpart of ConcernInfo; setters return the builder so calls chain, and it
         * can keep being used after build.
         */
        public static final class Builder extends GeneratedMessageLite.Builder<ConcernInfo, Builder> {
            /**
             * Working instance written by every setter and adder; it is never handed out, because
             * buildPartial copies out of it.
             */
            private ConcernInfo result = new ConcernInfo();

            private Builder() {
            }

            /**
             * Swaps in a fresh instance, so every bit returns to 0 and all three lists to the
             * shared empty list.
             */
            public Builder clear() {
                result = new ConcernInfo();
                return this;
            }

            /**
             * Snapshots via buildPartial and merges the snapshot into a new builder, so the clone
             * gets its own lists while sharing the Concern elements.
             */
            public Builder clone() {
                return new Builder().mergeFrom(buildPartial());
            }

            public ConcernInfo getDefaultInstanceForType() {
                return DEFAULT;
            }

            public final boolean isInitialized() {
                return true;
            }

            /**
             * Identical to buildPartial because isInitialized is always true.
             */
            public ConcernInfo build() {
                return buildPartial();
            }

            /**
             * Copies each field into a new instance and wraps a copy of each list, so later adds
             * do not reach the result. Example: add two entries, build, add a third; the first
             * message still has two.
             */
            public ConcernInfo buildPartial() {
                ConcernInfo built = new ConcernInfo();
                built.bits = result.bits;
                built.status_ = result.status_;
                built.msg_ = result.msg_;
                built.data_ = java.util.Collections.unmodifiableList(new java.util.ArrayList<>(result.data_));
                built.myConf_ = java.util.Collections.unmodifiableList(new java.util.ArrayList<>(result.myConf_));
                built.sysConf_ = java.util.Collections.unmodifiableList(new java.util.ArrayList<>(result.sysConf_));
                built.isEdit_ = result.isEdit_;
                return built;
            }

            /**
             * Scalars are overwritten only when other has them set, while lists are appended.
             * Example: a builder with one data entry merging a message with two ends up with
             * three, and merging the default instance changes nothing.
             */
            public Builder mergeFrom(ConcernInfo other) {
                if (other.hasStatus()) {
                    setStatus(other.getStatus());
                }
                if (other.hasMsg()) {
                    setMsg(other.getMsg());
                }
                addAllData(other.data_);
                addAllMyConf(other.myConf_);
                addAllSysConf(other.sysConf_);
                // Tested on the raw mask because ConcernInfo offers no has accessor for field 6.
                if ((other.bits & 4) != 0) {
                    setIsEdit(other.isEdit_);
                }
                return this;
            }

            /**
             * Each tag is field number times 8 plus the wire type, so 8 is field 1 as a varint and
             * 18 is field 2 length-delimited.
             */
            public Builder mergeFrom(CodedInputStream input, ExtensionRegistryLite registry) throws IOException {
                while (true) {
                    int tag = input.readTag();
                    switch (tag) {
                        // readTag yields 0 when the input is exhausted, which ends parsing
                        // normally.
                        case 0:
                            return this;
                        // A repeated occurrence of a scalar field simply overwrites, so the last
                        // value read wins.
                        case 8: {
                            setStatus(input.readInt32());
                            break;
                        }
                        case 18: {
                            setMsg(input.readString());
                            break;
                        }
                        // 26 is field 3 with wire type 2; readMessage limits the nested builder to
                        // the length prefix before the entry is appended.
                        case 26: {
                            Concern.Builder sub = Concern.newBuilder();
                            input.readMessage(sub, registry);
                            addData(sub.buildPartial());
                            break;
                        }
                        // 34 is field 4, length-delimited, read the same way into the myConf list.
                        case 34: {
                            Concern.Builder sub = Concern.newBuilder();
                            input.readMessage(sub, registry);
                            addMyConf(sub.buildPartial());
                            break;
                        }
                        // 42 is field 5, length-delimited, appended to the sysConf list.
                        case 42: {
                            Concern.Builder sub = Concern.newBuilder();
                            input.readMessage(sub, registry);
                            addSysConf(sub.buildPartial());
                            break;
                        }
                        // 48 is field 6 as a varint.
                        case 48: {
                            setIsEdit(input.readInt32());
                            break;
                        }
                        // Unknown fields are skipped and not kept, so re-serializing drops them;
                        // skipField returns false on an end-group tag, which also ends parsing.
                        default:
                            if (!input.skipField(tag)) {
                                return this;
                            }
                    }
                }
            }

            /**
             * Sets bit 1 even for 0, so an explicit 0 is still written and costs 2 bytes.
             */
            public Builder setStatus(int value) {
                result.status_ = value;
                result.bits |= 1;
                return this;
            }

            /**
             * An empty string still sets bit 2 and is written as a tag plus a zero length.
             */
            public Builder setMsg(String value) {
                result.msg_ = value;
                result.bits |= 2;
                return this;
            }

            /**
             * Sets bit 4, the only record that field 6 is present.
             */
            public Builder setIsEdit(int value) {
                result.isEdit_ = value;
                result.bits |= 4;
                return this;
            }

            /**
             * Copy on write: the first add replaces the immutable empty list with an ArrayList,
             * and later adds go into that list in place.
             */
            public Builder addData(Concern value) {
                if (!(result.data_ instanceof java.util.ArrayList)) {
                    result.data_ = new java.util.ArrayList<>(result.data_);
                }
                result.data_.add(value);
                return this;
            }

            /**
             * Adds one element at a time, so each passes through addData's list conversion; list
             * order is kept.
             */
            public Builder addAllData(Iterable<? extends Concern> values) {
                for (Concern v : values) {
                    addData(v);
                }
                return this;
            }

            /**
             * Same copy-on-write step as addData, applied to the myConf list.
             */
            public Builder addMyConf(Concern value) {
                if (!(result.myConf_ instanceof java.util.ArrayList)) {
                    result.myConf_ = new java.util.ArrayList<>(result.myConf_);
                }
                result.myConf_.add(value);
                return this;
            }

            public Builder addAllMyConf(Iterable<? extends Concern> values) {
                for (Concern v : values) {
                    addMyConf(v);
                }
                return this;
            }

            /**
             * Same copy-on-write step as addData, applied to the sysConf list.
             */
            public Builder addSysConf(Concern value) {
                if (!(result.sysConf_ instanceof java.util.ArrayList)) {
                    result.sysConf_ = new java.util.ArrayList<>(result.sysConf_);
                }
                result.sysConf_.add(value);
                return this;
            }

            public Builder addAllSysConf(Iterable<? extends Concern> values) {
                for (Concern v : values) {
                    addSysConf(v);
                }
                return this;
            }

        }

        /**
         * Entry message with eleven optional fields, ten scalars plus one nested Link, each
         * tracked by its own bit.
         */
        public static final class Concern extends GeneratedMessageLite {
            private static final Concern DEFAULT = new Concern();
            /**
             * Presence mask, one bit per field in number order: 1 code, 2 title, 4 desc, 8 icon,
             * 16 type, 32 season, 64 xsShow, 128 link, 256 status, 512 redDot, 1024 redDotEnd.
             */
            private int bits;
            public static final int CODE_FIELD_NUMBER = 1;
            private int code_ = 0;
            public static final int TITLE_FIELD_NUMBER = 2;
            private String title_ = "";
            public static final int DESC_FIELD_NUMBER = 3;
            private String desc_ = "";
            public static final int ICON_FIELD_NUMBER = 4;
            private String icon_ = "";
            public static final int TYPE_FIELD_NUMBER = 5;
            private int type_ = 0;
            public static final int SEASON_FIELD_NUMBER = 6;
            private int season_ = 0;
            public static final int XS_SHOW_FIELD_NUMBER = 7;
            private int xsShow_ = 0;
            public static final int LINK_FIELD_NUMBER = 8;
            /**
             * Null until setLink runs; getLink hides the null by returning the default Link.
             */
            private Link link_;
            public static final int STATUS_FIELD_NUMBER = 9;
            private int status_ = 0;
            public static final int RED_DOT_FIELD_NUMBER = 10;
            private int redDot_ = 0;
            public static final int RED_DOT_END_FIELD_NUMBER = 11;
            private long redDotEnd_ = 0L;
            /**
             * Same -1 marker as in ConcernInfo; the parent reads this cached size when writing the
             * entry's length prefix.
             */
            private int memoizedSerializedSize = -1;

            private Concern() {
            }

            public static Concern getDefaultInstance() {
                return DEFAULT;
            }

            public Concern getDefaultInstanceForType() {
                return DEFAULT;
            }

            /**
             * As with every has method here, a cleared bit means getCode returns 0 without telling
             * absence from an explicit 0.
             */
            public boolean hasCode() {
                return (bits & 1) != 0;
            }

            public int getCode() {
                return code_;
            }

            public boolean hasTitle() {
                return (bits & 2) != 0;
            }

            public String getTitle() {
                return title_;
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

            public boolean hasType() {
                return (bits & 16) != 0;
            }

            public int getType() {
                return type_;
            }

            public boolean hasSeason() {
                return (bits & 32) != 0;
            }

            public int getSeason() {
                return season_;
            }

            public boolean hasXsShow() {
                return (bits & 64) != 0;
            }

            public int getXsShow() {
                return xsShow_;
            }

            public boolean hasLink() {
                return (bits & 128) != 0;
            }

            /**
             * Never returns null: an unset link reads as the empty default Link, whose size is 0.
             */
            public Link getLink() {
                return link_ == null ? Link.getDefaultInstance() : link_;
            }

            public boolean hasStatus() {
                return (bits & 256) != 0;
            }

            public int getStatus() {
                return status_;
            }

            public boolean hasRedDot() {
                return (bits & 512) != 0;
            }

            public int getRedDot() {
                return redDot_;
            }

            public boolean hasRedDotEnd() {
                return (bits & 1024) != 0;
            }

            /**
             * The only 64-bit field in these messages, written and read as an int64 varint.
             */
            public long getRedDotEnd() {
                return redDotEnd_;
            }

            public final boolean isInitialized() {
                return true;
            }

            /**
             * Writes set fields in ascending number order from 1 to 11 and skips any with a clear
             * bit.
             */
            public void writeTo(CodedOutputStream output) throws IOException {
                if ((bits & 1) != 0) {
                    output.writeInt32(1, getCode());
                }
                if ((bits & 2) != 0) {
                    output.writeString(2, getTitle());
                }
                if ((bits & 4) != 0) {
                    output.writeString(3, getDesc());
                }
                if ((bits & 8) != 0) {
                    output.writeString(4, getIcon());
                }
                if ((bits & 16) != 0) {
                    output.writeInt32(5, getType());
                }
                if ((bits & 32) != 0) {
                    output.writeInt32(6, getSeason());
                }
                if ((bits & 64) != 0) {
                    output.writeInt32(7, getXsShow());
                }
                if ((bits & 128) != 0) {
                    // writeMessage writes the tag, then Link's serialized size as a length, then
                    // Link's own fields.
                    output.writeMessage(8, getLink());
                }
                if ((bits & 256) != 0) {
                    output.writeInt32(9, getStatus());
                }
                if ((bits & 512) != 0) {
                    output.writeInt32(10, getRedDot());
                }
                if ((bits & 1024) != 0) {
                    // Field 11 gives tag 88, which still fits in one byte; a value of 0 therefore
                    // costs 2 bytes.
                    output.writeInt64(11, getRedDotEnd());
                }
            }

            /**
             * Adds one term per set field, matching writeTo. Example: code 5 and title "ab" give 2
             * plus 4 (tag, length, two bytes) = 6, and the result is cached.
             */
            public int getSerializedSize() {
                int size = memoizedSerializedSize;
                if (size != -1) {
                    return size;
                }
                size = 0;
                if ((bits & 1) != 0) {
                    size += CodedOutputStream.computeInt32Size(1, getCode());
                }
                if ((bits & 2) != 0) {
                    size += CodedOutputStream.computeStringSize(2, getTitle());
                }
                if ((bits & 4) != 0) {
                    size += CodedOutputStream.computeStringSize(3, getDesc());
                }
                if ((bits & 8) != 0) {
                    size += CodedOutputStream.computeStringSize(4, getIcon());
                }
                if ((bits & 16) != 0) {
                    size += CodedOutputStream.computeInt32Size(5, getType());
                }
                if ((bits & 32) != 0) {
                    size += CodedOutputStream.computeInt32Size(6, getSeason());
                }
                if ((bits & 64) != 0) {
                    size += CodedOutputStream.computeInt32Size(7, getXsShow());
                }
                if ((bits & 128) != 0) {
                    // For a Link with type 1, subType 2 and param "x" (7 bytes) this adds 1 tag
                    // byte plus 1 length byte plus 7 = 9.
                    size += CodedOutputStream.computeMessageSize(8, getLink());
                }
                if ((bits & 256) != 0) {
                    size += CodedOutputStream.computeInt32Size(9, getStatus());
                }
                if ((bits & 512) != 0) {
                    size += CodedOutputStream.computeInt32Size(10, getRedDot());
                }
                if ((bits & 1024) != 0) {
                    size += CodedOutputStream.computeInt64Size(11, getRedDotEnd());
                }
                memoizedSerializedSize = size;
                return size;
            }

            /**
             * Parses a single Concern on its own; inside ConcernInfo the entries are parsed by its
             * tag loop instead.
             */
            public static Concern parseFrom(byte[] data) throws InvalidProtocolBufferException {
                return newBuilder().mergeFrom(data).buildPartial();
            }

            public static Concern parseFrom(ByteString data) throws InvalidProtocolBufferException {
                return newBuilder().mergeFrom(data).buildPartial();
            }

            public static Concern parseFrom(InputStream data) throws IOException {
                return newBuilder().mergeFrom(data).buildPartial();
            }

            public static Concern parseFrom(CodedInputStream data) throws IOException {
                return newBuilder().mergeFrom(data).buildPartial();
            }

            public static Builder newBuilder() {
                return new Builder();
            }

            public static Builder newBuilder(Concern prototype) {
                return new Builder().mergeFrom(prototype);
            }

            public Builder newBuilderForType() {
                return newBuilder();
            }

            public Builder toBuilder() {
                return newBuilder(this);
            }

            /**
             * Mutable counterpart of Concern, built the same way as ConcernInfo.Builder.
             */
            public static final class Builder extends GeneratedMessageLite.Builder<Concern, Builder> {
                private Concern result = new Concern();

                private Builder() {
                }

                public Builder clear() {
                    // A fresh instance clears all eleven bits and drops any link.
                    result = new Concern();
                    return this;
                }

                public Builder clone() {
                    // Snapshot then merge, as in ConcernInfo.Builder; the Link reference is
                    // shared.
                    return new Builder().mergeFrom(buildPartial());
                }

                public Concern getDefaultInstanceForType() {
                    return DEFAULT;
                }

                public final boolean isInitialized() {
                    return true;
                }

                public Concern build() {
                    return buildPartial();
                }

                /**
                 * Copies all eleven fields and the mask; the Link is shared by reference, since
                 * built Links are not changed by any shown code.
                 */
                public Concern buildPartial() {
                    Concern built = new Concern();
                    built.bits = result.bits;
                    built.code_ = result.code_;
                    built.title_ = result.title_;
                    built.desc_ = result.desc_;
                    built.icon_ = result.icon_;
                    built.type_ = result.type_;
                    built.season_ = result.season_;
                    built.xsShow_ = result.xsShow_;
                    built.link_ = result.link_;
                    built.status_ = result.status_;
                    built.redDot_ = result.redDot_;
                    built.redDotEnd_ = result.redDotEnd_;
                    return built;
                }

                /**
                 * Copies each field other has set. The link is replaced whole, not merged: if
                 * other's Link has only type set, the current link's param is lost.
                 */
                public Builder mergeFrom(Concern other) {
                    if (other.hasCode()) {
                        setCode(other.getCode());
                    }
                    if (other.hasTitle()) {
                        setTitle(other.getTitle());
                    }
                    if (other.hasDesc()) {
                        setDesc(other.getDesc());
                    }
                    if (other.hasIcon()) {
                        setIcon(other.getIcon());
                    }
                    if (other.hasType()) {
                        setType(other.getType());
                    }
                    if (other.hasSeason()) {
                        setSeason(other.getSeason());
                    }
                    if (other.hasXsShow()) {
                        setXsShow(other.getXsShow());
                    }
                    if (other.hasLink()) {
                        setLink(other.getLink());
                    }
                    if (other.hasStatus()) {
                        setStatus(other.getStatus());
                    }
                    if (other.hasRedDot()) {
                        setRedDot(other.getRedDot());
                    }
                    if (other.hasRedDotEnd()) {
                        setRedDotEnd(other.getRedDotEnd());
                    }
                    return this;
                }

                /**
                 * Dispatch table: 8, 40, 48, 56, 72 and 80 are varint fields 1, 5, 6, 7, 9 and 10;
                 * 18, 26 and 34 are string fields 2 to 4.
                 */
                public Builder mergeFrom(CodedInputStream input, ExtensionRegistryLite registry) throws IOException {
                    while (true) {
                        int tag = input.readTag();
                        switch (tag) {
                            case 0:
                                return this;
                            case 8: {
                                setCode(input.readInt32());
                                break;
                            }
                            case 18: {
                                setTitle(input.readString());
                                break;
                            }
                            case 26: {
                                setDesc(input.readString());
                                break;
                            }
                            case 34: {
                                setIcon(input.readString());
                                break;
                            }
                            // 40 is field 5 with wire type 0, read as int32.
                            case 40: {
                                setType(input.readInt32());
                                break;
                            }
                            case 48: {
                                setSeason(input.readInt32());
                                break;
                            }
                            case 56: {
                                setXsShow(input.readInt32());
                                break;
                            }
                            // 66 is field 8, length-delimited; a later field-8 record replaces the
                            // Link read earlier instead of merging into it.
                            case 66: {
                                Link.Builder sub = Link.newBuilder();
                                input.readMessage(sub, registry);
                                setLink(sub.buildPartial());
                                break;
                            }
                            case 72: {
                                setStatus(input.readInt32());
                                break;
                            }
                            case 80: {
                                setRedDot(input.readInt32());
                                break;
                            }
                            // 88 is field 11 as a varint, read as int64.
                            case 88: {
                                setRedDotEnd(input.readInt64());
                                break;
                            }
                            // Unknown tags are skipped without being kept; an end-group tag makes
                            // skipField return false and ends the loop.
                            default:
                                if (!input.skipField(tag)) {
                                    return this;
                                }
                        }
                    }
                }

                public Builder setCode(int value) {
                    result.code_ = value;
                    result.bits |= 1;
                    return this;
                }

                public Builder setTitle(String value) {
                    result.title_ = value;
                    result.bits |= 2;
                    return this;
                }

                public Builder setDesc(String value) {
                    result.desc_ = value;
                    result.bits |= 4;
                    return this;
                }

                public Builder setIcon(String value) {
                    result.icon_ = value;
                    result.bits |= 8;
                    return this;
                }

                public Builder setType(int value) {
                    result.type_ = value;
                    result.bits |= 16;
                    return this;
                }

                public Builder setSeason(int value) {
                    result.season_ = value;
                    result.bits |= 32;
                    return this;
                }

                public Builder setXsShow(int value) {
                    result.xsShow_ = value;
                    result.bits |= 64;
                    return this;
                }

                /**
                 * Called with null, the bit is still set while getLink yields the default Link, so
                 * writeTo emits an empty field 8 costing 2 bytes.
                 */
                public Builder setLink(Link value) {
                    result.link_ = value;
                    result.bits |= 128;
                    return this;
                }

                public Builder setStatus(int value) {
                    result.status_ = value;
                    result.bits |= 256;
                    return this;
                }

                public Builder setRedDot(int value) {
                    result.redDot_ = value;
                    result.bits |= 512;
                    return this;
                }

                /**
                 * Sets bit 1024 even for 0, so an explicit 0 is written.
                 */
                public Builder setRedDotEnd(long value) {
                    result.redDotEnd_ = value;
                    result.bits |= 1024;
                    return this;
                }

            }

            /**
             * Nested message of three optional fields: two int32 values and one string.
             */
            public static final class Link extends GeneratedMessageLite {
                private static final Link DEFAULT = new Link();
                /**
                 * Presence mask: 1 type, 2 subType, 4 param.
                 */
                private int bits;
                public static final int TYPE_FIELD_NUMBER = 1;
                private int type_ = 0;
                public static final int SUB_TYPE_FIELD_NUMBER = 2;
                private int subType_ = 0;
                public static final int PARAM_FIELD_NUMBER = 3;
                private String param_ = "";
                /**
                 * Same -1 marker; Concern reads this value when computing its own field-8 size.
                 */
                private int memoizedSerializedSize = -1;

                private Link() {
                }

                public static Link getDefaultInstance() {
                    return DEFAULT;
                }

                public Link getDefaultInstanceForType() {
                    return DEFAULT;
                }

                public boolean hasType() {
                    return (bits & 1) != 0;
                }

                public int getType() {
                    return type_;
                }

                public boolean hasSubType() {
                    return (bits & 2) != 0;
                }

                public int getSubType() {
                    return subType_;
                }

                public boolean hasParam() {
                    return (bits & 4) != 0;
                }

                public String getParam() {
                    return param_;
                }

                public final boolean isInitialized() {
                    return true;
                }

                /**
                 * Writes field 1, then 2, then 3, skipping any whose bit is clear.
                 */
                public void writeTo(CodedOutputStream output) throws IOException {
                    if ((bits & 1) != 0) {
                        output.writeInt32(1, getType());
                    }
                    if ((bits & 2) != 0) {
                        output.writeInt32(2, getSubType());
                    }
                    if ((bits & 4) != 0) {
                        output.writeString(3, getParam());
                    }
                }

                /**
                 * Example: type 1, subType 2 and param "x" give 2 + 2 + 3 = 7 bytes.
                 */
                public int getSerializedSize() {
                    int size = memoizedSerializedSize;
                    if (size != -1) {
                        return size;
                    }
                    size = 0;
                    if ((bits & 1) != 0) {
                        size += CodedOutputStream.computeInt32Size(1, getType());
                    }
                    if ((bits & 2) != 0) {
                        size += CodedOutputStream.computeInt32Size(2, getSubType());
                    }
                    if ((bits & 4) != 0) {
                        size += CodedOutputStream.computeStringSize(3, getParam());
                    }
                    memoizedSerializedSize = size;
                    return size;
                }

                public static Link parseFrom(byte[] data) throws InvalidProtocolBufferException {
                    return newBuilder().mergeFrom(data).buildPartial();
                }

                public static Link parseFrom(ByteString data) throws InvalidProtocolBufferException {
                    return newBuilder().mergeFrom(data).buildPartial();
                }

                public static Link parseFrom(InputStream data) throws IOException {
                    return newBuilder().mergeFrom(data).buildPartial();
                }

                public static Link parseFrom(CodedInputStream data) throws IOException {
                    return newBuilder().mergeFrom(data).buildPartial();
                }

                public static Builder newBuilder() {
                    return new Builder();
                }

                public static Builder newBuilder(Link prototype) {
                    return new Builder().mergeFrom(prototype);
                }

                public Builder newBuilderForType() {
                    return newBuilder();
                }

                public Builder toBuilder() {
                    return newBuilder(this);
                }

                public static final class Builder extends GeneratedMessageLite.Builder<Link, Builder> {
                    private Link result = new Link();

                    private Builder() {
                    }

                    /**
                     * A fresh instance resets all three bits.
                     */
                    public Builder clear() {
                        result = new Link();
                        return this;
                    }

                    public Builder clone() {
                        return new Builder().mergeFrom(buildPartial());
                    }

                    public Link getDefaultInstanceForType() {
                        return DEFAULT;
                    }

                    public final boolean isInitialized() {
                        return true;
                    }

                    public Link build() {
                        return buildPartial();
                    }

                    /**
                     * Copies the mask and the three values into a new Link, so later setter calls
                     * on the builder do not reach it.
                     */
                    public Link buildPartial() {
                        Link built = new Link();
                        built.bits = result.bits;
                        built.type_ = result.type_;
                        built.subType_ = result.subType_;
                        built.param_ = result.param_;
                        return built;
                    }

                    /**
                     * Overwrites only the fields other has set, leaving the rest of this builder's
                     * values in place.
                     */
                    public Builder mergeFrom(Link other) {
                        if (other.hasType()) {
                            setType(other.getType());
                        }
                        if (other.hasSubType()) {
                            setSubType(other.getSubType());
                        }
                        if (other.hasParam()) {
                            setParam(other.getParam());
                        }
                        return this;
                    }

                    /**
                     * 8 and 16 are varint fields 1 and 2, and 26 is field 3 length-delimited; tag
                     * 0 ends the input.
                     */
                    public Builder mergeFrom(CodedInputStream input, ExtensionRegistryLite registry) throws IOException {
                        while (true) {
                            int tag = input.readTag();
                            switch (tag) {
                                case 0:
                                    return this;
                                case 8: {
                                    setType(input.readInt32());
                                    break;
                                }
                                case 16: {
                                    setSubType(input.readInt32());
                                    break;
                                }
                                case 26: {
                                    setParam(input.readString());
                                    break;
                                }
                                default:
                                    if (!input.skipField(tag)) {
                                        return this;
                                    }
                            }
                        }
                    }

                    public Builder setType(int value) {
                        result.type_ = value;
                        result.bits |= 1;
                        return this;
                    }

                    public Builder setSubType(int value) {
                        result.subType_ = value;
                        result.bits |= 2;
                        return this;
                    }

                    /**
                     * An empty string still sets bit 4 and is written as a tag plus a zero length.
                     */
                    public Builder setParam(String value) {
                        result.param_ = value;
                        result.bits |= 4;
                        return this;
                    }

                }
            }
        }
    }
}
