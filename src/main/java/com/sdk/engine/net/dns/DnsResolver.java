/*
 * Resolves a URL's host to an InetAddress and can bound the lookup with a timeout. resolve hands
 * the host to a ResolveTask. With a timeout it runs the task on a new thread and waits up to that
 * long; without one it runs the task inline. It then reads whatever address the task stored, and a
 * missing address becomes a NetworkException.
 */
package com.sdk.engine.net.dns;

import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSRunnableInspect;
import com.sdk.engine.net.exception.NetworkException;
import com.sdk.engine.util.Logger;

import java.net.InetAddress;
import java.net.URL;
import java.net.UnknownHostException;

public final class DnsResolver {

    @NBSInstrumented
    public static final class ResolveTask implements Runnable {
        public NBSRunnableInspect nbsHandler = new NBSRunnableInspect();
        private InetAddress address;
        private final String host;

        public ResolveTask(String host) {
            this.host = host;
        }

        /**
         * The setter and getter are synchronized because the address is written on the worker
         * thread and read on the caller thread after join.
         */
        private synchronized void setAddress(InetAddress address) {
            this.address = address;
        }

        public final synchronized InetAddress getAddress() {
            return this.address;
        }

        public final void run() {
            NBSRunnableInspect nBSRunnableInspect = this.nbsHandler;
            if (nBSRunnableInspect != null) {
                nBSRunnableInspect.preRunMethod();
            }
            try {
                setAddress(InetAddress.getByName(this.host));
                NBSRunnableInspect nBSRunnableInspect2 = this.nbsHandler;
                if (nBSRunnableInspect2 != null) {
                    nBSRunnableInspect2.sufRunMethod();
                }
            } catch (UnknownHostException e) {
                Logger.warn("URLUtil", "DNSResolver Runnable run  meets exception", e);
                NBSRunnableInspect nBSRunnableInspect3 = this.nbsHandler;
                if (nBSRunnableInspect3 != null) {
                    nBSRunnableInspect3.sufRunMethod();
                }
            }
        }
    }

    public static InetAddress resolve(URL url, long dnsTimeoutMs) throws NetworkException {
        ResolveTask task = new ResolveTask(url.getHost());
        if (dnsTimeoutMs > 0) {
            // Resolve on a separate thread so the lookup can be bounded by the timeout.
            Thread thread = new Thread(task);
            thread.start();
            try {
                // join returns after dnsTimeoutMs even if the lookup is still running, and the
                // thread is left to finish on its own. Example: with a timeout of 2000 ms and a
                // lookup taking 3000 ms, getAddress is still null here and the call throws.
                thread.join(dnsTimeoutMs);
            } catch (InterruptedException e) {
                // An interrupted wait keeps the thread's interrupt status and throws.
                Logger.error("DNS lookup interrupted", e);
                Thread.currentThread().interrupt();
                throw new NetworkException("DNS lookup interrupted");
            }
        } else {
            // With a timeout of zero or less, the lookup runs on the caller thread with no bound.
            task.run();
        }
        InetAddress address = task.getAddress();
        if (address != null) {
            url.getHost();
            address.getHostAddress();
            return address;
        }
        throw new NetworkException("Resolve Host IP Timedout");
    }
}
