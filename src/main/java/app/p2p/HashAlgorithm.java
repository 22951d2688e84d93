/*
 * Names the two digest kinds a tracker hash response can carry.
 */
package app.p2p;

public enum HashAlgorithm {
    MD5,
    SHA256
}
