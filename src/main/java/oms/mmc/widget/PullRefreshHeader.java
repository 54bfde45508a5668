/*
 * Provides the header of a pull-to-refresh list: an arrow, a spinner and a label that switch among
 * pull, release and refreshing states. The owner calls the show and reverse methods as the drag
 * changes. Two 150 ms linear rotations flip the arrow between 0 and -180 degrees about its centre
 * and keep their end position. Labels come from the constructor; the setters only take effect on
 * the next state call that sets the text.
 */
package oms.mmc.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import oms.mmc.R;

public class PullRefreshHeader extends FrameLayout {
	private final ImageView arrowView;
	private final ProgressBar progressView;
	private final TextView labelView;

	private final Animation rotateToReleaseAnim;
	private final Animation rotateToPullAnim;

	private String releaseLabel;
	private String pullLabel;
	private String refreshingLabel;

	public PullRefreshHeader(Context context , int mode , String releaseLabel , String pullLabel, String refreshingLabel) {
		super(context);
		// With this as root the layout is attached here, and the returned container is this header
		// itself.
		ViewGroup headerContainer = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.oms_mmc_pull_refresh_header, this);
		labelView = (TextView) headerContainer.findViewById(R.id.oms_mmc_pull_to_refresh_text);
		arrowView = (ImageView) headerContainer.findViewById(R.id.oms_mmc_pull_to_refresh_image);
		progressView = (ProgressBar) headerContainer.findViewById(R.id.oms_mmc_pull_to_refresh_progress);

		final Interpolator linearInterpolator = new LinearInterpolator();

		rotateToReleaseAnim = new RotateAnimation(0, -180, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		rotateToReleaseAnim.setInterpolator(linearInterpolator);
		rotateToReleaseAnim.setDuration(150);
		// setFillAfter keeps the arrow at -180 degrees after the turn; without it the arrow snaps
		// back to 0.
		rotateToReleaseAnim.setFillAfter(true);

		rotateToPullAnim = new RotateAnimation(-180, 0, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		rotateToPullAnim.setInterpolator(linearInterpolator);
		rotateToPullAnim.setDuration(150);
		rotateToPullAnim.setFillAfter(true);

		this.releaseLabel = releaseLabel;
		this.pullLabel = pullLabel;
		this.refreshingLabel = refreshingLabel;

		// mode 2: pull up to refresh
		switch(mode) {
			// Mode 2 gets the up arrow; every other value, including 0 or 1, gets the down arrow.
			case 2:
				arrowView.setImageResource(R.drawable.oms_mmc_pull_refresh_up);
				break;
			default:
				arrowView.setImageResource(R.drawable.oms_mmc_pull_refresh_down);
				break;
		}
	}

	public void showPullState() {
		labelView.setText(pullLabel);
		arrowView.setVisibility(View.VISIBLE);
		// Undoes showRefreshingState, but does not clear a rotation left by showReleaseState.
		progressView.setVisibility(View.GONE);
	}

	public void showReleaseState() {
		labelView.setText(releaseLabel);

		// Clearing first makes the turn restart from 0 even if an earlier one is still running.
		arrowView.clearAnimation();
		arrowView.startAnimation(rotateToReleaseAnim);
	}

	public void setPullLabel(String pullLabel) {
		this.pullLabel = pullLabel;
	}

	public void showRefreshingState() {
		labelView.setText(refreshingLabel);

		arrowView.clearAnimation();
		// INVISIBLE rather than GONE keeps the arrow's space in the layout while the spinner
		// shows.
		arrowView.setVisibility(View.INVISIBLE);
		progressView.setVisibility(View.VISIBLE);
	}

	public void setRefreshingLabel(String refreshingLabel) {
		this.refreshingLabel = refreshingLabel;
	}

	public void setReleaseLabel(String releaseLabel) {
		this.releaseLabel = releaseLabel;
	}

	public void reverseToPullState() {
		labelView.setText(pullLabel);

		arrowView.clearAnimation();
		arrowView.startAnimation(rotateToPullAnim);
	}

	public void setTextColor(int color) {
		labelView.setTextColor(color);
	}
}
