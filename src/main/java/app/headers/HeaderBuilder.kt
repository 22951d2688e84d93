/*
 * Holds one ArrayList, values, used in whichever role its caller needs: a timeline of TimedCues
 * ordered by start time, alternating header names and values built into a HeaderList, a spread
 * collector, a Kotlin Grouping keyed by normalised pair text, or ConstraintCheck objects whose
 * watches are merged into one flow. Each role casts every element to its own type, so one instance
 * must hold only that role's elements. The cue methods share firstIndexAfter and rely on addCues
 * keeping starts non-decreasing. The header methods rely on names sitting at even indices and
 * values at odd ones.
 */
package app.headers

import android.content.Context
import android.net.ConnectivityManager
import android.os.Build
import android.support.v4.media.session.b_2
import app.checks.Checks
import app.constraints.ConstraintCheck
import app.constraints.NetworkCheck
import app.constraints.NetworkStateCheck
import app.constraints.TrackerCheck
import app.cues.CueTimeline
import okhttp3.Headers as HeaderList
import app.lists.ListUtils
import app.lists.TrackGroupList
import app.lists.UriList
import app.setup.TrackerSet
import app.specs.JobSpec
import app.subtitles.TimedCues
import app.trackers.BroadcastTracker
import app.trackers.ConstraintTracker
import app.trackers.NetworkTracker
import app.work.ConnectivityCheck
import app.work.MergedFlow
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.distinctUntilChanged

// One list-backed store used as a cue timeline (sorted by start time), a header name/value list,
// a spread-argument collector and a set of constraint checks.
// -9223372036854775807L marks an unset time.
class HeaderBuilder : CueTimeline, Grouping<Any?, String> {
    /**
     * The ArrayList constructor stores the caller's list itself, so changes made through either
     * reference are seen by both.
     */
    @JvmField
    val values: ArrayList<Any?>

    override fun cuesAt(timeUs: Long): TrackGroupList {
        // The entry before the first later-starting one is the latest cue that has begun; its cues
        // count only while it is open-ended or not yet ended. With cues 0–100 and 200–unset, time
        // 150 gives index 1, entry 0 ended at 100, so the result is empty.
        val index = firstIndexAfter(timeUs)
        if (index == 0) {
            return UriList.EMPTY
        }
        val entry = this.values.get(index - 1) as TimedCues
        val endUs = entry.endUs
        return if (endUs == -9223372036854775807L || timeUs < endUs) entry.cues else UriList.EMPTY
    }

    override fun addCues(timedCues: TimedCues, positionUs: Long): Boolean {
        val startUs = timedCues.startUs
        Checks.checkArgument(startUs != -9223372036854775807L)
        var active = startUs <= positionUs
        val endUs = timedCues.endUs
        if (active) {
            if (endUs != -9223372036854775807L && positionUs >= endUs) {
                active = false
            }
        }
        val arrayList: ArrayList<Any?> = this.values
        // Walks back over entries starting after the new cue, so the new cue lands after any equal
        // start and starts stay non-decreasing; if one of those later entries has begun by
        // positionUs, the new cue is reported inactive. Starts [0, 50] plus start 30 at position
        // 60: 50 ≤ 60 clears active, the cue goes to index 1 and false is returned.
        var i: Int = arrayList.size - 1
        while (true) {
            if (i < 0 || startUs >= (arrayList.get(i) as TimedCues).startUs) {
                break
            }
            if ((arrayList.get(i) as TimedCues).startUs <= positionUs) {
                active = false
            }
            i--
        }
        arrayList.add(i + 1, timedCues)
        return active
    }

    override fun previousChangeTime(timeUs: Long): Long {
        val arrayList: ArrayList<Any?> = this.values
        if (arrayList.isEmpty() || timeUs < (arrayList.get(0) as TimedCues).startUs) {
            return -9223372036854775807L
        }
        var i = 1
        while (true) {
            if (i >= arrayList.size) {
                val last = (ListUtils.last(arrayList) as TimedCues)
                val lastEnd = last.endUs
                return if (lastEnd == -9223372036854775807L || timeUs < lastEnd) last.startUs else lastEnd
            }
            val entry = arrayList.get(i) as TimedCues
            if (timeUs == entry.startUs) {
                return entry.startUs
            }
            if (timeUs < entry.startUs) {
                val previous = arrayList.get(i - 1) as TimedCues
                val previousEnd = previous.endUs
                // timeUs lies between entries i-1 and i, so the change is the previous entry's end
                // if it ended at or before timeUs, else its start; with 0–100 and 200–unset, time
                // 150 returns 100.
                return if (previousEnd == -9223372036854775807L || previousEnd > timeUs) previous.startUs else previousEnd
            }
            i++
        }
    }

    override fun discardBefore(timeUs: Long) {
        val index = firstIndexAfter(timeUs)
        if (index == 0) {
            return
        }
        val arrayList: ArrayList<Any?> = this.values
        val endUs = (arrayList.get(index - 1) as TimedCues).endUs
        // Keeps the latest begun entry while it is open-ended or still running at timeUs and drops
        // all before it; with 0–100 and 200–unset, time 150 removes the first entry and time 50
        // removes nothing.
        arrayList.subList(0, (if (endUs == -9223372036854775807L || endUs >= timeUs) index - 1 else index)).clear()
    }

    override fun keyOf(element: Any?): String {
        val text = (element as Pair<*, *>).second as String
        // Key for the Grouping over sourceIterator: whitespace runs become one space and case is
        // dropped, so "Foo  Bar" and "foo bar" share a group; edges are not trimmed.
        return Regex("\\s+").replace(text, " ").lowercase()
    }

    override fun clear() {
        values.clear()
    }

    override fun nextChangeTime(timeUs: Long): Long {
        val arrayList: ArrayList<Any?> = this.values
        if (arrayList.isEmpty()) {
            // An empty timeline gives Long.MIN_VALUE here, not the unset time previousChangeTime
            // returns.
            return Long.MIN_VALUE
        }
        if (timeUs < (arrayList.get(0) as TimedCues).startUs) {
            return (arrayList.get(0) as TimedCues).startUs
        }
        for (i in 1 until arrayList.size) {
            val entry = arrayList.get(i) as TimedCues
            if (timeUs < entry.startUs) {
                val previousEnd = (arrayList.get(i - 1) as TimedCues).endUs
                val startUs = entry.startUs
                // The previous end counts only when set, still ahead of timeUs and before the next
                // start; with 0–100 and 200–unset, time 50 gives 100 and time 150 gives 200.
                return if (previousEnd == -9223372036854775807L || previousEnd <= timeUs || previousEnd >= startUs) startUs else previousEnd
            }
        }
        val lastEnd = (ListUtils.last(arrayList) as TimedCues).endUs
        return if (lastEnd == -9223372036854775807L || timeUs >= lastEnd) Long.MIN_VALUE else lastEnd
    }

    override fun sourceIterator(): Iterator<Any?> {
        return values.iterator()
    }

    constructor(i: Int) {
        this.values = ArrayList(i)
    }

    constructor(arrayList: ArrayList<Any?>) {
        this.values = arrayList
    }

    constructor(trackers: TrackerSet) {
        val list = arrayListOf<Any?>(
            TrackerCheck(trackers.primaryStateTracker as ConstraintTracker, 0),
            TrackerCheck(trackers.broadcastTracker as BroadcastTracker),
            TrackerCheck(trackers.secondaryStateTracker as ConstraintTracker, 4)
        )
        // API 28 and later add one ConnectivityCheck on the system connectivity service; older
        // versions add four checks on the network tracker, which must be non-null or !! throws.
        if (Build.VERSION.SDK_INT >= 28) {
            val context = trackers.context as Context
            val connectivityManager = context.getSystemService("connectivity") as ConnectivityManager
            list.add(ConnectivityCheck(connectivityManager))
        } else {
            val networkTracker = (trackers.networkTracker as NetworkTracker?)!!
            list.addAll(listOf(
                TrackerCheck(networkTracker, 2),
                TrackerCheck(networkTracker, 3),
                NetworkCheck(networkTracker),
                NetworkStateCheck(networkTracker)
            ))
        }
        this.values = list
    }

    constructor(i: Int, z: Boolean) {
        this.values = if (i != 3) ArrayList<Any?>() else ArrayList<Any?>(20)
    }

    fun addPart(part: Part?) {
        // A PartGroup is flattened with each element cast to SinglePart; null or any other Part
        // reaches the else branch and throws.
        when (part) {
            is SinglePart -> this.values.add(part)
            is PartGroup -> {
                for (element in part.parts) {
                    this.values.add(element as SinglePart)
                }
            }
            else -> throw NoWhenBranchMatchedException()
        }
    }

    fun add(obj: Any?) {
        this.values.add(obj)
    }

    fun addHeader(name: String, value: String) {
        this.values.add(name)
        // The trimmed value goes right after its name, keeping the even/odd layout removeAll and
        // build expect.
        this.values.add(value.trim())
    }

    fun addSpread(obj: Any?) {
        if (obj != null) {
            if ((obj is Array<*>)) {
                if (obj.size != 0) {
                    this.values.ensureCapacity(values.size + obj.size)
                    obj.forEach { values.add(it) }
                }
            } else if ((obj is Collection<*>)) {
                // Collection is tested before Iterable so it takes bulk addAll; an Iterator is
                // consumed, and null adds nothing.
                values.addAll(obj)
            } else if ((obj is Iterable<*>)) {
                obj.forEach { values.add(it) }
            } else if ((obj is Iterator<*>)) {
                while (obj.hasNext()) {
                    values.add(obj.next())
                }
            } else {
                throw UnsupportedOperationException("Don't know how to spread ${obj.javaClass}")
            }
        }
    }

    fun build(): HeaderList {
        // Every element must be a String for this typed array copy, passed as alternating names
        // and values.
        return HeaderList(this.values.toArray(arrayOfNulls<String>(0)))
    }

    // Index of the first entry that starts after the given time.
    fun firstIndexAfter(timeUs: Long): Int {
        var i: Int = 0
        while (true) {
            val arrayList: ArrayList<Any?> = this.values
            if (i >= arrayList.size) {
                return arrayList.size
            }
            if (timeUs < (arrayList.get(i) as TimedCues).startUs) {
                return i
            }
            i++
        }
    }

    fun removeAll(name: String) {
        var i: Int = 0
        while (true) {
            val arrayList: ArrayList<Any?> = this.values
            if (i >= arrayList.size) {
                return
            }
            if (name.equals(arrayList.get(i) as String, true)) {
                arrayList.removeAt(i)
                arrayList.removeAt(i)
                // Removes the name and its value; stepping back 2 before the usual +2 re-checks
                // the pair that shifted into i, so removing "a" from [A, 1, a, 2, B, 3] leaves [B,
                // 3].
                i -= 2
            }
            i += 2
        }
    }

    fun track(spec: JobSpec): Flow<*> {
        val mapValues = values.filter { (it as ConstraintCheck).appliesTo(spec) }
        val list1 = mapValues
            .map { (it as ConstraintCheck).watch(spec.constraints) }
        // Only checks that apply to the spec are watched; distinctUntilChanged drops consecutive
        // equal values from the merged flow.
        return MergedFlow(0, list1.toList().toTypedArray()).distinctUntilChanged()
    }
}
