/*
 * Defines two Protocol Buffers message types with their builders. MsgPacket carries an optional
 * category key, a required new sync key, optional next-count and next-byte values, and any number
 * of byte-string payloads. SyncParam carries four required values of matching kinds. A message is
 * filled through a Builder that owns one mutable instance until build or buildPartial hands it
 * over, after which that builder is spent. Parsing runs newBuilder, then the tag-driven mergeFrom
 * loop, then buildParsed, which rejects input lacking a required field; both message classes
 * depend on the outer static block for their descriptors and field accessor tables.
 */
package cn.com.quameren.babel.msgpn.protocol;

import com.google.protobuf.ExtensionRegistry;

/**
 * Holder for both message classes and the descriptor state they share; the private constructor
 * keeps it from being instantiated.
 */
public final class MsgpnCommon {
    private MsgpnCommon() {}
    /**
     * Empty because no extensions are declared for these messages; the parse overloads still
     * accept a registry and pass it through to the merge.
     */
    public static void registerAllExtensions(
            ExtensionRegistry registry) {
    }
    /**
     * Immutable once built: its fields are written only through its Builder, which reaches the
     * private presence flags and values directly. Only newSyncKey is required, so a packet with
     * just that field set is complete.
     */
    public static final class MsgPacket extends
            com.google.protobuf.GeneratedMessage {
        // Use MsgPacket.newBuilder() to construct.
        private MsgPacket() {
            // initFields does nothing here, since every field's default is given in its
            // declaration.
            initFields();
        }
        /**
         * Skips initFields; only the static block uses it, and that block runs initFields itself
         * after forcing the outer class to initialise.
         */
        private MsgPacket(boolean noInit) {}
        
        /**
         * Shared instance with no field set; because newSyncKey is unset it is not initialized,
         * and mergeFrom treats it as nothing to merge.
         */
        private static final MsgPacket defaultInstance;
        public static MsgPacket getDefaultInstance() {
            return defaultInstance;
        }
        
        public MsgPacket getDefaultInstanceForType() {
            return defaultInstance;
        }
        
        /**
         * Reads a static field that the outer class's static block assigns; the nested static
         * block calls internalForceInit so that this is filled before it is needed.
         */
        public static final com.google.protobuf.Descriptors.Descriptor
        getDescriptor() {
            return cn.com.quameren.babel.msgpn.protocol.MsgpnCommon.internal_static_com_quameren_msgpn_protocol_MsgPacket_descriptor;
        }
        
        /**
         * The accessor table drives reflective get, set and has calls by the field names listed in
         * the outer static block.
         */
        protected com.google.protobuf.GeneratedMessage.FieldAccessorTable
        internalGetFieldAccessorTable() {
            return cn.com.quameren.babel.msgpn.protocol.MsgpnCommon.internal_static_com_quameren_msgpn_protocol_MsgPacket_fieldAccessorTable;
        }
        
        // optional int32 categoryKey = 1;
        public static final int CATEGORYKEY_FIELD_NUMBER = 1;
        /**
         * Presence is kept apart from the value because 0 is a legal value: setCategoryKey(0) sets
         * this flag so the field is written, while an unset field is skipped by writeTo and
         * getSerializedSize.
         */
        private boolean hasCategoryKey;
        private int categoryKey_ = 0;
        public boolean hasCategoryKey() { return hasCategoryKey; }
        public int getCategoryKey() { return categoryKey_; }
        
        // required int64 newSyncKey = 2;
        public static final int NEWSYNCKEY_FIELD_NUMBER = 2;
        /**
         * The one required field; isInitialized fails until it is set, which makes build and every
         * parse reject a packet without it.
         */
        private boolean hasNewSyncKey;
        private long newSyncKey_ = 0L;
        public boolean hasNewSyncKey() { return hasNewSyncKey; }
        public long getNewSyncKey() { return newSyncKey_; }
        
        // optional int32 nextNum = 3;
        public static final int NEXTNUM_FIELD_NUMBER = 3;
        private boolean hasNextNum;
        private int nextNum_ = 0;
        public boolean hasNextNum() { return hasNextNum; }
        public int getNextNum() { return nextNum_; }
        
        // optional int32 nextByte = 4;
        public static final int NEXTBYTE_FIELD_NUMBER = 4;
        private boolean hasNextByte;
        private int nextByte_ = 0;
        public boolean hasNextByte() { return hasNextByte; }
        public int getNextByte() { return nextByte_; }
        
        // repeated bytes msgContent = 5;
        public static final int MSGCONTENT_FIELD_NUMBER = 5;
        /**
         * Starts as the shared immutable empty list; the builder swaps in an ArrayList on the
         * first add, and buildPartial wraps a non-empty list as unmodifiable so a built packet
         * cannot change.
         */
        private java.util.List<com.google.protobuf.ByteString> msgContent_ =
        java.util.Collections.emptyList();
        /**
         * Returns the stored list itself; after build it is either the empty list or the
         * unmodifiable wrapper, so callers cannot alter the packet through it.
         */
        public java.util.List<com.google.protobuf.ByteString> getMsgContentList() {
            return msgContent_;
        }
        public int getMsgContentCount() { return msgContent_.size(); }
        /**
         * An index outside 0 to count minus one throws IndexOutOfBoundsException, as any List get
         * does.
         */
        public com.google.protobuf.ByteString getMsgContent(int index) {
            return msgContent_.get(index);
        }
        
        private void initFields() {
        }
        /**
         * Checks only that newSyncKey is present; the optional fields and an empty msgContent
         * never block building.
         */
        public final boolean isInitialized() {
            if (!hasNewSyncKey) return false;
            return true;
        }
        
        public void writeTo(com.google.protobuf.CodedOutputStream output)
        throws java.io.IOException {
            // The returned size is discarded; the call only fills memoizedSerializedSize before
            // anything is written.
            getSerializedSize();
            // Fields go out in field-number order and only when their flag is set; a packet with
            // only newSyncKey = 5 writes the two bytes 16 and 5.
            if (hasCategoryKey()) {
                output.writeInt32(1, getCategoryKey());
            }
            if (hasNewSyncKey()) {
                output.writeInt64(2, getNewSyncKey());
            }
            if (hasNextNum()) {
                output.writeInt32(3, getNextNum());
            }
            if (hasNextByte()) {
                output.writeInt32(4, getNextByte());
            }
            // Each payload gets its own tag 42 (field 5, length-delimited) and a length prefix, so
            // an empty list writes nothing.
            for (com.google.protobuf.ByteString element : getMsgContentList()) {
                output.writeBytes(5, element);
            }
            // Fields that parsing did not recognise are written back after the known ones.
            getUnknownFields().writeTo(output);
        }
        
        /**
         * A value of -1 marks the size as not yet computed, since any real size is 0 or more.
         * Nothing resets it, so it depends on the packet no longer changing once a size has been
         * asked for.
         */
        private int memoizedSerializedSize = -1;
        public int getSerializedSize() {
            int size = memoizedSerializedSize;
            if (size != -1) return size;
        
            size = 0;
            if (hasCategoryKey()) {
                // int32 values are varint-encoded and a negative one is sign-extended to 10 bytes,
                // so categoryKey = -1 costs 1 tag byte plus 10, which is 11 bytes.
                size += com.google.protobuf.CodedOutputStream
                        .computeInt32Size(1, getCategoryKey());
            }
            if (hasNewSyncKey()) {
                // A value of 300 costs 1 tag byte plus 2 varint bytes, which is 3 bytes.
                size += com.google.protobuf.CodedOutputStream
                        .computeInt64Size(2, getNewSyncKey());
            }
            if (hasNextNum()) {
                size += com.google.protobuf.CodedOutputStream
                        .computeInt32Size(3, getNextNum());
            }
            if (hasNextByte()) {
                size += com.google.protobuf.CodedOutputStream
                        .computeInt32Size(4, getNextByte());
            }
            {
                // Sums each payload's length prefix plus its bytes, without tags.
                int dataSize = 0;
                for (com.google.protobuf.ByteString element : getMsgContentList()) {
                    dataSize += com.google.protobuf.CodedOutputStream
                            .computeBytesSizeNoTag(element);
                }
                size += dataSize;
                // Adds one tag byte per payload because tag 42 is below 128. Two 3-byte payloads
                // give dataSize (1 + 3) * 2 = 8, plus 2 for the tags, which is 10.
                size += 1 * getMsgContentList().size();
            }
            // Unknown fields count toward the size because writeTo emits them too.
            size += getUnknownFields().getSerializedSize();
            memoizedSerializedSize = size;
            return size;
        }
        
        public static cn.com.quameren.babel.msgpn.protocol.MsgpnCommon.MsgPacket parseFrom(
                com.google.protobuf.ByteString data)
        throws com.google.protobuf.InvalidProtocolBufferException {
            // Every parse overload takes one path: a fresh builder merges the input, then
            // buildParsed turns a missing newSyncKey into an InvalidProtocolBufferException.
            return newBuilder().mergeFrom(data).buildParsed();
        }
        public static cn.com.quameren.babel.msgpn.protocol.MsgpnCommon.MsgPacket parseFrom(
                com.google.protobuf.ByteString data,
                com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws com.google.protobuf.InvalidProtocolBufferException {
            return newBuilder().mergeFrom(data, extensionRegistry)
            .buildParsed();
        }
        public static cn.com.quameren.babel.msgpn.protocol.MsgpnCommon.MsgPacket parseFrom(byte[] data)
        throws com.google.protobuf.InvalidProtocolBufferException {
            return newBuilder().mergeFrom(data).buildParsed();
        }
        public static cn.com.quameren.babel.msgpn.protocol.MsgpnCommon.MsgPacket parseFrom(
                byte[] data,
                com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws com.google.protobuf.InvalidProtocolBufferException {
            return newBuilder().mergeFrom(data, extensionRegistry)
            .buildParsed();
        }
        public static cn.com.quameren.babel.msgpn.protocol.MsgpnCommon.MsgPacket parseFrom(java.io.InputStream input)
        throws java.io.IOException {
            // Reads the stream to its end, so it cannot pick one packet out of a stream holding
            // several; parseDelimitedFrom covers that case.
            return newBuilder().mergeFrom(input).buildParsed();
        }
        public static cn.com.quameren.babel.msgpn.protocol.MsgpnCommon.MsgPacket parseFrom(
                java.io.InputStream input,
                com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws java.io.IOException {
            return newBuilder().mergeFrom(input, extensionRegistry)
            .buildParsed();
        }
        public static cn.com.quameren.babel.msgpn.protocol.MsgpnCommon.MsgPacket parseDelimitedFrom(java.io.InputStream input)
        throws java.io.IOException {
            cn.com.quameren.babel.msgpn.protocol.MsgpnCommon.MsgPacket.Builder builder = newBuilder();
            // mergeDelimitedFrom reads a varint length and then that many bytes. It returns false
            // when the stream is already at its end, which is reported as null rather than as an
            // exception.
            if (builder.mergeDelimitedFrom(input)) {
            return builder.buildParsed();
            } else {
            return null;
            }
        }
        public static cn.com.quameren.babel.msgpn.protocol.MsgpnCommon.MsgPacket parseDelimitedFrom(
                java.io.InputStream input,
                com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws java.io.IOException {
            cn.com.quameren.babel.msgpn.protocol.MsgpnCommon.MsgPacket.Builder builder = newBuilder();
            if (builder.mergeDelimitedFrom(input, extensionRegistry)) {
            return builder.buildParsed();
            } else {
            return null;
            }
        }
        public static cn.com.quameren.babel.msgpn.protocol.MsgpnCommon.MsgPacket parseFrom(
                com.google.protobuf.CodedInputStream input)
        throws java.io.IOException {
            // Reads until the input runs out or an end-group tag is met, as the mergeFrom loop
            // below decides.
            return newBuilder().mergeFrom(input).buildParsed();
        }
        public static cn.com.quameren.babel.msgpn.protocol.MsgpnCommon.MsgPacket parseFrom(
                com.google.protobuf.CodedInputStream input,
                com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws java.io.IOException {
            return newBuilder().mergeFrom(input, extensionRegistry)
            .buildParsed();
        }
        
        /**
         * Each call gives a builder holding a new empty packet; one builder yields at most one
         * packet.
         */
        public static Builder newBuilder() { return Builder.create(); }
        public Builder newBuilderForType() { return newBuilder(); }
        /**
         * Copies the prototype's set fields, payloads and unknown fields into a new builder; the
         * prototype itself is left unchanged.
         */
        public static Builder newBuilder(cn.com.quameren.babel.msgpn.protocol.MsgpnCommon.MsgPacket prototype) {
            return newBuilder().mergeFrom(prototype);
        }
        public Builder toBuilder() { return newBuilder(this); }
        
        /**
         * Wraps one mutable MsgPacket in result and writes its private fields directly; the packet
         * stays private to the builder until buildPartial returns it.
         */
        public static final class Builder extends
                com.google.protobuf.GeneratedMessage.Builder<Builder> {
            /**
             * Becomes null after any build call; from then on clear and buildPartial throw
             * IllegalStateException, and the builder must not be used further.
             */
            private cn.com.quameren.babel.msgpn.protocol.MsgpnCommon.MsgPacket result;
            
            // Construct using cn.com.quameren.babel.msgpn.protocol.MsgpnCommon.MsgPacket.newBuilder()
            private Builder() {}
            
            /**
             * Builders come only from here, so result is set before the first build.
             */
            private static Builder create() {
                Builder builder = new Builder();
                builder.result = new cn.com.quameren.babel.msgpn.protocol.MsgpnCommon.MsgPacket();
                return builder;
            }
            
            protected cn.com.quameren.babel.msgpn.protocol.MsgpnCommon.MsgPacket internalGetResult() {
                return result;
            }
            
            /**
             * Replaces result with a fresh empty packet instead of resetting each field one by
             * one.
             */
            public Builder clear() {
                if (result == null) {
                    throw new IllegalStateException(
                            "Cannot call clear() after build().");
                }
                result = new cn.com.quameren.babel.msgpn.protocol.MsgpnCommon.MsgPacket();
                return this;
            }
            
            /**
             * Copies the current contents into a new builder through mergeFrom, so the two then
             * change independently; payloads land in the copy's own ArrayList.
             */
            public Builder clone() {
                return create().mergeFrom(result);
            }
            
            public com.google.protobuf.Descriptors.Descriptor
            getDescriptorForType() {
                return cn.com.quameren.babel.msgpn.protocol.MsgpnCommon.MsgPacket.getDescriptor();
            }
            
            public cn.com.quameren.babel.msgpn.protocol.MsgpnCommon.MsgPacket getDefaultInstanceForType() {
                return cn.com.quameren.babel.msgpn.protocol.MsgpnCommon.MsgPacket.getDefaultInstance();
            }
            
            public boolean isInitialized() {
                return result.isInitialized();
            }
            public cn.com.quameren.babel.msgpn.protocol.MsgpnCommon.MsgPacket build() {
                // The null check sends a second build on to buildPartial's IllegalStateException
                // instead of into isInitialized; UninitializedMessageException is unchecked.
                if (result != null && !isInitialized()) {
                    throw newUninitializedMessageException(result);
                }
                return buildPartial();
            }
            
            private cn.com.quameren.babel.msgpn.protocol.MsgpnCommon.MsgPacket buildParsed()
            throws com.google.protobuf.InvalidProtocolBufferException {
                // Parse paths use this so that a missing required field surfaces as the checked
                // InvalidProtocolBufferException that parseFrom declares.
                if (!isInitialized()) {
                    throw newUninitializedMessageException(
                        result).asInvalidProtocolBufferException();
                }
                return buildPartial();
            }
            
            public cn.com.quameren.babel.msgpn.protocol.MsgpnCommon.MsgPacket buildPartial() {
                if (result == null) {
                    throw new IllegalStateException(
                            "build() has already been called on this Builder.");
                }
                // The shared empty list is already immutable and is matched by identity; any other
                // list is an ArrayList that this builder filled, so it is wrapped to keep the
                // built packet's payloads fixed.
                if (result.msgContent_ != java.util.Collections.EMPTY_LIST) {
                    result.msgContent_ =
                        java.util.Collections.unmodifiableList(result.msgContent_);
                }
                cn.com.quameren.babel.msgpn.protocol.MsgpnCommon.MsgPacket returnMe = result;
                // Handing over the instance and nulling result stops later builder calls from
                // changing a packet that is already in use.
                result = null;
                return returnMe;
            }
            
            /**
             * Messages of any other type fall back to the base class's reflective field-by-field
             * merge.
             */
            public Builder mergeFrom(com.google.protobuf.Message other) {
                if (other instanceof cn.com.quameren.babel.msgpn.protocol.MsgpnCommon.MsgPacket) {
                    return mergeFrom((cn.com.quameren.babel.msgpn.protocol.MsgpnCommon.MsgPacket)other);
                } else {
                    super.mergeFrom(other);
                    return this;
                }
            }
            
            public Builder mergeFrom(cn.com.quameren.babel.msgpn.protocol.MsgpnCommon.MsgPacket other) {
                // Merging the default instance would change nothing, so the method returns at
                // once.
                if (other == cn.com.quameren.babel.msgpn.protocol.MsgpnCommon.MsgPacket.getDefaultInstance()) return this;
                // Set scalar fields in other overwrite this builder's values and unset ones leave
                // them alone. Merging a packet with only nextNum = 3 into one holding nextNum = 1
                // and nextByte = 9 gives nextNum 3 and nextByte 9.
                if (other.hasCategoryKey()) {
                    setCategoryKey(other.getCategoryKey());
                }
                if (other.hasNewSyncKey()) {
                    setNewSyncKey(other.getNewSyncKey());
                }
                if (other.hasNextNum()) {
                    setNextNum(other.getNextNum());
                }
                if (other.hasNextByte()) {
                    setNextByte(other.getNextByte());
                }
                // Payloads are appended, not replaced; the empty list is swapped for an ArrayList
                // first because the shared empty list cannot grow.
                if (!other.msgContent_.isEmpty()) {
                    if (result.msgContent_.isEmpty()) {
                        result.msgContent_ = new java.util.ArrayList<com.google.protobuf.ByteString>();
                    }
                    result.msgContent_.addAll(other.msgContent_);
                }
                // Unknown fields of other are merged in as well, so they survive into the result
                // and its serialised form.
                this.mergeUnknownFields(other.getUnknownFields());
                return this;
            }
            
            public Builder mergeFrom(
                    com.google.protobuf.CodedInputStream input,
                    com.google.protobuf.ExtensionRegistryLite extensionRegistry)
                    throws java.io.IOException {
                // Starts from the unknown fields already held so that repeated merges keep earlier
                // ones; the set is stored back only when the loop ends.
                com.google.protobuf.UnknownFieldSet.Builder unknownFields =
                    com.google.protobuf.UnknownFieldSet.newBuilder(
                        this.getUnknownFields());
                while (true) {
                    // Each tag is the field number shifted left 3 bits, joined with the wire type:
                    // 8, 16, 24 and 32 are fields 1 to 4 as varints, and 42 is field 5
                    // length-delimited.
                    int tag = input.readTag();
                    switch (tag) {
                        // readTag gives 0 at the end of the input, which finishes the merge.
                        case 0:
                            this.setUnknownFields(unknownFields.build());
                            return this;
                        default: {
                            // Unrecognised tags are kept as unknown fields, including a known
                            // field number with an unexpected wire type, such as 10 for field 1.
                            // parseUnknownField returns false on an end-group tag, which ends this
                            // message.
                            if (!parseUnknownField(input, unknownFields,
                                                   extensionRegistry, tag)) {
                                this.setUnknownFields(unknownFields.build());
                                return this;
                            }
                            break;
                        }
                        case 8: {
                            // A field that appears twice keeps its last value, so 8,5 followed by
                            // 8,7 leaves categoryKey 7.
                            setCategoryKey(input.readInt32());
                            break;
                        }
                        case 16: {
                            setNewSyncKey(input.readInt64());
                            break;
                        }
                        case 24: {
                            setNextNum(input.readInt32());
                            break;
                        }
                        case 32: {
                            setNextByte(input.readInt32());
                            break;
                        }
                        case 42: {
                            // Each occurrence appends one payload, so the input order is kept.
                            addMsgContent(input.readBytes());
                            break;
                        }
                    }
                }
            }
            
            
            // optional int32 categoryKey = 1;
            public boolean hasCategoryKey() {
                return result.hasCategoryKey();
            }
            public int getCategoryKey() {
                return result.getCategoryKey();
            }
            public Builder setCategoryKey(int value) {
                // Setting the flag is what makes writeTo emit the field, even for the value 0.
                result.hasCategoryKey = true;
                result.categoryKey_ = value;
                return this;
            }
            public Builder clearCategoryKey() {
                // Clears both the flag and the value, so the field is no longer written and reads
                // back as 0.
                result.hasCategoryKey = false;
                result.categoryKey_ = 0;
                return this;
            }
            
            // required int64 newSyncKey = 2;
            public boolean hasNewSyncKey() {
                return result.hasNewSyncKey();
            }
            public long getNewSyncKey() {
                return result.getNewSyncKey();
            }
            public Builder setNewSyncKey(long value) {
                result.hasNewSyncKey = true;
                result.newSyncKey_ = value;
                return this;
            }
            public Builder clearNewSyncKey() {
                // Clearing this required field makes build fail again until it is set.
                result.hasNewSyncKey = false;
                result.newSyncKey_ = 0L;
                return this;
            }
            
            // optional int32 nextNum = 3;
            public boolean hasNextNum() {
                return result.hasNextNum();
            }
            public int getNextNum() {
                return result.getNextNum();
            }
            public Builder setNextNum(int value) {
                result.hasNextNum = true;
                result.nextNum_ = value;
                return this;
            }
            public Builder clearNextNum() {
                result.hasNextNum = false;
                result.nextNum_ = 0;
                return this;
            }
            
            // optional int32 nextByte = 4;
            public boolean hasNextByte() {
                return result.hasNextByte();
            }
            public int getNextByte() {
                return result.getNextByte();
            }
            public Builder setNextByte(int value) {
                result.hasNextByte = true;
                result.nextByte_ = value;
                return this;
            }
            public Builder clearNextByte() {
                result.hasNextByte = false;
                result.nextByte_ = 0;
                return this;
            }
            
            // repeated bytes msgContent = 5;
            public java.util.List<com.google.protobuf.ByteString> getMsgContentList() {
                // A read-only view of the current list object. While that list is empty the next
                // add swaps in a new ArrayList, so a view taken then stays empty.
                return java.util.Collections.unmodifiableList(result.msgContent_);
            }
            public int getMsgContentCount() {
                return result.getMsgContentCount();
            }
            public com.google.protobuf.ByteString getMsgContent(int index) {
                return result.getMsgContent(index);
            }
            /**
             * Replaces an existing element only; the index must already be in range, and null is
             * rejected before the list is touched.
             */
            public Builder setMsgContent(int index, com.google.protobuf.ByteString value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                result.msgContent_.set(index, value);
                return this;
            }
            public Builder addMsgContent(com.google.protobuf.ByteString value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                // The shared empty list cannot grow, so the first add replaces it with an
                // ArrayList.
                if (result.msgContent_.isEmpty()) {
                    result.msgContent_ = new java.util.ArrayList<com.google.protobuf.ByteString>();
                }
                result.msgContent_.add(value);
                return this;
            }
            public Builder addAllMsgContent(
                    java.lang.Iterable<? extends com.google.protobuf.ByteString> values) {
                // Makes sure the list can grow, then appends every element of values through the
                // base builder's addAll.
                if (result.msgContent_.isEmpty()) {
                    result.msgContent_ = new java.util.ArrayList<com.google.protobuf.ByteString>();
                }
                super.addAll(values, result.msgContent_);
                return this;
            }
            public Builder clearMsgContent() {
                // Reassigns the shared empty list instead of clearing in place, so the next add
                // allocates a fresh ArrayList.
                result.msgContent_ = java.util.Collections.emptyList();
                return this;
            }
            
            // @@protoc_insertion_point(builder_scope:MsgPacket)
        }
        
        static {
            // Built with the no-init constructor; the outer class is then forced to initialise so
            // that the descriptors exist before initFields runs.
            defaultInstance = new MsgPacket(true);
            cn.com.quameren.babel.msgpn.protocol.MsgpnCommon.internalForceInit();
            defaultInstance.initFields();
        }
        
        // @@protoc_insertion_point(class_scope:MsgPacket)
    }
    
    /**
     * Same layout as MsgPacket without the payload list, but all four fields are required, so
     * build and parse fail unless categoryKey, syncKey, nextNum and nextByte are all set.
     */
    public static final class SyncParam extends
            com.google.protobuf.GeneratedMessage {
        // Use SyncParam.newBuilder() to construct.
        private SyncParam() {
            initFields();
        }
        private SyncParam(boolean noInit) {}
        
        private static final SyncParam defaultInstance;
        public static SyncParam getDefaultInstance() {
            return defaultInstance;
        }
        
        public SyncParam getDefaultInstanceForType() {
            return defaultInstance;
        }
        
        public static final com.google.protobuf.Descriptors.Descriptor
        getDescriptor() {
            return cn.com.quameren.babel.msgpn.protocol.MsgpnCommon.internal_static_com_quameren_msgpn_protocol_SyncParam_descriptor;
        }
        
        protected com.google.protobuf.GeneratedMessage.FieldAccessorTable
        internalGetFieldAccessorTable() {
            return cn.com.quameren.babel.msgpn.protocol.MsgpnCommon.internal_static_com_quameren_msgpn_protocol_SyncParam_fieldAccessorTable;
        }
        
        // required int32 categoryKey = 1;
        public static final int CATEGORYKEY_FIELD_NUMBER = 1;
        /**
         * Presence is tracked apart from the value so that a value of 0 still counts as set for
         * isInitialized.
         */
        private boolean hasCategoryKey;
        private int categoryKey_ = 0;
        public boolean hasCategoryKey() { return hasCategoryKey; }
        public int getCategoryKey() { return categoryKey_; }
        
        // required int64 syncKey = 2;
        public static final int SYNCKEY_FIELD_NUMBER = 2;
        private boolean hasSyncKey;
        private long syncKey_ = 0L;
        public boolean hasSyncKey() { return hasSyncKey; }
        public long getSyncKey() { return syncKey_; }
        
        // required int32 nextNum = 3;
        public static final int NEXTNUM_FIELD_NUMBER = 3;
        private boolean hasNextNum;
        private int nextNum_ = 0;
        public boolean hasNextNum() { return hasNextNum; }
        public int getNextNum() { return nextNum_; }
        
        // required int32 nextByte = 4;
        public static final int NEXTBYTE_FIELD_NUMBER = 4;
        private boolean hasNextByte;
        private int nextByte_ = 0;
        public boolean hasNextByte() { return hasNextByte; }
        public int getNextByte() { return nextByte_; }
        
        private void initFields() {
        }
        /**
         * Checks the fields in order and stops at the first unset one; with only categoryKey and
         * syncKey set, it fails at nextNum.
         */
        public final boolean isInitialized() {
            if (!hasCategoryKey) return false;
            if (!hasSyncKey) return false;
            if (!hasNextNum) return false;
            if (!hasNextByte) return false;
            return true;
        }
        
        public void writeTo(com.google.protobuf.CodedOutputStream output)
        throws java.io.IOException {
            // The size is computed only to fill the memo; the writes below do not use it.
            getSerializedSize();
            // With all four fields set to 1, 2, 3 and 4, the output is eight bytes:
            // 8,1,16,2,24,3,32,4.
            if (hasCategoryKey()) {
                output.writeInt32(1, getCategoryKey());
            }
            if (hasSyncKey()) {
                output.writeInt64(2, getSyncKey());
            }
            if (hasNextNum()) {
                output.writeInt32(3, getNextNum());
            }
            if (hasNextByte()) {
                output.writeInt32(4, getNextByte());
            }
            getUnknownFields().writeTo(output);
        }
        
        /**
         * The same -1 marker as in MsgPacket; the size is cached on first use and never
         * recomputed.
         */
        private int memoizedSerializedSize = -1;
        public int getSerializedSize() {
            int size = memoizedSerializedSize;
            if (size != -1) return size;
        
            size = 0;
            if (hasCategoryKey()) {
                size += com.google.protobuf.CodedOutputStream
                        .computeInt32Size(1, getCategoryKey());
            }
            if (hasSyncKey()) {
                size += com.google.protobuf.CodedOutputStream
                        .computeInt64Size(2, getSyncKey());
            }
            if (hasNextNum()) {
                size += com.google.protobuf.CodedOutputStream
                        .computeInt32Size(3, getNextNum());
            }
            if (hasNextByte()) {
                size += com.google.protobuf.CodedOutputStream
                        .computeInt32Size(4, getNextByte());
            }
            // Unknown fields are counted because writeTo emits them after the known ones.
            size += getUnknownFields().getSerializedSize();
            memoizedSerializedSize = size;
            return size;
        }
        
        public static cn.com.quameren.babel.msgpn.protocol.MsgpnCommon.SyncParam parseFrom(
                com.google.protobuf.ByteString data)
        throws com.google.protobuf.InvalidProtocolBufferException {
            // Same path as MsgPacket's parse overloads, but buildParsed rejects the input when any
            // of the four fields is missing.
            return newBuilder().mergeFrom(data).buildParsed();
        }
        public static cn.com.quameren.babel.msgpn.protocol.MsgpnCommon.SyncParam parseFrom(
                com.google.protobuf.ByteString data,
                com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws com.google.protobuf.InvalidProtocolBufferException {
            return newBuilder().mergeFrom(data, extensionRegistry)
            .buildParsed();
        }
        public static cn.com.quameren.babel.msgpn.protocol.MsgpnCommon.SyncParam parseFrom(byte[] data)
        throws com.google.protobuf.InvalidProtocolBufferException {
            return newBuilder().mergeFrom(data).buildParsed();
        }
        public static cn.com.quameren.babel.msgpn.protocol.MsgpnCommon.SyncParam parseFrom(
                byte[] data,
                com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws com.google.protobuf.InvalidProtocolBufferException {
            return newBuilder().mergeFrom(data, extensionRegistry)
            .buildParsed();
        }
        public static cn.com.quameren.babel.msgpn.protocol.MsgpnCommon.SyncParam parseFrom(java.io.InputStream input)
        throws java.io.IOException {
            return newBuilder().mergeFrom(input).buildParsed();
        }
        public static cn.com.quameren.babel.msgpn.protocol.MsgpnCommon.SyncParam parseFrom(
                java.io.InputStream input,
                com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws java.io.IOException {
            return newBuilder().mergeFrom(input, extensionRegistry)
            .buildParsed();
        }
        public static cn.com.quameren.babel.msgpn.protocol.MsgpnCommon.SyncParam parseDelimitedFrom(java.io.InputStream input)
        throws java.io.IOException {
            cn.com.quameren.babel.msgpn.protocol.MsgpnCommon.SyncParam.Builder builder = newBuilder();
            // A stream already at its end yields null instead of a SyncParam.
            if (builder.mergeDelimitedFrom(input)) {
            return builder.buildParsed();
            } else {
            return null;
            }
        }
        public static cn.com.quameren.babel.msgpn.protocol.MsgpnCommon.SyncParam parseDelimitedFrom(
                java.io.InputStream input,
                com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws java.io.IOException {
            cn.com.quameren.babel.msgpn.protocol.MsgpnCommon.SyncParam.Builder builder = newBuilder();
            if (builder.mergeDelimitedFrom(input, extensionRegistry)) {
            return builder.buildParsed();
            } else {
            return null;
            }
        }
        public static cn.com.quameren.babel.msgpn.protocol.MsgpnCommon.SyncParam parseFrom(
                com.google.protobuf.CodedInputStream input)
        throws java.io.IOException {
            return newBuilder().mergeFrom(input).buildParsed();
        }
        public static cn.com.quameren.babel.msgpn.protocol.MsgpnCommon.SyncParam parseFrom(
                com.google.protobuf.CodedInputStream input,
                com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws java.io.IOException {
            return newBuilder().mergeFrom(input, extensionRegistry)
            .buildParsed();
        }
        
        public static Builder newBuilder() { return Builder.create(); }
        public Builder newBuilderForType() { return newBuilder(); }
        public static Builder newBuilder(cn.com.quameren.babel.msgpn.protocol.MsgpnCommon.SyncParam prototype) {
            return newBuilder().mergeFrom(prototype);
        }
        public Builder toBuilder() { return newBuilder(this); }
        
        public static final class Builder extends
                com.google.protobuf.GeneratedMessage.Builder<Builder> {
            /**
             * Holds the message being filled; it is nulled once buildPartial hands it over.
             */
            private cn.com.quameren.babel.msgpn.protocol.MsgpnCommon.SyncParam result;
            
            // Construct using cn.com.quameren.babel.msgpn.protocol.MsgpnCommon.SyncParam.newBuilder()
            private Builder() {}
            
            private static Builder create() {
                Builder builder = new Builder();
                builder.result = new cn.com.quameren.babel.msgpn.protocol.MsgpnCommon.SyncParam();
                return builder;
            }
            
            protected cn.com.quameren.babel.msgpn.protocol.MsgpnCommon.SyncParam internalGetResult() {
                return result;
            }
            
            public Builder clear() {
                if (result == null) {
                    throw new IllegalStateException(
                            "Cannot call clear() after build().");
                }
                result = new cn.com.quameren.babel.msgpn.protocol.MsgpnCommon.SyncParam();
                return this;
            }
            
            public Builder clone() {
                return create().mergeFrom(result);
            }
            
            public com.google.protobuf.Descriptors.Descriptor
            getDescriptorForType() {
                return cn.com.quameren.babel.msgpn.protocol.MsgpnCommon.SyncParam.getDescriptor();
            }
            
            public cn.com.quameren.babel.msgpn.protocol.MsgpnCommon.SyncParam getDefaultInstanceForType() {
                return cn.com.quameren.babel.msgpn.protocol.MsgpnCommon.SyncParam.getDefaultInstance();
            }
            
            public boolean isInitialized() {
                return result.isInitialized();
            }
            public cn.com.quameren.babel.msgpn.protocol.MsgpnCommon.SyncParam build() {
                // Throws the unchecked UninitializedMessageException if any required field is
                // still unset.
                if (result != null && !isInitialized()) {
                    throw newUninitializedMessageException(result);
                }
                return buildPartial();
            }
            
            private cn.com.quameren.babel.msgpn.protocol.MsgpnCommon.SyncParam buildParsed()
            throws com.google.protobuf.InvalidProtocolBufferException {
                // Converts a missing required field into the checked exception that the parse
                // methods declare.
                if (!isInitialized()) {
                    throw newUninitializedMessageException(
                        result).asInvalidProtocolBufferException();
                }
                return buildPartial();
            }
            
            public cn.com.quameren.babel.msgpn.protocol.MsgpnCommon.SyncParam buildPartial() {
                if (result == null) {
                    throw new IllegalStateException(
                            "build() has already been called on this Builder.");
                }
                // There is no list to freeze here, so the method only hands over result and nulls
                // it.
                cn.com.quameren.babel.msgpn.protocol.MsgpnCommon.SyncParam returnMe = result;
                result = null;
                return returnMe;
            }
            
            public Builder mergeFrom(com.google.protobuf.Message other) {
                if (other instanceof cn.com.quameren.babel.msgpn.protocol.MsgpnCommon.SyncParam) {
                    return mergeFrom((cn.com.quameren.babel.msgpn.protocol.MsgpnCommon.SyncParam)other);
                } else {
                    super.mergeFrom(other);
                    return this;
                }
            }
            
            public Builder mergeFrom(cn.com.quameren.babel.msgpn.protocol.MsgpnCommon.SyncParam other) {
                if (other == cn.com.quameren.babel.msgpn.protocol.MsgpnCommon.SyncParam.getDefaultInstance()) return this;
                // Set fields in other overwrite this builder's values; unset ones leave the
                // current values in place.
                if (other.hasCategoryKey()) {
                    setCategoryKey(other.getCategoryKey());
                }
                if (other.hasSyncKey()) {
                    setSyncKey(other.getSyncKey());
                }
                if (other.hasNextNum()) {
                    setNextNum(other.getNextNum());
                }
                if (other.hasNextByte()) {
                    setNextByte(other.getNextByte());
                }
                this.mergeUnknownFields(other.getUnknownFields());
                return this;
            }
            
            public Builder mergeFrom(
                    com.google.protobuf.CodedInputStream input,
                    com.google.protobuf.ExtensionRegistryLite extensionRegistry)
                    throws java.io.IOException {
                // Keeps unknown fields from earlier merges and adds any new ones met in this
                // input.
                com.google.protobuf.UnknownFieldSet.Builder unknownFields =
                    com.google.protobuf.UnknownFieldSet.newBuilder(
                        this.getUnknownFields());
                while (true) {
                    // Tags 8, 16, 24 and 32 are fields 1 to 4 as varints; any other tag goes
                    // through the default branch.
                    int tag = input.readTag();
                    switch (tag) {
                        case 0:
                            this.setUnknownFields(unknownFields.build());
                            return this;
                        default: {
                            if (!parseUnknownField(input, unknownFields,
                                                   extensionRegistry, tag)) {
                                this.setUnknownFields(unknownFields.build());
                                return this;
                            }
                            break;
                        }
                        case 8: {
                            setCategoryKey(input.readInt32());
                            break;
                        }
                        case 16: {
                            // Field 2 is read as a 64-bit varint, matching the long syncKey.
                            setSyncKey(input.readInt64());
                            break;
                        }
                        case 24: {
                            setNextNum(input.readInt32());
                            break;
                        }
                        case 32: {
                            setNextByte(input.readInt32());
                            break;
                        }
                    }
                }
            }
            
            
            // required int32 categoryKey = 1;
            public boolean hasCategoryKey() {
                return result.hasCategoryKey();
            }
            public int getCategoryKey() {
                return result.getCategoryKey();
            }
            public Builder setCategoryKey(int value) {
                result.hasCategoryKey = true;
                result.categoryKey_ = value;
                return this;
            }
            public Builder clearCategoryKey() {
                // Clearing any of these required fields makes build and parse fail until it is set
                // again.
                result.hasCategoryKey = false;
                result.categoryKey_ = 0;
                return this;
            }
            
            // required int64 syncKey = 2;
            public boolean hasSyncKey() {
                return result.hasSyncKey();
            }
            public long getSyncKey() {
                return result.getSyncKey();
            }
            public Builder setSyncKey(long value) {
                result.hasSyncKey = true;
                result.syncKey_ = value;
                return this;
            }
            public Builder clearSyncKey() {
                result.hasSyncKey = false;
                result.syncKey_ = 0L;
                return this;
            }
            
            // required int32 nextNum = 3;
            public boolean hasNextNum() {
                return result.hasNextNum();
            }
            public int getNextNum() {
                return result.getNextNum();
            }
            public Builder setNextNum(int value) {
                result.hasNextNum = true;
                result.nextNum_ = value;
                return this;
            }
            public Builder clearNextNum() {
                result.hasNextNum = false;
                result.nextNum_ = 0;
                return this;
            }
            
            // required int32 nextByte = 4;
            public boolean hasNextByte() {
                return result.hasNextByte();
            }
            public int getNextByte() {
                return result.getNextByte();
            }
            public Builder setNextByte(int value) {
                result.hasNextByte = true;
                result.nextByte_ = value;
                return this;
            }
            public Builder clearNextByte() {
                result.hasNextByte = false;
                result.nextByte_ = 0;
                return this;
            }
            
            // @@protoc_insertion_point(builder_scope:SyncParam)
        }
        
        static {
            // The outer class is forced to initialise before initFields so that SyncParam's
            // descriptor accessors find their fields assigned.
            defaultInstance = new SyncParam(true);
            cn.com.quameren.babel.msgpn.protocol.MsgpnCommon.internalForceInit();
            defaultInstance.initFields();
        }
        
        // @@protoc_insertion_point(class_scope:SyncParam)
    }
    
    /**
     * Assigned by the static block below from the built file descriptor; message types are taken
     * by position, 0 for MsgPacket and 1 for SyncParam.
     */
    private static com.google.protobuf.Descriptors.Descriptor
            internal_static_com_quameren_msgpn_protocol_MsgPacket_descriptor;
    /**
     * Maps the reflective field names to MsgPacket's accessor methods; it is filled in the same
     * callback as the descriptor.
     */
    private static
    com.google.protobuf.GeneratedMessage.FieldAccessorTable
            internal_static_com_quameren_msgpn_protocol_MsgPacket_fieldAccessorTable;
    private static com.google.protobuf.Descriptors.Descriptor
            internal_static_com_quameren_msgpn_protocol_SyncParam_descriptor;
    private static
    com.google.protobuf.GeneratedMessage.FieldAccessorTable
            internal_static_com_quameren_msgpn_protocol_SyncParam_fieldAccessorTable;
    
    /**
     * Returns the file descriptor that the static block sets during class initialisation.
     */
    public static com.google.protobuf.Descriptors.FileDescriptor
    getDescriptor() {
        return descriptor;
    }
    private static com.google.protobuf.Descriptors.FileDescriptor
            descriptor;
    static {
        // Serialised schema for both messages, split into string pieces; it must agree with the
        // field numbers and types that the message classes above read and write.
        java.lang.String[] descriptorData = {
                "\n\037protos/msgpn/msgpn_common.proto\"k\n\tMsgPa" +
                "cket\022\023\n\013categoryKey\030\001 \001(\005\022\022\n\nnewSyncKey" +
                "\030\002 \002(\003\022\017\n\007nextNum\030\003 \001(\005\022\020\n\010nextByte\030\004 \001" +
                "(\005\022\022\n\nmsgContent\030\005 \003(\014\"T\n\tSyncParam\022\023\n\013" +
                "categoryKey\030\001 \002(\005\022\017\n\007syncKey\030\002 \002(\003\022\017\n\007n" +
                "extNum\030\003 \002(\005\022\020\n\010nextByte\030\004 \002(\005B&\n$cn.co" +
                "m.quameren.babel.msgpn.protocol"
        };
        // Called back once the descriptor is built. It fills the static descriptor fields and
        // accessor tables in order, and returns null because no extension registry is needed.
        com.google.protobuf.Descriptors.FileDescriptor.InternalDescriptorAssigner assigner =
            new com.google.protobuf.Descriptors.FileDescriptor.InternalDescriptorAssigner() {
            public com.google.protobuf.ExtensionRegistry assignDescriptors(
                    com.google.protobuf.Descriptors.FileDescriptor root) {
                descriptor = root;
                internal_static_com_quameren_msgpn_protocol_MsgPacket_descriptor =
                    getDescriptor().getMessageTypes().get(0);
                // The names are the camel-case bases of the accessor methods, so CategoryKey maps
                // to getCategoryKey, hasCategoryKey and setCategoryKey for reflective access.
                internal_static_com_quameren_msgpn_protocol_MsgPacket_fieldAccessorTable = new
                        com.google.protobuf.GeneratedMessage.FieldAccessorTable(
                        internal_static_com_quameren_msgpn_protocol_MsgPacket_descriptor,
                        new java.lang.String[] { "CategoryKey", "NewSyncKey", "NextNum", "NextByte", "MsgContent", },
                        cn.com.quameren.babel.msgpn.protocol.MsgpnCommon.MsgPacket.class,
                        cn.com.quameren.babel.msgpn.protocol.MsgpnCommon.MsgPacket.Builder.class);
                internal_static_com_quameren_msgpn_protocol_SyncParam_descriptor =
                    getDescriptor().getMessageTypes().get(1);
                internal_static_com_quameren_msgpn_protocol_SyncParam_fieldAccessorTable = new
                        com.google.protobuf.GeneratedMessage.FieldAccessorTable(
                        internal_static_com_quameren_msgpn_protocol_SyncParam_descriptor,
                        new java.lang.String[] { "CategoryKey", "SyncKey", "NextNum", "NextByte", },
                        cn.com.quameren.babel.msgpn.protocol.MsgpnCommon.SyncParam.class,
                        cn.com.quameren.babel.msgpn.protocol.MsgpnCommon.SyncParam.Builder.class);
                return null;
            }
        };
        // Builds the file descriptor with no dependency files, then runs the assigner above.
        com.google.protobuf.Descriptors.FileDescriptor
                .internalBuildGeneratedFileFrom(descriptorData,
                        new com.google.protobuf.Descriptors.FileDescriptor[] {
                        }, assigner);
    }
    /**
     * Empty on purpose: calling it only makes sure this class's static block has run, which the
     * nested message classes rely on for their descriptors.
     */
    public static void internalForceInit() {}
    
    // @@protoc_insertion_point(outer_class_scope)
}
