/*
 * Sets VERSION to 0 in a static initializer that also builds four ThreadLocal objects; reading
 * VERSION makes that initializer run.
 */
package app.time;

public abstract class ThreadLocalCache {

    public static final int VERSION;

    static {
        VERSION = 0;
        ThreadLocal[] threadLocalArr = new ThreadLocal[4];
        for (int i = 0; i < 4; i++) {
            threadLocalArr[i] = new ThreadLocal();
        }
    }
}
