package com.elnorex.phonelocation.net.net;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * One background executor for every network call. The calls run one at a time in the order
 * made, so a list asked for after answers to it leaves them out.
 */
public class AppExecutors {
    private static final ExecutorService NETWORK_IO = Executors.newSingleThreadExecutor();

    public static void runNetworkIO(Runnable runnable) {
        NETWORK_IO.execute(runnable);
    }
}
