/*
 * Queries an NTP server once over UDP and records the result in three public fields: the clock
 * offset, the corrected wall-clock time at receipt, and the elapsed-realtime tick at receipt.
 * syncWithServer builds a 48-byte client request and stamps it with writeTimestamp. It then
 * decodes the reply's timestamps through readTimestamp and readUnsignedInt, checks them with
 * validateResponse, and computes the round trip and offset. The fields change only on success; a
 * failure returns false and leaves earlier values in place.
 */
package app.cache.util;

import app.sdk.crypto.strings.codec.SecondaryStringDecoder;
import app.sdk.crypto.StringDecoder;

import android.os.SystemClock;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.Arrays;

/**
 * NtpClient - an NTP client for Android.
 */
public class NtpClient {
    public long syncTime;
    public long syncElapsedTime;
    public long offset;

    public long getSyncTime() {
        return syncTime;
    }

    public long getSyncElapsedTime() {
        return syncElapsedTime;
    }

    public long getOffset() {
        return offset;
    }

    /**
     * Writes an 8-byte big-endian NTP timestamp, seconds since 1900 followed by a fraction; a zero
     * time writes eight zero bytes.
     */
    public final void writeTimestamp(byte[] buffer, int offset, long time) {
        // If transmitTime is zero, create a zero transmitTime at transmit offset
        if (time == 0) {
            Arrays.fill(buffer, offset, offset + 8, (byte) 0);
            return;
        }

        // Set high and low timestamps
        long ntpS = (time / 1000) + ((long) 70) * 365 * 24 * 60 * 60 + ((long) 17) * 24 * 60 * 60;
        // The added 70 years of 365 days plus 17 leap days is 2208988800 seconds, moving the
        // 1970-based millisecond clock to the 1900 epoch; 1500 ms gives 2208988801 seconds.
        buffer[offset++] = (byte) (ntpS >> 24);
        buffer[offset++] = (byte) (ntpS >> 16);
        buffer[offset++] = (byte) (ntpS >> 8);
        buffer[offset++] = (byte) (ntpS >> 0);

        // Scales the millisecond remainder to a 32-bit fraction, so 500 ms gives 500 * 2^32 / 1000
        // = 0x80000000.
        long ntpFs = (time - ((time / 1000) * 1000)) * 0x100000000L / 1000;
        buffer[offset++] = (byte) (ntpFs >> 24);
        buffer[offset++] = (byte) (ntpFs >> 16);
        buffer[offset++] = (byte) (ntpFs >> 8);
        // Only the top three fraction bytes come from ntpFs; the lowest byte is random.
        buffer[offset] = (byte) (Math.random() * 255);
    }

    /**
     * Reverses writeTimestamp by subtracting the same 2208988800-second gap and converting the
     * fraction back to whole milliseconds, truncating. Seconds 2208988801 with fraction 0x80000000
     * reads as 1500. An all-zero timestamp reads as 0.
     */
    public final long readTimestamp(byte[] buffer, int offset) {
        long seconds = readUnsignedInt(buffer, offset);
        long milliseconds = readUnsignedInt(buffer, offset + 4);
        if(seconds == 0 && milliseconds == 0) {
            return 0;
        }
        return ((seconds - ((long) 70) * 365 * 24 * 60 * 60 - ((long) 17) * 24 * 60 * 60) * 1000) + ((milliseconds * 1000) / 0x100000000L);
    }

    /**
     * Reads four big-endian bytes as an unsigned 32-bit value returned in a long. A byte with its
     * top bit set is rebuilt as (b & 127) + 128, the same as b & 0xFF, so byte 0xFF counts as 255,
     * not -1.
     */
    public final long readUnsignedInt(byte[] buffer, int offset) {
        int a = ((buffer[offset]   & 0x80) == 0x80) ?
                (buffer[offset] & 127) + 128 : buffer[offset];
        int b = ((buffer[offset + 1] & 0x80) == 0x80) ?
                (buffer[offset + 1] & 127) + 128 : buffer[offset + 1];
        int c = ((buffer[offset + 2] & 0x80) == 0x80) ?
                (buffer[offset + 2] & 127) + 128 : buffer[offset + 2];
        int d = ((buffer[offset + 3] & 0x80) == 0x80) ?
                (buffer[offset + 3] & 127) + 128 : buffer[offset + 3];
        return ((long) a << 24) + ((long) b << 16) + ((long) c << 8) + d;
    }

    /**
     * The checks run in order and the first that fails decides the message: leap indicator 3, a
     * mode other than 4 (server) or 5 (broadcast), stratum 0 or above 15, or a zero transmit
     * timestamp.
     */
    public static void validateResponse(byte leapIndicator, byte mode, int stratum, long transmitTime) throws NtpException {
        if (leapIndicator == (byte) 3) {
            throw new NtpException(StringDecoder.decode(new byte[]{}, 159));
        } else if (mode != (byte) 4 && mode != (byte) 5) {
            throw new NtpException(StringDecoder.decode(new byte[]{}, 80) + mode);
        } else if (stratum == 0 || stratum > 15) {
            throw new NtpException(StringDecoder.decode(new byte[]{}, 168) + stratum);
        } else if (transmitTime == 0) {
            throw new NtpException(SecondaryStringDecoder.decode(new byte[]{}, 143));
        }
    }

    /**
     * Blocks for the name lookup, the send and the receive; setSoTimeout bounds only the receive
     * wait. Any exception, including a timeout or a failed validation, is logged and yields false.
     */
    public boolean syncWithServer(String serverHostname, int timeoutMillis) {
        DatagramSocket socket = null;

        try {
            final InetAddress address = InetAddress.getByName(serverHostname);

            socket = new DatagramSocket();
            socket.setSoTimeout(timeoutMillis);

            final int NP_PACKET_SIZE = 48;
            byte[] buffer = new byte[NP_PACKET_SIZE];

            // Port 123 is the NTP port; the same buffer carries the request and is then
            // overwritten by the response.
            DatagramPacket request = new DatagramPacket(buffer, buffer.length, address, 123);

            // set mode = 3 (client) and version = 3, li = 0
            buffer[0] = 0x1B;

            // Get current time
            long requestTime = System.currentTimeMillis();
            // Elapsed realtime is monotonic, so the round trip is measured with it rather than
            // with the wall clock, which can be changed.
            long requestTicks = SystemClock.elapsedRealtime();

            // Set send time (transmitTime) to current time
            writeTimestamp(buffer, 40, requestTime);

            // Send request
            socket.send(request);

            // Get response
            DatagramPacket response = new DatagramPacket(buffer, buffer.length);
            socket.receive(response);
            long responseTicks = SystemClock.elapsedRealtime();
            // The receipt time is the request wall time plus monotonic elapsed ticks, so a
            // wall-clock change during the exchange does not shift it.
            final long responseClockTime = requestTime + (responseTicks - requestTicks);


            // get leap indication and mode
            byte leapIndicator = (byte) ((buffer[0] >> 6) & 0x3);
            byte mode = (byte) (buffer[0] & 0x7);
            int stratum = (int) (buffer[1] & 0xFF);

            // Extract originate, receive and transmit times from response
            long originateTime = readTimestamp(buffer, 24);
            long receiveTime = readTimestamp(buffer, 32);
            long transmitTime = readTimestamp(buffer, 40);


            // Check validity of response
            validateResponse(leapIndicator, mode, stratum, transmitTime);

            // NTP standard formula for delay and clock offset
            long roundTripTime = responseTicks - requestTicks - (transmitTime - receiveTime);
            // With T1 originate, T2 receive, T3 transmit and T4 local receipt, the offset is ((T2
            // - T1) + (T3 - T4)) / 2. For T1=1000, T2=1600, T3=1610 and T4=1020 that gives (600 +
            // 590) / 2 = 595 ms. The round trip is 20 - 10 = 10 ms.
            long clockOffset = ((receiveTime - originateTime) + (transmitTime - responseClockTime)) / 2;

            AppLogger.logDebugTag(ServerClock.TAG, SecondaryStringDecoder.decode(new byte[]{}, 233) + address.toString() + SecondaryStringDecoder.decode(new byte[]{}, 96) + roundTripTime);
            AppLogger.logDebugTag(ServerClock.TAG, SecondaryStringDecoder.decode(new byte[]{}, 65) + roundTripTime + SecondaryStringDecoder.decode(new byte[]{}, 250) + StringDecoder.decode(new byte[]{}, 103) + clockOffset + StringDecoder.decode(new byte[]{}, 203));



            // Only the offset, corrected time and tick are stored; the round trip is only logged.
            offset = clockOffset;
            syncTime = responseClockTime + clockOffset;
            syncElapsedTime = responseTicks;
            return true;
        } catch (Exception exception) {
            AppLogger.logDebugTag(ServerClock.TAG, StringDecoder.decode(new byte[]{}, 240)  + serverHostname + SecondaryStringDecoder.decode(new byte[]{}, 155) + exception.getMessage());
            return false;
        } finally {
            // Closing in finally releases the socket on both the success path and the failure
            // path.
            if (socket != null) {
                socket.close();
            }
        }
    }

    /**
     * Exception thrown when an NTP error occurs
     */
    public static class NtpException extends Exception {
        public NtpException(String message) {
            super(message);
        }
    }
}
