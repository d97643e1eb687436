package com.bramelio.plugin.api;

// Lazily initialized holder for the shared BramelioPlugin instance.
final class PluginHolder {
    /**
     * JVM class initialization creates this once, even under concurrent first access.
     */
    static final BramelioPlugin plugin = new BramelioPlugin();
}
