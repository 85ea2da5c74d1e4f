/*
 * Defines the MsgboxService RPC service with two calls, singleSync and batchSync, whose request
 * and response messages come from MsgpnCom, in the protobuf generic-service style. Clients go
 * through Stub, which is asynchronous and callback-based over an RpcChannel, or through
 * BlockingStub, which returns the response over a BlockingRpcChannel. Servers either subclass
 * MsgboxService or wrap an Interface or BlockingInterface with the newReflective factories. Every
 * dispatch path turns a MethodDescriptor into a call by its index in the service descriptor: 0 is
 * singleSync and 1 is batchSync. That order must stay in step with the descriptor built once in
 * the static block, from which every getDescriptor call reads.
 */
package cn.com.quameren.babel.msgpn.service;

public final class MsgpnMsgboxService {
  private MsgpnMsgboxService() {}
  /**
   * The service declares no extensions, so the body is empty and the registry is left unchanged.
   */
  public static void registerAllExtensions(
      com.google.protobuf.ExtensionRegistry registry) {
  }
  /**
   * Base for servers and for the asynchronous Stub. callMethod routes generic calls by method
   * index to the two abstract methods. The prototype getters tell the RPC layer which message type
   * belongs to each index.
   */
  public static abstract class MsgboxService
      implements com.google.protobuf.Service {
    protected MsgboxService() {}

    /**
     * Same two asynchronous calls as the abstract methods, so newReflectiveService can adapt an
     * implementation without it extending MsgboxService.
     */
    public interface Interface {
      public abstract void singleSync(
          com.google.protobuf.RpcController controller,
          cn.com.quameren.babel.msgpn.protocol.MsgpnCom.SingleSyncRequest request,
          com.google.protobuf.RpcCallback<cn.com.quameren.babel.msgpn.protocol.MsgpnCom.SingleSyncResponse> done);

      public abstract void batchSync(
          com.google.protobuf.RpcController controller,
          cn.com.quameren.babel.msgpn.protocol.MsgpnCom.BatchSyncRequest request,
          com.google.protobuf.RpcCallback<cn.com.quameren.babel.msgpn.protocol.MsgpnCom.BatchSyncResponse> done);

    }

    /**
     * Each abstract method is delegated straight to impl. Descriptor lookup, callMethod dispatch
     * and the prototype getters are inherited unchanged from MsgboxService.
     */
    public static com.google.protobuf.Service newReflectiveService(
        final Interface impl) {
      return new MsgboxService() {
        @java.lang.Override
        public  void singleSync(
            com.google.protobuf.RpcController controller,
            cn.com.quameren.babel.msgpn.protocol.MsgpnCom.SingleSyncRequest request,
            com.google.protobuf.RpcCallback<cn.com.quameren.babel.msgpn.protocol.MsgpnCom.SingleSyncResponse> done) {
          impl.singleSync(controller, request, done);
        }

        @java.lang.Override
        public  void batchSync(
            com.google.protobuf.RpcController controller,
            cn.com.quameren.babel.msgpn.protocol.MsgpnCom.BatchSyncRequest request,
            com.google.protobuf.RpcCallback<cn.com.quameren.babel.msgpn.protocol.MsgpnCom.BatchSyncResponse> done) {
          impl.batchSync(controller, request, done);
        }

      };
    }

    /**
     * Lets a server dispatch by descriptor and receive the response as a return value rather than
     * through a callback. Any ServiceException from impl propagates to the caller.
     */
    public static com.google.protobuf.BlockingService
        newReflectiveBlockingService(final BlockingInterface impl) {
      return new com.google.protobuf.BlockingService() {
        public final com.google.protobuf.Descriptors.ServiceDescriptor
            getDescriptorForType() {
          return getDescriptor();
        }

        public final com.google.protobuf.Message callBlockingMethod(
            com.google.protobuf.Descriptors.MethodDescriptor method,
            com.google.protobuf.RpcController controller,
            com.google.protobuf.Message request)
            throws com.google.protobuf.ServiceException {
          // This is an identity check against this service's descriptor. A method of another
          // service could share an index, so it is refused before the index is used.
          if (method.getService() != getDescriptor()) {
            throw new java.lang.IllegalArgumentException(
              "Service.callBlockingMethod() given method descriptor for " +
              "wrong service type.");
          }
          // The request is cast to the type for the index. For example, index 1 with a
          // SingleSyncRequest would throw ClassCastException here.
          switch(method.getIndex()) {
            case 0:
              return impl.singleSync(controller, (cn.com.quameren.babel.msgpn.protocol.MsgpnCom.SingleSyncRequest)request);
            case 1:
              return impl.batchSync(controller, (cn.com.quameren.babel.msgpn.protocol.MsgpnCom.BatchSyncRequest)request);
            default:
              throw new java.lang.AssertionError("Can't get here.");
          }
        }

        // The RPC layer uses this to choose the type to parse incoming bytes into. For example,
        // index 0 yields the empty default SingleSyncRequest, which serves only as a prototype.
        public final com.google.protobuf.Message
            getRequestPrototype(
            com.google.protobuf.Descriptors.MethodDescriptor method) {
          if (method.getService() != getDescriptor()) {
            throw new java.lang.IllegalArgumentException(
              "Service.getRequestPrototype() given method " +
              "descriptor for wrong service type.");
          }
          switch(method.getIndex()) {
            case 0:
              return cn.com.quameren.babel.msgpn.protocol.MsgpnCom.SingleSyncRequest.getDefaultInstance();
            case 1:
              return cn.com.quameren.babel.msgpn.protocol.MsgpnCom.BatchSyncRequest.getDefaultInstance();
            default:
              throw new java.lang.AssertionError("Can't get here.");
          }
        }

        // Same check and index mapping as getRequestPrototype, but it returns the response
        // defaults.
        public final com.google.protobuf.Message
            getResponsePrototype(
            com.google.protobuf.Descriptors.MethodDescriptor method) {
          if (method.getService() != getDescriptor()) {
            throw new java.lang.IllegalArgumentException(
              "Service.getResponsePrototype() given method " +
              "descriptor for wrong service type.");
          }
          switch(method.getIndex()) {
            case 0:
              return cn.com.quameren.babel.msgpn.protocol.MsgpnCom.SingleSyncResponse.getDefaultInstance();
            case 1:
              return cn.com.quameren.babel.msgpn.protocol.MsgpnCom.BatchSyncResponse.getDefaultInstance();
            default:
              throw new java.lang.AssertionError("Can't get here.");
          }
        }

      };
    }

    public abstract void singleSync(
        com.google.protobuf.RpcController controller,
        cn.com.quameren.babel.msgpn.protocol.MsgpnCom.SingleSyncRequest request,
        com.google.protobuf.RpcCallback<cn.com.quameren.babel.msgpn.protocol.MsgpnCom.SingleSyncResponse> done);

    public abstract void batchSync(
        com.google.protobuf.RpcController controller,
        cn.com.quameren.babel.msgpn.protocol.MsgpnCom.BatchSyncRequest request,
        com.google.protobuf.RpcCallback<cn.com.quameren.babel.msgpn.protocol.MsgpnCom.BatchSyncResponse> done);

    /**
     * Takes the first service in this file's descriptor. The file declares only MsgboxService, and
     * the static block has already built it by the time the outer class has loaded.
     */
    public static final
        com.google.protobuf.Descriptors.ServiceDescriptor
        getDescriptor() {
      return cn.com.quameren.babel.msgpn.service.MsgpnMsgboxService.getDescriptor().getServices().get(0);
    }
    public final com.google.protobuf.Descriptors.ServiceDescriptor
        getDescriptorForType() {
      return getDescriptor();
    }

    /**
     * Generic entry used by an RPC server. After the same descriptor check, it casts the request
     * and narrows the Message callback with RpcUtil.specializeCallback, so each typed method gets
     * a callback for its own response type.
     */
    public final void callMethod(
        com.google.protobuf.Descriptors.MethodDescriptor method,
        com.google.protobuf.RpcController controller,
        com.google.protobuf.Message request,
        com.google.protobuf.RpcCallback<
          com.google.protobuf.Message> done) {
      if (method.getService() != getDescriptor()) {
        throw new java.lang.IllegalArgumentException(
          "Service.callMethod() given method descriptor for wrong " +
          "service type.");
      }
      switch(method.getIndex()) {
        case 0:
          this.singleSync(controller, (cn.com.quameren.babel.msgpn.protocol.MsgpnCom.SingleSyncRequest)request,
            com.google.protobuf.RpcUtil.<cn.com.quameren.babel.msgpn.protocol.MsgpnCom.SingleSyncResponse>specializeCallback(
              done));
          // Returns with no value, because the typed method reports its result only through done.
          return;
        case 1:
          this.batchSync(controller, (cn.com.quameren.babel.msgpn.protocol.MsgpnCom.BatchSyncRequest)request,
            com.google.protobuf.RpcUtil.<cn.com.quameren.babel.msgpn.protocol.MsgpnCom.BatchSyncResponse>specializeCallback(
              done));
          return;
        default:
          throw new java.lang.AssertionError("Can't get here.");
      }
    }

    /**
     * Mirrors the blocking wrapper's prototype lookup. Both must keep the same index-to-type
     * mapping as callMethod.
     */
    public final com.google.protobuf.Message
        getRequestPrototype(
        com.google.protobuf.Descriptors.MethodDescriptor method) {
      if (method.getService() != getDescriptor()) {
        throw new java.lang.IllegalArgumentException(
          "Service.getRequestPrototype() given method " +
          "descriptor for wrong service type.");
      }
      switch(method.getIndex()) {
        case 0:
          return cn.com.quameren.babel.msgpn.protocol.MsgpnCom.SingleSyncRequest.getDefaultInstance();
        case 1:
          return cn.com.quameren.babel.msgpn.protocol.MsgpnCom.BatchSyncRequest.getDefaultInstance();
        default:
          throw new java.lang.AssertionError("Can't get here.");
      }
    }

    public final com.google.protobuf.Message
        getResponsePrototype(
        com.google.protobuf.Descriptors.MethodDescriptor method) {
      if (method.getService() != getDescriptor()) {
        throw new java.lang.IllegalArgumentException(
          "Service.getResponsePrototype() given method " +
          "descriptor for wrong service type.");
      }
      switch(method.getIndex()) {
        case 0:
          return cn.com.quameren.babel.msgpn.protocol.MsgpnCom.SingleSyncResponse.getDefaultInstance();
        case 1:
          return cn.com.quameren.babel.msgpn.protocol.MsgpnCom.BatchSyncResponse.getDefaultInstance();
        default:
          throw new java.lang.AssertionError("Can't get here.");
      }
    }

    /**
     * Only stores the channel; no call is made until a method is invoked.
     */
    public static Stub newStub(
        com.google.protobuf.RpcChannel channel) {
      return new Stub(channel);
    }

    /**
     * Client side: each call is forwarded to the channel with the matching method descriptor, and
     * the result arrives later through done.
     */
    public static final class Stub extends cn.com.quameren.babel.msgpn.service.MsgpnMsgboxService.MsgboxService implements Interface {
      private Stub(com.google.protobuf.RpcChannel channel) {
        this.channel = channel;
      }

      private final com.google.protobuf.RpcChannel channel;

      public com.google.protobuf.RpcChannel getChannel() {
        return channel;
      }

      public  void singleSync(
          com.google.protobuf.RpcController controller,
          cn.com.quameren.babel.msgpn.protocol.MsgpnCom.SingleSyncRequest request,
          com.google.protobuf.RpcCallback<cn.com.quameren.babel.msgpn.protocol.MsgpnCom.SingleSyncResponse> done) {
        // Method index 0 selects singleSync. The default response instance tells the channel what
        // to parse. generalizeCallback adapts the typed done to the channel's Message callback,
        // yielding a SingleSyncResponse from the message the channel delivers.
        channel.callMethod(
          getDescriptor().getMethods().get(0),
          controller,
          request,
          cn.com.quameren.babel.msgpn.protocol.MsgpnCom.SingleSyncResponse.getDefaultInstance(),
          com.google.protobuf.RpcUtil.generalizeCallback(
            done,
            cn.com.quameren.babel.msgpn.protocol.MsgpnCom.SingleSyncResponse.class,
            cn.com.quameren.babel.msgpn.protocol.MsgpnCom.SingleSyncResponse.getDefaultInstance()));
      }

      public  void batchSync(
          com.google.protobuf.RpcController controller,
          cn.com.quameren.babel.msgpn.protocol.MsgpnCom.BatchSyncRequest request,
          com.google.protobuf.RpcCallback<cn.com.quameren.babel.msgpn.protocol.MsgpnCom.BatchSyncResponse> done) {
        // Same path as singleSync, but with method index 1 and the BatchSyncResponse types.
        channel.callMethod(
          getDescriptor().getMethods().get(1),
          controller,
          request,
          cn.com.quameren.babel.msgpn.protocol.MsgpnCom.BatchSyncResponse.getDefaultInstance(),
          com.google.protobuf.RpcUtil.generalizeCallback(
            done,
            cn.com.quameren.babel.msgpn.protocol.MsgpnCom.BatchSyncResponse.class,
            cn.com.quameren.babel.msgpn.protocol.MsgpnCom.BatchSyncResponse.getDefaultInstance()));
      }
    }

    /**
     * Each call on the returned object waits on channel.callBlockingMethod and either returns the
     * typed response or throws ServiceException.
     */
    public static BlockingInterface newBlockingStub(
        com.google.protobuf.BlockingRpcChannel channel) {
      return new BlockingStub(channel);
    }

    public interface BlockingInterface {
      public cn.com.quameren.babel.msgpn.protocol.MsgpnCom.SingleSyncResponse singleSync(
          com.google.protobuf.RpcController controller,
          cn.com.quameren.babel.msgpn.protocol.MsgpnCom.SingleSyncRequest request)
          throws com.google.protobuf.ServiceException;

      public cn.com.quameren.babel.msgpn.protocol.MsgpnCom.BatchSyncResponse batchSync(
          com.google.protobuf.RpcController controller,
          cn.com.quameren.babel.msgpn.protocol.MsgpnCom.BatchSyncRequest request)
          throws com.google.protobuf.ServiceException;
    }

    /**
     * Private, so it is reached only through newBlockingStub as a BlockingInterface.
     */
    private static final class BlockingStub implements BlockingInterface {
      private BlockingStub(com.google.protobuf.BlockingRpcChannel channel) {
        this.channel = channel;
      }

      private final com.google.protobuf.BlockingRpcChannel channel;

      public cn.com.quameren.babel.msgpn.protocol.MsgpnCom.SingleSyncResponse singleSync(
          com.google.protobuf.RpcController controller,
          cn.com.quameren.babel.msgpn.protocol.MsgpnCom.SingleSyncRequest request)
          throws com.google.protobuf.ServiceException {
        // The cast relies on the channel parsing the reply into the type of the given default
        // instance. A reply of another type would throw ClassCastException.
        return (cn.com.quameren.babel.msgpn.protocol.MsgpnCom.SingleSyncResponse) channel.callBlockingMethod(
          getDescriptor().getMethods().get(0),
          controller,
          request,
          cn.com.quameren.babel.msgpn.protocol.MsgpnCom.SingleSyncResponse.getDefaultInstance());
      }


      public cn.com.quameren.babel.msgpn.protocol.MsgpnCom.BatchSyncResponse batchSync(
          com.google.protobuf.RpcController controller,
          cn.com.quameren.babel.msgpn.protocol.MsgpnCom.BatchSyncRequest request)
          throws com.google.protobuf.ServiceException {
        return (cn.com.quameren.babel.msgpn.protocol.MsgpnCom.BatchSyncResponse) channel.callBlockingMethod(
          getDescriptor().getMethods().get(1),
          controller,
          request,
          cn.com.quameren.babel.msgpn.protocol.MsgpnCom.BatchSyncResponse.getDefaultInstance());
      }

    }
  }

  /**
   * MsgboxService.getDescriptor reads its service list from this file-level descriptor.
   */
  public static com.google.protobuf.Descriptors.FileDescriptor
      getDescriptor() {
    return descriptor;
  }
  /**
   * Assigned exactly once, during class initialisation, by the assigner below. It cannot be final
   * because the assignment happens inside that callback.
   */
  private static com.google.protobuf.Descriptors.FileDescriptor
      descriptor;
  static {
    // Serialized descriptor for this file, held as string data. It refers to MsgpnCom's file,
    // whose descriptor is passed alongside it below.
    java.lang.String[] descriptorData = {
      "\n\'protos/msgpn/msgpn_msgbox_service.pro" +
      "to\032\034protos/msgpn/msgpn_com.proto2z\n\rMsgbo" +
      "xService\0225\n\nsingleSync\022\022.SingleSyncRequ" +
      "est\032\023.SingleSyncResponse\0222\n\tbatchSync\022\021." +
      "BatchSyncRequest\032\022.BatchSyncResponseB%\n#" +
      "cn.com.quameren.babel.msgpn.service"
    };
    // Receives the built descriptor and stores it. Returning null means no extension registry
    // needs to be applied afterwards.
    com.google.protobuf.Descriptors.FileDescriptor.InternalDescriptorAssigner assigner =
      new com.google.protobuf.Descriptors.FileDescriptor.InternalDescriptorAssigner() {
        public com.google.protobuf.ExtensionRegistry assignDescriptors(
            com.google.protobuf.Descriptors.FileDescriptor root) {
          descriptor = root;
          return null;
        }
      };
    // Builds and links the descriptor against its dependency. Because MsgpnCom.getDescriptor() is
    // called here, MsgpnCom is initialised before this class finishes loading.
    com.google.protobuf.Descriptors.FileDescriptor
      .internalBuildGeneratedFileFrom(
              descriptorData,
              new com.google.protobuf.Descriptors.FileDescriptor[] {
                cn.com.quameren.babel.msgpn.protocol.MsgpnCom.getDescriptor(),
              },
              assigner);
  }

  /**
   * The body is empty: calling it only forces the class, and so its static block, to load.
   */
  public static void internalForceInit() {}

  // @@protoc_insertion_point(outer_class_scope)
}
