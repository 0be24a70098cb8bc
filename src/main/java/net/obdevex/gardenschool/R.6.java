package net.obdevex.gardenschool;

// Styleable index constants and the attribute id arrays they index into,
// used by the custom views to read their attributes.
public final class R {

    public static final class styleable {
        public static final int ActionBar_title = 0;

        public static final int[] ActionBar = {2130771968};

        public static final int CircleImageBorderView_border_color = 1;
        public static final int CircleImageBorderView_border_width = 0;

        public static final int[] CircleImageBorderView = {2130772025, 2130772026};

        public static final int NumberPicker_selecredTextSize = 3;
        public static final int NumberPicker_normalTextSize = 1;
        public static final int NumberPicker_isEnable = 9;
        public static final int NumberPicker_normalTextColor = 0;
        public static final int NumberPicker_lineColor = 6;
        public static final int NumberPicker_maskHight = 7;
        public static final int NumberPicker_noEmpty = 8;
        public static final int NumberPicker_selecredTextColor = 2;
        public static final int NumberPicker_itemNumber = 5;
        public static final int NumberPicker_unitHight = 4;

        public static final int[] NumberPicker = {2130771970, 2130771971, 2130771972, 2130771973,
                2130771974, 2130771975, 2130771976, 2130771977, 2130771978, 2130771979};

        public static final int porterduff_PorterDuffView_porterduffMode = 0;

        public static final int[] porterduff_PorterDuffView = {2130771969};

        public static final int PullToRefresh_ptrScrollingWhileRefreshingEnabled = 13;
        public static final int PullToRefresh_ptrSubHeaderTextAppearance = 11;
        public static final int PullToRefresh_ptrMode = 4;
        public static final int PullToRefresh_ptrDrawableEnd = 8;
        public static final int PullToRefresh_ptrDrawableStart = 7;
        public static final int PullToRefresh_ptrDrawable = 6;
        public static final int PullToRefresh_ptrOverScroll = 9;
        public static final int PullToRefresh_ptrAdapterViewBackground = 16;
        public static final int PullToRefresh_ptrDrawableTop = 17;
        public static final int PullToRefresh_ptrHeaderBackground = 1;
        public static final int PullToRefresh_ptrHeaderTextColor = 2;
        public static final int PullToRefresh_ptrAnimationStyle = 12;
        public static final int PullToRefresh_ptrHeaderSubTextColor = 3;
        public static final int PullToRefresh_ptrDrawableBottom = 18;
        public static final int PullToRefresh_ptrListViewExtrasEnabled = 14;
        public static final int PullToRefresh_ptrHeaderTextAppearance = 10;
        public static final int PullToRefresh_ptrRefreshableViewBackground = 0;
        public static final int PullToRefresh_ptrRotateDrawableWhilePulling = 15;
        public static final int PullToRefresh_ptrShowIndicator = 5;

        public static final int[] PullToRefresh = {2130771994, 2130771995,
                2130771996, 2130771997, 2130771998, 2130771999, 2130772000,
                2130772001, 2130772002, 2130772003, 2130772004,
                2130772005, 2130772006, 2130772007, 2130772008,
                2130772009, 2130772010, 2130772011, 2130772012};

        public static final int RoundProgressBar_textColor = 3;
        public static final int RoundProgressBar_roundWidth = 2;
        public static final int RoundProgressBar_roundProgressColor = 1;
        public static final int RoundProgressBar_roundColor = 0;
        public static final int RoundProgressBar_textSize = 4;
        public static final int RoundProgressBar_textIsDisplayable = 6;
        public static final int RoundProgressBar_max = 5;
        public static final int RoundProgressBar_style = 7;

        public static final int[] RoundProgressBar = {2130772027, 2130772028, 2130772029, 2130772030, 2130772031,
                2130772032, 2130772033, 2130772034};

        public static final int RoundedImageView_riv_tile_mode_x = 11;
        public static final int RoundedImageView_riv_tile_mode_y = 12;
        public static final int RoundedImageView_riv_corner_radius = 1;
        public static final int RoundedImageView_riv_oval = 9;
        public static final int RoundedImageView_riv_tile_mode = 10;
        public static final int RoundedImageView_riv_border_width = 6;
        public static final int RoundedImageView_riv_corner_radius_top_left = 2;
        public static final int RoundedImageView_riv_corner_radius_bottom_left = 4;
        public static final int RoundedImageView_android_scaleType = 0;
        public static final int RoundedImageView_riv_corner_radius_top_right = 3;
        public static final int RoundedImageView_riv_mutate_background = 8;
        public static final int RoundedImageView_riv_corner_radius_bottom_right = 5;
        public static final int RoundedImageView_riv_border_color = 7;

        public static final int[] RoundedImageView = {android.R.attr.scaleType, 2130772035, 2130772036,
                2130772037, 2130772038, 2130772039,
                2130772040, 2130772041, 2130772042, 2130772043,
                2130772044, 2130772045, 2130772046};

        public static final int SlidingMenu_fadeDegree = 11;
        public static final int SlidingMenu_viewBehind = 2;
        public static final int SlidingMenu_touchModeBehind = 7;
        public static final int SlidingMenu_mode = 0;
        public static final int SlidingMenu_selectorDrawable = 13;
        public static final int SlidingMenu_touchModeAbove = 6;
        public static final int SlidingMenu_selectorEnabled = 12;
        public static final int SlidingMenu_behindScrollScale = 5;
        public static final int SlidingMenu_behindWidth = 4;
        public static final int SlidingMenu_shadowWidth = 9;
        public static final int SlidingMenu_behindOffset = 3;
        public static final int SlidingMenu_shadowDrawable = 8;
        public static final int SlidingMenu_viewAbove = 1;
        public static final int SlidingMenu_fadeEnabled = 10;

        public static final int[] SlidingMenu = {2130771980, 2130771981, 2130771982, 2130771983,
                2130771984, 2130771985, 2130771986, 2130771987,
                2130771988, 2130771989, 2130771990, 2130771991, 2130771992,
                2130771993};

        public static final int StretchPanel_stretchView = 1;
        public static final int StretchPanel_contentView = 0;

        public static final int[] StretchPanel = {2130772013, 2130772014};

        public static final int SwipeListView_swipeBackView = 6;
        public static final int SwipeListView_swipeActionRight = 9;
        public static final int SwipeListView_swipeOpenOnLongPress = 0;
        public static final int SwipeListView_swipeActionLeft = 8;
        public static final int SwipeListView_swipeAnimationTime = 1;
        public static final int SwipeListView_swipeOffsetLeft = 2;
        public static final int SwipeListView_swipeFrontView = 5;
        public static final int SwipeListView_swipeOffsetRight = 3;
        public static final int SwipeListView_swipeCloseAllItemsWhenMoveList = 4;
        public static final int SwipeListView_swipeMode = 7;

        public static final int[] SwipeListView = {2130772015, 2130772016,
                2130772017, 2130772018, 2130772019, 2130772020,
                2130772021, 2130772022, 2130772023, 2130772024};
    }
}
