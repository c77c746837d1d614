package com.zalvafen.daqsoft.agritainment.service;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.zalvafen.daqsoft.agritainment.R;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Opens one socket to HOST and PORT, the settings agritainment.gate.host and agritainment.gate.port
 * (this machine unless set), on a pool thread, sends a fixed request line, then keeps that pool
 * thread reading replies for as long as the loop runs.
 */
public class ScoketActivity extends AppCompatActivity {

    private static final int PORT = Integer.getInteger("agritainment.gate.port", 8001);
    private BufferedReader in;
    private volatile PrintWriter printWriter;
    private volatile Socket socket;
    private static final String HOST = System.getProperty("agritainment.gate.host", "127.0.0.1");
    private static final String TAG = "TAG";
    private ExecutorService mExecutorService = null;
    private TextView mTextView;
    private String receiveMsg;
    private EditText mEditText;
    private String rcvMsg;
    char[] buff = new char[4096];
    private int rcvLen;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layouttest);
        // A cached pool gives each task its own thread, so a send can still run while the connect
        // task is blocked in the read loop.
        mExecutorService = Executors.newCachedThreadPool();
        connect();
        findViewById(R.id.send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                send();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closing the socket ends the read loop, which a pool thread's interrupt does not.
        mExecutorService.shutdownNow();
        if (socket != null) {
            try {
                socket.close();
            } catch (IOException e) {
                Log.e(TAG, "onDestroy:" + e.getMessage());
            }
        }
    }
    /**
     * 连接服务器
     *
     */
    public void connect() {
        mExecutorService.execute(new connectService());
    }


    /**
     * 发送消息
     *
     */
    public void send() {
        String msg = "CHECK,TICKET,1,34,123456,IN,0.0.0.0,0,END\n";
        mExecutorService.execute(new sendService(msg));
    }

    /**
     * 断开连接
     *
     * @param view
     */
    public void disconnect(View view) {
        // Sends the literal line "0" over the open socket; the socket itself is not closed here.
        mExecutorService.execute(new sendService("0"));
    }



    private class connectService implements Runnable {

        @Override
        public void run() {
            try {
                // 连接服务器
                socket = new Socket(HOST, PORT);
                // Any read that waits more than 5 seconds throws SocketTimeoutException. The inner
                // catch in receiveMsg swallows it and the loop reads again.
                socket.setSoTimeout(5000);
                // Outgoing text is encoded with the "UNICODE" charset and auto-flushed on each
                // println. Incoming bytes are decoded with the platform default charset.
                printWriter = new PrintWriter(new BufferedWriter(new OutputStreamWriter(
                        socket.getOutputStream(), "UNICODE")), true);
                in = new BufferedReader(new InputStreamReader(
                        socket.getInputStream()));
                // The request line is queued first, so the server gets it before this thread
                // starts blocking on reads.
                ScoketActivity.this.send();
                ScoketActivity.this.receiveMsg();
                socket.close();
            } catch (Exception e) {
                Log.e(TAG, "connectService:" + e.getMessage());
            }
        }
    }


    /**
     * 读消息线程
     */
    private void receiveMsg() {
        // 不停的读，直到连接断开
        try {
            while (true) {
                try {
                    rcvLen = in.read(buff);
                    Log.i("info",""+rcvLen);
                    if (rcvLen < 0) {
                        break;
                    }
                    rcvMsg = String.valueOf(buff,0,rcvLen);
                    rcvMsg = new String(rcvMsg.getBytes(),"Utf-8");
                    // Prints the received chars without the first one; see unicodeToString.
                    System.out.print(unicodeToString(buff,rcvLen));
                }catch (SocketTimeoutException e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "receiveMsg: ");
            e.printStackTrace();
        }
    }

    private class sendService implements Runnable {

        private String msg;

        sendService(String msg) {
            this.msg = msg;
        }

        @Override
        public void run() {
            // println adds a line separator after msg, so the request from send(), which already
            // ends in "\n", goes out followed by a second line break. Before the connect task has
            // opened the socket, or when it failed, there is no writer and nothing is sent.
            if (printWriter != null) {
                printWriter.println(msg);
            }
        }
    }
    /**
     * Copies chars 1 to rcvLen-1 and always drops index 0. For example, rcvLen 5 yields 4 chars,
     * and rcvLen of 1 or less yields "".
     */
    public static String unicodeToString(char[] unicode, int rcvLen){
        StringBuffer string = new StringBuffer();
        for(int i = 1; i<rcvLen; i++){
            int data = (unicode[i]);
            string.append((char)data);
        }
        return string.toString();
    }
}
