/*
 * Client-side proxy that forwards the two RmiInvocationHandler methods, getTargetInterfaceName and
 * invoke, over a RemoteRef. The static initializer uses reflection to check whether RemoteRef
 * offers invoke(Remote, Method, Object[], long). If it does, useNewInvoke is set and the two
 * handler Methods are cached, so each call becomes a single ref.invoke carrying a method hash.
 * Otherwise each call opens a RemoteCall with newCall, passing the operation index and
 * interfaceHash. It then writes any argument, sends the call, reads the result and finishes with
 * ref.done.
 */
package org.springframework.remoting.rmi;

import java.lang.reflect.InvocationTargetException;
import java.rmi.RemoteException;
import java.rmi.UnexpectedException;
import java.rmi.server.Operation;
import java.rmi.server.RemoteRef;
import java.rmi.server.RemoteStub;

import org.springframework.remoting.support.RemoteInvocation;

public final class RmiInvocationWrapper_Stub extends RemoteStub implements RmiInvocationHandler {

    public static final java.rmi.server.Operation[] operations;
    public static final long interfaceHash = -1074998159679386406L;
    public static final long serialVersionUID = 2;
    /**
     * Written only by the static initializer; false selects the newCall path in both remote
     * methods.
     */
    public static boolean useNewInvoke;
    /**
     * These Class fields act as a cache: the static initializer loads each one only while it is
     * still null.
     */
    public static Class objectArrayClass;
    public static Class methodClass;
    public static java.lang.reflect.Method getTargetInterfaceNameMethod;
    public static java.lang.reflect.Method invokeMethod;
    public static Class remoteClass;
    public static Class handlerClass;
    public static Class remoteInvocationClass;
    public static Class remoteRefClass;

    public RmiInvocationWrapper_Stub() {
        // Empty
    }

    public RmiInvocationWrapper_Stub(RemoteRef ref) {
        super(ref);
    }

    /**
     * ClassNotFoundException becomes NoClassDefFoundError, an Error that the initializer's
     * NoSuchMethodException handler does not catch, so a missing class makes class initialization
     * fail.
     */
    public static java.lang.Class loadClass(String className) {
        try {
            return java.lang.Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

    @Override
    public String getTargetInterfaceName() throws RemoteException {
        String result;
        try {
            if (useNewInvoke) {
                // Null arguments because the method takes none; the hash matches the skeleton's
                // operation 0.
                return (String) this.ref.invoke(this, getTargetInterfaceNameMethod, null, -4991276975729517968L);
            }
            java.rmi.server.RemoteCall call = this.ref.newCall(this, operations, 0, interfaceHash);
            this.ref.invoke(call);
            try {
                java.io.ObjectInput resultObj = call.getInputStream();
                result = (String) resultObj.readObject();
                return result;
            } catch (java.io.IOException e) {
                throw new java.rmi.UnmarshalException("error unmarshalling return", e);
            } catch (ClassNotFoundException e) {
                throw new java.rmi.UnmarshalException("error unmarshalling return", e);
            } finally {
                // The finally block completes the call with ref.done even when reading the result
                // throws.
                this.ref.done(call);
            }
        } catch (RuntimeException e) {
            throw e;
        } catch (RemoteException e) {
            throw e;
        } catch (Exception e) {
            throw new UnexpectedException("undeclared checked exception", e);
        }
    }

    @Override
    public Object invoke(RemoteInvocation invocation) throws RemoteException, IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        Object result;
        try {
            if (useNewInvoke) {
                // The single RemoteInvocation goes in a one-element argument array, and the hash
                // matches the skeleton's operation 1.
                return this.ref.invoke(this, invokeMethod, new Object[] { invocation }, -5752512342587169831L);
            }
            java.rmi.server.RemoteCall call = this.ref.newCall(this, operations, 1, interfaceHash);
            try {
                // The argument must be written before ref.invoke(call) sends the call, and the
                // skeleton reads it back from its input stream.
                java.io.ObjectOutput objOutput = call.getOutputStream();
                objOutput.writeObject(invocation);
            } catch (java.io.IOException e) {
                throw new java.rmi.MarshalException("error marshalling arguments", e);
            }
            this.ref.invoke(call);
            try {
                java.io.ObjectInput resultObj = call.getInputStream();
                result = resultObj.readObject();
                return result;
            } catch (java.io.IOException e) {
                throw new java.rmi.UnmarshalException("error unmarshalling return", e);
            } catch (ClassNotFoundException e) {
                throw new java.rmi.UnmarshalException("error unmarshalling return", e);
            } finally {
                this.ref.done(call);
            }
        } catch (RuntimeException e) {
            throw e;
        } catch (RemoteException e) {
            throw e;
        } catch (IllegalAccessException e) {
            throw e;
        } catch (NoSuchMethodException e) {
            throw e;
        } catch (InvocationTargetException e) {
            throw e;
        } catch (Exception e) {
            throw new UnexpectedException("undeclared checked exception", e);
        }
    }

    // Use RemoteRef.invoke(Remote, Method, Object[], long) when the runtime provides it
    static {
        // Same signatures in the same order as the skeleton's operations, because newCall selects
        // them by index.
        operations = new Operation[] { new Operation("java.lang.String getTargetInterfaceName()"), new Operation("java.lang.Object invoke(org.springframework.remoting.support.RemoteInvocation)") };
        try {
            java.lang.Class type;
            if (remoteRefClass != null) {
                type = remoteRefClass;
            } else {
                type = loadClass("java.rmi.server.RemoteRef");
                remoteRefClass = type;
            }
            if (remoteClass == null) {
                remoteClass = loadClass("java.rmi.Remote");
            }
            if (methodClass == null) {
                methodClass = loadClass("java.lang.reflect.Method");
            }
            if (objectArrayClass == null) {
                objectArrayClass = loadClass("[Ljava.lang.Object;");
            }
            Class[] types = new Class[] { remoteClass, methodClass, objectArrayClass, Long.TYPE };
            // Throws NoSuchMethodException when this runtime's RemoteRef lacks the four-argument
            // invoke, jumping to the catch with useNewInvoke still false.
            type.getMethod("invoke", types);
            // Set only after the lookup succeeds, but the catch below resets it if either handler
            // Method cannot be found.
            useNewInvoke = true;
            if (handlerClass != null) {
                type = handlerClass;
            } else {
                type = loadClass("org.springframework.remoting.rmi.RmiInvocationHandler");
                handlerClass = type;
            }
            getTargetInterfaceNameMethod = type.getMethod("getTargetInterfaceName", new Class[0]);
            if (handlerClass != null) {
                type = handlerClass;
            } else {
                type = loadClass("org.springframework.remoting.rmi.RmiInvocationHandler");
                handlerClass = type;
            }
            if (remoteInvocationClass == null) {
                remoteInvocationClass = loadClass("org.springframework.remoting.support.RemoteInvocation");
            }
            Class[] invokeParamTypes = new Class[] { remoteInvocationClass };
            // Looks up invoke(RemoteInvocation) on the handler interface; its result is used with
            // invokeMethod when useNewInvoke is true.
            invokeMethod = type.getMethod("invoke", invokeParamTypes);
        } catch (NoSuchMethodException e) {
            // Keeps the stub on the newCall path whenever any reflective lookup in this block
            // fails, so the new-style path is never used with a missing Method.
            useNewInvoke = false;
        }
    }
}
