/*
 * A compound vote tile built from the vote_item layout. It shows a count, a vertical progress bar,
 * an emotion image and a label. Callers fill it through the setters and attach a click listener to
 * its main layout. doAnimation plays a one-off overlay animation and hides the overlay again when
 * the animation ends.
 */
package net.dalravo.mobile.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.obdevex.gardenschool.R;
import net.dalravo.mobile.content.EmotionData;

public class VoteView extends RelativeLayout {

	private LayoutInflater inflater;
	private TextView voteCount;
	private TextView voteAnim;
	private VerticalProgressBar voteProgress;
	private ImageView voteImg;
	private TextView voteTxt;
	private RelativeLayout voteView;
	private RelativeLayout voteMainLayout;

	public VoteView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public VoteView(Context context) {
		super(context);
		init(context);
	}

	private void init(Context context) {
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The layout is inflated without a parent and then added as the only child, so its own
		// root layout parameters are not applied.
		voteView = (RelativeLayout) inflater.inflate(R.layout.vote_item, null);
		this.addView(voteView);

		voteMainLayout = (RelativeLayout) voteView
				.findViewById(R.id.vote_main_layout);
		voteCount = (TextView) voteView.findViewById(R.id.vote_count);
		voteProgress = (VerticalProgressBar) voteView
				.findViewById(R.id.vote_progress);
		voteImg = (ImageView) voteView.findViewById(R.id.vote_type_img);
		voteTxt = (TextView) voteView.findViewById(R.id.vote_type_txt);
		voteAnim = (TextView) voteView.findViewById(R.id.vote_add_anim);
	}

	public void setVoteCount(int count) {
		voteCount.setText(count + "");
	}

	/**
	 * Draws the share as a percentage using integer division; 3 of 8 gives 37. A maxProgress of 0
	 * with a nonzero curProgress throws ArithmeticException.
	 */
	public void setProgress(int curProgress, int maxProgress) {
		// A zero count resets only the main progress; the secondary progress keeps whatever value
		// it last had.
		if (curProgress == 0) {
			voteProgress.setProgress(0);
		} else {
			// The secondary progress is filled to 100 as a full track behind the main value.
			voteProgress.setSecondaryProgress(100);
			voteProgress.setProgress(curProgress * 100 / maxProgress);
		}

	}

	public void setVoteImg(int emotionType) {
		// emotionType is 1-based, so type 1 maps to index 0 of EmotionData.emotions.
		voteImg.setImageResource(EmotionData.emotions[emotionType - 1]);
	}

	public void setVoteTxt(String txt) {
		voteTxt.setText(txt);
	}

	public void setOnItemClickListener(View.OnClickListener listener) {
		voteMainLayout.setOnClickListener(listener);
	}

	public void doAnimation(Context context) {
		// The overlay stays hidden between animations and is shown only while one is playing.
		voteAnim.setVisibility(VISIBLE);
		AnimationSet set = (AnimationSet) AnimationUtils.loadAnimation(context,
				R.anim.vote_anim);
		voteAnim.startAnimation(set);
		set.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation arg0) {

			}

			@Override
			public void onAnimationRepeat(Animation arg0) {

			}

			@Override
			public void onAnimationEnd(Animation arg0) {
				// Hides the overlay again so it does not stay on screen after the animation
				// finishes.
				voteAnim.setVisibility(GONE);
			}
		});
	}

}
