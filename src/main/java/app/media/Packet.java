/*
 * Value type that pairs a track index and a time with a Sample2. Equality and hashing both cover
 * all three fields, so packets equal by value also hash alike and work as map keys or set members.
 */
package app.media;

import app.task.HashUtils;

public final class Packet {

    public final long time;
    public final Sample2 sample;
    public final int track;

    public Packet(final int track, final long time, final Sample2 sample) {
        this.track = track;
        this.time = time;
        this.sample = sample;
    }

    @Override
    public final boolean equals(final Object o) {
        // The primitive fields are compared before sample.equals is called.
        return this == o || (o instanceof Packet && this.track == ((Packet)o).track && this.time == ((Packet)o).time && this.sample.equals(((Packet)o).sample));
    }

    @Override
    public final int hashCode() {
        return this.sample.hashCode() + HashUtils.mixHash(this.time, Integer.hashCode(this.track) * 31, 31);
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder("Packet(track=");
        sb.append(this.track);
        sb.append(", time=");
        sb.append(this.time);
        sb.append(", sample=");
        sb.append(this.sample);
        sb.append(")");
        return sb.toString();
    }
}
