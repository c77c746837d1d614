package com.zalvafen.daqsoft.agritainment.service;

import com.zalvafen.daqsoft.agritainment.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.concurrent.Callable;

import ticketgate.TicketGateServer;

import static com.zalvafen.daqsoft.agritainment.BackendTest.waitFor;
import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class ScoketActivityTest {

    @Test
    public void connectsSendsTheCheckAndReadsTheGatesAnswer() throws Exception {
        final TicketGateServer gate = new TicketGateServer(0);
        System.setProperty("agritainment.gate.port", String.valueOf(gate.getPort()));
        final ByteArrayOutputStream printed = new ByteArrayOutputStream();
        PrintStream out = System.out;
        System.setOut(new PrintStream(printed, true, "UTF-8"));
        try {
            ScoketActivity activity = Robolectric.buildActivity(ScoketActivity.class).setup().get();
            waitFor(new Callable<Boolean>() {
                @Override
                public Boolean call() throws Exception {
                    return printed.toString("UTF-8").contains("RESULT,TICKET,123456,IN,PASS,END");
                }
            });
            assertEquals("CHECK,TICKET,1,34,123456,IN,0.0.0.0,0,END", gate.getReceived().get(0));

            activity.findViewById(R.id.send).performClick();
            waitFor(new Callable<Boolean>() {
                @Override
                public Boolean call() throws Exception {
                    return printed.toString("UTF-8").contains("RESULT,TICKET,123456,IN,USED,END");
                }
            });
        } finally {
            System.setOut(out);
        }
    }
}
