/*
 * Keeps one static five-slot command packet and a Bluetooth RFCOMM link to the device chosen in
 * ChooseActivity. start() fills the packet, connects, and starts a daemon Timer whose SendTickTask
 * calls playNextMove every 65 ms. playNextMove either sends the packet as it stands or, while
 * replaying, first copies the next recorded Move into it and into PlayView. sendPacket appends a
 * Move to moves while recording, then writes the packet plus an XOR byte to the socket. setMode,
 * setTarget and setLevel write slots 1 to 4 through the singleton, so start() must have made
 * packet first.
 */
package com.ixtatia.view;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.media.AudioTrack;

import com.ixtatia.icontank.ChooseActivity;

import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.UUID;

public class ConnectionManager implements AudioTrack.OnPlaybackPositionUpdateListener {

    public static Timer timer = null;
    static ConnectionManager instance = null;
    private static long lastStamp = 0;
    /**
     * Slot 0 holds the speed from start(); slots 1 to 4 are set by setMode, setTarget, setLevel or
     * replay. Null until start() runs.
     */
    public static int[] packet = null;
    static int[] spareBuffer = null;

    static boolean timerStarted = false;

    public static boolean active = false;
    public static int defaultCount = 10;
    private static BluetoothAdapter mBluetoothAdapter = null;
    private static BluetoothSocket mSocket = null;
    private static OutputStream mOutStream = null;

    public static void close(){
        closeStreams();
    }

    /**
     * Recorded moves in send order; replay reads them starting at moveIndex.
     */
    public static List moves = new ArrayList();

    public static int connected = 0;

    public ConnectionManager() {
    }


    static public void start(Activity context) {
        ConnectionManager.connected = 0;
        try {
            // The first tick sends 8,0,0,0,0 with check byte 8, since slot 0 gets defaultSpeed()
            // and the rest are zero.
            ConnectionManager.packet = new int[5];
            for (int i = 0; i < 5; i++) {
                if (i == 0)
                    ConnectionManager.packet[0] = defaultSpeed();
                else
                    packet[i] = 0;
            }
            connect();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Only the first call makes the Timer and schedules the tick task, so repeated starts
        // never run two senders at once, and timer is always the one that sends.
        if (!timerStarted) {
            timerStarted = true;
            timer = new Timer(true);
            // No first delay and a 65 ms period give about 15 packets a second, sent whether or
            // not connect() succeeded.
            timer.schedule(new SendTickTask(), 0, 65);
        }
    }

    public static void sendPacket(int[] packet) {
        if (GameSettings.recordingMoves) {
            // Slot 0 is not recorded, so replay sends whatever speed is current.
            Move m = new Move();

            m.setBit1(packet[1]);
            m.setBit2(packet[2]);
            m.setBit3(packet[3]);
            m.setBit4(packet[4]);

            m.setFireX(PlayView.sliderX);
            m.setPosX(PlayView.knobX);
            m.setPosY(PlayView.knobY);
            m.setFireType(PlayView.mode);

            moves.add(m);
        }

        // Needs exactly five slots, as byte 5 is the checksum. Example: 8,32,0,0,0 gives 8^32 = 40
        // and is sent as 8,32,0,0,0,40; each slot keeps only its low byte.
        byte[] buffer = new byte[packet.length + 1];
        // last byte is the XOR checksum of the payload
        int check = (packet[0] ^ packet[1] ^ packet[2] ^ packet[3] ^ packet[4]) & 0xFF;
        for (int i = 0; i < packet.length; i++) {
            buffer[i] = (byte) packet[i];
        }
        buffer[5] = (byte) check;

        // Failures, including a socket or stream that a failed connect() never made, are
        // swallowed, so the timer thread lives and the next tick simply tries again.
        try {
            mOutStream = mSocket.getOutputStream();
        } catch (Exception e) {
        }

        try {
            mOutStream.write(buffer);
        } catch (Exception e) {

        }
    }

    public static ConnectionManager getInstance() {
        if (instance == null)
            instance = new ConnectionManager();

        return instance;
    }

    public static void connect() {

        mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

        String address = ChooseActivity.selectedAddress;


        // Only IOException is caught below; other exceptions from this lookup go up to start(),
        // which prints them.
        BluetoothDevice device = mBluetoothAdapter.getRemoteDevice(address);
        UUID uuid = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
        try {
            mSocket = device.createInsecureRfcommSocketToServiceRecord(uuid);
            mBluetoothAdapter.cancelDiscovery();
            // Blocks until the link is made or fails, on the thread that called start().
            mSocket.connect();
            ConnectionManager.connected = 1;
        } catch (IOException e) {
            ConnectionManager.connected = 0;
            closeStreams();
            e.printStackTrace();
        }

    }

    public static void prepareAdapter() {
        mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
    }

    public static int isConnected() {
        return ConnectionManager.connected;
    }

    static void playNextMove() {

        if (GameSettings.replayingMoves) {
            if (moveIndex < moves.size()) {
                Move m = (Move) moves.get(moveIndex);
                moveIndex++;
                packet[1] = m.getBit1();
                packet[2] = m.getBit2();
                packet[3] = m.getBit3();
                packet[4] = m.getBit4();
                PlayView.sliderX = m.getFireX();
                PlayView.knobX = m.getPosX();
                PlayView.knobY = m.getPosY();
                PlayView.mode = m.getFireType();
                PlayView.setActiveButton(PlayView.knobX, PlayView.knobY, PlayView.sliderX, PlayView.mode);
                sendPacket(packet);
            } else {
                // Replay is over: rewind, put the controls back at rest (knob at 189,312 scaled)
                // and reset slots 1 to 4 through mode 1, target 0 and level 0. Nothing is sent
                // this tick; the next tick sends the reset packet.
                GameSettings.replayingMoves = false;
                moveIndex = 0;
                PlayView.sliderX = 0;
                PlayView.knobX = 189 * GameSettings.scaleX;
                PlayView.knobY = 312 * GameSettings.scaleY;
                PlayView.mode = 0;
                PlayView.setActiveButton(PlayView.knobX, PlayView.knobY, PlayView.sliderX, PlayView.mode);
                ConnectionManager.getInstance().setMode(1);
                ConnectionManager.getInstance().setTarget(0, 0);
                ConnectionManager.getInstance().setLevel(0);

            }
        } else {
            sendPacket(packet);
        }
    }

    private static int defaultSpeed() {
        return 8;
    }


    /**
     * Next recorded move to replay; set back to 0 when replay ends.
     */
    public static int moveIndex = 0;

    private static void closeStreams() {
        try {
            // Cleared before closing, so connected reads 0 even if a close throws.
            ConnectionManager.connected = 0;
            if (mSocket != null) mSocket.close();
            if (mOutStream != null) mOutStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Mode 7 clears slot 1, and an unknown mode gets mode 1's value, 32.
     */
    public void setMode(int mode) {
        switch (mode) {
            case 1:
                packet[1] = 32;
                break;
            case 2:
                packet[1] = 48;
                break;
            case 3:
                packet[1] = 35;
                break;
            case 4:
                packet[1] = 33;
                break;
            case 5:
                packet[1] = 51;
                break;
            case 6:
                packet[1] = 49;
                break;
            case 7:
                packet[1] = 0;
                break;
            default:
                packet[1] = 32;
                break;
        }
    }

    /**
     * Targeting 1 puts targetIndex in slot 2 and clears slot 4; 2 and 3 clear slot 2 and set slot
     * 4 to 3 or 1; anything else clears both.
     */
    public void setTarget(int targeting, int targetIndex) {
        switch (targeting) {
            case 1:
                packet[2] = targetIndex;
                packet[4] = 0;
                break;
            case 2:
                packet[2] = 0;
                packet[4] = 3;
                break;
            case 3:
                packet[2] = 0;
                packet[4] = 1;
                break;
            default:
                packet[2] = 0;
                packet[4] = 0;
                break;
        }
    }

    public void setLevel(int level) {
        packet[3] = level;
    }

    @Override
    public void onMarkerReached(AudioTrack track) {
    }

    @Override
    public void onPeriodicNotification(AudioTrack track) {
    }
}
