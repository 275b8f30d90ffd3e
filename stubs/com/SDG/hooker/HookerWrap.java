/*
 * Stand-in for the engine's Mono script hook (part of the Unity engine, not rebuilt here):
 * it keeps the assembly path it is given.
 */
package com.SDG.hooker;

public class HookerWrap {
    private static String assemblyPath;

    public static void HookMonoLoadAssemblyAPI() {
    }

    public static void SetAssemblyPath(String path) {
        assemblyPath = path;
    }

    public static String getAssemblyPath() {
        return assemblyPath;
    }
}
