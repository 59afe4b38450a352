package com.selranex.zombie.standin;

/**
 * Test hook of the engine stand-in in stubs/engine (not part of the real engine).
 * told() returns every call the stand-in engine has received so far, one
 * "name(arg1, arg2)" line per call, lines joined with \n.
 */
public final class EngineStandIn {
    public static native String told();
}
