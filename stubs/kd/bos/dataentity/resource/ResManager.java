package kd.bos.dataentity.resource;

// Stand-in for the platform's ResManager: no resource bundles here, so the given text is used.
public class ResManager {

    public static String loadKDString(String text, String resId, String project, Object... args) {
        return String.format(text, args);
    }
}
