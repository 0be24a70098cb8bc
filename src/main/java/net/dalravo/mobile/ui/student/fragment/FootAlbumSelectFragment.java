/*
 * Lists the user's albums with a checkbox and remembers the one the user picks in `selected`. The
 * loader gets the albums from the service, or shows a network error toast and returns an empty
 * list when getNetworkType reports 0. A row click toggles that row's checkbox, updates `selected`
 * and at once calls the activity's onBackPressed. The activity then reads getSelected() to build
 * its result. A RESULT_OK activity result clears the selection and reloads the list.
 */
package net.dalravo.mobile.ui.student.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.Loader;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;

import com.github.kevinsawicki.wishlist.SingleTypeAdapter;
import com.googlecode.androidannotations.annotations.App;
import com.googlecode.androidannotations.annotations.Bean;
import com.googlecode.androidannotations.annotations.EFragment;

import java.util.Collections;
import java.util.List;

import net.obdevex.gardenschool.R;
import net.dalravo.mobile.MyApplication;
import net.dalravo.mobile.autoupdate.internal.NetworkUtil;
import net.dalravo.mobile.ui.ItemListFragment;
import net.dalravo.mobile.ui.MyServiceProvider;
import net.dalravo.mobile.ui.ThrowableLoader;
import net.dalravo.mobile.ui.bean.UserAlbumData;
import net.dalravo.mobile.utils.ToastUtil;

/**
 * 选择相册列表
 */
@EFragment
public class FootAlbumSelectFragment extends
        ItemListFragment<UserAlbumData.UserA> {
    @App
    MyApplication application;
    @Bean
    public MyServiceProvider serviceProvider;

    /**
     * Read by SelectThemeFragmentActivity when it builds its result; null means nothing is chosen.
     */
    public UserAlbumData.UserA getSelected() {
        return selected;
    }

    public UserAlbumData.UserA selected;

    // 错误信息
    @Override
    protected int getErrorMessage(Exception exception) {
        return R.string.error_loading;
    }

    // 创建列表适配器
    @Override
    protected SingleTypeAdapter<UserAlbumData.UserA> createAdapter(
            List<UserAlbumData.UserA> items) {
        return new ListSelectAdapter(getActivity(),
                R.layout.list_item_list_select);
    }

    //重写此方法，返回list数据
    @Override
    public Loader<List<UserAlbumData.UserA>> onCreateLoader(int arg0, Bundle arg1) {
        return new ThrowableLoader<List<UserAlbumData.UserA>>(getActivity(), this.items) {
            public List<UserAlbumData.UserA> loadData() throws Exception {
                List<UserAlbumData.UserA> list = null;
                // When there is no network, the loader returns an empty list rather than throwing,
                // so the list shows as empty and not as a load error.
                if (NetworkUtil.getNetworkType(getActivity()) == 0) {
                    ToastUtil.showMessage(getActivity(), R.string.network_err);
                    list = Collections.emptyList();
                } else {
                    list = serviceProvider.getMyService(application).getUserAlbumsSubject(1);
                }
                return list;
            }
        };
    }

    //Item点击事件
    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        super.onListItemClick(l, v, position, id);
        UserAlbumData.UserA userA = (UserAlbumData.UserA) getListAdapter().getItem(position);
        // The checkbox's state before the click decides the toggle: an unchecked row becomes the
        // selection, and a checked row clears it.
        boolean check = ((CheckBox) v.findViewById(R.id.check)).isChecked();
        ((CheckBox) v.findViewById(R.id.check)).setChecked(!check);

        // Only one album is held at a time; picking a new row replaces the old one, and the
        // adapter redraws so that only that row is checked.
        if (!check)
            selected = userA;
        else
            selected = null;

        ((SingleTypeAdapter) this.getListAdapter().getWrappedAdapter()).notifyDataSetChanged();
        // 返回并传递选择结果
        getActivity().onBackPressed();
    }

    /**
     * Reacts to RESULT_OK from any request code. The held selection is dropped, because reloaded
     * items are new objects that would no longer match it.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        this.getActivity();
        if (resultCode == Activity.RESULT_OK) {
            this.selected = null;
            this.refresh();
        }
    }

    //自定义布局
    class ListSelectAdapter extends
            SingleTypeAdapter<UserAlbumData.UserA> {
        public ListSelectAdapter(Activity activity,
                                 int layoutResourceId) {
            super(activity, layoutResourceId);
        }

        // 绑定Item去数据
        @Override
        protected int[] getChildViewIds() {
            return new int[]{R.id.check, R.id.title, R.id.subtitle};
        }

        // 为孩子Item赋值
        @Override
        protected void update(int position, UserAlbumData.UserA item) {
            setText(1, item.getAlbum().Name);
            // Compared by reference, so a row is checked only when it is the exact object stored
            // in `selected` from the current item list.
            if (FootAlbumSelectFragment.this.selected == item) {
                setChecked(0, true);
            } else {
                setChecked(0, false);
            }
        }
    }

}
