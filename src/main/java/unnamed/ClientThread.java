/*
 * Opens an L2CAP connection to one discovered service on its own thread and wraps it in a
 * ClientConnection that delivers incoming data to the listener. The constructor uses the local
 * friendly name, falling back to client, and the two-argument form overrides it. run and
 * disconnect share the volatile connection and failed fields: disconnect waits until run has
 * either published the connection or recorded a failure, then stops and closes it.
 */
package unnamed;

import java.io.IOException;

import javax.bluetooth.BluetoothStateException;
import javax.bluetooth.L2CAPConnection;
import javax.bluetooth.LocalDevice;
import javax.bluetooth.ServiceRecord;
import javax.microedition.io.Connector;

/**
 * クライアントスレッド
 */
public final class ClientThread extends Thread {
    private ServiceRecord record;
    public volatile ClientConnection connection;
    public MessageListener listener;
    public String name; // 名前
    private volatile boolean failed; // 接続失敗 = true, false 成功

    public ClientThread(ServiceRecord serviceRecord) {
        failed = false;
        name = "client";
        // 自デバイス情報取得、名前
        record = serviceRecord;
        try {
            LocalDevice localDevice = LocalDevice.getLocalDevice();
            name = localDevice.getFriendlyName();
        }
        catch (BluetoothStateException e) {}
    }

    // 名前の指定も可能にするためのコンストラクタ
    public ClientThread(ServiceRecord serviceRecord, String name) {
        this(serviceRecord);
        this.name = name;
    }

    public final void run() {
        try {
            // ServiceRecordからコネクション取得
            L2CAPConnection l2capConnection = (L2CAPConnection)Connector.open(record.getConnectionURL(ServiceRecord.AUTHENTICATE_ENCRYPT, false));
            // コネクション作成、受信待ち
            (connection = new ClientConnection(l2capConnection, 0)).setListener(listener);
            connection.start();
            failed = false;
        }
        catch (IOException e) {
            failed = true;
            return;
        }
        catch (SecurityException e) {
            failed = true;
        }
    }
    
    /**
     * 切断メソッド
     * ClientConnectionクラスのrunningフラグをfalseにする
     */
    public final void disconnect() {
        if (!failed) {
            try {
                // Spins until run has created the connection, or has failed.
                while (connection == null) {
                    if (failed) {
                        return;
                    }
                }
                connection.running = false;
                connection.getConnection().close();
            }
            catch (IOException e) {}
        }
    }
}
