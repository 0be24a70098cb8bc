/*
 * Abstract base fragment that switches between the injected root content view and the loading
 * progress bar, fading in whichever becomes visible. Its private helpers return the fragment
 * itself, so a hide, fade-in and show can be chained in one statement.
 */
package net.dalravo.mobile.ui;

import android.support.v4.app.Fragment;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ProgressBar;

import com.github.kevinsawicki.wishlist.ViewUtils;
import com.googlecode.androidannotations.annotations.App;
import com.googlecode.androidannotations.annotations.EFragment;
import com.googlecode.androidannotations.annotations.ViewById;

import net.obdevex.gardenschool.R;
import net.dalravo.mobile.MyApplication;

/**
 * Base fragment class that provides the progress bar animations
 * 
 */
@EFragment
public abstract class BaseFragment extends Fragment {

	@App
	public MyApplication application;

	@ViewById(R.id.root)
	public View root;

	@ViewById(R.id.pb_loading)
	public ProgressBar progressBar;

	/**
	 * Passing true hides the root and shows the progress bar; false does the reverse, and in both
	 * cases the newly visible view fades in.
	 */
	protected void hide(boolean hide) {
		if (hide)
			hide(root).fadeIn(progressBar, true).show(progressBar);
		else
			hide(progressBar).fadeIn(root, true).show(root);
	}

	private BaseFragment fadeIn(View view, boolean animate) {
		// Null views are skipped, so a missing root or progress bar does not stop the fade step.
		if (view != null) {
			if (animate)
				view.startAnimation(AnimationUtils.loadAnimation(getActivity(),
						android.R.anim.fade_in));
			else
				view.clearAnimation();
		}
		return this;
	}

	private BaseFragment show(View view) {
		// Passing false to setGone makes the view visible; hide passes true to set it gone.
		ViewUtils.setGone(view, false);
		return this;
	}

	private BaseFragment hide(View view) {
		ViewUtils.setGone(view, true);
		return this;
	}

}
