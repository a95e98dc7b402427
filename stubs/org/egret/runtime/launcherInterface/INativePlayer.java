/*
 * Stand-in for the Egret Native runtime's player interface, which no registry serves:
 * only the callback type of its bridge.
 */
package org.egret.runtime.launcherInterface;

public interface INativePlayer {

    interface INativeInterface {
        void callback(String message);
    }
}
