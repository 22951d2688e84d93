/*
 * Combines media3 Player navigation and a pass-through AudioSink in one abstract base. AudioSink
 * calls are forwarded to target. Player logic casts this to ExoPlayer, reads its timeline, and
 * sends each seek into the abstract seekInternal(index, positionMs, flag). Next and previous moves
 * share one pattern: ask the timeline for a neighbour index with timeline.k or timeline.e, call
 * stopWithoutPosition when the answer is -1, and otherwise seek, passing true only when the
 * neighbour equals the current l0() index. When target is a Window, several queries fill it and
 * read it back, so concurrent calls would overwrite each other's data. type decides both what
 * target is built as and where d() and e() go.
 */
package app.playback;

import android.media.AudioDeviceInfo;

import com.google.common.primitives.Ints;

import java.nio.ByteBuffer;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Every method casts this to androidx.media3.exoplayer.ExoPlayer, so an instance that is not one throws
 * ClassCastException on first use. Each method either forwards to target or is built from B_2
 * calls.
 */
public abstract class ForwardingPlayerBase implements androidx.media3.common.Player, androidx.media3.exoplayer.audio.AudioSink {
    /**
     * Value 3 selects player mode: a Window target, and d()/e() routed to ExoPlayer.k. Any other
     * value routes d()/e() to the AudioSink target.
     */
    public final int type;
    public final Object target;

    public ForwardingPlayerBase(int type) {
        this.type = type;
        // Type 3 makes target an androidx.media3.common.Timeline.Window, which D(), G(), H0(), Y(), p(), R() and u1() reuse. Any
        // other type gets an empty LinkedHashMap. Methods that cast target to androidx.media3.exoplayer.audio.AudioSink need the
        // two-argument constructor with a matching object.
        switch (type) {
            case 3:
                this.target = new androidx.media3.common.Timeline.Window();
                break;
            default:
                this.target = new LinkedHashMap();
                break;
        }
    }

    /**
     * Stores obj unchanged as target. This is the only way to give the AudioSink-forwarding
     * methods a usable target.
     */
    public ForwardingPlayerBase(int i, Object obj) {
        this.type = i;
        this.target = obj;
    }

    /**
     * Adds offsetMs to s1() and clamps the sum to at most M0() (unless M0() is the unset sentinel)
     * and at least 0. With s1()=5000 and M0()=12000, offset 15000 gives min(20000, 12000)=12000,
     * and offset -10000 gives max(-5000, 0)=0.
     */
    public void seekWithOffset(int commandIndex, long offsetMs) {
        androidx.media3.exoplayer.ExoPlayer player = (androidx.media3.exoplayer.ExoPlayer) this;
        long currentPositionMs = player.s1() + offsetMs;
        long durationMs = player.M0();
        seekToPositionInternal(commandIndex,
                Math.max(durationMs != -9223372036854775807L ? Math.min(currentPositionMs, durationMs) : currentPositionMs, 0L));
    }

    /**
     * Casts target to AudioSink and forwards the call unchanged, as do the other one-line sink
     * methods below. A LinkedHashMap or Window target throws ClassCastException here.
     */
    @Override
    public void B0() {
        ((androidx.media3.exoplayer.audio.AudioSink) this.target).B0();
    }

    /**
     * timeline.p() or a -1 from timeline.k ends in stopWithoutPosition. A result equal to the
     * current l0() index seeks that item with flag true. Any other index seeks with flag false. In
     * each case the position is the unset sentinel. A value of 1 in player.I is replaced by 0
     * before timeline.k sees it.
     */
    public void seekToRelativeItem(int index) {
        androidx.media3.exoplayer.ExoPlayer player = (androidx.media3.exoplayer.ExoPlayer) this;
        androidx.media3.common.Timeline timeline = player.N0();
        int targetIndex;
        if (timeline.p()) {
            targetIndex = -1;
        } else {
            int currentIndex = player.l0();
            player.c2();
            int mode = player.I;
            int effectiveMode = mode == 1 ? 0 : mode;
            player.c2();
            targetIndex = timeline.k(currentIndex, effectiveMode, player.J);
        }
        if (targetIndex == -1) {
            stopWithoutPosition();
            return;
        }
        if (targetIndex == player.l0()) {
            seekInternal(player.l0(), -9223372036854775807L, true);
            return;
        }
        seekInternal(targetIndex, -9223372036854775807L, false);
    }

    @Override
    public void C() {
        ((androidx.media3.exoplayer.audio.AudioSink) this.target).C();
    }

    /**
     * Returns false when timeline.p() is true. Otherwise it returns the h flag of the current
     * item's window, which is written into the shared target Window.
     */
    @Override
    public boolean D() {
        androidx.media3.exoplayer.ExoPlayer player = (androidx.media3.exoplayer.ExoPlayer) this;
        androidx.media3.common.Timeline timeline = player.N0();
        return !timeline.p() && timeline.m(player.l0(), (androidx.media3.common.Timeline.Window) this.target, 0L).h;
    }

    /**
     * Passes the range 0 to Integer.MAX_VALUE to b1, so it covers every index the player holds.
     */
    @Override
    public void E() {
        ((androidx.media3.exoplayer.ExoPlayer) this).b1(0, Integer.MAX_VALUE);
    }

    /**
     * Moves the single item range [currentIndex, currentIndex + 1) to newIndex through F0. Equal
     * indexes skip the call.
     */
    @Override
    public void E0(int currentIndex, int newIndex) {
        if (currentIndex != newIndex) {
            ((androidx.media3.exoplayer.ExoPlayer) this).F0(currentIndex, currentIndex + 1, newIndex);
        }
    }

    @Override
    public void F(AudioDeviceInfo deviceInfo) {
        ((androidx.media3.exoplayer.audio.AudioSink) this.target).F(deviceInfo);
    }

    /**
     * Returns null rather than reading a window when timeline.p() is true.
     */
    @Override
    public androidx.media3.common.MediaItem G() {
        androidx.media3.exoplayer.ExoPlayer player = (androidx.media3.exoplayer.ExoPlayer) this;
        androidx.media3.common.Timeline timeline = player.N0();
        if (timeline.p()) {
            return null;
        }
        return timeline.m(player.l0(), (androidx.media3.common.Timeline.Window) this.target, 0L).c;
    }

    @Override
    public int G0(androidx.media3.common.Format format) {
        return ((androidx.media3.exoplayer.audio.AudioSink) this.target).G0(format);
    }

    @Override
    public boolean H0() {
        androidx.media3.exoplayer.ExoPlayer player = (androidx.media3.exoplayer.ExoPlayer) this;
        androidx.media3.common.Timeline timeline = player.N0();
        return !timeline.p() && timeline.m(player.l0(), (androidx.media3.common.Timeline.Window) this.target, 0L).i;
    }

    /**
     * Follows the same three outcomes as seekToRelativeItem, but takes the neighbour from
     * timeline.e instead of timeline.k.
     */
    @Override
    public void I() {
        androidx.media3.exoplayer.ExoPlayer player = (androidx.media3.exoplayer.ExoPlayer) this;
        androidx.media3.common.Timeline timeline = player.N0();
        int targetIndex;
        if (timeline.p()) {
            targetIndex = -1;
        } else {
            int currentIndex = player.l0();
            player.c2();
            int mode = player.I;
            int effectiveMode = mode == 1 ? 0 : mode;
            player.c2();
            targetIndex = timeline.e(currentIndex, effectiveMode, player.J);
        }
        if (targetIndex == -1) {
            stopWithoutPosition();
            return;
        }
        if (targetIndex == player.l0()) {
            seekInternal(player.l0(), -9223372036854775807L, true);
            return;
        }
        seekInternal(targetIndex, -9223372036854775807L, false);
    }

    @Override
    public void J() {
        ((androidx.media3.exoplayer.audio.AudioSink) this.target).J();
    }

    /**
     * Wraps the one item in an ImmutableList so it can go through the list-based p1 call. x0 does
     * the same.
     */
    @Override
    public void J0(androidx.media3.common.MediaItem mediaItem) {
        Z2.x0_2 mediaItems = com.google.common.collect.ImmutableList.of(mediaItem);
        ((androidx.media3.exoplayer.ExoPlayer) this).p1(mediaItems);
    }

    /**
     * Integer.MAX_VALUE as the insert index places the items after any existing ones.
     */
    @Override
    public void K0(List mediaItems) {
        ((androidx.media3.exoplayer.ExoPlayer) this).t(Integer.MAX_VALUE, mediaItems);
    }

    @Override
    public void L(q0.q_2 listener) {
        ((androidx.media3.exoplayer.audio.AudioSink) this.target).L(listener);
    }

    @Override
    public boolean M() {
        return ((androidx.media3.exoplayer.audio.AudioSink) this.target).M();
    }

    @Override
    public r0.b_2 P() {
        return ((androidx.media3.exoplayer.audio.AudioSink) this.target).P();
    }

    /**
     * Returns 0 without m0(16) or with either value unset. A zero M0() returns 100 before any
     * division. Otherwise it returns A() * 100 / M0(). For example, A()=30000 and M0()=120000 give
     * 3000000 / 120000 = 25, which goes to Util.j with bounds 0 and 100. Ints.checkedCast throws
     * IllegalArgumentException if the quotient does not fit an int.
     */
    @Override
    public int Q() {
        if (!m0(16)) {
            return 0;
        }
        androidx.media3.exoplayer.ExoPlayer player = (androidx.media3.exoplayer.ExoPlayer) this;
        long bufferedMs = player.A();
        long durationMs = player.M0();
        if (bufferedMs != -9223372036854775807L && durationMs != -9223372036854775807L) {
            if (durationMs == 0L) {
                return 100;
            }
            String ignored = androidx.media3.common.util.Util.a;
            // Saturated product; fall back to dividing the duration first when it overflowed
            long product = C1.L_2.f0(bufferedMs, 100L);
            return androidx.media3.common.util.Util.j(Ints.checkedCast(product != Long.MAX_VALUE && product != Long.MIN_VALUE
                    ? product / durationMs : bufferedMs / (durationMs / 100L)), 0, 100);
        }
        return 0;
    }

    /**
     * Unlike G(), this skips the timeline.p() check, so an index the timeline does not hold is
     * left to Timeline.m to handle.
     */
    @Override
    public androidx.media3.common.MediaItem R(int index) {
        return ((androidx.media3.exoplayer.ExoPlayer) this).N0().m(index, (androidx.media3.common.Timeline.Window) this.target, 0L).c;
    }

    @Override
    public boolean R0() {
        return true;
    }

    /**
     * Passes the one-item range [index, index + 1) to b1.
     */
    @Override
    public void S0(int index) {
        ((androidx.media3.exoplayer.ExoPlayer) this).b1(index, index + 1);
    }

    @Override
    public boolean T(long j, int i, ByteBuffer byteBuffer) {
        return ((androidx.media3.exoplayer.audio.AudioSink) this.target).T(j, i, byteBuffer);
    }

    @Override
    public void U(int value) {
        ((androidx.media3.exoplayer.audio.AudioSink) this.target).U(value);
    }

    @Override
    public int U0() {
        return ((androidx.media3.exoplayer.ExoPlayer) this).N0().o();
    }

    @Override
    public void V(int value) {
        ((androidx.media3.exoplayer.audio.AudioSink) this.target).V(value);
    }

    /**
     * True only when K() returns 3, B() is true and I0() returns 0, all at once.
     */
    @Override
    public boolean X() {
        androidx.media3.exoplayer.ExoPlayer player = (androidx.media3.exoplayer.ExoPlayer) this;
        return player.K() == 3 && player.B() && player.I0() == 0;
    }

    @Override
    public void X0(long timeUs) {
        ((androidx.media3.exoplayer.audio.AudioSink) this.target).X0(timeUs);
    }

    /**
     * Returns the unset sentinel when timeline.p() is true. Otherwise it converts the current
     * window's m field through Util.k0.
     */
    @Override
    public long Y() {
        androidx.media3.exoplayer.ExoPlayer player = (androidx.media3.exoplayer.ExoPlayer) this;
        androidx.media3.common.Timeline timeline = player.N0();
        if (timeline.p()) {
            return -9223372036854775807L;
        }
        return androidx.media3.common.util.Util.k0(timeline.m(player.l0(), (androidx.media3.common.Timeline.Window) this.target, 0L).m);
    }

    /**
     * Seeks within the current l0() item. The 5 goes only to seekToPositionInternal.
     */
    @Override
    public void Z0(long positionMs) {
        seekToPositionInternal(5, positionMs);
    }

    @Override
    public boolean a() {
        return ((androidx.media3.exoplayer.audio.AudioSink) this.target).a();
    }

    @Override
    public long c0() {
        return ((androidx.media3.exoplayer.audio.AudioSink) this.target).c0();
    }

    @Override
    public void c1(androidx.media3.common.AudioAttributes param) {
        ((androidx.media3.exoplayer.audio.AudioSink) this.target).c1(param);
    }

    /**
     * In type 3 this calls ExoPlayer.k(true). Any other type forwards d() to the AudioSink target.
     * e() mirrors this with k(false).
     */
    @Override
    public void d() {
        switch (this.type) {
            case 3:
                ((androidx.media3.exoplayer.ExoPlayer) this).k(true);
                return;
            default:
                ((androidx.media3.exoplayer.audio.AudioSink) this.target).d();
                return;
        }
    }

    @Override
    public void e() {
        switch (this.type) {
            case 3:
                ((androidx.media3.exoplayer.ExoPlayer) this).k(false);
                return;
            default:
                ((androidx.media3.exoplayer.audio.AudioSink) this.target).e();
                return;
        }
    }

    @Override
    public r0.g e0(androidx.media3.common.Format format) {
        return ((androidx.media3.exoplayer.audio.AudioSink) this.target).e0(format);
    }

    /**
     * If timeline.p() or l() is true, this stops. If a previous neighbour exists, it runs the I()
     * logic. Otherwise, when u1() and H0() both hold, it restarts the current item at the unset
     * position with flag false. Any remaining case calls stopWithoutPosition.
     */
    @Override
    public void e1() {
        androidx.media3.exoplayer.ExoPlayer player = (androidx.media3.exoplayer.ExoPlayer) this;
        if (!player.N0().p() && !player.l()) {
            if (hasPreviousWindow()) {
                androidx.media3.common.Timeline timeline = player.N0();
                int targetIndex;
                if (timeline.p()) {
                    targetIndex = -1;
                } else {
                    int currentIndex = player.l0();
                    player.c2();
                    int mode = player.I;
                    int effectiveMode = mode == 1 ? 0 : mode;
                    player.c2();
                    targetIndex = timeline.e(currentIndex, effectiveMode, player.J);
                }
                if (targetIndex == -1) {
                    stopWithoutPosition();
                    return;
                }
                if (targetIndex == player.l0()) {
                    seekInternal(player.l0(), -9223372036854775807L, true);
                    return;
                }
                seekInternal(targetIndex, -9223372036854775807L, false);
                return;
            }
            if (u1() && H0()) {
                seekInternal(player.l0(), -9223372036854775807L, false);
                return;
            }
            stopWithoutPosition();
            return;
        }
        stopWithoutPosition();
    }

    @Override
    public void f(float volume) {
        ((androidx.media3.exoplayer.audio.AudioSink) this.target).f(volume);
    }

    @Override
    public void f0() {
        seekToRelativeItem(6);
    }

    @Override
    public void f1(boolean z) {
        ((androidx.media3.exoplayer.audio.AudioSink) this.target).f1(z);
    }

    @Override
    public void flush() {
        ((androidx.media3.exoplayer.audio.AudioSink) this.target).flush();
    }

    /**
     * Keeps the b field of the current parameters and replaces only the speed. So g(1.5f) keeps b
     * while setting speed 1.5.
     */
    @Override
    public void g(float speed) {
        androidx.media3.exoplayer.ExoPlayer player = (androidx.media3.exoplayer.ExoPlayer) this;
        androidx.media3.common.PlaybackParameters playbackParameters = player.getPlaybackParameters();
        player.setPlaybackParameters(new androidx.media3.common.PlaybackParameters(speed, playbackParameters.b));
    }

    @Override
    public void g1(r0.x_2 param) {
        ((androidx.media3.exoplayer.audio.AudioSink) this.target).g1(param);
    }

    @Override
    public androidx.media3.common.PlaybackParameters getPlaybackParameters() {
        return ((androidx.media3.exoplayer.audio.AudioSink) this.target).getPlaybackParameters();
    }

    @Override
    public void h0() {
        seekInternal(((androidx.media3.exoplayer.ExoPlayer) this).l0(), -9223372036854775807L, false);
    }

    /**
     * Moves forward by player.t0 through seekWithOffset. l1 passes -player.s0, so the clamp at 0
     * applies when stepping back.
     */
    @Override
    public void h1() {
        androidx.media3.exoplayer.ExoPlayer player = (androidx.media3.exoplayer.ExoPlayer) this;
        player.c2();
        seekWithOffset(12, player.t0);
    }

    @Override
    public void j0(int i, int i2) {
        ((androidx.media3.exoplayer.audio.AudioSink) this.target).j0(i, i2);
    }

    /**
     * Sets the single item as the whole list, starting at index 0 and at positionMs.
     */
    @Override
    public void j1(androidx.media3.common.MediaItem mediaItem, long positionMs) {
        Z2.x0_2 mediaItems = com.google.common.collect.ImmutableList.of(mediaItem);
        ((androidx.media3.exoplayer.ExoPlayer) this).h(mediaItems, 0, positionMs);
    }

    @Override
    public void k1(r0.o_2 param) {
        ((androidx.media3.exoplayer.audio.AudioSink) this.target).k1(param);
    }

    @Override
    public void l1() {
        androidx.media3.exoplayer.ExoPlayer player = (androidx.media3.exoplayer.ExoPlayer) this;
        player.c2();
        seekWithOffset(11, -player.s0);
    }

    @Override
    public void m(int windowIndex) {
        seekInternal(windowIndex, -9223372036854775807L, false);
    }

    /**
     * Answers through player.T.a(command) after c2(). Q() relies on this with command 16.
     */
    @Override
    public boolean m0(int command) {
        androidx.media3.exoplayer.ExoPlayer player = (androidx.media3.exoplayer.ExoPlayer) this;
        player.c2();
        return player.T.a(command);
    }

    @Override
    public void n1() {
        ((androidx.media3.exoplayer.audio.AudioSink) this.target).n1();
    }

    /**
     * The result is computed only after m() has filled window. It is Util.F(g_2) minus f minus
     * player.q().
     */
    @Override
    public long p() {
        androidx.media3.exoplayer.ExoPlayer player = (androidx.media3.exoplayer.ExoPlayer) this;
        androidx.media3.common.Timeline timeline = player.N0();
        if (timeline.p()) {
            return -9223372036854775807L;
        }
        int currentIndex = player.l0();
        androidx.media3.common.Timeline.Window window = (androidx.media3.common.Timeline.Window) this.target;
        // A sentinel f gives the sentinel. This m() call must come before the reads below, which
        // use the same androidx.media3.common.Timeline.Window instance.
        if (timeline.m(currentIndex, window, 0L).f == -9223372036854775807L) {
            return -9223372036854775807L;
        }
        return androidx.media3.common.util.Util.F(window.g_2) - window.f - player.q();
    }

    @Override
    public void q0(r0.u_2 param) {
        ((androidx.media3.exoplayer.audio.AudioSink) this.target).q0(param);
    }

    /**
     * Stops when timeline.p() or l() is true. When u1() holds and D() does not, it goes to the
     * next item if one exists and stops otherwise. In all other cases it moves to the next item
     * only if one exists and s1() is at most u0, and otherwise restarts the current item at 0.
     * With u0=3000, s1()=2000 advances, while s1()=5000 restarts.
     */
    @Override
    public void q1() {
        androidx.media3.exoplayer.ExoPlayer player = (androidx.media3.exoplayer.ExoPlayer) this;
        if (!player.N0().p() && !player.l()) {
            boolean hasNextItemAvailable = hasNextItemAvailable();
            if (u1() && !D()) {
                if (hasNextItemAvailable) {
                    seekToRelativeItem(7);
                    return;
                }
                stopWithoutPosition();
                return;
            }
            if (hasNextItemAvailable) {
                long positionMs = player.s1();
                player.c2();
                if (positionMs <= player.u0) {
                    seekToRelativeItem(7);
                    return;
                }
            }
            seekToPositionInternal(7, 0L);
            return;
        }
        stopWithoutPosition();
    }

    @Override
    public void release() {
        ((androidx.media3.exoplayer.audio.AudioSink) this.target).release();
    }

    @Override
    public void reset() {
        ((androidx.media3.exoplayer.audio.AudioSink) this.target).reset();
    }

    @Override
    public void s(int windowIndex, long positionMs) {
        seekInternal(windowIndex, positionMs, false);
    }

    @Override
    public void setPlaybackParameters(androidx.media3.common.PlaybackParameters playbackParameters) {
        ((androidx.media3.exoplayer.audio.AudioSink) this.target).setPlaybackParameters(playbackParameters);
    }

    @Override
    public boolean supportsFormat(androidx.media3.common.Format format) {
        return ((androidx.media3.exoplayer.audio.AudioSink) this.target).supportsFormat(format);
    }

    @Override
    public void u(i0.f_2 param) {
        ((androidx.media3.exoplayer.audio.AudioSink) this.target).u(param);
    }

    /**
     * Replaces the item range [index, index + 1) with a one-item list through C0.
     */
    @Override
    public void u0(int index, androidx.media3.common.MediaItem mediaItem) {
        Z2.x0_2 mediaItems = com.google.common.collect.ImmutableList.of(mediaItem);
        ((androidx.media3.exoplayer.ExoPlayer) this).C0(mediaItems, index, index + 1);
    }

    @Override
    public boolean u1() {
        androidx.media3.exoplayer.ExoPlayer player = (androidx.media3.exoplayer.ExoPlayer) this;
        androidx.media3.common.Timeline timeline = player.N0();
        return !timeline.p() && timeline.m(player.l0(), (androidx.media3.common.Timeline.Window) this.target, 0L).a();
    }

    /**
     * Runs the same neighbour lookup as I() but only reports whether it found one. e1 calls it
     * before repeating the lookup.
     */
    public boolean hasPreviousWindow() {
        androidx.media3.exoplayer.ExoPlayer player = (androidx.media3.exoplayer.ExoPlayer) this;
        androidx.media3.common.Timeline timeline = player.N0();
        int targetIndex;
        if (timeline.p()) {
            targetIndex = -1;
        } else {
            int currentIndex = player.l0();
            player.c2();
            int mode = player.I;
            int effectiveMode = mode == 1 ? 0 : mode;
            player.c2();
            targetIndex = timeline.e(currentIndex, effectiveMode, player.J);
        }
        return targetIndex != -1;
    }

    /**
     * The forward counterpart of hasPreviousWindow, built on timeline.k. q1 reads it before
     * deciding between advancing and restarting.
     */
    public boolean hasNextItemAvailable() {
        androidx.media3.exoplayer.ExoPlayer player = (androidx.media3.exoplayer.ExoPlayer) this;
        androidx.media3.common.Timeline timeline = player.N0();
        int targetIndex;
        if (timeline.p()) {
            targetIndex = -1;
        } else {
            int currentIndex = player.l0();
            player.c2();
            int mode = player.I;
            int effectiveMode = mode == 1 ? 0 : mode;
            player.c2();
            targetIndex = timeline.k(currentIndex, effectiveMode, player.J);
        }
        return targetIndex != -1;
    }

    @Override
    public void x(f0.e_2 param) {
        ((androidx.media3.exoplayer.audio.AudioSink) this.target).x(param);
    }

    @Override
    public void x0(androidx.media3.common.MediaItem mediaItem) {
        Z2.x0_2 mediaItems = com.google.common.collect.ImmutableList.of(mediaItem);
        ((androidx.media3.exoplayer.ExoPlayer) this).p1(mediaItems);
    }

    /**
     * Calls c2() on this cast to ExoPlayer, and nothing else.
     */
    public void stopWithoutPosition() {
        ((androidx.media3.exoplayer.ExoPlayer) this).c2();
    }

    @Override
    public void y0(int value) {
        ((androidx.media3.exoplayer.audio.AudioSink) this.target).y0(value);
    }

    /**
     * Seeks within the item at l0() to positionMs with flag false, whatever index is passed in.
     */
    public void seekToPositionInternal(int index, long positionMs) {
        seekInternal(((androidx.media3.exoplayer.ExoPlayer) this).l0(), positionMs, false);
    }

    /**
     * Receives every seek made by this class. The flag is true only when seekToRelativeItem, I()
     * or e1 resolves to the current l0() item.
     */
    public abstract void seekInternal(int i, long j, boolean z);
}
