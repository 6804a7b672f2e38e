package com.pelranor.tvconnector.stubs;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.Socket;

/**
 * Stands in for the phone remote app: connects to PelranorConnectManager's port and sends message
 * lines in the format PelranorConnectManager's class comment describes (HELLO, KEY, MOTION, TOUCH,
 * TILT). Usage: PhoneRemote host port [line ...]; with no lines given, reads them from standard input.
 */
public class PhoneRemote {
    private final Socket socket;

    private final Writer out;

    public PhoneRemote(String host, int port) throws IOException {
        this.socket = new Socket(host, port);
        this.out = new OutputStreamWriter(this.socket.getOutputStream(), "UTF-8");
    }

    public void send(String line) throws IOException {
        this.out.write(line + "\n");
        this.out.flush();
    }

    public void close() throws IOException {
        this.socket.close();
    }

    public static void main(String[] args) throws IOException {
        PhoneRemote remote = new PhoneRemote(args[0], Integer.parseInt(args[1]));
        if (args.length > 2) {
            for (int i = 2; i < args.length; i++) {
                remote.send(args[i]);
            }
        } else {
            BufferedReader in = new BufferedReader(new InputStreamReader(System.in, "UTF-8"));
            String line;
            while ((line = in.readLine()) != null) {
                remote.send(line);
            }
        }
        remote.close();
    }
}
