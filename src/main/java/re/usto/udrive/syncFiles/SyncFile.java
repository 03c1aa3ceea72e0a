/*
 * Declares the SyncFile class, which has no fields or methods.
 */
package re.usto.udrive.syncFiles;

public class SyncFile {
}
