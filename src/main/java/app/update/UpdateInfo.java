/*
 * Immutable description of one offered update: numeric version code, display name, download URL,
 * notes and the base URL of the source that offered it. equals checks versionCode first, then
 * compares the four strings with Objects.equals, so two nulls count as equal. hashCode starts from
 * Long.hashCode(versionCode) and, for each string field in the same order, multiplies by 31 and
 * adds that field's hash. AvailableState wraps one instance, and ResumableCallState holds one as
 * its current candidate.
 */
package app.update;

import java.util.Objects;

public final class UpdateInfo {
	public final long versionCode;
	public final String versionName;
	public final String downloadUrl;
	public final String notes;
	public final String sourceBaseUrl;

	public UpdateInfo(long versionCode, String versionName, String downloadUrl, String notes, String sourceBaseUrl) {
		this.versionCode = versionCode;
		this.versionName = versionName;
		this.downloadUrl = downloadUrl;
		this.notes = notes;
		this.sourceBaseUrl = sourceBaseUrl;
	}

	public boolean equals(Object other) {
		if (this == other) return true;
		if (!(other instanceof UpdateInfo)) return false;
		UpdateInfo rhs = (UpdateInfo) other;
		if (versionCode != rhs.versionCode) return false;
		if (!Objects.equals(versionName, rhs.versionName)) return false;
		if (!Objects.equals(downloadUrl, rhs.downloadUrl)) return false;
		if (!Objects.equals(notes, rhs.notes)) return false;
		if (!Objects.equals(sourceBaseUrl, rhs.sourceBaseUrl)) return false;
		return true;
	}

	public int hashCode() {
		int result = Long.hashCode(versionCode);
		result = result * 31 + Objects.hashCode(versionName);
		result = result * 31 + Objects.hashCode(downloadUrl);
		result = result * 31 + Objects.hashCode(notes);
		return result * 31 + sourceBaseUrl.hashCode();
	}

	public String toString() {
		return "UpdateInfo(versionCode=" + versionCode + ", versionName=" + versionName + ", downloadUrl=" + downloadUrl + ", notes=" + notes + ", sourceBaseUrl=" + sourceBaseUrl + ")";
	}
}
