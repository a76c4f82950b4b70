// Stand-in for React Native's Callback: what JavaScript hands in to be called back.
package com.facebook.react.bridge;

public interface Callback {
    void invoke(Object... args);
}
