/*
 * Exercises the RMI invoker wrapper's stub and skeleton against a real registry on the loopback
 * address. export publishes a lambda Greeter, which is wrapped in RmiInvocationWrapper because it
 * isn't Remote. unexport tears the service down and restores the stub's static switch.
 */
package org.springframework.remoting.rmi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.net.ServerSocket;
import java.rmi.UnmarshalException;
import java.rmi.registry.LocateRegistry;
import java.rmi.server.SkeletonMismatchException;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class RmiInvocationWrapperStubTest {

    public interface Greeter {
        String greet(String name);
    }

    private RmiServiceExporter exporter;
    private int port;

    @Before
    public void export() throws Exception {
        // Exported stubs carry this host name, so clients connect to 127.0.0.1.
        System.setProperty("java.rmi.server.hostname", "127.0.0.1");
        // Binding port 0 picks a free port; the socket closes at once so the exporter's registry
        // can bind that port.
        try (ServerSocket free = new ServerSocket(0)) {
            port = free.getLocalPort();
        }
        exporter = new RmiServiceExporter();
        exporter.setServiceName("greeter");
        exporter.setServiceInterface(Greeter.class);
        exporter.setService((Greeter) name -> "hello " + name);
        exporter.setRegistryPort(port);
        exporter.afterPropertiesSet();
    }

    @After
    public void unexport() throws Exception {
        // useNewInvoke is static, so a test that clears it would otherwise leave later tests on
        // the old-style path.
        RmiInvocationWrapper_Stub.useNewInvoke = true;
        exporter.destroy();
    }

    @Test
    public void callsTravelThroughTheStubNewStyleAndOldStyle() throws Exception {
        RmiProxyFactoryBean proxy = new RmiProxyFactoryBean();
        proxy.setServiceUrl("rmi://127.0.0.1:" + port + "/greeter");
        proxy.setServiceInterface(Greeter.class);
        proxy.afterPropertiesSet();
        Greeter greeter = (Greeter) proxy.getObject();

        Object stub = LocateRegistry.getRegistry("127.0.0.1", port).lookup("greeter");
        // The lookup must return this stub class, so the calls below go through it under both
        // settings of useNewInvoke.
        assertTrue(stub instanceof RmiInvocationWrapper_Stub);
        assertEquals(Greeter.class.getName(), ((RmiInvocationWrapper_Stub) stub).getTargetInterfaceName());
        assertEquals("hello ann", greeter.greet("ann"));

        RmiInvocationWrapper_Stub.useNewInvoke = false;
        assertEquals(Greeter.class.getName(), ((RmiInvocationWrapper_Stub) stub).getTargetInterfaceName());
        assertEquals("hello bob", greeter.greet("bob"));
    }

    @Test
    public void skeletonRefusesAWrongMethodNumberOrHash() {
        RmiInvocationWrapper_Skel skeleton = new RmiInvocationWrapper_Skel();
        RmiInvocationWrapper wrapper = new RmiInvocationWrapper((Greeter) name -> name, exporter);
        long interfaceHash = RmiInvocationWrapper_Skel.interfaceHash;
        // Operation 2 with the right interface hash, and operation -1 with an unknown method hash,
        // are unmarshal errors. Operation 0 with a wrong interface hash is a skeleton mismatch. A
        // null call is enough because each case is rejected before any argument is read.
        assertThrows(UnmarshalException.class, () -> skeleton.dispatch(wrapper, null, 2, interfaceHash));
        assertThrows(UnmarshalException.class, () -> skeleton.dispatch(wrapper, null, -1, 42L));
        assertThrows(SkeletonMismatchException.class, () -> skeleton.dispatch(wrapper, null, 0, 42L));
    }
}
