/*
 * Holds a protocol buffer schema with one enum and one message, together with the Java types that
 * use it. A static block builds the FileDescriptor from serialized descriptor data. An assigner
 * then stores the TextExtension descriptor and its reflection accessor table in static fields,
 * which the descriptor getters of both nested types read. A TextExtension is filled only through a
 * Builder, which owns one instance and hands that same instance out at build. Every parse path
 * goes through a builder and ends in buildParsed, so input that lacks body fails with
 * InvalidProtocolBufferException.
 */
package cn.com.quameren.babel.msgpn.protocol;

/**
 * Outer holder for the extensions a MessageBase.Message carries: ExtensionType gives the number
 * stored in its extType, and TextExtension is the extension of a TEXT message.
 */
public final class MessageExt {
  /**
   * No instances are made; the outer class only carries the static descriptors and the nested
   * types.
   */
  private MessageExt() {}
  /**
   * The body is empty, so the registry passed in comes back unchanged.
   */
  public static void registerAllExtensions(
      com.google.protobuf.ExtensionRegistry registry) {
  }
  /**
   * Each constant carries two numbers: its position in the descriptor's value list (index) and its
   * wire number (value). TEXT sits at index 0 with number 1.
   */
  public enum ExtensionType
      implements com.google.protobuf.ProtocolMessageEnum {
    TEXT(0, 1),
    ;
    
    
    /**
     * Returns the wire number, not the ordinal, so TEXT gives 1.
     */
    public final int getNumber() { return value; }
    
    /**
     * Maps a wire number back to a constant. Any number other than 1, such as 0 or 2, gives null
     * rather than throwing, so callers must check the result.
     */
    public static ExtensionType valueOf(int value) {
      switch (value) {
        case 1: return TEXT;
        default: return null;
      }
    }
    
    public static com.google.protobuf.Internal.EnumLiteMap<ExtensionType>
        internalGetValueMap() {
      return internalValueMap;
    }
    /**
     * Lets the protobuf runtime look up constants by number through valueOf(int), so unknown
     * numbers yield null here as well.
     */
    private static com.google.protobuf.Internal.EnumLiteMap<ExtensionType>
        internalValueMap =
          new com.google.protobuf.Internal.EnumLiteMap<ExtensionType>() {
            public ExtensionType findValueByNumber(int number) {
              return ExtensionType.valueOf(number)
    ;        }
          };
    
    public final com.google.protobuf.Descriptors.EnumValueDescriptor
        getValueDescriptor() {
      // Looks up by index, the position in the descriptor, not by wire number; TEXT's index 0
      // picks the first value.
      return getDescriptor().getValues().get(index);
    }
    public final com.google.protobuf.Descriptors.EnumDescriptor
        getDescriptorForType() {
      return getDescriptor();
    }
    public static final com.google.protobuf.Descriptors.EnumDescriptor
        getDescriptor() {
      // The enum's descriptor is the first enum type in the file descriptor, and that position is
      // what ties it to this class.
      return cn.com.quameren.babel.msgpn.protocol.MessageExt.getDescriptor().getEnumTypes().get(0);
    }
    
    /**
     * Ordered by descriptor index, so valueOf(descriptor) can index this array directly.
     */
    private static final ExtensionType[] VALUES = {
      TEXT, 
    };
    public static ExtensionType valueOf(
        com.google.protobuf.Descriptors.EnumValueDescriptor desc) {
      // A value descriptor from another enum is rejected before indexing, so a foreign index
      // cannot pick the wrong constant.
      if (desc.getType() != getDescriptor()) {
        throw new java.lang.IllegalArgumentException(
          "EnumValueDescriptor is not for this type.");
      }
      return VALUES[desc.getIndex()];
    }
    private final int index;
    private final int value;
    private ExtensionType(int index, int value) {
      this.index = index;
      this.value = value;
    }
    
    static {
      // Touching the outer descriptor runs the outer class's static initializer, so the file
      // descriptor exists before this enum's descriptor is asked for.
      cn.com.quameren.babel.msgpn.protocol.MessageExt.getDescriptor();
    }
    
    // @@protoc_insertion_point(enum_scope:ExtensionType)
  }
  
  /**
   * A message with a single required string, body. Its private fields are written only by the
   * Builder. The shared default instance has no body set.
   */
  public static final class TextExtension extends
      com.google.protobuf.GeneratedMessage {
    // Use TextExtension.newBuilder() to construct.
    private TextExtension() {
      // initFields does nothing, so a new message starts with hasBody false and body_ at its
      // initial value.
      initFields();
    }
    /**
     * Used only for the default instance, which the static block creates before the outer
     * descriptors are forced.
     */
    private TextExtension(boolean noInit) {}
    
    private static final TextExtension defaultInstance;
    public static TextExtension getDefaultInstance() {
      return defaultInstance;
    }
    
    public TextExtension getDefaultInstanceForType() {
      return defaultInstance;
    }
    
    public static final com.google.protobuf.Descriptors.Descriptor
        getDescriptor() {
      // Reads the static field that the outer assigner fills; it stays null until the outer static
      // block has run.
      return cn.com.quameren.babel.msgpn.protocol.MessageExt.internal_static_TextExtension_descriptor;
    }
    
    protected com.google.protobuf.GeneratedMessage.FieldAccessorTable
        internalGetFieldAccessorTable() {
      // The accessor table lets reflective protobuf code get and set body by field name.
      return cn.com.quameren.babel.msgpn.protocol.MessageExt.internal_static_TextExtension_fieldAccessorTable;
    }
    
    // required string body = 1;
    public static final int BODY_FIELD_NUMBER = 1;
    /**
     * Presence is tracked apart from the value, so a body that was explicitly set to an empty
     * string still counts as present.
     */
    private boolean hasBody;
    private java.lang.String body_ = "";
    public boolean hasBody() { return hasBody; }
    public java.lang.String getBody() { return body_; }
    
    private void initFields() {
    }
    public final boolean isInitialized() {
      // A message is complete only when body has been set. build and buildParsed check this;
      // buildPartial does not.
      if (!hasBody) return false;
      return true;
    }
    
    public void writeTo(com.google.protobuf.CodedOutputStream output)
                        throws java.io.IOException {
      // The size is computed and memoized before writing. Field 1 is written only when present,
      // followed by any unknown fields kept from parsing.
      getSerializedSize();
      if (hasBody()) {
        output.writeString(1, getBody());
      }
      getUnknownFields().writeTo(output);
    }
    
    /**
     * -1 means the size has not been computed yet. A real size of 0 is still cached, because 0
     * differs from -1.
     */
    private int memoizedSerializedSize = -1;
    public int getSerializedSize() {
      int size = memoizedSerializedSize;
      if (size != -1) return size;
    
      size = 0;
      if (hasBody()) {
        // For a body of 5 ASCII characters, computeStringSize(1, body) gives 1 tag byte, plus 1
        // length byte, plus 5 data bytes, for 7 in total.
        size += com.google.protobuf.CodedOutputStream
          .computeStringSize(1, getBody());
      }
      size += getUnknownFields().getSerializedSize();
      memoizedSerializedSize = size;
      return size;
    }
    
    public static cn.com.quameren.babel.msgpn.protocol.MessageExt.TextExtension parseFrom(
        com.google.protobuf.ByteString data)
        throws com.google.protobuf.InvalidProtocolBufferException {
      // Every parseFrom merges into a fresh builder and finishes with buildParsed. A missing body
      // therefore surfaces as InvalidProtocolBufferException, not as
      // UninitializedMessageException.
      return newBuilder().mergeFrom(data).buildParsed();
    }
    public static cn.com.quameren.babel.msgpn.protocol.MessageExt.TextExtension parseFrom(
        com.google.protobuf.ByteString data,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return newBuilder().mergeFrom(data, extensionRegistry)
               .buildParsed();
    }
    public static cn.com.quameren.babel.msgpn.protocol.MessageExt.TextExtension parseFrom(byte[] data)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return newBuilder().mergeFrom(data).buildParsed();
    }
    public static cn.com.quameren.babel.msgpn.protocol.MessageExt.TextExtension parseFrom(
        byte[] data,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return newBuilder().mergeFrom(data, extensionRegistry)
               .buildParsed();
    }
    public static cn.com.quameren.babel.msgpn.protocol.MessageExt.TextExtension parseFrom(java.io.InputStream input)
        throws java.io.IOException {
      return newBuilder().mergeFrom(input).buildParsed();
    }
    public static cn.com.quameren.babel.msgpn.protocol.MessageExt.TextExtension parseFrom(
        java.io.InputStream input,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws java.io.IOException {
      return newBuilder().mergeFrom(input, extensionRegistry)
               .buildParsed();
    }
    public static cn.com.quameren.babel.msgpn.protocol.MessageExt.TextExtension parseDelimitedFrom(java.io.InputStream input)
        throws java.io.IOException {
      Builder builder = newBuilder();
      // mergeDelimitedFrom reads a varint length prefix and then that many bytes. It returns false
      // when the stream is already at its end, and then null is returned instead of a message.
      if (builder.mergeDelimitedFrom(input)) {
        return builder.buildParsed();
      } else {
        return null;
      }
    }
    public static cn.com.quameren.babel.msgpn.protocol.MessageExt.TextExtension parseDelimitedFrom(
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
    public static cn.com.quameren.babel.msgpn.protocol.MessageExt.TextExtension parseFrom(
        com.google.protobuf.CodedInputStream input)
        throws java.io.IOException {
      return newBuilder().mergeFrom(input).buildParsed();
    }
    public static cn.com.quameren.babel.msgpn.protocol.MessageExt.TextExtension parseFrom(
        com.google.protobuf.CodedInputStream input,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws java.io.IOException {
      return newBuilder().mergeFrom(input, extensionRegistry)
               .buildParsed();
    }
    
    public static Builder newBuilder() { return Builder.create(); }
    public Builder newBuilderForType() { return newBuilder(); }
    public static Builder newBuilder(cn.com.quameren.babel.msgpn.protocol.MessageExt.TextExtension prototype) {
      // Copies only the fields that are present in the prototype, plus its unknown fields, into a
      // new builder.
      return newBuilder().mergeFrom(prototype);
    }
    public Builder toBuilder() { return newBuilder(this); }
    
    /**
     * Owns one mutable TextExtension in result, and the setters write its fields directly. After
     * buildPartial, result is null and further use fails.
     */
    public static final class Builder extends
        com.google.protobuf.GeneratedMessage.Builder<Builder> {
      private cn.com.quameren.babel.msgpn.protocol.MessageExt.TextExtension result;
      
      // Construct using cn.com.quameren.babel.msgpn.protocol.MessageExt.TextExtension.newBuilder()
      private Builder() {}
      
      private static Builder create() {
        Builder builder = new Builder();
        builder.result = new cn.com.quameren.babel.msgpn.protocol.MessageExt.TextExtension();
        return builder;
      }
      
      protected cn.com.quameren.babel.msgpn.protocol.MessageExt.TextExtension internalGetResult() {
        return result;
      }
      
      public Builder clear() {
        // A null result means build has already handed the instance out.
        if (result == null) {
          throw new IllegalStateException(
            "Cannot call clear() after build().");
        }
        result = new cn.com.quameren.babel.msgpn.protocol.MessageExt.TextExtension();
        return this;
      }
      
      public Builder clone() {
        // Copies the current fields into a new builder, so the two builders can then change
        // independently.
        return create().mergeFrom(result);
      }
      
      public com.google.protobuf.Descriptors.Descriptor
          getDescriptorForType() {
        return cn.com.quameren.babel.msgpn.protocol.MessageExt.TextExtension.getDescriptor();
      }
      
      public cn.com.quameren.babel.msgpn.protocol.MessageExt.TextExtension getDefaultInstanceForType() {
        return cn.com.quameren.babel.msgpn.protocol.MessageExt.TextExtension.getDefaultInstance();
      }
      
      public boolean isInitialized() {
        return result.isInitialized();
      }
      public cn.com.quameren.babel.msgpn.protocol.MessageExt.TextExtension build() {
        // The result != null guard lets a second build reach buildPartial and its
        // IllegalStateException, instead of failing inside isInitialized.
        if (result != null && !isInitialized()) {
          throw newUninitializedMessageException(result);
        }
        return buildPartial();
      }
      
      private cn.com.quameren.babel.msgpn.protocol.MessageExt.TextExtension buildParsed()
          throws com.google.protobuf.InvalidProtocolBufferException {
        // The same completeness check as build, but raised as a parse error for the parseFrom
        // callers.
        if (!isInitialized()) {
          throw newUninitializedMessageException(
            result).asInvalidProtocolBufferException();
        }
        return buildPartial();
      }
      
      public cn.com.quameren.babel.msgpn.protocol.MessageExt.TextExtension buildPartial() {
        if (result == null) {
          throw new IllegalStateException(
            "build() has already been called on this Builder.");
        }
        // Hands over the instance itself and drops the reference, so the returned message can no
        // longer be changed through this builder.
        cn.com.quameren.babel.msgpn.protocol.MessageExt.TextExtension returnMe = result;
        result = null;
        return returnMe;
      }
      
      public Builder mergeFrom(com.google.protobuf.Message other) {
        // A TextExtension takes the typed path; any other message is merged reflectively by the
        // superclass.
        if (other instanceof cn.com.quameren.babel.msgpn.protocol.MessageExt.TextExtension) {
          return mergeFrom((cn.com.quameren.babel.msgpn.protocol.MessageExt.TextExtension)other);
        } else {
          super.mergeFrom(other);
          return this;
        }
      }
      
      public Builder mergeFrom(cn.com.quameren.babel.msgpn.protocol.MessageExt.TextExtension other) {
        // Merging the shared default instance is skipped because it has no fields set. Otherwise a
        // present body overwrites this one, and unknown fields are added.
        if (other == cn.com.quameren.babel.msgpn.protocol.MessageExt.TextExtension.getDefaultInstance()) return this;
        if (other.hasBody()) {
          setBody(other.getBody());
        }
        this.mergeUnknownFields(other.getUnknownFields());
        return this;
      }
      
      public Builder mergeFrom(
          com.google.protobuf.CodedInputStream input,
          com.google.protobuf.ExtensionRegistryLite extensionRegistry)
          throws java.io.IOException {
        // Starts from the unknown fields already held, so a merge keeps them.
        com.google.protobuf.UnknownFieldSet.Builder unknownFields =
          com.google.protobuf.UnknownFieldSet.newBuilder(
            this.getUnknownFields());
        while (true) {
          int tag = input.readTag();
          switch (tag) {
            // Tag 0 means the end of the input.
            case 0:
              this.setUnknownFields(unknownFields.build());
              return this;
            default: {
              // parseUnknownField returns false on an end-group tag, which also ends this message.
              if (!parseUnknownField(input, unknownFields,
                                     extensionRegistry, tag)) {
                this.setUnknownFields(unknownFields.build());
                return this;
              }
              break;
            }
            // Tag 10 is field 1 with wire type 2 (length-delimited): 1 << 3 | 2 = 10.
            case 10: {
              setBody(input.readString());
              break;
            }
          }
        }
      }
      
      
      // required string body = 1;
      public boolean hasBody() {
        return result.hasBody();
      }
      public java.lang.String getBody() {
        return result.getBody();
      }
      public Builder setBody(java.lang.String value) {
        // Null is rejected, and every accepted value marks the field as present.
        if (value == null) {
    throw new NullPointerException();
  }
  result.hasBody = true;
        result.body_ = value;
        return this;
      }
      public Builder clearBody() {
        // Clears presence and puts back the default instance's body.
        result.hasBody = false;
        result.body_ = getDefaultInstance().getBody();
        return this;
      }
      
      // @@protoc_insertion_point(builder_scope:TextExtension)
    }
    
    static {
      // The default instance skips initFields until the outer class has been forced to initialise,
      // and is initialised after that.
      defaultInstance = new TextExtension(true);
      cn.com.quameren.babel.msgpn.protocol.MessageExt.internalForceInit();
      defaultInstance.initFields();
    }
    
    // @@protoc_insertion_point(class_scope:TextExtension)
  }
  
  /**
   * Both fields are null until the assigner runs during the outer static initializer.
   */
  private static com.google.protobuf.Descriptors.Descriptor
    internal_static_TextExtension_descriptor;
  private static
    com.google.protobuf.GeneratedMessage.FieldAccessorTable
      internal_static_TextExtension_fieldAccessorTable;
  
  public static com.google.protobuf.Descriptors.FileDescriptor
      getDescriptor() {
    return descriptor;
  }
  private static com.google.protobuf.Descriptors.FileDescriptor
      descriptor;
  static {
    // The serialized descriptor of the schema, split across string literals. The assigner reads
    // message type 0 from it, so it must match the nested types.
    java.lang.String[] descriptorData = {
      "\n\036protos/msgpn/message_ext.proto\"\035\n\rText" +
      "Extension\022\014\n\004body\030\001 \002(\t*\031\n\rExtensionType" +
      "\022\010\n\004TEXT\020\001B&\n$cn.com.quameren.babel.msgp" +
      "n.protocol"
    };
    // Runs once the file descriptor is built. It stores the root, takes message type 0 as
    // TextExtension, and builds the accessor table that binds the field name Body to the message
    // and builder classes.
    com.google.protobuf.Descriptors.FileDescriptor.InternalDescriptorAssigner assigner =
      new com.google.protobuf.Descriptors.FileDescriptor.InternalDescriptorAssigner() {
        public com.google.protobuf.ExtensionRegistry assignDescriptors(
            com.google.protobuf.Descriptors.FileDescriptor root) {
          descriptor = root;
          internal_static_TextExtension_descriptor =
            getDescriptor().getMessageTypes().get(0);
          internal_static_TextExtension_fieldAccessorTable = new
            com.google.protobuf.GeneratedMessage.FieldAccessorTable(
              internal_static_TextExtension_descriptor,
              new java.lang.String[] { "Body", },
              cn.com.quameren.babel.msgpn.protocol.MessageExt.TextExtension.class,
              cn.com.quameren.babel.msgpn.protocol.MessageExt.TextExtension.Builder.class);
          // Null means there are no extensions to register.
          return null;
        }
      };
    // The schema has no dependencies, so the dependency array is empty.
    com.google.protobuf.Descriptors.FileDescriptor
      .internalBuildGeneratedFileFrom(descriptorData,
        new com.google.protobuf.Descriptors.FileDescriptor[] {
        }, assigner);
  }
  
  /**
   * Has no body; calling it only makes sure this class's static initializer has run.
   */
  public static void internalForceInit() {}
  
  // @@protoc_insertion_point(outer_class_scope)
}
