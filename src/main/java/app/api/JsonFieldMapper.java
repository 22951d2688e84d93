/*
 * Maps a string key to a value read from one JSONObject, with the mode chosen by an int fixed at
 * construction. Mode 0 reads the key as a string, passes it through q4.k.g1 and lowercases it;
 * mode 1 turns a key accepted by q4.r_2.n0 into a Pair of that Integer and the strings of the
 * array stored under it; any other mode returns the q4.k.g1 form of the string without
 * lowercasing.
 */
package app.api;

import io.lift.app.torrent.TorrentSearchActivity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

import kotlin.Pair;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

public final class JsonFieldMapper implements Function1 {
    public final int index;
    public final JSONObject json;

    public JsonFieldMapper(JSONObject json, int index) {
        this.index = index;
        this.json = json;
    }

    @Override
    public final Object invoke(Object obj) {
        switch (this.index) {
            case 0:
                String key = (String) obj;
                Intrinsics.checkNotNullParameter(key, "key");
                // A missing key yields "" rather than null, so the later calls always receive a
                // string.
                String optString = this.json.optString(key, "");
                Intrinsics.checkNotNullExpressionValue(optString, "optString(...)");
                // Locale.ROOT keeps the lowercased result the same whatever the device language.
                String lowerCase = q4.k.g1(optString).toString().toLowerCase(Locale.ROOT);
                Intrinsics.checkNotNullExpressionValue(lowerCase, "toLowerCase(...)");
                return lowerCase;
            case 1:
                String key2 = (String) obj;
                int requestCode = TorrentSearchActivity.requestCode;
                Intrinsics.checkNotNull(key2);
                Integer id = q4.r_2.n0(key2);
                // Keys for which q4.r_2.n0 gives null produce null instead of a Pair.
                if (id != null) {
                    JSONArray optJSONArray = this.json.optJSONArray(key2);
                    // A missing array, or a value that is not an array, counts as length 0.
                    n4.b_2 range = android.support.v4.media.session.b_2.A0(0, optJSONArray != null ? optJSONArray.length() : 0);
                    ArrayList arrayList = new ArrayList(S3.o_2.E0(range));
                    Iterator it = range.iterator();
                    while (((n4.c_2) it).k) {
                        int position = ((S3.z_2) it).a();
                        Intrinsics.checkNotNull(optJSONArray);
                        arrayList.add(optJSONArray.optString(position));
                    }
                    return new Pair(id, S3.m_2.v1(arrayList));
                }
                return null;
            default:
                String it2 = (String) obj;
                Intrinsics.checkNotNullParameter(it2, "it");
                String optString3 = this.json.optString(it2, "");
                Intrinsics.checkNotNullExpressionValue(optString3, "optString(...)");
                return q4.k.g1(optString3).toString();
        }
    }
}
