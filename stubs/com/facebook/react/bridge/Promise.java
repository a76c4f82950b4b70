// Stand-in for React Native's Promise: what JavaScript hands in to be settled.
package com.facebook.react.bridge;

/**
 * No reject methods, unlike React Native's Promise.
 */
public interface Promise {
    void resolve(Object value);
}
