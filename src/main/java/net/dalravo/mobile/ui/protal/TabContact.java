package net.dalravo.mobile.ui.protal;

import com.googlecode.androidannotations.annotations.EFragment;

import net.obdevex.gardenschool.R;
import net.dalravo.mobile.ui.MyAddressListFragment;

/**
 * 旧主界面的通讯录页：refreshActivity 与 refreshError 都来自通讯录
 */
@EFragment(R.layout.tab_contacts)
public class TabContact extends MyAddressListFragment {

}
