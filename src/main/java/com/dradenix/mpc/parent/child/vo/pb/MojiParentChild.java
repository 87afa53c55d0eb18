/*
 * Defines protobuf-lite messages for the parent and child page and their binary wire encoding.
 * ParentChild is the root, holding an optional Baby, two Tips, a ctrip string and Feeds. Feeds
 * holds a list of Feed, and each Feed holds FeedIcon entries and an optional LinkInfo. Every
 * message keeps field presence in an int bit mask and caches its encoded size. Each message is
 * made either by parseFrom, which runs its Builder's tag loop, or by a Builder's setters. A
 * Builder edits a private message and hands out fresh copies, so a built message never changes
 * afterwards.
 */
package com.dradenix.mpc.parent.child.vo.pb;

import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.InvalidProtocolBufferException;

import java.io.IOException;
import java.io.InputStream;

/**
 * Protobuf messages of the kinsfolk (parent and child) page: the child, trip and dress tips, and the feeds.
 */
public final class MojiParentChild {

    /**
     * Private, so the outer class only groups the message types and is never created.
     */
    private MojiParentChild() {
    }

    /**
     * Root message of the page. Parse it with parseFrom and read each part through its has and get
     * pair.
     */
    public static final class ParentChild extends GeneratedMessageLite {
        /**
         * Shared empty message with no bits set, ctrip empty and the message fields null. The
         * getters turn those nulls into each type's own default.
         */
        private static final ParentChild DEFAULT = new ParentChild();
        /**
         * Presence mask with one bit per field in number order: 1 baby, 2 tripTips, 4 dressTips, 8
         * ctrip, 16 feeds. Only Builder setters raise bits, so a message parsed with just fields 2
         * and 4 holds 2 | 8 = 10.
         */
        private int bits;
        public static final int BABY_FIELD_NUMBER = 1;
        private Baby baby_;
        public static final int TRIP_TIPS_FIELD_NUMBER = 2;
        private Tips tripTips_;
        public static final int DRESS_TIPS_FIELD_NUMBER = 3;
        private Tips dressTips_;
        public static final int CTRIP_FIELD_NUMBER = 4;
        /**
         * Starts empty. Only hasCtrip tells an unset value from one set to the empty string, and
         * only the set one is written.
         */
        private String ctrip_ = "";
        public static final int FEEDS_FIELD_NUMBER = 5;
        private Feeds feeds_;
        /**
         * -1 marks a size not yet computed. 0 is a real size, cached for a message with no field
         * present.
         */
        private int memoizedSerializedSize = -1;

        private ParentChild() {
        }

        public static ParentChild getDefaultInstance() {
            return DEFAULT;
        }

        /**
         * Instance form of getDefaultInstance; it ignores this message's content and always
         * returns the shared empty one.
         */
        public ParentChild getDefaultInstanceForType() {
            return DEFAULT;
        }

        /**
         * True once a setter or a parse stored a baby, even an empty one.
         */
        public boolean hasBaby() {
            return (bits & 1) != 0;
        }

        /**
         * Never returns null: an absent baby reads as Baby's empty default, so use hasBaby to tell
         * absent from empty.
         */
        public Baby getBaby() {
            return baby_ == null ? Baby.getDefaultInstance() : baby_;
        }

        public boolean hasTripTips() {
            return (bits & 2) != 0;
        }

        /**
         * Trip and dress tips share the Tips type but keep separate fields, bits (2 and 4) and
         * wire numbers (2 and 3).
         */
        public Tips getTripTips() {
            return tripTips_ == null ? Tips.getDefaultInstance() : tripTips_;
        }

        public boolean hasDressTips() {
            return (bits & 4) != 0;
        }

        public Tips getDressTips() {
            return dressTips_ == null ? Tips.getDefaultInstance() : dressTips_;
        }

        public boolean hasCtrip() {
            return (bits & 8) != 0;
        }

        public String getCtrip() {
            return ctrip_;
        }

        public boolean hasFeeds() {
            return (bits & 16) != 0;
        }

        /**
         * Gives the shared empty Feeds when absent, whose list is empty, so callers can iterate
         * without a null check.
         */
        public Feeds getFeeds() {
            return feeds_ == null ? Feeds.getDefaultInstance() : feeds_;
        }

        /**
         * No field is required, so every message counts as complete and build never rejects one.
         */
        public final boolean isInitialized() {
            return true;
        }

        /**
         * Writes present fields only, in field-number order. A sub-message goes out as tag, length
         * and its own bytes, so parsing the output restores the same presence bits.
         */
        public void writeTo(CodedOutputStream output) throws IOException {
            if ((bits & 1) != 0) {
                output.writeMessage(1, getBaby());
            }
            if ((bits & 2) != 0) {
                output.writeMessage(2, getTripTips());
            }
            if ((bits & 4) != 0) {
                output.writeMessage(3, getDressTips());
            }
            if ((bits & 8) != 0) {
                output.writeString(4, getCtrip());
            }
            if ((bits & 16) != 0) {
                output.writeMessage(5, getFeeds());
            }
        }

        public int getSerializedSize() {
            // The size is cached after the first call; this holds because built messages never
            // change. Two threads may both compute it, but they store the same number.
            int size = memoizedSerializedSize;
            if (size != -1) {
                return size;
            }
            size = 0;
            if ((bits & 1) != 0) {
                size += CodedOutputStream.computeMessageSize(1, getBaby());
            }
            if ((bits & 2) != 0) {
                size += CodedOutputStream.computeMessageSize(2, getTripTips());
            }
            if ((bits & 4) != 0) {
                size += CodedOutputStream.computeMessageSize(3, getDressTips());
            }
            // With only ctrip set to "abc", field 4 costs a tag byte, a length byte and three text
            // bytes, so the total is 5.
            if ((bits & 8) != 0) {
                size += CodedOutputStream.computeStringSize(4, getCtrip());
            }
            if ((bits & 16) != 0) {
                size += CodedOutputStream.computeMessageSize(5, getFeeds());
            }
            memoizedSerializedSize = size;
            return size;
        }

        /**
         * Every parseFrom fills a fresh Builder through the library's mergeFrom for that input,
         * which runs the tag loop below, then returns buildPartial. Malformed bytes throw rather
         * than yield a partly read message.
         */
        public static ParentChild parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return newBuilder().mergeFrom(data).buildPartial();
        }

        public static ParentChild parseFrom(ByteString data) throws InvalidProtocolBufferException {
            return newBuilder().mergeFrom(data).buildPartial();
        }

        /**
         * Reads the stream to its end, so the stream must carry this one message and nothing after
         * it.
         */
        public static ParentChild parseFrom(InputStream data) throws IOException {
            return newBuilder().mergeFrom(data).buildPartial();
        }

        /**
         * Reads until the next tag is 0 or an end-group tag. A caller nesting this inside a larger
         * stream needs a limit set first, or it reads past the message.
         */
        public static ParentChild parseFrom(CodedInputStream data) throws IOException {
            return newBuilder().mergeFrom(data).buildPartial();
        }

        public static Builder newBuilder() {
            return new Builder();
        }

        /**
         * The new builder holds copies of the prototype's present fields only; absent ones stay
         * unset.
         */
        public static Builder newBuilder(ParentChild prototype) {
            return new Builder().mergeFrom(prototype);
        }

        /**
         * Same as newBuilder() and takes no state from this message, unlike toBuilder.
         */
        public Builder newBuilderForType() {
            return newBuilder();
        }

        /**
         * Builder seeded from this message. Edits to it never reach this message, which stays as
         * it was.
         */
        public Builder toBuilder() {
            return newBuilder(this);
        }

        public static final class Builder extends GeneratedMessageLite.Builder<ParentChild, Builder> {
            /**
             * Message under construction. Setters write straight into it, and it is only ever
             * copied out, never returned.
             */
            private ParentChild result = new ParentChild();

            /**
             * Builders come only from newBuilder, so each one starts from a fresh empty message.
             */
            private Builder() {
            }

            /**
             * Resets every field and bit at once by swapping in a new empty message.
             */
            public Builder clear() {
                result = new ParentChild();
                return this;
            }

            /**
             * Snapshots the current state and merges it into a new builder. Since merge copies
             * present fields only, the clone ends with the same fields and bits.
             */
            public Builder clone() {
                return new Builder().mergeFrom(buildPartial());
            }

            public ParentChild getDefaultInstanceForType() {
                return DEFAULT;
            }

            public final boolean isInitialized() {
                return true;
            }

            /**
             * Same as buildPartial, as isInitialized is always true.
             */
            public ParentChild build() {
                return buildPartial();
            }

            /**
             * Copies the mask and every field into a new message. Sub-messages are shared by
             * reference; later setter calls put new references into result and leave the returned
             * message alone.
             */
            public ParentChild buildPartial() {
                ParentChild built = new ParentChild();
                built.bits = result.bits;
                built.baby_ = result.baby_;
                built.tripTips_ = result.tripTips_;
                built.dressTips_ = result.dressTips_;
                built.ctrip_ = result.ctrip_;
                built.feeds_ = result.feeds_;
                return built;
            }

            /**
             * Copies each field present in other, overwriting the builder's value. A present
             * sub-message replaces the builder's whole sub-message rather than merging field by
             * field. Fields absent in other are left as they are.
             */
            public Builder mergeFrom(ParentChild other) {
                if (other.hasBaby()) {
                    setBaby(other.getBaby());
                }
                if (other.hasTripTips()) {
                    setTripTips(other.getTripTips());
                }
                if (other.hasDressTips()) {
                    setDressTips(other.getDressTips());
                }
                if (other.hasCtrip()) {
                    setCtrip(other.getCtrip());
                }
                if (other.hasFeeds()) {
                    setFeeds(other.getFeeds());
                }
                return this;
            }

            public Builder mergeFrom(CodedInputStream input, ExtensionRegistryLite registry) throws IOException {
                while (true) {
                    // A tag packs field number and wire type as number * 8 + type. So 10 = 1 * 8 +
                    // 2 is field 1, length-delimited, and 18, 26, 34 and 42 are fields 2 to 5 of
                    // the same type.
                    int tag = input.readTag();
                    switch (tag) {
                        // readTag gives 0 at the end of input, which ends this message.
                        case 0:
                            return this;
                        case 10: {
                            Baby.Builder sub = Baby.newBuilder();
                            // readMessage reads the length prefix and holds the sub-builder's loop
                            // to that many bytes.
                            input.readMessage(sub, registry);
                            // A second field 1 record replaces the earlier baby instead of merging
                            // with it, and the other message cases behave the same way.
                            setBaby(sub.buildPartial());
                            break;
                        }
                        case 18: {
                            Tips.Builder sub = Tips.newBuilder();
                            input.readMessage(sub, registry);
                            setTripTips(sub.buildPartial());
                            break;
                        }
                        case 26: {
                            Tips.Builder sub = Tips.newBuilder();
                            input.readMessage(sub, registry);
                            setDressTips(sub.buildPartial());
                            break;
                        }
                        case 34: {
                            // Decoded from UTF-8 and stored with its bit, even when the string is
                            // empty.
                            setCtrip(input.readString());
                            break;
                        }
                        case 42: {
                            Feeds.Builder sub = Feeds.newBuilder();
                            input.readMessage(sub, registry);
                            setFeeds(sub.buildPartial());
                            break;
                        }
                        // Unknown fields are skipped and not kept, so re-encoding drops them.
                        // skipField returns false on an end-group tag, which also ends this
                        // message.
                        default:
                            if (!input.skipField(tag)) {
                                return this;
                            }
                    }
                }
            }

            /**
             * Each setter stores its value and raises its bit. A value equal to the default still
             * counts as present and is written.
             */
            public Builder setBaby(Baby value) {
                result.baby_ = value;
                result.bits |= 1;
                return this;
            }

            public Builder setTripTips(Tips value) {
                result.tripTips_ = value;
                result.bits |= 2;
                return this;
            }

            public Builder setDressTips(Tips value) {
                result.dressTips_ = value;
                result.bits |= 4;
                return this;
            }

            /**
             * Stores the reference as given; writeTo later encodes it as UTF-8.
             */
            public Builder setCtrip(String value) {
                result.ctrip_ = value;
                result.bits |= 8;
                return this;
            }

            public Builder setFeeds(Feeds value) {
                result.feeds_ = value;
                result.bits |= 16;
                return this;
            }

        }

        /**
         * Child profile with six optional fields, each written only when its bit is set.
         */
        public static final class Baby extends GeneratedMessageLite {
            private static final Baby DEFAULT = new Baby();
            /**
             * Bits 1 nick, 2 icon, 4 sex, 8 birthStamp, 16 birthDesc, 32 background, following
             * field numbers 1 to 6.
             */
            private int bits;
            public static final int NICK_FIELD_NUMBER = 1;
            private String nick_ = "";
            public static final int ICON_FIELD_NUMBER = 2;
            private String icon_ = "";
            public static final int SEX_FIELD_NUMBER = 3;
            /**
             * 0 when unset; hasSex tells an unset sex from one set to 0.
             */
            private int sex_ = 0;
            public static final int BIRTH_STAMP_FIELD_NUMBER = 4;
            /**
             * Held as a 64-bit long and sent as an int64 varint, so no value is cut to 32 bits.
             */
            private long birthStamp_ = 0L;
            public static final int BIRTH_DESC_FIELD_NUMBER = 5;
            private String birthDesc_ = "";
            public static final int BACKGROUND_FIELD_NUMBER = 6;
            private String background_ = "";
            private int memoizedSerializedSize = -1;

            private Baby() {
            }

            public static Baby getDefaultInstance() {
                return DEFAULT;
            }

            public Baby getDefaultInstanceForType() {
                return DEFAULT;
            }

            public boolean hasNick() {
                return (bits & 1) != 0;
            }

            public String getNick() {
                return nick_;
            }

            public boolean hasIcon() {
                return (bits & 2) != 0;
            }

            public String getIcon() {
                return icon_;
            }

            public boolean hasSex() {
                return (bits & 4) != 0;
            }

            public int getSex() {
                return sex_;
            }

            public boolean hasBirthStamp() {
                return (bits & 8) != 0;
            }

            public long getBirthStamp() {
                return birthStamp_;
            }

            public boolean hasBirthDesc() {
                return (bits & 16) != 0;
            }

            public String getBirthDesc() {
                return birthDesc_;
            }

            public boolean hasBackground() {
                return (bits & 32) != 0;
            }

            public String getBackground() {
                return background_;
            }

            public final boolean isInitialized() {
                return true;
            }

            /**
             * sex goes out as an int32 varint and birthStamp as an int64 varint; the other four
             * fields are UTF-8 strings.
             */
            public void writeTo(CodedOutputStream output) throws IOException {
                if ((bits & 1) != 0) {
                    output.writeString(1, getNick());
                }
                if ((bits & 2) != 0) {
                    output.writeString(2, getIcon());
                }
                if ((bits & 4) != 0) {
                    output.writeInt32(3, getSex());
                }
                if ((bits & 8) != 0) {
                    output.writeInt64(4, getBirthStamp());
                }
                if ((bits & 16) != 0) {
                    output.writeString(5, getBirthDesc());
                }
                if ((bits & 32) != 0) {
                    output.writeString(6, getBackground());
                }
            }

            public int getSerializedSize() {
                int size = memoizedSerializedSize;
                if (size != -1) {
                    return size;
                }
                size = 0;
                if ((bits & 1) != 0) {
                    size += CodedOutputStream.computeStringSize(1, getNick());
                }
                if ((bits & 2) != 0) {
                    size += CodedOutputStream.computeStringSize(2, getIcon());
                }
                // Varint sizes grow with the value. sex 1 costs a tag byte plus one value byte, 2
                // in all, while a negative sex costs 11, as a negative int32 is sign-extended to
                // ten varint bytes.
                if ((bits & 4) != 0) {
                    size += CodedOutputStream.computeInt32Size(3, getSex());
                }
                if ((bits & 8) != 0) {
                    size += CodedOutputStream.computeInt64Size(4, getBirthStamp());
                }
                if ((bits & 16) != 0) {
                    size += CodedOutputStream.computeStringSize(5, getBirthDesc());
                }
                if ((bits & 32) != 0) {
                    size += CodedOutputStream.computeStringSize(6, getBackground());
                }
                memoizedSerializedSize = size;
                return size;
            }

            public static Baby parseFrom(byte[] data) throws InvalidProtocolBufferException {
                return newBuilder().mergeFrom(data).buildPartial();
            }

            public static Baby parseFrom(ByteString data) throws InvalidProtocolBufferException {
                return newBuilder().mergeFrom(data).buildPartial();
            }

            public static Baby parseFrom(InputStream data) throws IOException {
                return newBuilder().mergeFrom(data).buildPartial();
            }

            public static Baby parseFrom(CodedInputStream data) throws IOException {
                return newBuilder().mergeFrom(data).buildPartial();
            }

            public static Builder newBuilder() {
                return new Builder();
            }

            public static Builder newBuilder(Baby prototype) {
                return new Builder().mergeFrom(prototype);
            }

            public Builder newBuilderForType() {
                return newBuilder();
            }

            public Builder toBuilder() {
                return newBuilder(this);
            }

            public static final class Builder extends GeneratedMessageLite.Builder<Baby, Builder> {
                /**
                 * As in every builder here, a private message changed by setters and copied out by
                 * buildPartial.
                 */
                private Baby result = new Baby();

                private Builder() {
                }

                public Builder clear() {
                    result = new Baby();
                    return this;
                }

                public Builder clone() {
                    return new Builder().mergeFrom(buildPartial());
                }

                public Baby getDefaultInstanceForType() {
                    return DEFAULT;
                }

                public final boolean isInitialized() {
                    return true;
                }

                public Baby build() {
                    return buildPartial();
                }

                /**
                 * Every field is a string or a number, so the returned message shares nothing
                 * changeable with this builder.
                 */
                public Baby buildPartial() {
                    Baby built = new Baby();
                    built.bits = result.bits;
                    built.nick_ = result.nick_;
                    built.icon_ = result.icon_;
                    built.sex_ = result.sex_;
                    built.birthStamp_ = result.birthStamp_;
                    built.birthDesc_ = result.birthDesc_;
                    built.background_ = result.background_;
                    return built;
                }

                /**
                 * Copies present fields only, so merging a message with just sex set changes the
                 * builder's sex and nothing else.
                 */
                public Builder mergeFrom(Baby other) {
                    if (other.hasNick()) {
                        setNick(other.getNick());
                    }
                    if (other.hasIcon()) {
                        setIcon(other.getIcon());
                    }
                    if (other.hasSex()) {
                        setSex(other.getSex());
                    }
                    if (other.hasBirthStamp()) {
                        setBirthStamp(other.getBirthStamp());
                    }
                    if (other.hasBirthDesc()) {
                        setBirthDesc(other.getBirthDesc());
                    }
                    if (other.hasBackground()) {
                        setBackground(other.getBackground());
                    }
                    return this;
                }

                /**
                 * Same loop shape as in ParentChild, with varint cases for the two numeric fields.
                 */
                public Builder mergeFrom(CodedInputStream input, ExtensionRegistryLite registry) throws IOException {
                    while (true) {
                        int tag = input.readTag();
                        switch (tag) {
                            case 0:
                                return this;
                            // 10, 18, 42 and 50 are the string fields 1, 2, 5 and 6 (wire type 2).
                            case 10: {
                                setNick(input.readString());
                                break;
                            }
                            case 18: {
                                setIcon(input.readString());
                                break;
                            }
                            // 24 = 3 * 8 + 0 and 32 = 4 * 8 + 0 are the varint fields sex and
                            // birthStamp.
                            case 24: {
                                setSex(input.readInt32());
                                break;
                            }
                            case 32: {
                                setBirthStamp(input.readInt64());
                                break;
                            }
                            case 42: {
                                setBirthDesc(input.readString());
                                break;
                            }
                            case 50: {
                                setBackground(input.readString());
                                break;
                            }
                            default:
                                // Other tags are skipped and lost, as in ParentChild.
                                if (!input.skipField(tag)) {
                                    return this;
                                }
                        }
                    }
                }

                public Builder setNick(String value) {
                    result.nick_ = value;
                    result.bits |= 1;
                    return this;
                }

                public Builder setIcon(String value) {
                    result.icon_ = value;
                    result.bits |= 2;
                    return this;
                }

                public Builder setSex(int value) {
                    result.sex_ = value;
                    result.bits |= 4;
                    return this;
                }

                public Builder setBirthStamp(long value) {
                    result.birthStamp_ = value;
                    result.bits |= 8;
                    return this;
                }

                public Builder setBirthDesc(String value) {
                    result.birthDesc_ = value;
                    result.bits |= 16;
                    return this;
                }

                public Builder setBackground(String value) {
                    result.background_ = value;
                    result.bits |= 32;
                    return this;
                }

            }
        }

        /**
         * Three optional strings. ParentChild holds two separate instances, as fields 2 and 3.
         */
        public static final class Tips extends GeneratedMessageLite {
            private static final Tips DEFAULT = new Tips();
            /**
             * Bits 1 title, 2 icon, 4 desc.
             */
            private int bits;
            public static final int TITLE_FIELD_NUMBER = 1;
            private String title_ = "";
            public static final int ICON_FIELD_NUMBER = 2;
            private String icon_ = "";
            public static final int DESC_FIELD_NUMBER = 3;
            private String desc_ = "";
            private int memoizedSerializedSize = -1;

            private Tips() {
            }

            public static Tips getDefaultInstance() {
                return DEFAULT;
            }

            public Tips getDefaultInstanceForType() {
                return DEFAULT;
            }

            public boolean hasTitle() {
                return (bits & 1) != 0;
            }

            public String getTitle() {
                return title_;
            }

            public boolean hasIcon() {
                return (bits & 2) != 0;
            }

            public String getIcon() {
                return icon_;
            }

            public boolean hasDesc() {
                return (bits & 4) != 0;
            }

            public String getDesc() {
                return desc_;
            }

            public final boolean isInitialized() {
                return true;
            }

            /**
             * Writes the set strings in number order and skips unset ones.
             */
            public void writeTo(CodedOutputStream output) throws IOException {
                if ((bits & 1) != 0) {
                    output.writeString(1, getTitle());
                }
                if ((bits & 2) != 0) {
                    output.writeString(2, getIcon());
                }
                if ((bits & 4) != 0) {
                    output.writeString(3, getDesc());
                }
            }

            /**
             * With only title "Hi" set the size is 1 tag byte + 1 length byte + 2 text bytes = 4.
             * With nothing set it is 0, which is cached too.
             */
            public int getSerializedSize() {
                int size = memoizedSerializedSize;
                if (size != -1) {
                    return size;
                }
                size = 0;
                if ((bits & 1) != 0) {
                    size += CodedOutputStream.computeStringSize(1, getTitle());
                }
                if ((bits & 2) != 0) {
                    size += CodedOutputStream.computeStringSize(2, getIcon());
                }
                if ((bits & 4) != 0) {
                    size += CodedOutputStream.computeStringSize(3, getDesc());
                }
                memoizedSerializedSize = size;
                return size;
            }

            public static Tips parseFrom(byte[] data) throws InvalidProtocolBufferException {
                return newBuilder().mergeFrom(data).buildPartial();
            }

            public static Tips parseFrom(ByteString data) throws InvalidProtocolBufferException {
                return newBuilder().mergeFrom(data).buildPartial();
            }

            public static Tips parseFrom(InputStream data) throws IOException {
                return newBuilder().mergeFrom(data).buildPartial();
            }

            public static Tips parseFrom(CodedInputStream data) throws IOException {
                return newBuilder().mergeFrom(data).buildPartial();
            }

            public static Builder newBuilder() {
                return new Builder();
            }

            public static Builder newBuilder(Tips prototype) {
                return new Builder().mergeFrom(prototype);
            }

            public Builder newBuilderForType() {
                return newBuilder();
            }

            public Builder toBuilder() {
                return newBuilder(this);
            }

            public static final class Builder extends GeneratedMessageLite.Builder<Tips, Builder> {
                private Tips result = new Tips();

                private Builder() {
                }

                public Builder clear() {
                    result = new Tips();
                    return this;
                }

                /**
                 * Snapshot and merge, as in ParentChild's builder, so the clone has the same set
                 * fields.
                 */
                public Builder clone() {
                    return new Builder().mergeFrom(buildPartial());
                }

                public Tips getDefaultInstanceForType() {
                    return DEFAULT;
                }

                public final boolean isInitialized() {
                    return true;
                }

                public Tips build() {
                    return buildPartial();
                }

                public Tips buildPartial() {
                    Tips built = new Tips();
                    built.bits = result.bits;
                    built.title_ = result.title_;
                    built.icon_ = result.icon_;
                    built.desc_ = result.desc_;
                    return built;
                }

                public Builder mergeFrom(Tips other) {
                    if (other.hasTitle()) {
                        setTitle(other.getTitle());
                    }
                    if (other.hasIcon()) {
                        setIcon(other.getIcon());
                    }
                    if (other.hasDesc()) {
                        setDesc(other.getDesc());
                    }
                    return this;
                }

                public Builder mergeFrom(CodedInputStream input, ExtensionRegistryLite registry) throws IOException {
                    while (true) {
                        int tag = input.readTag();
                        // Reads only tags 10, 18 and 26, which are fields 1 to 3 as
                        // length-delimited strings; a later record of the same field replaces an
                        // earlier one.
                        switch (tag) {
                            case 0:
                                return this;
                            case 10: {
                                setTitle(input.readString());
                                break;
                            }
                            case 18: {
                                setIcon(input.readString());
                                break;
                            }
                            case 26: {
                                setDesc(input.readString());
                                break;
                            }
                            default:
                                if (!input.skipField(tag)) {
                                    return this;
                                }
                        }
                    }
                }

                public Builder setTitle(String value) {
                    result.title_ = value;
                    result.bits |= 1;
                    return this;
                }

                public Builder setIcon(String value) {
                    result.icon_ = value;
                    result.bits |= 2;
                    return this;
                }

                public Builder setDesc(String value) {
                    result.desc_ = value;
                    result.bits |= 4;
                    return this;
                }

            }
        }

        /**
         * Link data for a Feed: two ints, type and subType, and a string param.
         */
        public static final class LinkInfo extends GeneratedMessageLite {
            private static final LinkInfo DEFAULT = new LinkInfo();
            /**
             * Bits 1 type, 2 subType, 4 param.
             */
            private int bits;
            public static final int TYPE_FIELD_NUMBER = 1;
            private int type_ = 0;
            public static final int SUB_TYPE_FIELD_NUMBER = 2;
            private int subType_ = 0;
            public static final int PARAM_FIELD_NUMBER = 3;
            private String param_ = "";
            private int memoizedSerializedSize = -1;

            private LinkInfo() {
            }

            public static LinkInfo getDefaultInstance() {
                return DEFAULT;
            }

            public LinkInfo getDefaultInstanceForType() {
                return DEFAULT;
            }

            public boolean hasType() {
                return (bits & 1) != 0;
            }

            /**
             * 0 when unset; hasType tells an unset type from a type set to 0.
             */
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
             * Only fields with their bits set go out. A type set to 0 writes tag 8 and a 0 byte,
             * while an unset type writes nothing.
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
             * type 5 costs 2 bytes with its tag, and type 300 costs 3, since 300 needs two varint
             * bytes.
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

            public static LinkInfo parseFrom(byte[] data) throws InvalidProtocolBufferException {
                return newBuilder().mergeFrom(data).buildPartial();
            }

            public static LinkInfo parseFrom(ByteString data) throws InvalidProtocolBufferException {
                return newBuilder().mergeFrom(data).buildPartial();
            }

            public static LinkInfo parseFrom(InputStream data) throws IOException {
                return newBuilder().mergeFrom(data).buildPartial();
            }

            public static LinkInfo parseFrom(CodedInputStream data) throws IOException {
                return newBuilder().mergeFrom(data).buildPartial();
            }

            public static Builder newBuilder() {
                return new Builder();
            }

            public static Builder newBuilder(LinkInfo prototype) {
                return new Builder().mergeFrom(prototype);
            }

            public Builder newBuilderForType() {
                return newBuilder();
            }

            public Builder toBuilder() {
                return newBuilder(this);
            }

            public static final class Builder extends GeneratedMessageLite.Builder<LinkInfo, Builder> {
                private LinkInfo result = new LinkInfo();

                private Builder() {
                }

                public Builder clear() {
                    result = new LinkInfo();
                    return this;
                }

                public Builder clone() {
                    return new Builder().mergeFrom(buildPartial());
                }

                public LinkInfo getDefaultInstanceForType() {
                    return DEFAULT;
                }

                public final boolean isInitialized() {
                    return true;
                }

                public LinkInfo build() {
                    return buildPartial();
                }

                public LinkInfo buildPartial() {
                    LinkInfo built = new LinkInfo();
                    built.bits = result.bits;
                    built.type_ = result.type_;
                    built.subType_ = result.subType_;
                    built.param_ = result.param_;
                    return built;
                }

                public Builder mergeFrom(LinkInfo other) {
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

                public Builder mergeFrom(CodedInputStream input, ExtensionRegistryLite registry) throws IOException {
                    while (true) {
                        int tag = input.readTag();
                        switch (tag) {
                            case 0:
                                return this;
                            // 8 = 1 * 8 + 0 and 16 = 2 * 8 + 0 are the two varint ints; 26 = 3 * 8
                            // + 2 is the string param.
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

                /**
                 * Any int is accepted; a negative one is written as a ten-byte varint.
                 */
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

                public Builder setParam(String value) {
                    result.param_ = value;
                    result.bits |= 4;
                    return this;
                }

            }
        }

        /**
         * Wraps one icon string; Feed keeps a list of these as its field 3.
         */
        public static final class FeedIcon extends GeneratedMessageLite {
            private static final FeedIcon DEFAULT = new FeedIcon();
            private int bits;
            public static final int ICON_FIELD_NUMBER = 1;
            private String icon_ = "";
            private int memoizedSerializedSize = -1;

            private FeedIcon() {
            }

            public static FeedIcon getDefaultInstance() {
                return DEFAULT;
            }

            public FeedIcon getDefaultInstanceForType() {
                return DEFAULT;
            }

            public boolean hasIcon() {
                return (bits & 1) != 0;
            }

            public String getIcon() {
                return icon_;
            }

            public final boolean isInitialized() {
                return true;
            }

            /**
             * Writes nothing when the icon is unset, so its record inside a Feed is an empty entry
             * of 2 bytes, a tag and a zero length.
             */
            public void writeTo(CodedOutputStream output) throws IOException {
                if ((bits & 1) != 0) {
                    output.writeString(1, getIcon());
                }
            }

            /**
             * An unset icon gives size 0, cached like any other size; "ab" gives 1 + 1 + 2 = 4.
             */
            public int getSerializedSize() {
                int size = memoizedSerializedSize;
                if (size != -1) {
                    return size;
                }
                size = 0;
                if ((bits & 1) != 0) {
                    size += CodedOutputStream.computeStringSize(1, getIcon());
                }
                memoizedSerializedSize = size;
                return size;
            }

            public static FeedIcon parseFrom(byte[] data) throws InvalidProtocolBufferException {
                return newBuilder().mergeFrom(data).buildPartial();
            }

            public static FeedIcon parseFrom(ByteString data) throws InvalidProtocolBufferException {
                return newBuilder().mergeFrom(data).buildPartial();
            }

            public static FeedIcon parseFrom(InputStream data) throws IOException {
                return newBuilder().mergeFrom(data).buildPartial();
            }

            public static FeedIcon parseFrom(CodedInputStream data) throws IOException {
                return newBuilder().mergeFrom(data).buildPartial();
            }

            public static Builder newBuilder() {
                return new Builder();
            }

            public static Builder newBuilder(FeedIcon prototype) {
                return new Builder().mergeFrom(prototype);
            }

            public Builder newBuilderForType() {
                return newBuilder();
            }

            public Builder toBuilder() {
                return newBuilder(this);
            }

            public static final class Builder extends GeneratedMessageLite.Builder<FeedIcon, Builder> {
                private FeedIcon result = new FeedIcon();

                private Builder() {
                }

                public Builder clear() {
                    result = new FeedIcon();
                    return this;
                }

                public Builder clone() {
                    return new Builder().mergeFrom(buildPartial());
                }

                public FeedIcon getDefaultInstanceForType() {
                    return DEFAULT;
                }

                public final boolean isInitialized() {
                    return true;
                }

                public FeedIcon build() {
                    return buildPartial();
                }

                public FeedIcon buildPartial() {
                    FeedIcon built = new FeedIcon();
                    built.bits = result.bits;
                    built.icon_ = result.icon_;
                    return built;
                }

                public Builder mergeFrom(FeedIcon other) {
                    if (other.hasIcon()) {
                        setIcon(other.getIcon());
                    }
                    return this;
                }

                public Builder mergeFrom(CodedInputStream input, ExtensionRegistryLite registry) throws IOException {
                    while (true) {
                        int tag = input.readTag();
                        switch (tag) {
                            case 0:
                                return this;
                            // Field 1 string; a later record replaces an earlier one.
                            case 10: {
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

                public Builder setIcon(String value) {
                    result.icon_ = value;
                    result.bits |= 1;
                    return this;
                }

            }
        }

        /**
         * Holds the Feed list and no other field. An empty list writes nothing, and there is no
         * has method.
         */
        public static final class Feeds extends GeneratedMessageLite {
            private static final Feeds DEFAULT = new Feeds();
            private int bits;
            public static final int FEEDS_FIELD_NUMBER = 1;
            /**
             * Never changeable in a message: it starts as the shared empty list and becomes an
             * unmodifiable copy after buildPartial, so callers of getFeedsList cannot alter a
             * message.
             */
            private java.util.List<Feed> feeds_ = java.util.Collections.emptyList();
            private int memoizedSerializedSize = -1;

            private Feeds() {
            }

            public static Feeds getDefaultInstance() {
                return DEFAULT;
            }

            public Feeds getDefaultInstanceForType() {
                return DEFAULT;
            }

            /**
             * Returns the stored list itself; adding to or removing from it throws.
             */
            public java.util.List<Feed> getFeedsList() {
                return feeds_;
            }

            public int getFeedsCount() {
                return feeds_.size();
            }

            /**
             * Returns the very list getFeedsList returns.
             */
            public java.util.List<Feed> getFeedsOrBuilderList() {
                return feeds_;
            }

            /**
             * Throws IndexOutOfBoundsException outside 0 to getFeedsCount() - 1.
             */
            public Feed getFeeds(int index) {
                return feeds_.get(index);
            }

            public final boolean isInitialized() {
                return true;
            }

            /**
             * Each entry is its own field 1 record, written in list order, so parsing the output
             * gives the same order back.
             */
            public void writeTo(CodedOutputStream output) throws IOException {
                for (Feed v : feeds_) {
                    output.writeMessage(1, v);
                }
            }

            /**
             * One length-delimited record per entry: entries of 10 and 20 bytes cost (1 + 1 + 10)
             * + (1 + 1 + 20) = 34.
             */
            public int getSerializedSize() {
                int size = memoizedSerializedSize;
                if (size != -1) {
                    return size;
                }
                size = 0;
                for (Feed v : feeds_) {
                    size += CodedOutputStream.computeMessageSize(1, v);
                }
                memoizedSerializedSize = size;
                return size;
            }

            public static Feeds parseFrom(byte[] data) throws InvalidProtocolBufferException {
                return newBuilder().mergeFrom(data).buildPartial();
            }

            public static Feeds parseFrom(ByteString data) throws InvalidProtocolBufferException {
                return newBuilder().mergeFrom(data).buildPartial();
            }

            public static Feeds parseFrom(InputStream data) throws IOException {
                return newBuilder().mergeFrom(data).buildPartial();
            }

            public static Feeds parseFrom(CodedInputStream data) throws IOException {
                return newBuilder().mergeFrom(data).buildPartial();
            }

            public static Builder newBuilder() {
                return new Builder();
            }

            public static Builder newBuilder(Feeds prototype) {
                return new Builder().mergeFrom(prototype);
            }

            public Builder newBuilderForType() {
                return newBuilder();
            }

            public Builder toBuilder() {
                return newBuilder(this);
            }

            public static final class Builder extends GeneratedMessageLite.Builder<Feeds, Builder> {
                private Feeds result = new Feeds();

                private Builder() {
                }

                public Builder clear() {
                    result = new Feeds();
                    return this;
                }

                public Builder clone() {
                    return new Builder().mergeFrom(buildPartial());
                }

                public Feeds getDefaultInstanceForType() {
                    return DEFAULT;
                }

                public final boolean isInitialized() {
                    return true;
                }

                public Feeds build() {
                    return buildPartial();
                }

                /**
                 * Copies the list and wraps it unmodifiable, so adds made on this builder
                 * afterwards never reach the returned message.
                 */
                public Feeds buildPartial() {
                    Feeds built = new Feeds();
                    built.bits = result.bits;
                    built.feeds_ = java.util.Collections.unmodifiableList(new java.util.ArrayList<>(result.feeds_));
                    return built;
                }

                /**
                 * Appends other's entries after the builder's own; a repeated field concatenates
                 * instead of replacing.
                 */
                public Builder mergeFrom(Feeds other) {
                    addAllFeeds(other.feeds_);
                    return this;
                }

                public Builder mergeFrom(CodedInputStream input, ExtensionRegistryLite registry) throws IOException {
                    while (true) {
                        int tag = input.readTag();
                        switch (tag) {
                            case 0:
                                return this;
                            // Each field 1 record adds one Feed in wire order, so repeated records
                            // build the list rather than overwrite it.
                            case 10: {
                                Feed.Builder sub = Feed.newBuilder();
                                input.readMessage(sub, registry);
                                addFeeds(sub.buildPartial());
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
                 * Copies on first write. The builder starts with the immutable empty list, so the
                 * first add swaps in an ArrayList and later adds go straight in. After
                 * buildPartial the builder keeps its own ArrayList.
                 */
                public Builder addFeeds(Feed value) {
                    if (!(result.feeds_ instanceof java.util.ArrayList)) {
                        result.feeds_ = new java.util.ArrayList<>(result.feeds_);
                    }
                    result.feeds_.add(value);
                    return this;
                }

                /**
                 * Adds entries one by one through addFeeds, so the copy on first write applies and
                 * duplicates are kept.
                 */
                public Builder addAllFeeds(Iterable<? extends Feed> values) {
                    for (Feed v : values) {
                        addFeeds(v);
                    }
                    return this;
                }

            }

            /**
             * One feed entry: optional title and src strings, a list of FeedIcon and an optional
             * LinkInfo.
             */
            public static final class Feed extends GeneratedMessageLite {
                private static final Feed DEFAULT = new Feed();
                /**
                 * Bits 1 title, 2 src, 8 link. The icon list, field 3, has no bit and is judged by
                 * its size, so bit 4 stays clear.
                 */
                private int bits;
                public static final int TITLE_FIELD_NUMBER = 1;
                private String title_ = "";
                public static final int SRC_FIELD_NUMBER = 2;
                private String src_ = "";
                public static final int ICON_FIELD_NUMBER = 3;
                /**
                 * Kept unchangeable the same way as the list in Feeds.
                 */
                private java.util.List<FeedIcon> icon_ = java.util.Collections.emptyList();
                public static final int LINK_FIELD_NUMBER = 4;
                private LinkInfo link_;
                private int memoizedSerializedSize = -1;

                private Feed() {
                }

                public static Feed getDefaultInstance() {
                    return DEFAULT;
                }

                public Feed getDefaultInstanceForType() {
                    return DEFAULT;
                }

                public boolean hasTitle() {
                    return (bits & 1) != 0;
                }

                public String getTitle() {
                    return title_;
                }

                public boolean hasSrc() {
                    return (bits & 2) != 0;
                }

                public String getSrc() {
                    return src_;
                }

                /**
                 * The stored unmodifiable list itself; empty when the feed has no icons.
                 */
                public java.util.List<FeedIcon> getIconList() {
                    return icon_;
                }

                public int getIconCount() {
                    return icon_.size();
                }

                public java.util.List<FeedIcon> getIconOrBuilderList() {
                    return icon_;
                }

                /**
                 * Throws IndexOutOfBoundsException outside 0 to getIconCount() - 1.
                 */
                public FeedIcon getIcon(int index) {
                    return icon_.get(index);
                }

                public boolean hasLink() {
                    return (bits & 8) != 0;
                }

                /**
                 * An unset link reads as LinkInfo's empty default, never null.
                 */
                public LinkInfo getLink() {
                    return link_ == null ? LinkInfo.getDefaultInstance() : link_;
                }

                public final boolean isInitialized() {
                    return true;
                }

                /**
                 * Fields go out in number order, with each icon as its own field 3 record between
                 * src and link.
                 */
                public void writeTo(CodedOutputStream output) throws IOException {
                    if ((bits & 1) != 0) {
                        output.writeString(1, getTitle());
                    }
                    if ((bits & 2) != 0) {
                        output.writeString(2, getSrc());
                    }
                    for (FeedIcon v : icon_) {
                        output.writeMessage(3, v);
                    }
                    if ((bits & 8) != 0) {
                        output.writeMessage(4, getLink());
                    }
                }

                /**
                 * A feed with title "a" and one 4-byte icon costs (1 + 1 + 1) + (1 + 1 + 4) = 9.
                 */
                public int getSerializedSize() {
                    int size = memoizedSerializedSize;
                    if (size != -1) {
                        return size;
                    }
                    size = 0;
                    if ((bits & 1) != 0) {
                        size += CodedOutputStream.computeStringSize(1, getTitle());
                    }
                    if ((bits & 2) != 0) {
                        size += CodedOutputStream.computeStringSize(2, getSrc());
                    }
                    for (FeedIcon v : icon_) {
                        size += CodedOutputStream.computeMessageSize(3, v);
                    }
                    if ((bits & 8) != 0) {
                        size += CodedOutputStream.computeMessageSize(4, getLink());
                    }
                    memoizedSerializedSize = size;
                    return size;
                }

                public static Feed parseFrom(byte[] data) throws InvalidProtocolBufferException {
                    return newBuilder().mergeFrom(data).buildPartial();
                }

                public static Feed parseFrom(ByteString data) throws InvalidProtocolBufferException {
                    return newBuilder().mergeFrom(data).buildPartial();
                }

                public static Feed parseFrom(InputStream data) throws IOException {
                    return newBuilder().mergeFrom(data).buildPartial();
                }

                public static Feed parseFrom(CodedInputStream data) throws IOException {
                    return newBuilder().mergeFrom(data).buildPartial();
                }

                public static Builder newBuilder() {
                    return new Builder();
                }

                public static Builder newBuilder(Feed prototype) {
                    return new Builder().mergeFrom(prototype);
                }

                public Builder newBuilderForType() {
                    return newBuilder();
                }

                public Builder toBuilder() {
                    return newBuilder(this);
                }

                public static final class Builder extends GeneratedMessageLite.Builder<Feed, Builder> {
                    private Feed result = new Feed();

                    private Builder() {
                    }

                    public Builder clear() {
                        result = new Feed();
                        return this;
                    }

                    public Builder clone() {
                        return new Builder().mergeFrom(buildPartial());
                    }

                    public Feed getDefaultInstanceForType() {
                        return DEFAULT;
                    }

                    public final boolean isInitialized() {
                        return true;
                    }

                    public Feed build() {
                        return buildPartial();
                    }

                    /**
                     * Icons are copied into an unmodifiable list. Title, src and link are shared
                     * by reference, and later setters only replace the builder's references.
                     */
                    public Feed buildPartial() {
                        Feed built = new Feed();
                        built.bits = result.bits;
                        built.title_ = result.title_;
                        built.src_ = result.src_;
                        built.icon_ = java.util.Collections.unmodifiableList(new java.util.ArrayList<>(result.icon_));
                        built.link_ = result.link_;
                        return built;
                    }

                    /**
                     * Title, src and link are replaced when present in other, while icons append:
                     * merging a Feed with two icons into a builder holding one gives three.
                     */
                    public Builder mergeFrom(Feed other) {
                        if (other.hasTitle()) {
                            setTitle(other.getTitle());
                        }
                        if (other.hasSrc()) {
                            setSrc(other.getSrc());
                        }
                        addAllIcon(other.icon_);
                        if (other.hasLink()) {
                            setLink(other.getLink());
                        }
                        return this;
                    }

                    public Builder mergeFrom(CodedInputStream input, ExtensionRegistryLite registry) throws IOException {
                        while (true) {
                            int tag = input.readTag();
                            switch (tag) {
                                case 0:
                                    return this;
                                case 10: {
                                    setTitle(input.readString());
                                    break;
                                }
                                case 18: {
                                    setSrc(input.readString());
                                    break;
                                }
                                // 26 = 3 * 8 + 2 adds one FeedIcon per record, keeping wire order.
                                case 26: {
                                    FeedIcon.Builder sub = FeedIcon.newBuilder();
                                    input.readMessage(sub, registry);
                                    addIcon(sub.buildPartial());
                                    break;
                                }
                                // 34 = 4 * 8 + 2 is the link; a later record replaces an earlier
                                // one instead of merging.
                                case 34: {
                                    LinkInfo.Builder sub = LinkInfo.newBuilder();
                                    input.readMessage(sub, registry);
                                    setLink(sub.buildPartial());
                                    break;
                                }
                                default:
                                    if (!input.skipField(tag)) {
                                        return this;
                                    }
                            }
                        }
                    }

                    public Builder setTitle(String value) {
                        result.title_ = value;
                        result.bits |= 1;
                        return this;
                    }

                    public Builder setSrc(String value) {
                        result.src_ = value;
                        result.bits |= 2;
                        return this;
                    }

                    /**
                     * Same copy on first write as Feeds.addFeeds.
                     */
                    public Builder addIcon(FeedIcon value) {
                        if (!(result.icon_ instanceof java.util.ArrayList)) {
                            result.icon_ = new java.util.ArrayList<>(result.icon_);
                        }
                        result.icon_.add(value);
                        return this;
                    }

                    public Builder addAllIcon(Iterable<? extends FeedIcon> values) {
                        for (FeedIcon v : values) {
                            addIcon(v);
                        }
                        return this;
                    }

                    public Builder setLink(LinkInfo value) {
                        result.link_ = value;
                        result.bits |= 8;
                        return this;
                    }

                }
            }
        }
    }
}
