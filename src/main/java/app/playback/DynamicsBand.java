/*
 * Immutable value holding the settings of one dynamics band: cutoff, attack, release, ratio,
 * threshold, knee, gate threshold, expander ratio and output gain. The constructor takes a bit
 * mask that swaps chosen arguments for fixed defaults, and equals, hashCode and toString cover all
 * nine stored fields plus a constant zero slot.
 */
package app.playback;

public final class DynamicsBand {
    public final float cutoffFrequency;
    public final float attack;
    public final float release;
    public final float ratio;
    public final float threshold;
    public final float knee;
    /**
     * Neither this field nor expanderRatio has a constructor argument; each comes from a mask bit
     * choosing between two constants.
     */
    public final float noiseGateThreshold;
    public final float expanderRatio;
    public final float postGain;

    /**
     * Each mask bit replaces one value: 1 cutoff 20000, 2 attack 20, 4 release 250, 8 ratio 2, 16
     * threshold -20, 32 knee 6, 512 postGain 0. For example, mask 3 with any arguments yields
     * cutoff 20000 and attack 20, and keeps the other passed values.
     */
    public DynamicsBand(float cutoffFrequency, float attack, float release, float ratio, float threshold, float knee, float postGain, int mask) {
        cutoffFrequency = (mask & 1) != 0 ? 20000.0f : cutoffFrequency;
        attack = (mask & 2) != 0 ? 20.0f : attack;
        release = (mask & 4) != 0 ? 250.0f : release;
        ratio = (mask & 8) != 0 ? 2.0f : ratio;
        threshold = (mask & 16) != 0 ? -20.0f : threshold;
        knee = (mask & 32) != 0 ? 6.0f : knee;
        // With bit 64 clear the gate threshold is -55, and with it set -80; bit 128 likewise picks
        // expander ratio 1 over the default 2.
        float gateThreshold = (mask & 64) != 0 ? -80.0f : -55.0f;
        float expansion = (mask & 128) != 0 ? 1.0f : 2.0f;
        float outputGain = (mask & 512) != 0 ? 0.0f : postGain;
        this.cutoffFrequency = cutoffFrequency;
        this.attack = attack;
        this.release = release;
        this.ratio = ratio;
        this.threshold = threshold;
        this.knee = knee;
        this.noiseGateThreshold = gateThreshold;
        this.expanderRatio = expansion;
        this.postGain = outputGain;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof DynamicsBand)) {
            return false;
        }
        DynamicsBand dynamicsBand = (DynamicsBand) obj;
        // Float.compare counts NaN as equal to NaN and 0.0 as different from -0.0, unlike ==,
        // which keeps equals consistent with Float.hashCode. The constant 0.0 comparison is always
        // true and changes no result.
        return Float.compare(this.cutoffFrequency, dynamicsBand.cutoffFrequency) == 0 && Float.compare(this.attack, dynamicsBand.attack) == 0 && Float.compare(this.release, dynamicsBand.release) == 0 && Float.compare(this.ratio, dynamicsBand.ratio) == 0 && Float.compare(this.threshold, dynamicsBand.threshold) == 0 && Float.compare(this.knee, dynamicsBand.knee) == 0 && Float.compare(this.noiseGateThreshold, dynamicsBand.noiseGateThreshold) == 0 && Float.compare(this.expanderRatio, dynamicsBand.expanderRatio) == 0 && Float.compare(0.0f, 0.0f) == 0 && Float.compare(this.postGain, dynamicsBand.postGain) == 0;
    }

    @Override
    public final int hashCode() {
        // Uses the usual multiply-by-31 fold in the same field order as equals; the constant 0.0
        // term adds the same value for every instance.
        int hash = Float.hashCode(this.cutoffFrequency) * 31;
        hash = (Float.hashCode(this.attack) + hash) * 31;
        hash = (Float.hashCode(this.release) + hash) * 31;
        hash = (Float.hashCode(this.ratio) + hash) * 31;
        hash = (Float.hashCode(this.threshold) + hash) * 31;
        hash = (Float.hashCode(this.knee) + hash) * 31;
        hash = (Float.hashCode(this.noiseGateThreshold) + hash) * 31;
        hash = (Float.hashCode(this.expanderRatio) + hash) * 31;
        hash = (Float.hashCode(0.0f) + hash) * 31;
        return Float.hashCode(this.postGain) + hash;
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder("DynamicsBand(cutoffFrequency=");
        sb.append(this.cutoffFrequency);
        sb.append(", attack=");
        sb.append(this.attack);
        sb.append(", release=");
        sb.append(this.release);
        sb.append(", ratio=");
        sb.append(this.ratio);
        sb.append(", threshold=");
        sb.append(this.threshold);
        sb.append(", knee=");
        sb.append(this.knee);
        sb.append(", noiseGateThreshold=");
        sb.append(this.noiseGateThreshold);
        sb.append(", expanderRatio=");
        sb.append(this.expanderRatio);
        // The preGain printed here is the same constant that takes part in equals and hashCode.
        sb.append(", preGain=0.0, postGain=");
        sb.append(this.postGain);
        sb.append(")");
        return sb.toString();
    }
}
