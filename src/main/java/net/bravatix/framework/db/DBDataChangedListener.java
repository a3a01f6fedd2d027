/*
 * Abstract callback that receives a data-kind string and carries a package-visible running flag.
 */
package net.bravatix.framework.db;

public abstract class DBDataChangedListener {
    boolean mIsRunning = false;

    public abstract void onEvent(String dataKind);

}
