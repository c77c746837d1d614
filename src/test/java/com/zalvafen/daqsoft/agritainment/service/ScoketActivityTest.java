/*
 * Runs ScoketActivity against a local TCP port in three stages: with nothing listening, with a
 * server that accepts and then ends the connection, and with a TicketGateServer that answers.
 * System.out is captured so the printed replies can be polled. A default uncaught-exception
 * handler collects errors from background threads, and the finally block restores both. reading()
 * scans every thread's stack for a receiveMsg frame to tell whether the read loop is alive.
 */
package com.zalvafen.daqsoft.agritainment.service;

import com.zalvafen.daqsoft.agritainment.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import ticketgate.TicketGateServer;

import static com.zalvafen.daqsoft.agritainment.BackendTest.waitFor;
import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class ScoketActivityTest {

    /** Whether a thread is still in the activity's read loop. */
    private static boolean reading() {
        // Looks at each live thread's current stack; one receiveMsg frame on any thread counts as
        // reading.
        for (StackTraceElement[] stack : Thread.getAllStackTraces().values()) {
            for (StackTraceElement frame : stack) {
                if (frame.getMethodName().equals("receiveMsg")) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Condition for waitFor that holds once no thread is inside receiveMsg.
     */
    private static final Callable<Boolean> NOT_READING = new Callable<Boolean>() {
        @Override
        public Boolean call() {
            return !reading();
        }
    };

    /** The activity reads the gate's port once, so every case here uses the same port. */
    @Test
    public void connectsSendsTheCheckAndReadsTheGatesAnswer() throws Exception {
        // Binding port 0 gets a free loopback port from the system. The socket is closed at once,
        // so in the first stage nothing is listening on that port.
        ServerSocket closing = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        int port = closing.getLocalPort();
        closing.close();
        // The gate port reaches the activity through this system property.
        System.setProperty("agritainment.gate.port", String.valueOf(port));
        final ByteArrayOutputStream printed = new ByteArrayOutputStream();
        PrintStream out = System.out;
        // Autoflush is on, so each println reaches the buffer that the waits below poll.
        System.setOut(new PrintStream(printed, true, "UTF-8"));
        final List<Throwable> uncaught = new ArrayList<>();
        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        // Replaces the default handler so exceptions on the activity's threads are collected
        // instead of printed; the first stage expects none.
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread t, Throwable e) {
                uncaught.add(e);
            }
        });
        try {
            // No gate: 发送 sends nothing, and nothing is thrown.
            ActivityController<ScoketActivity> unconnected = Robolectric.buildActivity(ScoketActivity.class).setup();
            unconnected.get().findViewById(R.id.send).performClick();
            // Gives the background connect attempt time to fail before the uncaught-exception list
            // is checked.
            Thread.sleep(500);
            assertEquals("[]", uncaught.toString());
            unconnected.destroy();

            // A gate that ends the connection: the read loop ends.
            closing = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
            ActivityController<ScoketActivity> ended = Robolectric.buildActivity(ScoketActivity.class).setup();
            Socket accepted = closing.accept();
            // Blocks until the activity has sent its first byte, so the connection is in use
            // before the server half-closes it.
            accepted.getInputStream().read();
            // Half-closing gives the activity's reader end-of-stream, after which receiveMsg is
            // expected to return.
            accepted.shutdownOutput();
            waitFor(NOT_READING);
            accepted.close();
            closing.close();
            ended.destroy();

            TicketGateServer gate = new TicketGateServer(port);
            ActivityController<ScoketActivity> controller = Robolectric.buildActivity(ScoketActivity.class).setup();
            waitFor(new Callable<Boolean>() {
                @Override
                public Boolean call() throws Exception {
                    return printed.toString("UTF-8").contains("RESULT,TICKET,123456,IN,PASS,END");
                }
            });
            // The first line the gate receives is the activity's check for ticket 123456, sent
            // right after it connects.
            assertEquals("CHECK,TICKET,1,34,123456,IN,0.0.0.0,0,END", gate.getReceived().get(0));

            // Sending the same ticket again makes the gate answer USED instead of PASS.
            controller.get().findViewById(R.id.send).performClick();
            waitFor(new Callable<Boolean>() {
                @Override
                public Boolean call() throws Exception {
                    return printed.toString("UTF-8").contains("RESULT,TICKET,123456,IN,USED,END");
                }
            });
            // Closing the screen closes its connection.
            controller.destroy();
            // The wait passes only once no receiveMsg frame is left on any thread after the
            // activity is destroyed.
            waitFor(NOT_READING);
        } finally {
            // Restores the real output stream and handler even if an assertion above failed.
            System.setOut(out);
            Thread.setDefaultUncaughtExceptionHandler(handler);
        }
    }
}
