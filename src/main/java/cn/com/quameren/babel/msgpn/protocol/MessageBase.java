/*
 * Defines the Message type, with a required extType integer and an optional messageExtension byte
 * string, and builds its descriptor once, when the class loads. A Builder is filled through the
 * setters, and build() checks only that extType is present. The built message serializes through
 * writeTo and a memoized getSerializedSize, and each parseFrom feeds the input to a fresh
 * Builder's mergeFrom loop before buildParsed. The Builder edits its message in place and drops it
 * on building, so a built Message no longer changes. The nested class's static block calls
 * internalForceInit so that the outer descriptors exist before they are read.
 */
package cn.com.quameren.babel.msgpn.protocol;

/**
 * Outer holder for Message, the item a MsgPacket carries in msgContent: extType names the kind of
 * extension (a MessageExt.ExtensionType number) and messageExtension holds it serialized.
 */
public final class MessageBase {
  /**
   * Private, so the holder is only a namespace for Message and the file's descriptors.
   */
  private MessageBase() {}
  /**
   * Leaves the registry untouched: Message extends GeneratedMessage rather than an extendable
   * message type, so no extensions are added.
   */
  public static void registerAllExtensions(
      com.google.protobuf.ExtensionRegistry registry) {
  }
  /**
   * Fields are private and written only by the Builder, which gives up its reference on building,
   * so a built Message stays as it was built.
   */
  public static final class Message extends
      com.google.protobuf.GeneratedMessage {
    // Use Message.newBuilder() to construct.
    private Message() {
      initFields();
    }
    /**
     * Used only by the static block, to make the default instance without running initFields; that
     * block calls initFields after the outer class is initialized.
     */
    private Message(boolean noInit) {}
    
    /**
     * Message with neither field set; the typed mergeFrom skips it by identity, and
     * clearMessageExtension takes its default value from it.
     */
    private static final Message defaultInstance;
    public static Message getDefaultInstance() {
      return defaultInstance;
    }
    
    public Message getDefaultInstanceForType() {
      return defaultInstance;
    }
    
    public static final com.google.protobuf.Descriptors.Descriptor
        getDescriptor() {
      return cn.com.quameren.babel.msgpn.protocol.MessageBase.internal_static_Message_descriptor;
    }
    
    protected com.google.protobuf.GeneratedMessage.FieldAccessorTable
        internalGetFieldAccessorTable() {
      return cn.com.quameren.babel.msgpn.protocol.MessageBase.internal_static_Message_fieldAccessorTable;
    }
    
    // required int32 extType = 1;
    public static final int EXTTYPE_FIELD_NUMBER = 1;
    /**
     * A separate flag records presence, so an extType set to 0 is still present, still written and
     * still satisfies isInitialized.
     */
    private boolean hasExtType;
    private int extType_ = 0;
    public boolean hasExtType() { return hasExtType; }
    public int getExtType() { return extType_; }
    
    // optional bytes messageExtension = 2;
    public static final int MESSAGEEXTENSION_FIELD_NUMBER = 2;
    /**
     * Without its flag, messageExtension is neither written nor required, and the getter returns
     * ByteString.EMPTY.
     */
    private boolean hasMessageExtension;
    private com.google.protobuf.ByteString messageExtension_ = com.google.protobuf.ByteString.EMPTY;
    public boolean hasMessageExtension() { return hasMessageExtension; }
    public com.google.protobuf.ByteString getMessageExtension() { return messageExtension_; }
    
    private void initFields() {
    }
    public final boolean isInitialized() {
      // Only extType is required; a Message with messageExtension unset is still complete.
      if (!hasExtType) return false;
      return true;
    }
    
    public void writeTo(com.google.protobuf.CodedOutputStream output)
                        throws java.io.IOException {
      // Fills the size cache before writing; the returned value is ignored here, but later
      // getSerializedSize calls use the cached figure.
      getSerializedSize();
      if (hasExtType()) {
        // int32 goes out as a varint, so a negative extType takes ten bytes while values 0 to 127
        // take one.
        output.writeInt32(1, getExtType());
      }
      if (hasMessageExtension()) {
        output.writeBytes(2, getMessageExtension());
      }
      // Unknown fields gathered while parsing are written after the known ones, so fields not
      // declared here survive a round trip.
      getUnknownFields().writeTo(output);
    }
    
    /**
     * -1 means not yet computed; real sizes are never negative.
     */
    private int memoizedSerializedSize = -1;
    public int getSerializedSize() {
      int size = memoizedSerializedSize;
      // The cache holds because a built message's fields no longer change.
      if (size != -1) return size;
    
      size = 0;
      if (hasExtType()) {
        // For example, extType 5 adds 1 tag byte and 1 value byte, 2 in all, while extType 300
        // adds 1 + 2 = 3.
        size += com.google.protobuf.CodedOutputStream
          .computeInt32Size(1, getExtType());
      }
      if (hasMessageExtension()) {
        // Tag byte, varint length, then the bytes themselves: a 10-byte extension adds 1 + 1 + 10
        // = 12.
        size += com.google.protobuf.CodedOutputStream
          .computeBytesSize(2, getMessageExtension());
      }
      size += getUnknownFields().getSerializedSize();
      memoizedSerializedSize = size;
      return size;
    }
    
    public static cn.com.quameren.babel.msgpn.protocol.MessageBase.Message parseFrom(
        com.google.protobuf.ByteString data)
        throws com.google.protobuf.InvalidProtocolBufferException {
      // Each parseFrom follows this pattern: a fresh Builder merges all the input, then
      // buildParsed rejects a message that lacks extType.
      return newBuilder().mergeFrom(data).buildParsed();
    }
    public static cn.com.quameren.babel.msgpn.protocol.MessageBase.Message parseFrom(
        com.google.protobuf.ByteString data,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return newBuilder().mergeFrom(data, extensionRegistry)
               .buildParsed();
    }
    public static cn.com.quameren.babel.msgpn.protocol.MessageBase.Message parseFrom(byte[] data)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return newBuilder().mergeFrom(data).buildParsed();
    }
    public static cn.com.quameren.babel.msgpn.protocol.MessageBase.Message parseFrom(
        byte[] data,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return newBuilder().mergeFrom(data, extensionRegistry)
               .buildParsed();
    }
    public static cn.com.quameren.babel.msgpn.protocol.MessageBase.Message parseFrom(java.io.InputStream input)
        throws java.io.IOException {
      return newBuilder().mergeFrom(input).buildParsed();
    }
    public static cn.com.quameren.babel.msgpn.protocol.MessageBase.Message parseFrom(
        java.io.InputStream input,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws java.io.IOException {
      return newBuilder().mergeFrom(input, extensionRegistry)
               .buildParsed();
    }
    public static cn.com.quameren.babel.msgpn.protocol.MessageBase.Message parseDelimitedFrom(java.io.InputStream input)
        throws java.io.IOException {
      Builder builder = newBuilder();
      // mergeDelimitedFrom reads a varint length and then that many bytes; it returns false when
      // the stream ends before a prefix, and that case gives null rather than an exception.
      if (builder.mergeDelimitedFrom(input)) {
        return builder.buildParsed();
      } else {
        return null;
      }
    }
    public static cn.com.quameren.babel.msgpn.protocol.MessageBase.Message parseDelimitedFrom(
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
    public static cn.com.quameren.babel.msgpn.protocol.MessageBase.Message parseFrom(
        com.google.protobuf.CodedInputStream input)
        throws java.io.IOException {
      return newBuilder().mergeFrom(input).buildParsed();
    }
    public static cn.com.quameren.babel.msgpn.protocol.MessageBase.Message parseFrom(
        com.google.protobuf.CodedInputStream input,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws java.io.IOException {
      return newBuilder().mergeFrom(input, extensionRegistry)
               .buildParsed();
    }
    
    /**
     * Every call gives a Builder holding its own new Message.
     */
    public static Builder newBuilder() { return Builder.create(); }
    public Builder newBuilderForType() { return newBuilder(); }
    /**
     * Copies the prototype's present fields and unknown fields; toBuilder relies on this to edit a
     * copy of a built message.
     */
    public static Builder newBuilder(cn.com.quameren.babel.msgpn.protocol.MessageBase.Message prototype) {
      return newBuilder().mergeFrom(prototype);
    }
    public Builder toBuilder() { return newBuilder(this); }
    
    public static final class Builder extends
        com.google.protobuf.GeneratedMessage.Builder<Builder> {
      /**
       * The Message under construction, written in place by the setters; it becomes null once
       * buildPartial has returned it.
       */
      private cn.com.quameren.babel.msgpn.protocol.MessageBase.Message result;
      
      // Construct using cn.com.quameren.babel.msgpn.protocol.MessageBase.Message.newBuilder()
      private Builder() {}
      
      private static Builder create() {
        Builder builder = new Builder();
        builder.result = new cn.com.quameren.babel.msgpn.protocol.MessageBase.Message();
        return builder;
      }
      
      protected cn.com.quameren.babel.msgpn.protocol.MessageBase.Message internalGetResult() {
        return result;
      }
      
      /**
       * A new Message replaces the old one, which also discards any unknown fields merged so far.
       */
      public Builder clear() {
        if (result == null) {
          throw new IllegalStateException(
            "Cannot call clear() after build().");
        }
        result = new cn.com.quameren.babel.msgpn.protocol.MessageBase.Message();
        return this;
      }
      
      public Builder clone() {
        return create().mergeFrom(result);
      }
      
      public com.google.protobuf.Descriptors.Descriptor
          getDescriptorForType() {
        return cn.com.quameren.babel.msgpn.protocol.MessageBase.Message.getDescriptor();
      }
      
      public cn.com.quameren.babel.msgpn.protocol.MessageBase.Message getDefaultInstanceForType() {
        return cn.com.quameren.babel.msgpn.protocol.MessageBase.Message.getDefaultInstance();
      }
      
      public boolean isInitialized() {
        return result.isInitialized();
      }
      /**
       * If build was already called, result is null, the check is skipped and buildPartial throws
       * IllegalStateException; otherwise a missing extType throws UninitializedMessageException.
       */
      public cn.com.quameren.babel.msgpn.protocol.MessageBase.Message build() {
        if (result != null && !isInitialized()) {
          throw newUninitializedMessageException(result);
        }
        return buildPartial();
      }
      
      /**
       * Makes the same check as build, but throws InvalidProtocolBufferException, the checked
       * exception the parse methods declare.
       */
      private cn.com.quameren.babel.msgpn.protocol.MessageBase.Message buildParsed()
          throws com.google.protobuf.InvalidProtocolBufferException {
        if (!isInitialized()) {
          throw newUninitializedMessageException(
            result).asInvalidProtocolBufferException();
        }
        return buildPartial();
      }
      
      public cn.com.quameren.babel.msgpn.protocol.MessageBase.Message buildPartial() {
        if (result == null) {
          throw new IllegalStateException(
            "build() has already been called on this Builder.");
        }
        cn.com.quameren.babel.msgpn.protocol.MessageBase.Message returnMe = result;
        // With the reference gone, later setters fail with NullPointerException and later build or
        // clear calls fail with IllegalStateException.
        result = null;
        return returnMe;
      }
      
      public Builder mergeFrom(com.google.protobuf.Message other) {
        if (other instanceof cn.com.quameren.babel.msgpn.protocol.MessageBase.Message) {
          return mergeFrom((cn.com.quameren.babel.msgpn.protocol.MessageBase.Message)other);
        } else {
          super.mergeFrom(other);
          return this;
        }
      }
      
      public Builder mergeFrom(cn.com.quameren.babel.msgpn.protocol.MessageBase.Message other) {
        // The default instance holds no fields and no unknown fields, so merging it is skipped.
        if (other == cn.com.quameren.babel.msgpn.protocol.MessageBase.Message.getDefaultInstance()) return this;
        // Present fields overwrite and absent ones leave this Builder's values alone: merging a
        // Message that sets only extType 3 keeps an existing messageExtension.
        if (other.hasExtType()) {
          setExtType(other.getExtType());
        }
        if (other.hasMessageExtension()) {
          setMessageExtension(other.getMessageExtension());
        }
        this.mergeUnknownFields(other.getUnknownFields());
        return this;
      }
      
      public Builder mergeFrom(
          com.google.protobuf.CodedInputStream input,
          com.google.protobuf.ExtensionRegistryLite extensionRegistry)
          throws java.io.IOException {
        // Starts from the unknown fields already held, so repeated merges accumulate them; the set
        // is stored back on both exits.
        com.google.protobuf.UnknownFieldSet.Builder unknownFields =
          com.google.protobuf.UnknownFieldSet.newBuilder(
            this.getUnknownFields());
        while (true) {
          // Tags are (field number << 3) | wire type, so 8 is field 1 as a varint and 18 is field
          // 2, length-delimited.
          int tag = input.readTag();
          switch (tag) {
            // Tag 0 signals the end of input and ends a normal parse.
            case 0:
              this.setUnknownFields(unknownFields.build());
              return this;
            default: {
              // Unmatched tags are stored as unknown fields; false comes back on an end-group tag,
              // which closes this message's part of the input.
              if (!parseUnknownField(input, unknownFields,
                                     extensionRegistry, tag)) {
                this.setUnknownFields(unknownFields.build());
                return this;
              }
              break;
            }
            case 8: {
              // A repeated occurrence overwrites the earlier one, so the last extType in the input
              // wins.
              setExtType(input.readInt32());
              break;
            }
            case 18: {
              setMessageExtension(input.readBytes());
              break;
            }
          }
        }
      }
      
      
      // required int32 extType = 1;
      public boolean hasExtType() {
        return result.hasExtType();
      }
      public int getExtType() {
        return result.getExtType();
      }
      /**
       * A primitive int needs no null check; any value, including 0 and negatives, marks the field
       * present.
       */
      public Builder setExtType(int value) {
        result.hasExtType = true;
        result.extType_ = value;
        return this;
      }
      public Builder clearExtType() {
        result.hasExtType = false;
        // Resets the value to 0 and clears presence, so build() fails until extType is set again.
        result.extType_ = 0;
        return this;
      }
      
      // optional bytes messageExtension = 2;
      public boolean hasMessageExtension() {
        return result.hasMessageExtension();
      }
      public com.google.protobuf.ByteString getMessageExtension() {
        return result.getMessageExtension();
      }
      public Builder setMessageExtension(com.google.protobuf.ByteString value) {
        // Rejects null before changing anything, leaving the message as it was.
        if (value == null) {
    throw new NullPointerException();
  }
  result.hasMessageExtension = true;
        result.messageExtension_ = value;
        return this;
      }
      public Builder clearMessageExtension() {
        result.hasMessageExtension = false;
        // Clears presence and restores the default instance's value, so the field is no longer
        // written.
        result.messageExtension_ = getDefaultInstance().getMessageExtension();
        return this;
      }
      
      // @@protoc_insertion_point(builder_scope:Message)
    }
    
    static {
      // Made with the constructor that skips initFields, ahead of forcing the outer class to
      // initialize.
      defaultInstance = new Message(true);
      // Runs the outer class's static block, which builds the descriptors that getDescriptor and
      // the accessor table return.
      cn.com.quameren.babel.msgpn.protocol.MessageBase.internalForceInit();
      defaultInstance.initFields();
    }
    
    // @@protoc_insertion_point(class_scope:Message)
  }
  
  private static com.google.protobuf.Descriptors.Descriptor
    internal_static_Message_descriptor;
  private static
    com.google.protobuf.GeneratedMessage.FieldAccessorTable
      internal_static_Message_fieldAccessorTable;
  
  public static com.google.protobuf.Descriptors.FileDescriptor
      getDescriptor() {
    return descriptor;
  }
  private static com.google.protobuf.Descriptors.FileDescriptor
      descriptor;
  static {
    // Serialized file descriptor, split across string literals; internalBuildGeneratedFileFrom
    // parses it into the FileDescriptor behind all reflection on Message.
    java.lang.String[] descriptorData = {
      "\n\037protos/msgpn/message_base.proto\"4\n\007Mes" +
      "sage\022\017\n\007extType\030\001 \002(\005\022\030\n\020messageExtensio" +
      "n\030\002 \001(\014B&\n$cn.com.quameren.babel.msgpn.p" +
      "rotocol"
    };
    // Called from inside internalBuildGeneratedFileFrom with the parsed descriptor, so the static
    // fields are set before this block ends.
    com.google.protobuf.Descriptors.FileDescriptor.InternalDescriptorAssigner assigner =
      new com.google.protobuf.Descriptors.FileDescriptor.InternalDescriptorAssigner() {
        public com.google.protobuf.ExtensionRegistry assignDescriptors(
            com.google.protobuf.Descriptors.FileDescriptor root) {
          descriptor = root;
          // Message is taken as the message type at index 0 of the file.
          internal_static_Message_descriptor =
            getDescriptor().getMessageTypes().get(0);
          // Reflection finds the accessors by prefixing these names with get, set, has and clear,
          // so the names must match the methods above and follow field order.
          internal_static_Message_fieldAccessorTable = new
            com.google.protobuf.GeneratedMessage.FieldAccessorTable(
              internal_static_Message_descriptor,
              new java.lang.String[] { "ExtType", "MessageExtension", },
              cn.com.quameren.babel.msgpn.protocol.MessageBase.Message.class,
              cn.com.quameren.babel.msgpn.protocol.MessageBase.Message.Builder.class);
          // Returning null registers no extensions.
          return null;
        }
      };
    // No dependencies are passed, so the descriptor is built on its own.
    com.google.protobuf.Descriptors.FileDescriptor
      .internalBuildGeneratedFileFrom(descriptorData,
        new com.google.protobuf.Descriptors.FileDescriptor[] {
        }, assigner);
  }
  
  /**
   * The empty body means a call only makes the JVM initialize this class and run its static block.
   */
  public static void internalForceInit() {}
  
  // @@protoc_insertion_point(outer_class_scope)
}
