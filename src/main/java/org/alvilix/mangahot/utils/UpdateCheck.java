/*
 * Answers whether the network is reachable by timing a name lookup against a three-second limit.
 */
package org.alvilix.mangahot.utils;

import java.net.InetAddress;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

public class UpdateCheck {

    /**
     * True when a host on the internet can be looked up. The lookup runs on a thread of its own,
     * so the main thread may call this; no answer within three seconds counts as offline.
     */
    public static boolean isInternetAvailable() {
        FutureTask<Boolean> lookup = new FutureTask<>(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                // getByName throws when the name cannot be resolved instead of returning null, so
                // a failure comes through the catch below.
                return InetAddress.getByName("google.com") != null;
            }
        });
        // After a timeout this thread keeps running until the lookup ends, but its answer is never
        // read.
        new Thread(lookup).start();
        try {
            return lookup.get(3, TimeUnit.SECONDS);
        } catch (Exception e) {
            return false;
        }
    }
}
