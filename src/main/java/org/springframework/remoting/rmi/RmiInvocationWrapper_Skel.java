/*
 * Dispatches incoming RMI calls on the server to an RmiInvocationWrapper. dispatch first settles
 * which operation is meant, either from a method hash or, for a plain index, by checking the
 * interface hash. Operation 0 returns the wrapper's target interface name. Operation 1 reads a
 * RemoteInvocation argument, runs it through the wrapper and writes back the result. In both cases
 * the call's input stream is released before the result stream is opened.
 */
package org.springframework.remoting.rmi;

import java.rmi.Remote;
import java.rmi.UnmarshalException;
import java.rmi.server.Operation;
import java.rmi.server.RemoteCall;
import java.rmi.server.Skeleton;
import java.rmi.server.SkeletonMismatchException;

import org.springframework.remoting.support.RemoteInvocation;

public final class RmiInvocationWrapper_Skel implements Skeleton {

    public static final Operation[] operations;

    public RmiInvocationWrapper_Skel() {
        // Empty
    }

    @Override
    public void dispatch(Remote remoteObject, RemoteCall call, int methodNumber, long hash) throws Exception {
        RmiInvocationWrapper remoteObj;
        RemoteInvocation invocation;
        Object result;
        String interfaceName;
        // A negative method number means the operation is identified by its method hash
        if (methodNumber < 0) {
            // These two constants are the hashes RmiInvocationWrapper_Stub passes for
            // getTargetInterfaceName and invoke, so mapping them to 0 and 1 lets both calling
            // styles share the switch below.
            if (hash == -4991276975729517968L) {
                methodNumber = 0;
            } else if (hash == -5752512342587169831L) {
                methodNumber = 1;
            } else {
                throw new UnmarshalException("invalid method hash");
            }
        } else if (hash != interfaceHash) {
            throw new SkeletonMismatchException("interface hash mismatch");
        }
        remoteObj = (RmiInvocationWrapper) remoteObject;
        switch (methodNumber) {
            case 0:
                // Operation 0 takes no arguments, so the input stream is released at once before
                // the result stream is requested.
                call.releaseInputStream();
                interfaceName = remoteObj.getTargetInterfaceName();
                try {
                    java.io.ObjectOutput resultStr = call.getResultStream(true);
                    resultStr.writeObject(interfaceName);
                    return;
                } catch (java.io.IOException e) {
                    throw new java.rmi.MarshalException("error marshalling return", e);
                }
            case 1:
                try {
                    java.io.ObjectInput stream = call.getInputStream();
                    invocation = (RemoteInvocation) stream.readObject();
                } catch (java.io.IOException e) {
                    throw new java.rmi.UnmarshalException("error unmarshalling arguments", e);
                } catch (ClassNotFoundException e) {
                    throw new java.rmi.UnmarshalException("error unmarshalling arguments", e);
                } finally {
                    // Runs whether or not unmarshalling failed, so the input is always released
                    // before the invocation executes.
                    call.releaseInputStream();
                }
                // Any exception from the wrapper's invoke leaves dispatch unchanged and is not
                // wrapped here.
                result = remoteObj.invoke(invocation);
                try {
                    java.io.ObjectOutput resultStr = call.getResultStream(true);
                    resultStr.writeObject(result);
                    return;
                } catch (java.io.IOException e) {
                    throw new java.rmi.MarshalException("error marshalling return", e);
                }
            default:
                throw new java.rmi.UnmarshalException("invalid method number");
        }
    }

    @Override
    public Operation[] getOperations() {
        // A copy is returned so callers cannot replace entries in the shared static array.
        return operations.clone();
    }

    static {
        // The order must match the indices 0 and 1 used in the dispatch switch and in the stub's
        // newCall.
        operations = new Operation[] { new Operation("java.lang.String getTargetInterfaceName()"), new Operation("java.lang.Object invoke(org.springframework.remoting.support.RemoteInvocation)") };
    }

    public static final long interfaceHash = -1074998159679386406L;
}
