package com.cyvotia.app375310.cache;

/**
 * Checks through reflection whether Context#getExternalFilesDir(String) exists.
 */
public final class ExternalDirCheck {
    /**
     * Set once in the static block and never changed afterwards.
     */
    private static boolean supported = false;
    
    static {
        try {
            Class<?> contextClass = Class.forName("android.content.Context");
            // getDeclaredMethod only finds methods declared on Context itself, not inherited ones.
            contextClass.getDeclaredMethod("getExternalFilesDir", String.class);
            supported = true;
        } catch (ClassNotFoundException e) {
            // A missing Context class makes this class fail to initialise on first use.
            throw new RuntimeException(e);
        } catch (NoSuchMethodException e) {
            // method missing: stays unsupported
        }
    }
    
    /**
     * @return true if we can say context.getExternalFilesDir()
     */
    public static boolean isSupported() {
        return supported;
    }
}
