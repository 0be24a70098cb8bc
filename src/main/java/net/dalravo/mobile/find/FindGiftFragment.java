/*
 * An empty fragment that adds no members to BaseFragment.
 */
package net.dalravo.mobile.find;

import net.dalravo.mobile.ui.BaseFragment;

public class FindGiftFragment extends BaseFragment{
}
