package com.lt.plugin;

import android.view.View;

import java.util.HashSet;
import java.util.Set;

/**
 * Stand-in for the shell's purchase store (a billing service, not rebuilt here): every plug-in
 * answers unpaid. Only a test's own call to setPurchased marks one bought.
 */
public class PermissionUtils {
    private static final Set<Integer> purchased = new HashSet<>();

    public static boolean hasPermission(int plugin) {
        return purchased.contains(plugin);
    }

    public static void setPurchased(int plugin, boolean bought) {
        if (bought) purchased.add(plugin);
        else purchased.remove(plugin);
    }

    public static int generateId() {
        return View.generateViewId();
    }
}
