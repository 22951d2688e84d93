/*
 * Wraps a Media3 HTTP data source and, for responses that look like streaming manifests, keeps up
 * to the first 1024 body bytes to classify and summarise them. open resets per-request state and
 * decides whether to capture, read copies bytes into the prefix, and close, or an HTTP error
 * inside open, calls logManifest. The summary, with status, headers, byte count and end-of-input
 * flag, is stored in UriMetadataCache under both the request URI and the URI the upstream reports.
 * Throwables from logging are caught and dropped, so summarising never changes what reads, opens
 * or closes return.
 */
package app.playback;

import android.net.Uri;

import app.task.HashUtils;

import java.nio.charset.Charset;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Pattern;

public final class ManifestSniffingDataSource implements androidx.media3.datasource.DataSource {
   public final androidx.media3.datasource.DefaultHttpDataSource upstream;
   /**
    * The URI from the DataSpec, before any redirect.
    */
   public Uri uri;
   public Uri redirectUri;
   public boolean isManifest;
   /**
    * -1 means no positive status has been seen.
    */
   public int responseCode;
   public long bytesRead;
   public String contentType;
   public String contentLength;
   public boolean reachedEnd;
   /**
    * Empty while not capturing, so read copies nothing; prefixLength counts the bytes filled so
    * far.
    */
   public byte[] prefixBuffer;
   public int prefixLength;

   public ManifestSniffingDataSource(androidx.media3.datasource.DefaultHttpDataSource upstream) {
      this.upstream = upstream;
      this.responseCode = -1;
      this.contentType = "";
      this.contentLength = "";
      this.prefixBuffer = new byte[0];
   }

   /**
    * True when the path ends in .mpd or .m3u8, ignoring case, so "/live/Index.M3U8" matches; the
    * query is never looked at, and a null URI or path gives false.
    */
   public static boolean isManifestUri(Uri uri) {
      if (uri != null) {
         String path = uri.getPath();
         if (path != null) {
            String lowerPath = path.toLowerCase(Locale.ROOT);
            if (kotlin.text.StringsKt.endsWith(lowerPath, ".mpd", false) || kotlin.text.StringsKt.endsWith(lowerPath, ".m3u8", false)) {
               return true;
            }
         }
      }

      return false;
   }

   @Override
   public final void addTransferListener(androidx.media3.datasource.TransferListener listener) {
      this.upstream.addTransferListener(listener);
   }

   @Override
   public final void close() throws java.io.IOException {
      androidx.media3.datasource.DefaultHttpDataSource upstream = this.upstream;

      try {
         // Runs before the finally block clears the URIs and prefix, because it needs them.
         this.logManifest();
      } catch (Throwable error) {
         kotlin.ResultKt.createFailure(error);
      } finally {
         byte[] buffer = this.prefixBuffer;
         // The captured bytes are zeroed before the array is dropped, and upstream is closed even
         // if logging threw.
         Arrays.fill(buffer, 0, buffer.length, (byte)0);
         this.prefixBuffer = new byte[0];
         this.uri = null;
         this.redirectUri = null;
         this.isManifest = false;
         upstream.close();
      }

   }

   @Override
   public final Map getResponseHeaders() {
      return this.upstream.getResponseHeaders();
   }

   @Override
   public final long open(androidx.media3.datasource.DataSpec dataSpec) throws java.io.IOException {
      androidx.media3.datasource.DefaultHttpDataSource upstream = this.upstream;
      Uri uri = dataSpec.uri;
      this.uri = uri;
      this.redirectUri = null;
      // Every per-request field is reset before upstream.open, so nothing carries over from the
      // last request if it throws.
      this.bytesRead = 0L;
      this.prefixLength = 0;
      this.reachedEnd = false;
      int status = -1;
      this.responseCode = -1;
      this.contentType = "";
      this.contentLength = "";
      this.prefixBuffer = new byte[0];
      this.isManifest = isManifestUri(uri);

      try {
         long length = upstream.open(dataSpec);
         if (upstream.getResponseCode() > 0) {
            int code = upstream.getResponseCode();
            if (code > 0) {
               status = code;
            }
         }

         this.responseCode = status;
         redirectUri = getUri();
         this.readResponseHeaders(upstream.getResponseHeaders());
         // Content types are matched by substring, ignoring case, so
         // "application/vnd.apple.mpegurl" matches "mpegurl" and "application/dash+xml" matches
         // both "dash" and "xml".
         boolean sniff = this.isManifest || isManifestUri(this.redirectUri) || kotlin.text.StringsKt.contains(this.contentType, "dash", true) || kotlin.text.StringsKt.contains(this.contentType, "mpegurl", true) || kotlin.text.StringsKt.contains(this.contentType, "xml", true) || kotlin.text.StringsKt.contains(this.contentType, "html", true) || kotlin.text.StringsKt.contains(this.contentType, "json", true);
         this.isManifest = sniff;
         if (this.isManifest) {
            this.prefixBuffer = new byte[1024];
         }

         return length;
      } catch (androidx.media3.datasource.HttpDataSource.InvalidResponseCodeException error) {
         this.responseCode = error.responseCode;
         this.redirectUri = this.getUri();
         Map headerFields = error.headerFields;
         this.readResponseHeaders(headerFields);
         this.isManifest = true;
         byte[] body = error.responseBody;
         // A 3000-byte error body keeps its first 1024 bytes; an empty one keeps none.
         byte[] responseBody = kotlin.collections.ArraysKt.copyOfRange(body, 0, Math.min(body.length, 1024));
         this.prefixBuffer = responseBody;
         this.prefixLength = responseBody.length;

         try {
            this.logManifest();
         } catch (Throwable logError) {
            kotlin.ResultKt.createFailure(logError);
         }

         throw error;
      }
   }

   @Override
   public final Uri getUri() {
      return this.upstream.getUri();
   }

   @Override
   public final int read(byte[] buffer, int offset, int length) throws java.io.IOException {
      // Reads of 0 change nothing here; only positive counts are added to bytesRead.
      int count = this.upstream.read(buffer, offset, length);
      if (count > 0) {
         this.bytesRead += (long)count;
         if (this.isManifest) {
            int copied = this.prefixLength;
            byte[] prefix = this.prefixBuffer;
            if (copied < prefix.length) {
               // With 1000 of 1024 bytes filled, a 100-byte read copies 24 and later reads copy
               // none.
               int toCopy = Math.min(count, prefix.length - copied);
               kotlin.collections.ArraysKt.copyInto(buffer, this.prefixBuffer, this.prefixLength, offset, offset + toCopy);
               this.prefixLength += toCopy;
            }
         }
      } else if (count == -1) {
         // -1 is Media3's end-of-input result.
         this.reachedEnd = true;
      }

      return count;
   }

   public final void logManifest() {
      if (this.isManifest) {
         // Only the captured bytes are decoded, so a multi-byte character split at the 1024-byte
         // cut becomes a replacement character.
         byte[] bytes = Arrays.copyOf(this.prefixBuffer, this.prefixLength);
         Charset charset = kotlin.text.Charsets.UTF_8;
         String text = kotlin.text.StringsKt.trimStart(new String(bytes, charset), '\ufeff', ' ', '\n', '\r', '\t');
         // An HLS body is logged only as this marker, never its lines.
         String prefix = "#EXTM3U";
         String kind;
         // The checks run in this order, so an XML body with an MPD root, even a namespaced one
         // like "<x:MPD>", counts as dash before html or xml are tried.
         if (kotlin.text.StringsKt.startsWith(text, "#EXTM3U", false)) {
            kind = "hls";
         } else if (Pattern.compile("<(?:[A-Za-z0-9_]+:)?MPD(?:\\s|>)").matcher(text).find()) {
            kind = "dash";
         } else if (!kotlin.text.StringsKt.contains(text, "<html", true) && !kotlin.text.StringsKt.startsWith(text, "<!doctype html", true)) {
            if (!kotlin.text.StringsKt.startsWith(text, "{", false) && !kotlin.text.StringsKt.startsWith(text, "[", false)) {
               if (kotlin.text.StringsKt.startsWith(text, "<", false)) {
                  kind = "xml";
               } else if (text.length() == 0) {
                  kind = "empty";
               } else {
                  kind = "other";
               }
            } else {
               kind = "json";
            }
         } else {
            kind = "html";
         }

         // Markup bodies are reduced to their first tag names; other non-HLS bodies are not logged.
         if (kotlin.collections.ArraysKt.toSet(new String[]{"dash", "html", "xml"}).contains(kind)) {
            // Keeps up to 12 tag names of 1 to 41 characters that are followed by whitespace, "/"
            // or ">", written as "<name>" or "</name>" and joined with spaces, with "..." after
            // them if more exist. For example, "<MPD xmlns=...><Period>" becomes "<MPD> <Period>".
            prefix = kotlin.sequences.SequencesKt.joinToString(kotlin.sequences.SequencesKt.take(new kotlin.text.Regex("<(/?)([A-Za-z][A-Za-z0-9_:.-]{0,40})(?=[\\s/>])").findAll(text, 0), 12), " ", "", "", -1, "...", match -> "<" + ((kotlin.text.MatchResult) match).getGroupValues().get(1) + ((kotlin.text.MatchResult) match).getGroupValues().get(2) + ">");
         } else if (!kind.equals("hls")) {
            // The json, empty and other kinds get a placeholder built from the kind, with no body
            // text.
            prefix = HashUtils.join("[", kind, "; content omitted]");
         }

         Integer status;
         // An unknown status of -1 is logged as an empty string.
         if (this.responseCode >= 0) {
            status = this.responseCode;
         } else {
            status = null;
         }

         String statusText = status != null ? status.toString() : null;
         // The prefix is cut to 400 characters; all values are strings.
         Map details = kotlin.collections.MapsKt.mapOf(new kotlin.Pair[]{new kotlin.Pair("manifest_http_status", statusText != null ? statusText : ""), new kotlin.Pair("manifest_content_type", this.contentType), new kotlin.Pair("manifest_content_length", this.contentLength), new kotlin.Pair("manifest_bytes_read", String.valueOf(this.bytesRead)), new kotlin.Pair("manifest_read_to_end", String.valueOf(this.reachedEnd)), new kotlin.Pair("manifest_body_kind", kind), new kotlin.Pair("manifest_prefix", kotlin.text.StringsKt.take(prefix, 400))});
         Uri requestUri = this.uri;
         if (requestUri != null) {
            // The same map is stored under both URIs, so a lookup by either the original or the
            // reported URI finds it.
            UriMetadataCache.instance.put(requestUri, details);
         }

         Uri finalUri = this.redirectUri;
         if (finalUri != null) {
            UriMetadataCache.instance.put(finalUri, details);
         }
      }

   }

   public final void readResponseHeaders(Map headerFields) {
      // Finds the first Content-Type key, ignoring case; with none the type becomes "".
      Iterator iterator = headerFields.entrySet().iterator();
      String contentLengthText;
      Object candidate;
      do {
         boolean hasNext = iterator.hasNext();
         contentLengthText = null;
         if (!hasNext) {
            candidate = null;
            break;
         }

         candidate = iterator.next();
      } while (!kotlin.text.StringsKt.equals((String)((Map.Entry)candidate).getKey(), "Content-Type", true));

      Map.Entry typeEntry = (Map.Entry)candidate;
      List typeValues;
      String contentTypeValue;
      if (typeEntry != null && (typeValues = (List)typeEntry.getValue()) != null) {
         contentTypeValue = (String)kotlin.collections.CollectionsKt.firstOrNull(typeValues);
      } else {
         contentTypeValue = null;
      }

      // Only the first value is used, cut before ";" and to 80 characters, so "text/xml;
      // charset=utf-8" becomes "text/xml".
      this.contentType = kotlin.text.StringsKt.take(kotlin.text.StringsKt.substringBefore(contentTypeValue == null ? "" : contentTypeValue, ';', contentTypeValue == null ? "" : contentTypeValue), 80);
      Iterator lengthIterator = headerFields.entrySet().iterator();
      Object lengthCandidate;
      do {
         if (!lengthIterator.hasNext()) {
            lengthCandidate = null;
            break;
         }

         lengthCandidate = lengthIterator.next();
      } while (!kotlin.text.StringsKt.equals((String)((Map.Entry)lengthCandidate).getKey(), "Content-Length", true));

      Map.Entry lengthEntry = (Map.Entry)lengthCandidate;
      if (lengthEntry != null) {
         List contentLengthValues = (List)lengthEntry.getValue();
         if (contentLengthValues != null) {
            String rawLength = (String)kotlin.collections.CollectionsKt.firstOrNull(contentLengthValues);
            if (rawLength != null) {
               // A value that does not parse as a long, such as "12a", leaves contentLength empty,
               // the same as a missing header.
               Long contentLengthValue = kotlin.text.StringsKt.toLongOrNull(rawLength);
               if (contentLengthValue != null) {
                  contentLengthText = contentLengthValue.toString();
               }
            }
         }
      }

      this.contentLength = contentLengthText != null ? contentLengthText : "";
   }
}
