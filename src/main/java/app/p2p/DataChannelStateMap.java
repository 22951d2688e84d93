/*
 * Maps DataChannel.State ordinals to small switch codes: OPEN becomes 1, CLOSED 2 and every other
 * state 0. NoSuchFieldError is caught, so a library lacking a constant leaves that constant's code
 * at 0.
 */
package app.p2p;

import livekit.org.webrtc.DataChannel;

public abstract class DataChannelStateMap {
    public static final int[] $SwitchMap$livekit$org$webrtc$DataChannel$State;

    static {
        int[] newArray = new int[DataChannel.State.values().length];
        try {
            newArray[DataChannel.State.OPEN.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            newArray[DataChannel.State.CLOSED.ordinal()] = 2;
        } catch (NoSuchFieldError e2) {
        }
        $SwitchMap$livekit$org$webrtc$DataChannel$State = newArray;
    }
}
