/*
 * Checked exception that ShortcutBadger throws when the app has no launch activity.
 */
package net.dalravo.mobile.shortcutbadger;

/**
 * 桌面图标角标无法设置
 */
public class ShortcutBadgeException extends Exception {

	private static final long serialVersionUID = 1L;

	public ShortcutBadgeException(String message) {
		super(message);
	}
}
