/*
 * Defines the IceRpcRequest message with three required fields and builds its descriptor once,
 * when the class loads. A caller fills a Builder through the setters and calls build(), which
 * checks that all three fields are present. The built message serializes through writeTo and a
 * memoized size, and each static parseFrom runs a fresh Builder's mergeFrom loop and then
 * buildParsed. The Builder edits its message in place and gives it up on building, so a built
 * message never changes afterwards. The nested class's static block calls internalForceInit so
 * that the outer class's descriptors exist before they are read.
 */
package cn.com.quameren.babel.base;

/**
 * Outer holder for IceRpcRequest, the envelope RpcClientChannel sends for every call: the service
 * and method names and the serialized request message.
 */
public final class IcerpcCom {
  /**
   * Private, so the holder is never instantiated and serves only as a namespace for the message
   * class and the file's descriptors.
   */
  private IcerpcCom() {}
  /**
   * Leaves the registry unchanged: IceRpcRequest extends GeneratedMessage rather than an
   * extendable message type, so there are no extensions to add.
   */
  public static void registerAllExtensions(
      com.google.protobuf.ExtensionRegistry registry) {
  }
  /**
   * Fields are private and only the Builder writes them, through a reference it drops on building,
   * so a built request stays as it was built.
   */
  public static final class IceRpcRequest extends
      com.google.protobuf.GeneratedMessage {
    // Use IceRpcRequest.newBuilder() to construct.
    private IceRpcRequest() {
      // initFields has an empty body, so the field initializers alone supply the values of a new
      // message.
      initFields();
    }
    /**
     * Skips initFields; only the static block below uses it, to make the default instance before
     * the outer class is initialized, and that block calls initFields itself afterwards.
     */
    private IceRpcRequest(boolean noInit) {}
    
    /**
     * Shared instance with no field set; the typed mergeFrom compares against it by identity to
     * skip work, and the Builder's clear methods copy their default values from it.
     */
    private static final IceRpcRequest defaultInstance;
    public static IceRpcRequest getDefaultInstance() {
      return defaultInstance;
    }
    
    public IceRpcRequest getDefaultInstanceForType() {
      return defaultInstance;
    }
    
    public static final com.google.protobuf.Descriptors.Descriptor
        getDescriptor() {
      return cn.com.quameren.babel.base.IcerpcCom.internal_static_IceRpcRequest_descriptor;
    }
    
    protected com.google.protobuf.GeneratedMessage.FieldAccessorTable
        internalGetFieldAccessorTable() {
      return cn.com.quameren.babel.base.IcerpcCom.internal_static_IceRpcRequest_fieldAccessorTable;
    }
    
    // required string serviceIdentifier = 1;
    public static final int SERVICEIDENTIFIER_FIELD_NUMBER = 1;
    /**
     * Presence is kept apart from the value, so a field set to its default value still counts as
     * present and is still serialized; isInitialized and writeTo test these flags, never the
     * values.
     */
    private boolean hasServiceIdentifier;
    private java.lang.String serviceIdentifier_ = "";
    public boolean hasServiceIdentifier() { return hasServiceIdentifier; }
    public java.lang.String getServiceIdentifier() { return serviceIdentifier_; }
    
    // required string methodIdentifier = 2;
    public static final int METHODIDENTIFIER_FIELD_NUMBER = 2;
    private boolean hasMethodIdentifier;
    private java.lang.String methodIdentifier_ = "";
    public boolean hasMethodIdentifier() { return hasMethodIdentifier; }
    public java.lang.String getMethodIdentifier() { return methodIdentifier_; }
    
    // required bytes requestBytes = 3;
    public static final int REQUESTBYTES_FIELD_NUMBER = 3;
    private boolean hasRequestBytes;
    private com.google.protobuf.ByteString requestBytes_ = com.google.protobuf.ByteString.EMPTY;
    public boolean hasRequestBytes() { return hasRequestBytes; }
    public com.google.protobuf.ByteString getRequestBytes() { return requestBytes_; }
    
    private void initFields() {
    }
    /**
     * All three fields are required, so any missing one makes the message incomplete: build() then
     * throws, and parsing fails with InvalidProtocolBufferException. Unknown fields play no part
     * in the check.
     */
    public final boolean isInitialized() {
      if (!hasServiceIdentifier) return false;
      if (!hasMethodIdentifier) return false;
      if (!hasRequestBytes) return false;
      return true;
    }
    
    public void writeTo(com.google.protobuf.CodedOutputStream output)
                        throws java.io.IOException {
      // Fills memoizedSerializedSize before any bytes go out; the returned value is ignored here,
      // but later getSerializedSize calls return the cached figure.
      getSerializedSize();
      // Only fields marked present are written, in field-number order 1, 2, 3; an absent field
      // adds no bytes at all.
      if (hasServiceIdentifier()) {
        output.writeString(1, getServiceIdentifier());
      }
      if (hasMethodIdentifier()) {
        output.writeString(2, getMethodIdentifier());
      }
      if (hasRequestBytes()) {
        output.writeBytes(3, getRequestBytes());
      }
      // Unknown fields kept from parsing are written after the known ones, so fields not declared
      // here survive a parse and reserialize round trip.
      getUnknownFields().writeTo(output);
    }
    
    /**
     * -1 means not yet computed; a real size is zero or more, so the sentinel never clashes with a
     * stored value.
     */
    private int memoizedSerializedSize = -1;
    public int getSerializedSize() {
      int size = memoizedSerializedSize;
      // The cache holds because a built message's fields no longer change.
      if (size != -1) return size;
    
      size = 0;
      if (hasServiceIdentifier()) {
        // A string costs a one-byte tag, a varint length and its UTF-8 bytes; for example a
        // serviceIdentifier of "Echo" adds 1 + 1 + 4 = 6 bytes.
        size += com.google.protobuf.CodedOutputStream
          .computeStringSize(1, getServiceIdentifier());
      }
      if (hasMethodIdentifier()) {
        size += com.google.protobuf.CodedOutputStream
          .computeStringSize(2, getMethodIdentifier());
      }
      if (hasRequestBytes()) {
        // Same layout for the payload: a 300-byte requestBytes adds 1 tag byte, 2 length bytes
        // (300 needs two varint bytes) and 300 data bytes, 303 in all.
        size += com.google.protobuf.CodedOutputStream
          .computeBytesSize(3, getRequestBytes());
      }
      size += getUnknownFields().getSerializedSize();
      memoizedSerializedSize = size;
      return size;
    }
    
    public static cn.com.quameren.babel.base.IcerpcCom.IceRpcRequest parseFrom(
        com.google.protobuf.ByteString data)
        throws com.google.protobuf.InvalidProtocolBufferException {
      // Every parseFrom variant follows this pattern: a fresh Builder merges the whole input, and
      // buildParsed rejects the result if a required field is missing.
      return newBuilder().mergeFrom(data).buildParsed();
    }
    public static cn.com.quameren.babel.base.IcerpcCom.IceRpcRequest parseFrom(
        com.google.protobuf.ByteString data,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return newBuilder().mergeFrom(data, extensionRegistry)
               .buildParsed();
    }
    public static cn.com.quameren.babel.base.IcerpcCom.IceRpcRequest parseFrom(byte[] data)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return newBuilder().mergeFrom(data).buildParsed();
    }
    public static cn.com.quameren.babel.base.IcerpcCom.IceRpcRequest parseFrom(
        byte[] data,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return newBuilder().mergeFrom(data, extensionRegistry)
               .buildParsed();
    }
    public static cn.com.quameren.babel.base.IcerpcCom.IceRpcRequest parseFrom(java.io.InputStream input)
        throws java.io.IOException {
      return newBuilder().mergeFrom(input).buildParsed();
    }
    public static cn.com.quameren.babel.base.IcerpcCom.IceRpcRequest parseFrom(
        java.io.InputStream input,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws java.io.IOException {
      return newBuilder().mergeFrom(input, extensionRegistry)
               .buildParsed();
    }
    public static cn.com.quameren.babel.base.IcerpcCom.IceRpcRequest parseDelimitedFrom(java.io.InputStream input)
        throws java.io.IOException {
      Builder builder = newBuilder();
      // mergeDelimitedFrom reads a varint length prefix and then exactly that many bytes,
      // returning false when the stream is already at its end; that case yields null instead of an
      // exception, so a reader can loop until null.
      if (builder.mergeDelimitedFrom(input)) {
        return builder.buildParsed();
      } else {
        return null;
      }
    }
    public static cn.com.quameren.babel.base.IcerpcCom.IceRpcRequest parseDelimitedFrom(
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
    public static cn.com.quameren.babel.base.IcerpcCom.IceRpcRequest parseFrom(
        com.google.protobuf.CodedInputStream input)
        throws java.io.IOException {
      return newBuilder().mergeFrom(input).buildParsed();
    }
    public static cn.com.quameren.babel.base.IcerpcCom.IceRpcRequest parseFrom(
        com.google.protobuf.CodedInputStream input,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws java.io.IOException {
      return newBuilder().mergeFrom(input, extensionRegistry)
               .buildParsed();
    }
    
    /**
     * Each call returns a new Builder holding its own fresh message, so builders never share
     * state.
     */
    public static Builder newBuilder() { return Builder.create(); }
    public Builder newBuilderForType() { return newBuilder(); }
    /**
     * Starts from a copy of the prototype's present fields and unknown fields; toBuilder uses this
     * to edit a copy of a built message without touching the original.
     */
    public static Builder newBuilder(cn.com.quameren.babel.base.IcerpcCom.IceRpcRequest prototype) {
      return newBuilder().mergeFrom(prototype);
    }
    public Builder toBuilder() { return newBuilder(this); }
    
    public static final class Builder extends
        com.google.protobuf.GeneratedMessage.Builder<Builder> {
      /**
       * The message under construction: setters write straight into it, and it becomes null once
       * buildPartial hands it out, which ends the Builder's use.
       */
      private cn.com.quameren.babel.base.IcerpcCom.IceRpcRequest result;
      
      // Construct using cn.com.quameren.babel.base.IcerpcCom.IceRpcRequest.newBuilder()
      private Builder() {}
      
      private static Builder create() {
        Builder builder = new Builder();
        // The private constructor leaves result null, so a Builder only becomes usable through
        // create.
        builder.result = new cn.com.quameren.babel.base.IcerpcCom.IceRpcRequest();
        return builder;
      }
      
      protected cn.com.quameren.babel.base.IcerpcCom.IceRpcRequest internalGetResult() {
        return result;
      }
      
      /**
       * Replaces the message with a new one rather than resetting fields, which also drops any
       * unknown fields collected so far.
       */
      public Builder clear() {
        if (result == null) {
          throw new IllegalStateException(
            "Cannot call clear() after build().");
        }
        result = new cn.com.quameren.babel.base.IcerpcCom.IceRpcRequest();
        return this;
      }
      
      /**
       * Copies through mergeFrom, so the clone carries the same present fields and unknown fields
       * but edits a message of its own.
       */
      public Builder clone() {
        return create().mergeFrom(result);
      }
      
      public com.google.protobuf.Descriptors.Descriptor
          getDescriptorForType() {
        return cn.com.quameren.babel.base.IcerpcCom.IceRpcRequest.getDescriptor();
      }
      
      public cn.com.quameren.babel.base.IcerpcCom.IceRpcRequest getDefaultInstanceForType() {
        return cn.com.quameren.babel.base.IcerpcCom.IceRpcRequest.getDefaultInstance();
      }
      
      public boolean isInitialized() {
        return result.isInitialized();
      }
      public cn.com.quameren.babel.base.IcerpcCom.IceRpcRequest build() {
        // After a build, result is null, so this check is skipped and buildPartial throws
        // IllegalStateException; before that, a missing required field raises
        // UninitializedMessageException.
        if (result != null && !isInitialized()) {
          throw newUninitializedMessageException(result);
        }
        return buildPartial();
      }
      
      /**
       * Parse-path form of build: it makes the same required-field check but reports a failure as
       * InvalidProtocolBufferException, the checked type the parseFrom methods declare.
       */
      private cn.com.quameren.babel.base.IcerpcCom.IceRpcRequest buildParsed()
          throws com.google.protobuf.InvalidProtocolBufferException {
        if (!isInitialized()) {
          throw newUninitializedMessageException(
            result).asInvalidProtocolBufferException();
        }
        return buildPartial();
      }
      
      public cn.com.quameren.babel.base.IcerpcCom.IceRpcRequest buildPartial() {
        if (result == null) {
          throw new IllegalStateException(
            "build() has already been called on this Builder.");
        }
        cn.com.quameren.babel.base.IcerpcCom.IceRpcRequest returnMe = result;
        // Clearing the reference makes any later setter fail with NullPointerException and any
        // later build or clear fail with IllegalStateException, so one Builder yields at most one
        // message.
        result = null;
        return returnMe;
      }
      
      public Builder mergeFrom(com.google.protobuf.Message other) {
        // A message of another type is merged through the base class's reflective merge; an
        // IceRpcRequest takes the typed path below.
        if (other instanceof cn.com.quameren.babel.base.IcerpcCom.IceRpcRequest) {
          return mergeFrom((cn.com.quameren.babel.base.IcerpcCom.IceRpcRequest)other);
        } else {
          super.mergeFrom(other);
          return this;
        }
      }
      
      public Builder mergeFrom(cn.com.quameren.babel.base.IcerpcCom.IceRpcRequest other) {
        // The default instance holds no fields and no unknown fields, so merging it would change
        // nothing, and the identity check skips the work.
        if (other == cn.com.quameren.babel.base.IcerpcCom.IceRpcRequest.getDefaultInstance()) return this;
        // Only present fields overwrite: merging a request that sets only methodIdentifier leaves
        // this Builder's serviceIdentifier and requestBytes as they were.
        if (other.hasServiceIdentifier()) {
          setServiceIdentifier(other.getServiceIdentifier());
        }
        if (other.hasMethodIdentifier()) {
          setMethodIdentifier(other.getMethodIdentifier());
        }
        if (other.hasRequestBytes()) {
          setRequestBytes(other.getRequestBytes());
        }
        // Unknown fields are added to those already held rather than replacing them.
        this.mergeUnknownFields(other.getUnknownFields());
        return this;
      }
      
      public Builder mergeFrom(
          com.google.protobuf.CodedInputStream input,
          com.google.protobuf.ExtensionRegistryLite extensionRegistry)
          throws java.io.IOException {
        // Starts from the unknown fields already held, so merging more input adds to them; the set
        // is stored back on every exit from the loop.
        com.google.protobuf.UnknownFieldSet.Builder unknownFields =
          com.google.protobuf.UnknownFieldSet.newBuilder(
            this.getUnknownFields());
        while (true) {
          // A tag packs field number and wire type as (number << 3) | type, so the cases below are
          // 10 = field 1, 18 = field 2 and 26 = field 3, all of wire type 2 (length-delimited).
          int tag = input.readTag();
          switch (tag) {
            // Tag 0 means the input is exhausted, which ends a normal parse.
            case 0:
              this.setUnknownFields(unknownFields.build());
              return this;
            default: {
              // Unmatched tags go into the unknown set; parseUnknownField returns false on an
              // end-group tag, which closes this message's part of the input.
              if (!parseUnknownField(input, unknownFields,
                                     extensionRegistry, tag)) {
                this.setUnknownFields(unknownFields.build());
                return this;
              }
              break;
            }
            case 10: {
              // A field that appears twice in the input keeps its last value, because each
              // occurrence simply calls the setter again.
              setServiceIdentifier(input.readString());
              break;
            }
            case 18: {
              setMethodIdentifier(input.readString());
              break;
            }
            case 26: {
              setRequestBytes(input.readBytes());
              break;
            }
          }
        }
      }
      
      
      // required string serviceIdentifier = 1;
      public boolean hasServiceIdentifier() {
        return result.hasServiceIdentifier();
      }
      public java.lang.String getServiceIdentifier() {
        return result.getServiceIdentifier();
      }
      public Builder setServiceIdentifier(java.lang.String value) {
        // Rejects null before touching result, so a failed call leaves the message unchanged.
        if (value == null) {
    throw new NullPointerException();
  }
  // Sets the presence flag together with the value; isInitialized and writeTo look only at the
  // flag.
  result.hasServiceIdentifier = true;
        result.serviceIdentifier_ = value;
        return this;
      }
      /**
       * Clears presence and restores the default instance's value, so the field is no longer
       * written and build() fails until it is set again.
       */
      public Builder clearServiceIdentifier() {
        result.hasServiceIdentifier = false;
        result.serviceIdentifier_ = getDefaultInstance().getServiceIdentifier();
        return this;
      }
      
      // required string methodIdentifier = 2;
      public boolean hasMethodIdentifier() {
        return result.hasMethodIdentifier();
      }
      public java.lang.String getMethodIdentifier() {
        return result.getMethodIdentifier();
      }
      public Builder setMethodIdentifier(java.lang.String value) {
        if (value == null) {
    throw new NullPointerException();
  }
  result.hasMethodIdentifier = true;
        result.methodIdentifier_ = value;
        return this;
      }
      public Builder clearMethodIdentifier() {
        result.hasMethodIdentifier = false;
        result.methodIdentifier_ = getDefaultInstance().getMethodIdentifier();
        return this;
      }
      
      // required bytes requestBytes = 3;
      public boolean hasRequestBytes() {
        return result.hasRequestBytes();
      }
      public com.google.protobuf.ByteString getRequestBytes() {
        return result.getRequestBytes();
      }
      public Builder setRequestBytes(com.google.protobuf.ByteString value) {
        if (value == null) {
    throw new NullPointerException();
  }
  result.hasRequestBytes = true;
        result.requestBytes_ = value;
        return this;
      }
      public Builder clearRequestBytes() {
        result.hasRequestBytes = false;
        result.requestBytes_ = getDefaultInstance().getRequestBytes();
        return this;
      }
      
      // @@protoc_insertion_point(builder_scope:IceRpcRequest)
    }
    
    static {
      // Made with the constructor that skips initFields, before the outer class is forced to
      // initialize.
      defaultInstance = new IceRpcRequest(true);
      // Runs the outer class's static block, which builds the descriptors that getDescriptor and
      // the accessor table read.
      cn.com.quameren.babel.base.IcerpcCom.internalForceInit();
      defaultInstance.initFields();
    }
    
    // @@protoc_insertion_point(class_scope:IceRpcRequest)
  }
  
  private static com.google.protobuf.Descriptors.Descriptor
    internal_static_IceRpcRequest_descriptor;
  private static
    com.google.protobuf.GeneratedMessage.FieldAccessorTable
      internal_static_IceRpcRequest_fieldAccessorTable;
  
  public static com.google.protobuf.Descriptors.FileDescriptor
      getDescriptor() {
    return descriptor;
  }
  private static com.google.protobuf.Descriptors.FileDescriptor
      descriptor;
  static {
    // Serialized file descriptor, split across string literals; internalBuildGeneratedFileFrom
    // parses it into the FileDescriptor that all reflection on IceRpcRequest uses.
    java.lang.String[] descriptorData = {
      "\n\035protos/babel/icerpc_com.proto\"Z\n\rIceRp" +
      "cRequest\022\031\n\021serviceIdentifier\030\001 \002(\t\022\030\n\020m" +
      "ethodIdentifier\030\002 \002(\t\022\024\n\014requestBytes\030\003 " +
      "\002(\014B\034\n\032cn.com.quameren.babel.base"
    };
    // Receives the parsed FileDescriptor and fills the static descriptor fields; it runs inside
    // internalBuildGeneratedFileFrom, so those fields are set by the time this static block ends.
    com.google.protobuf.Descriptors.FileDescriptor.InternalDescriptorAssigner assigner =
      new com.google.protobuf.Descriptors.FileDescriptor.InternalDescriptorAssigner() {
        public com.google.protobuf.ExtensionRegistry assignDescriptors(
            com.google.protobuf.Descriptors.FileDescriptor root) {
          descriptor = root;
          // IceRpcRequest is taken as the message type at index 0 of the file.
          internal_static_IceRpcRequest_descriptor =
            getDescriptor().getMessageTypes().get(0);
          // Reflection finds the accessors by joining these names with get, set, has and clear, so
          // the names must match the methods above and follow field order.
          internal_static_IceRpcRequest_fieldAccessorTable = new
            com.google.protobuf.GeneratedMessage.FieldAccessorTable(
              internal_static_IceRpcRequest_descriptor,
              new java.lang.String[] { "ServiceIdentifier", "MethodIdentifier", "RequestBytes", },
              cn.com.quameren.babel.base.IcerpcCom.IceRpcRequest.class,
              cn.com.quameren.babel.base.IcerpcCom.IceRpcRequest.Builder.class);
          // Returning null registers no extensions.
          return null;
        }
      };
    // No dependencies are passed, so the descriptor is built without reference to any other file
    // descriptor.
    com.google.protobuf.Descriptors.FileDescriptor
      .internalBuildGeneratedFileFrom(descriptorData,
        new com.google.protobuf.Descriptors.FileDescriptor[] {
        }, assigner);
  }
  
  /**
   * Its body is empty; a call only makes the JVM initialize this class, which runs the static
   * block above.
   */
  public static void internalForceInit() {}
  
  // @@protoc_insertion_point(outer_class_scope)
}
