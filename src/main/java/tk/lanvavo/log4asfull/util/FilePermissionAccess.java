/*
 * Single callback that enables or disables a button by the given flag.
 */
package tk.lanvavo.log4asfull.util;

public interface FilePermissionAccess {
    void enableButton(boolean flag);
}
