/*
 * Defines four protocol buffer message types for sync traffic: a single-sync request and response,
 * and a batch-sync request and response. Each type has a nested Builder. A caller fills the
 * Builder through setters or by parsing bytes, and build() or a parse method hands over the
 * Builder's internal message object and then drops its reference to it. Each message's descriptor
 * and reflection accessor table sit in static fields of the outer class. The static block at the
 * bottom fills them once, from embedded descriptor data that depends on MsgpnCommon's descriptor.
 * Each message's static initializer calls internalForceInit so that block has run before its
 * default instance is finished.
 */
package cn.com.quameren.babel.msgpn.protocol;

/**
 * Outer holder for the four sync message classes and the shared descriptor state; the constructor
 * is private and every member is static, so it is never instantiated.
 */
public final class MsgpnCom {
  private MsgpnCom() {}
  /**
   * The body is empty, so the registry passed in is left unchanged by this call.
   */
  public static void registerAllExtensions(
      com.google.protobuf.ExtensionRegistry registry) {
  }
  /**
   * Request with nine required fields, numbered 1 through 9, mixing int32, int64 and string
   * values. Each field is held as a value plus a boolean presence flag that only the nested
   * Builder writes. A message counts as initialized only when all nine flags are true.
   */
  public static final class SingleSyncRequest extends
      com.google.protobuf.GeneratedMessage {
    // Use SingleSyncRequest.newBuilder() to construct.
    private SingleSyncRequest() {
      // initFields has nothing to do here, but the Builder creates every working instance through
      // this constructor, so the call keeps it in step with the other message classes.
      initFields();
    }
    /**
     * Used only for the default instance in the static block below, which runs initFields itself
     * after the outer class has been made to initialize.
     */
    private SingleSyncRequest(boolean noInit) {}
    
    /**
     * Shared instance with every presence flag false and every value at its default; the Builder's
     * typed mergeFrom compares against it by identity to skip a merge that could change nothing.
     */
    private static final SingleSyncRequest defaultInstance;
    public static SingleSyncRequest getDefaultInstance() {
      return defaultInstance;
    }
    
    public SingleSyncRequest getDefaultInstanceForType() {
      return defaultInstance;
    }
    
    public static final com.google.protobuf.Descriptors.Descriptor
        getDescriptor() {
      // The outer class assigns this field while building the file descriptor; this message is
      // entry 0 of the file's message types.
      return MsgpnCom.internal_static_SingleSyncRequest_descriptor;
    }
    
    protected com.google.protobuf.GeneratedMessage.FieldAccessorTable
        internalGetFieldAccessorTable() {
      // The table binds the field names to this class's accessors and the Builder's setters, and
      // the reflective GeneratedMessage methods go through it.
      return MsgpnCom.internal_static_SingleSyncRequest_fieldAccessorTable;
    }
    
    // required int32 appKey = 1;
    public static final int APPKEY_FIELD_NUMBER = 1;
    /**
     * Presence is tracked apart from the value because an int of 0 cannot show whether the field
     * was set to 0 or never set; writeTo, getSerializedSize and isInitialized all test this flag
     * rather than the value.
     */
    private boolean hasAppKey;
    private int appKey_ = 0;
    public boolean hasAppKey() { return hasAppKey; }
    /**
     * Returns 0 when the field is unset, so a caller who must tell an explicit 0 from absence
     * checks hasAppKey first.
     */
    public int getAppKey() { return appKey_; }
    
    // required string deviceToken = 2;
    public static final int DEVICETOKEN_FIELD_NUMBER = 2;
    private boolean hasDeviceToken;
    /**
     * Starts non-null so getDeviceToken returns a string even when the field is unset;
     * hasDeviceToken tells the two cases apart.
     */
    private java.lang.String deviceToken_ = "";
    public boolean hasDeviceToken() { return hasDeviceToken; }
    public java.lang.String getDeviceToken() { return deviceToken_; }
    
    // required int64 userId = 3;
    public static final int USERID_FIELD_NUMBER = 3;
    private boolean hasUserId;
    /**
     * int64 fields use long storage, so a value beyond the int range such as 5000000000 keeps its
     * full width through parsing and writing.
     */
    private long userId_ = 0L;
    public boolean hasUserId() { return hasUserId; }
    public long getUserId() { return userId_; }
    
    // required int32 categoryKey = 4;
    public static final int CATEGORYKEY_FIELD_NUMBER = 4;
    private boolean hasCategoryKey;
    private int categoryKey_ = 0;
    public boolean hasCategoryKey() { return hasCategoryKey; }
    public int getCategoryKey() { return categoryKey_; }
    
    // required int64 syncKey = 5;
    public static final int SYNCKEY_FIELD_NUMBER = 5;
    private boolean hasSyncKey;
    private long syncKey_ = 0L;
    public boolean hasSyncKey() { return hasSyncKey; }
    public long getSyncKey() { return syncKey_; }
    
    // required int32 nextNum = 6;
    public static final int NEXTNUM_FIELD_NUMBER = 6;
    private boolean hasNextNum;
    private int nextNum_ = 0;
    public boolean hasNextNum() { return hasNextNum; }
    public int getNextNum() { return nextNum_; }
    
    // required int32 nextByte = 7;
    public static final int NEXTBYTE_FIELD_NUMBER = 7;
    private boolean hasNextByte;
    private int nextByte_ = 0;
    public boolean hasNextByte() { return hasNextByte; }
    public int getNextByte() { return nextByte_; }
    
    // required string bSecurityKey = 8;
    public static final int BSECURITYKEY_FIELD_NUMBER = 8;
    private boolean hasBSecurityKey;
    private java.lang.String bSecurityKey_ = "";
    public boolean hasBSecurityKey() { return hasBSecurityKey; }
    public java.lang.String getBSecurityKey() { return bSecurityKey_; }
    
    // required int64 time = 9;
    public static final int TIME_FIELD_NUMBER = 9;
    private boolean hasTime;
    private long time_ = 0L;
    public boolean hasTime() { return hasTime; }
    public long getTime() { return time_; }
    
    /**
     * Nothing to seed, since every field here is a scalar or string with an initializer on its
     * declaration; SingleSyncResponse, by contrast, sets its nested message default in its own
     * initFields.
     */
    private void initFields() {
    }
    /**
     * Tests the presence flags in field-number order and returns false at the first missing one;
     * with no nested messages the flags alone decide. A message missing only time, for example,
     * fails build() and every parse method.
     */
    public final boolean isInitialized() {
      if (!hasAppKey) return false;
      if (!hasDeviceToken) return false;
      if (!hasUserId) return false;
      if (!hasCategoryKey) return false;
      if (!hasSyncKey) return false;
      if (!hasNextNum) return false;
      if (!hasNextByte) return false;
      if (!hasBSecurityKey) return false;
      if (!hasTime) return false;
      return true;
    }
    
    /**
     * Emits the present fields in ascending field-number order, then any unknown fields kept from
     * parsing, so bytes for fields this class does not know survive a parse-then-write round trip.
     */
    public void writeTo(com.google.protobuf.CodedOutputStream output)
                        throws java.io.IOException {
      // The result is discarded; the call only fills memoizedSerializedSize before any bytes are
      // written, the same step the messages with nested fields take before their length-prefixed
      // writes.
      getSerializedSize();
      if (hasAppKey()) {
        output.writeInt32(1, getAppKey());
      }
      if (hasDeviceToken()) {
        output.writeString(2, getDeviceToken());
      }
      if (hasUserId()) {
        output.writeInt64(3, getUserId());
      }
      if (hasCategoryKey()) {
        output.writeInt32(4, getCategoryKey());
      }
      if (hasSyncKey()) {
        output.writeInt64(5, getSyncKey());
      }
      if (hasNextNum()) {
        output.writeInt32(6, getNextNum());
      }
      if (hasNextByte()) {
        output.writeInt32(7, getNextByte());
      }
      if (hasBSecurityKey()) {
        output.writeString(8, getBSecurityKey());
      }
      if (hasTime()) {
        output.writeInt64(9, getTime());
      }
      // Unknown fields always go last, after every known field.
      getUnknownFields().writeTo(output);
    }
    
    /**
     * -1 means not yet computed; a real size is never negative, so it cannot collide. Nothing
     * resets it, so the first computed size is returned by every later call.
     */
    private int memoizedSerializedSize = -1;
    public int getSerializedSize() {
      int size = memoizedSerializedSize;
      if (size != -1) return size;
    
      size = 0;
      // Each term is tag bytes plus value bytes. For appKey 300, the field 1 tag takes 1 byte and
      // the varint 300 takes 2, giving 3. A negative int32 is sign-extended to 10 value bytes,
      // giving 11.
      if (hasAppKey()) {
        size += com.google.protobuf.CodedOutputStream
          .computeInt32Size(1, getAppKey());
      }
      // A string costs its tag, a length varint and its UTF-8 bytes: a deviceToken of abc gives 1
      // + 1 + 3 = 5 bytes.
      if (hasDeviceToken()) {
        size += com.google.protobuf.CodedOutputStream
          .computeStringSize(2, getDeviceToken());
      }
      if (hasUserId()) {
        size += com.google.protobuf.CodedOutputStream
          .computeInt64Size(3, getUserId());
      }
      if (hasCategoryKey()) {
        size += com.google.protobuf.CodedOutputStream
          .computeInt32Size(4, getCategoryKey());
      }
      if (hasSyncKey()) {
        size += com.google.protobuf.CodedOutputStream
          .computeInt64Size(5, getSyncKey());
      }
      if (hasNextNum()) {
        size += com.google.protobuf.CodedOutputStream
          .computeInt32Size(6, getNextNum());
      }
      if (hasNextByte()) {
        size += com.google.protobuf.CodedOutputStream
          .computeInt32Size(7, getNextByte());
      }
      if (hasBSecurityKey()) {
        size += com.google.protobuf.CodedOutputStream
          .computeStringSize(8, getBSecurityKey());
      }
      if (hasTime()) {
        size += com.google.protobuf.CodedOutputStream
          .computeInt64Size(9, getTime());
      }
      // Adding the unknown fields' size keeps this total equal to what writeTo emits, which a
      // delimited write uses as its length prefix.
      size += getUnknownFields().getSerializedSize();
      memoizedSerializedSize = size;
      return size;
    }
    
    public static cn.com.quameren.babel.msgpn.protocol.MsgpnCom.SingleSyncRequest parseFrom(
        com.google.protobuf.ByteString data)
        throws com.google.protobuf.InvalidProtocolBufferException {
      // Every parse overload follows this path: a fresh Builder, a merge of the whole input, then
      // buildParsed, which turns a missing required field into InvalidProtocolBufferException.
      return newBuilder().mergeFrom(data).buildParsed();
    }
    public static cn.com.quameren.babel.msgpn.protocol.MsgpnCom.SingleSyncRequest parseFrom(
        com.google.protobuf.ByteString data,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws com.google.protobuf.InvalidProtocolBufferException {
      // The extension registry is only forwarded to the stream merge; no field handled by this
      // class reads it directly.
      return newBuilder().mergeFrom(data, extensionRegistry)
               .buildParsed();
    }
    public static cn.com.quameren.babel.msgpn.protocol.MsgpnCom.SingleSyncRequest parseFrom(byte[] data)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return newBuilder().mergeFrom(data).buildParsed();
    }
    public static cn.com.quameren.babel.msgpn.protocol.MsgpnCom.SingleSyncRequest parseFrom(
        byte[] data,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return newBuilder().mergeFrom(data, extensionRegistry)
               .buildParsed();
    }
    public static cn.com.quameren.babel.msgpn.protocol.MsgpnCom.SingleSyncRequest parseFrom(java.io.InputStream input)
        throws java.io.IOException {
      // An InputStream is read to its end as one message, so a stream carrying several messages
      // back to back needs parseDelimitedFrom instead.
      return newBuilder().mergeFrom(input).buildParsed();
    }
    public static cn.com.quameren.babel.msgpn.protocol.MsgpnCom.SingleSyncRequest parseFrom(
        java.io.InputStream input,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws java.io.IOException {
      return newBuilder().mergeFrom(input, extensionRegistry)
               .buildParsed();
    }
    public static cn.com.quameren.babel.msgpn.protocol.MsgpnCom.SingleSyncRequest parseDelimitedFrom(java.io.InputStream input)
        throws java.io.IOException {
      Builder builder = newBuilder();
      // mergeDelimitedFrom first reads a varint byte count and then exactly that many bytes. It
      // returns false when the stream is already at its end, so null here marks a clean end of a
      // run of delimited messages rather than an error.
      if (builder.mergeDelimitedFrom(input)) {
        return builder.buildParsed();
      } else {
        return null;
      }
    }
    public static cn.com.quameren.babel.msgpn.protocol.MsgpnCom.SingleSyncRequest parseDelimitedFrom(
        java.io.InputStream input,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws java.io.IOException {
      Builder builder = newBuilder();
      if (builder.mergeDelimitedFrom(input, extensionRegistry)) {
        return builder.buildParsed();
      } else {
        return null;
      }
    }
    public static cn.com.quameren.babel.msgpn.protocol.MsgpnCom.SingleSyncRequest parseFrom(
        com.google.protobuf.CodedInputStream input)
        throws java.io.IOException {
      // With a CodedInputStream the merge reads until readTag returns 0 or an end-group tag
      // appears, so any byte limit is set by the caller on the stream.
      return newBuilder().mergeFrom(input).buildParsed();
    }
    public static cn.com.quameren.babel.msgpn.protocol.MsgpnCom.SingleSyncRequest parseFrom(
        com.google.protobuf.CodedInputStream input,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws java.io.IOException {
      return newBuilder().mergeFrom(input, extensionRegistry)
               .buildParsed();
    }
    
    /**
     * Every Builder starts from a brand-new empty message, never from the shared default instance.
     */
    public static Builder newBuilder() { return Builder.create(); }
    public Builder newBuilderForType() { return newBuilder(); }
    public static Builder newBuilder(cn.com.quameren.babel.msgpn.protocol.MsgpnCom.SingleSyncRequest prototype) {
      // Copies the prototype's present fields and unknown fields into a new Builder; the prototype
      // itself is left as it was.
      return newBuilder().mergeFrom(prototype);
    }
    /**
     * Gives a Builder preloaded with this message's fields, which is how a changed copy is made,
     * since the message has no setters of its own.
     */
    public Builder toBuilder() { return newBuilder(this); }
    
    /**
     * Edits one message object in place: setters write straight into result's fields, and build()
     * hands that same object out and drops the reference. One Builder therefore yields one
     * message, and after that clear() and build() throw IllegalStateException.
     */
    public static final class Builder extends
        com.google.protobuf.GeneratedMessage.Builder<Builder> {
      /**
       * The message under construction, or null once build() or buildPartial() has handed it out.
       */
      private cn.com.quameren.babel.msgpn.protocol.MsgpnCom.SingleSyncRequest result;
      
      // Construct using cn.com.quameren.babel.msgpn.protocol.MsgpnCom.SingleSyncRequest.newBuilder()
      private Builder() {}
      
      private static Builder create() {
        Builder builder = new Builder();
        // create() is the only place that pairs a Builder with its first message; the private
        // constructor leaves result null.
        builder.result = new cn.com.quameren.babel.msgpn.protocol.MsgpnCom.SingleSyncRequest();
        return builder;
      }
      
      protected cn.com.quameren.babel.msgpn.protocol.MsgpnCom.SingleSyncRequest internalGetResult() {
        return result;
      }
      
      public Builder clear() {
        // After build the handed-out message must not be replaced through this Builder, so clear()
        // refuses; before build it swaps in a fresh empty message instead of resetting the fields
        // one by one.
        if (result == null) {
          throw new IllegalStateException(
            "Cannot call clear() after build().");
        }
        result = new cn.com.quameren.babel.msgpn.protocol.MsgpnCom.SingleSyncRequest();
        return this;
      }
      
      public Builder clone() {
        // mergeFrom reads result's present fields into the new Builder's own message, so the copy
        // and the original change independently from then on.
        return create().mergeFrom(result);
      }
      
      public com.google.protobuf.Descriptors.Descriptor
          getDescriptorForType() {
        return cn.com.quameren.babel.msgpn.protocol.MsgpnCom.SingleSyncRequest.getDescriptor();
      }
      
      public cn.com.quameren.babel.msgpn.protocol.MsgpnCom.SingleSyncRequest getDefaultInstanceForType() {
        return cn.com.quameren.babel.msgpn.protocol.MsgpnCom.SingleSyncRequest.getDefaultInstance();
      }
      
      public boolean isInitialized() {
        return result.isInitialized();
      }
      public cn.com.quameren.babel.msgpn.protocol.MsgpnCom.SingleSyncRequest build() {
        // Skipping the check when result is null lets a repeated build() reach buildPartial, which
        // reports the reuse with IllegalStateException instead of failing inside isInitialized on
        // a null result.
        if (result != null && !isInitialized()) {
          // Throws the unchecked UninitializedMessageException, which names the required fields
          // still missing.
          throw newUninitializedMessageException(result);
        }
        return buildPartial();
      }
      
      /**
       * Used only by the static parse methods. It turns the unchecked missing-field exception into
       * the checked InvalidProtocolBufferException those methods declare, so callers see one
       * exception type for both bad bytes and absent required fields.
       */
      private cn.com.quameren.babel.msgpn.protocol.MsgpnCom.SingleSyncRequest buildParsed()
          throws com.google.protobuf.InvalidProtocolBufferException {
        if (!isInitialized()) {
          throw newUninitializedMessageException(
            result).asInvalidProtocolBufferException();
        }
        return buildPartial();
      }
      
      /**
       * Performs no required-field check, so it can return a message whose isInitialized is false;
       * the nested-message parse paths in the other classes rely on this and leave the check to
       * the enclosing message.
       */
      public cn.com.quameren.babel.msgpn.protocol.MsgpnCom.SingleSyncRequest buildPartial() {
        if (result == null) {
          throw new IllegalStateException(
            "build() has already been called on this Builder.");
        }
        cn.com.quameren.babel.msgpn.protocol.MsgpnCom.SingleSyncRequest returnMe = result;
        // Dropping the reference keeps this Builder from changing a message callers now hold, and
        // lets a second build be detected.
        result = null;
        return returnMe;
      }
      
      /**
       * Generic entry point: a message of this exact class takes the typed merge below, and
       * anything else goes to the superclass's reflective merge, which matches fields by
       * descriptor.
       */
      public Builder mergeFrom(com.google.protobuf.Message other) {
        if (other instanceof cn.com.quameren.babel.msgpn.protocol.MsgpnCom.SingleSyncRequest) {
          return mergeFrom((cn.com.quameren.babel.msgpn.protocol.MsgpnCom.SingleSyncRequest)other);
        } else {
          super.mergeFrom(other);
          return this;
        }
      }
      
      /**
       * Only fields present in other are copied, and a present scalar or string replaces the
       * current value. Example: this holds appKey 5 and userId 1, and other has appKey unset and
       * userId 9; the result keeps appKey 5 and ends with userId 9.
       */
      public Builder mergeFrom(cn.com.quameren.babel.msgpn.protocol.MsgpnCom.SingleSyncRequest other) {
        // The default instance carries no fields and no unknown fields, so an identity check is
        // enough to skip the merge.
        if (other == cn.com.quameren.babel.msgpn.protocol.MsgpnCom.SingleSyncRequest.getDefaultInstance()) return this;
        if (other.hasAppKey()) {
          setAppKey(other.getAppKey());
        }
        if (other.hasDeviceToken()) {
          setDeviceToken(other.getDeviceToken());
        }
        if (other.hasUserId()) {
          setUserId(other.getUserId());
        }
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
        if (other.hasBSecurityKey()) {
          setBSecurityKey(other.getBSecurityKey());
        }
        if (other.hasTime()) {
          setTime(other.getTime());
        }
        // Unknown fields from other are combined with this Builder's own, so data neither side
        // understands is kept.
        this.mergeUnknownFields(other.getUnknownFields());
        return this;
      }
      
      /**
       * Reads tags until readTag returns 0 at end of input or parseUnknownField meets an end-group
       * tag. A tag is the field number shifted left 3 bits, or-ed with the wire type, so each case
       * value fixes both field and encoding. When a field appears twice, the later setter call
       * wins.
       */
      public Builder mergeFrom(
          com.google.protobuf.CodedInputStream input,
          com.google.protobuf.ExtensionRegistryLite extensionRegistry)
          throws java.io.IOException {
        // Seeded with the unknown fields already on the Builder, so a second merge adds to them
        // instead of discarding them.
        com.google.protobuf.UnknownFieldSet.Builder unknownFields =
          com.google.protobuf.UnknownFieldSet.newBuilder(
            this.getUnknownFields());
        while (true) {
          int tag = input.readTag();
          switch (tag) {
            case 0:
              // Unknown fields are stored back only on the way out; both exits do it, or anything
              // skipped during the loop would be lost.
              this.setUnknownFields(unknownFields.build());
              return this;
            default: {
              // Any tag not matched below is skipped into unknownFields, including a known field
              // number sent with an unexpected wire type; a false result means an end-group tag
              // closed this message.
              if (!parseUnknownField(input, unknownFields,
                                     extensionRegistry, tag)) {
                this.setUnknownFields(unknownFields.build());
                return this;
              }
              break;
            }
            // Tag 8 is field 1 with wire type 0, varint: 1 << 3 | 0 = 8.
            case 8: {
              setAppKey(input.readInt32());
              break;
            }
            // Tag 18 is field 2 with wire type 2, length-delimited: 2 << 3 | 2 = 18, the encoding
            // strings use.
            case 18: {
              setDeviceToken(input.readString());
              break;
            }
            // Tag 24 is field 3 as a varint: 3 << 3 | 0 = 24; the same rule gives 32, 40, 48 and
            // 56 for fields 4 to 7.
            case 24: {
              setUserId(input.readInt64());
              break;
            }
            case 32: {
              setCategoryKey(input.readInt32());
              break;
            }
            case 40: {
              setSyncKey(input.readInt64());
              break;
            }
            case 48: {
              setNextNum(input.readInt32());
              break;
            }
            case 56: {
              setNextByte(input.readInt32());
              break;
            }
            // Tag 66 is field 8 length-delimited: 8 << 3 | 2 = 66.
            case 66: {
              setBSecurityKey(input.readString());
              break;
            }
            // Tag 72 is field 9 as a varint: 9 << 3 | 0 = 72.
            case 72: {
              setTime(input.readInt64());
              break;
            }
          }
        }
      }
      
      
      // required int32 appKey = 1;
      public boolean hasAppKey() {
        return result.hasAppKey();
      }
      public int getAppKey() {
        return result.getAppKey();
      }
      public Builder setAppKey(int value) {
        // Writes directly into the message under construction; the flag has to be set too, or
        // writeTo and isInitialized would treat the value as absent.
        result.hasAppKey = true;
        result.appKey_ = value;
        return this;
      }
      public Builder clearAppKey() {
        // Clears the flag and restores 0, so an unset field reads the same as in a fresh message.
        result.hasAppKey = false;
        result.appKey_ = 0;
        return this;
      }
      
      // required string deviceToken = 2;
      public boolean hasDeviceToken() {
        return result.hasDeviceToken();
      }
      public java.lang.String getDeviceToken() {
        return result.getDeviceToken();
      }
      public Builder setDeviceToken(java.lang.String value) {
        // Null is rejected because absence is expressed through clearDeviceToken and the presence
        // flag, not through a null value.
        if (value == null) {
    throw new NullPointerException();
  }
  result.hasDeviceToken = true;
        result.deviceToken_ = value;
        return this;
      }
      public Builder clearDeviceToken() {
        result.hasDeviceToken = false;
        // Takes the reset value from the default instance, so it matches what an untouched message
        // reports.
        result.deviceToken_ = getDefaultInstance().getDeviceToken();
        return this;
      }
      
      // required int64 userId = 3;
      public boolean hasUserId() {
        return result.hasUserId();
      }
      public long getUserId() {
        return result.getUserId();
      }
      public Builder setUserId(long value) {
        result.hasUserId = true;
        result.userId_ = value;
        return this;
      }
      public Builder clearUserId() {
        result.hasUserId = false;
        result.userId_ = 0L;
        return this;
      }
      
      // required int32 categoryKey = 4;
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
        result.hasCategoryKey = false;
        result.categoryKey_ = 0;
        return this;
      }
      
      // required int64 syncKey = 5;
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
      
      // required int32 nextNum = 6;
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
      
      // required int32 nextByte = 7;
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
      
      // required string bSecurityKey = 8;
      public boolean hasBSecurityKey() {
        return result.hasBSecurityKey();
      }
      public java.lang.String getBSecurityKey() {
        return result.getBSecurityKey();
      }
      public Builder setBSecurityKey(java.lang.String value) {
        // Same null rule as deviceToken; a value set here is written as field 8 under tag 66.
        if (value == null) {
    throw new NullPointerException();
  }
  result.hasBSecurityKey = true;
        result.bSecurityKey_ = value;
        return this;
      }
      public Builder clearBSecurityKey() {
        result.hasBSecurityKey = false;
        result.bSecurityKey_ = getDefaultInstance().getBSecurityKey();
        return this;
      }
      
      // required int64 time = 9;
      public boolean hasTime() {
        return result.hasTime();
      }
      public long getTime() {
        return result.getTime();
      }
      public Builder setTime(long value) {
        result.hasTime = true;
        result.time_ = value;
        return this;
      }
      public Builder clearTime() {
        result.hasTime = false;
        result.time_ = 0L;
        return this;
      }
      
      // @@protoc_insertion_point(builder_scope:SingleSyncRequest)
    }
    
    static {
      // The default instance is created without initFields. The outer class is then made to
      // initialize, and only after that does initFields run; the other message classes keep the
      // same order.
      defaultInstance = new SingleSyncRequest(true);
      // Calling any static method of the outer class makes the JVM run that class's static block,
      // which builds the descriptors that getDescriptor returns.
      cn.com.quameren.babel.msgpn.protocol.MsgpnCom.internalForceInit();
      defaultInstance.initFields();
    }
    
    // @@protoc_insertion_point(class_scope:SingleSyncRequest)
  }
  
  /**
   * Response holding a required int32 ackCode and an optional MsgPacket message. Unlike the
   * requests, it must give its nested field a default in initFields, and its parsing and merging
   * combine packet contents rather than replacing them.
   */
  public static final class SingleSyncResponse extends
      com.google.protobuf.GeneratedMessage {
    // Use SingleSyncResponse.newBuilder() to construct.
    private SingleSyncResponse() {
      initFields();
    }
    /**
     * Same role as the request's no-init constructor: it leaves msgPacket_ null until the static
     * block runs initFields.
     */
    private SingleSyncResponse(boolean noInit) {}
    
    private static final SingleSyncResponse defaultInstance;
    public static SingleSyncResponse getDefaultInstance() {
      return defaultInstance;
    }
    
    public SingleSyncResponse getDefaultInstanceForType() {
      return defaultInstance;
    }
    
    public static final com.google.protobuf.Descriptors.Descriptor
        getDescriptor() {
      // Entry 1 of the file's message types, assigned by the outer class's static block.
      return MsgpnCom.internal_static_SingleSyncResponse_descriptor;
    }
    
    protected com.google.protobuf.GeneratedMessage.FieldAccessorTable
        internalGetFieldAccessorTable() {
      return MsgpnCom.internal_static_SingleSyncResponse_fieldAccessorTable;
    }
    
    // required int32 ackCode = 1;
    public static final int ACKCODE_FIELD_NUMBER = 1;
    private boolean hasAckCode;
    private int ackCode_ = 0;
    public boolean hasAckCode() { return hasAckCode; }
    public int getAckCode() { return ackCode_; }
    
    // optional .MsgPacket msgPacket = 2;
    public static final int MSGPACKET_FIELD_NUMBER = 2;
    private boolean hasMsgPacket;
    /**
     * Has no initializer; initFields sets it, so a message from either constructor gets
     * MsgPacket's default instance before use.
     */
    private cn.com.quameren.babel.msgpn.protocol.MsgpnCommon.MsgPacket msgPacket_;
    public boolean hasMsgPacket() { return hasMsgPacket; }
    public cn.com.quameren.babel.msgpn.protocol.MsgpnCommon.MsgPacket getMsgPacket() { return msgPacket_; }
    
    private void initFields() {
      // Seeding with the default instance means getMsgPacket does not return null even when
      // hasMsgPacket is false.
      msgPacket_ = cn.com.quameren.babel.msgpn.protocol.MsgpnCommon.MsgPacket.getDefaultInstance();
    }
    /**
     * ackCode must be present. The packet is optional, but when present its own isInitialized must
     * pass, so a packet missing one of its required fields makes the whole response fail build()
     * and parsing.
     */
    public final boolean isInitialized() {
      if (!hasAckCode) return false;
      if (hasMsgPacket()) {
        if (!getMsgPacket().isInitialized()) return false;
      }
      return true;
    }
    
    public void writeTo(com.google.protobuf.CodedOutputStream output)
                        throws java.io.IOException {
      getSerializedSize();
      if (hasAckCode()) {
        output.writeInt32(1, getAckCode());
      }
      if (hasMsgPacket()) {
        // writeMessage writes tag 18, then the packet's size as a varint, then the packet bytes;
        // the size comes from the packet's own getSerializedSize.
        output.writeMessage(2, getMsgPacket());
      }
      getUnknownFields().writeTo(output);
    }
    
    private int memoizedSerializedSize = -1;
    public int getSerializedSize() {
      int size = memoizedSerializedSize;
      if (size != -1) return size;
    
      size = 0;
      if (hasAckCode()) {
        size += com.google.protobuf.CodedOutputStream
          .computeInt32Size(1, getAckCode());
      }
      if (hasMsgPacket()) {
        // Counts tag, length prefix and body: a packet whose body is 20 bytes costs 1 + 1 + 20 =
        // 22.
        size += com.google.protobuf.CodedOutputStream
          .computeMessageSize(2, getMsgPacket());
      }
      size += getUnknownFields().getSerializedSize();
      memoizedSerializedSize = size;
      return size;
    }
    
    public static cn.com.quameren.babel.msgpn.protocol.MsgpnCom.SingleSyncResponse parseFrom(
        com.google.protobuf.ByteString data)
        throws com.google.protobuf.InvalidProtocolBufferException {
      // Parses through the Builder like the request does; a missing ackCode and an incomplete
      // present packet both end as InvalidProtocolBufferException.
      return newBuilder().mergeFrom(data).buildParsed();
    }
    public static cn.com.quameren.babel.msgpn.protocol.MsgpnCom.SingleSyncResponse parseFrom(
        com.google.protobuf.ByteString data,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return newBuilder().mergeFrom(data, extensionRegistry)
               .buildParsed();
    }
    public static cn.com.quameren.babel.msgpn.protocol.MsgpnCom.SingleSyncResponse parseFrom(byte[] data)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return newBuilder().mergeFrom(data).buildParsed();
    }
    public static cn.com.quameren.babel.msgpn.protocol.MsgpnCom.SingleSyncResponse parseFrom(
        byte[] data,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return newBuilder().mergeFrom(data, extensionRegistry)
               .buildParsed();
    }
    public static cn.com.quameren.babel.msgpn.protocol.MsgpnCom.SingleSyncResponse parseFrom(java.io.InputStream input)
        throws java.io.IOException {
      return newBuilder().mergeFrom(input).buildParsed();
    }
    public static cn.com.quameren.babel.msgpn.protocol.MsgpnCom.SingleSyncResponse parseFrom(
        java.io.InputStream input,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws java.io.IOException {
      return newBuilder().mergeFrom(input, extensionRegistry)
               .buildParsed();
    }
    public static cn.com.quameren.babel.msgpn.protocol.MsgpnCom.SingleSyncResponse parseDelimitedFrom(java.io.InputStream input)
        throws java.io.IOException {
      Builder builder = newBuilder();
      if (builder.mergeDelimitedFrom(input)) {
        // Returns null only at a clean end of stream, as in the request's delimited parser.
        return builder.buildParsed();
      } else {
        return null;
      }
    }
    public static cn.com.quameren.babel.msgpn.protocol.MsgpnCom.SingleSyncResponse parseDelimitedFrom(
        java.io.InputStream input,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws java.io.IOException {
      Builder builder = newBuilder();
      if (builder.mergeDelimitedFrom(input, extensionRegistry)) {
        return builder.buildParsed();
      } else {
        return null;
      }
    }
    public static cn.com.quameren.babel.msgpn.protocol.MsgpnCom.SingleSyncResponse parseFrom(
        com.google.protobuf.CodedInputStream input)
        throws java.io.IOException {
      return newBuilder().mergeFrom(input).buildParsed();
    }
    public static cn.com.quameren.babel.msgpn.protocol.MsgpnCom.SingleSyncResponse parseFrom(
        com.google.protobuf.CodedInputStream input,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws java.io.IOException {
      return newBuilder().mergeFrom(input, extensionRegistry)
               .buildParsed();
    }
    
    public static Builder newBuilder() { return Builder.create(); }
    public Builder newBuilderForType() { return newBuilder(); }
    public static Builder newBuilder(cn.com.quameren.babel.msgpn.protocol.MsgpnCom.SingleSyncResponse prototype) {
      return newBuilder().mergeFrom(prototype);
    }
    public Builder toBuilder() { return newBuilder(this); }
    
    /**
     * Same single-use pattern as the request's Builder; the difference lies in the packet field,
     * which is merged rather than overwritten.
     */
    public static final class Builder extends
        com.google.protobuf.GeneratedMessage.Builder<Builder> {
      private cn.com.quameren.babel.msgpn.protocol.MsgpnCom.SingleSyncResponse result;
      
      // Construct using cn.com.quameren.babel.msgpn.protocol.MsgpnCom.SingleSyncResponse.newBuilder()
      private Builder() {}
      
      private static Builder create() {
        Builder builder = new Builder();
        builder.result = new cn.com.quameren.babel.msgpn.protocol.MsgpnCom.SingleSyncResponse();
        return builder;
      }
      
      protected cn.com.quameren.babel.msgpn.protocol.MsgpnCom.SingleSyncResponse internalGetResult() {
        return result;
      }
      
      public Builder clear() {
        if (result == null) {
          throw new IllegalStateException(
            "Cannot call clear() after build().");
        }
        result = new cn.com.quameren.babel.msgpn.protocol.MsgpnCom.SingleSyncResponse();
        return this;
      }
      
      public Builder clone() {
        return create().mergeFrom(result);
      }
      
      public com.google.protobuf.Descriptors.Descriptor
          getDescriptorForType() {
        return cn.com.quameren.babel.msgpn.protocol.MsgpnCom.SingleSyncResponse.getDescriptor();
      }
      
      public cn.com.quameren.babel.msgpn.protocol.MsgpnCom.SingleSyncResponse getDefaultInstanceForType() {
        return cn.com.quameren.babel.msgpn.protocol.MsgpnCom.SingleSyncResponse.getDefaultInstance();
      }
      
      public boolean isInitialized() {
        return result.isInitialized();
      }
      public cn.com.quameren.babel.msgpn.protocol.MsgpnCom.SingleSyncResponse build() {
        if (result != null && !isInitialized()) {
          throw newUninitializedMessageException(result);
        }
        return buildPartial();
      }
      
      private cn.com.quameren.babel.msgpn.protocol.MsgpnCom.SingleSyncResponse buildParsed()
          throws com.google.protobuf.InvalidProtocolBufferException {
        if (!isInitialized()) {
          throw newUninitializedMessageException(
            result).asInvalidProtocolBufferException();
        }
        return buildPartial();
      }
      
      public cn.com.quameren.babel.msgpn.protocol.MsgpnCom.SingleSyncResponse buildPartial() {
        if (result == null) {
          throw new IllegalStateException(
            "build() has already been called on this Builder.");
        }
        cn.com.quameren.babel.msgpn.protocol.MsgpnCom.SingleSyncResponse returnMe = result;
        result = null;
        return returnMe;
      }
      
      public Builder mergeFrom(com.google.protobuf.Message other) {
        if (other instanceof cn.com.quameren.babel.msgpn.protocol.MsgpnCom.SingleSyncResponse) {
          return mergeFrom((cn.com.quameren.babel.msgpn.protocol.MsgpnCom.SingleSyncResponse)other);
        } else {
          super.mergeFrom(other);
          return this;
        }
      }
      
      public Builder mergeFrom(cn.com.quameren.babel.msgpn.protocol.MsgpnCom.SingleSyncResponse other) {
        if (other == cn.com.quameren.babel.msgpn.protocol.MsgpnCom.SingleSyncResponse.getDefaultInstance()) return this;
        if (other.hasAckCode()) {
          setAckCode(other.getAckCode());
        }
        if (other.hasMsgPacket()) {
          // The packet goes through mergeMsgPacket, so fields of an existing packet that other's
          // packet leaves unset survive, while ackCode, a scalar, is simply replaced.
          mergeMsgPacket(other.getMsgPacket());
        }
        this.mergeUnknownFields(other.getUnknownFields());
        return this;
      }
      
      public Builder mergeFrom(
          com.google.protobuf.CodedInputStream input,
          com.google.protobuf.ExtensionRegistryLite extensionRegistry)
          throws java.io.IOException {
        com.google.protobuf.UnknownFieldSet.Builder unknownFields =
          com.google.protobuf.UnknownFieldSet.newBuilder(
            this.getUnknownFields());
        while (true) {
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
              setAckCode(input.readInt32());
              break;
            }
            // Tag 18 is field 2, length-delimited. If a packet is already present, its fields seed
            // the sub-builder, so a field 2 that appears twice in the input yields one packet
            // combining both occurrences, with the later one winning field by field.
            case 18: {
              cn.com.quameren.babel.msgpn.protocol.MsgpnCommon.MsgPacket.Builder subBuilder = cn.com.quameren.babel.msgpn.protocol.MsgpnCommon.MsgPacket.newBuilder();
              if (hasMsgPacket()) {
                subBuilder.mergeFrom(getMsgPacket());
              }
              // readMessage reads the length prefix and parses exactly that many bytes into the
              // sub-builder, passing on the registry.
              input.readMessage(subBuilder, extensionRegistry);
              // buildPartial skips the packet's required-field check here; buildParsed reports any
              // gap through the outer isInitialized once the whole response has been read.
              setMsgPacket(subBuilder.buildPartial());
              break;
            }
          }
        }
      }
      
      
      // required int32 ackCode = 1;
      public boolean hasAckCode() {
        return result.hasAckCode();
      }
      public int getAckCode() {
        return result.getAckCode();
      }
      public Builder setAckCode(int value) {
        result.hasAckCode = true;
        result.ackCode_ = value;
        return this;
      }
      public Builder clearAckCode() {
        result.hasAckCode = false;
        result.ackCode_ = 0;
        return this;
      }
      
      // optional .MsgPacket msgPacket = 2;
      public boolean hasMsgPacket() {
        return result.hasMsgPacket();
      }
      public cn.com.quameren.babel.msgpn.protocol.MsgpnCommon.MsgPacket getMsgPacket() {
        return result.getMsgPacket();
      }
      /**
       * Replaces any current packet outright, unlike mergeMsgPacket; null is rejected because
       * clearMsgPacket is the way to unset it.
       */
      public Builder setMsgPacket(cn.com.quameren.babel.msgpn.protocol.MsgpnCommon.MsgPacket value) {
        if (value == null) {
          throw new NullPointerException();
        }
        result.hasMsgPacket = true;
        result.msgPacket_ = value;
        return this;
      }
      public Builder setMsgPacket(cn.com.quameren.babel.msgpn.protocol.MsgpnCommon.MsgPacket.Builder builderForValue) {
        result.hasMsgPacket = true;
        // Calls build() rather than buildPartial() on the packet builder, so the packet's
        // required-field check applies before it is stored.
        result.msgPacket_ = builderForValue.build();
        return this;
      }
      /**
       * When a non-default packet is already present, a merged copy is built in which value's
       * present fields override the existing ones; otherwise value itself is stored. Example: an
       * existing packet merged with a value setting one field yields a new packet differing in
       * just that field.
       */
      public Builder mergeMsgPacket(cn.com.quameren.babel.msgpn.protocol.MsgpnCommon.MsgPacket value) {
        // The default-instance test covers a packet that was cleared or never set, where there is
        // nothing to merge into.
        if (result.hasMsgPacket() &&
            result.msgPacket_ != cn.com.quameren.babel.msgpn.protocol.MsgpnCommon.MsgPacket.getDefaultInstance()) {
          // buildPartial keeps the merge from throwing over missing required fields; isInitialized
          // checks them when the response is built.
          result.msgPacket_ =
            cn.com.quameren.babel.msgpn.protocol.MsgpnCommon.MsgPacket.newBuilder(result.msgPacket_).mergeFrom(value).buildPartial();
        } else {
          result.msgPacket_ = value;
        }
        // The flag is set after either branch, so merging even an empty packet marks the field
        // present.
        result.hasMsgPacket = true;
        return this;
      }
      public Builder clearMsgPacket() {
        result.hasMsgPacket = false;
        // Resets to the default instance rather than null, so getMsgPacket keeps returning a
        // usable object.
        result.msgPacket_ = cn.com.quameren.babel.msgpn.protocol.MsgpnCommon.MsgPacket.getDefaultInstance();
        return this;
      }
      
      // @@protoc_insertion_point(builder_scope:SingleSyncResponse)
    }
    
    static {
      // Same ordering as the request: create without initFields, force the outer class, then seed
      // msgPacket_ with MsgPacket's default instance.
      defaultInstance = new SingleSyncResponse(true);
      cn.com.quameren.babel.msgpn.protocol.MsgpnCom.internalForceInit();
      defaultInstance.initFields();
    }
    
    // @@protoc_insertion_point(class_scope:SingleSyncResponse)
  }
  
  /**
   * Request with five required fields and a repeated SyncParam list under field 6. The list starts
   * as the shared empty list, becomes a private ArrayList on the first addition in the Builder,
   * and is wrapped read-only when the message is built.
   */
  public static final class BatchSyncRequest extends
      com.google.protobuf.GeneratedMessage {
    // Use BatchSyncRequest.newBuilder() to construct.
    private BatchSyncRequest() {
      initFields();
    }
    private BatchSyncRequest(boolean noInit) {}
    
    private static final BatchSyncRequest defaultInstance;
    public static BatchSyncRequest getDefaultInstance() {
      return defaultInstance;
    }
    
    public BatchSyncRequest getDefaultInstanceForType() {
      return defaultInstance;
    }
    
    public static final com.google.protobuf.Descriptors.Descriptor
        getDescriptor() {
      // Entry 2 of the file's message types.
      return MsgpnCom.internal_static_BatchSyncRequest_descriptor;
    }
    
    protected com.google.protobuf.GeneratedMessage.FieldAccessorTable
        internalGetFieldAccessorTable() {
      return MsgpnCom.internal_static_BatchSyncRequest_fieldAccessorTable;
    }
    
    // required int32 appKey = 1;
    public static final int APPKEY_FIELD_NUMBER = 1;
    private boolean hasAppKey;
    private int appKey_ = 0;
    public boolean hasAppKey() { return hasAppKey; }
    public int getAppKey() { return appKey_; }
    
    // required string deviceToken = 2;
    public static final int DEVICETOKEN_FIELD_NUMBER = 2;
    private boolean hasDeviceToken;
    private java.lang.String deviceToken_ = "";
    public boolean hasDeviceToken() { return hasDeviceToken; }
    public java.lang.String getDeviceToken() { return deviceToken_; }
    
    // required int64 userId = 3;
    public static final int USERID_FIELD_NUMBER = 3;
    private boolean hasUserId;
    private long userId_ = 0L;
    public boolean hasUserId() { return hasUserId; }
    public long getUserId() { return userId_; }
    
    // required string bSecurityKey = 4;
    public static final int BSECURITYKEY_FIELD_NUMBER = 4;
    /**
     * Same presence-flag scheme as in SingleSyncRequest, but bSecurityKey is field 4 here rather
     * than 8, so its tag is 4 << 3 | 2 = 34.
     */
    private boolean hasBSecurityKey;
    private java.lang.String bSecurityKey_ = "";
    public boolean hasBSecurityKey() { return hasBSecurityKey; }
    public java.lang.String getBSecurityKey() { return bSecurityKey_; }
    
    // required int64 time = 5;
    public static final int TIME_FIELD_NUMBER = 5;
    /**
     * time is field 5 here, so its varint tag is 5 << 3 | 0 = 40, the tag SingleSyncRequest uses
     * for syncKey; a tag only has meaning within its own message type.
     */
    private boolean hasTime;
    private long time_ = 0L;
    public boolean hasTime() { return hasTime; }
    public long getTime() { return time_; }
    
    // repeated .SyncParam syncParams = 6;
    public static final int SYNCPARAMS_FIELD_NUMBER = 6;
    /**
     * The shared immutable empty list means no allocation for a message with no entries. Every
     * Builder path that adds an element first swaps in an ArrayList, because the shared list
     * cannot be added to.
     */
    private java.util.List<cn.com.quameren.babel.msgpn.protocol.MsgpnCommon.SyncParam> syncParams_ =
      java.util.Collections.emptyList();
    public java.util.List<cn.com.quameren.babel.msgpn.protocol.MsgpnCommon.SyncParam> getSyncParamsList() {
      // Returns the stored list; after buildPartial that is either a read-only wrapper or the
      // shared empty list, so a built message cannot be changed through it.
      return syncParams_;
    }
    public int getSyncParamsCount() { return syncParams_.size(); }
    public cn.com.quameren.babel.msgpn.protocol.MsgpnCommon.SyncParam getSyncParams(int index) {
      // Indexes straight into the list, so an index outside 0 to count - 1 throws
      // IndexOutOfBoundsException.
      return syncParams_.get(index);
    }
    
    private void initFields() {
    }
    /**
     * All five scalar and string flags must be set and every SyncParam must itself be initialized;
     * an empty list passes, so a request with zero entries is valid.
     */
    public final boolean isInitialized() {
      if (!hasAppKey) return false;
      if (!hasDeviceToken) return false;
      if (!hasUserId) return false;
      if (!hasBSecurityKey) return false;
      if (!hasTime) return false;
      for (cn.com.quameren.babel.msgpn.protocol.MsgpnCommon.SyncParam element : getSyncParamsList()) {
        if (!element.isInitialized()) return false;
      }
      return true;
    }
    
    public void writeTo(com.google.protobuf.CodedOutputStream output)
                        throws java.io.IOException {
      getSerializedSize();
      if (hasAppKey()) {
        output.writeInt32(1, getAppKey());
      }
      if (hasDeviceToken()) {
        output.writeString(2, getDeviceToken());
      }
      if (hasUserId()) {
        output.writeInt64(3, getUserId());
      }
      if (hasBSecurityKey()) {
        output.writeString(4, getBSecurityKey());
      }
      if (hasTime()) {
        output.writeInt64(5, getTime());
      }
      // Each element is written as its own field 6 entry, tag 50 plus a length prefix, in list
      // order, so three elements give three separate entries.
      for (cn.com.quameren.babel.msgpn.protocol.MsgpnCommon.SyncParam element : getSyncParamsList()) {
        output.writeMessage(6, element);
      }
      getUnknownFields().writeTo(output);
    }
    
    private int memoizedSerializedSize = -1;
    public int getSerializedSize() {
      int size = memoizedSerializedSize;
      if (size != -1) return size;
    
      size = 0;
      if (hasAppKey()) {
        size += com.google.protobuf.CodedOutputStream
          .computeInt32Size(1, getAppKey());
      }
      if (hasDeviceToken()) {
        size += com.google.protobuf.CodedOutputStream
          .computeStringSize(2, getDeviceToken());
      }
      if (hasUserId()) {
        size += com.google.protobuf.CodedOutputStream
          .computeInt64Size(3, getUserId());
      }
      if (hasBSecurityKey()) {
        size += com.google.protobuf.CodedOutputStream
          .computeStringSize(4, getBSecurityKey());
      }
      if (hasTime()) {
        size += com.google.protobuf.CodedOutputStream
          .computeInt64Size(5, getTime());
      }
      // Summed per element: two elements with bodies of 4 and 200 bytes cost (1 + 1 + 4) + (1 + 2
      // + 200) = 209, since the length prefix for 200 needs 2 bytes.
      for (cn.com.quameren.babel.msgpn.protocol.MsgpnCommon.SyncParam element : getSyncParamsList()) {
        size += com.google.protobuf.CodedOutputStream
          .computeMessageSize(6, element);
      }
      size += getUnknownFields().getSerializedSize();
      memoizedSerializedSize = size;
      return size;
    }
    
    public static cn.com.quameren.babel.msgpn.protocol.MsgpnCom.BatchSyncRequest parseFrom(
        com.google.protobuf.ByteString data)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return newBuilder().mergeFrom(data).buildParsed();
    }
    public static cn.com.quameren.babel.msgpn.protocol.MsgpnCom.BatchSyncRequest parseFrom(
        com.google.protobuf.ByteString data,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return newBuilder().mergeFrom(data, extensionRegistry)
               .buildParsed();
    }
    public static cn.com.quameren.babel.msgpn.protocol.MsgpnCom.BatchSyncRequest parseFrom(byte[] data)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return newBuilder().mergeFrom(data).buildParsed();
    }
    public static cn.com.quameren.babel.msgpn.protocol.MsgpnCom.BatchSyncRequest parseFrom(
        byte[] data,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return newBuilder().mergeFrom(data, extensionRegistry)
               .buildParsed();
    }
    public static cn.com.quameren.babel.msgpn.protocol.MsgpnCom.BatchSyncRequest parseFrom(java.io.InputStream input)
        throws java.io.IOException {
      return newBuilder().mergeFrom(input).buildParsed();
    }
    public static cn.com.quameren.babel.msgpn.protocol.MsgpnCom.BatchSyncRequest parseFrom(
        java.io.InputStream input,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws java.io.IOException {
      return newBuilder().mergeFrom(input, extensionRegistry)
               .buildParsed();
    }
    public static cn.com.quameren.babel.msgpn.protocol.MsgpnCom.BatchSyncRequest parseDelimitedFrom(java.io.InputStream input)
        throws java.io.IOException {
      Builder builder = newBuilder();
      if (builder.mergeDelimitedFrom(input)) {
        return builder.buildParsed();
      } else {
        return null;
      }
    }
    public static cn.com.quameren.babel.msgpn.protocol.MsgpnCom.BatchSyncRequest parseDelimitedFrom(
        java.io.InputStream input,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws java.io.IOException {
      Builder builder = newBuilder();
      if (builder.mergeDelimitedFrom(input, extensionRegistry)) {
        return builder.buildParsed();
      } else {
        return null;
      }
    }
    public static cn.com.quameren.babel.msgpn.protocol.MsgpnCom.BatchSyncRequest parseFrom(
        com.google.protobuf.CodedInputStream input)
        throws java.io.IOException {
      return newBuilder().mergeFrom(input).buildParsed();
    }
    public static cn.com.quameren.babel.msgpn.protocol.MsgpnCom.BatchSyncRequest parseFrom(
        com.google.protobuf.CodedInputStream input,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws java.io.IOException {
      return newBuilder().mergeFrom(input, extensionRegistry)
               .buildParsed();
    }
    
    public static Builder newBuilder() { return Builder.create(); }
    public Builder newBuilderForType() { return newBuilder(); }
    public static Builder newBuilder(cn.com.quameren.babel.msgpn.protocol.MsgpnCom.BatchSyncRequest prototype) {
      return newBuilder().mergeFrom(prototype);
    }
    public Builder toBuilder() { return newBuilder(this); }
    
    /**
     * Single-use like the other Builders. The repeated field lives in result.syncParams_, which
     * the add methods replace with a growable list when needed.
     */
    public static final class Builder extends
        com.google.protobuf.GeneratedMessage.Builder<Builder> {
      private cn.com.quameren.babel.msgpn.protocol.MsgpnCom.BatchSyncRequest result;
      
      // Construct using cn.com.quameren.babel.msgpn.protocol.MsgpnCom.BatchSyncRequest.newBuilder()
      private Builder() {}
      
      private static Builder create() {
        Builder builder = new Builder();
        builder.result = new cn.com.quameren.babel.msgpn.protocol.MsgpnCom.BatchSyncRequest();
        return builder;
      }
      
      protected cn.com.quameren.babel.msgpn.protocol.MsgpnCom.BatchSyncRequest internalGetResult() {
        return result;
      }
      
      public Builder clear() {
        if (result == null) {
          throw new IllegalStateException(
            "Cannot call clear() after build().");
        }
        result = new cn.com.quameren.babel.msgpn.protocol.MsgpnCom.BatchSyncRequest();
        return this;
      }
      
      public Builder clone() {
        return create().mergeFrom(result);
      }
      
      public com.google.protobuf.Descriptors.Descriptor
          getDescriptorForType() {
        return cn.com.quameren.babel.msgpn.protocol.MsgpnCom.BatchSyncRequest.getDescriptor();
      }
      
      public cn.com.quameren.babel.msgpn.protocol.MsgpnCom.BatchSyncRequest getDefaultInstanceForType() {
        return cn.com.quameren.babel.msgpn.protocol.MsgpnCom.BatchSyncRequest.getDefaultInstance();
      }
      
      public boolean isInitialized() {
        return result.isInitialized();
      }
      public cn.com.quameren.babel.msgpn.protocol.MsgpnCom.BatchSyncRequest build() {
        if (result != null && !isInitialized()) {
          throw newUninitializedMessageException(result);
        }
        return buildPartial();
      }
      
      private cn.com.quameren.babel.msgpn.protocol.MsgpnCom.BatchSyncRequest buildParsed()
          throws com.google.protobuf.InvalidProtocolBufferException {
        if (!isInitialized()) {
          throw newUninitializedMessageException(
            result).asInvalidProtocolBufferException();
        }
        return buildPartial();
      }
      
      public cn.com.quameren.babel.msgpn.protocol.MsgpnCom.BatchSyncRequest buildPartial() {
        if (result == null) {
          throw new IllegalStateException(
            "build() has already been called on this Builder.");
        }
        // The identity test against the shared empty list skips wrapping when nothing was added;
        // any other list is wrapped read-only, so the built message cannot be changed through
        // getSyncParamsList.
        if (result.syncParams_ != java.util.Collections.EMPTY_LIST) {
          result.syncParams_ =
            java.util.Collections.unmodifiableList(result.syncParams_);
        }
        cn.com.quameren.babel.msgpn.protocol.MsgpnCom.BatchSyncRequest returnMe = result;
        result = null;
        return returnMe;
      }
      
      public Builder mergeFrom(com.google.protobuf.Message other) {
        if (other instanceof cn.com.quameren.babel.msgpn.protocol.MsgpnCom.BatchSyncRequest) {
          return mergeFrom((cn.com.quameren.babel.msgpn.protocol.MsgpnCom.BatchSyncRequest)other);
        } else {
          super.mergeFrom(other);
          return this;
        }
      }
      
      public Builder mergeFrom(cn.com.quameren.babel.msgpn.protocol.MsgpnCom.BatchSyncRequest other) {
        if (other == cn.com.quameren.babel.msgpn.protocol.MsgpnCom.BatchSyncRequest.getDefaultInstance()) return this;
        if (other.hasAppKey()) {
          setAppKey(other.getAppKey());
        }
        if (other.hasDeviceToken()) {
          setDeviceToken(other.getDeviceToken());
        }
        if (other.hasUserId()) {
          setUserId(other.getUserId());
        }
        if (other.hasBSecurityKey()) {
          setBSecurityKey(other.getBSecurityKey());
        }
        if (other.hasTime()) {
          setTime(other.getTime());
        }
        // Repeated entries are appended, never replaced: this with [a] merged with other [b, c]
        // ends as [a, b, c], with order kept.
        if (!other.syncParams_.isEmpty()) {
          // An empty list may be the shared immutable one, so a fresh ArrayList is put in place
          // before appending.
          if (result.syncParams_.isEmpty()) {
            result.syncParams_ = new java.util.ArrayList<cn.com.quameren.babel.msgpn.protocol.MsgpnCommon.SyncParam>();
          }
          result.syncParams_.addAll(other.syncParams_);
        }
        this.mergeUnknownFields(other.getUnknownFields());
        return this;
      }
      
      public Builder mergeFrom(
          com.google.protobuf.CodedInputStream input,
          com.google.protobuf.ExtensionRegistryLite extensionRegistry)
          throws java.io.IOException {
        com.google.protobuf.UnknownFieldSet.Builder unknownFields =
          com.google.protobuf.UnknownFieldSet.newBuilder(
            this.getUnknownFields());
        while (true) {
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
              setAppKey(input.readInt32());
              break;
            }
            case 18: {
              setDeviceToken(input.readString());
              break;
            }
            case 24: {
              setUserId(input.readInt64());
              break;
            }
            // Tag 34 is bSecurityKey, field 4 length-delimited, in this message only.
            case 34: {
              setBSecurityKey(input.readString());
              break;
            }
            // Tag 40 here is time, field 5, read as an int64 varint.
            case 40: {
              setTime(input.readInt64());
              break;
            }
            // Tag 50 is field 6 length-delimited: 6 << 3 | 2 = 50. Each occurrence is parsed into
            // a fresh sub-builder and appended, so N entries in the input become N list elements.
            case 50: {
              cn.com.quameren.babel.msgpn.protocol.MsgpnCommon.SyncParam.Builder subBuilder = cn.com.quameren.babel.msgpn.protocol.MsgpnCommon.SyncParam.newBuilder();
              input.readMessage(subBuilder, extensionRegistry);
              // buildPartial leaves the element's required-field check to isInitialized, which
              // buildParsed runs after the whole message has been read.
              addSyncParams(subBuilder.buildPartial());
              break;
            }
          }
        }
      }
      
      
      // required int32 appKey = 1;
      public boolean hasAppKey() {
        return result.hasAppKey();
      }
      public int getAppKey() {
        return result.getAppKey();
      }
      public Builder setAppKey(int value) {
        result.hasAppKey = true;
        result.appKey_ = value;
        return this;
      }
      public Builder clearAppKey() {
        result.hasAppKey = false;
        result.appKey_ = 0;
        return this;
      }
      
      // required string deviceToken = 2;
      public boolean hasDeviceToken() {
        return result.hasDeviceToken();
      }
      public java.lang.String getDeviceToken() {
        return result.getDeviceToken();
      }
      public Builder setDeviceToken(java.lang.String value) {
        if (value == null) {
    throw new NullPointerException();
  }
  result.hasDeviceToken = true;
        result.deviceToken_ = value;
        return this;
      }
      public Builder clearDeviceToken() {
        result.hasDeviceToken = false;
        result.deviceToken_ = getDefaultInstance().getDeviceToken();
        return this;
      }
      
      // required int64 userId = 3;
      public boolean hasUserId() {
        return result.hasUserId();
      }
      public long getUserId() {
        return result.getUserId();
      }
      public Builder setUserId(long value) {
        result.hasUserId = true;
        result.userId_ = value;
        return this;
      }
      public Builder clearUserId() {
        result.hasUserId = false;
        result.userId_ = 0L;
        return this;
      }
      
      // required string bSecurityKey = 4;
      public boolean hasBSecurityKey() {
        return result.hasBSecurityKey();
      }
      public java.lang.String getBSecurityKey() {
        return result.getBSecurityKey();
      }
      public Builder setBSecurityKey(java.lang.String value) {
        if (value == null) {
    throw new NullPointerException();
  }
  result.hasBSecurityKey = true;
        result.bSecurityKey_ = value;
        return this;
      }
      public Builder clearBSecurityKey() {
        result.hasBSecurityKey = false;
        result.bSecurityKey_ = getDefaultInstance().getBSecurityKey();
        return this;
      }
      
      // required int64 time = 5;
      public boolean hasTime() {
        return result.hasTime();
      }
      public long getTime() {
        return result.getTime();
      }
      public Builder setTime(long value) {
        result.hasTime = true;
        result.time_ = value;
        return this;
      }
      public Builder clearTime() {
        result.hasTime = false;
        result.time_ = 0L;
        return this;
      }
      
      // repeated .SyncParam syncParams = 6;
      public java.util.List<cn.com.quameren.babel.msgpn.protocol.MsgpnCommon.SyncParam> getSyncParamsList() {
        // Wraps the live list read-only: later additions through this Builder show up in the
        // returned view, but the view itself cannot add or remove entries.
        return java.util.Collections.unmodifiableList(result.syncParams_);
      }
      public int getSyncParamsCount() {
        return result.getSyncParamsCount();
      }
      public cn.com.quameren.babel.msgpn.protocol.MsgpnCommon.SyncParam getSyncParams(int index) {
        return result.getSyncParams(index);
      }
      /**
       * Replaces the element at index in place; index must be below getSyncParamsCount(),
       * otherwise the list's set throws.
       */
      public Builder setSyncParams(int index, cn.com.quameren.babel.msgpn.protocol.MsgpnCommon.SyncParam value) {
        if (value == null) {
          throw new NullPointerException();
        }
        result.syncParams_.set(index, value);
        return this;
      }
      public Builder setSyncParams(int index, cn.com.quameren.babel.msgpn.protocol.MsgpnCommon.SyncParam.Builder builderForValue) {
        // build() on the element builder applies its required-field check before the element is
        // stored.
        result.syncParams_.set(index, builderForValue.build());
        return this;
      }
      /**
       * Null is rejected before the list is touched, so a failed add leaves the list as it was.
       */
      public Builder addSyncParams(cn.com.quameren.babel.msgpn.protocol.MsgpnCommon.SyncParam value) {
        if (value == null) {
          throw new NullPointerException();
        }
        // Swaps in an ArrayList while the list is empty, since it may be the shared immutable one;
        // once the list is non-empty, the same ArrayList keeps being used.
        if (result.syncParams_.isEmpty()) {
          result.syncParams_ = new java.util.ArrayList<cn.com.quameren.babel.msgpn.protocol.MsgpnCommon.SyncParam>();
        }
        result.syncParams_.add(value);
        return this;
      }
      public Builder addSyncParams(cn.com.quameren.babel.msgpn.protocol.MsgpnCommon.SyncParam.Builder builderForValue) {
        if (result.syncParams_.isEmpty()) {
          result.syncParams_ = new java.util.ArrayList<cn.com.quameren.babel.msgpn.protocol.MsgpnCommon.SyncParam>();
        }
        result.syncParams_.add(builderForValue.build());
        return this;
      }
      /**
       * Makes sure the list is growable, then lets the superclass helper add each value in
       * iteration order.
       */
      public Builder addAllSyncParams(
          java.lang.Iterable<? extends cn.com.quameren.babel.msgpn.protocol.MsgpnCommon.SyncParam> values) {
        if (result.syncParams_.isEmpty()) {
          result.syncParams_ = new java.util.ArrayList<cn.com.quameren.babel.msgpn.protocol.MsgpnCommon.SyncParam>();
        }
        super.addAll(values, result.syncParams_);
        return this;
      }
      public Builder clearSyncParams() {
        // Goes back to the shared empty list rather than clearing the ArrayList, so buildPartial's
        // identity test again sees no entries.
        result.syncParams_ = java.util.Collections.emptyList();
        return this;
      }
      
      // @@protoc_insertion_point(builder_scope:BatchSyncRequest)
    }
    
    static {
      // Same three-step order as the other messages; initFields is empty here, but the outer class
      // is still made to initialize before the descriptors are needed.
      defaultInstance = new BatchSyncRequest(true);
      cn.com.quameren.babel.msgpn.protocol.MsgpnCom.internalForceInit();
      defaultInstance.initFields();
    }
    
    // @@protoc_insertion_point(class_scope:BatchSyncRequest)
  }
  
  /**
   * Response with a required ackCode and a repeated MsgPacket list under field 2, the list form of
   * SingleSyncResponse's optional packet. The list follows the same pattern as BatchSyncRequest's
   * syncParams: shared empty list, then ArrayList, then read-only.
   */
  public static final class BatchSyncResponse extends
      com.google.protobuf.GeneratedMessage {
    // Use BatchSyncResponse.newBuilder() to construct.
    private BatchSyncResponse() {
      initFields();
    }
    private BatchSyncResponse(boolean noInit) {}
    
    private static final BatchSyncResponse defaultInstance;
    public static BatchSyncResponse getDefaultInstance() {
      return defaultInstance;
    }
    
    public BatchSyncResponse getDefaultInstanceForType() {
      return defaultInstance;
    }
    
    public static final com.google.protobuf.Descriptors.Descriptor
        getDescriptor() {
      // Entry 3 of the file's message types.
      return MsgpnCom.internal_static_BatchSyncResponse_descriptor;
    }
    
    protected com.google.protobuf.GeneratedMessage.FieldAccessorTable
        internalGetFieldAccessorTable() {
      return MsgpnCom.internal_static_BatchSyncResponse_fieldAccessorTable;
    }
    
    // required int32 ackCode = 1;
    public static final int ACKCODE_FIELD_NUMBER = 1;
    private boolean hasAckCode;
    private int ackCode_ = 0;
    public boolean hasAckCode() { return hasAckCode; }
    public int getAckCode() { return ackCode_; }
    
    // repeated .MsgPacket msgPacket = 2;
    public static final int MSGPACKET_FIELD_NUMBER = 2;
    /**
     * Unlike in SingleSyncResponse, field 2 here holds any number of packets; an empty list means
     * none were sent.
     */
    private java.util.List<cn.com.quameren.babel.msgpn.protocol.MsgpnCommon.MsgPacket> msgPacket_ =
      java.util.Collections.emptyList();
    public java.util.List<cn.com.quameren.babel.msgpn.protocol.MsgpnCommon.MsgPacket> getMsgPacketList() {
      return msgPacket_;
    }
    public int getMsgPacketCount() { return msgPacket_.size(); }
    public cn.com.quameren.babel.msgpn.protocol.MsgpnCommon.MsgPacket getMsgPacket(int index) {
      return msgPacket_.get(index);
    }
    
    private void initFields() {
    }
    /**
     * ackCode is required and every packet must be initialized; a response with ackCode and no
     * packets is valid.
     */
    public final boolean isInitialized() {
      if (!hasAckCode) return false;
      for (cn.com.quameren.babel.msgpn.protocol.MsgpnCommon.MsgPacket element : getMsgPacketList()) {
        if (!element.isInitialized()) return false;
      }
      return true;
    }
    
    public void writeTo(com.google.protobuf.CodedOutputStream output)
                        throws java.io.IOException {
      getSerializedSize();
      if (hasAckCode()) {
        output.writeInt32(1, getAckCode());
      }
      for (cn.com.quameren.babel.msgpn.protocol.MsgpnCommon.MsgPacket element : getMsgPacketList()) {
        // Each packet becomes its own field 2 entry under tag 18, in list order;
        // SingleSyncResponse's parser, reading the same bytes, would merge such entries into one
        // packet instead.
        output.writeMessage(2, element);
      }
      getUnknownFields().writeTo(output);
    }
    
    private int memoizedSerializedSize = -1;
    public int getSerializedSize() {
      int size = memoizedSerializedSize;
      if (size != -1) return size;
    
      size = 0;
      if (hasAckCode()) {
        size += com.google.protobuf.CodedOutputStream
          .computeInt32Size(1, getAckCode());
      }
      for (cn.com.quameren.babel.msgpn.protocol.MsgpnCommon.MsgPacket element : getMsgPacketList()) {
        // Per-packet cost is tag, length varint and body, as in BatchSyncRequest's list.
        size += com.google.protobuf.CodedOutputStream
          .computeMessageSize(2, element);
      }
      size += getUnknownFields().getSerializedSize();
      memoizedSerializedSize = size;
      return size;
    }
    
    public static cn.com.quameren.babel.msgpn.protocol.MsgpnCom.BatchSyncResponse parseFrom(
        com.google.protobuf.ByteString data)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return newBuilder().mergeFrom(data).buildParsed();
    }
    public static cn.com.quameren.babel.msgpn.protocol.MsgpnCom.BatchSyncResponse parseFrom(
        com.google.protobuf.ByteString data,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return newBuilder().mergeFrom(data, extensionRegistry)
               .buildParsed();
    }
    public static cn.com.quameren.babel.msgpn.protocol.MsgpnCom.BatchSyncResponse parseFrom(byte[] data)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return newBuilder().mergeFrom(data).buildParsed();
    }
    public static cn.com.quameren.babel.msgpn.protocol.MsgpnCom.BatchSyncResponse parseFrom(
        byte[] data,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return newBuilder().mergeFrom(data, extensionRegistry)
               .buildParsed();
    }
    public static cn.com.quameren.babel.msgpn.protocol.MsgpnCom.BatchSyncResponse parseFrom(java.io.InputStream input)
        throws java.io.IOException {
      return newBuilder().mergeFrom(input).buildParsed();
    }
    public static cn.com.quameren.babel.msgpn.protocol.MsgpnCom.BatchSyncResponse parseFrom(
        java.io.InputStream input,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws java.io.IOException {
      return newBuilder().mergeFrom(input, extensionRegistry)
               .buildParsed();
    }
    public static cn.com.quameren.babel.msgpn.protocol.MsgpnCom.BatchSyncResponse parseDelimitedFrom(java.io.InputStream input)
        throws java.io.IOException {
      Builder builder = newBuilder();
      if (builder.mergeDelimitedFrom(input)) {
        return builder.buildParsed();
      } else {
        return null;
      }
    }
    public static cn.com.quameren.babel.msgpn.protocol.MsgpnCom.BatchSyncResponse parseDelimitedFrom(
        java.io.InputStream input,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws java.io.IOException {
      Builder builder = newBuilder();
      if (builder.mergeDelimitedFrom(input, extensionRegistry)) {
        return builder.buildParsed();
      } else {
        return null;
      }
    }
    public static cn.com.quameren.babel.msgpn.protocol.MsgpnCom.BatchSyncResponse parseFrom(
        com.google.protobuf.CodedInputStream input)
        throws java.io.IOException {
      return newBuilder().mergeFrom(input).buildParsed();
    }
    public static cn.com.quameren.babel.msgpn.protocol.MsgpnCom.BatchSyncResponse parseFrom(
        com.google.protobuf.CodedInputStream input,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws java.io.IOException {
      return newBuilder().mergeFrom(input, extensionRegistry)
               .buildParsed();
    }
    
    public static Builder newBuilder() { return Builder.create(); }
    public Builder newBuilderForType() { return newBuilder(); }
    public static Builder newBuilder(cn.com.quameren.babel.msgpn.protocol.MsgpnCom.BatchSyncResponse prototype) {
      return newBuilder().mergeFrom(prototype);
    }
    public Builder toBuilder() { return newBuilder(this); }
    
    public static final class Builder extends
        com.google.protobuf.GeneratedMessage.Builder<Builder> {
      private cn.com.quameren.babel.msgpn.protocol.MsgpnCom.BatchSyncResponse result;
      
      // Construct using cn.com.quameren.babel.msgpn.protocol.MsgpnCom.BatchSyncResponse.newBuilder()
      private Builder() {}
      
      private static Builder create() {
        Builder builder = new Builder();
        builder.result = new cn.com.quameren.babel.msgpn.protocol.MsgpnCom.BatchSyncResponse();
        return builder;
      }
      
      protected cn.com.quameren.babel.msgpn.protocol.MsgpnCom.BatchSyncResponse internalGetResult() {
        return result;
      }
      
      public Builder clear() {
        if (result == null) {
          throw new IllegalStateException(
            "Cannot call clear() after build().");
        }
        result = new cn.com.quameren.babel.msgpn.protocol.MsgpnCom.BatchSyncResponse();
        return this;
      }
      
      public Builder clone() {
        return create().mergeFrom(result);
      }
      
      public com.google.protobuf.Descriptors.Descriptor
          getDescriptorForType() {
        return cn.com.quameren.babel.msgpn.protocol.MsgpnCom.BatchSyncResponse.getDescriptor();
      }
      
      public cn.com.quameren.babel.msgpn.protocol.MsgpnCom.BatchSyncResponse getDefaultInstanceForType() {
        return cn.com.quameren.babel.msgpn.protocol.MsgpnCom.BatchSyncResponse.getDefaultInstance();
      }
      
      public boolean isInitialized() {
        return result.isInitialized();
      }
      public cn.com.quameren.babel.msgpn.protocol.MsgpnCom.BatchSyncResponse build() {
        if (result != null && !isInitialized()) {
          throw newUninitializedMessageException(result);
        }
        return buildPartial();
      }
      
      private cn.com.quameren.babel.msgpn.protocol.MsgpnCom.BatchSyncResponse buildParsed()
          throws com.google.protobuf.InvalidProtocolBufferException {
        if (!isInitialized()) {
          throw newUninitializedMessageException(
            result).asInvalidProtocolBufferException();
        }
        return buildPartial();
      }
      
      public cn.com.quameren.babel.msgpn.protocol.MsgpnCom.BatchSyncResponse buildPartial() {
        if (result == null) {
          throw new IllegalStateException(
            "build() has already been called on this Builder.");
        }
        // Wraps the list read-only unless it is still the shared empty list, matching
        // BatchSyncRequest.
        if (result.msgPacket_ != java.util.Collections.EMPTY_LIST) {
          result.msgPacket_ =
            java.util.Collections.unmodifiableList(result.msgPacket_);
        }
        cn.com.quameren.babel.msgpn.protocol.MsgpnCom.BatchSyncResponse returnMe = result;
        result = null;
        return returnMe;
      }
      
      public Builder mergeFrom(com.google.protobuf.Message other) {
        if (other instanceof cn.com.quameren.babel.msgpn.protocol.MsgpnCom.BatchSyncResponse) {
          return mergeFrom((cn.com.quameren.babel.msgpn.protocol.MsgpnCom.BatchSyncResponse)other);
        } else {
          super.mergeFrom(other);
          return this;
        }
      }
      
      public Builder mergeFrom(cn.com.quameren.babel.msgpn.protocol.MsgpnCom.BatchSyncResponse other) {
        if (other == cn.com.quameren.babel.msgpn.protocol.MsgpnCom.BatchSyncResponse.getDefaultInstance()) return this;
        if (other.hasAckCode()) {
          setAckCode(other.getAckCode());
        }
        // Packets from other are appended after the existing ones, in their original order.
        if (!other.msgPacket_.isEmpty()) {
          if (result.msgPacket_.isEmpty()) {
            result.msgPacket_ = new java.util.ArrayList<cn.com.quameren.babel.msgpn.protocol.MsgpnCommon.MsgPacket>();
          }
          result.msgPacket_.addAll(other.msgPacket_);
        }
        this.mergeUnknownFields(other.getUnknownFields());
        return this;
      }
      
      public Builder mergeFrom(
          com.google.protobuf.CodedInputStream input,
          com.google.protobuf.ExtensionRegistryLite extensionRegistry)
          throws java.io.IOException {
        com.google.protobuf.UnknownFieldSet.Builder unknownFields =
          com.google.protobuf.UnknownFieldSet.newBuilder(
            this.getUnknownFields());
        while (true) {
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
              setAckCode(input.readInt32());
              break;
            }
            // Unlike in SingleSyncResponse, a repeated tag 18 is never merged into an earlier
            // packet; each occurrence becomes a new list element.
            case 18: {
              cn.com.quameren.babel.msgpn.protocol.MsgpnCommon.MsgPacket.Builder subBuilder = cn.com.quameren.babel.msgpn.protocol.MsgpnCommon.MsgPacket.newBuilder();
              input.readMessage(subBuilder, extensionRegistry);
              // addMsgPacket creates the ArrayList on first use, so parsing needs no separate
              // setup.
              addMsgPacket(subBuilder.buildPartial());
              break;
            }
          }
        }
      }
      
      
      // required int32 ackCode = 1;
      public boolean hasAckCode() {
        return result.hasAckCode();
      }
      public int getAckCode() {
        return result.getAckCode();
      }
      public Builder setAckCode(int value) {
        result.hasAckCode = true;
        result.ackCode_ = value;
        return this;
      }
      public Builder clearAckCode() {
        result.hasAckCode = false;
        result.ackCode_ = 0;
        return this;
      }
      
      // repeated .MsgPacket msgPacket = 2;
      public java.util.List<cn.com.quameren.babel.msgpn.protocol.MsgpnCommon.MsgPacket> getMsgPacketList() {
        // Read-only view of the live list, as in BatchSyncRequest's Builder.
        return java.util.Collections.unmodifiableList(result.msgPacket_);
      }
      public int getMsgPacketCount() {
        return result.getMsgPacketCount();
      }
      public cn.com.quameren.babel.msgpn.protocol.MsgpnCommon.MsgPacket getMsgPacket(int index) {
        return result.getMsgPacket(index);
      }
      /**
       * Replaces the packet at index; index must be below getMsgPacketCount(), otherwise the
       * list's set throws.
       */
      public Builder setMsgPacket(int index, cn.com.quameren.babel.msgpn.protocol.MsgpnCommon.MsgPacket value) {
        if (value == null) {
          throw new NullPointerException();
        }
        result.msgPacket_.set(index, value);
        return this;
      }
      public Builder setMsgPacket(int index, cn.com.quameren.babel.msgpn.protocol.MsgpnCommon.MsgPacket.Builder builderForValue) {
        result.msgPacket_.set(index, builderForValue.build());
        return this;
      }
      /**
       * Rejects null, then makes sure the list is growable before appending at the end.
       */
      public Builder addMsgPacket(cn.com.quameren.babel.msgpn.protocol.MsgpnCommon.MsgPacket value) {
        if (value == null) {
          throw new NullPointerException();
        }
        if (result.msgPacket_.isEmpty()) {
          result.msgPacket_ = new java.util.ArrayList<cn.com.quameren.babel.msgpn.protocol.MsgpnCommon.MsgPacket>();
        }
        result.msgPacket_.add(value);
        return this;
      }
      public Builder addMsgPacket(cn.com.quameren.babel.msgpn.protocol.MsgpnCommon.MsgPacket.Builder builderForValue) {
        if (result.msgPacket_.isEmpty()) {
          result.msgPacket_ = new java.util.ArrayList<cn.com.quameren.babel.msgpn.protocol.MsgpnCommon.MsgPacket>();
        }
        result.msgPacket_.add(builderForValue.build());
        return this;
      }
      public Builder addAllMsgPacket(
          java.lang.Iterable<? extends cn.com.quameren.babel.msgpn.protocol.MsgpnCommon.MsgPacket> values) {
        if (result.msgPacket_.isEmpty()) {
          result.msgPacket_ = new java.util.ArrayList<cn.com.quameren.babel.msgpn.protocol.MsgpnCommon.MsgPacket>();
        }
        super.addAll(values, result.msgPacket_);
        return this;
      }
      public Builder clearMsgPacket() {
        // Restores the shared empty list, so buildPartial again skips wrapping.
        result.msgPacket_ = java.util.Collections.emptyList();
        return this;
      }
      
      // @@protoc_insertion_point(builder_scope:BatchSyncResponse)
    }
    
    static {
      // Same initialization order as the other three messages.
      defaultInstance = new BatchSyncResponse(true);
      cn.com.quameren.babel.msgpn.protocol.MsgpnCom.internalForceInit();
      defaultInstance.initFields();
    }
    
    // @@protoc_insertion_point(class_scope:BatchSyncResponse)
  }
  
  /**
   * One descriptor and one accessor table per message, all null until the assigner below runs;
   * each message's getDescriptor and internalGetFieldAccessorTable read them.
   */
  private static com.google.protobuf.Descriptors.Descriptor
    internal_static_SingleSyncRequest_descriptor;
  private static
    com.google.protobuf.GeneratedMessage.FieldAccessorTable
      internal_static_SingleSyncRequest_fieldAccessorTable;
  private static com.google.protobuf.Descriptors.Descriptor
    internal_static_SingleSyncResponse_descriptor;
  private static
    com.google.protobuf.GeneratedMessage.FieldAccessorTable
      internal_static_SingleSyncResponse_fieldAccessorTable;
  private static com.google.protobuf.Descriptors.Descriptor
    internal_static_BatchSyncRequest_descriptor;
  private static
    com.google.protobuf.GeneratedMessage.FieldAccessorTable
      internal_static_BatchSyncRequest_fieldAccessorTable;
  private static com.google.protobuf.Descriptors.Descriptor
    internal_static_BatchSyncResponse_descriptor;
  private static
    com.google.protobuf.GeneratedMessage.FieldAccessorTable
      internal_static_BatchSyncResponse_fieldAccessorTable;
  
  public static com.google.protobuf.Descriptors.FileDescriptor
      getDescriptor() {
    // Returns the file descriptor built by the static block, which runs as part of initializing
    // this class.
    return descriptor;
  }
  private static com.google.protobuf.Descriptors.FileDescriptor
      descriptor;
  static {
    // Serialized descriptor data for the whole file, split across string literals and joined. It
    // is handed to the library unchanged, and the assigner below relies on the order of the
    // messages inside it.
    java.lang.String[] descriptorData = {
      "\n\034protos/msgpn/msgpn_com.proto\032\037protos/ms" +
      "gpn/msgpn_common.proto\"\265\001\n\021SingleSyncRe" +
      "quest\022\016\n\006appKey\030\001 \002(\005\022\023\n\013deviceToken\030\002 \002" +
      "(\t\022\016\n\006userId\030\003 \002(\003\022\023\n\013categoryKey\030\004 \002(\005\022" +
      "\017\n\007syncKey\030\005 \002(\003\022\017\n\007nextNum\030\006 \002(\005\022\020\n\010nex" +
      "tByte\030\007 \002(\005\022\024\n\014bSecurityKey\030\010 \002(\t\022\014\n\004tim" +
      "e\030\t \002(\003\"D\n\022SingleSyncResponse\022\017\n\007ackCode" +
      "\030\001 \002(\005\022\035\n\tmsgPacket\030\002 \001(\0132\n.MsgPacket\"\213\001" +
      "\n\020BatchSyncRequest\022\016\n\006appKey\030\001 \002(\005\022\023\n\013de" +
      "viceToken\030\002 \002(\t\022\016\n\006userId\030\003 \002(\003\022\024\n\014bSecu" +
      "rityKey\030\004 \002(\t\022\014\n\004time\030\005 \002(\003\022\036\n\nsyncParam" +
      "s\030\006 \003(\0132\n.SyncParam\"C\n\021BatchSyncResponse" +
      "\022\017\n\007ackCode\030\001 \002(\005\022\035\n\tmsgPacket\030\002 \003(\0132\n.Ms" +
      "gPacketB&\n$cn.com.quameren.babel.msgpn.p" +
      "rotocol"
    };
    // Callback the library runs once the file descriptor is built; it stores the root and derives
    // one descriptor and one accessor table per message.
    com.google.protobuf.Descriptors.FileDescriptor.InternalDescriptorAssigner assigner =
      new com.google.protobuf.Descriptors.FileDescriptor.InternalDescriptorAssigner() {
        public com.google.protobuf.ExtensionRegistry assignDescriptors(
            com.google.protobuf.Descriptors.FileDescriptor root) {
          descriptor = root;
          // The indexes 0 through 3 must follow the message order in the descriptor data; a
          // mismatch would bind a class to another message's fields.
          internal_static_SingleSyncRequest_descriptor =
            getDescriptor().getMessageTypes().get(0);
          // The name array lists each field in CamelCase, and the table looks up methods by these
          // names, so AppKey binds to hasAppKey, getAppKey, setAppKey and clearAppKey. Renaming
          // such a method without changing its entry here breaks reflection.
          internal_static_SingleSyncRequest_fieldAccessorTable = new
            com.google.protobuf.GeneratedMessage.FieldAccessorTable(
              internal_static_SingleSyncRequest_descriptor,
              new java.lang.String[] { "AppKey", "DeviceToken", "UserId", "CategoryKey", "SyncKey", "NextNum", "NextByte", "BSecurityKey", "Time", },
              cn.com.quameren.babel.msgpn.protocol.MsgpnCom.SingleSyncRequest.class,
              cn.com.quameren.babel.msgpn.protocol.MsgpnCom.SingleSyncRequest.Builder.class);
          internal_static_SingleSyncResponse_descriptor =
            getDescriptor().getMessageTypes().get(1);
          internal_static_SingleSyncResponse_fieldAccessorTable = new
            com.google.protobuf.GeneratedMessage.FieldAccessorTable(
              internal_static_SingleSyncResponse_descriptor,
              new java.lang.String[] { "AckCode", "MsgPacket", },
              cn.com.quameren.babel.msgpn.protocol.MsgpnCom.SingleSyncResponse.class,
              cn.com.quameren.babel.msgpn.protocol.MsgpnCom.SingleSyncResponse.Builder.class);
          internal_static_BatchSyncRequest_descriptor =
            getDescriptor().getMessageTypes().get(2);
          internal_static_BatchSyncRequest_fieldAccessorTable = new
            com.google.protobuf.GeneratedMessage.FieldAccessorTable(
              internal_static_BatchSyncRequest_descriptor,
              new java.lang.String[] { "AppKey", "DeviceToken", "UserId", "BSecurityKey", "Time", "SyncParams", },
              cn.com.quameren.babel.msgpn.protocol.MsgpnCom.BatchSyncRequest.class,
              cn.com.quameren.babel.msgpn.protocol.MsgpnCom.BatchSyncRequest.Builder.class);
          internal_static_BatchSyncResponse_descriptor =
            getDescriptor().getMessageTypes().get(3);
          internal_static_BatchSyncResponse_fieldAccessorTable = new
            com.google.protobuf.GeneratedMessage.FieldAccessorTable(
              internal_static_BatchSyncResponse_descriptor,
              new java.lang.String[] { "AckCode", "MsgPacket", },
              cn.com.quameren.babel.msgpn.protocol.MsgpnCom.BatchSyncResponse.class,
              cn.com.quameren.babel.msgpn.protocol.MsgpnCom.BatchSyncResponse.Builder.class);
          // Returning null tells the library that no extension registry is needed to finish
          // building this file's descriptor.
          return null;
        }
      };
    // Builds the descriptor with MsgpnCommon's descriptor as its dependency, which resolves the
    // MsgPacket and SyncParam field types, and then invokes the assigner.
    com.google.protobuf.Descriptors.FileDescriptor
      .internalBuildGeneratedFileFrom(descriptorData,
        new com.google.protobuf.Descriptors.FileDescriptor[] {
          cn.com.quameren.babel.msgpn.protocol.MsgpnCommon.getDescriptor(),
        }, assigner);
  }
  
  /**
   * The body is empty; calling it still makes the JVM run this class's static block, which is all
   * that each message's static initializer needs from it.
   */
  public static void internalForceInit() {}
  
  // @@protoc_insertion_point(outer_class_scope)
}
