/*
 * Hosts the class-album fragment in the shared action-bar layout and, for users who pass three
 * checks, adds a Create button that opens the album-creation screen. afterViews adds the fragment
 * only when the content container is empty, then sets the back action and title. The Create action
 * is added only if the role is not STUDENT, the grade id is not 6 and the class id is not 0; any
 * failed check returns early.
 */
package net.dalravo.mobile.ui.teacher;

import android.content.Intent;
import android.support.v4.app.FragmentManager;
import android.view.View;

import com.googlecode.androidannotations.annotations.EActivity;
import com.markupartist.android.widget.ActionBar;

import net.obdevex.gardenschool.R;
import net.dalravo.mobile.ui.BaseFragmentActivity;
import net.dalravo.mobile.ui.bean.Role;
import net.dalravo.mobile.ui.protal.CreateAlbumFragmentActivity_;
import net.dalravo.mobile.ui.teacher.fragment.ClassAlbumFragment_;

@EActivity(R.layout.actionbar_layout)
public class ClassAlbumListFragmentActivity extends BaseFragmentActivity {
    private static final String ClassAlbumListFragmentActivity = "ClassAlbumListFragmentActivity ";
    private ClassAlbumFragment_ fragment_;

    @Override
    protected void afterViews() {
        FragmentManager fm = getSupportFragmentManager();
        // Skipping the add when a fragment already exists keeps the one restored after re-creation
        // instead of stacking a second copy.
        if(fm.findFragmentById(R.id.content)==null) {
            fragment_ = new ClassAlbumFragment_();
            // The fragment receives the launch intent's extras as its arguments.
            fragment_.setArguments(getIntent().getExtras());
            fm.beginTransaction().add(R.id.content, fragment_).commit();
        }
        addBackAction();
        getMyActionBar().setTitle(getString(R.string.class_album_photo));
        //获取当前用户的角色
        Role role=application.getAccountRole();
        //家长无权创建班级相册
        if(Role.STUDENT.equals(role)){
            return;
        }
        //年级ID为6时不可创建相册
        if (Integer.parseInt(application.getUser_2().getLoginInfo().getGradeid())== 6){
            return;
        }
        //班级ID为0时不可创建相册
        if (Integer.parseInt(application.getUser_2().getLoginInfo().getClassID())== 0){
            return;
        }
            getMyActionBar().addAction(new ActionBar.IntentAction(this, R.drawable.actionbar_menu_selector, getString(R.string.create)) {

                @Override
                public void performAction(View view) {
                    startActivity(CreateAlbumFragmentActivity_.class,10008);
                    // Called right after the start so the new screen opens with the open_enter and
                    // open_exit animations.
                    overridePendingTransition(R.anim.open_enter,R.anim.open_exit);
                }
            });
    }
    @Override
    protected void onNewIntent(Intent intent) {
        // The new intent is not stored, so getIntent() still returns the original launch intent.
        super.onNewIntent(intent);
    }
}
