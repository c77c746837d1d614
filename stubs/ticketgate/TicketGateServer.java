/*
 * Stand-in for the ticket gate that ScoketActivity talks to, which cannot be had: a small TCP server
 * on this machine. It reads the CHECK lines the activity sends (UNICODE-encoded) and answers each,
 * in UTF-8 after a byte-order mark: the first IN check of a ticket passes, a repeated one is refused
 * as used, and "0" (the activity's disconnect) is acknowledged. Connections stay open, as a gate's do.
 * Run: java ticketgate.TicketGateServer [port]   (default 8001)
 */
package ticketgate;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class TicketGateServer {
    private final ServerSocket server;
    private final Set<String> checkedIn = new HashSet<>();
    private final List<String> received = new ArrayList<>();

    public TicketGateServer(int port) throws IOException {
        server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        Thread acceptor = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    while (true) {
                        serve(server.accept());
                    }
                } catch (IOException e) {
                    // closed
                }
            }
        });
        acceptor.setDaemon(true);
        acceptor.start();
    }

    public static void main(String[] args) throws Exception {
        TicketGateServer gate = new TicketGateServer(args.length > 0 ? Integer.parseInt(args[0]) : 8001);
        System.out.println("ticket gate listening on 127.0.0.1:" + gate.getPort());
        Thread.currentThread().join();
    }

    public int getPort() {
        return server.getLocalPort();
    }

    /** The lines received so far, blank ones left out. */
    public synchronized List<String> getReceived() {
        return new ArrayList<>(received);
    }

    private void serve(final Socket socket) {
        Thread reader = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), "UNICODE"));
                    Writer out = new OutputStreamWriter(socket.getOutputStream(), StandardCharsets.UTF_8);
                    for (String line; (line = in.readLine()) != null; ) {
                        String answer = answer(line.trim());
                        if (answer != null) {
                            out.write("\uFEFF" + answer + "\n");
                            out.flush();
                        }
                    }
                } catch (IOException e) {
                    // the client went away
                }
            }
        });
        reader.setDaemon(true);
        reader.start();
    }

    private synchronized String answer(String line) {
        if (line.isEmpty()) {
            return null;
        }
        received.add(line);
        if (line.equals("0")) {
            return "BYE,END";
        }
        String[] f = line.split(",");
        if (f.length < 9 || !f[0].equals("CHECK") || !f[8].equals("END")) {
            return "ERROR,BADREQUEST,END";
        }
        String ticket = f[1] + "," + f[4];
        boolean pass;
        if (f[5].equals("IN")) {
            pass = checkedIn.add(ticket);
        } else {
            pass = checkedIn.remove(ticket);
        }
        return "RESULT," + f[1] + "," + f[4] + "," + f[5] + "," + (pass ? "PASS" : "USED") + ",END";
    }
}
