package app.p2p;

import java.util.Arrays;
import java.util.Map;

import kotlin.jvm.internal.Intrinsics;

import livekit.org.webrtc.RTCStats;
import livekit.org.webrtc.RTCStatsCollectorCallback;
import livekit.org.webrtc.RTCStatsReport;

/**
 * Receives a peer connection's stats report and records the selected remote candidate's address
 * and type in the peer's networkInfo (P2pRuntime asks for it with each request batch).
 */
public final class PeerStatsCallback implements RTCStatsCollectorCallback {
    public final NativeP2pPeer peer;

    public PeerStatsCallback(NativeP2pPeer peer) {
        this.peer = peer;
    }

    /**
     * Builds networkInfo as "ip=<address>,candidate_type=<type>". Any Throwable is handed to
     * wrapFailure and leaves the previous networkInfo untouched.
     */
    @Override
    public void onStatsDelivered(RTCStatsReport rtcStatsReport) {
        NativeP2pPeer nativeP2pPeer = this.peer;
        try {
            Map<String, RTCStats> statsMap = rtcStatsReport.getStatsMap();
            // id of the candidate pair the transport reports as selected
            String selectedPairId = null;
            for (RTCStats stats : statsMap.values()) {
                Object pairId;
                if (Intrinsics.areEqual(stats.getType(), "transport")
                        && (pairId = stats.getMembers().get("selectedCandidatePairId")) instanceof String) {
                    selectedPairId = (String) pairId;
                    break;
                }
            }
            RTCStats selectedPair;
            // This fallback runs when no transport entry names a pair, or when the named pair is
            // not in the map.
            if (selectedPairId == null || (selectedPair = statsMap.get(selectedPairId)) == null) {
                selectedPair = null;
                // fall back to the first nominated pair that succeeded
                for (RTCStats stats : statsMap.values()) {
                    // The first match in map iteration order wins, so with several qualifying
                    // pairs the result depends on that order.
                    if (Intrinsics.areEqual(stats.getType(), "candidate-pair")
                            && Intrinsics.areEqual(stats.getMembers().get("state"), "succeeded")
                            && Intrinsics.areEqual(stats.getMembers().get("nominated"), Boolean.TRUE)) {
                        selectedPair = stats;
                        break;
                    }
                }
            }
            Map<String, Object> members;
            Object remoteId;
            if (selectedPair != null && (members = selectedPair.getMembers()) != null) {
                remoteId = members.get("remoteCandidateId");
            } else {
                remoteId = null;
            }
            RTCStats remoteCandidate;
            if (remoteId instanceof String) {
                remoteCandidate = statsMap.get((String) remoteId);
            } else {
                remoteCandidate = null;
            }
            Object address = null;
            if (remoteCandidate != null) {
                Map<String, Object> candidateMembers = remoteCandidate.getMembers();
                if (candidateMembers != null) {
                    address = candidateMembers.get("address");
                    // The "ip" member is read only when "address" is absent.
                    if (address == null) {
                        address = candidateMembers.get("ip");
                    }
                }
            }
            String ip = address != null ? address.toString() : null;
            if (ip == null) {
                ip = "";
            }
            // accept only a short address literal with a separator and hex digits
            boolean validIp = false;
            // The address is kept only if it has at most 64 characters, contains '.' or ':', and
            // uses nothing but hex digits, dots and colons. For example "fe80::1" passes, while
            // "example.org" fails on 'x'. An empty or missing address becomes "unavailable".
            if (ip.length() <= 64) {
                for (int i = 0; i < ip.length(); i++) {
                    char c = ip.charAt(i);
                    if (c == '.' || c == ':') {
                        validIp = true;
                        break;
                    }
                }
                if (validIp) {
                    for (int i = 0; i < ip.length(); i++) {
                        if ("0123456789abcdefABCDEF.:".indexOf(ip.charAt(i)) < 0) {
                            validIp = false;
                            break;
                        }
                    }
                }
            }
            if (!validIp) {
                ip = "unavailable";
            }
            String candidateType = null;
            if (remoteCandidate != null) {
                Map<String, Object> candidateMembers = remoteCandidate.getMembers();
                if (candidateMembers != null) {
                    Object type = candidateMembers.get("candidateType");
                    if (type != null) {
                        String typeName = type.toString();
                        if (typeName != null
                                && Arrays.asList("host", "srflx", "prflx", "relay").contains(typeName)) {
                            candidateType = typeName;
                        }
                    }
                }
            }
            if (candidateType == null) {
                candidateType = "unknown";
            }
            nativeP2pPeer.networkInfo = "ip=" + ip + ",candidate_type=" + candidateType;
        } catch (Throwable e) {
            kotlin.ResultKt.createFailure(e);
        }
    }
}
