/*
 * Holds one person entry: name, images, numeric id, role and life dates, with value equality over
 * all seven fields. The constructor takes a bitmask that replaces chosen arguments with defaults
 * before the null checks run.
 */
package app.catalog2;

import kotlin.jvm.internal.Intrinsics;
import app.task.HashUtils;

public final class NativeDetailsActor {
    public final String name;
    public final String photo;
    public final long personId;
    public final String character;
    public final String avatar;
    public final String birthday;
    public final String deathday;

    // Each set bit in defaults replaces the matching argument with its default value
    public NativeDetailsActor(String name, String photo, long personId, String character, String avatar, String birthday, String deathday, int defaults) {
        // Bit 2 resets photo, 4 personId, 8 character, 16 avatar, 32 birthday and 64 deathday; bit
        // 1 is never read, so name has no default. For example defaults = 10 (2 | 8) empties photo
        // and character and keeps the rest.
        if ((defaults & 2) != 0) {
            photo = "";
        }
        if ((defaults & 4) != 0) {
            personId = 0L;
        }
        if ((defaults & 8) != 0) {
            character = "";
        }
        if ((defaults & 16) != 0) {
            avatar = "";
        }
        // These checks run after the defaults, so a null photo or avatar passes when its bit is
        // set; name, photo and avatar must not be null once the defaults are applied.
        Intrinsics.checkNotNullParameter(name, "name");
        Intrinsics.checkNotNullParameter(photo, "photo");
        Intrinsics.checkNotNullParameter(avatar, "avatar");
        this.name = name;
        this.photo = photo;
        this.personId = personId;
        this.character = character;
        this.avatar = avatar;
        this.birthday = (defaults & 32) != 0 ? "" : birthday;
        this.deathday = (defaults & 64) != 0 ? "" : deathday;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof NativeDetailsActor)) {
            return false;
        }
        NativeDetailsActor nativeDetailsActor = (NativeDetailsActor) other;
        return Intrinsics.areEqual(this.name, nativeDetailsActor.name) && Intrinsics.areEqual(this.photo, nativeDetailsActor.photo) && this.personId == nativeDetailsActor.personId && Intrinsics.areEqual(this.character, nativeDetailsActor.character) && Intrinsics.areEqual(this.avatar, nativeDetailsActor.avatar) && Intrinsics.areEqual(this.birthday, nativeDetailsActor.birthday) && Intrinsics.areEqual(this.deathday, nativeDetailsActor.deathday);
    }

    @Override
    public int hashCode() {
        // Mixes the fields in declaration order with a multiplier of 31, personId through mixLong,
        // and adds the hash of deathday last with no further multiply.
        return this.deathday.hashCode() + HashUtils.mixString(this.birthday, HashUtils.mixString(this.avatar, HashUtils.mixString(this.character, HashUtils.mixLong(this.personId, HashUtils.mixString(this.photo, this.name.hashCode() * 31, 31), 31), 31), 31), 31);
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("NativeDetailsActor(name=");
        sb.append(this.name);
        sb.append(", photo=");
        sb.append(this.photo);
        sb.append(", personId=");
        sb.append(this.personId);
        sb.append(", character=");
        sb.append(this.character);
        sb.append(", avatar=");
        sb.append(this.avatar);
        sb.append(", birthday=");
        sb.append(this.birthday);
        sb.append(", deathday=");
        // The last field and the closing parenthesis are passed to HashUtils.appendAndBuild, which
        // returns the finished text.
        return HashUtils.appendAndBuild(sb, this.deathday, ")");
    }
}
