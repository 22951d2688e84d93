/*
 * Fetch contract with a single suspend-style method that takes a continuation and returns a fetch
 * result.
 */
package image.fetch;

public interface g {
    Object a(kotlin.coroutines.Continuation continuation);
}
