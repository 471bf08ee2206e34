/*
 * Tests the byte bridge the engine uses to talk to its peer in a real-time room, both over
 * messages and over the socket path that mbUseRealtimeSocket selects. Peer bytes enter through
 * Games.RealTimeMultiplayer.peerSends or updateBridgeBytes and queue in MultiplayerBridge. The
 * engine side drains them with readBridgeBytes and checks getLastError, while writeBridgeBytes
 * sends to the peer and the test reads the copies StandInServer records for each participant. Each
 * test first reaches a started game through launch, launchGmsGame and a waiting room answered OK.
 */
package com.ea.googleplus;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.google.android.gms.games.Games;
import com.google.android.gms.games.StandInServer;
import com.renmelor.nbajam_wf.AppHarness;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MultiplayerBridgeTest extends GamesHarness {
    /**
     * The transport flag is set before the game is launched. The waiting room is answered OK so
     * that reads and writes are live.
     */
    private void playing(boolean overSockets) {
        launch(true);
        activity.mbUseRealtimeSocket = overSockets;
        activity.launchGmsGame(true);
        AppHarness.idle(0);
        answer(StandInServer.ACTION_WAITING_ROOM, Activity.RESULT_OK, null);
    }

    /**
     * Returns null when the bridge returns a negative count, or else the first count bytes as
     * ASCII, so a short read yields fewer characters than size.
     */
    private static String read(int size, int flags) {
        byte[] out = new byte[size];
        int count = MultiplayerBridge.readBridgeBytes(out, size, flags);
        return count < 0 ? null : new String(out, 0, count, StandardCharsets.US_ASCII);
    }

    private static void peerSends(String text) throws IOException {
        Games.RealTimeMultiplayer.peerSends(text.getBytes(StandardCharsets.US_ASCII));
        AppHarness.idle(0);
    }

    /**
     * The messages the service recorded for the opponent's participant id, in the order they were
     * sent.
     */
    private static List<byte[]> sentToPeer() {
        return StandInServer.messages.get("p_player_remote");
    }

    /** The same reads and writes, whichever way the bytes travel. */
    private void readsAndWritesInOrder() throws IOException {
        peerSends("hello");
        peerSends("world");
        // Two 5-byte messages queue as one 10-byte stream.
        assertEquals(10, MultiplayerBridge.availableReadBridgeBytes());
        assertEquals("hello", read(5, MultiplayerBridge.kRWFlagNone));
        assertEquals(MultiplayerBridge.kETNone, MultiplayerBridge.getLastError());
        // A 3-byte peek returns "wor" and leaves all 5 remaining bytes queued.
        assertEquals("wor", read(3, MultiplayerBridge.kRWFlagPeek));
        assertEquals("a peek keeps the bytes", 5, MultiplayerBridge.availableReadBridgeBytes());
        // Asking for 8 bytes with only 5 left returns those 5 and flags kETMsgSize. The next read
        // finds the queue empty, returns null and flags kETWouldBlock.
        assertEquals("world", read(8, MultiplayerBridge.kRWFlagNone));
        assertEquals("a short read", MultiplayerBridge.kETMsgSize, MultiplayerBridge.getLastError());
        assertEquals(null, read(8, MultiplayerBridge.kRWFlagNone));
        assertEquals(MultiplayerBridge.kETWouldBlock, MultiplayerBridge.getLastError());
        // 1168 is one more than the 1167-byte limit. It is refused with kETMsgSize even though the
        // queue is empty, so the size is checked before emptiness.
        assertEquals(null, read(1168, MultiplayerBridge.kRWFlagNone));
        assertEquals(MultiplayerBridge.kETMsgSize, MultiplayerBridge.getLastError());

        byte[] big = new byte[2000];
        Arrays.fill(big, (byte) 7);
        assertEquals(1167, MultiplayerBridge.writeBridgeBytes(big, 2000, 0));
        AppHarness.idle(0);
        byte[] sent = sentToPeer().get(sentToPeer().size() - 1);
        assertEquals("writes are cut to 1167 bytes", 1167, sent.length);

        // After the game is closed, reads report kETBadHandle and writes return -1.
        activity.closeGmsGame();
        AppHarness.idle(0);
        assertEquals(null, read(5, MultiplayerBridge.kRWFlagNone));
        assertEquals(MultiplayerBridge.kETBadHandle, MultiplayerBridge.getLastError());
        assertEquals(-1, MultiplayerBridge.writeBridgeBytes(big, 4, 0));
    }

    @Test
    public void messagesFromThePeerAreReadInOrder() throws IOException {
        launch(true);
        activity.launchGmsGame(true);
        AppHarness.idle(0);
        // Before the waiting room returns, a write returns 0 and nothing is sent, so "ping" is the
        // first message the peer receives.
        assertEquals("nothing is sent before the game starts", 0, MultiplayerBridge.writeBridgeBytes(new byte[4], 4, 0));
        answer(StandInServer.ACTION_WAITING_ROOM, Activity.RESULT_OK, null);
        MultiplayerBridge.writeBridgeBytes("ping".getBytes(StandardCharsets.US_ASCII), 4, 0);
        AppHarness.idle(0);
        assertArrayEquals("ping".getBytes(StandardCharsets.US_ASCII), sentToPeer().get(0));
        readsAndWritesInOrder();
    }

    @Test
    public void socketBytesFromThePeerAreReadInOrder() throws IOException {
        playing(true);
        readsAndWritesInOrder();
    }

    @Test
    public void bytesArrivingWhileTheGameReadsAreAllKept() {
        // This test uses the message path, with mbUseRealtimeSocket false.
        playing(false);
        // The service's callback thread delivers while the engine's thread polls and reads.
        Thread callback = new Thread(() -> {
            for (int i = 0; i < 100000; i++) {
                MultiplayerBridge.updateBridgeBytes(new byte[] {7});
            }
        });
        callback.start();
        int received = 0;
        byte[] out = new byte[1000];
        // The loop keeps going until the delivering thread has ended and the queue is drained.
        // Math.max drops the -1 from empty reads, so only real bytes count, and a total of exactly
        // 100000 shows that no byte is lost while both threads run.
        while (callback.isAlive() || MultiplayerBridge.availableReadBridgeBytes() > 0) {
            received += Math.max(0, MultiplayerBridge.readBridgeBytes(out, out.length, MultiplayerBridge.kRWFlagNone));
        }
        assertEquals(100000, received);
    }
}
