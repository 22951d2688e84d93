package app.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import app.poster.DomainFailure;

import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The rules every API request rests on: which origins may be called, the signed URL, the backoff. */
@RunWith(RobolectricTestRunner.class)
public class RequestRulesTest {
    @Test
    public void onlyHttpsOrTheLoopbackOriginsAreAllowed() {
        assertTrue(UrlPolicy.isAllowedBaseUrl("https://api.example"));
        assertTrue(UrlPolicy.isAllowedBaseUrl(" http://127.0.0.1:8080/ "));
        assertFalse(UrlPolicy.isAllowedBaseUrl("http://api.example"));
        assertFalse(UrlPolicy.isLocalHost(null));
    }

    @Test
    public void buildUrlDropsOldSignatureAndFragmentAndEncodes() {
        Map<String, String> extra = new LinkedHashMap<>();
        extra.put("_ap_ts", "1");
        extra.put("q", "a b*~");
        assertEquals("https://h.example/list?b=2&page=1&_ap_ts=1&q=a+b%2A~",
                RequestSigning.buildUrl(" https://h.example/list?page=1&_ap_sig=old&b=2#top ", extra));
        assertEquals("https://h.example/", RequestSigning.buildUrl("https://h.example", new LinkedHashMap<>()));
    }

    @Test
    public void backoffDoublesToItsCapAndDomainFailuresWaitLonger() {
        RetryPolicy api = new RetryPolicy(1000L, 0);
        FailureState first = (FailureState) api.invoke("d", null);
        assertEquals(1, first.count);
        FailureState state = first;
        for (int i = 0; i < 9; i++) {
            state = (FailureState) api.invoke("d", state);
        }
        assertEquals(8, state.count);
        assertEquals(1000L + 300000L, state.retryAtMs);
        assertEquals(1000L + 30000L, ((FailureState) api.invoke("d", first)).retryAtMs);

        RetryPolicy domain = new RetryPolicy(0L, 1);
        DomainFailure once = (DomainFailure) domain.invoke("d", null);
        assertEquals(20000L, once.retryAtMs);
        assertEquals(60000L, ((DomainFailure) domain.invoke("d", once)).retryAtMs);
    }
}
