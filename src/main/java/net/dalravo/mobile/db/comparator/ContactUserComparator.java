/*
 * Orders contacts by name with a Collator for Locale.CHINA. One collator is created for each
 * comparator instance and reused for every comparison.
 */
package net.dalravo.mobile.db.comparator;

import java.text.Collator;
import java.util.Comparator;
import java.util.Locale;

import net.dalravo.mobile.ui.bean.ContactUserItem;

/**
 * 联系人按姓名的拼音顺序排列
 */
public class ContactUserComparator implements Comparator<ContactUserItem> {

	private final Collator collator = Collator.getInstance(Locale.CHINA);

	@Override
	public int compare(ContactUserItem first, ContactUserItem second) {
		return collator.compare(first.getContactName(), second.getContactName());
	}
}
