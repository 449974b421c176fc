/*
 * Runs text commands for a Bluetooth L2CAP chat session, acting either as a server or as a client
 * depending on which command first sets the mode. The command method first checks that Bluetooth
 * is usable, then creates and starts a ServerThread, DeviceSearchThread or ClientThread and hands
 * each a BluetoothListener built on this handler. Received text collects in buffer, which the
 * static accessors let package code read and replace; receive and disconnect return it and then
 * empty it. A client connection needs an earlier servers search, because client indexes into that
 * search's results and count.
 */
package elrivan;

import java.util.Enumeration;
import java.util.Vector;

import javax.bluetooth.BluetoothStateException;
import javax.bluetooth.LocalDevice;

import unnamed.ClientThread;
import unnamed.DeviceSearchThread;
import unnamed.ServerThread;

/** 
 * Bluetooth用コマンドハンドラクラス
 */
public final class BluetoothHandler {
    private ServerThread serverThread;			// サーバースレッド
    private DeviceSearchThread searchThread;	// デバイス検索スレッド
    private ClientThread clientThread;			// クライアントスレッド
    
    private String result;						// 結果
    private String buffer;						// バッファ
    /**
     * Holds the device names from the last search; each search sets it to null and recreates it
     * only if at least one name arrives.
     */
    private Vector devices = new Vector();    	// デバイスリスト ベクター
    /**
     * Walks the devices vector; each servers call without the search option advances it by one
     * name, so devices are listed one per call.
     */
    private Enumeration deviceEnumeration = null; // デバイスリスト用Enumeration オブジェクト
    
    /**
     * Gates the commands: server and client only start from 0, while send and disconnect only act
     * when the mode is non-zero.
     */
    private int mode = 0;		// Bluetooth モード 0:未定 1:サーバー 2:クライアント
    
    private String clientName = "";	// クライアント名
    /**
     * Bounds the index accepted by client; it keeps the length of the last non-null search result
     * and stays 0 before any search.
     */
    private int deviceCount = 0;	// デバイスカウンタ

    /**
     * Bluetooth対応コマンド実行
     * @param cmd	実行コマンド
     * @param arg	コマンド引数
     * @return 戻り値
     */
    public final String command(String cmd, String arg){
        // Bluetoothの有効性を確認する (true = 有効, false = 無効)
        boolean btFlag;
        // On API version 1.0, a BluetoothStateException from getLocalDevice is taken to mean
        // Bluetooth is off; other versions ask isPowerOn directly.
        if (LocalDevice.getProperty("bluetooth.api.version").equals("1.0")){
            try {
                LocalDevice.getLocalDevice();
                btFlag = true;
            }
            catch (BluetoothStateException e){
                btFlag = false;
            }
        }
        else {
            btFlag = LocalDevice.isPowerOn();
        }
        if (!btFlag){	// Bluetooth無効時
            result = "";
            throw new BluetoothException(4101,"Bluetooth is power off");
        }
               
        if (cmd.equals("server") || cmd.equals("s")){
            // サーバー起動
            if (mode == 0){
                mode = 1;
                // An empty argument keeps the name chosen by the no-argument constructor;
                // otherwise the argument becomes the service name, which is also returned.
                if (arg.equals("")){
                    serverThread = new ServerThread();
                }
                else {
                    serverThread = new ServerThread(arg);
                }
                serverThread.start();
                serverThread.setListener(new BluetoothListener(this));
                // 空にする
                buffer = "";
                result = serverThread.serviceName;
            }
        }
        else if (cmd.equals("servers") || cmd.equals("ss")){
            // デバイス検索
            if (mode == 0){
                // The option is compared case-insensitively, and only search starts a new search;
                // any other argument just returns the next name from the previous search.
                String option = arg.toLowerCase();
                // コマンドオプション解析
                if (option.equals("search")){
                    searchThread = new DeviceSearchThread();
                    searchThread.start();
                    String[] deviceNames = searchThread.getDeviceNames();
                    // Enumerationオブジェクトリセット	
                    deviceEnumeration = null;
                    devices = null;
                    if (deviceNames != null){
                        deviceCount = deviceNames.length;
                        // デバイスリスト ベクター作成
                        for (int i = 0; i < deviceCount; i++){
                            if (devices == null){
                                devices = new Vector();
                            }
                            devices.addElement(deviceNames[i]);
                        }
                        // Enumerationオブジェクト作成
                        if (devices != null){
                            deviceEnumeration = devices.elements();
                        }
                    }
                }
                // 結果(デバイスリスト)出力
                if (deviceEnumeration != null && deviceEnumeration.hasMoreElements()){
                    result = (String)deviceEnumeration.nextElement();
                }
                else {
                    result = "";
                }
            }
        }
        else if (cmd.equals("client") || cmd.equals("c")){
            // サーバーに接続
            if (mode == 0){
                mode = 2;
                int serviceNum = 0;
                // The argument is parsed as an integer, then as a float truncated toward zero, so
                // 1.9 selects 1; text that parses as neither leaves 0.
                String trimmed = arg.trim();
                try {
                    serviceNum = Integer.parseInt(trimmed);
                }
                catch (NumberFormatException e){
                    try {
                        serviceNum = (int)Float.parseFloat(trimmed); 
                    }
                    catch (NumberFormatException e2){}
                }
                // With deviceCount 2, only 0 and 1 pass; 2 throws error 6 and resets mode to 0 so
                // that client can be tried again.
                if (serviceNum < 0 || serviceNum >= deviceCount){
                    mode = 0;
                    throw new BluetoothException(6,"Invalid number of server");
                }
                else {
                    // A name set earlier by the clientname command replaces the device's friendly
                    // name.
                    if (clientName.equals("")){
                        clientThread = new ClientThread(searchThread.getServiceRecord(serviceNum));
                    }
                    else {
                        clientThread = new ClientThread(searchThread.getServiceRecord(serviceNum),clientName);
                    }
                    clientThread.listener = new BluetoothListener(this);
                    clientThread.start();
                    // 空にする
                    buffer = "";		
                    result = clientThread.name;
                }
            }
        }
        else if (cmd.equals("clientname") || cmd.equals("cn")){
            clientName = arg;
            result = "";
        }
        else if (cmd.equals("send")){
            // メッセージ送信
            if (mode != 0){
                // The message is sender name, colon, text and newline, for example phone:hi
                // followed by a newline; the same string is returned.
                result = (mode == 1 ? serverThread.serviceName : clientThread.name) + ":" + arg + "\n";
                // サーバーに送信
                if (mode == 2){
                    // connection stays null until the client thread has opened the link, so text
                    // sent before then is not delivered.
                    if (clientThread.connection != null){
                        clientThread.connection.send(result);
                    }
                }
                // クライアントに送信
                else if (mode == 1){
                    // Each of the connectionCount slots is tried in turn; empty slots are skipped.
                    for(int i=0; i<serverThread.connectionCount; i++){
                        if (serverThread.connections[i] != null){
                            serverThread.connections[i].send(result);
                        }
                    }
                }
            }
        }
        else if (cmd.equals("receive") || cmd.equals("rec")){
            // 受信戻り値 (一度出力したら空にする)
            result = buffer;
            // Emptying the buffer makes each received text come back from only one call.
            buffer = "";
        }
        else if (cmd.equals("disconnect") || cmd.equals("d")){
            // 切断
            if (mode != 0){
                // Mode goes back to 0 so a server or client can be started again; both threads are
                // shut down if they exist, whichever mode was active.
                mode = 0;
                if (clientThread != null){
                    clientThread.disconnect();
                }
                if (serverThread != null){
                    serverThread.close();
                }
                // 受信戻り値 (一度出力したら空にする)
                result = buffer;
                buffer = "";          
            }
        }
        
        return result;
    }

    /**
     * These static accessors let package code that holds a handler read its mode and read or
     * replace its buffer.
     */
    static int getMode(BluetoothHandler handler) {
        return handler.mode;
    }

    static String getBuffer(BluetoothHandler handler) {
        return handler.buffer;
    }

    static void setBuffer(BluetoothHandler handler, String value) {
        handler.buffer = value;
    }
    
}
