/*
 * Displays the garden recipe screen. It hosts a recipe fragment in the content container and adds
 * a back action and a title. For some roles it also adds an upload action and a child-garden
 * switcher. The switcher popup lists child gardens from the application and marks the one at
 * selectPosition. Choosing a different garden shows or hides the action bar actions, stores that
 * garden's gid on the fragment and asks the fragment to load its recipes. The activity also offers
 * a camera-or-album action sheet, and it forwards a captured photo to the upload screen.
 */
package net.dalravo.mobile.recipe;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.googlecode.androidannotations.annotations.EActivity;
import com.markupartist.android.widget.ActionBar;

import java.util.ArrayList;
import java.util.Map;
import java.util.TreeMap;

import net.obdevex.gardenschool.R;
import net.dalravo.mobile.ui.BaseFragmentActivity;
import net.dalravo.mobile.ui.bean.ChildGardenListData;
import net.dalravo.mobile.ui.bean.Role;
import net.dalravo.mobile.ui.protal.PhotoAlbumFragmentActivity_;
import net.dalravo.mobile.ui.protal.UploadPictureActivity_;
import net.dalravo.mobile.utils.CameraUtil;
import net.dalravo.mobile.utils.LogHelper;
import net.dalravo.mobile.utils.PopupWindowUtil;
import net.dalravo.mobile.utils.Utils;
import net.dalravo.mobile.widget.ActionSheetDialog;
import net.dalravo.umeng.UmengAnalytics;

@EActivity(R.layout.actionbar_layout)
public class GardenRecipeActivity extends BaseFragmentActivity {
    private static final String LOG_TAG = "GardenRecipeActivity ";
    private static final String UmengPage = "食谱： GardenRecipeActivity";
    /**
     * Request code passed to CameraUtil.takePhoto and matched in onActivityResult. It must differ
     * from the 10001 code used when starting the recipe editor.
     */
    private static final int Take_Photo = 10019;

    /**
     * Assigned in afterViews, either as a new fragment or as the one already in the container.
     * onNewIntent and the popup's click handler dereference it, so they rely on afterViews having
     * run first.
     */
    private GardenRecipeRefeshFragment_ fragment_;

    /**
     * Index into the popup's garden list of the currently chosen garden. It is kept on the
     * activity rather than the popup so each new popup reopens with the last choice marked. 0
     * means the list's first entry, which the popup relabels with this screen's own title.
     */
    private int selectPosition = 0;

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with onPageEnd in onPause, so every resumed period is recorded as one page visit.
        UmengAnalytics.onPageStart(UmengPage);
        UmengAnalytics.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        UmengAnalytics.onPageEnd(UmengPage);
        UmengAnalytics.onPause(this);
    }

    @Override
    protected void afterViews() {
        FragmentManager fm = getSupportFragmentManager();
        // The fragment manager restores fragments after the activity is recreated, so a new
        // fragment is only added when the container is empty. Otherwise there would be two stacked
        // recipe fragments.
        if (fm.findFragmentById(R.id.content) == null) {
            fragment_ = new GardenRecipeRefeshFragment_();
            // The launching intent's extras become the fragment's arguments, so whatever the
            // caller put in the intent reaches the fragment unchanged.
            fragment_.setArguments(getIntent().getExtras());
            fm.beginTransaction().add(R.id.content, fragment_).commit();
        } else {
            fragment_ = (GardenRecipeRefeshFragment_) fm.findFragmentById(R.id.content);
        }
        addBackAction();
        getMyActionBar().setTitle("本园食谱");

        Role role = application.getAccountRole();
        // Only school, healthcare and teacher-leader accounts get the upload button.
        if (Role.SCHOOL.equals(role) || Role.HEALTHCARE.equals(role)|| Role.TEACHER_LEADER.equals(role)) {
            getMyActionBar().addAction(
                    new ActionBar.IntentAction(this,
                            R.drawable.actionbar_menu_selector, "上传食谱") {
                        @Override
                        public void performAction(View view) {
                            Intent intent = new Intent();
                            intent.setClass(GardenRecipeActivity.this,
                                    RecipeEditPageActivity.class);
                            startActivityForResult(intent, 10001);
                        }
                    });
        }

        // The switcher needs a school or teacher-leader role, a login marked as a parent garden,
        // and child garden data with a non-null garden list.
        if ((Role.SCHOOL.equals(application.getAccountRole()) || Role.TEACHER_LEADER
                .equals(application.getAccountRole()))
                && application.getUser_2().getLoginInfo().isParentGarden()) {
            ChildGardenListData childGardenListData = application
                    .getChildGardenListData();
            if (childGardenListData != null
                    && childGardenListData.getGardeninfos() != null) {
                getMyActionBar().getChildGarden(new ActionBar.IntentAction(this) {
                    @Override
                    public void performAction(View view) {
                        PopwindowChildGardenInfo dw = (new PopwindowChildGardenInfo(view,
                                GardenRecipeActivity.this));
                        dw.showLikeChildPopDownMenu();
                    }
                });
            }
        }
    }

    public void reSetTitle(String title) {
        getMyActionBar().setTitle(title);
    }

    private void setActionVisible() {
        getMyActionBar().setActionVisible();
    }

    private void setActionGone() {
        getMyActionBar().setActionGone();
    }

    /**
     * Registers the same switcher action as afterViews but skips the role and data checks, so the
     * caller decides when the switcher applies.
     */
    public void showChildGardenInfo() {
        getMyActionBar().getChildGarden(new ActionBar.IntentAction(this) {
            @Override
            public void performAction(View view) {
                PopwindowChildGardenInfo dw = (new PopwindowChildGardenInfo(view,
                        GardenRecipeActivity.this));
                dw.showLikeChildPopDownMenu();
            }
        });
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        intent.getBooleanExtra("key_refresh", false);
        // Any intent delivered to an existing instance triggers a fragment refresh.
        fragment_.refresh();
    }

    public void showActionSheetDialog() {
        // Closes any sheet already showing before a new one is built, so only one is visible at a
        // time.
        ActionSheetDialog.stopDialog();
        // A TreeMap orders the two options by their label strings, not by the order they are put
        // here.
        Map<String, View.OnClickListener> map = new TreeMap<String, View.OnClickListener>();
        map.put(getString(R.string.user_take_photos), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActionSheetDialog.stopDialog();
                // The camera result comes back to onActivityResult under Take_Photo.
                CameraUtil.takePhoto(GardenRecipeActivity.this,
                        Utils.Camera_Footprint, CameraUtil.genFileName(),
                        Take_Photo);
            }
        });
        map.put(getString(R.string.personal_album_photo), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActionSheetDialog.stopDialog();
                Intent intent = new Intent();
                intent.setClass(GardenRecipeActivity.this,
                        PhotoAlbumFragmentActivity_.class);
                Bundle bundle_food = new Bundle();
                // These are the same recipe and multi-upload values that the camera path puts in
                // its upload intent, so both paths open their screens in recipe mode.
                bundle_food.putInt("key_recipe_or_phtoto_album", 1);
                bundle_food.putInt("key_muiti_upload", 4);

                intent.putExtras(bundle_food);
                startActivity(intent);
            }
        });
        ActionSheetDialog.startDialog(this, map, null);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogHelper.i(LOG_TAG, "requestCode:" + requestCode);
        // Cancelled or failed results are ignored. Of the request codes, only Take_Photo leads to
        // any action.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case Take_Photo:
                    // The photo path is resolved from the returned intent and the camera save
                    // directory. It is then sent as a one-element list under
                    // upload_photos_url_list.
                    String filePath = CameraUtil.getResultPhotoPath(this, data,
                            Utils.CameraSavePath);

                    Intent uploadPictureIntent = new Intent();
                    uploadPictureIntent.setClass(this,
                            UploadPictureActivity_.class);
                    Bundle bundle_food = new Bundle();
                    bundle_food.putInt("key_recipe_or_phtoto_album", 1);
                    bundle_food.putInt("key_upload_kind", 1);
                    bundle_food.putInt("key_muiti_upload", 4);

                    ArrayList<String> photoPath = new ArrayList<String>();
                    photoPath.add(filePath);
                    bundle_food.putStringArrayList(
                            "upload_photos_url_list", photoPath);
                    uploadPictureIntent.putExtras(bundle_food);
                    startActivity(uploadPictureIntent);
                    break;

                default:
                    break;
            }

        }

    }

    /**
     * Popup anchored to the action bar view that lists the child gardens and switches the fragment
     * between them. Its content is built in onCreate.
     */
    private class PopwindowChildGardenInfo extends PopupWindowUtil {
        private ListView mChildGardenListView;
        /**
         * Starts empty, so the list shows no rows when the application holds no child garden data.
         */
        private ArrayList<ChildGardenListData.ChildGardenInfo> gardeninfos = new ArrayList<ChildGardenListData.ChildGardenInfo>();
        private ArrayList<Boolean> selectList;

        public PopwindowChildGardenInfo(View anchor, Activity activity) {
            super(anchor, activity);
            LogHelper.i(LOG_TAG, "PopwindowChildGardenInfo--");
        }

        @Override
        protected void onCreate() {
            super.onCreate();
            ChildGardenListData childGardenListData = GardenRecipeActivity.this.application
                    .getChildGardenListData();
            if (childGardenListData != null) {
                gardeninfos = childGardenListData.getGardeninfos();
            }

            // The first entry's name is overwritten with this screen's title, so the own-garden
            // row reads the same as the default title.
            if (gardeninfos != null && gardeninfos.size() > 0) {
                gardeninfos.get(0).setGname("本园食谱");
            }

            // selectList runs parallel to gardeninfos and is true only at selectPosition. For
            // example, with three gardens and selectPosition 1 it holds false, true, false.
            selectList = new ArrayList<Boolean>();
            for (int i = 0; i < gardeninfos.size(); i++) {
                if(selectPosition == i){
                    selectList.add(true);
                }else{
                    selectList.add(false);
                }
            }
            LogHelper.i(LOG_TAG,
                    "gardeninfos size:" + gardeninfos.size() + " selectList.size:"+ selectList.size());
            LayoutInflater inflater = (LayoutInflater) anchor.getContext()
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            int[] location = new int[2];
            anchor.getLocationOnScreen(location);

            View root = inflater.inflate(R.layout.popup_top_childgarden_info,
                    null);
            mChildGardenListView = (ListView) root
                    .findViewById(R.id.popup_top_childgarden_listview);
            ChildGardenListviewAdapter childGardenListviewAdapter = new ChildGardenListviewAdapter(
                    gardeninfos);
            mChildGardenListView.setAdapter(childGardenListviewAdapter);
            setContentView(root);
        }

        /**
         * Adapter for the garden rows. Each row's selected look comes from selectList, and clicks
         * update selectPosition and the fragment.
         */
        class ChildGardenListviewAdapter extends BaseAdapter {

            private ArrayList<ChildGardenListData.ChildGardenInfo> gardeninfos;

            class HoldView {
                public TextView popChidGardenName;
                public ImageView popChildGardenIsSelect;
                public LinearLayout popChildGardenLayout;
            }

            public ChildGardenListviewAdapter(ArrayList<ChildGardenListData.ChildGardenInfo> gardeninfos) {
                this.gardeninfos = gardeninfos;
            }

            @Override
            public int getCount() {
                return gardeninfos.size();
            }

            @Override
            public Object getItem(int position) {
                return gardeninfos.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(final int position, View convertView,
                                ViewGroup parent) {
                final HoldView holdView;
                // Standard view-holder reuse: a new row is inflated with its child views cached in
                // the tag, and a recycled row reuses that tag.
                if (convertView == null) {
                    holdView = new HoldView();
                    convertView = LayoutInflater.from(GardenRecipeActivity.this)
                            .inflate(R.layout.pop_childgarden_item, null);
                    convertView.setTag(holdView);

                    holdView.popChildGardenLayout = (LinearLayout) convertView
                            .findViewById(R.id.pop_child_item_layout);
                    holdView.popChidGardenName = (TextView) convertView
                            .findViewById(R.id.pop_child_garden_name);
                    holdView.popChildGardenIsSelect = (ImageView) convertView.findViewById(R.id.pop_child_garden_isselect);
                } else {
                    holdView = (HoldView) convertView.getTag();
                }

                // The selected look is taken from selectList, which is only built when the popup
                // is created. Every handled click dismisses the popup, so a stale selectList is
                // never redrawn.
                if (selectList.get(position)) {
                    holdView.popChildGardenLayout
                            .setBackgroundResource(R.drawable.drawable_bg_child_garden_select);
                    holdView.popChildGardenIsSelect.setImageResource(R.drawable.rece_group_select);
                } else {
                    holdView.popChildGardenLayout
                            .setBackgroundResource(R.drawable.drawable_bg_child_garden_not_select);
                    holdView.popChildGardenIsSelect.setImageResource(R.drawable.reci_not_select);
                }

                final HoldView itemHolder = holdView;
                holdView.popChildGardenLayout
                        .setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Tapping the row that is already selected only closes the popup,
                                // with no reload.
                                if (position != selectPosition) {
                                    // Row 0 is the own garden, so the action bar actions are
                                    // shown. Any other garden hides them.
                                    if (position == 0) {
                                        setActionVisible();
                                    } else {
                                        setActionGone();
                                    }
                                    // getChildAt counts only visible children, so the adapter
                                    // position is offset by the first visible one. For example,
                                    // selectPosition 5 with first visible 3 gives child 2. The
                                    // result is null when the old row has scrolled out of view.
                                    View view = mChildGardenListView
                                            .getChildAt(selectPosition - mChildGardenListView.getFirstVisiblePosition());
                                    if (view != null) {
                                        LinearLayout tempLayout = (LinearLayout) view.findViewById(R.id.pop_child_item_layout);
                                        tempLayout.setBackgroundResource(R.drawable.drawable_bg_child_garden_not_select);
                                        ImageView tempImageView = (ImageView) view.findViewById(R.id.pop_child_garden_isselect);
                                        tempImageView.setImageResource(R.drawable.reci_not_select);
                                    }
                                    // selectPosition must be updated before the fragment call, so
                                    // the next popup marks the new row.
                                    selectPosition = position;
                                    itemHolder.popChildGardenLayout
                                            .setBackgroundResource(R.drawable.drawable_bg_child_garden_select);
                                    itemHolder.popChildGardenIsSelect.setImageResource(R.drawable.rece_group_select);
                                    // The gid has to be set before getOtherChildGardenRecipe,
                                    // because that call is given only the garden name.
                                    fragment_.gid = gardeninfos.get(position)
                                            .getGid();
                                    dismiss();
                                    fragment_.getOtherChildGardenRecipe(gardeninfos
                                            .get(position).getGname());
                                } else {
                                    dismiss();
                                }

                            }
                        });

                holdView.popChidGardenName.setText(gardeninfos.get(position).getGname());

                return convertView;
            }

        }

    }

}
