/*
 * Callback contract for a sync action on a file named by string.
 */
package re.usto.udrive.utils;

public interface FileShareListener {
    void didPressSync(String name);
}
