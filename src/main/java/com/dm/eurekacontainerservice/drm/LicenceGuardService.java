package com.dm.eurekacontainerservice.drm;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.dm.eurekacontainerservice.ActivationActivity;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

import unnamed.EncryptedStreamServer;

/**
 * The local content service (http://localhost:4343/, or 4444 when that port is taken): every request the
 * players make is handed to an {@link EncryptedStreamServer}, which serves the licensed media only while the
 * coursepack's licence is active.
 */
public class LicenceGuardService extends Service {

    private ServerSocket serverSocket;
    private Thread acceptThread;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Repeated start commands reuse the running thread instead of binding the port a second
        // time.
        if (acceptThread == null) {
            acceptThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    serve();
                }
            }, "LicenceGuard");
            acceptThread.start();
        }
        // START_STICKY asks the system to recreate the service after it is killed, so the server
        // comes back.
        return START_STICKY;
    }

    private void serve() {
        try {
            try {
                serverSocket = new ServerSocket(ActivationActivity.serverPort, 50, InetAddress.getByName("127.0.0.1"));
            } catch (IOException e) {
                // If the fallback bind also fails, its IOException reaches the outer catch and the
                // thread ends without serving.
                serverSocket = new ServerSocket(ActivationActivity.fallbackPort, 50, InetAddress.getByName("127.0.0.1"));
            }
            while (!serverSocket.isClosed()) {
                // Blocks until a client connects; closing the socket from onDestroy makes this
                // throw.
                Socket client = serverSocket.accept();
                new EncryptedStreamServer(this, serverSocket, client);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            if (serverSocket != null) {
                serverSocket.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        acceptThread = null;
    }
}
