// Stand-in for the platform's kd.bos.dataentity.resource.ResManager: gives the text as it is.
package kd.bos.dataentity.resource;

public class ResManager {
    public static String loadKDString(String text, String resourceId, String project) {
        return text;
    }
}
